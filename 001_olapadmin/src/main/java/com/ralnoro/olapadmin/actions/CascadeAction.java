/*
 * Cascades the internal windows of the workspace desktop, and does nothing when no desktop window
 * exists.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * The action for cascading the desktop windows.
 * 
 */
public class CascadeAction extends WsAbstractAction {

    /**
     * Serial number for the class.
     */
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(CascadeAction.class);

    public CascadeAction() {
        super(bundle, "Window.Cascade", 257);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CustomDesktop deskTop = Workspace.getWorkspace().getDesktopWindowHandle();
        // The desktop handle can be null, so the cascade is skipped rather than failing.
        if (deskTop != null) {
            deskTop.cascade();
        }
    }
}
