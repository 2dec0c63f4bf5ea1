/* Stand-in for the framework's remote file selector dialog: a modal dialog around the given
   selector panel with OK and Cancel; OK with an empty path is refused unless non-existent
   selections are allowed. */
package com.ralnoro.swing.visuals.remotefileselector2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class RemoteFileSelectorDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private boolean allowNonExistentSelections = true;

    public RemoteFileSelectorDialog(Frame owner, String title, boolean modal, int dialogType,
                                    final BaseRemoteFileSelectorPanel panel) {
        super(owner, title, modal);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(panel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            if (!allowNonExistentSelections && panel.getPath().isEmpty()) return;
            panel.setCancelled(false);
            dispose();
        });
        cancel.addActionListener(e -> { panel.setCancelled(true); dispose(); });
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setAllowNonExistentSelections(boolean b) { allowNonExistentSelections = b; }
}
