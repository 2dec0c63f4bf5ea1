/* Stand-in for the framework's roll-over helper: a button added here shows its border only
   while the mouse is over it. */
package com.ralnoro.swing.visuals;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JButton;

public class ButtonBorderRollOverHandler extends MouseAdapter {
    public void addButton(JButton button) {
        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
        button.addMouseListener(this);
    }

    public void mouseEntered(MouseEvent e) {
        if (e.getSource() instanceof AbstractButton && ((AbstractButton) e.getSource()).isEnabled())
            ((AbstractButton) e.getSource()).setBorderPainted(true);
    }

    public void mouseExited(MouseEvent e) {
        if (e.getSource() instanceof AbstractButton)
            ((AbstractButton) e.getSource()).setBorderPainted(false);
    }
}
