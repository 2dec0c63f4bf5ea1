/*
 * Pastes copied content, after checking the metadata server connection, and enables itself only
 * for folder selections. isSelectionValid needs the paste-allowed check plus exactly one folder,
 * while isValidForContext accepts any non-empty all-folder selection outside the inventory tree.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

public class PasteSpecialAction extends AbstractSelectionAction {

    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(PasteSpecialAction.class);

    /** The constructor */
    public PasteSpecialAction() {
        super(bundle, "Edit.PasteSpecial", 257);
    }

    /**
     * With no selection the no-argument paste runs; otherwise only the first selected object is
     * the target and must be a SimpleObject.
     */
    protected void actionPerformed(Object[] aSelectedObjects) {
        // Nothing is pasted when this connection check returns false.
        if (Utilities.isConnectedToMetadataServer(true)) {
            if (aSelectedObjects.length == 0)
                TransportUtil.doPasteSpecial();
            else
                TransportUtil.doPasteSpecial((SimpleObject) aSelectedObjects[0]);
        }
    }

    protected boolean isSelectionValid(Object[] aSelectedObjects) {
        // The paste-allowed check runs first, so even a single folder is rejected while pasting is
        // not allowed.
        if (!CopyPasteUtil.isPasteAllowed())
            return false;
        if (aSelectedObjects.length == 0)
            return false;
        else if (aSelectedObjects.length == 1) {
            Object obj = aSelectedObjects[0];
            // For example, one folder returns true, while two folders or one non-folder fall
            // through to false.
            if ((obj instanceof SimpleObject) && "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType()))
                return true;
        }
        return false;
    }

    /**
     * Overriding to check for validity
     * 
     * @param context
     *            Action context we are querying for
     * @return Should we be enabled
     */
    public boolean isValidForContext(WsActionContextInterface context) {
        // Disable for Inventory Tree
        if ("InventoryTree".equals(context.getType()))
            return false;

        Object[] aObjects = context.getSelectedObjects();
        if (aObjects.length == 0)
            return false;

        // Any non-SimpleObject or non-folder entry disables the action at once.
        for (int iObject = 0; iObject < aObjects.length; iObject++) {
            if (!(aObjects[iObject] instanceof SimpleObject)
                    || !"Folder".equals(((SimpleObject) aObjects[iObject]).getPublicType()))
                return false;
        }
        return true;
    }
}
