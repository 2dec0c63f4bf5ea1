/* Stand-in for the framework's string bundle: reads <package of the class>/Resource.properties from the
   class path; a missing key throws MissingResourceException; images are blank placeholders (no art ships). */
package com.ralnoro.workspace;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;

public class WAdminResource
{
  private static final Map<String, WAdminResource> s_bundles = new HashMap<String, WAdminResource>();

  private final Properties m_props = new Properties();
  private final String m_sPath;

  public WAdminResource(Class cls)
  {
    String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
    m_sPath = (pkg.length() == 0 ? "" : pkg.replace('.', '/') + "/") + "Resource.properties";
    ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : ClassLoader.getSystemClassLoader();
    InputStream in = loader.getResourceAsStream(m_sPath);
    if (in != null)
    {
      try
      {
        m_props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      }
      catch (IOException e)
      {
        throw new MissingResourceException(e.getMessage(), m_sPath, "");
      }
      finally
      {
        try { in.close(); } catch (IOException e) { }
      }
    }
  }

  public static synchronized WAdminResource getBundle(Class cls)
  {
    String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
    WAdminResource res = s_bundles.get(pkg);
    if (res == null)
    {
      res = new WAdminResource(cls);
      s_bundles.put(pkg, res);
    }
    return res;
  }

  public String getString(String sKey)
  {
    String s = m_props.getProperty(sKey);
    if (s == null)
      throw new MissingResourceException("Missing key " + sKey + " in " + m_sPath, m_sPath, sKey);
    return s;
  }

  /** True when the bundle holds the key (used for optional keys such as tool tips). */
  boolean hasKey(String sKey)
  {
    return m_props.getProperty(sKey) != null;
  }

  public String formatString(String sKey, Object arg1)
  {
    return MessageFormat.format(getString(sKey), new Object[] { arg1 });
  }

  public String formatString(String sKey, Object arg1, Object arg2)
  {
    return MessageFormat.format(getString(sKey), new Object[] { arg1, arg2 });
  }

  public String formatString(String sKey, Object arg1, Object arg2, Object arg3)
  {
    return MessageFormat.format(getString(sKey),
        new Object[] { arg1, arg2, arg3 });
  }

  public String formatString(String sKey, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    return MessageFormat.format(getString(sKey),
        new Object[] { arg1, arg2, arg3, arg4 });
  }

  public ImageIcon getImageIcon(String sKey)
  {
    return blankIcon(16, 16);
  }

  static ImageIcon blankIcon(int w, int h)
  {
    return new ImageIcon(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
  }
}
