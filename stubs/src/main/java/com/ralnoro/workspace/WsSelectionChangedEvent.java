/* Stand-in for the framework's selection event: an EventObject whose source is the WsSelectionProvider. */
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsSelectionChangedEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  public WsSelectionChangedEvent(WsSelectionProvider source)
  {
    super(source);
  }
}
