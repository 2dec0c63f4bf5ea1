/* Stand-in for the framework's column-header renderer: a DefaultTableCellRenderer drawn with the
   look-and-feel's header colours and border, text centred. */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class WsDefaultTableColumnHeaderRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public WsDefaultTableColumnHeaderRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBackground(UIManager.getColor("TableHeader.background"));
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setFont(UIManager.getFont("TableHeader.font"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
