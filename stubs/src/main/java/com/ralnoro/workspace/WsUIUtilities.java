/* Stand-in for the framework's widget helpers: plain Swing buttons, check boxes, menu items
   and tool bars. Check-box text and tip come from <stem>.txt and <stem>.tip in the bundle. */
package com.ralnoro.workspace;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class WsUIUtilities {
    private WsUIUtilities() {
    }

    public static JButton createBrowseButton() {
        JButton btn = new JButton("...");
        btn.setName("Browse");
        return btn;
    }

    public static JCheckBox createCheckBox(WAdminResource bundle, String sStem, int nMnemonicIndex) {
        String sText = bundle.getString(sStem + ".txt");
        JCheckBox ckb = new JCheckBox(sText);
        ckb.setName(sStem);
        if (nMnemonicIndex >= 0 && nMnemonicIndex < sText.length()) {
            ckb.setMnemonic(sText.charAt(nMnemonicIndex));
            ckb.setDisplayedMnemonicIndex(nMnemonicIndex);
        }
        if (bundle.hasKey(sStem + ".tip"))
            ckb.setToolTipText(bundle.getString(sStem + ".tip"));
        return ckb;
    }

    public static JButton createDropMenuButton(Action action) {
        JButton btn = new JButton(action);
        if (action.getValue(Action.SMALL_ICON) != null)
            btn.setText(null);
        return btn;
    }

    public static JMenuItem createMenuItem(Action action) {
        JMenuItem item = new JMenuItem(action);
        item.setIcon(null);
        return item;
    }

    public static JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setRollover(true);
        return bar;
    }

    public static void updateMenuItemText(JMenuItem item, String sText) {
        item.setText(sText);
    }

    public static void adjustScrollPanePreferredSize(JScrollPane scroll) {
        Dimension dim = scroll.getViewport().getView() == null ? null
                : scroll.getViewport().getView().getPreferredSize();
        if (dim != null)
            scroll.setPreferredSize(new Dimension(dim.width + 20, dim.height + 20));
    }
}
