/* Stand-in for the framework's OLAP result table model. When the result set also is a TableModel,
   its rows and columns are shown; otherwise the grid is built from its axes: one column per
   column-axis position (after a first column of row captions when there is a row axis), one row
   per row-axis position, cells from getCellValue. */
package com.ralnoro.swing.models;

import com.ralnoro.storage.olap.OLAPDataSetInterface;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class OLAPTableModelAdapter extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private OLAPDataSetInterface model;

    public OLAPTableModelAdapter() { }

    public void setModel(OLAPDataSetInterface m) {
        model = m;
        fireTableStructureChanged();
    }

    private TableModel tm() { return model instanceof TableModel ? (TableModel) model : null; }

    private String[] axis(int a) { return model == null ? new String[0] : model.getAxisPositions(a); }

    private boolean hasRows() { return model != null && model.getAxisCount() > 1; }

    public int getRowCount() {
        if (tm() != null) return tm().getRowCount();
        return hasRows() ? axis(1).length : model == null ? 0 : 1;
    }

    public int getColumnCount() {
        if (tm() != null) return tm().getColumnCount();
        return model == null ? 0 : axis(0).length + (hasRows() ? 1 : 0);
    }

    public String getColumnName(int c) {
        if (tm() != null) return tm().getColumnName(c);
        int first = hasRows() ? 1 : 0;
        return c < first ? "" : axis(0)[c - first];
    }

    public Object getValueAt(int r, int c) {
        if (tm() != null) return tm().getValueAt(r, c);
        int first = hasRows() ? 1 : 0;
        return c < first ? axis(1)[r] : model.getCellValue(r, c - first);
    }
}
