/* Stand-in for the framework's populate-on-demand column: a combo-box column whose choices are
   filled by populate(table, row, col) each time a cell editor opens. */
package com.ralnoro.workspace;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Keeps a default value and an editable flag for a String combo-box column. createCellEditor
 * builds a one-click PopulateOnDemandEditor whose notify runs the base notify first, then
 * populate, which is empty here. setPossibleValues replaces the combo's items only when the
 * column's editor is of that kind.
 */
public abstract class WsAbstractPopulateOnDemandTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    private String m_sDefault;
    private boolean m_bEditorEditable;

    public WsAbstractPopulateOnDemandTableColumn(int nId, String sName, int nWidth) {
        super(nId, sName, nWidth);
    }

    public WsAbstractPopulateOnDemandTableColumn(int nId, String sName, int nWidth, String sDefault) {
        super(nId, sName, nWidth);
        m_sDefault = sDefault;
    }

    public Class<?> getColumnClass() {
        return String.class;
    }

    public void setDefaultValue(String sDefault) {
        m_sDefault = sDefault;
    }

    public Object createDefaultValue() {
        return m_sDefault;
    }

    public void setEditorEditable(boolean b) {
        m_bEditorEditable = b;
        if (m_edtCell instanceof PopulateOnDemandEditor)
            ((JComboBox) ((PopulateOnDemandEditor) m_edtCell).getComponent()).setEditable(b);
    }

    /** Fills the editor's choices for the cell about to be edited. */
    protected void populate(JTable table, int row, int col) {
    }

    public void setPossibleValues(String[] aValues) {
        TableCellEditor editor = getCellEditor();
        if (editor instanceof PopulateOnDemandEditor) {
            JComboBox combo = (JComboBox) ((PopulateOnDemandEditor) editor).getComponent();
            combo.removeAllItems();
            for (String s : aValues)
                combo.addItem(s);
        }
    }

    public TableCellEditor createCellEditor() {
        WAComboBox combo = new WAComboBox();
        combo.setEditable(m_bEditorEditable);
        PopulateOnDemandEditor editor = new PopulateOnDemandEditor(this, combo);
        editor.setClicksToStart(1);
        return editor;
    }

    /** Combo-box editor that asks its column to populate the choices before each edit. */
    public static class PopulateOnDemandEditor extends WsDefaultCellEditor {
        private static final long serialVersionUID = 1L;

        private final WsAbstractPopulateOnDemandTableColumn m_column;

        public PopulateOnDemandEditor(WsAbstractPopulateOnDemandTableColumn column, JComboBox combo) {
            super(combo);
            m_column = column;
        }

        public void notify(JTable table, int row, int col) {
            super.notify(table, row, col);
            m_column.populate(table, row, col);
        }
    }
}
