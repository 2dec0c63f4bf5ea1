/*
 * Opens the new-note dialog, passing the single selected folder when exactly one is selected and
 * null otherwise. The ActionEvent entry point collects the provider's selection (null without a
 * provider) and hands it to the array overload, which does nothing unless connected to the
 * metadata server. Enablement checks write permission only for a single selected folder.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.visuals.NewNoteDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;

public class NewNoteAction extends AbstractSelectionAction {
    private static final long       serialVersionUID = 1L;
    private static final WAdminResource bundle   = new WAdminResource(NewNoteAction.class);

    public NewNoteAction() {

        super(bundle, "File.New.Note", 256);
        setIcon(Resources.getImageIcon("Note.gif", 16));

    }

    @Override
	public void actionPerformed(ActionEvent e) {

        Object selectedObjects[] = null;
        if (m_provider != null) {
            selectedObjects = m_provider.getSelectedObjects();
        }
        actionPerformed(selectedObjects);

    }

    @Override
	protected void actionPerformed(Object aSelectedObjects[]) {

        if (Utilities.isConnectedToMetadataServer(true)) {

            Workspace workspace = Workspace.getWorkspace();

            // Unlike the library and schema actions, no object store or conversion is used. The
            // dialog receives the SimpleObject itself, or null for an empty, multi-item or
            // non-folder selection.
            SimpleObject selectedFolder = null;
            if (aSelectedObjects != null && aSelectedObjects.length == 1
                    && aSelectedObjects[0] instanceof SimpleObject
                    && "Folder".equals(((SimpleObject) aSelectedObjects[0])
                            .getPublicType())) {
                selectedFolder = (SimpleObject) aSelectedObjects[0];
            }
            NewNoteDialog dlg = new NewNoteDialog(workspace, selectedFolder);
            dlg.show();

        }

    }

    @Override
	protected boolean isEnabledWhenNoSelectionProvider() {
        return true;
    }

    @Override
	protected boolean isSelectionValid(Object aSelectedObjects[]) {

        // Returns the WriteMemberMetadata permission for a single selected folder and true for
        // every other selection. The action is therefore disabled only by a folder the user cannot
        // write to.
        if (aSelectedObjects != null && aSelectedObjects.length == 1
                && aSelectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) aSelectedObjects[0])
                        .getPublicType())) {
            SimpleObject folderObject = (SimpleObject) aSelectedObjects[0];
            // Must have write
            return ModelUtilities.getPermissionFromId("WriteMemberMetadata",
                    folderObject.getMetadataType(), folderObject.getID());
        } else {
            return true;
        }
    }

    /**
     * Override isValidForContext() to return true all the time. All the logic
     * to enable/disable this Action is now in isSelectionValid(). This will
     * result in the Action being enabled all the time when an explicit
     * context is passed in.
     *
     * @param inContext
     */
    @Override
	public boolean isValidForContext(WsActionContextInterface inContext) {
        return true;
    }
}
