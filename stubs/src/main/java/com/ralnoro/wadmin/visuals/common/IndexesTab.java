/* Stand-in for the framework's table property tab "Indexes": shows the table it was given
   (by name); the table's Indexes are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class IndexesTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public IndexesTab(IPhysicalTable table) { super("Indexes", table, false); }
}
