/*
 * Switches the workspace to a new metadata profile by restarting it with a fresh OLAP workspace
 * tree. If a project handle is open, the user must confirm first, and the desktop is shut down
 * before the restart.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.workspace.visuals.OLAPWorkspaceTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class MetadataProfileAction extends WsAbstractAction {

    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(MetadataProfileAction.class);

    public MetadataProfileAction() {
        super(bundle, "File.ChangeMetadataProfile", 257);
    }

    public void actionPerformed(ActionEvent e) {
        Workspace workspace = Workspace.getWorkspace();
        // A non-null handle means a current project is open and will be closed by the switch.
        if (workspace.getCMRHandle() != null) // ask before closing current
                                              // project..
        {
            int iChoice = MessageUtil.displayMessage(bundle.getString("MetadataProfile.CloseConfirmation.txt"),
                    bundle.getString("MetadataProfile.CloseConfirmation.window.title"), JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION);
            // Any answer other than Yes, including closing the message box, cancels the switch and
            // leaves the open project untouched.
            if (iChoice != JOptionPane.YES_OPTION) { return; }
            // Shuts down the current desktop before the tree object is replaced and the workspace
            // started again.
            workspace.shutdownDesktop();
        }
        // startup the workspace with a new workspace tree
        workspace.setTreeObject(new OLAPWorkspaceTreeObject());
        workspace.startup(workspace, false, false);
    }
}
