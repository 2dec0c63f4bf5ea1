/*
 * Opens the quick-edit dialog for the first selected shared dimension. It first checks the
 * metadata server connection and write and read permission on an existing dimension. The tree
 * object is converted into a remote SharedDimension through a temporary object store and wrapped
 * in an OLAPSharedDimension. If that wrapper reports a verification error, a details message is
 * shown instead of the dialog. Exceptions go to ExceptionHandler, and the store is disposed in the
 * finally block.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.update.QuickEditSharedDimensionDialog;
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
 * Provides the quick edit action for the selected shared dimension
 */
public class SharedDimensionQuickEditAction extends
        AbstractSharedDimensionSelectionAction {
    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(
            SharedDimensionQuickEditAction.class);

    /**
     * Creates a new instance of SharedDimensionQuickEditAction
     * 
     */
    public SharedDimensionQuickEditAction() {
        super(bundle, "SharedDimension.QEdit", 1); //$NON-NLS-1$
        // Assigned after super() returns, so it overrides whatever value the base constructor left
        // in this inherited field.
        mustExist = true;
    }

    /**
     * The action's event handler.
     * 
     * Open the quick edit shared dimension dialog on the first selected object
     * Multi selections will be ignored
     * 
     * @param aSelectedObjects
     *            all currently selected objects in the tree
     */
    protected void actionPerformed(Object[] aSelectedObjects)
    {
        if (Utilities.isConnectedToMetadataServer(true)) {
            clearCurrentObject();
            if (isSelectionValid(aSelectedObjects)) {
                Workspace workspace = Workspace.getWorkspace();
                SimpleObject obj;
                SharedDimension dimension;
                MdObjectStore store = null;
                
                try{
                    // Created inside the try block so the finally block can dispose it; it stays
                    // null if creation fails.
                    store = Workspace.getMdFactory().createObjectStore(
                            null, "SharedDimensionQuickEdit"); //$NON-NLS-1$
                    obj = (SimpleObject) aSelectedObjects[0];
                    dimension = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store, obj);
    
                    // The wait cursor spans only the OLAPSharedDimension construction; the finally
                    // block resets it again in case construction throws.
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    OLAPSharedDimension olapDim = new OLAPSharedDimension(dimension);
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    
                    // This is the only check before the dialog. Unlike the reorganize actions,
                    // there is no multi-language or updateability test, and the message key is the
                    // cube one.
                    if (olapDim.getErrorLevel() != OLAPSharedDimension.NO_ERROR)
                    {
                        MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"), //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE, 
                                olapDim.getVerifyMessage().toString());
                    }
                    else
                    {
                        // The dialog is built from the workspace, a title, the flag true and the
                        // wrapped dimension; no separate panel is passed.
                        QuickEditSharedDimensionDialog dialog = new QuickEditSharedDimensionDialog(
                                workspace,
                                bundle.getString("CubeUpdateCaptions.window.title"), //$NON-NLS-1$
                                true, 
                                olapDim);
                        dialog.setResizable(true);
                        dialog.show();
                    }
                }
                catch(OLAPException err){
                    ExceptionHandler.handleException(err);
                } catch (RemoteException error) {
                    ExceptionHandler.handleException(error);
                } catch (MdException error) {
                    ExceptionHandler.handleException(error);
                } finally {
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    try {
                        if (store != null){
                            store.dispose();
                        }
                    } catch (RemoteException e) {
                    }
                }
            } else {
                // Shown when either the base class check or a permission flag fails.
                MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));//$NON-NLS-1$
            }
        }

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
        
        if (selectionOk){
            // Called for its side effects; the flags tested next are read only after it runs for
            // the first selected object.
            AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject)selectedObjects[0]);
            // Unlike the reorganize action for shared dimensions, data-read permission is not
            // required here.
            selectionOk = canWriteAllDim & canReadAllDim & exists ; 
        }
        
        return selectionOk;
    }
}
