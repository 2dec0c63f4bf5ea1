/* Stand-in for the framework's table property tab "Columns": shows the table it was given
   (by name); the table's Columns are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class ColumnsTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public ColumnsTab(IPhysicalTable table) { super("Columns", table, false); }
}
