/* Stand-in for the framework's table General tab: shows and edits the table's name. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;

public class GeneralTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public GeneralTab(IPhysicalTable table, boolean showDescription, boolean editable) {
        super("General", table, editable);
    }
}
