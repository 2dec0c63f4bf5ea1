/* Stand-in for the framework's OLAP result table model. The result set stand-in offers no cell
   accessors of its own; when it also is a TableModel, its rows and columns are shown, otherwise
   the table is empty. */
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

    public OLAPDataSetInterface getModel() { return model; }

    private TableModel tm() { return model instanceof TableModel ? (TableModel) model : null; }

    public int getRowCount() { return tm() == null ? 0 : tm().getRowCount(); }

    public int getColumnCount() { return tm() == null ? 0 : tm().getColumnCount(); }

    public String getColumnName(int c) { return tm() == null ? super.getColumnName(c) : tm().getColumnName(c); }

    public Object getValueAt(int r, int c) { return tm() == null ? null : tm().getValueAt(r, c); }
}
