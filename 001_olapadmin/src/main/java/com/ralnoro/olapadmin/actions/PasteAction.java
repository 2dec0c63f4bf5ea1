package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * The PasteAction class pastes previously copied or cut metadata objects.
 */
public class PasteAction extends AbstractSelectionAction {

    private static final long       serialVersionUID = 1L;
    private static final WAdminResource bundle   = new WAdminResource(PasteAction.class);

    /**
     * Constructor.
     */
    public PasteAction() {
        super(bundle, "Edit.Paste", 2);
    }

    /**
     * Performs the Paste action. Handles both cases where no object is selected
     * and cases where one object is selected (resulting in a Paste in the
     * selected folder).
     *
     * @param aSelectedObjects
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#actionPerformed
     * (java.lang.Object[])
     */
    @Override
	protected void actionPerformed(Object aSelectedObjects[]) {

        if (Utilities.isConnectedToMetadataServer(true)) {

            // This assumes a non-null array. An empty selection pastes into the default target;
            // otherwise only the first element is used.
            if (aSelectedObjects.length == 0) {
                TransportUtil.doPaste();
            } else {
                TransportUtil.doPaste((SimpleObject) aSelectedObjects[0]);
            }

        }

    }

    /**
     * Test to see if the contents of the selection array are valid. All we need
     * here is exactly one Folder object. Can't paste into anything else, and
     * can't paste into multiple items.
     *
     * @param aSelectedObjects
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#isSelectionValid
     * (java.lang.Object[])
     */
    @Override
	protected boolean isSelectionValid(Object aSelectedObjects[]) {
        // First test to make sure CopyPasteUtil thinks paste is OK
        if (!CopyPasteUtil.isPasteAllowed()) {
            return false;
        } else if (aSelectedObjects.length == 0) {
            return false;
        } else if (aSelectedObjects.length == 1) {
            Object obj = aSelectedObjects[0];
            if (obj instanceof SimpleObject
                    && "Folder".equals(((SimpleObject) aSelectedObjects[0])
                            .getPublicType())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Override isValidForContext() since we will need to do special checking for
     * the case of "InventoryTree" when the user right clicks in the blank white
     * area under the metadata tree. This will have a selection length of zero,
     * but we do not want to enable this Action in this case.
     * 
     * @param inContext
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#isValidForContext
     * (com.ralnoro.workspace.WsActionContextInterface)
     */
    @Override
	public boolean isValidForContext(WsActionContextInterface inContext) {
        // Rejecting "InventoryTree" comes first, so a blank-area click there never enables paste.
        if ("InventoryTree".equals(inContext.getType())) {
            return false;
        }

        // If not the InventoryTree, every selected object must be a Folder
        Object aObjects[] = inContext.getSelectedObjects();
        // This accepts several Folders, while isSelectionValid accepts exactly one.
        if (aObjects.length == 0)
            return false;
        for (int iObject = 0; iObject < aObjects.length; iObject++) {
            if (!(aObjects[iObject] instanceof SimpleObject)) 
                return false;
            if (!"Folder".equals(((SimpleObject) aObjects[iObject]).getPublicType()))
                return false;
        }
        return true;
    }
}
