/* Stand-in helper (no such type is named by the project): what a dual selector needs from each
   side - the component shown, its selected and all items, and adding/removing items. The
   framework's JPanelDualSelectorAdapter and the adapters here implement it. */
package com.ralnoro.swing.visuals.dualselector;

import java.util.List;
import javax.swing.JComponent;

public interface DualSelectorAdapter {
    JComponent getComponent();
    List getSelectedItems();
    List getAllItems();
    void addItems(List items);
    void removeItems(List items);
    void clearSelection();
}
