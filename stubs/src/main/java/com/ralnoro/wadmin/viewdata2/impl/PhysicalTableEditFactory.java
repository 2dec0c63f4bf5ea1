/* Stand-in for the framework's editable view data factory of a table: an editable model over
   the table's columns. The browse-mode action it is given is not used: the stand-in shows no
   button for it. */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import javax.swing.Action;

public class PhysicalTableEditFactory extends ViewDataAbstractFactory {
    private final PhysicalTable table;

    public PhysicalTableEditFactory(PhysicalTable table, Action browseAction) {
        this.table = table;
    }

    protected ViewDataModel createModel() {
        return new ViewDataModel(table, true);
    }
}
