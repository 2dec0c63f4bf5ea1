/* Stand-in for the framework's view factory. Static showView/showNewView open a view class for one
   object through its static createInstance(String id, String type, String name) (the user data is not
   passed on: no view takes it); a WsBaseView is shown on the desktop, an internal frame is
   added to it, a window is made visible. showView reuses an open view of the same class and id. The
   instance (the application's subclass, see setInstance) keeps the property-view class per public type. */
package com.ralnoro.workspace;

import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JInternalFrame;

public class WsViewFactory
{
  private static WsViewFactory s_instance;
  private static final Map<String, Object> s_openViews = new HashMap<String, Object>();

  private final Map<String, Class> m_viewClasses = new HashMap<String, Class>();

  public static WsViewFactory getInstance()
  {
    if (s_instance == null)
      s_instance = new WsViewFactory();
    return s_instance;
  }

  public static void setInstance(WsViewFactory factory)
  {
    s_instance = factory;
  }

  /** Registers the property view (a WorkspaceOMAView) for a public type. */
  public void registerView(String sPublicType, Class viewClass)
  {
    m_viewClasses.put(sPublicType, viewClass);
  }

  public Class getViewClass(String sPublicType)
  {
    return m_viewClasses.get(sPublicType);
  }

  public boolean isOpenViewSupported(SimpleObject object)
  {
    return object != null && getViewClass(object.getPublicType()) != null;
  }

  public static void showView(String sName, String sType, String sID, Class viewClass)
  {
    showView(sName, sType, sID, viewClass, null);
  }

  public static void showView(String sName, String sType, String sID, Class viewClass, HashMap userData)
  {
    String sKey = viewClass.getName() + "|" + sID;
    Object view = s_openViews.get(sKey);
    if (view != null && isOpen(view))
    {
      display(view);
      return;
    }
    view = create(viewClass, sID, sType, sName);
    s_openViews.put(sKey, view);
    display(view);
  }

  public static void showNewView(String sID, String sType, String sName, Class viewClass)
  {
    Object view = create(viewClass, sID, sType, sName);
    s_openViews.put(viewClass.getName() + "|" + sID, view);
    display(view);
  }

  private static boolean isOpen(Object view)
  {
    if (view instanceof WsBaseView)
    {
      JInternalFrame frm = ((WsBaseView) view).getFrame();
      return frm != null && !frm.isClosed();
    }
    if (view instanceof JInternalFrame)
      return !((JInternalFrame) view).isClosed();
    if (view instanceof Window)
      return ((Window) view).isDisplayable();
    return false;
  }

  private static Object create(Class cls, String sID, String sType, String sName)
  {
    try
    {
      for (Method m : cls.getDeclaredMethods())
      {
        if (m.getName().equals("createInstance") && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 3)
        {
          m.setAccessible(true);
          return m.invoke(null, sID, sType, sName);
        }
      }
    }
    catch (InvocationTargetException e)
    {
      throw new IllegalStateException("Cannot open view " + cls.getName(), e.getCause());
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot open view " + cls.getName(), e);
    }
    throw new IllegalArgumentException(cls.getName() + " has no static createInstance(String,String,String)");
  }

  private static void display(Object view)
  {
    if (view instanceof WsBaseView)
    {
      ((WsBaseView) view).show();
    }
    else if (view instanceof JInternalFrame)
    {
      JInternalFrame frm = (JInternalFrame) view;
      CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
      if (frm.getParent() == null)
        desktop.addCascaded(frm);
      frm.setVisible(true);
      desktop.activateFrame(frm);
    }
    else if (view instanceof Window)
    {
      ((Window) view).setVisible(true);
    }
  }
}
