/* Stand-in for the framework's popup-request listener interface. */
package com.ralnoro.workspace;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface WsPopupMenuRequestListener extends EventListener
{
  void popupMenuRequested(MouseEvent e);
}
