package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.visuals.ExportWizard;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

/**
 * Command to export an object to a file
 */
public class ExportAction extends AbstractSelectionAction {

	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(ExportAction.class);
	
	/**
	 * Constructor.
	 */
	public ExportAction() {
		super(bundle, "File.Export", 2);
	}

	/**
	 * This method is called when the user selects this action.
	 * 
	 * @param aSelectedObjects
	 *            the objects selected
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		if (Utilities.isConnectedToMetadataServer(true) == false)
			return;
		// An empty selection exports from the repository of the auth server's root folder.
		// isSelectionValid rejects empty selections, so this branch is reached only when the
		// method is called directly.
		if (aSelectedObjects.length == 0) {
			// Nothing selected: export starting from the root folder's repository
			showExportSASPackageDialog();
		} else {
			SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
			// A typed SimpleObject array is needed by the overload below; copying also makes the
			// call pick the SimpleObject overload, not the Object[] one.
			System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);

			showExportSASPackageDialog(aObjects);
		}
	}

	/** 
	 * This method is called to determine whether or not this action can operate  
	 * on the objects selected in the given context.  
	 *    
	 * @param context - the action context holding the current selection 
	 * 
	 * @return - true if this action can process the selected objects; otherwise
	 *         false.
	 */
	public boolean isValidForContext(WsActionContextInterface context) {
		return isSelectionValid(context.getSelectedObjects());
	}

	/** 
	 * This method is called to determine whether or not this action can operate 
	 * on the array of objects specified by the parameter. 
	 *  
	 * @param selectedObjects - the objects currently selected in the tree
	 *  
	 * @return - true if this action can process the selected objects; otherwise
	 *         false.		
	 */
	protected boolean isSelectionValid(Object[] selectedObjects) {
		// Every selected item must be a SimpleObject before the typed copy, otherwise arraycopy
		// would throw ArrayStoreException.
		if (selectedObjects.length == 0)
			return false;
		
		for (int i = 0; i < selectedObjects.length; i++) {
			if (!(selectedObjects[i] instanceof SimpleObject))
				return false;
		}

		SimpleObject[] aObjects = new SimpleObject[selectedObjects.length];
		System.arraycopy(selectedObjects, 0, aObjects, 0, selectedObjects.length);

		return TransportUtil.areObjectsTransportable(aObjects);
	}

	/**
	 * Shows the export SAS package wizard.
	 */
	private void showExportSASPackageDialog() {
		try {
			ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
			// The root folder's repository entity is wrapped in a one-element Object[], which
			// matches the SoftwareComponent branch of the wizard overload.
			SoftwareComponent target = (SoftwareComponent) server.getRootFolder().getRepositoryEntity();

			showExportSASPackageDialog(new Object[] { target });
		} catch (RemoteException ex) {
			ExceptionHandler.handleException(ex);
		} catch (ServiceException ex) {
			ExceptionHandler.handleException(ex);
		}
	}
	
	/**
	 * Shows the export SAS package wizard.
	 *  
	 * @param aObjects Objects to export
	 */
	private void showExportSASPackageDialog(SimpleObject[] aObjects) {
		try {
			showExportSASPackageDialog(ObjectConverter.getInstance().convertToLogicalObjects(aObjects));
		} catch (LogicalTypeException ex) {
			ExceptionHandler.handleException(ex);
		} catch (MdException ex) {
			ExceptionHandler.handleException(ex);
		} catch (RemoteException ex) {
			ExceptionHandler.handleException(ex);
		}
	}
	
	/**
	 * Shows the export SAS package wizard.
	 * 
	 * @param aObjects 
	 * 				The objects to export to a SAS package. 
	 * 				These must be of type LogicalObjectInterface[] or an Object[]
	 * 				containing a single SoftwareComponent. 
	 *
	 * @throws IllegalArgumentException 
	 * 				Occurs if the aObjects argument is not of type LogicalObjectInterface[] or Object[] 
	 * 				containing a SoftwareComponent	
	 */
	private void showExportSASPackageDialog(Object[] aObjects) {

		String sWizardTitle = bundle.getString("ExportWizard.window.title");

		try {
			// Switch cursor to busy mode
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Set the types that we support
			TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();

			ExportWizard wizard = null;
			
			// This checks the runtime array type, not the element types, so a plain Object[] of
			// logical objects falls through to the other branches.
			if (aObjects instanceof LogicalObjectInterface[]) {
				wizard = new ExportWizard((SimpleLogicalObjectInterface[]) (LogicalObjectInterface[]) aObjects, aSupportedTypes, sWizardTitle);
			} else if (aObjects.length == 1 && aObjects[0] instanceof SoftwareComponent) {
				wizard = new ExportWizard((SoftwareComponent) aObjects[0], aSupportedTypes, sWizardTitle);
			} else {
				// This is unchecked and not caught below; the finally block still resets the
				// cursor.
				throw new IllegalArgumentException("The supplied target must be of type LogicalObjectInterface[] or Object[] containg a single SoftwareComponent");		
			}
			
			// Switch cursor to default mode
			Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());

			// Show dialog
			wizard.show();
		} catch (LogicalTypeException ex) {
			ExceptionHandler.handleException(ex);
		} catch (RemoteException ex) {
			ExceptionHandler.handleException(ex);
		} finally {
			// Switch cursor back to default mode
			Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
		}
	}
}
