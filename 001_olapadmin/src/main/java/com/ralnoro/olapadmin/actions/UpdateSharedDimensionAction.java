/*
 * Opens the shared-dimension update designer for one selected shared dimension. It first checks
 * the metadata server connection, then runs isSelectionValid, which loads permissions and requires
 * read, write and existence. A temporary object store converts the selected SimpleObject into a
 * SharedDimension, which is wrapped in an OLAPSharedDimension under a wait cursor. If verification
 * reports an error, a warning with details is shown instead of the designer. The finally block
 * always restores the cursor and disposes the store.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.update.SharedDimUpdateDesigner;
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
 * Updates the selected shared dimension.
 */
public class UpdateSharedDimensionAction extends AbstractSharedDimensionSelectionAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(UpdateSharedDimensionAction.class);

	public static final int INPLACE = 0;
	public static final int COPY = 1;

	private int type;

	/**
	 * Both variants start from the InPlace resource key; only COPY replaces the label and mnemonic
	 * afterwards.
	 */
	public UpdateSharedDimensionAction(int inType) {
		super(bundle, "SharedDimension.Update.InPlace", 257);

		type = inType;

		if (type == COPY) {
			String text = bundle.getString("SharedDimension.Update.NewGen.txt");
			// The mnemonic character and its index are both read from the raw resource text before
			// text is reassigned to the label without its mnemonic.
			int cMnem = Util.getDisplayedMnemonic(text);
			int iMnem = Util.getDisplayedMnemonicIndex(text);
			text = Util.getLabelWithoutMnemonic(text);
			this.setText(text);
			putValue(Action.MNEMONIC_KEY, new Integer(cMnem));
			putValue("MnemonicIndex", new Integer(iMnem));
		}

	}

	/**
	 * The actionPerformed method in this class is called each time the Update
	 * Shared Dimension action is performed.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		if (Utilities.isConnectedToMetadataServer(true)) {

			clearCurrentObject();

			// Any failure here, including the base class rejecting the selection, shows the same
			// no-permissions message.
			if (isSelectionValid(aSelectedObjects)) {

				Workspace workspace = Workspace.getWorkspace();
				// Declared outside the try so finally can dispose it; it stays null if
				// createObjectStore throws, which is why finally checks it.
				MdObjectStore store = null;
				try {

					store = Workspace.getMdFactory().createObjectStore(null, "UpdateSharedDimensionAction");

					SimpleObject obj = (SimpleObject) aSelectedObjects[0];
					// I need a dimension because ObjectConverter methods still
					// return a SharedDimension
					SharedDimension dim = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store,
							obj);

					// If the OLAPSharedDimension constructor throws, the cursor reset below is
					// skipped, but finally still restores it.
					workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					OLAPSharedDimension olapDim = new OLAPSharedDimension(dim);
					workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					// Any error level other than NO_ERROR stops here with a warning and its verify
					// details, so the designer only ever opens on a dimension that verified
					// cleanly.
					if (olapDim.getErrorLevel() != OLAPSharedDimension.NO_ERROR) {
						MessageUtil.displayDetailsMessage(bundle.getString("SharedDimension.MetadataChanges.txt"),
								JOptionPane.WARNING_MESSAGE, olapDim.getVerifyMessage().toString());
					} else {
						// The NewGen title key is used for both INPLACE and COPY.
						SharedDimUpdateDesigner wasdimdlg = new SharedDimUpdateDesigner(workspace,
								bundle.formatString("SharedDimensionUpdate.NewGen.window.title.fmt.txt",
										olapDim.getName()),
								olapDim);
						wasdimdlg.show();
					}

				} catch (OLAPException error) {
					ExceptionHandler.handleException(error);
				} catch (RemoteException error) {
					ExceptionHandler.handleException(error);
				} catch (MdException error) {
					ExceptionHandler.handleException(error);
				} finally {
					// Dispose failures are swallowed so they cannot replace an exception already
					// being handled.
					workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					try {
						if (store != null)
							store.dispose();
					} catch (RemoteException e) {
						// ignore
					}
				}
			} else {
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
			// This call fills canWriteAllDim, canReadAllDim and exists, so it must run before they
			// are read.
			getSharedDimensionPermissions((SimpleObject) selectedObjects[0]);
			// The non-short-circuit & evaluates all three flags; all must be true.
			selectionOk = canWriteAllDim & canReadAllDim & exists;
		}
		return selectionOk;
	}

}
