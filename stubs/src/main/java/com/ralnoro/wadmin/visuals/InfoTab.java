/* Stand-in helper (not named by the project): a read-only property tab that lists lines of
   text under a title; the notes, attributes and report tabs of this package are made of it. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import java.awt.BorderLayout;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

class InfoTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    protected final DefaultListModel lines = new DefaultListModel();

    InfoTab(String title) {
        setName(title);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(new JScrollPane(new JList(lines)), BorderLayout.CENTER);
    }

    protected void setLines(List<String> l) {
        lines.clear();
        for (String s : l) lines.addElement(s);
    }

    /** The names of the objects in a list of associated repository objects. */
    static void names(List assoc, String prefix, List<String> out) {
        if (assoc == null) return;
        for (Object o : assoc) {
            try {
                out.add(prefix + (o instanceof com.ralnoro.metadata.remote.CMetadata
                        ? ((com.ralnoro.metadata.remote.CMetadata) o).getName() : String.valueOf(o)));
            } catch (Exception e) {
                out.add(prefix + o);
            }
        }
    }
}
