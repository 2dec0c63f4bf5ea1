/* Stand-in for the framework's table property tab "Parameters": shows the table it was given
   (by name); the table's Parameters are not listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class ParameterTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public ParameterTab(IPhysicalTable table) { super("Parameters", table, false); }
}
