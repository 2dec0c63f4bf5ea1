/* Stand-in for the framework's table property tab "Notes": shows the table it was given
   (by name); the table's Notes are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class NotesTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public NotesTab(IPhysicalTable table) { super("Notes", table, false); }
}
