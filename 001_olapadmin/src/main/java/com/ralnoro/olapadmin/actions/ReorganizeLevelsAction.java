/*
 * Opens the level-reorganization dialog for the first selected cube after it passes several
 * checks. The checks are a metadata server connection, read, write and data-read permissions, and
 * the current generation of the cube. The tree object is converted into a remote Cube through a
 * temporary object store and then wrapped in an OLAPCube. The dialog opens only if that wrapper
 * reports no verification error, has no multi-language support and has at least one updateable
 * dimension. Errors are sent to ExceptionHandler, and the object store is released in the finally
 * block.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.update.ReorganizeLevelsDialog;
import com.ralnoro.olapadmin.update.ReorganizeLevelsPanel;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 *  Implements the "Reorganize Cube Levels" action.
 *
 */
public class ReorganizeLevelsAction extends AbstractCubeSelectionAction {
    private static final long serialVersionUID = 1L;

    /**
     * Supplies every message and window title string used below, looked up by key at each use.
     */
    private static final WAdminResource bundle = new WAdminResource(ReorganizeLevelsAction.class);

    /**
     * The action constructor
     */
    public ReorganizeLevelsAction() {
        super(bundle, "Cube.Update.Reorganize", 257); //$NON-NLS-1$
    }

    /**
     * The action's event handler.
     * 
     * Open the reorganize cube levels dialog on the first selected object. Multi selections will be ignored
     * 
     * @param selectedObjects all currently selected objects in the tree
     */
    protected void actionPerformed(Object[] selectedObjects) {

        if (Utilities.isConnectedToMetadataServer(true)) {
            // Runs on every invocation, before the selection is validated, so it also happens when
            // validation then fails.
            clearCurrentObject();

            // Any failure here shows the no-permissions message, including a failure of the base
            // class check and not only a missing permission.
            if (isSelectionValid(selectedObjects)) {
                Workspace workspace = Workspace.getWorkspace();
                MdObjectStore store = null;

                // When this is false the method ends silently: no store is created and no message
                // is shown.
                if (isCurrentGeneration(selectedObjects[0])) {
                    try {
                        // Created inside the try block so that the finally block can dispose it;
                        // if creation throws, store stays null and the null check skips disposal.
                        store = Workspace.getMdFactory().createObjectStore(null, //$NON-NLS-1$
                                "CoalesceActionPerformed"); //$NON-NLS-1$

                        //Get JOMA Cube object from the first selected object (should be the only selected)
                        SimpleObject obj = (SimpleObject) selectedObjects[0];
                        Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

                        // The wait cursor covers only the OLAPCube construction; the finally block
                        // resets it again so it is restored even if that constructor throws.
                        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        OLAPCube olapCube = new OLAPCube(cube);
                        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        // The checks run in this order and at most one message is shown; the
                        // dialog is reached only when all three checks pass.
                        if (olapCube.getErrorLevel() != OLAPCube.NO_ERROR) {
                            MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"), //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE, olapCube.getCubeVerifyMessage().toString());
                        } else if (olapCube.getLanguageSet().isCubeMultipleLanguageSupported()) {
                            MessageUtil.displayMessage(bundle.getString("Reorganize.NoMLSCubeAllowed.txt"), //$NON-NLS-1$
                                JOptionPane.INFORMATION_MESSAGE);
                        }
                        else if (!containsUpdateableDimensions(olapCube)) {
                            MessageUtil.displayMessage(bundle.getString("Reorganize.NoUpdateableDimensions.txt"), //$NON-NLS-1$
                                JOptionPane.INFORMATION_MESSAGE);
                        }
                        else {
                            ReorganizeLevelsDialog dialog = new ReorganizeLevelsDialog(Workspace.getWorkspace(), bundle
                                    .getString("ReorganizeDialog.window.title"), true, //$NON-NLS-1$
                                new ReorganizeLevelsPanel(olapCube));
                            dialog.setResizable(true);

                            dialog.show();
                        }
                    } catch (OLAPException error) {
                        ExceptionHandler.handleException(error);
                    } catch (RemoteException error) {
                        ExceptionHandler.handleException(error);
                    } catch (MdException error) {
                        ExceptionHandler.handleException(error);
                    } finally {
                        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        //Dispose the object store once the dialog is closed
                        try {
                            if (store != null)
                                store.dispose();
                        } catch (RemoteException e) {
                        }
                    }
                }
            } else {
                MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"),JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
            }
        }
    }

    /**
     * Counts the cube's dimensions whose isUpdateable() is true and reports whether that count is
     * above zero. For example, with three dimensions of which none is updateable the count stays 0
     * and the result is false; with one updateable dimension the count is 1 and the result is
     * true.
     */
    private boolean containsUpdateableDimensions(OLAPCube olapCube) {
        // Starts as true, so if getting the dimensions throws, the error is reported and true is
        // still returned, which lets the caller go on to the dialog.
        boolean updateable = true;
        try {
            OLAPList dims = olapCube.getDimensionSet().getCubeDimensions();

            int numUpdateable = 0;
            for (int i = 0; i < dims.size(); i++) {
                OLAPDimension dim = (OLAPDimension) dims.get(i);
                if (dim.isUpdateable())
                    numUpdateable++;
            }
            updateable = numUpdateable > 0;
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }
        return updateable;
    }
    
    /**
     * Validate the current selection
     * 
     * @param selectedObjects the currently selected objects in the tree
     * @return true if the current selected objects are valid else false
     */
    protected boolean isSelectionValid(Object[] selectedObjects) {

        boolean selectionOk = false;

        selectionOk = super.isSelectionValid(selectedObjects);

        if (selectionOk) {
            // The return value is not used; the permission flags on the next line are read only
            // after this call for the first selected object.
            AbstractCubeSelectionAction.getCubePermissions((SimpleObject) selectedObjects[0]);
            // Non-short-circuit & on booleans gives the same result as &&; all four flags must be
            // true.
            selectionOk = canReadAllCube & canWriteAllCube & exists & canReadAllCubeData;
        }

        return selectionOk;
    }
}
