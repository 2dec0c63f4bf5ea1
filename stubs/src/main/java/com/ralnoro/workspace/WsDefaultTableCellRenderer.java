/* Stand-in for the framework's cell renderer: javax.swing.table.DefaultTableCellRenderer. */
package com.ralnoro.workspace;

import javax.swing.table.DefaultTableCellRenderer;

public class WsDefaultTableCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public WsDefaultTableCellRenderer() {
        super();
    }
}
