/* Stand-in for the framework's object view: loads the metadata object by id from the connected metadata
   store (MdFactory.getObject) and shows the subclass's main panel in the subclass's internal frame on the
   desktop; the frame size is kept in the preferences under getDefaultsName(). */
package com.ralnoro.workspace;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public abstract class WsAbstractNewOMAView extends WsBaseView
{
  private Object m_object;
  private WAStandardInternalFrame m_frame;

  protected WsAbstractNewOMAView(String sID, String sType, String sName)
  {
    super(sID, sType, sName);
  }

  /** The viewed metadata object, loaded once by id. */
  protected Object getObject()
  {
    if (m_object == null)
    {
      try
      {
        m_object = Workspace.getMdFactory().getObject(m_sID);
      }
      catch (Exception e)
      {
        Workspace.getDefaultLogger().error("Cannot load " + m_sType + " " + m_sID, e);
      }
    }
    return m_object;
  }

  protected abstract WAStandardInternalFrame createFrame();

  protected abstract WAPanel createMainPanel();

  protected abstract String getDefaultsName();

  protected abstract Icon getFrameIcon();

  protected abstract String getFrameTitle();

  public JInternalFrame getFrame()
  {
    return m_frame;
  }

  public void show()
  {
    if (m_frame == null)
    {
      m_frame = createFrame();
      Icon icon = getFrameIcon();
      if (icon != null)
        m_frame.setFrameIcon(icon);
      m_frame.setMainPanel((JComponent) createMainPanel());
      final WorkspaceFile prefs = Workspace.getWorkspace().getAppDefaultsFile();
      final String sKey = getDefaultsName();
      m_frame.pack();
      Dimension d = m_frame.getSize();
      m_frame.setSize(prefs.getPropertyInt(sKey + ".width", d.width), prefs.getPropertyInt(sKey + ".height", d.height));
      m_frame.addInternalFrameListener(new InternalFrameAdapter()
      {
        public void internalFrameClosed(InternalFrameEvent e)
        {
          prefs.setPropertyInt(sKey + ".width", m_frame.getWidth());
          prefs.setPropertyInt(sKey + ".height", m_frame.getHeight());
        }
      });
      Workspace.getWorkspace().getDesktopWindowHandle().addCascaded(m_frame);
    }
    m_frame.setVisible(true);
    Workspace.getWorkspace().getDesktopWindowHandle().activateFrame(m_frame);
  }
}
