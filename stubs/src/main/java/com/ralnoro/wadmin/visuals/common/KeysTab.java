/* Stand-in for the framework's table property tab "Keys": shows the table it was given
   (by name); the table's Keys are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class KeysTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public KeysTab(IPhysicalTable table) { super("Keys", table, false); }
}
