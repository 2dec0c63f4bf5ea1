/* Stand-in for the framework's wide combo box: a JComboBox whose drop-down list is at least as
   wide as its widest item. The popup style is ignored: all styles behave alike. */
package com.ralnoro.swing.visuals;

import java.awt.Dimension;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

public class WideComboBox extends JComboBox {
    private static final long serialVersionUID = 1L;

    public WideComboBox() {
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) { widenPopup(); }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
            public void popupMenuCanceled(PopupMenuEvent e) { }
        });
    }

    public void setPopupStyle(int style) { }

    private void widenPopup() {
        Object child = getUI().getAccessibleChild(this, 0);
        if (!(child instanceof ComboPopup)) return;
        javax.swing.JList list = ((ComboPopup) child).getList();
        int width = Math.max(getWidth(), list.getPreferredSize().width + 20);
        java.awt.Container c = list.getParent();
        while (c != null && !(c instanceof JScrollPane)) c = c.getParent();
        if (c != null) {
            Dimension d = c.getPreferredSize();
            c.setPreferredSize(new Dimension(width, d.height));
            c.setMaximumSize(new Dimension(width, d.height));
        }
    }
}
