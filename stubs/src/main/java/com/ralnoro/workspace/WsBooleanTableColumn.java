/* Stand-in for the framework's boolean column: Boolean values shown and edited as check boxes
   (the table's defaults for Boolean). */
package com.ralnoro.workspace;

public class WsBooleanTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    private boolean m_bCheckboxSemantics;

    public WsBooleanTableColumn(int nId, String sName, int nWidth) {
        super(nId, sName, nWidth);
    }

    public void setUseCheckboxSemantics(boolean b) {
        m_bCheckboxSemantics = b;
    }

    public boolean isUsingCheckboxSemantics() {
        return m_bCheckboxSemantics;
    }

    public Class<?> getColumnClass() {
        return Boolean.class;
    }

    public Object createDefaultValue() {
        return Boolean.FALSE;
    }
}
