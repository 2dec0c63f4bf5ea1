/* Stand-in for the framework's dialog-editor callback: shows a dialog for a cell and returns the
   new text, or null when the dialog was cancelled. */
package com.ralnoro.workspace;

import javax.swing.JTable;

public interface WsDialogTableCellEditorInterface {
    String showDialog(JTable table, int row, int col, String sValue);
}
