/* Stand-in for the framework's window helper. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Window;

public class WorkspaceUtil
{
  /** Centres the window over another component (over the screen when that is null or hidden). */
  public static void centerOver(Window window, Component over)
  {
    window.setLocationRelativeTo(over != null && over.isShowing() ? over : null);
  }
}
