/* Stand-in for the framework's decoratable icon: paints an icon with an optional smaller decoration in
   its south-east corner. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class WsDecoratableIcon implements Icon
{
  private final Icon m_icon;
  private Icon m_seDecoration;

  public WsDecoratableIcon(Icon icon)
  {
    m_icon = icon;
  }

  public void setSEDecoration(Icon decoration)
  {
    m_seDecoration = decoration;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (m_icon != null)
      m_icon.paintIcon(c, g, x, y);
    if (m_seDecoration != null)
      m_seDecoration.paintIcon(c, g, x + getIconWidth() - m_seDecoration.getIconWidth(),
          y + getIconHeight() - m_seDecoration.getIconHeight());
  }

  public int getIconWidth()
  {
    return m_icon == null ? 16 : m_icon.getIconWidth();
  }

  public int getIconHeight()
  {
    return m_icon == null ? 16 : m_icon.getIconHeight();
  }
}
