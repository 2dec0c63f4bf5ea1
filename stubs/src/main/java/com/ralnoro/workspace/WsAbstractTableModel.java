/* Stand-in for the framework's table model: rows are Lists in m_lData, one value per column of
   m_aColumns (shown columns first, then getHiddenColumnCount() hidden ones). Column names,
   classes and editability come from the columns. Subclasses fill the rows in populateStore /
   moveDataToModel and write them back in moveDataToStore. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are Lists read and written by column index. A short row is padded with nulls on write and
 * reads as null past its end. Writes, deletes and a non-empty clear fire the matching table
 * events. Editability and column class come from m_aColumns, and an out-of-range column counts as
 * not editable and of class Object. createDefaultRowValues adds the hidden columns to the
 * subclass's getColumnCount, and findRows matches null to null.
 */
public abstract class WsAbstractTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    public WsAbstractTableColumn[] m_aColumns;
    protected List m_lData = new ArrayList();
    protected int m_nRowInstances;
    private boolean m_bStorePopulated;

    public WsAbstractTableModel() {
        super();
    }

    public int getHiddenColumnCount() {
        return 0;
    }

    public void populateStore() throws MdException, RemoteException {
    }

    public void moveDataToModel() throws MdException, RemoteException {
    }

    public void moveDataToStore() throws MdException, RemoteException {
    }

    public boolean isStorePopulated() {
        return m_bStorePopulated;
    }

    public void setStorePopulated(boolean b) {
        m_bStorePopulated = b;
    }

    public WsAbstractTableColumn getColumn(int nColumn) {
        return m_aColumns == null || nColumn < 0 || nColumn >= m_aColumns.length ? null : m_aColumns[nColumn];
    }

    public String getColumnName(int nColumn) {
        WsAbstractTableColumn col = getColumn(nColumn);
        return col == null ? super.getColumnName(nColumn) : col.getName();
    }

    public Class<?> getColumnClass(int nColumn) {
        WsAbstractTableColumn col = getColumn(nColumn);
        return col == null ? Object.class : col.getColumnClass();
    }

    public int getRowCount() {
        return m_lData.size();
    }

    public List getRowValues(int nRow) {
        return (List) m_lData.get(nRow);
    }

    public Object getValueAt(int nRow, int nColumn) {
        List row = getRowValues(nRow);
        return nColumn < row.size() ? row.get(nColumn) : null;
    }

    public void setValueAt(Object value, int nRow, int nColumn) {
        List row = getRowValues(nRow);
        while (row.size() <= nColumn)
            row.add(null);
        row.set(nColumn, value);
        fireTableCellUpdated(nRow, nColumn);
    }

    public boolean isCellEditable(int nRow, int nColumn) {
        WsAbstractTableColumn col = getColumn(nColumn);
        return col != null && col.isEditable();
    }

    /** A row of each column's default value. */
    public List createDefaultRowValues() {
        int n = getColumnCount() + getHiddenColumnCount();
        List row = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            WsAbstractTableColumn col = getColumn(i);
            row.add(col == null ? null : col.createDefaultValue());
        }
        return row;
    }

    /** Model rows whose value in the given column equals the given value. */
    public int[] findRows(int nColumn, Object value) {
        List<Integer> found = new ArrayList<Integer>();
        for (int i = 0; i < getRowCount(); i++) {
            Object v = getValueAt(i, nColumn);
            if (value == null ? v == null : value.equals(v))
                found.add(i);
        }
        int[] a = new int[found.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = found.get(i);
        return a;
    }

    public void deleteRow(int nRow) {
        m_lData.remove(nRow);
        fireTableRowsDeleted(nRow, nRow);
    }

    public void clear() {
        int n = m_lData.size();
        m_lData.clear();
        if (n > 0)
            fireTableRowsDeleted(0, n - 1);
    }

    public void fireTableModelPopulated() {
        fireTableDataChanged();
    }

    /** Tool tip for a cell; none by default. */
    public String getToolTipAt(int nRow, int nColumn) {
        return null;
    }
}
