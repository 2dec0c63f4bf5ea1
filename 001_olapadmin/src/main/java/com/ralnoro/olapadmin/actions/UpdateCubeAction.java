package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.update.CubeUpdateDesigner;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Updates the selected cube, either in place or as a new generation.
 */
public class UpdateCubeAction extends AbstractCubeSelectionAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(UpdateCubeAction.class);

	/**
	 * Values for the constructor's inType; any value other than COPY behaves as INPLACE in the
	 * constructor, and anything other than INPLACE opens the new-generation dialog.
	 */
	public static final int INPLACE = 0;
	public static final int COPY = 1;

	private int type;

	public UpdateCubeAction(int inType) {
		super(bundle, "Cube.Update.InPlace", 257);

		type = inType;

		// The superclass sets up the in-place label; only COPY replaces it with the new-generation
		// text and its mnemonic, stripped of the mnemonic marker.
		if (type == COPY) {
			String text = bundle.getString("Cube.Update.NewGen.txt");
			int cMnem = Util.getDisplayedMnemonic(text);
			int iMnem = Util.getDisplayedMnemonicIndex(text);
			text = Util.getLabelWithoutMnemonic(text);
			this.setText(text);
			putValue(Action.MNEMONIC_KEY, new Integer(cMnem));
			putValue("MnemonicIndex", new Integer(iMnem));
		}

	}

	/**
	 * The actionPerformed method in this class is called each time the Cube
	 * Selection Action action is performed.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		if (Utilities.isConnectedToMetadataServer(true)) {
			// Cleared before validation because isSelectionValid reloads the permission flags for
			// the first selected object.
			clearCurrentObject();

			if (isSelectionValid(aSelectedObjects)) {

				// Only the current generation can be updated
				if (isCurrentGeneration(aSelectedObjects[0])) {

					Workspace workspace = Workspace.getWorkspace();
					MdObjectStore store = null;
					try {
						store = Workspace.getMdFactory().createObjectStore(null, "UpdateCubeAction");

						SimpleObject obj = (SimpleObject) aSelectedObjects[0];
						// I need a cube because ObjectConverter methods still
						// return a cube.
						Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

						// The wait cursor covers only the OLAPCube load; the finally block
						// restores the default cursor if loading throws.
						workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						OLAPCube olapCube = new OLAPCube(cube);
						workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

						// The checks run in order and only the first failing one is reported:
						// metadata mismatch, classic SAS load, no NWAY aggregation, reorganization
						// needed. The dialog opens only when all pass.
						if (olapCube.getErrorLevel() != OLAPCube.NO_ERROR) {
							MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"),
									JOptionPane.WARNING_MESSAGE, olapCube.getCubeVerifyMessage().toString());
						} else if (olapCube.getTableSet().isLoadClassicSAS()) {
							MessageUtil.displayMessage(
									bundle.getString("CubeTreeNode.FunctionNotAvailable.ClassicSAS.txt"));
						} else if (!olapCube.getAggregationSet().isNWAYGenerated()) {
							MessageUtil
									.displayMessage(bundle.getString("CubeTreeNode.FunctionNotAvailable.NONWAY.txt"));
						} else if (olapCube.needsReorganizing()) {
							MessageUtil
									.displayMessage(bundle.getString("Reorganize.Required.txt"), JOptionPane.INFORMATION_MESSAGE);
						} else {
							// The last constructor argument matches the action type: 0 for in
							// place, 1 for a new generation.
							if (type == INPLACE) {
								// Init and show the dialog
								CubeUpdateDesigner wacubedlg = new CubeUpdateDesigner(workspace, bundle
										.formatString("CubeUpdate.InPlace.window.title.fmt.txt", olapCube.getName()),
										olapCube, 0);
								wacubedlg.show();
							} else {
								// Init and show the dialog
								CubeUpdateDesigner wacubedlg = new CubeUpdateDesigner(workspace, bundle
										.formatString("CubeUpdate.NewGen.window.title.fmt.txt", olapCube.getName()),
										olapCube, 1);
								wacubedlg.show();
							}
						}

					} catch (OLAPException error) {
						ExceptionHandler.handleException(error);
					} catch (RemoteException error) {
						ExceptionHandler.handleException(error);
					} catch (MdException error) {
						ExceptionHandler.handleException(error);
					} finally {
						// The store is disposed even when an error was handled; a RemoteException
						// from dispose is dropped so it cannot replace the original outcome.
						workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						try {
							if (store != null)
								store.dispose();
						} catch (RemoteException e) {
							// ignore
						}
					}
				}
			} else {
				// Reached for any invalid selection, including one that merely fails the
				// superclass checks, so the message always speaks of permissions.
				MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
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
			// Non-short-circuit AND; the update needs full read and write access to the whole cube
			// and the object must still exist.
			selectionOk = canReadAllCube & canWriteAllCube & exists;
		}
		return selectionOk;
	}

}
