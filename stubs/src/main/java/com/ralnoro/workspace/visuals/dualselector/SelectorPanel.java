/* Stand-in for the framework's interface of a panel that serves as the source side of a dual
   selector (e.g. a tabbed panel of trees). */
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.workspace.WsSelectionChangedListener;

import java.util.List;

public interface SelectorPanel {
    void addSelectionChangedListener(WsSelectionChangedListener lsnr);
    void removeSelectionChangedListener(WsSelectionChangedListener lsnr);
    void clearSelection();
    List getSelectedItems();
    List getAllItems();
    void addItems(List items);
    void removeItems(List items);
    boolean containsItem(Object item);
}
