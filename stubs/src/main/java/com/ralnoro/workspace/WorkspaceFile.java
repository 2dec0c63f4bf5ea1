/* Stand-in for the framework's preferences file: a java.util.Properties file at system property
   olapadmin.preferences (default ~/.olapadmin/preferences.properties); every set writes the file back. */
package com.ralnoro.workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class WorkspaceFile
{
  private final File m_file;
  private final Properties m_props = new Properties();

  public WorkspaceFile()
  {
    m_file = new File(System.getProperty("olapadmin.preferences",
        System.getProperty("user.home") + File.separator + ".olapadmin" + File.separator + "preferences.properties"));
    if (m_file.isFile())
    {
      try (InputStream in = new FileInputStream(m_file))
      {
        m_props.load(in);
      }
      catch (IOException e)
      {
        Workspace.getDefaultLogger().warn("Cannot read preferences " + m_file + ": " + e.getMessage());
      }
    }
  }

  /** The running workspace's preferences, or null when there is no workspace. */
  static WorkspaceFile ofWorkspace()
  {
    Workspace ws = Workspace.getWorkspace();
    return ws == null ? null : ws.getAppDefaultsFile();
  }

  public File getFile()
  {
    return m_file;
  }

  private synchronized void save()
  {
    try
    {
      File dir = m_file.getAbsoluteFile().getParentFile();
      if (dir != null)
        dir.mkdirs();
      try (OutputStream out = new FileOutputStream(m_file))
      {
        m_props.store(out, "olapadmin preferences");
      }
    }
    catch (IOException e)
    {
      Workspace.getDefaultLogger().warn("Cannot write preferences " + m_file + ": " + e.getMessage());
    }
  }

  /** An unset key reads as "" (callers test the length of what they get). */
  public String getPropertyString(String sKey)
  {
    return m_props.getProperty(sKey, "");
  }

  public String getPropertyString(String sKey, String sDefault)
  {
    return m_props.getProperty(sKey, sDefault);
  }

  public boolean getPropertyBoolean(String sKey, boolean bDefault)
  {
    String s = m_props.getProperty(sKey);
    return s == null ? bDefault : Boolean.parseBoolean(s.trim());
  }

  public int getPropertyInt(String sKey, int iDefault)
  {
    String s = m_props.getProperty(sKey);
    if (s == null)
      return iDefault;
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      return iDefault;
    }
  }

  public void setPropertyString(String sKey, String sValue)
  {
    if (sValue == null)
      m_props.remove(sKey);
    else
      m_props.setProperty(sKey, sValue);
    save();
  }

  public void setPropertyBoolean(String sKey, boolean bValue)
  {
    setPropertyString(sKey, String.valueOf(bValue));
  }

  public void setPropertyInt(String sKey, int iValue)
  {
    setPropertyString(sKey, String.valueOf(iValue));
  }
}
