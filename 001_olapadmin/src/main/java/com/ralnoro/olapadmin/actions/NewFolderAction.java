/*
 * Opens a NewFolderDialog so the user can create a folder, using the selected folder as the parent
 * when exactly one folder is selected. The ActionEvent entry point reads the selection from the
 * provider, if there is one, and passes it to actionPerformed(Object[]). isSelectionValid only
 * demands WriteMemberMetadata permission when a single folder is selected and allows everything
 * else.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.visuals.NewFolderDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;

/**
 * This class opens a NewFolderDialog so that the user can create a new folder,
 * optionally in the selected folder.
 * 
 */
public class NewFolderAction extends AbstractSelectionAction {
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(NewFolderAction.class);

    public NewFolderAction() {
        super(bundle, "File.New.Folder", 256);
        setIcon(Resources.getImageIcon("Folder.gif", 16));
    }

    /**
     * Entry point for menu and toolbar events; it fetches the selection itself instead of
     * receiving it.
     */
    public void actionPerformed(ActionEvent e) {
        // Stays null when there is no selection provider, which leads to a dialog without a parent
        // folder.
        Object[] objects = null;
        if (m_provider != null) {
            objects = m_provider.getSelectedObjects();
        }

        actionPerformed(objects);
    }

    /**
     * Display the dialog to create a new folder
     */
    protected void actionPerformed(Object[] selectedObjects) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            Workspace workspace = Workspace.getWorkspace();

            SimpleObject folder = null;

            // Any selection other than one Folder, for example two folders or a single table,
            // leaves folder null, and the dialog opens without a preselected parent.
            if (selectedObjects != null && selectedObjects.length == 1
                    && selectedObjects[0] instanceof SimpleObject
                    && "Folder".equals(((SimpleObject) selectedObjects[0]).getPublicType())) {
                folder = (SimpleObject) selectedObjects[0];
            }

            // The dialog is handed the workspace and the possibly null parent folder.
            NewFolderDialog dlg = new NewFolderDialog(workspace, folder);
            dlg.show();
        }
    }

    /**
     * Keeps the action enabled even when no selection provider exists.
     */
    protected boolean isEnabledWhenNoSelectionProvider() {
        return true;
    }

    /**
     * A single selected folder requires the user's WriteMemberMetadata permission on it, looked up
     * by metadata type and ID.
     */
    protected boolean isSelectionValid(Object[] selectedObjects) {
        // Check if the user can create a new folder in the current folder
        if (selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) selectedObjects[0]).getPublicType())) {
            SimpleObject folder = (SimpleObject) selectedObjects[0];
            return ModelUtilities.getPermissionFromId("WriteMemberMetadata", folder.getMetadataType(), folder
                    .getID());
        }

        // Every other selection is valid, because the new folder then has no preselected parent.
        return true;
    }

    /**
     * The action is offered in every context.
     */
    public boolean isValidForContext(WsActionContextInterface context) {
        return true;
    }
}
