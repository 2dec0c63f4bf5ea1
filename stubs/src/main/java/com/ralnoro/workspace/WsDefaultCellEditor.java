/* Stand-in for the framework's cell editor: javax.swing.DefaultCellEditor (setClicksToStart sets
   the click count that starts editing; notify(table, row, col) runs before each edit). */
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class WsDefaultCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    public WsDefaultCellEditor(JTextField txt) {
        super(txt);
    }

    public WsDefaultCellEditor(JComboBox combo) {
        super(combo);
    }

    public WsDefaultCellEditor(JCheckBox ckb) {
        super(ckb);
    }

    public void setClicksToStart(int n) {
        setClickCountToStart(n);
    }

    /** Hook run each time editing starts on a cell, before the cell's value is put in. */
    public void notify(JTable table, int row, int col) {
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean sel, int row, int col) {
        notify(table, row, col);
        return super.getTableCellEditorComponent(table, value, sel, row, col);
    }
}
