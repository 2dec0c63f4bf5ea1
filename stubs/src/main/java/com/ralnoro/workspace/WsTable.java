/* Stand-in for the framework's table: a JTable whose columns are the shown columns of a
   WsAbstractTableModel, with row sorting, editable / non-editable cell backgrounds, selection
   helpers and row moves; its header holds leading columns (HoldInterface). The popup-menu, hiding,
   holding and row-reorder switches, the popup listener and the row header's settings are accepted
   and have no effect (no row header is drawn). */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class WsTable extends JTable {
    private static final long serialVersionUID = 1L;

    private boolean m_bEditable = true;
    private Color m_clrEditable;
    private Color m_clrNonEditable;
    private boolean m_bKeepSorted = true;
    private final RowHeader m_rowHeader = new RowHeader();

    public WsTable(TableModel model) {
        super(model);
        setSurrendersFocusOnKeystroke(true);
    }

    /** Uses the model's shown columns (those below getColumnCount()) when it has them. */
    public void createDefaultColumnsFromModel() {
        TableModel model = getModel();
        if (!(model instanceof WsAbstractTableModel) || ((WsAbstractTableModel) model).m_aColumns == null) {
            super.createDefaultColumnsFromModel();
            return;
        }
        WsAbstractTableModel wsModel = (WsAbstractTableModel) model;
        TableColumnModel cm = getColumnModel();
        while (cm.getColumnCount() > 0)
            cm.removeColumn(cm.getColumn(0));
        for (int i = 0; i < wsModel.getColumnCount() && i < wsModel.m_aColumns.length; i++) {
            WsAbstractTableColumn col = wsModel.m_aColumns[i];
            if (col == null)
                continue;
            col.setModelIndex(i);
            addColumn(col);
        }
    }

    public boolean isCellEditable(int row, int column) {
        return m_bEditable && super.isCellEditable(row, column);
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component cmp = super.prepareRenderer(renderer, row, column);
        if (!isCellSelected(row, column)) {
            Color clr = isCellEditable(row, column) ? m_clrEditable : m_clrNonEditable;
            cmp.setBackground(clr != null ? clr : getBackground());
        }
        return cmp;
    }

    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int col = columnAtPoint(e.getPoint());
        if (row >= 0 && col >= 0 && getModel() instanceof WsAbstractTableModel) {
            String tip = ((WsAbstractTableModel) getModel()).getToolTipAt(convertRowIndexToModel(row),
                    convertColumnIndexToModel(col));
            if (tip != null)
                return tip;
        }
        return super.getToolTipText(e);
    }

    public void sizeColumnsToFit() {
        sizeColumnsToFit(-1);
    }

    public void setEditable(boolean b) {
        m_bEditable = b;
    }

    public boolean isEditable() {
        return m_bEditable;
    }

    public void setEditableCellBackground(Color clr) {
        m_clrEditable = clr;
    }

    public void setNonEditableCellBackground(Color clr) {
        m_clrNonEditable = clr;
    }

    // sorting

    public void setSortingEnabled(boolean b) {
        if (b) {
            TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(getModel());
            sorter.setSortsOnUpdates(m_bKeepSorted);
            if (getModel() instanceof WsAbstractTableModel) {
                WsAbstractTableModel model = (WsAbstractTableModel) getModel();
                for (int i = 0; i < model.getColumnCount(); i++) {
                    WsAbstractTableColumn col = model.getColumn(i);
                    if (col != null && col.getComparator() != null)
                        sorter.setComparator(i, (Comparator<?>) col.getComparator());
                }
            }
            setRowSorter(sorter);
        } else
            setRowSorter(null);
    }

    public void setKeepSortedEnabled(boolean b) {
        m_bKeepSorted = b;
        if (getRowSorter() instanceof TableRowSorter)
            ((TableRowSorter<?>) getRowSorter()).setSortsOnUpdates(b);
    }

    public void sort(int nColumn) {
        if (getRowSorter() == null)
            setSortingEnabled(true);
        getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(nColumn, SortOrder.ASCENDING)));
    }

    public void clearSortMemory() {
        if (getRowSorter() != null)
            getRowSorter().setSortKeys(null);
    }

    // selection and row helpers

    public void selectCell(int row, int column) {
        changeSelection(row, column, false, false);
    }

    public void selectRow(int row) {
        setRowSelectionInterval(row, row);
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    public void selectRows(int[] rows) {
        clearSelection();
        for (int row : rows)
            addRowSelectionInterval(row, row);
    }

    public void selectRows(int from, int to) {
        setRowSelectionInterval(from, to);
    }

    public void removeRowFromSelection(int row) {
        removeRowSelectionInterval(row, row);
    }

    public int[] getSelectedRowsFromSelectedCells() {
        return getSelectedRows();
    }

    public int[] convertRowIndexesToModel(int[] rows) {
        int[] a = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
            a[i] = convertRowIndexToModel(rows[i]);
        return a;
    }

    public int[] convertRowIndexesToView(int[] rows) {
        int[] a = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
            a[i] = convertRowIndexToView(rows[i]);
        return a;
    }

    /** Moves a (view) row of a WsAbstractTableModel to another position and selects it there. */
    public void moveRow(int from, int to) {
        if (!(getModel() instanceof WsAbstractTableModel))
            return;
        WsAbstractTableModel model = (WsAbstractTableModel) getModel();
        int nFrom = convertRowIndexToModel(from);
        int nTo = convertRowIndexToModel(to);
        Object row = model.m_lData.remove(nFrom);
        model.m_lData.add(nTo, row);
        model.fireTableDataChanged();
        int view = convertRowIndexToView(nTo);
        setRowSelectionInterval(view, view);
    }

    // headers

    /** The header holds leading columns in place, as the table view's header does. */
    protected JTableHeader createDefaultTableHeader() {
        return new com.ralnoro.swing.visuals.tableview.TableView.HoldHeader(columnModel);
    }

    public JTableHeader getColumnHeader() {
        return getTableHeader();
    }

    public RowHeader getRowHeader() {
        return m_rowHeader;
    }

    /** The rows' model as the callers see it: this table (its selection model is the rows'). */
    public JTable getRowModel() {
        return this;
    }

    public void setColumnsReorderable(boolean b) {
        getTableHeader().setReorderingAllowed(b);
    }

    public void setRowsReorderable(boolean b) {
    }

    public void setColumnAutoResizeMode(int mode) {
        setAutoResizeMode(mode);
    }

    public void setRowHeaderVisible(boolean b) {
    }

    public void setTablePopupMenuRequestListener(Object listener) {
    }

    public void setColumnHeaderPopupMenuEnabled(boolean b) {
    }

    public void setRowHeaderPopupMenuEnabled(boolean b) {
    }

    public void setOriginPopupMenuEnabled(boolean b) {
    }

    public void setPopupMenuEnabled(boolean b) {
    }

    public void setTablePopupMenuEnabled(boolean b) {
    }

    public void setViewportPopupMenuEnabled(boolean b) {
    }

    public void setColumnHidingEnabled(boolean b) {
    }

    public void setColumnHoldingEnabled(boolean b) {
    }

    public void setRowHoldingEnabled(boolean b) {
    }

    /** The row header's settings (no row header is drawn). */
    public static class RowHeader {
        public void setWidth(int n) {
        }

        public void setReorderingAllowed(boolean b) {
        }
    }
}
