/* Stand-in for the framework's selection listener interface. */
package com.ralnoro.workspace;

import java.util.EventListener;

public interface WsSelectionChangedListener extends EventListener
{
  void selectionChanged(WsSelectionChangedEvent ev);
}
