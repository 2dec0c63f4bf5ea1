/* Stand-in for the framework's application actions manager: the singleton that registers the actions by
   key, builds menus, menu items and tool buttons from them, keeps the current selection provider (and hands
   it to every registered SelectionAction, which then enables or disables itself on selection changes), and
   lets the subclass build the menu bar, tool bar and popups. Plug-in items are added to the menu named
   "Tools" and to every popup (PluginLoader of the Workspace). */
package com.ralnoro.workspace;

import com.ralnoro.workspace.plugins.PluginLoader;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public abstract class WsAbstractApplicationActionsManager
{
  /** An action that forwards to whichever action is attached to it (e.g. the focused tree's Delete). */
  public interface AttachableAction
  {
    void attach(WsAbstractAction action);

    void detach(WsAbstractAction action);
  }

  /** An action that can tell whether it applies to a context (popup menus ask this). */
  public interface ContextualAction
  {
    boolean isValidForContext(WsActionContextInterface context);
  }

  /** An action that follows the selection of a selection provider. */
  public interface SelectionAction
  {
    void setSelectionProvider(WsSelectionProvider provider);
  }

  private static WsAbstractApplicationActionsManager s_instance;

  private final Map<String, WsAbstractAction> m_actions = new HashMap<String, WsAbstractAction>();
  private WsSelectionProvider m_provider;
  private boolean m_bActionsCreated;
  private JMenuBar m_menuBar;
  private JToolBar m_toolBar;

  protected WsAbstractApplicationActionsManager()
  {
    if (s_instance == null)
      s_instance = this;
  }

  public static WsAbstractApplicationActionsManager getInstance()
  {
    return s_instance;
  }

  public static void setInstance(WsAbstractApplicationActionsManager manager)
  {
    s_instance = manager;
  }

  // ---------------------------------------------------------------- hooks for the subclass

  protected abstract void createActions();

  protected abstract JMenuBar createMenuBar();

  protected abstract JToolBar createToolBar();

  public JPopupMenu createPopupMenuFor(WsActionContextInterface context)
  {
    return new JPopupMenu();
  }

  public void appendPopupMenuActions(JPopupMenu popupMenu, WsActionContextInterface context)
  {
  }

  public void performDefaultActionFor(Object source, Object object, WsActionContextInterface context)
  {
  }

  // ---------------------------------------------------------------- what the framework calls

  /** Creates the actions once (the subclass's createActions). */
  public void initialize()
  {
    if (!m_bActionsCreated)
    {
      m_bActionsCreated = true;
      createActions();
    }
  }

  /** The menu bar of the main window, built once by createMenuBar, with the plug-ins' Tools items. */
  public JMenuBar getMenuBar()
  {
    initialize();
    if (m_menuBar == null)
    {
      m_menuBar = createMenuBar();
      PluginLoader loader = pluginLoader();
      for (int i = 0; loader != null && i < m_menuBar.getMenuCount(); i++)
      {
        JMenu menu = m_menuBar.getMenu(i);
        if (menu != null && "Tools".equals(menu.getName()))
          loader.addToolsMenuItems(menu);
      }
    }
    return m_menuBar;
  }

  /** The tool bar of the main window, built once by createToolBar. */
  public JToolBar getToolBar()
  {
    initialize();
    if (m_toolBar == null)
      m_toolBar = createToolBar();
    return m_toolBar;
  }

  /** The popup for a context: the subclass's items, appended actions, then the plug-ins' items. */
  public JPopupMenu getPopupMenuFor(WsActionContextInterface context)
  {
    JPopupMenu menu = createPopupMenuFor(context);
    appendPopupMenuActions(menu, context);
    PluginLoader loader = pluginLoader();
    if (loader != null)
      loader.addContextMenuItems(menu, context.getSelectedObjects());
    return menu;
  }

  private static PluginLoader pluginLoader()
  {
    return Workspace.getWorkspace() == null ? null : Workspace.getWorkspace().getPluginLoader();
  }

  // ---------------------------------------------------------------- registry

  public void registerAction(String sKey, WsAbstractAction action)
  {
    m_actions.put(sKey, action);
    if (m_provider != null && action instanceof SelectionAction)
      ((SelectionAction) action).setSelectionProvider(m_provider);
  }

  public WsAbstractAction getAction(String sKey)
  {
    return m_actions.get(sKey);
  }

  /** Registers a text-only action that does nothing (menu titles). */
  public WsAbstractAction createEmptyAction(String sKey, WAdminResource bundle, String sResourceKey, int fFlags)
  {
    WsAbstractAction action = new EmptyAction(bundle, sResourceKey, fFlags);
    registerAction(sKey, action);
    return action;
  }

  /** Registers an action that forwards to the action attached to it; disabled while none is attached. */
  public WsAbstractAction createAttachAction(String sKey, WAdminResource bundle, String sResourceKey, int fFlags)
  {
    WsAbstractAction action = new AttachAction(bundle, sResourceKey, fFlags);
    registerAction(sKey, action);
    return action;
  }

  /** Attaches (or detaches) a component's own action to the registered action under the key. */
  public void attachAction(String sKey, WsAbstractAction action, boolean bAttach)
  {
    WsAbstractAction registered = getAction(sKey);
    if (registered instanceof AttachableAction)
    {
      if (bAttach)
        ((AttachableAction) registered).attach(action);
      else
        ((AttachableAction) registered).detach(action);
    }
  }

  public JMenu createMenu(String sKey)
  {
    JMenu menu = named(new JMenu(getAction(sKey)), sKey);
    menu.setIcon(null);
    return menu;
  }

  public JMenuItem createMenuItem(String sKey)
  {
    return named(new JMenuItem(getAction(sKey)), sKey);
  }

  public JCheckBoxMenuItem createCheckBoxMenuItem(String sKey)
  {
    return named(new JCheckBoxMenuItem(getAction(sKey)), sKey);
  }

  /** A tool button shows the action's icon only, or its text when it has no icon. */
  public AbstractButton createToolButton(String sKey)
  {
    JButton button = named(new JButton(getAction(sKey)), sKey);
    button.setFocusable(false);
    button.setHideActionText(button.getIcon() != null);
    return button;
  }

  private static <T extends AbstractButton> T named(T button, String sKey)
  {
    button.setName(sKey);
    return button;
  }

  // ---------------------------------------------------------------- selection

  public WsSelectionProvider getSelectionProvider()
  {
    return m_provider;
  }

  /** Makes the provider current and hands it to every registered SelectionAction. */
  public void setSelectionProvider(WsSelectionProvider provider)
  {
    m_provider = provider;
    for (WsAbstractAction action : m_actions.values())
    {
      if (action instanceof SelectionAction)
        ((SelectionAction) action).setSelectionProvider(provider);
    }
  }

  // ---------------------------------------------------------------- built-in action kinds

  private static class EmptyAction extends WsAbstractAction
  {
    private static final long serialVersionUID = 1L;

    EmptyAction(WAdminResource bundle, String sResourceKey, int fFlags)
    {
      super(bundle, sResourceKey, fFlags | TEXT_ONLY);
    }

    public void actionPerformed(ActionEvent e)
    {
    }
  }

  private static class AttachAction extends WsAbstractAction implements AttachableAction, ContextualAction, PropertyChangeListener
  {
    private static final long serialVersionUID = 1L;

    private WsAbstractAction m_target;

    AttachAction(WAdminResource bundle, String sResourceKey, int fFlags)
    {
      super(bundle, sResourceKey, fFlags);
      setEnabled(false);
    }

    public void attach(WsAbstractAction action)
    {
      if (m_target != null)
        m_target.removePropertyChangeListener(this);
      m_target = action;
      if (m_target != null)
        m_target.addPropertyChangeListener(this);
      setEnabled(m_target != null && m_target.isEnabled());
    }

    /** Detaches the given action (any, when null) if it is the one attached. */
    public void detach(WsAbstractAction action)
    {
      if (m_target != null && (action == null || action == m_target))
        attach(null);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
      if ("enabled".equals(e.getPropertyName()))
        setEnabled(m_target != null && m_target.isEnabled());
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
      if (m_target instanceof ContextualAction)
        return ((ContextualAction) m_target).isValidForContext(context);
      return m_target != null && m_target.isEnabled();
    }

    public void actionPerformed(ActionEvent e)
    {
      if (m_target != null && m_target.isEnabled())
        m_target.actionPerformed(e);
    }
  }
}
