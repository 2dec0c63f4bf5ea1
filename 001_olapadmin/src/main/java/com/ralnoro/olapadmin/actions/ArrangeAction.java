/*
 * Tiles the desktop's internal windows: an instance made with type 0 tiles horizontally, any other
 * type tiles vertically, and the choice is fixed at construction.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * The action for tiling the desktop windows, horizontally (type 0)
 * or vertically (any other type).
 * 
 */
public class ArrangeAction extends WsAbstractAction {

    /**
     * Serial number for the class.
     */
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(ArrangeAction.class);
    private int m_type;

    public ArrangeAction(int type) {
        super(bundle, "Window.TileHorizontal", 257);

        m_type = type;
        // Only type 1 replaces the horizontal label; the mnemonic character and its index are read
        // from the raw resource text before the marker is stripped, then stored under the action's
        // mnemonic keys.
        if (m_type == 1) {
            String text = bundle.getString("Window.TileVertical.txt");
            int charMnemonic = Util.getDisplayedMnemonic(text);
            int indexMnemonic = Util.getDisplayedMnemonicIndex(text);
            text = Util.getLabelWithoutMnemonic(text);
            setText(text);
            putValue("MnemonicKey", new Integer(charMnemonic));
            putValue("MnemonicIndex", new Integer(indexMnemonic));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Workspace workspace = Workspace.getWorkspace();
        CustomDesktop deskTop = workspace.getDesktopWindowHandle();
        // Without a desktop window there is nothing to tile, so the action returns quietly.
        if (deskTop != null) {
            if (m_type == 0) {
                deskTop.tileHorizontal();
            } else {
                deskTop.tileVertical();
            }
        }
    }
}
