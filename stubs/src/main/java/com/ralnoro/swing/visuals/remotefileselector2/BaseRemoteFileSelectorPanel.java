/* Stand-in for the framework's remote file selector base: a panel with one path field. The
   selection mode (files or folders) is not checked: whatever path is entered is returned. */
package com.ralnoro.swing.visuals.remotefileselector2;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BaseRemoteFileSelectorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    public static final int DIRECTORIES_ONLY = 1;

    protected final JTextField pathField = new JTextField(30);
    private boolean multiSelectionEnabled;
    private boolean cancelled = true;

    public BaseRemoteFileSelectorPanel() {
        super(new BorderLayout(5, 5));
        add(new JLabel("Path:"), BorderLayout.WEST);
        add(pathField, BorderLayout.CENTER);
    }

    public void setSelectionMode(int mode) { }

    public void setMultiSelectionEnabled(boolean b) { multiSelectionEnabled = b; }

    public boolean isCancelled() { return cancelled; }

    void setCancelled(boolean b) { cancelled = b; }

    /** The entered path(s); with multi-selection, several paths are separated by ';'. */
    public List getReturnedInformation(boolean asPaths) {
        List l = new ArrayList();
        if (cancelled) return l;
        String text = pathField.getText().trim();
        if (text.isEmpty()) return l;
        if (multiSelectionEnabled) {
            for (String p : text.split(";")) if (!p.trim().isEmpty()) l.add(p.trim());
        } else {
            l.add(text);
        }
        return l;
    }

    public String getPath() { return pathField.getText().trim(); }
}
