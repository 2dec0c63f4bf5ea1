/* Stand-in helper (not named by the project): a read-only text panel for the library dialogs. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextPanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    TextPanel(String text) {
        setLayout(new BorderLayout());
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        JScrollPane sp = new JScrollPane(area);
        sp.setPreferredSize(new Dimension(450, 200));
        add(sp, BorderLayout.CENTER);
    }
}
