/* Stand-in for the framework's view factory. Static showView/showNewView open a view class for one
   object: the class provides a static createInstance(String id, String type, String name[, HashMap
   userData]) or a constructor of that form; a WsBaseView is shown on the desktop, an internal frame is
   added to it, a window is made visible. showView reuses an open view of the same class and id. The
   instance (the application's subclass, see setInstance) keeps the property-view class per public type. */
package com.ralnoro.workspace;

import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Window;
import java.lang.reflect.Constructor;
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

  /** A new instance of the property view registered for the object's public type, or null. */
  public WorkspaceOMAView createView(SimpleObject object)
  {
    Class cls = object == null ? null : getViewClass(object.getPublicType());
    if (cls == null)
      return null;
    try
    {
      return (WorkspaceOMAView) cls.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot create view " + cls.getName(), e);
    }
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
    view = create(viewClass, sID, sType, sName, userData);
    s_openViews.put(sKey, view);
    display(view);
  }

  public static void showNewView(String sID, String sType, String sName, Class viewClass)
  {
    Object view = create(viewClass, sID, sType, sName, null);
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

  private static Object create(Class cls, String sID, String sType, String sName, HashMap userData)
  {
    try
    {
      for (Method m : cls.getDeclaredMethods())
      {
        if (m.getName().equals("createInstance") && Modifier.isStatic(m.getModifiers()))
        {
          Class[] p = m.getParameterTypes();
          m.setAccessible(true);
          if (p.length == 4)
            return m.invoke(null, sID, sType, sName, userData);
          if (p.length == 3 && userData == null)
            return m.invoke(null, sID, sType, sName);
        }
      }
      for (Constructor c : cls.getDeclaredConstructors())
      {
        Class[] p = c.getParameterTypes();
        c.setAccessible(true);
        if (p.length == 4 && p[0] == String.class)
          return c.newInstance(sID, sType, sName, userData);
        if (p.length == 3 && p[0] == String.class && userData == null)
          return c.newInstance(sID, sType, sName);
      }
      for (Method m : cls.getDeclaredMethods())
      {
        if (m.getName().equals("createInstance") && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 3)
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
    throw new IllegalArgumentException(cls.getName() + " has no createInstance(String,String,String) or matching constructor");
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
