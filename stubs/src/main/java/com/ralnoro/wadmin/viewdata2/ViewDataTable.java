/* Stand-in for the framework's view data table: a JTable with cell selection. */
package com.ralnoro.wadmin.viewdata2;

import java.util.TreeSet;
import javax.swing.JTable;

public class ViewDataTable extends JTable {
    private static final long serialVersionUID = 1L;

    public ViewDataTable(ViewDataModel model) {
        super(model);
        setCellSelectionEnabled(true);
    }

    /** Ends any edit in progress, so that the typed value reaches the model. */
    public void commitEditRow() {
        if (isEditing()) getCellEditor().stopCellEditing();
    }

    /** The model rows of all selected cells, each once, in order. */
    public int[] getSelectedRowsFromSelectedCells() {
        TreeSet<Integer> rows = new TreeSet<>();
        for (int r : getSelectedRows()) rows.add(convertRowIndexToModel(r));
        return rows.stream().mapToInt(Integer::intValue).toArray();
    }
}
