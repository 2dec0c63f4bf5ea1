/* Stand-in for the framework's combo button: a main button (component 0) running the default
   action and an arrow button (component 1) that drops down a menu of the option actions. */
package com.ralnoro.wadmin.visuals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.AbstractBorder;

public class ComboButton extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JButton mainButton;
    private final JButton optionsButton;
    private ArrayList optionActions;

    public ComboButton(Action defaultAction, ArrayList optionActions) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.optionActions = optionActions;
        mainButton = defaultAction != null ? new JButton(defaultAction) : new JButton();
        mainButton.setBorder(new javax.swing.border.CompoundBorder(new cButtonBorder(this, true),
                javax.swing.BorderFactory.createEmptyBorder(2, 8, 2, 8)));
        optionsButton = createOptionsButton(new MouseAdapter() { });
        add(mainButton);
        add(optionsButton);
    }

    /** Builds the arrow button; the base opens the menu on click. */
    protected JButton createOptionsButton(MouseListener listener) {
        JButton b = new JButton("\u25BE");
        b.setMargin(new Insets(1, 1, 1, 1));
        b.addMouseListener(listener);
        b.addActionListener(e -> displayMenu());
        return b;
    }

    public void setOptionActions(ArrayList actions) { optionActions = actions; }

    /** Shows the option actions in a menu below the button. */
    public void displayMenu() {
        JPopupMenu menu = new JPopupMenu();
        if (optionActions != null)
            for (Object a : optionActions) if (a instanceof Action) menu.add((Action) a);
        if (menu.getComponentCount() > 0) menu.show(this, 0, getHeight());
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        mainButton.setEnabled(b);
        optionsButton.setEnabled(b);
    }

    /** The border of either half of the combo button (both halves are drawn alike). */
    protected static class cButtonBorder extends AbstractBorder {
        private static final long serialVersionUID = 1L;
        private final ComboButton owner;

        public cButtonBorder(ComboButton owner, boolean left) {
            this.owner = owner;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            g.setColor(owner.isEnabled() ? Color.GRAY : Color.LIGHT_GRAY);
            g.drawRect(x, y, w - 1, h - 1);
        }

        public Insets getBorderInsets(Component c) { return new Insets(1, 1, 1, 1); }
    }
}
