package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.cubeviewer.CubeViewerDialog;
import com.ralnoro.olapadmin.cubeviewer.CubeViewerPanel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;

/**
 * The action to view the members in the selected cube.
 */
public class ViewCubeAction extends AbstractCubeSelectionAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Instance bundle for the Action
	 */
	private static final WAdminResource bundle = new WAdminResource(ViewCubeAction.class);

	/**
	 * Read once when the class loads, so a workspace must already exist by then.
	 */
	private static WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();

	public ViewCubeAction() {
		super(bundle, "Cube.View", 2);
	}

	/**
	 * The actionPerformed method in this class is called each time the View
	 * Cube action is performed.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		OlapServer olapServer = null;
		if (Utilities.isConnectedToMetadataServer(true)) {
			Workspace workspace = Workspace.getWorkspace();
			MdObjectStore store = null;
			try {
				// The wait cursor is set before the store is created and reset only in the finally
				// block, so it spans the server connection and the dialog.
				workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				store = Workspace.getMdFactory().createObjectStore(null, "ViewCubeAction");

				SimpleObject obj = (SimpleObject) aSelectedObjects[0];

				// I need a cube because ObjectConverter methods still return a
				// cube.
				Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

				String title = bundle.formatString("CubeViewer.window.title.fmt.txt", cube.getName());
				// Warm up a dialog
				olapServer = new OlapServer(cube);
				olapServer.connect();
				CubeViewerDialog cubeViewerDialog = new CubeViewerDialog(workspace, title, cube, olapServer);

				// The dialog size comes from app defaults, falling back to 800 by 550.
				int height = fileAppDefaults.getPropertyInt("ViewCube.height", 550);
				int width = fileAppDefaults.getPropertyInt("ViewCube.width", 800);
				cubeViewerDialog.setPreferredSize(new Dimension(width, height));

				CubeViewerPanel memberpanel = new CubeViewerPanel(cube, olapServer);

				cubeViewerDialog.setMainPanel(memberpanel);
				cubeViewerDialog.show();

			} catch (com.ralnoro.storage.olap.OLAPException e) {
				// Errors from the storage-layer OLAP API are wrapped with a no-results message;
				// the value 1 is passed as given.
				OLAPException olapEx = new OLAPException(
						bundle.getString("ViewCube.NoResultsDisplayed.informational.txt"), e,
						1);
				ExceptionHandler.handleException(olapEx);
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			} catch (RemoteException e) {
				ExceptionHandler.handleException(e);
			} catch (MdException e) {
				ExceptionHandler.handleException(e);
			} finally {
				// The store is disposed before the server is disconnected. A RemoteException from
				// dispose skips the disconnect.
				try {
					if (store != null)
						store.dispose();
					if (olapServer != null) {
						olapServer.disconnect();
						olapServer = null;
					}
				} catch (RemoteException e) {
					// ignore
				} catch (OLAPException ex) {
					MessageUtil.displayMessage(ex.getLocalizedMessage());
				}
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Returns true if the array contains an object that can be properly handled
	 * by this action.
	 * 
	 * @param selectedObjects
	 *            an array of selected objects
	 * @return true if the action can process the type of objects present in the
	 *         array
	 */
	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = super.isSelectionValid(selectedObjects);

		if (selectionOk) {
			getCubePermissions((SimpleObject) selectedObjects[0]);
			// Viewing needs only read access, not write access, and the object must still exist.
			selectionOk = canReadCube & exists;
		}
		return selectionOk;
	}

}
