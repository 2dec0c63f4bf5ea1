/* Stand-in for the framework's view base: a view of one metadata object (id, type, name) that shows
   itself in an internal frame on the desktop. */
package com.ralnoro.workspace;

import javax.swing.JInternalFrame;

public abstract class WsBaseView
{
  protected String m_sID;
  protected String m_sType;
  protected String m_sName;

  protected WsBaseView(String sID, String sType, String sName)
  {
    m_sID = sID;
    m_sType = sType;
    m_sName = sName;
  }

  public String getID()
  {
    return m_sID;
  }

  public String getType()
  {
    return m_sType;
  }

  public String getName()
  {
    return m_sName;
  }

  /** Creates the frame if needed and shows it on the desktop. */
  public abstract void show();

  /** The frame the view shows in, or null before show(). */
  public abstract JInternalFrame getFrame();
}
