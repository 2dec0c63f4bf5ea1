/* Stand-in for the framework's dialog cell editor: a text field with a "..." button that opens
   the given dialog for the cell and puts the text it returns into the field. */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class WsDialogTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 1L;

    private final JPanel m_pnl = new JPanel(new BorderLayout());
    private final JTextField m_txt = new JTextField();
    private final JButton m_btn = new JButton("...");
    private WsDialogTableCellEditorInterface m_dialog;
    private int m_nClicksToStart = 2;
    private boolean m_bStopOnClose;
    private JTable m_table;
    private int m_nRow;
    private int m_nCol;

    public WsDialogTableCellEditor() {
        m_txt.setBorder(null);
        m_btn.setMargin(new Insets(0, 2, 0, 2));
        m_pnl.add(m_txt, BorderLayout.CENTER);
        m_pnl.add(m_btn, BorderLayout.EAST);
        m_btn.addActionListener(e -> openDialog());
        m_txt.addActionListener(e -> stopCellEditing());
    }

    public void setDialog(WsDialogTableCellEditorInterface dialog) {
        m_dialog = dialog;
    }

    public void setClicksToStart(int n) {
        m_nClicksToStart = n;
    }

    public void setStopEditingOnDialogClose(boolean b) {
        m_bStopOnClose = b;
    }

    public void setTextEditable(boolean b) {
        m_txt.setEditable(b);
    }

    private void openDialog() {
        if (m_dialog == null)
            return;
        String s = m_dialog.showDialog(m_table, m_nRow, m_nCol, m_txt.getText());
        if (s != null)
            m_txt.setText(s);
        if (m_bStopOnClose) {
            if (s != null)
                stopCellEditing();
            else
                cancelCellEditing();
        }
    }

    public boolean isCellEditable(EventObject e) {
        if (e instanceof java.awt.event.MouseEvent)
            return ((java.awt.event.MouseEvent) e).getClickCount() >= m_nClicksToStart;
        return true;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean sel, int row, int col) {
        m_table = table;
        m_nRow = row;
        m_nCol = col;
        m_txt.setText(value == null ? "" : value.toString());
        return m_pnl;
    }

    public Object getCellEditorValue() {
        return m_txt.getText();
    }
}
