package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * This action shows the dialog for saving the PROC OLAP code of a shared dimension.
 * 
 */
public class ExportSharedDimensionCodeAction extends AbstractSharedDimensionSelectionAction {
	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(ExportSharedDimensionCodeAction.class);
	
	/**
	 * Constructor.
	 */
	public ExportSharedDimensionCodeAction() {
		super(bundle, "SharedDimension.ExportCode", 257);
		// This is set after super so it replaces the base class default; export does not need the
		// dimension to exist.
		mustExist = false;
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

		// Cached selection state is cleared so the recheck below reads fresh permissions.
		clearCurrentObject();

		if (this.isSelectionValid(aSelectedObjects) == false) {
			MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
			return;
		}

		Workspace workspace = Workspace.getWorkspace();
		MdObjectStore store = null;

		try {
			// Get the selected shared dimension
			store = Workspace.getMdFactory().createObjectStore(null, "ExportCodeAction");
			SimpleObject obj = (SimpleObject) aSelectedObjects[0];
			SharedDimension dim = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

			// Set cursor to busy
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			OLAPSharedDimension olapDim = new OLAPSharedDimension(dim);
			
			// Set cursor back to normal mode
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// An error level other than -1 means verification failed; the details are shown
			// instead of the save dialog.
			if(olapDim.getErrorLevel() != OLAPSharedDimension.NO_ERROR) {
				MessageUtil.displayDetailsMessage(bundle.getString("SharedDimension.MetadataChanges.txt"), JOptionPane.WARNING_MESSAGE, olapDim.getVerifyMessage().toString());
			}
			else {
				CubeSaveProcOlapDialog wacubedlg = new CubeSaveProcOlapDialog(workspace, bundle.getString("SharedDimensionExport.window.title"), olapDim);
				wacubedlg.show();
			}
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		} catch (MdException e) {
			ExceptionHandler.handleException(e);
		} finally {
			// Set cursor back to normal mode
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			try {
				if (store != null) {
					store.dispose();
				}
			} catch (RemoteException e) {
				// Ignore
			}
		}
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
		boolean selectionOk = super.isSelectionValid(selectedObjects);
		if (selectionOk == true) {
			AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject) selectedObjects[0]);
			// Unlike the cube export, this needs both read and write permission on the whole
			// dimension; the non-short-circuit & gives the same result for booleans.
			selectionOk = canWriteAllDim & canReadAllDim; 
		}
		return selectionOk;
	}
}
