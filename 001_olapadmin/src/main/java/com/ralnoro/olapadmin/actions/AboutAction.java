package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.visuals.WsAboutBox;

import java.awt.event.ActionEvent;

/**
* com.ralnoro.olapadmin.actions.AboutAction
*/
public class AboutAction extends WsAbstractAction {

    private static final long serialVersionUID = 1L;


    /**
     * Resource Bundle for this class
     */
    private static final WAdminResource bundle = new WAdminResource(AboutAction.class);

    public AboutAction() {
        // The action's definition is read from this class's bundle under the given key, and the
        // flag value is passed on unchanged.
        super(bundle, "Help.About", 257);
    }

    /**
     * Displays the about box with tools version
     */
    public void actionPerformed(ActionEvent e) {
        WsAboutBox aboutbox = new WsAboutBox(Workspace.getWorkspace(), bundle.getImageIcon("aboutDialog.image"), bundle.getString("aboutDialog.window.title"), "sas.olapadmin.app", bundle.getString("aboutDialog.version.txt"));
        // This is set before setVisible so the text is already in place when the box appears.
        aboutbox.setCopyright(bundle.getString("aboutDialog.copyright.txt"));
        aboutbox.setVisible(true);
    }
}
