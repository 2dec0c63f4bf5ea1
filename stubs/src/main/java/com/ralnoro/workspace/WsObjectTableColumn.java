/* Stand-in for the framework's object column: a (usually hidden) column that holds any object. */
package com.ralnoro.workspace;

public class WsObjectTableColumn extends WsAbstractTableColumn {
    private static final long serialVersionUID = 1L;

    public WsObjectTableColumn() {
        super();
        setEditable(false);
    }
}
