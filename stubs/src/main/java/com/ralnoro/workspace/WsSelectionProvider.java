/* Stand-in for the framework's selection provider (trees and tables that own a selection implement it). */
package com.ralnoro.workspace;

public interface WsSelectionProvider
{
  Object[] getSelectedObjects();

  void addSelectionChangedListener(WsSelectionChangedListener listener);

  void removeSelectionChangedListener(WsSelectionChangedListener listener);
}
