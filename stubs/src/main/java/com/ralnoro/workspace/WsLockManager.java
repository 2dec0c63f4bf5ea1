/* Stand-in for the framework's lock manager: there is no lock server, so no object is ever locked. */
package com.ralnoro.workspace;

public class WsLockManager
{
  private static final WsLockManager s_instance = new WsLockManager();

  public static WsLockManager getInstance()
  {
    return s_instance;
  }

  public boolean isLocked(String sId)
  {
    return false;
  }
}
