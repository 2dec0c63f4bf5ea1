/*
 * Shows the options dialog when the Tools.Options action fires, with no selection or connection
 * checks.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.workspace.visuals.OptionsDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

public class OptionsAction extends WsAbstractAction {
    private static final long       serialVersionUID = 1L;
    private static final WAdminResource bundle   = new WAdminResource(OptionsAction.class);

    public OptionsAction() {

        super(bundle, "Tools.Options", 258);
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // A new dialog is built on each invocation rather than reused.
        OptionsDialog dlg = new OptionsDialog();
        dlg.show();
    }
}
