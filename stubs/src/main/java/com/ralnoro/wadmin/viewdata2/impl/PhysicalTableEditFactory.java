/* Stand-in for the framework's editable view data factory of a table: an editable model over
   the table's columns; the given action switches the panel back to browse mode. */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import javax.swing.Action;

public class PhysicalTableEditFactory extends ViewDataAbstractFactory {
    private final PhysicalTable table;
    private final Action browseAction;

    public PhysicalTableEditFactory(PhysicalTable table, Action browseAction) {
        this.table = table;
        this.browseAction = browseAction;
    }

    public Action getBrowseAction() { return browseAction; }

    protected ViewDataModel createModel() {
        return new ViewDataModel(PhysicalTablePanel.columnNames(table), true);
    }
}
