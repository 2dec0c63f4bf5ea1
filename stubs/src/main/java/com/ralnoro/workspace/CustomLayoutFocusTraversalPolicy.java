/* Stand-in for the framework's focus helper: makes Tab on one component move focus to another
   (plain key binding; the rest of the window keeps Swing's default order). */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.JComponent;

public class CustomLayoutFocusTraversalPolicy {
    private CustomLayoutFocusTraversalPolicy() {
    }

    public static void setNextFocusableComponent(JComponent from, final Component to) {
        from.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet());
        from.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB && !e.isShiftDown()) {
                    to.requestFocusInWindow();
                    e.consume();
                }
            }
        });
    }
}
