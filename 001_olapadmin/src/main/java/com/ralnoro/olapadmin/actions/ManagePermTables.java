/*
 * Opens the Manage Permission Tables panel in a modal standard dialog that offers only a Close
 * button.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.batchsec.visuals.ManagePermissionTables;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

public class ManagePermTables extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(ManagePermTables.class);

    public ManagePermTables() {
        super(bundle, "Tools.Permtables", 257);
    }

    /**
     * Show the Manage Permission Tables dialog with only a Close button
     */
    public void actionPerformed(ActionEvent e) {
        // A new panel is built on each invocation, so no panel state carries over between
        // openings.
        ManagePermissionTables panel = new ManagePermissionTables();
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), bundle
                .getString("ManagePermissionTables.window.title"), true, panel);
        // The OK and Cancel buttons are hidden and Close is shown, so closing the dialog is the
        // only way out.
        dlg.setOKButtonVisible(false);
        dlg.setCancelButtonVisible(false);
        dlg.setCloseButtonVisible(true);
        dlg.show();
    }
}
