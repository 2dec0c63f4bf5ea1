/* Stand-in for the framework's tree-table model: a table model over a tree of TreeTableRows.
   The table shows the visible rows (root plus the children of expanded rows); getRowCount(false)
   and getRowAt(i, false) walk all rows, visible or not. */
package com.ralnoro.swing.visuals.treetable;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

public class TreeTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final TreeTableRow root;
    private final String[] columnNames;

    public TreeTableModel(TreeTableRow root, String[] columnNames) {
        this.root = root;
        this.columnNames = columnNames;
    }

    private void collect(TreeTableRow row, boolean visibleOnly, List<TreeTableRow> out) {
        out.add(row);
        if (!visibleOnly || row.isExpanded())
            for (TreeTableRow c : row.getChildren()) collect(c, visibleOnly, out);
    }

    List<TreeTableRow> rows(boolean visibleOnly) {
        List<TreeTableRow> l = new ArrayList<>();
        if (root != null) collect(root, visibleOnly, l);
        return l;
    }

    public int getRowCount(boolean visibleOnly) { return rows(visibleOnly).size(); }

    public TreeTableRow getRowAt(int index, boolean visibleOnly) { return rows(visibleOnly).get(index); }

    public int getRowCount() { return getRowCount(true); }

    public int getColumnCount() { return columnNames.length; }

    public String getColumnName(int c) { return columnNames[c]; }

    public Object getValueAt(int r, int c) {
        Object[] cells = getRowAt(r, true).getTableRow();
        return c < cells.length ? cells[c] : null;
    }

    public void setValueAt(Object value, int r, int c) {
        Object[] cells = getRowAt(r, true).getTableRow();
        if (c < cells.length) {
            cells[c] = value;
            fireTableCellUpdated(r, c);
        }
    }

    public boolean isCellEditable(int r, int c) { return getRowAt(r, true).isEditable(); }

    void setExpanded(TreeTableRow row, boolean expanded) {
        if (row.isExpanded() != expanded && !row.isLeaf()) {
            row.setExpanded(expanded);
            fireTableDataChanged();
        }
    }
}
