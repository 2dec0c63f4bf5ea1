/* Stand-in for the framework's application framework manager: the singleton through which jobs find
   objects in the folder tree, pass the selection provider on and save or restore the window layout.
   The first one constructed becomes the instance unless setInstance is called. */
package com.ralnoro.workspace;

import com.ralnoro.workspace.models.SimpleObject;

public abstract class WsAbstractApplicationFrameworkManager
{
  private static WsAbstractApplicationFrameworkManager s_instance;

  protected WsAbstractApplicationFrameworkManager()
  {
    if (s_instance == null)
      s_instance = this;
  }

  public static WsAbstractApplicationFrameworkManager getInstance()
  {
    return s_instance;
  }

  public static void setInstance(WsAbstractApplicationFrameworkManager manager)
  {
    s_instance = manager;
  }

  public abstract void findInFolders(SimpleObject obj);

  public abstract void findInFolders(SimpleObject[] aObjects);

  public abstract void restoreLayout();

  public abstract void saveLayout();

  public abstract void setSelectionProvider(WsSelectionProvider provider);

  public abstract void setVisible(String sKey, boolean bVisible);
}
