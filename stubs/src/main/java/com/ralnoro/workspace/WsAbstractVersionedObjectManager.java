/* Stand-in for the framework's versioned-object registry: per public type the minimum supported and the
   current usage version, as registered by the application. An unregistered type is always supported. */
package com.ralnoro.workspace;

import com.ralnoro.util.UsageVersion;

import java.util.HashMap;
import java.util.Map;

public class WsAbstractVersionedObjectManager
{
  private static WsAbstractVersionedObjectManager s_instance;

  private final Map<String, UsageVersion[]> m_versions = new HashMap<String, UsageVersion[]>();

  public static WsAbstractVersionedObjectManager getInstance()
  {
    return s_instance;
  }

  public static void setInstance(WsAbstractVersionedObjectManager manager)
  {
    s_instance = manager;
  }

  /** True when an object of the type at the given version is old: below the minimum supported version. */
  public static boolean isUpgradeable(String sType, UsageVersion version)
  {
    if (s_instance == null || version == null || !s_instance.isRegistered(sType))
      return false;
    return version.compareMajorMinor(s_instance.getMinimumSupportedVersion(sType)) < 0;
  }

  public synchronized void registerVersion(String sType, UsageVersion min, UsageVersion current)
  {
    m_versions.put(sType, new UsageVersion[] { min, current });
  }

  public synchronized boolean isRegistered(String sType)
  {
    return m_versions.containsKey(sType);
  }

  public synchronized UsageVersion getMinimumSupportedVersion(String sType)
  {
    UsageVersion[] v = m_versions.get(sType);
    return v == null ? null : v[0];
  }

  public synchronized UsageVersion getCurrentVersion(String sType)
  {
    UsageVersion[] v = m_versions.get(sType);
    return v == null ? null : v[1];
  }

  public synchronized boolean isVersionSupported(String sType, UsageVersion version)
  {
    UsageVersion min = getMinimumSupportedVersion(sType);
    return min == null || version == null || version.compareMajorMinor(min) >= 0;
  }
}
