package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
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
 * This action shows the dialog for saving the PROC OLAP code of a cube.
 * 
 */
public class ExportCodeAction extends AbstractCubeSelectionAction {
	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(ExportCodeAction.class);
	
	/**
	 * Constructor.
	 */
	public ExportCodeAction() {
		super(bundle, "Cube.ExportCode", 257);
		// This must come after super so the base class default does not override it; an export
		// needs read access, not an existing deployed cube.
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

		// The selection is checked again at run time because permissions may have changed since
		// the menu was enabled.
		if (this.isSelectionValid(aSelectedObjects) == false) {
			MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
			return;
		}

		Workspace workspace = Workspace.getWorkspace();
		MdObjectStore store = null;

		try {
			// Get the selected cube
			store = Workspace.getMdFactory().createObjectStore(null, "ExportCodeAction");
			SimpleObject obj = (SimpleObject) aSelectedObjects[0];
			Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

			// Set cursor to busy
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Building the OLAPCube can be slow, hence the busy cursor around it.
			OLAPCube olapCube = new OLAPCube(cube);
			
			// Set cursor back to normal mode
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// An error level other than -1 means verification found metadata changes; their
			// details are shown and no code is exported.
			if(olapCube.getErrorLevel() != OLAPCube.NO_ERROR) {
				MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"), JOptionPane.WARNING_MESSAGE, olapCube.getCubeVerifyMessage().toString());
			}
			else {
				CubeSaveProcOlapDialog wacubedlg = new CubeSaveProcOlapDialog(workspace, bundle.getString("SaveProcCode.window.title"), olapCube);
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
			AbstractCubeSelectionAction.getCubePermissions((SimpleObject) selectedObjects[0]);
			// Exporting code only needs read permission on the whole cube.
			selectionOk = canReadAllCube; 
		}
		return selectionOk;
	}
}
