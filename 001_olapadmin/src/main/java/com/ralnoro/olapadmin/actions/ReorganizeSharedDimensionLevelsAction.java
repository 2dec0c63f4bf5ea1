/*
 * Opens the level-reorganization dialog for the first selected shared dimension after checking the
 * server connection and permissions, which are write, read and data-read. The tree object is
 * converted into a remote SharedDimension through a temporary object store and then wrapped in an
 * OLAPSharedDimension. The wrapper must report no verification error, no multi-language support
 * and that it is updateable before the dialog opens. Unlike the cube action, there is no
 * generation check. Exceptions go to ExceptionHandler, and the store is disposed in the finally
 * block.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.update.ReorganizeSharedDimensionLevelsDialog;
import com.ralnoro.olapadmin.update.ReorganizeSharedDimensionLevelsPanel;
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
 * Implements the "Reorganize SharedDimension Levels" action.
 */
public class ReorganizeSharedDimensionLevelsAction extends AbstractSharedDimensionSelectionAction {
    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(ReorganizeSharedDimensionLevelsAction.class);

    /**
     * The action constructor
     */
    public ReorganizeSharedDimensionLevelsAction() {
        super(bundle, "SharedDimension.ReorganizeLevels", 257); //$NON-NLS-1$
    }

    /**
     * The action's event handler.
     * 
     * Open the reorganize shared dimension levels dialog on the first selected object. Multi selections will be ignored
     * 
     * @param selectedObjects
     *            all currently selected objects in the tree
     */
    protected void actionPerformed(Object[] selectedObjects) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            clearCurrentObject();
            // A failed base class check and a missing permission both lead to the same
            // no-permissions message in the else branch.
            if (isSelectionValid(selectedObjects)) {
                Workspace workspace = Workspace.getWorkspace();
                MdObjectStore store = null;
                try {
                    // Assigned inside the try block so the finally block can dispose it; store
                    // stays null if creation throws.
                    store = Workspace.getMdFactory().createObjectStore(null, 
                            "CoalesceActionPerformed"); //$NON-NLS-1$
                    SimpleObject obj = (SimpleObject) selectedObjects[0];
                    SharedDimension dim = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store,
                        obj);
                    // The wait cursor is limited to building the OLAPSharedDimension; the finally
                    // block resets it even if construction throws.
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    OLAPSharedDimension olapDim = new OLAPSharedDimension(dim);
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    // At most one of these three messages is shown, checked in order: verification
                    // errors first, then multi-language support, then updateability.
                    if (olapDim.getErrorLevel() != OLAPSharedDimension.NO_ERROR) {
                        MessageUtil.displayDetailsMessage(bundle.getString("SharedDimension.MetadataChanges.txt"), //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE, olapDim.getVerifyMessage().toString()); 
                    } 
                    else if (olapDim.getLanguageSet().isCubeMultipleLanguageSupported())  {
                        // Uses the same message key as the cube reorganize action.
                        MessageUtil.displayMessage(bundle.getString("Reorganize.NoMLSCubeAllowed.txt"), //$NON-NLS-1$ 
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                    else if (!containsUpdateableDimensions(olapDim)) {
                        MessageUtil.displayMessage(bundle.getString("Reorganize.NoUpdateableDimensions.txt"), //$NON-NLS-1$
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                    else {
                        // The dialog receives both a panel built from olapDim and olapDim itself.
                        ReorganizeSharedDimensionLevelsDialog dialog = new ReorganizeSharedDimensionLevelsDialog(
                                Workspace.getWorkspace(), bundle.getString("ReorganizeDialog.window.title"), //$NON-NLS-1$
                                true, new ReorganizeSharedDimensionLevelsPanel(olapDim), olapDim);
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
                    try {
                        if (store != null) {
                            store.dispose();
                        }
                    } catch (RemoteException e) {
                    }
                }
            } else {
                // Called without a message type argument, unlike the cube reorganize action.
                MessageUtil
                        .displayMessage(bundle.getString("Action.NoPermissions.txt"));
            }
        }
    }
    
    /**
     * Asks the shared dimension directly whether it is updateable instead of counting dimensions;
     * if that call throws, the error is reported and the initial true is returned.
     */
    private boolean containsUpdateableDimensions(OLAPSharedDimension olapDim) {
        boolean updateable = true;
        try {
            updateable = olapDim.isUpdateable();
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }
        return updateable;
    }

    /**
     * Validate the current selection
     * 
     * @param selectedObjects
     *            the currently selected objects in the tree
     * @return true if the current selected objects are valid else false
     */
    protected boolean isSelectionValid(Object[] selectedObjects) {
        boolean selectionOk = false;
        selectionOk = super.isSelectionValid(selectedObjects);
        if (selectionOk) {
            // Called only for its side effects; the flags on the next line are read after it for
            // the first selected object.
            AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject) selectedObjects[0]);
            // Every operand is evaluated; the result is true only when write, read, existence and
            // data-read flags all hold.
            selectionOk = canWriteAllDim & canReadAllDim & exists & canReadAllDimData;
        }
        return selectionOk;
    }
}
