/* Stand-in for the framework's lock manager: an in-memory set of locked object ids (nothing is locked
   unless lock() is called in this JVM). */
package com.ralnoro.workspace;

import java.util.HashSet;
import java.util.Set;

public class WsLockManager
{
  private static final WsLockManager s_instance = new WsLockManager();

  private final Set<String> m_locked = new HashSet<String>();

  public static WsLockManager getInstance()
  {
    return s_instance;
  }

  public synchronized boolean isLocked(String sId)
  {
    return m_locked.contains(sId);
  }

  public synchronized void lock(String sId)
  {
    m_locked.add(sId);
  }

  public synchronized void unlock(String sId)
  {
    m_locked.remove(sId);
  }
}
