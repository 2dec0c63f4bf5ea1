/* Stand-in for the framework's Notes tab: lists the names and texts of the notes attached to
   the repository object (read-only). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import java.util.ArrayList;
import java.util.List;

public class JOMANotesTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public JOMANotesTab(Root object) {
        super("Notes");
        List<String> l = new ArrayList<>();
        try {
            for (Object o : object.getNotes(false)) {
                if (o instanceof TextStore) l.add(((TextStore) o).getName() + ": " + ((TextStore) o).getStoredText());
                else l.add(String.valueOf(o));
            }
        } catch (Exception e) {
            l.add(e.getLocalizedMessage());
        }
        setLines(l);
    }
}
