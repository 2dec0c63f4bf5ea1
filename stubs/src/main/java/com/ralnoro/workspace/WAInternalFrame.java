/* Stand-in for the framework's internal frame base: a JInternalFrame that carries the preferences file
   (m_appDefaults) for subclasses that keep their size there. */
package com.ralnoro.workspace;

import javax.swing.JInternalFrame;

public class WAInternalFrame extends JInternalFrame
{
  private static final long serialVersionUID = 1L;

  protected WorkspaceFile m_appDefaults;

  public WAInternalFrame(String sTitle, boolean bResizable, boolean bClosable, boolean bMaximizable, boolean bIconifiable)
  {
    super(sTitle, bResizable, bClosable, bMaximizable, bIconifiable);
    m_appDefaults = Workspace.getWorkspace() != null ? Workspace.getWorkspace().getAppDefaultsFile() : new WorkspaceFile();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }
}
