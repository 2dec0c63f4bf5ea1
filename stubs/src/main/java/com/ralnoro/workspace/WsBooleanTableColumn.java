/* Stand-in for the framework's boolean column: Boolean values shown and edited as check boxes
   (the table's defaults for Boolean). */
package com.ralnoro.workspace;

public class WsBooleanTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    public WsBooleanTableColumn(int nId, String sName, int nWidth) {
        super(nId, sName, nWidth);
    }

    /** Always check boxes; the setting has no effect. */
    public void setUseCheckboxSemantics(boolean b) {
    }

    public Class<?> getColumnClass() {
        return Boolean.class;
    }

    public Object createDefaultValue() {
        return Boolean.FALSE;
    }
}
