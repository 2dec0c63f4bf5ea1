/* Stand-in for the framework's icon factory: the application's singleton that hands out icons for public
   types and actions. No art ships, so every icon is a blank 16x16 placeholder, one per name. */
package com.ralnoro.workspace;

import com.ralnoro.services.information.ServerInterface;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public abstract class WsAbstractIconFactory
{
  private static WsAbstractIconFactory s_instance;

  private ServerInterface m_server;
  private final Map<String, ImageIcon> m_icons = new HashMap<String, ImageIcon>();

  public WsAbstractIconFactory()
  {
  }

  public WsAbstractIconFactory(ServerInterface server)
  {
    m_server = server;
  }

  public static WsAbstractIconFactory getInstance()
  {
    return s_instance;
  }

  public static void setInstance(WsAbstractIconFactory factory)
  {
    s_instance = factory;
  }

  public void setServer(ServerInterface server)
  {
    m_server = server;
  }

  public ServerInterface getServer()
  {
    return m_server;
  }

  public synchronized ImageIcon getIconForPublicType(String sType)
  {
    return icon("type:" + sType);
  }

  public synchronized ImageIcon getIconForAction(String sActionKey)
  {
    return icon("action:" + sActionKey);
  }

  private ImageIcon icon(String sName)
  {
    ImageIcon icon = m_icons.get(sName);
    if (icon == null)
    {
      icon = WAdminResource.blankIcon(16, 16);
      icon.setDescription(sName);
      m_icons.put(sName, icon);
    }
    return icon;
  }
}
