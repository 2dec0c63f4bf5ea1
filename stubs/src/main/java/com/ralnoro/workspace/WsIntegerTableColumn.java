/* Stand-in for the framework's integer column: edited in a digits-only field and stored as
   Integer; the missing value shows as an empty cell and an empty edit stores it. */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class WsIntegerTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    private boolean m_bAllowNegative;
    private int m_nMinimum = Integer.MIN_VALUE;
    private Integer m_missing;

    public WsIntegerTableColumn(int nId, String sName, int nWidth) {
        super(nId, sName, nWidth);
    }

    public void setAllowNegative(boolean b) {
        m_bAllowNegative = b;
    }

    public void setMinimumValue(int n) {
        m_nMinimum = n;
    }

    public void setMissingValue(Integer missing) {
        m_missing = missing;
    }

    public Class<?> getColumnClass() {
        return Integer.class;
    }

    public Object createDefaultValue() {
        return m_missing;
    }

    public TableCellEditor createCellEditor() {
        final WAIntTextField txt = new WAIntTextField(m_bAllowNegative);
        txt.setHorizontalAlignment(SwingConstants.RIGHT);
        return new WsDefaultCellEditor(txt) {
            private static final long serialVersionUID = 1L;

            public Component getTableCellEditorComponent(JTable table, Object value, boolean sel, int row, int col) {
                Component cmp = super.getTableCellEditorComponent(table, value, sel, row, col);
                txt.setText(value == null || value.equals(m_missing) ? "" : value.toString());
                return cmp;
            }

            public Object getCellEditorValue() {
                if (txt.getText().trim().isEmpty())
                    return m_missing;
                return Integer.valueOf(Math.max(m_nMinimum, txt.getValue()));
            }
        };
    }

    public TableCellRenderer createCellRenderer() {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            protected void setValue(Object value) {
                setText(value == null || value.equals(m_missing) ? "" : value.toString());
            }
        };
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        return renderer;
    }
}
