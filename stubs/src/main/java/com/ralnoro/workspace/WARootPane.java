/* Stand-in for the framework's root pane: a JRootPane whose "real" default button is the one Enter
   presses (dialog bases install it through createRootPane). */
package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JRootPane;

public class WARootPane extends JRootPane
{
  private static final long serialVersionUID = 1L;

  public void setRealDefaultButton(JButton button)
  {
    setDefaultButton(button);
  }
}
