/* Stand-in for the framework's table property tab "Table Options": shows the table it was given
   (by name); the table's Table Options are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class TableOptionsTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public TableOptionsTab(IPhysicalTable table) { super("Table Options", table, false); }
}
