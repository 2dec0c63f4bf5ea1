/* Stand-in for the framework's main window and registry. The frame holds the tree object's component on
   the left, a CustomDesktop on the right, the actions manager's menu bar and tool bar, a messages window
   under the desktop and a status bar. startup() connects to the metadata stand-in with MdFactory.connect()
   (repository file from system property olapadmin.repository), makes the user context, builds the menus
   and calls the tree object's initialize(). The user context's server is a MetadataServer over the
   connected MdFactory; there is no help system, no change management, no authorization and no locking
   server (every object is editable). Preferences: WorkspaceFile (system property olapadmin.preferences). */
package com.ralnoro.workspace;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.connection.ConnectionManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.PluginLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Workspace extends JFrame
{
  private static final long serialVersionUID = 1L;

  public static final int SERVERSTATUS_OK = 0;
  public static final int SERVERSTATUS_PAUSED = 1;
  public static final int SERVERSTATUS_ERROR = 2;

  /** Metadata server version the stand-in behaves as (system property olapadmin.metadataServerVersion). */
  private static final int METADATA_SERVER_VERSION = Integer.getInteger("olapadmin.metadataServerVersion", 9200).intValue();

  private static Workspace s_workspace;
  private static MdFactory s_mdFactory;
  private static boolean s_bDebug;
  private static Logger s_logger;

  private final WorkspaceFile m_appDefaults = new WorkspaceFile();
  private final CustomDesktop m_desktop = new CustomDesktop();
  private final WsMessagesWindow m_messagesWindow = new WsMessagesWindow();
  private final JLabel m_statusBar = new JLabel(" ");
  private final ConnectionManager m_connectionManager = new ConnectionManager(this);
  private final InformationService m_informationService = new InformationService();
  private WorkspaceTreeObject m_treeObject;
  private MetadataServerInterface m_metadataServer;
  private UserContextInterface m_userContext;
  private PluginLoader m_pluginLoader;
  private CMetadata m_defaultRepository;
  private JSplitPane m_splitDesktop;

  /** The desktop program's workspace. */
  public Workspace()
  {
    this(null);
  }

  /** The workspace of a program that runs in a session (the batch programs pass theirs; it is not used). */
  public Workspace(Object sessionContext)
  {
    super("OLAP Cube Administration");
    s_workspace = this;
    if (WsAbstractVersionedObjectManager.getInstance() == null)
      WsAbstractVersionedObjectManager.setInstance(new WsAbstractVersionedObjectManager());
    m_statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
    // A batch program connects before it makes its workspace; its factory is the logical Factory's.
    if (s_mdFactory == null)
      s_mdFactory = Factory.getInstance().getMdFactory();
    if (s_mdFactory != null)
    {
      m_metadataServer = new MetadataServer(s_mdFactory);
      m_userContext = new UserContext();
    }
  }

  // ------------------------------------------------------------------ statics

  public static Workspace getWorkspace()
  {
    return s_workspace;
  }

  public static MdFactory getMdFactory()
  {
    return s_mdFactory;
  }

  /** Flags: -debug (debug log), -repository FILE (metadata repository file); others (e.g. -serverLog) are ignored. */
  public static void processCommandLineArguments(String[] args)
  {
    for (int i = 0; args != null && i < args.length; i++)
    {
      if ("-debug".equalsIgnoreCase(args[i]))
        s_bDebug = true;
      else if ("-repository".equalsIgnoreCase(args[i]) && i + 1 < args.length)
        System.setProperty("olapadmin.repository", args[++i]);
    }
    if (s_logger != null)
      s_logger.setLevel(s_bDebug ? Level.DEBUG : Level.INFO);
  }

  public static boolean isDebug()
  {
    return s_bDebug;
  }

  public static synchronized Logger getDefaultLogger()
  {
    if (s_logger == null)
    {
      s_logger = Logger.getLogger("olapadmin");
      s_logger.setLevel(s_bDebug ? Level.DEBUG : Level.INFO);
    }
    return s_logger;
  }

  public static int getMetadataServerVersionNumber()
  {
    return METADATA_SERVER_VERSION;
  }

  public static void handleRemoteException(RemoteException e)
  {
    getDefaultLogger().error(e.getLocalizedMessage(), e);
    MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
  }

  public static void handleServiceException(ServiceException e)
  {
    MessageUtil.displayServiceExceptionMessage(e);
  }

  /** Every object is editable: the stand-in has no authorization or lock server. */
  public static boolean isObjectEditable(SimpleObject object)
  {
    return object != null;
  }

  public static boolean isObjectEditable(Root object)
  {
    return object != null;
  }

  public static boolean isObjectEditable(IComplexPersistableObject object)
  {
    return object != null;
  }

  /** The objects that are not checked out; without change management nothing is checked out. */
  public static List removeCheckouts(List objects)
  {
    return objects == null ? new ArrayList() : new ArrayList(objects);
  }

  // ------------------------------------------------------------------ start and stop

  public void setTreeObject(WorkspaceTreeObject treeObject)
  {
    m_treeObject = treeObject;
  }

  public WorkspaceTreeObject getTreeObject()
  {
    return m_treeObject;
  }

  public MetadataServerInterface getMetadataServerInterface()
  {
    return m_metadataServer;
  }

  /** Connects to the metadata repository, builds menus and tool bar, initializes and lays out the trees. */
  public void startup(Workspace workspace, boolean bRestoreLayout, boolean bShow)
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      try
      {
        s_mdFactory = MdFactory.connect();
      }
      catch (Exception e)
      {
        getDefaultLogger().error("Cannot connect to the metadata repository", e);
        MessageUtil.displayMessage("Cannot connect to the metadata repository: " + e.getLocalizedMessage(),
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      m_metadataServer = new MetadataServer(s_mdFactory);
      m_userContext = new UserContext();
      firePropertyChange("MetadataProfile", null, System.getProperty("olapadmin.repository", "default"));

      JToolBar toolBar = null;
      WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
      if (actions != null)
      {
        setJMenuBar(actions.getMenuBar());
        toolBar = actions.getToolBar();
      }
      if (m_treeObject != null)
        m_treeObject.initialize();
      layoutDesktop(toolBar);
      if (m_treeObject != null)
        m_treeObject.updateWorkspaceUIComponents(true);
      if (bShow && !java.awt.GraphicsEnvironment.isHeadless())
        showFrame();
    }
    finally
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private void layoutDesktop(JToolBar toolBar)
  {
    getContentPane().removeAll();
    getContentPane().setLayout(new BorderLayout());
    if (toolBar != null)
      getContentPane().add(toolBar, BorderLayout.NORTH);
    m_splitDesktop = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_desktop, null);
    m_splitDesktop.setResizeWeight(1.0);
    Component trees = m_treeObject != null ? m_treeObject.getTreeComponent() : null;
    if (trees != null)
    {
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, m_splitDesktop);
      split.setDividerLocation(m_appDefaults.getPropertyInt("Workspace.TreeWidth", 280));
      getContentPane().add(split, BorderLayout.CENTER);
    }
    else
      getContentPane().add(m_splitDesktop, BorderLayout.CENTER);
    JPanel status = new JPanel(new BorderLayout());
    status.add(m_statusBar, BorderLayout.CENTER);
    getContentPane().add(status, BorderLayout.SOUTH);
    if (m_appDefaults.getPropertyInt("Workspace.MessagesWindow", 0) == 1)
      showMessagesWindow();
    getContentPane().validate();
  }

  /** Sizes the frame from the preferences and shows it. */
  public void showFrame()
  {
    setBounds(m_appDefaults.getPropertyInt("Workspace.x", 40), m_appDefaults.getPropertyInt("Workspace.y", 40),
        m_appDefaults.getPropertyInt("Workspace.width", 1000), m_appDefaults.getPropertyInt("Workspace.height", 700));
    setVisible(true);
  }

  /** Closes the desktop's windows and drops the trees and the connection. */
  public void shutdownDesktop()
  {
    try
    {
      m_desktop.closeAll();
    }
    catch (java.beans.PropertyVetoException e)
    {
      getDefaultLogger().warn("A window refused to close: " + e.getMessage());
    }
    if (m_treeObject != null)
    {
      m_treeObject.saveState();
      m_treeObject.removeAll();
    }
    WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
    if (actions != null)
      actions.setSelectionProvider(null);
    s_mdFactory = null;
    m_userContext = null;
    m_statusBar.setText(" ");
  }

  /** Saves the window state, closes the desktop and ends the program. */
  public void close()
  {
    if (isShowing())
    {
      m_appDefaults.setPropertyInt("Workspace.x", getX());
      m_appDefaults.setPropertyInt("Workspace.y", getY());
      m_appDefaults.setPropertyInt("Workspace.width", getWidth());
      m_appDefaults.setPropertyInt("Workspace.height", getHeight());
    }
    shutdownDesktop();
    dispose();
    if (!Boolean.getBoolean("olapadmin.noExit"))
      System.exit(0);
  }

  // ------------------------------------------------------------------ services

  public WorkspaceFile getAppDefaultsFile()
  {
    return m_appDefaults;
  }

  public WorkspaceFile getWorkspaceFile()
  {
    return m_appDefaults;
  }

  public UserContextInterface getUserContext()
  {
    return m_userContext;
  }

  public ConnectionManager getConnectionManager()
  {
    return m_connectionManager;
  }

  public InformationService getInformationService()
  {
    return m_informationService;
  }

  public synchronized PluginLoader getPluginLoader()
  {
    if (m_pluginLoader == null)
      m_pluginLoader = new PluginLoader();
    return m_pluginLoader;
  }

  public MdFactory getMdObjectFactory()
  {
    return s_mdFactory;
  }

  /** The handle of the metadata connection, or null when not connected. */
  public IOMI getCMRHandle()
  {
    try
    {
      return s_mdFactory == null ? null : s_mdFactory.getConnection().getCMRHandle();
    }
    catch (RemoteException e)
    {
      getDefaultLogger().error(e.getLocalizedMessage(), e);
      return null;
    }
  }

  /** The metadata server's address; the stand-in's store is on this machine. */
  public OMIServer getMetadataServer()
  {
    return new OMIServer(System.getProperty("olapadmin.metadataHost", "localhost"),
        Integer.getInteger("olapadmin.metadataPort", 8561).intValue());
  }

  public boolean isServerStatusCheckEnabled()
  {
    return m_appDefaults.getPropertyBoolean("Workspace.ServerStatusCheck", true);
  }

  /** OK while connected to the metadata repository, ERROR otherwise. */
  public int checkMetadataServerStatus(boolean bShowPrompt)
  {
    if (s_mdFactory != null)
      return SERVERSTATUS_OK;
    if (bShowPrompt)
      MessageUtil.displayMessage("Not connected to a metadata repository.", JOptionPane.ERROR_MESSAGE);
    return SERVERSTATUS_ERROR;
  }

  public boolean isChangeManagementOn()
  {
    return false;
  }

  /** The project repository of change management; none, as change management is off. */
  public CMetadata getProjectRepository()
  {
    return null;
  }

  public String getProjectRepositoryId() throws RemoteException
  {
    return null;
  }

  public void setDefaultRepository(CMetadata repository)
  {
    m_defaultRepository = repository;
  }

  /** The repository set with setDefaultRepository, else the foundation repository of the store. */
  public CMetadata getDefaultRepository() throws RemoteException
  {
    try
    {
      if (m_defaultRepository == null && s_mdFactory != null)
        m_defaultRepository = s_mdFactory.getOMIUtil().getFoundationRepository();
    }
    catch (MdException e)
    {
      throw new RemoteException(e.getLocalizedMessage(), e);
    }
    return m_defaultRepository;
  }

  public String getDefaultRepositoryId() throws RemoteException
  {
    CMetadata repos = getDefaultRepository();
    try
    {
      return repos != null ? repos.getFQID() : (s_mdFactory != null ? s_mdFactory.getOMIUtil().getFoundationReposID() : null);
    }
    catch (MdException e)
    {
      throw new RemoteException(e.getLocalizedMessage(), e);
    }
  }

  public CustomDesktop getDesktopWindowHandle()
  {
    return m_desktop;
  }

  public CustomDesktop getCustomDesktop()
  {
    return m_desktop;
  }

  public JLabel getStatusBar()
  {
    return m_statusBar;
  }

  public void clearStatusText()
  {
    m_statusBar.setText(" ");
  }

  public WsMessagesWindow getMessagesWindow()
  {
    return m_messagesWindow;
  }

  public void showMessagesWindow()
  {
    if (m_splitDesktop != null && m_splitDesktop.getBottomComponent() != m_messagesWindow)
    {
      m_splitDesktop.setBottomComponent(m_messagesWindow);
      m_splitDesktop.setDividerLocation(Math.max(100, m_splitDesktop.getHeight() - 150));
    }
    m_appDefaults.setPropertyInt("Workspace.MessagesWindow", 1);
  }

  public void hideMessagesWindow()
  {
    if (m_splitDesktop != null)
      m_splitDesktop.setBottomComponent(null);
    m_appDefaults.setPropertyInt("Workspace.MessagesWindow", 0);
  }

  /** There is no help system; the topic asked for is said in a message. */
  public void showHelp(String sTopic)
  {
    MessageUtil.displayMessage("No help is installed (topic \"" + sTopic + "\").", JOptionPane.INFORMATION_MESSAGE);
  }

  public void showHelp(String sProduct, String sTopic, javax.swing.JDialog dlgParent)
  {
    showHelp(sProduct + "/" + sTopic);
  }

  // ------------------------------------------------------------------ nested types

  /** The user context of the session: its server is the workspace's metadata server. */
  private class UserContext implements UserContextInterface
  {
    public ServerInterface getAuthServer()
    {
      return m_metadataServer;
    }
  }

  /** Finds metadata objects by repository path through the user context's server. */
  public static class InformationService
  {
    public MetadataInterface getObjectByPath(UserContextInterface context, PathUrl path) throws ServiceException, RemoteException
    {
      ServerInterface server = context == null ? null : context.getAuthServer();
      if (server == null)
        throw new ServiceException("Not connected to a metadata server");
      return server.fetch(path.getPath(), false);
    }
  }
}
