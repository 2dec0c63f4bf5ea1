/* Stand-in for the framework's view data table model: the columns of a table and the rows held
   by its DataManager; cells are editable when the model is. The stand-in reads no data from a
   server, so a table starts with no rows. */
package com.ralnoro.wadmin.viewdata2;

import java.util.List;
import javax.swing.table.AbstractTableModel;

public class ViewDataModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final List<String> columns;
    private final DataManager dataManager = new DataManager();
    private boolean editable;

    public ViewDataModel(List<String> columns, boolean editable) {
        this.columns = columns;
        this.editable = editable;
    }

    public DataManager getDataManager() { return dataManager; }

    public int getRowCount() { return dataManager.getRows().size(); }

    public int getColumnCount() { return columns.size(); }

    public String getColumnName(int c) { return columns.get(c); }

    public Object getValueAt(int r, int c) { return dataManager.getRows().get(r)[c]; }

    public void setValueAt(Object v, int r, int c) {
        dataManager.getRows().get(r)[c] = v;
        fireTableCellUpdated(r, c);
    }

    public boolean isCellEditable(int r, int c) { return editable; }

    public void setEditable(boolean b) { editable = b; }
}
