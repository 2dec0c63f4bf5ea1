/* Stand-in for the framework's icon column: shows Icon values in a label; new rows get a blank
   16x16 icon. */
package com.ralnoro.workspace;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class WsIconTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    public WsIconTableColumn(int nId, String sName, int nWidth) {
        super(nId, sName, nWidth);
        setEditable(false);
    }

    public Class<?> getColumnClass() {
        return Icon.class;
    }

    public Object createDefaultValue() {
        return WAdminResource.blankIcon(16, 16);
    }

    public TableCellRenderer createCellRenderer() {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            protected void setValue(Object value) {
                setIcon(value instanceof Icon ? (Icon) value : null);
                setText(value instanceof Icon || value == null ? "" : value.toString());
            }
        };
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        return renderer;
    }
}
