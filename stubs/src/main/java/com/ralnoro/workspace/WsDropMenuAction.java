/* Stand-in for the framework's drop-menu action: a tool-bar action that shows a popup menu under the
   button that fired it. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

public abstract class WsDropMenuAction extends WsAbstractAction
{
  private static final long serialVersionUID = 1L;

  private JPopupMenu m_mnuDrop;

  public WsDropMenuAction(WAdminResource bundle, String sResourceKey)
  {
    super(bundle, sResourceKey, 2);
  }

  public void setDropMenu(JPopupMenu menu)
  {
    m_mnuDrop = menu;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (m_mnuDrop != null && e != null && e.getSource() instanceof Component)
    {
      Component c = (Component) e.getSource();
      m_mnuDrop.show(c, 0, c.getHeight());
    }
  }
}
