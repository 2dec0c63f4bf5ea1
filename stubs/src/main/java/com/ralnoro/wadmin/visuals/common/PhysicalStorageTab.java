/* Stand-in for the framework's table property tab "Physical Storage": shows the table it was given
   (by name); the table's Physical Storage are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class PhysicalStorageTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public PhysicalStorageTab(IPhysicalTable table) { super("Physical Storage", table, false); }
}
