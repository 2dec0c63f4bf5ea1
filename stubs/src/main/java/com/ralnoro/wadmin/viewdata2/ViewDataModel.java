/* Stand-in for the framework's view data table model: the columns of a table and the rows of its data
   held by its DataManager, read from the table's library data (rio.LibraryData) by load(); cells are
   editable when the model is. Unlike the real model, which reads rows from the server a page at a time
   and commits edited rows there, it reads the rows at once (a read-only model only the first
   ViewData.RowCount rows) and writes the whole table back to its data file on each change: a changed
   cell, an added row, removed rows. */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.rio.LibraryData;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.table.AbstractTableModel;

public class ViewDataModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final PhysicalTable table;
    private List<String> columns = new ArrayList<>();
    private File file;
    private final DataManager dataManager = new DataManager();
    private boolean editable;

    public ViewDataModel(PhysicalTable table, boolean editable) {
        this.table = table;
        this.editable = editable;
    }

    /** Reads the table's columns and the rows of its data file again. */
    public void load() throws ViewDataException {
        try {
            columns = LibraryData.columnNames(table);
            file = LibraryData.file(table);
            List<Object[]> rows = LibraryData.read(file, columns);
            int max = editable || Workspace.getWorkspace() == null ? rows.size()
                    : Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("ViewData.RowCount", 100);
            dataManager.getRows().clear();
            dataManager.getRows().addAll(rows.subList(0, Math.min(max, rows.size())));
        } catch (Exception e) {
            throw new ViewDataException("The rows of the table cannot be read: " + e.getLocalizedMessage(), e);
        }
        fireTableStructureChanged();
    }

    public DataManager getDataManager() { return dataManager; }

    public int getRowCount() { return dataManager.getRows().size(); }

    public int getColumnCount() { return columns.size(); }

    public String getColumnName(int c) { return columns.get(c); }

    public Object getValueAt(int r, int c) { return dataManager.getRows().get(r)[c]; }

    public void setValueAt(Object v, int r, int c) {
        dataManager.getRows().get(r)[c] = v == null ? "" : v.toString();
        fireTableCellUpdated(r, c);
        save();
    }

    public boolean isCellEditable(int r, int c) { return editable; }

    public void setEditable(boolean b) { editable = b; }

    /** Adds an empty row at the end; its index. */
    public int addRow() {
        Object[] row = new Object[columns.size()];
        Arrays.fill(row, "");
        dataManager.getRows().add(row);
        int r = dataManager.getRows().size() - 1;
        fireTableRowsInserted(r, r);
        save();
        return r;
    }

    /** Removes the rows (model indexes). */
    public void removeRows(int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--)
            dataManager.getRows().remove(sorted[i]);
        fireTableDataChanged();
        save();
    }

    private void save() {
        try {
            if (file == null)
                throw new IllegalStateException("the table's library has no directory");
            LibraryData.write(file, columns, dataManager.getRows());
        } catch (Exception e) {
            MessageUtil.displayMessage("The rows of the table cannot be written: " + e.getLocalizedMessage());
        }
    }
}
