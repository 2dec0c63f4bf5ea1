/* Stand-in for the framework's dual selector base: a source side and a target side (each
   reached through a DualSelectorAdapter) with transfer buttons between them that move items (the
   program never asks for copy mode, so it is not offered). Drag and drop is not implemented - a
   double click transfers the clicked side's selection instead. */
package com.ralnoro.swing.visuals.dualselector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BaseDualSelector extends JPanel {
    private static final long serialVersionUID = 1L;

    protected DualSelectorAdapter sourceAdapter;
    protected DualSelectorAdapter targetAdapter;
    /** false: the next transfer goes source to target; true: target to source. */
    protected boolean direction;
    protected boolean dragAndDropEnabled;
    protected boolean initialized;
    protected int targetMaximumCount = -1;
    protected JButton alternatingMultipleButton;
    protected JButton alternatingSingleButton;
    protected boolean alternatingMultipleButtonStyle;
    protected boolean alternatingSingleButtonStyle;
    protected MouseListener sourceMouseListener;
    protected MouseListener targetMouseListener;

    private final JLabel sourceLabel = new JLabel();
    private final JLabel targetLabel = new JLabel();
    private JButton toTarget, allToTarget, toSource, allToSource;
    private JPanel buttonPanel;
    private boolean targetControlsVisible = true;
    private boolean transferAllControlsVisible = true;

    public BaseDualSelector() {
        super(new GridBagLayout());
    }

    /** Lays out both sides and the buttons; call after sourceAdapter and targetAdapter are set. */
    protected void initializeBaseDualSelector() {
        removeAll();
        toTarget = button(">", () -> transferSourceItems());
        allToTarget = button(">>", () -> transferAllSourceItems());
        toSource = button("<", () -> transferTargetItems());
        allToSource = button("<<", () -> transferAllTargetItems());
        alternatingSingleButton = button("", () -> { if (direction) transferTargetItems(); else transferSourceItems(); });
        alternatingMultipleButton = button("", () -> { if (direction) transferAllTargetItems(); else transferAllSourceItems(); });
        alternatingSingleButton.setIcon(getAlternatingButtonIcon("alternatingSingleButton", false));
        alternatingMultipleButton.setIcon(getAlternatingButtonIcon("alternatingMultipleButton", false));
        buttonPanel = new JPanel(new GridLayout(0, 1, 0, 4));
        layoutButtons();

        sourceMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && isEnabled()) transferSourceItems();
                else { direction = false; ensureButtonsEnabled(); }
            }
        };
        targetMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && isEnabled() && targetControlsVisible) transferTargetItems();
                else { direction = true; ensureButtonsEnabled(); }
            }
        };

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0;
        add(sourceLabel, c);
        c.gridx = 2;
        add(targetLabel, c);
        c.gridy = 1; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        add(new JScrollPane(sourceAdapter.getComponent()), c);
        c.gridx = 2;
        add(new JScrollPane(targetAdapter.getComponent()), c);
        c.gridx = 1; c.weightx = 0; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(buttonPanel, c);
    }

    private JButton button(String text, Runnable r) {
        JButton b = new JButton(text);
        b.setMargin(new Insets(1, 4, 1, 4));
        b.addActionListener(e -> { r.run(); ensureButtonsEnabled(); });
        return b;
    }

    private void layoutButtons() {
        if (buttonPanel == null) return;
        buttonPanel.removeAll();
        if (alternatingSingleButtonStyle) buttonPanel.add(alternatingSingleButton);
        else {
            buttonPanel.add(toTarget);
            if (targetControlsVisible) buttonPanel.add(toSource);
        }
        if (transferAllControlsVisible) {
            if (alternatingMultipleButtonStyle) buttonPanel.add(alternatingMultipleButton);
            else {
                buttonPanel.add(allToTarget);
                if (targetControlsVisible) buttonPanel.add(allToSource);
            }
        }
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    /** Hook for subclasses to attach their selection listeners; they call ensureButtonsEnabled. */
    protected void addListeners() { }

    protected void ensureButtonsEnabled() {
        if (sourceAdapter == null || targetAdapter == null || toTarget == null) return;
        boolean on = isEnabled();
        boolean srcSel = !sourceAdapter.getSelectedItems().isEmpty();
        boolean tgtSel = !targetAdapter.getSelectedItems().isEmpty();
        boolean srcAny = !sourceAdapter.getAllItems().isEmpty();
        boolean tgtAny = !targetAdapter.getAllItems().isEmpty();
        toTarget.setEnabled(on && srcSel);
        allToTarget.setEnabled(on && srcAny);
        toSource.setEnabled(on && tgtSel);
        allToSource.setEnabled(on && tgtAny);
        alternatingSingleButton.setEnabled(on && (direction ? tgtSel : srcSel));
        alternatingMultipleButton.setEnabled(on && (direction ? tgtAny : srcAny));
    }

    /** An arrow icon pointing to the target (or, when toSource, to the source); double for the "all" button. */
    protected Icon getAlternatingButtonIcon(String buttonName, boolean toSource) {
        final boolean left = toSource;
        final boolean dbl = "alternatingMultipleButton".equals(buttonName);
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(c != null && c.isEnabled() ? Color.BLACK : Color.GRAY);
                for (int k = 0; k < (dbl ? 2 : 1); k++) {
                    int ox = x + 2 + k * 6;
                    int[] xs = left ? new int[] {ox + 6, ox + 6, ox} : new int[] {ox, ox, ox + 6};
                    g.fillPolygon(xs, new int[] {y + 2, y + 12, y + 7}, 3);
                }
            }
            public int getIconWidth() { return 16; }
            public int getIconHeight() { return 14; }
        };
    }

    public void setDesignTime(boolean b) { }

    public JComponent getSourceLabelComponent() { return sourceLabel; }

    public JComponent getTargetLabelComponent() { return targetLabel; }

    public void setSourceLabel(String s) { sourceLabel.setText(s); }

    public void setTargetLabel(String s) { targetLabel.setText(s); }

    public JComponent getSourceComponent() { return sourceAdapter.getComponent(); }

    public JComponent getTargetComponent() { return targetAdapter.getComponent(); }

    public void setDragAndDropEnabled(boolean b) { dragAndDropEnabled = b; }

    public void setTargetControlsVisible(boolean b) { targetControlsVisible = b; layoutButtons(); }

    public void setTransferAllControlsVisible(boolean b) { transferAllControlsVisible = b; layoutButtons(); }

    public void setAlternatingMultipleButtonStyle(boolean b) { alternatingMultipleButtonStyle = b; layoutButtons(); }

    public void setCopyModeDuplicatesAllowed(boolean b) { }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (sourceAdapter != null) sourceAdapter.getComponent().setEnabled(b);
        if (targetAdapter != null) targetAdapter.getComponent().setEnabled(b);
        ensureButtonsEnabled();
    }

    private List limit(List items) {
        if (targetMaximumCount < 0) return items;
        int room = targetMaximumCount - targetAdapter.getAllItems().size();
        return room >= items.size() ? items : new ArrayList(items.subList(0, Math.max(room, 0)));
    }

    private void moveToTarget(List items) {
        items = limit(new ArrayList(items));
        if (items.isEmpty()) return;
        targetAdapter.addItems(items);
        sourceAdapter.removeItems(items);
        sourceAdapter.clearSelection();
        ensureButtonsEnabled();
        firePropertyChange("targetItems", null, targetAdapter.getAllItems());
    }

    private void moveToSource(List items) {
        items = new ArrayList(items);
        if (items.isEmpty()) return;
        sourceAdapter.addItems(items);
        targetAdapter.removeItems(items);
        targetAdapter.clearSelection();
        ensureButtonsEnabled();
        firePropertyChange("targetItems", null, targetAdapter.getAllItems());
    }

    public void transferSourceItems() { moveToTarget(sourceAdapter.getSelectedItems()); }

    public void transferAllSourceItems() { moveToTarget(sourceAdapter.getAllItems()); }

    public void transferTargetItems() { moveToSource(targetAdapter.getSelectedItems()); }

    public void transferAllTargetItems() { moveToSource(targetAdapter.getAllItems()); }
}
