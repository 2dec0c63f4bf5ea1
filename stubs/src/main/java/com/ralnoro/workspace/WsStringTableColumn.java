/* Stand-in for the framework's text column: edited in a text field limited to the given length,
   or in a combo box of the given values; new rows get the default value (or ""). */
package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;

public class WsStringTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    private int m_nMaxLength = -1;
    private String[] m_aValues;
    private String m_sDefault = "";

    public WsStringTableColumn(int nId, String sName, int nWidth) {
        super(nId, sName, nWidth);
    }

    public WsStringTableColumn(int nId, String sName, int nWidth, int nMaxLength) {
        super(nId, sName, nWidth);
        m_nMaxLength = nMaxLength;
    }

    public WsStringTableColumn(int nId, String sName, int nWidth, String[] aValues) {
        super(nId, sName, nWidth);
        m_aValues = aValues;
    }

    public WsStringTableColumn(int nId, String sName, int nWidth, int nMaxLength, String sDefault) {
        this(nId, sName, nWidth, nMaxLength);
        m_sDefault = sDefault;
    }

    public Class<?> getColumnClass() {
        return String.class;
    }

    public Object createDefaultValue() {
        return m_sDefault;
    }

    public TableCellEditor createCellEditor() {
        if (m_aValues != null)
            return new WsDefaultCellEditor(new WAComboBox(m_aValues));
        WATextField txt = new WATextField();
        if (m_nMaxLength > 0)
            txt.setMaxCharacters(m_nMaxLength);
        return new WsDefaultCellEditor(txt);
    }
}
