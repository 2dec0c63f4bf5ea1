package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.visuals.NewDocumentDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;

/**
 * 
 * This class creates a new empty document in the current folder. It opens a
 * NewDocumentDialog.
 * 
 */
public class NewDocumentAction extends AbstractSelectionAction {
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(NewDocumentAction.class);

    public NewDocumentAction() {
        super(bundle, "File.New.Document", 256);
        setIcon(Resources.getImageIcon("Document.gif", 16));
    }

    public void actionPerformed(ActionEvent e) {
        // When there is no selection provider, null is passed on and the dialog opens without a
        // folder.
        Object[] objects = null;

        if (m_provider != null) {
            objects = m_provider.getSelectedObjects();
        }

        actionPerformed(objects);
    }

    /**
     * Display a dialog to create a new empty document
     */
    protected void actionPerformed(Object[] selectedObjects) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            Workspace workspace = Workspace.getWorkspace();
            SimpleObject folder = null;

            // The selection is used as the parent only when it is exactly one Folder; otherwise
            // folder stays null.
            if (selectedObjects != null && selectedObjects.length == 1
                    && selectedObjects[0] instanceof SimpleObject
                    && "Folder".equals(((SimpleObject) selectedObjects[0]).getPublicType())) {
                folder = (SimpleObject) selectedObjects[0];
            }

            NewDocumentDialog dlg = new NewDocumentDialog(workspace, folder);
            dlg.show();
        }
    }

    /**
     * Specifies whether an action should be enabled if no selection provider
     * exists.
     * 
     * @return true if the action should be enabled when no selection provider
     *         exists; false otherwise.
     */
    protected boolean isEnabledWhenNoSelectionProvider() {
        return true;
    }

    protected boolean isSelectionValid(Object[] selectedObjects) {
        // can the user create a new document in the current folder - check
        // whether user has WriteMemberMetadata permission for the currently
        // logged in user to create in that folder

        if (selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) selectedObjects[0]).getPublicType())) {
            SimpleObject folder = (SimpleObject) selectedObjects[0];
            // Enabled only if the current user holds WriteMemberMetadata on the single selected
            // folder; any other selection leaves it enabled.
            return ModelUtilities.getPermissionFromId("WriteMemberMetadata", folder.getMetadataType(), folder
                    .getID());
        }

        return true;
    }

    public boolean isValidForContext(WsActionContextInterface context) {
        return true;
    }
}
