package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.VersionValidator;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsWindowsDialog;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class OLAPActionsManager extends WsAbstractApplicationActionsManager
{
  private static WAdminResource bundle = new WAdminResource(OLAPActionsManager.class);

  // File
  public static final String FILE = "File";
  public static final String FILE_NEW           = "File:New";
  public static final String FILE_NEW_FOLDER    = "File:New:Folder";
  public static final String FILE_NEW_CUBE      = "File:New:Cube";
  public static final String FILE_NEW_LIBRARY   = "File:New:Library";
  public static final String FILE_NEW_OLAPSCHEMA= "File:New:OLAPSchema";
  public static final String FILE_NEW_NOTE      = "File:New:Note";
  public static final String FILE_NEW_DOCUMENT  = "File:New:Document";
  public static final String FILE_NEW_SHARED_DIM = "File:New:SharedDim";
  public static final String FILE_CHANGE_PROFILE  = "File:ChangeProfile";
  public static final String FILE_CLEAR_CREDENTIALS = "File:ClearCredentials";
  public static final String FILE_IMPORT          = "File:ImportCube";
  public static final String FILE_REGISTER_TABLE  = "File:RegisterTable";
  public static final String FILE_EXPORT          = "File:ExportCube";
  public static final String FILE_EXIT            = "File:Exit";

  // Edit
  public static final String EDIT = "Edit";
  public static final String EDIT_COPY            = "Common:Copy";
  public static final String EDIT_PASTE           = "Common:Paste";
  public static final String EDIT_PASTE_SPECIAL   = "Common:PasteSpecial";
  public static final String EDIT_DELETE          = "Common:Delete";
  public static final String EDIT_RENAME          = "Common:Rename";
  public static final String EDIT_COPY_TO_FOLDER  = "Edit:CopyToFolder";
  public static final String EDIT_MOVE_TO_FOLDER  = "Edit:MoveToFolder";
  public static final String EDIT_FIND_IN_FOLDERS = "Edit:FindInFolders";
  public static final String EDIT_PROPERTIES      = "Edit:Properties";

  // View
  public static final String VIEW = "View";
  public static final String VIEW_MESSAGE         = "View:Message";
  public static final String VIEW_CLEAR           = "View:Clear";
  public static final String VIEW_REFRESH         = "Common:Refresh";

  // Actions
  public static final String ACTIONS             = "Actions";

  // Cube Actions
  public static final String CUBE_BUILD          = "Cube:Build";
  public static final String CUBE_QUICK_EDIT     = "Cube:QuickEdit";
  public static final String CUBE_EDIT           = "Cube:Edit";
  public static final String CUBE_UPDATE_INPLACE = "Cube:InPlace";
  public static final String CUBE_UPDATE_NEWGEN  = "Cube:NewGen";
  public static final String CUBE_UPDATE_COALESCE = "Cube:Coalesce";
  public static final String CUBE_UPDATE_REORGANIZE = "Cube:Reorganize";
  public static final String CUBE_VIEW           = "Cube:View";
  public static final String CUBE_EXPORT_CODE    = "Cube:ExportCode";
  public static final String CUBE_ENABLE         = "Cube:Enable";
  public static final String CUBE_DISABLE        = "Cube:Disable";
  public static final String CUBE_CALCMEM        = "Cube:CalcMembers";
  public static final String CUBE_AGGREGATION    = "Cube:Aggregations";
  public static final String CUBE_SYNCH          = "Cube:Synch";
  public static final String CUBE_OLAPSCHEMA     = "Cube:OLAPSchema";
  public static final String CUBE_DELETE_PHYSICAL = "Cube:DeletePhysical";
  public static final String CUBE_REFRESH_CUBE    = "Cube:RefreshCube";

  // JobCube Actions
  public static final String SCHEDULING          = "Scheduling";
  public static final String DEPLOY_JOBCUBE      = "JobCube:Deploy";
  public static final String REDEPLOY_JOBCUBE    = "JobCube:Redeploy";

  // Document Actions
  public static final String DOCUMENT_OPEN       = "Document:Open";

  // Tools
  public static final String TOOLS               = "Tools";
  public static final String TOOLS_IMPACT        = "Tools:Impact";
  public static final String TOOLS_OPTIONS       = "Tools:Options";
  public static final String TOOLS_PERMTABLES    = "Tools:Manage_PermTables";

  // Window
  public static final String WINDOW = "Window";
  public static final String WINDOW_CASCADE      = "Window:Cascade";
  public static final String WINDOW_TILE_HORIZ   = "Window:TileHorizontal";
  public static final String WINDOW_TILE_VERT    = "Window:TileVertical";
  public static final String WINDOW_CLOSE        = "Window:Close";
  public static final String WINDOW_CLOSE_ALL    = "Window:CloseAll";
  public static final String WINDOW_ACTIVATE     = "Window:Activate nn";

  // Help
  public static final String HELP = "Help";
  public static final String HELP_CONTENTS       = "Help:Contents";
  public static final String HELP_ABOUT          = "Help:About";

  // Context items
  private static final String CONTEXT_UPDATE     = "Context:Update";
  private static final String CONTEXT_MAINTAIN   = "Context:Maintain";
  public  static final String CONTEXT_UPGRADE_METADATA = "Context:Upgrade";
  private static final String TABLE_VIEW_DATA    = "Actions:ViewData";
  private static final String TABLE_DISPLAY_LIBSERVER = "Actions:DisplayLibServer";
  private static final String LIBRARY_DISPLAY_LIBNAME = "Actions:DisplayLibname";
  private static final String SEARCH_FOLDER_VIEW = "Actions:ViewSearchFolder";
  public static final String BUILD_SHARED_DIMENSION = "Actions:SharedDimension";
  public static final String SHAREDDIM_EDIT  = "SharedDim:Edit";
  public static final String SHAREDDIMENSION_QUICK_EDIT  = "SharedDimension:QuickEdit";
  public static final String SHAREDDIMENSION_UPDATE_INPLACE = "SharedDimension:InPlace";
  public static final String SHAREDDIMENSION_UPDATE_REORGANIZE = "SharedDimension:Reorganize";
  public static final String SHAREDDIMENSION_EXPORT_CODE = "SharedDimension:ExportCode";
  public static final String SHAREDDIMENSION_OLAPSCHEMA = "SharedDimension:OLAPSchema";
  public static final String SHAREDDIMENSION_DELETE_PHYSICAL = "SharedDimension:DeletePhysical";
  // Create file context item
  private static final String CONTEXT_NEWFOLDER    = "Common:NewFolder";

  // Name to use for a separator marked for deletion when menu is deselected.
  private static final String SEPARATOR_NAME    = "RemoveMe";

  private Map m_mapOldToNew;

  // Our Actions menu that is built dynamically
  private JMenu mnuActions;
  private SelectionChangedListener selectionListener;
  private EditMenuListener mnuEditListener;
  private ContextPopupMenuListener mnuContextListener;
  private WsAbstractAction emptyRuntimeAction;
  private RefreshActionProxy refreshActionProxy;
  private VersionValidator m_validator;

  // Constructors
  /**
   * Default constructor that takes no arguments.
   */
  public OLAPActionsManager()
  {
    super();
    createOldToNewMap();
    selectionListener = new SelectionChangedListener();
    mnuEditListener = new EditMenuListener();
    mnuContextListener = new ContextPopupMenuListener();
    m_validator = VersionValidator.getInstance();
  }

  private void addMenuItemFor(final String sActionKey, final JMenu menu, final Object[] objects)
  {
    WsAbstractAction action = getAction(sActionKey);
    // Only selection actions that accept these objects get an item. Unknown keys and other action
    // kinds are skipped silently.
    if (action != null && action instanceof AbstractSelectionAction)
    {
      if (((AbstractSelectionAction)action).isValidForObjects(objects))
      {
        menu.add(createMenuItem(sActionKey));
      }
    }
  }


  private JMenuItem addPopupMenuItemFor(final String sActionKey, final JPopupMenu mnuPopup, final WsActionContextInterface context)
  {
    JMenuItem menuItem = null;
    WsAbstractAction action = getAction(sActionKey);

    // The upgrade item skips the contextual validity check. It is created only when the upgrade
    // action is enabled and every selected object is a SimpleObject.
    if(sActionKey.equals(CONTEXT_UPGRADE_METADATA))
    {
      if(action.isEnabled())
      {
        boolean createUpgradeMenuItem = true;
        Object[] aObjects = context.getSelectedObjects();
        for(int i=0; i<aObjects.length; i++)
        {
          if(!(aObjects[i] instanceof SimpleObject))
          {
            createUpgradeMenuItem = false;
            break;
          }
          final SimpleObject sObject = (SimpleObject)aObjects[i];
          final String type = sObject.getPublicType();
          // A deployed or cube build job ends the scan early. Objects after it are not
          // type-checked.
          if("DeployedJob".equals(type)||"Job.CubeBuild".equals(type))
          {
            break;
          }
        }
        
        if(createUpgradeMenuItem)
        {
          menuItem  = WsUIUtilities.createMenuItem(action);
        }
      }
    }
    else
    {
      if (isActionValidForContext(action, context))
      {
        menuItem  = WsUIUtilities.createMenuItem(action);
        // Properties is shown in bold, keeping its own style plus bold, which marks it as the
        // default action in the popup.
        if (sActionKey.equals(EDIT_PROPERTIES))
        {
          final Font font = menuItem.getFont();
          menuItem.setFont(font.deriveFont(font.getStyle()|Font.BOLD));
        }
      }
    }

    if (menuItem != null)
    {
      mnuPopup.add(menuItem);
    }

    return menuItem;
  }


  public void appendPopupMenuActions(JPopupMenu popupMenu, WsActionContextInterface context)
  {

  }

  private void addNewItem(Object[] aObjects, JPopupMenu popupMenu)
  {
    if ((aObjects.length == 1) && (aObjects[0] instanceof SimpleObject))
    {
      if ("Folder".equals(((SimpleObject)aObjects[0]).getPublicType()))
      {
        popupMenu.add(createFileNewMenu(CONTEXT_NEWFOLDER));
        popupMenu.add(createMenuItem(FILE_REGISTER_TABLE));
      }
    }
  }

  private void addSeparator(JMenu menu)
  {
    // A separator is added only after a non-separator item. An empty menu or a trailing separator
    // gets none, so separators never repeat or lead.
    int iLastComp = menu.getItemCount()-1;
    if (iLastComp >= 0)
    {
      Component comp = menu.getMenuComponent(iLastComp);
      if((comp instanceof JSeparator) == false)
      {
        menu.add(new JSeparator(SwingConstants.HORIZONTAL));
      }
    }
  }


  private void addSeparator(JPopupMenu popupMenu)
  {
    // This is the popup version of the rule above: never add a leading separator or two separators
    // in a row.
    int iLastComp = popupMenu.getComponentCount()-1;
    if (iLastComp >= 0)
    {
      Component comp = popupMenu.getComponent(iLastComp);
      if (comp instanceof JSeparator == false)
      {
        popupMenu.addSeparator();
      }
    }
  }


  public void attachAction(final String sActionKey, final WsAbstractAction action, final boolean bAttach)
  {
    // Keys in the old lowercase style ("close", "delete", "rename", "refresh") are sent to their
    // current command keys. Any other key is passed through unchanged.
    String sNew = (String)m_mapOldToNew.get(sActionKey);
    if (sNew != null)
    {
      // Old style action, attach valid action
      super.attachAction(sNew, action, bAttach);
    }
    else
    {
      super.attachAction(sActionKey, action, bAttach);
    }
  }


  private void createAccelerators()
  {
    WsAbstractAction action = getAction(EDIT_COPY);
    action.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

    action = getAction(EDIT_PASTE);
    action.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));

    action = getAction(VIEW_REFRESH);
    action.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

    action = getAction(HELP_CONTENTS);
    action.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
  }


  protected void createActions()
  {
    // File
    emptyRuntimeAction = createEmptyAction(FILE, bundle, "File.menu.title", 256);
    createEmptyAction(FILE_NEW, bundle, "File.New", 258);
    registerAction(FILE_NEW_CUBE,  new NewCubeAction());
    registerAction(FILE_NEW_LIBRARY,  new NewLibraryAction());
    registerAction(FILE_NEW_OLAPSCHEMA, new NewOLAPSchemaAction());
    registerAction(FILE_NEW_FOLDER, new NewFolderAction());
    registerAction(FILE_NEW_NOTE, new NewNoteAction());
    registerAction(FILE_NEW_DOCUMENT, new NewDocumentAction());
    registerAction(FILE_REGISTER_TABLE, new RegisterTableAction());
    registerAction(FILE_NEW_SHARED_DIM, new NewSharedDimensionAction());
    registerAction(FILE_IMPORT, new ImportAction());
    registerAction(FILE_EXPORT, new ExportAction());
    registerAction(FILE_CHANGE_PROFILE, new MetadataProfileAction());
    registerAction(FILE_CLEAR_CREDENTIALS, new ClearCredentialsAction());
    registerAction(FILE_EXIT, new ExitAction());

    // Edit
    createEmptyAction(EDIT, bundle, "Edit.menu.title", 256);
    registerAction(EDIT_COPY, new CopyAction());
    registerAction(EDIT_PASTE, new PasteAction());
    registerAction(EDIT_PASTE_SPECIAL, new PasteSpecialAction());
    createAttachAction(EDIT_DELETE, bundle, "Edit.Delete", 2);
    createAttachAction(EDIT_RENAME, bundle, "Edit.Rename", 257);
    registerAction(EDIT_COPY_TO_FOLDER, new CopyToFolderAction());
    registerAction(EDIT_MOVE_TO_FOLDER, new MoveToFolderAction());
    registerAction(EDIT_FIND_IN_FOLDERS, new FindInFoldersAction());
    createAttachAction(EDIT_PROPERTIES, bundle, "Edit.Properties", 2);

    // View
    createEmptyAction(VIEW, bundle, "View.menu.title", 256);
    registerAction(VIEW_MESSAGE, new ViewMessageWindow());
    registerAction(VIEW_CLEAR, new ClearMessagesAction());
    refreshActionProxy = new RefreshActionProxy();  

    // Actions
    createEmptyAction(ACTIONS, bundle, "Actions.menu.title", 256);

    // Cube Actions
    registerAction(CUBE_BUILD, new BuildCubeAction());
    registerAction(CUBE_EDIT,  new EditCubeAction());
    registerAction(CUBE_VIEW, new ViewCubeAction());
    registerAction(CUBE_EXPORT_CODE, new ExportCodeAction());
    registerAction(CUBE_ENABLE, new EnableDisableCubeAction(0));
    registerAction(CUBE_DISABLE, new EnableDisableCubeAction(1));
    registerAction(CUBE_CALCMEM, new CalcMemberAction());
    registerAction(CUBE_AGGREGATION, new AggregationsAction());
    registerAction(CUBE_UPDATE_INPLACE, new UpdateCubeAction(0));
    registerAction(CUBE_UPDATE_NEWGEN, new UpdateCubeAction(1));
    registerAction(CUBE_UPDATE_COALESCE,  new CoalesceCubeAction());
    registerAction(CUBE_SYNCH, new SyncCubeAction());
    registerAction(CUBE_QUICK_EDIT,  new QuickEditAction());
    registerAction(CUBE_UPDATE_REORGANIZE,  new ReorganizeLevelsAction());
    registerAction(CUBE_OLAPSCHEMA, new ChangeSchemaAction());
    registerAction(CUBE_DELETE_PHYSICAL, new DeletePhysicalCubeAction());
    registerAction(CUBE_REFRESH_CUBE, new RefreshCubeAction());

    //Shared Dimension Actions
     registerAction(SHAREDDIM_EDIT, new EditSharedDimensionAction());

    // Context Actions
    registerAction(TABLE_VIEW_DATA, new ViewDataAction());
    registerAction(TABLE_DISPLAY_LIBSERVER, new DisplayLibraryServerAction());
    registerAction(LIBRARY_DISPLAY_LIBNAME, new DisplayLibnameAction());
    registerAction(SEARCH_FOLDER_VIEW, new ViewSearchAction());
    registerAction(BUILD_SHARED_DIMENSION, new BuildSharedDimensionAction()); 
    registerAction(SHAREDDIMENSION_UPDATE_INPLACE, new UpdateSharedDimensionAction(0));
    registerAction(SHAREDDIMENSION_QUICK_EDIT,  new SharedDimensionQuickEditAction());
    registerAction(SHAREDDIMENSION_UPDATE_REORGANIZE,  new ReorganizeSharedDimensionLevelsAction());
    registerAction(SHAREDDIMENSION_EXPORT_CODE, new ExportSharedDimensionCodeAction());
    registerAction(SHAREDDIMENSION_OLAPSCHEMA, new ChangeSharedDimensionSchemaAction());
    registerAction(SHAREDDIMENSION_DELETE_PHYSICAL, new DeletePhysicalSharedDimensionAction());
    
    // Job Actions - Scheduling
    createEmptyAction(SCHEDULING, bundle, "Scheduling.menu.title", 257);
    registerAction(DEPLOY_JOBCUBE, new DeployJobCubeAction());
    registerAction(REDEPLOY_JOBCUBE, new RedeployJobCubeAction());

    // Document Actions
    registerAction(DOCUMENT_OPEN, new OpenDocumentAction());

    // Tools
    createEmptyAction(TOOLS, bundle, "Tools.menu.title", 256);
    registerAction(TOOLS_IMPACT, new AnalysisAction());
    registerAction(TOOLS_OPTIONS, new OptionsAction());
    registerAction(TOOLS_PERMTABLES, new ManagePermTables());
    
    // Window
    createEmptyAction(WINDOW, bundle, "Window.menu.title", 256);
    registerAction(WINDOW_CASCADE, new CascadeAction());
    registerAction(WINDOW_TILE_HORIZ, new ArrangeAction(0));
    registerAction(WINDOW_TILE_VERT, new ArrangeAction(1));
    createAttachAction(WINDOW_CLOSE, bundle, "Window.Close", 257);
    registerAction(WINDOW_CLOSE_ALL, new CloseAllAction());

    // Help
    createEmptyAction(HELP, bundle, "Help.menu.title", 256);
    registerAction(HELP_CONTENTS, new HelpContentsAction());
    registerAction(HELP_ABOUT, new AboutAction());

    // Properties dialog action
    registerAction("Application:Properties", new PropertiesAction());

    // Contextual Actions
    registerAction(CONTEXT_UPGRADE_METADATA, new UpgradeMetadataObjectAction());
    
    createEmptyAction(CONTEXT_UPDATE, bundle, "Context.Update.title", 257);
    createEmptyAction(CONTEXT_MAINTAIN, bundle, "Context.Maintain.title", 257);
    createAttachAction(CONTEXT_NEWFOLDER, bundle, "Context.NewFolder", 258);

    createAttachAction("Common:Print", bundle, "Print", 2);
  }


  protected JMenuBar createMenuBar()
  {
    // Accelerators are set on the shared actions before any menu items are created from them.
    createAccelerators();

    JMenu mnuFile;
    JMenu mnuEdit;
    JMenu mnuView;
    JMenu mnuTools;
    JMenu mnuWindow;
    JMenu mnuHelp;

    // Build our menu bar
    JMenuBar menuMain = new JMenuBar();

    // File
    mnuFile = createMenu(FILE);
    menuMain.add(mnuFile);
    mnuFile.add(createFileNewMenu(FILE_NEW_FOLDER));
    mnuFile.add(createMenuItem(FILE_REGISTER_TABLE));
    mnuFile.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuFile.add(createMenuItem(FILE_EXPORT));
    mnuFile.add(createMenuItem(FILE_IMPORT));
    mnuFile.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuFile.add(createMenuItem(FILE_CHANGE_PROFILE));
    mnuFile.add(createMenuItem(FILE_CLEAR_CREDENTIALS));
    mnuFile.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuFile.add(createMenuItem(FILE_EXIT));

    // Edit
    mnuEdit = createMenu(EDIT);
    mnuEdit.addMenuListener(mnuEditListener);
    menuMain.add(mnuEdit);
    mnuEdit.add(createMenuItem(EDIT_COPY));
    mnuEdit.add(createMenuItem(EDIT_PASTE));
    mnuEdit.add(createMenuItem(EDIT_PASTE_SPECIAL));
    mnuEdit.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuEdit.add(createMenuItem(EDIT_DELETE));
    mnuEdit.add(createMenuItem(EDIT_RENAME));
    mnuEdit.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuEdit.add(createMenuItem(EDIT_COPY_TO_FOLDER));
    mnuEdit.add(createMenuItem(EDIT_MOVE_TO_FOLDER));
    mnuEdit.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuEdit.add(createMenuItem(EDIT_FIND_IN_FOLDERS));
    mnuEdit.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuEdit.add(createMenuItem(EDIT_PROPERTIES));

    // View
    mnuView = createMenu(VIEW);
    menuMain.add(mnuView);
    mnuView.add(createCheckBoxMenuItem(VIEW_MESSAGE));
    mnuView.add(createMenuItem(VIEW_CLEAR));
    mnuView.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuView.add(createMenuItem(VIEW_REFRESH));

    // Actions - Build in real time based on context
    mnuActions = createMenu(ACTIONS);
    menuMain.add(mnuActions);
    mnuActions.addMenuListener(new ActionsMenuListener());
    // The Actions menu is disabled until the selection listener enables it for a supported type.
    mnuActions.setEnabled(false);  // disable until something is selected

    // Tools
    mnuTools = createMenu(TOOLS);
    menuMain.add(mnuTools);
    mnuTools.add(createMenuItem(TOOLS_IMPACT));
    mnuTools.add(createMenuItem(TOOLS_PERMTABLES));
    mnuTools.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuTools.add(createMenuItem(TOOLS_OPTIONS));

    // Window
    mnuWindow = createMenu(WINDOW);
    mnuWindow.addMenuListener(new WindowMenuListener());
    menuMain.add(mnuWindow);
    mnuWindow.add(createMenuItem(WINDOW_CASCADE));
    mnuWindow.add(createMenuItem(WINDOW_TILE_HORIZ));
    mnuWindow.add(createMenuItem(WINDOW_TILE_VERT));
    mnuWindow.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuWindow.add(createMenuItem(WINDOW_CLOSE));
    mnuWindow.add(createMenuItem(WINDOW_CLOSE_ALL));

    // Help
    mnuHelp = createMenu(HELP);
    menuMain.add(mnuHelp);
    mnuHelp.add(createMenuItem(HELP_CONTENTS));
    mnuHelp.add(createMenuItem(HELP_ABOUT));

    return menuMain;
  }

  private JMenu createFileNewMenu(String newFolderAction)
  {
    JMenu mnuNew = createMenu(FILE_NEW);
    mnuNew.add(createMenuItem(FILE_NEW_CUBE));
    mnuNew.add(createMenuItem(FILE_NEW_LIBRARY));
    mnuNew.add(createMenuItem(FILE_NEW_OLAPSCHEMA));
    mnuNew.add(createMenuItem(FILE_NEW_SHARED_DIM));
    mnuNew.add(createMenuItem(FILE_NEW_DOCUMENT));
    mnuNew.add(createMenuItem(FILE_NEW_NOTE));
    mnuNew.add(new JSeparator(SwingConstants.HORIZONTAL));
    mnuNew.add(createMenuItem(newFolderAction));
    return mnuNew;
  }


  private void createOldToNewMap()
  {
    m_mapOldToNew = new HashMap();
    m_mapOldToNew.put("close", WINDOW_CLOSE);
    m_mapOldToNew.put("delete", EDIT_DELETE);
    m_mapOldToNew.put("rename", EDIT_RENAME);
    m_mapOldToNew.put("refresh", VIEW_REFRESH);
  }


  public JPopupMenu createPopupMenuFor(WsActionContextInterface context)
  {
    JPopupMenu popupMenu = new JPopupMenu();
    // Without a metadata server connection, the popup is returned empty.
    if(Utilities.isConnectedToMetadataServer(true))
    {
      Object[] aObjects = context.getSelectedObjects();
      String contextType = context.getType();
      // The type-specific "New ..." entry applies only to a single TypeDescriptorInterface
      // selection in the inventory tree. Table reuses the register-table item and keeps its normal
      // label.
      if ("InventoryTree".equals(contextType) && aObjects.length == 1)
      {
        if (aObjects[0] instanceof TypeDescriptorInterface)
        {
          try
          {
            // Add a "New ..." item to the popup menu, if appropriate,
            // based on the object type.
            String sType = ((TypeDescriptorInterface)aObjects[0]).getTypeName();
            JMenuItem newItem = null;
            if ("Cube".equals(sType))
            {
              newItem = createMenuItem(FILE_NEW_CUBE);
              WsUIUtilities.updateMenuItemText(newItem,
                bundle.getString("InventoryTree.ContextAction.NewCube.action.label"));
            }
            else if ("Library".equals(sType))
            {
              newItem = createMenuItem(FILE_NEW_LIBRARY);
              WsUIUtilities.updateMenuItemText(newItem,
                bundle.getString("InventoryTree.ContextAction.NewLibrary.action.label"));
            }
            else if ("OLAPSchema".equals(sType))
            {
              newItem = createMenuItem(FILE_NEW_OLAPSCHEMA);
              WsUIUtilities.updateMenuItemText(newItem,
                bundle.getString("InventoryTree.ContextAction.NewOLAPSchema.action.label"));
            }
            else if ("Note".equals(sType))
            {
              newItem = createMenuItem(FILE_NEW_NOTE);
              WsUIUtilities.updateMenuItemText(newItem,
                bundle.getString("InventoryTree.ContextAction.NewNote.action.label"));
            }
            else if ("Document".equals(sType))
            {
              newItem = createMenuItem(FILE_NEW_DOCUMENT);
              WsUIUtilities.updateMenuItemText(newItem,
                bundle.getString("InventoryTree.ContextAction.NewDocument.action.label"));
            }
            else if ("Table".equals(sType))
            {
              newItem = createMenuItem(FILE_REGISTER_TABLE);
            }
            else if ("SharedDimension".equals(sType))
            {
              newItem = createMenuItem(FILE_NEW_SHARED_DIM);
              WsUIUtilities.updateMenuItemText(newItem,
                bundle.getString("InventoryTree.ContextAction.NewSharedDim.action.label"));
            } 
            if(newItem != null)
            {
              popupMenu.add(newItem);
            }  
          }
          catch (ServiceException e)
          {
            ExceptionHandler.handleException(e);
          }
          catch (RemoteException e)
          {
            ExceptionHandler.handleException(e);
          }
        }
      }
      addPopupMenuItemFor(CONTEXT_UPGRADE_METADATA, popupMenu, context);
      if ((aObjects.length == 1) && (aObjects[0] instanceof SimpleObject))
      {
        SimpleObject obj = (SimpleObject)aObjects[0];
        String type = obj.getPublicType();
        if("Folder".equals(obj.getPublicType()))
        {
          addNewItem(aObjects, popupMenu);
          addSeparator(popupMenu);
          addPopupMenuItemFor(FILE_EXPORT, popupMenu, context);
          addPopupMenuItemFor(FILE_IMPORT, popupMenu, context);
          addSeparator(popupMenu);
          addPopupMenuItemFor(EDIT_COPY, popupMenu, context);
          addPopupMenuItemFor(EDIT_PASTE, popupMenu, context);
          addPopupMenuItemFor(EDIT_PASTE_SPECIAL, popupMenu, context);
          addSeparator(popupMenu);
          addPopupMenuItemFor(EDIT_DELETE, popupMenu, context);
          addPopupMenuItemFor(EDIT_RENAME, popupMenu, context);
          addSeparator(popupMenu);
        }
        else if("Cube".equals(type) ||
           "Library".equals(type) ||
           "Table".equals(type) ||
           "OLAPSchema".equals(type) ||
           "Job.CubeBuild".equals(type) ||
           "Note".equals(type) ||
           "Document".equals(type) ||
           "DeployedJob".equals(type) ||
           "SharedDimension".equals(type) ||
           "SearchFolder".equals(type))
        {
          // ********* View group *********
          addPopupMenuItemFor(DOCUMENT_OPEN, popupMenu, context);
          addPopupMenuItemFor(TABLE_VIEW_DATA, popupMenu, context);
          addPopupMenuItemFor(TABLE_DISPLAY_LIBSERVER, popupMenu, context);
          addPopupMenuItemFor(LIBRARY_DISPLAY_LIBNAME, popupMenu, context);
          addPopupMenuItemFor(SEARCH_FOLDER_VIEW, popupMenu, context);
          // ********* Build group *********
          addPopupMenuItemFor(CUBE_BUILD, popupMenu, context);
          // ********* Edit group *********
          addPopupMenuItemFor(CUBE_EDIT, popupMenu, context);
          addPopupMenuItemFor(CUBE_QUICK_EDIT, popupMenu, context);
          // ********* Update group *********
          JMenu updateMenu = createMenu(CONTEXT_UPDATE);
          addPopupMenuItemFor(CUBE_UPDATE_INPLACE, updateMenu.getPopupMenu(), context);
          addPopupMenuItemFor(CUBE_UPDATE_NEWGEN, updateMenu.getPopupMenu(), context);
          addSeparator(updateMenu);
          addPopupMenuItemFor(CUBE_UPDATE_COALESCE, updateMenu.getPopupMenu(), context);
          addPopupMenuItemFor(CUBE_UPDATE_REORGANIZE, updateMenu.getPopupMenu(), context);
          // A submenu is added only if at least one of its actions was valid. An empty Update menu
          // is dropped.
          if(updateMenu.getItemCount() > 0)
          {
            popupMenu.add(updateMenu);
          }
          // ********* Aggregation group *********
          addPopupMenuItemFor(CUBE_AGGREGATION, popupMenu, context);
          // ********* View group *********
          addPopupMenuItemFor(CUBE_VIEW, popupMenu, context);
          addPopupMenuItemFor(CUBE_EXPORT_CODE, popupMenu, context);
          addSeparator(popupMenu);
          // ********* Maintenance group *********
          createMaintainMenu(context, popupMenu);          
          addSeparator(popupMenu);
          // ********* Enable/Disable group *********
          addPopupMenuItemFor(CUBE_DISABLE, popupMenu, context);
          addPopupMenuItemFor(CUBE_ENABLE, popupMenu, context);                
          // ********* Shared Dimension group *********
          addPopupMenuItemFor(BUILD_SHARED_DIMENSION, popupMenu, context);    
          addPopupMenuItemFor(SHAREDDIM_EDIT, popupMenu, context);
          addPopupMenuItemFor(SHAREDDIMENSION_QUICK_EDIT, popupMenu, context);
          // Update menu - Shared Dimension        
          JMenu updateMenu2 = createMenu(CONTEXT_UPDATE);
          addPopupMenuItemFor(SHAREDDIMENSION_UPDATE_INPLACE, updateMenu2.getPopupMenu(), context);
          addPopupMenuItemFor(SHAREDDIMENSION_UPDATE_REORGANIZE, updateMenu2.getPopupMenu(), context);
          if(updateMenu2.getItemCount() > 0)
          {
            popupMenu.add(updateMenu2);
          } 
          addPopupMenuItemFor(SHAREDDIMENSION_EXPORT_CODE, popupMenu, context);
          Object[] aObjects2 = context.getSelectedObjects();
          if ((aObjects2.length == 1) && (aObjects2[0] instanceof SimpleObject))
          {
            SimpleObject obj2 = (SimpleObject) aObjects2[0];
            if ("SharedDimension".equals(obj2.getPublicType()))
             { 
                // This static call fills AbstractSharedDimensionSelectionAction.exists for this
                // object. The flag decides whether the schema and delete items go into a Maintain
                // submenu or straight into the popup.
                AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject)aObjects2[0]);
		if (AbstractSharedDimensionSelectionAction.exists == true)
		{    
		addSeparator(popupMenu);
		JMenu updateMenu3 = createMenu(CONTEXT_MAINTAIN);
		addPopupMenuItemFor(SHAREDDIMENSION_OLAPSCHEMA, updateMenu3.getPopupMenu(), context);
		addPopupMenuItemFor(SHAREDDIMENSION_DELETE_PHYSICAL, updateMenu3.getPopupMenu(), context);
		addSeparator(popupMenu);
		if(updateMenu3.getItemCount() > 0)
		{
		  popupMenu.add(updateMenu3);
                }
                }
                else if (AbstractSharedDimensionSelectionAction.exists == false)
                {
                  addSeparator(popupMenu);
                  addPopupMenuItemFor(SHAREDDIMENSION_OLAPSCHEMA, popupMenu, context);
                }
             }
          }
          // ********* Job/Scheduling group *********
          JMenu jobsMenu = createMenu(SCHEDULING);
          addPopupMenuItemFor(DEPLOY_JOBCUBE, jobsMenu.getPopupMenu(), context);
          addPopupMenuItemFor(REDEPLOY_JOBCUBE, jobsMenu.getPopupMenu(), context);
          addSeparator(jobsMenu.getPopupMenu());
          // The deployed jobs are appended after a separator. The trailing-separator removal then
          // drops that separator again when no jobs were added.
          RedeployJobCubeAction.addDeployedJobsToMenu(jobsMenu.getPopupMenu(), context);
          removeSeparator(jobsMenu.getPopupMenu());
          if(jobsMenu.getItemCount() > 0)
          {
            popupMenu.add(jobsMenu);
          }
          // ********* Export *********
          addSeparator(popupMenu);
          addPopupMenuItemFor(FILE_EXPORT, popupMenu, context);
          addSeparator(popupMenu);
          // ********* Delete/Rename group *********
          addPopupMenuItemFor(EDIT_DELETE, popupMenu, context);
          addPopupMenuItemFor(EDIT_RENAME, popupMenu, context);
          addSeparator(popupMenu);
          //           ********* Copy/Move group *********
          addPopupMenuItemFor(EDIT_COPY_TO_FOLDER, popupMenu, context);
          addPopupMenuItemFor(EDIT_MOVE_TO_FOLDER, popupMenu, context);
          // Find in Folders is offered only from the inventory tree context.
          if (("InventoryTree").equals(contextType))
          {
            addPopupMenuItemFor(EDIT_FIND_IN_FOLDERS, popupMenu, context);
          }
          addSeparator(popupMenu);
        }
        addPopupMenuItemFor(EDIT_PROPERTIES, popupMenu, context);
        // The listener runs handleUpgradeContextFor just before the popup shows, so the enabled
        // states match the current selection.
        popupMenu.addPopupMenuListener(mnuContextListener);
      }
      else if(aObjects.length > 1)
      {
        //Support multiple selected objects
        addPopupMenuItemFor(FILE_EXPORT, popupMenu, context);
        addSeparator(popupMenu);
        addPopupMenuItemFor(EDIT_DELETE, popupMenu, context);
        addSeparator(popupMenu);
        addPopupMenuItemFor(EDIT_COPY_TO_FOLDER, popupMenu, context);
        addPopupMenuItemFor(EDIT_MOVE_TO_FOLDER, popupMenu, context);
        popupMenu.addPopupMenuListener(mnuContextListener);
      }
    }
    return popupMenu;
  }

  private void createMaintainMenu(WsActionContextInterface context, JPopupMenu popupMenu)
  {
    Object[] aObjects = context.getSelectedObjects();
    if ((aObjects.length == 1) && (aObjects[0] instanceof SimpleObject))
    {
      SimpleObject obj = (SimpleObject)aObjects[0];
      String type = obj.getPublicType();
      if("Cube".equals(type))
      {
        JPopupMenu maintainPopup = null;
        JMenu maintainMenu = createMenu(CONTEXT_MAINTAIN);
        // This static call fills AbstractCubeSelectionAction.exists. When it is true, the
        // maintenance items go into a submenu; otherwise they are added straight to the popup.
        AbstractCubeSelectionAction.getCubePermissions((SimpleObject)aObjects[0]);
        if(AbstractCubeSelectionAction.exists)
        {
          maintainPopup = maintainMenu.getPopupMenu();
        }  
        else
        {
          maintainPopup = popupMenu;
        }  
        addPopupMenuItemFor(CUBE_CALCMEM, maintainPopup, context);
        addPopupMenuItemFor(CUBE_OLAPSCHEMA, maintainPopup, context);
        addPopupMenuItemFor(CUBE_SYNCH, maintainPopup, context);
        addSeparator(maintainPopup);
        addPopupMenuItemFor(TOOLS_IMPACT, maintainPopup, context);
        addSeparator(maintainPopup);
        addPopupMenuItemFor(CUBE_REFRESH_CUBE, maintainPopup, context);
        addPopupMenuItemFor(CUBE_DELETE_PHYSICAL, maintainPopup, context);
        removeSeparator(maintainPopup);
        // When the items went directly into the popup, the Maintain menu stays empty and is not
        // added.
        if(maintainMenu.getItemCount() > 0)
        {
          popupMenu.add(maintainMenu);
        }    
      }  
    }    
  }


  private void removeSeparator(JPopupMenu popupMenu)
  {
    // Removes only a single trailing separator, for groups that ended up empty.
    int iLastComp = popupMenu.getComponentCount()-1;
    if (iLastComp >= 0)
    {
      Component comp = popupMenu.getComponent(iLastComp);
      if (comp instanceof JSeparator)
      {
        popupMenu.remove(iLastComp);
      }
    }
  }


  protected JToolBar createToolBar()
  {
    JToolBar bar = WsUIUtilities.createToolBar();

    bar.add(WsUIUtilities.createDropMenuButton(new NewDropMenuAction()));
    bar.addSeparator();
    bar.add(createToolButton(EDIT_COPY));
    bar.add(createToolButton(EDIT_PASTE));
    bar.add(createToolButton(EDIT_DELETE));
    bar.addSeparator();
    bar.add(createToolButton(EDIT_FIND_IN_FOLDERS));
    bar.add(createToolButton(VIEW_REFRESH));
    bar.addSeparator();
    bar.add(createToolButton(CUBE_BUILD));
    bar.add(createToolButton(CUBE_VIEW));
    bar.addSeparator();
    bar.add(createToolButton(CUBE_DISABLE));
    bar.add(createToolButton(CUBE_ENABLE));
    bar.add(createToolButton(CUBE_EDIT));
    bar.addSeparator();
    bar.add(createToolButton(FILE_REGISTER_TABLE));
    bar.add(createToolButton(CUBE_AGGREGATION));
    bar.add(createToolButton(CUBE_CALCMEM));
    bar.add(createToolButton(FILE_EXPORT));
    bar.addSeparator();
    bar.add(createToolButton(EDIT_PROPERTIES));

    return bar;
  }


  private AbstractSelectionAction getSelectionAction(String sActionKey)
  {
    return (AbstractSelectionAction)getAction(sActionKey);
  }


  private boolean isActionValidForContext(WsAbstractAction action, WsActionContextInterface context)
  {
    return (action != null) && (action instanceof WsAbstractApplicationActionsManager.ContextualAction)
      && ((WsAbstractApplicationActionsManager.ContextualAction)action).isValidForContext(context);
  }


  public void performDefaultActionFor(Object source, Object object, WsActionContextInterface context)
  {
    // Objects that are not SimpleObjects have no default action. For all other non-folder objects,
    // the default action opens Properties.
    if (!(object instanceof SimpleObject))
    {
      return;
    }
    String sType = ((SimpleObject)object).getPublicType();
    // Folders have no default action; other objects show their properties
    if (!"Folder".equals(sType))
    {
      WsAbstractAction defaultAction = getAction(EDIT_PROPERTIES);
      if (defaultAction != null)
      {
        defaultAction.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "default"));
      }
    }
  }
  ////////////////////////// Additional Members //////////////////////////
  class NewDropMenuAction extends WsDropMenuAction
  {
    private static final long serialVersionUID = 1L;

    public NewDropMenuAction()
    {
      super(OLAPActionsManager.bundle, "File.New");
      // The toolbar drop menu always uses the plain New Folder action. Folder popups use the
      // context version instead.
      setDropMenu(createFileNewMenu(FILE_NEW_FOLDER).getPopupMenu());
    }

  }

  class ActivateWindowAction extends WsAbstractToggleAction
  {
    private static final long serialVersionUID = 1L;
    protected JInternalFrame m_frm;

    public ActivateWindowAction(int iFrame, JInternalFrame frm)
    {
      m_frm = frm;
      String sName = Integer.toString(iFrame) + " " + m_frm.getTitle();
      // 48 is the character code of '0', so frame number 1 gets the mnemonic '1'.
      Integer mnem = new Integer(iFrame+48);
      ImageIcon icon = bundle.getImageIcon("Common.EmptyIcon.image");
      putValue(Action.NAME, sName);           // name of action displayed in menu items
      putValue(Action.MNEMONIC_KEY, mnem);    // short cut if any
      putValue(Action.SMALL_ICON, icon);      // small icon, if any
    }

    public void actionPerformed(ActionEvent e)
    {
      Workspace.getWorkspace().getDesktopWindowHandle().activateFrame(m_frm);
    }

  }

  class MoreWindowsAction extends WsAbstractAction
  {
    private static final long serialVersionUID = 1L;

    public MoreWindowsAction()
    {
      String sName = bundle.getString("Window.MoreWindows.txt");
      Integer mnem = new Integer(Util.getDisplayedMnemonic(sName));
      Integer index = new Integer(Util.getDisplayedMnemonicIndex(sName));
      ImageIcon icon = bundle.getImageIcon("Common.EmptyIcon.image");
      sName = Util.getLabelWithoutMnemonic(sName);
      putValue(Action.NAME, sName);                   // name of action displayed in menu items
      putValue(Action.MNEMONIC_KEY, mnem);
      putValue("MnemonicIndex", index);               // mnemonic if any
      putValue(Action.SMALL_ICON, icon);              // small icon, if any
    }

    public void actionPerformed(ActionEvent e)
    {
      JDialog dlg = new WsWindowsDialog();

      dlg.setVisible(true);
    }

  }

  class WindowMenuListener implements MenuListener
  {
    public void menuCanceled(MenuEvent e)
    {
    }


    public void menuDeselected(MenuEvent e)
    {
      JMenu menu = (JMenu)e.getSource();

      // Remove dynamically added menu items and separators
      Component[] aItems = menu.getMenuComponents();
      int nItems = aItems.length;
      for (int iItem=0;iItem<nItems;iItem++)
      {
        if (aItems[iItem] instanceof JMenuItem)
        {
          JMenuItem item = (JMenuItem)aItems[iItem];
          Action action = item.getAction();
          if (action instanceof ActivateWindowAction)
          {
            menu.remove(item);
          }
          else if (action instanceof MoreWindowsAction)
          {
            menu.remove(item);
          }
        }
        else if (aItems[iItem] instanceof JSeparator)
        {
          String sName = aItems[iItem].getName();
          if (sName != null && sName.equals(SEPARATOR_NAME))
          {
            menu.remove(aItems[iItem]);
          }
        }
      }
    }


    public void menuSelected(MenuEvent e)
    {
      JMenu menu = (JMenu)e.getSource();

      // Add dynamic menu items
      JInternalFrame[] aFrames = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
      if (aFrames.length > 0)
      {
        JSeparator sep = new JSeparator();
        // The separator is named so that menuDeselected can tell it apart from the fixed
        // separators and remove only this one.
        sep.setName(SEPARATOR_NAME);
        menu.add(sep);
      }
      // At most nine windows get numbered items (mnemonics 1 to 9). When there are more, a "more
      // windows" entry is added instead.
      int nFrames = Math.min(aFrames.length, 9);
      for (int iFrame=0;iFrame<nFrames;iFrame++)
      {
        // Replacing "nn" with the index gives one action key per slot, for example
        // "Window:Activate 0" to "Window:Activate 8". Registering a key again on each menu opening
        // replaces the earlier action for that slot.
        String key = new String(WINDOW_ACTIVATE).replace("nn", String.valueOf(iFrame));
        registerAction(key, new ActivateWindowAction(iFrame+1, aFrames[iFrame]));

        JCheckBoxMenuItem item = createCheckBoxMenuItem(key);
        item.setSelected(aFrames[iFrame].isSelected());
        menu.add(item);
      }

      if (aFrames.length > 9)
      {
        JSeparator sep = new JSeparator();
        sep.setName(SEPARATOR_NAME);
        menu.add(sep);
        menu.add(new JMenuItem(new MoreWindowsAction()));
      }

      // If there are one or more documents enable document related items, else disable them
      boolean bAtLeastOne = (aFrames.length > 0);
      getAction(WINDOW_CASCADE).setEnabled(bAtLeastOne);
      getAction(WINDOW_TILE_HORIZ).setEnabled(bAtLeastOne);
      getAction(WINDOW_TILE_VERT).setEnabled(bAtLeastOne);
      getAction(WINDOW_CLOSE_ALL).setEnabled(bAtLeastOne);
    }

  }
  /**
   * The class manages the enabled states of the upgrade and delete actions and
   * their corresponding delete and upgrade menu items. Since we cannot explicitly
   * state when the popup menu listener receives its events in the listener chain
   * (before or after the upgrade menu item enabled state is changed) we have
   * to make sure the setupUpgradeContext() method is called by objects that
   * register it in time to make sure the initial state is correctly set.
   *
   * We have to change all the menu items that meet the selection constraints (that
   * binds an object's type to it's possible context menu items) as enabled. The state
   * of all other menu items needs to be disabled.
   *
   */
  private class UpgradeContextHandler implements WsActionContextInterface
  {

    /**
     * Listens for property change events in the upgrade action. If the selection
     * is compatible with the delete action (both types are the same) these
     * items will remain enabled. All others should be disabled.
     *
     * Tracks property changes in the 'enabled' property of the upgrade
     * action and then uses the helper methods of the containing class to
     * handle the update of menu items.
     */
    private class UpgradeActionListener implements PropertyChangeListener
    {

      /**
       * This method removes this listener from the upgrade action. If the reference to the
       * upgrade action is null this operation is cancelled.
       */
      public void disable()
      {
        if(upgradeAction != null)
        {
          upgradeAction.removePropertyChangeListener(this);
        }
      }


      /**
       * This method allows us to activate the property change listener on the upgrade
       * action and sync the upgrade context manager to the real object state.
      */
      public void enable()
      {
        if(upgradeAction != null)
        {
          // Check to see if this listener is already registered
          PropertyChangeListener[] list = upgradeAction.getPropertyChangeListeners();
          // The listener is added only when it is not already in the action's listener list.
          // Listening twice would deliver each enabled change twice and run updateActions twice.
          boolean containsListener = false;
          for(int i=0; i<list.length; i++)
          {
             PropertyChangeListener current = list[i];
             if(this.equals(current))
             {
               containsListener = true;
               break;
             }
          }

          // This test is a little paranoid, but it would be devastating
          // if the action was listening twice to it's own 'enabled'
          // property change events.
          if(!containsListener)
          {
            upgradeAction.addPropertyChangeListener(this);
          }
        }
      }


      /**
       * If some references to this listener are still present at garbage
       * collection time then make sure to remove them before this object is
       * gone forever.
      */
      protected void finalize() throws Throwable
      {
        // The listener is detached during finalization, so the upgrade action does not keep
        // calling a handler that is being collected.
        try
        {
          disable();
        }
        finally
        {
          super.finalize();
        }
      }


      /**
       * This method is where the real coordination of enabling the upgrade
       * action and the delete action occurs.
       */
      public void propertyChange(PropertyChangeEvent ev)
      {
        Object source = ev.getSource();
        String propertyName = ev.getPropertyName();

        // Quick sanity checks to avoid cycles and multiple updates
        if((source instanceof UpgradeMetadataObjectAction) && ("enabled".equalsIgnoreCase(propertyName)))
        {
          Boolean newValue = (Boolean)ev.getNewValue();
          WsSelectionProvider provider = getSelectionProvider();
          if(provider != null)
          {
            Object[] currentObjects = provider.getSelectedObjects();
            // We also have to make sure to check if this a new property
            // change event, or that the property change events are actually
            // coming from the same selected object (this may not work)
            if((m_selected != null) &&
               (m_selected.length > 0) &&
                Arrays.equals(currentObjects, m_selected) &&
                (newValue != null) &&
                (newValue.booleanValue() != upgradeAllowed))
            {
              // Upgrade and delete-compatibility exclude each other here: when upgrade becomes
              // allowed, the selection is treated as incompatible, and the reverse.
              upgradeAllowed = newValue.booleanValue();
              if(upgradeAllowed)
              {
                selectionCompatible = false;
              }
              else
              {
                selectionCompatible = true;
              }
              // updateActions restores the menu actions that handleUpgradeContextFor changed, and
              // then clears its saved references.
              updateActions();
            }
          }
        }
      }
    }

    // The type returned by this context manager
    private String m_sType = CONTEXT_UPGRADE_METADATA;

    // Tells if the upgrade menu item is enabled or not
    private boolean upgradeAllowed = false;

    // Tells if the current metadata selection allows for
    // deleting all selected objects in this context
    private boolean selectionCompatible = false;

    // Upgrade action reference, to improve performance
    private AbstractSelectionAction upgradeAction = null;

    // The property change listener instance
    private UpgradeActionListener m_listener = new UpgradeActionListener();
    // Emtpy selection
    private Object[] empty = new Object[0];

    // Holds the currently selected objects in the managed metadata object tree
    private Object[] m_selected = empty;

    /* disable all actions, except the upgrade and delete actions. Also
     * track which actions recently got enabled in order to inform the
     * containing action manager so that it can update these menu item
     * enabled states either alone for UMOs or in combination with delete
     * for Delete/Upgrade menu item
     */
    private HashMap disabledActions = new HashMap(10);
    private Action enabledAction = null;
    private String enabledActionKey = null;


    /**
     * Method resets the upgradeAction field. Cannot be called from the
     * constructor in order to avoid circular dependencies.
     */
    private void setUpgradeAction()
    {
      // The lookup is lazy because the handler is built inside the selection listener in the
      // constructor, before createActions has registered the upgrade action. Once found, the
      // reference is cached.
      if(upgradeAction == null)
      {
        upgradeAction = getSelectionAction(CONTEXT_UPGRADE_METADATA);
      }
      // Throws when the upgrade action is not registered, so callers must only reach this after
      // createActions.
      if(upgradeAction == null)
      {
        throw new IllegalStateException("Failed to create a new upgrade context: Upgrade action could not be found");
      }
    }


    /**
     * @return Returns the m_listener.
     */
    public UpgradeActionListener getUpgradeActionListener()
    {
      return m_listener;
    }


    /**
     * Return the enabled property
     * @return enabled
     */
    public boolean isEnabled()
    {
      return upgradeAllowed;
    }


    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsActionContextInterface#getType()
     */
    public String getType()
    {
      return m_sType;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
      return m_sType;
    }


    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsActionContextInterface#getSelectedObjects()
     */
    public Object[] getSelectedObjects()
    {
      return m_selected;
    }


    /* Methods that update enabled properties */
    private void updateBoundProperties()
    {
      // Verify if the upgrade action is enabled also, and if the selection is compatible.
      // The enabled property will only be set if the selection is not compatible with
      // the delete and if this action is enabled
      m_listener.disable();

      upgradeAllowed = false;
      selectionCompatible = false;
      // With an empty selection, both flags stay false and the upgrade action is never looked up.
      if(m_selected.length > 0)
      {
        setUpgradeAction();
        selectionCompatible = upgradeAction.isSelectionCompatible(m_selected);
        // A selection compatible with delete never offers upgrade. Only an incompatible selection
        // asks the upgrade action whether this handler's context is valid.
        if(selectionCompatible)
        {
          upgradeAllowed = false;
        }
        else
        {
          upgradeAllowed = upgradeAction.isValidForContext(this);
        }
      }
    }


    /**
     * Stores a copy of the selected objects and recomputes
     * the upgrade and selection compatible states.
     *
     * @param objects
     */
    public void setSelectedObjects(Object[] objects)
    {
      // An equal selection returns early, so repeated events for the same objects do not rebuild
      // the upgrade and delete states. A null argument never takes this exit and always resets to
      // the empty selection.
      if((objects != null) && Arrays.equals(objects, m_selected))
      {
        return;
      }
      if((objects != null) && (objects.length > 0))
      {
        // This keeps a private copy of the array. Later changes to the provider's array therefore
        // cannot change m_selected behind the later Arrays.equals comparisons.
        m_selected = new Object[objects.length];
        System.arraycopy(objects, 0, m_selected, 0, objects.length);
      }
      else
      {
        // A null or empty input shares the single empty array.
        m_selected = empty;
      }
      // Set the upgrade allowed property and update the selection compatible property
      updateBoundProperties();
    }


    /**
     * Reserved for additional context menu items.
     * @param mnuPopup
     */
    public void addContextMenuItems(JPopupMenu mnuPopup)
    {
    }


    /**
     * Since we cannot control the listener chain in all cases (we don't know when the popup
     * menu listener intercepts it's events before or after the action chain
     * disables or enables the delete menu item) we make sure that the action
     * manager is always in sync with the selected objects in the tree
     * by calling this method whenever it does perform the menu listener calls.
     */
    public void setupUpgradeContext()
    {
      // Make sure the default state is in place and that we're up and running
      setUpgradeAction();

      WsSelectionProvider currentProvider = getSelectionProvider();
      if(currentProvider != null)
      {
        Object[] currentObjects = currentProvider.getSelectedObjects();
        // Init the delete and upgrade enabled states.
        setSelectedObjects(currentObjects);
      }
      else
      {
        // Make sure to remove all past property change listeners to the upgrade action.
        // (from the previous selection provider)
        m_listener.disable();
        // Without a provider, the handler falls back to an empty selection, with no upgrade and no
        // delete-compatibility.
        upgradeAllowed = false;
        selectionCompatible = false;
        m_selected = empty;
      }

      // Clean up saved states of former to be enabled and to be disabled menu
      // items
      enabledAction = null;
      enabledActionKey = null;
      disabledActions.clear();
    }


    /**
     * Handle special actions for recursive actions
     * @param component
     */
    public void handleUpgradeContextFor(JComponent component)
    {
      // First handle the case of the edit menu item.
      Component[] aItems = (component).getComponents();
      int nItems = aItems.length;

      // Nothing to handle if upgrade is not allowed and the selection is compatible
      if(!upgradeAllowed && selectionCompatible)
      {
        return;
      }

      // Iterate and enable the delete and upgrade menu items
      for(int iItem=0;iItem<nItems;iItem++)
      {
        if(aItems[iItem] instanceof JMenuItem)
        {
          JMenuItem item = (JMenuItem)aItems[iItem];
          Action action = item.getAction();

          if(action != null)
          {
            // Update the delete and the property menu items in all cases
            String deleteLabel = Util.getDisplayLabel(bundle.getString("Edit.Delete.txt"));
            String propertyLabel = Util.getDisplayLabel(bundle.getString("Edit.Properties.txt"));
            String upgradeLabel = Util.getDisplayLabel(bundle.getString("OLAPActionsManager.ContextAction.UpgradeMetadataObject.txt"));

            Class actionClass = action.getClass();
            // Bail out if we don't have real actions (ie. empty placeholder actions)
            boolean isAEmptyAction = actionClass.isInstance(emptyRuntimeAction);
            if(isAEmptyAction)
            {
              continue;
            }

            // Only plain workspace actions are adjusted. Selection actions manage their own
            // enabled state.
            if((action instanceof WsAbstractAction) && !(action instanceof AbstractSelectionAction))
            {
              String localizedName = (String)action.getValue(Action.NAME);

              // Anything which is not being enabled should get a reference for this action.
              // Then when this listener gets called again we can disable the recently enabled actions.
              if(!action.isEnabled() && localizedName.equalsIgnoreCase(deleteLabel))
              {
                if (upgradeAllowed)
                {
                  action.setEnabled(true);
                  enabledAction = action;
                  enabledActionKey = deleteLabel;

                  // Remove this action from the disabled actions set
                  if(disabledActions.containsKey(enabledActionKey))
                  {
                    disabledActions.remove(enabledActionKey);
                  }
                }
              }

              // Generic actions should all be disabled if we're in
              // the upgrade and delete state. No other additional action should be allowed
              // at this time.
              else if(upgradeAllowed &&
                 (localizedName != null) && 
                 (!localizedName.equalsIgnoreCase(deleteLabel)) &&
                 (!localizedName.equalsIgnoreCase(propertyLabel)) &&
                 (!localizedName.equalsIgnoreCase(upgradeLabel)))
              {
                action.setEnabled(false);

                // Add the action reference and a key to the disabled actions set
                if(!disabledActions.containsKey(localizedName))
                {
                  disabledActions.put(localizedName, action);
                }
              }
              else if((!upgradeAllowed && !selectionCompatible) &&
                 (localizedName != null) &&
                 (!localizedName.equalsIgnoreCase(propertyLabel)))
              {
                action.setEnabled(false);

                // Add the action reference and a key to the disabled actions set
                if(!disabledActions.containsKey(localizedName))
                {
                  disabledActions.put(localizedName, action);
                }
              }
            }
          }
        }
      }

      // Start listening to the upgrade action's enabled state
      m_listener.enable();
    }


    /**
     * This method manages the actions to enable or disable as a function of
     * the contents of the selected objects
     * @param action
     * @param enabled
     */
    private void updateAction(Action action, boolean enabled)
    {
      // With no selection, actions that were enabled by this handler are switched off. Previously
      // disabled ones stay off.
      if(m_selected.length == 0)
      {
        if(enabled)
        {
          action.setEnabled(false);
        }
      }
      else if(selectionCompatible)
      {
        String deleteLabel = Util.getDisplayLabel(bundle.getString("Edit.Delete.txt"));
        String renameLabel = Util.getDisplayLabel(bundle.getString("Edit.Rename.txt"));
        String localizedName = (String)action.getValue(Action.NAME);

        if((localizedName != null) && (localizedName.equalsIgnoreCase(deleteLabel)))
        {
          // See if we can/cannot delete the selected item
          // Clear cache to ensure update
          m_validator.clearObjectCache();
          action.setEnabled(ModelUtilities.isDeleteAllowed(m_selected));
        }
        else if((localizedName != null) && (localizedName.equalsIgnoreCase(renameLabel)))
        {
          // Only a single object can be renamed
          if(m_selected.length > 1)
          {
            action.setEnabled(false);
          }
          else
          {
            // Clear cache to ensure update
            m_validator.clearObjectCache();
            action.setEnabled(ModelUtilities.isRenameAllowed(m_selected));
          }
        }
        // This branch handles all kinds of contextual selections by
        // asking to the action whether it is a valid context
        else if(action instanceof WsAbstractApplicationActionsManager.ContextualAction)
        {
          action.setEnabled( ((WsAbstractApplicationActionsManager.ContextualAction)action).isValidForContext(this) );
        }
        // These type of actionsd depend on the correct selection in the repository context.
        // Hence we need to set the correct selection for this kind of action.
        else if(action instanceof WsAbstractApplicationActionsManager.SelectionAction)
        {
          ((WsAbstractApplicationActionsManager.SelectionAction)action).setSelectionProvider(getSelectionProvider());
        }
        // This banch takes care of default actions and action groups
        else
        {
          // Default actions and groups are inverted: one that handleUpgradeContextFor had enabled
          // is disabled again, and one it had disabled is re-enabled.
          if(enabled)
          {
            action.setEnabled(false);
          }
          else
          {
            action.setEnabled(true);
          }
        }
      }
      else if(!upgradeAllowed)
      {
        if(enabled)
        {
          action.setEnabled(false);
        }
      }
    }


    /**
     * Restores the states of the actions that were enabled or disabled
     * by handleUpgradeContextFor() and clears the saved states.
     */
    private void updateActions()
    {
      if(enabledAction != null)
      {
        updateAction(enabledAction, true);
      }

      // Finally, iterate through the set of disabled actions and update them
      Set keySet = disabledActions.keySet();
      if(keySet != null)
      {
        if(!keySet.isEmpty())
        {
          Iterator keys = keySet.iterator();
          while(keys.hasNext())
          {
            String key = (String)keys.next();
            if(key != null)
            {
              Action disabled = (Action)disabledActions.get(key);
              if(disabled != null)
              {
                updateAction(disabled, false);
              }
            }
          }
        }
      }

      enabledAction = null;
      enabledActionKey = null;
      disabledActions.clear();
    }

  }

  /**
   * Menu listener for the Edit menu. Updates the states of the Edit menu items
   * through the upgrade context handler whenever the menu is selected.
   */
  private class EditMenuListener implements MenuListener
  {
    public void menuCanceled(MenuEvent e)
    {
    }


    public void menuDeselected(MenuEvent e)
    {
    }


    public void menuSelected(MenuEvent e)
    {
      JMenu menu = (JMenu)e.getSource();

      if(menu != null)
      {
        JPopupMenu popup = menu.getPopupMenu();
        if(popup != null)
        {
          // The Edit menu items are adjusted each time the menu opens, based on the current
          // upgrade and delete state.
          selectionListener.getUpgradeHandler().handleUpgradeContextFor(popup);
        }
      }
    }

  }

  /**
   * This is context handler for the application popup menu. Since the user may interact
   * with the repository context menu right after a selection change, we need to make
   * sure to correctly enable the Delete and Properties menu items, and disable
   * all others - only if the selection is incompatible, and the delete is allowed in the
   * given selection state.
   *
   * To do this right, we need to disable the menu items before showing the popup menu,
   * and this can be achieved through a PopupMenuListener.
   */
  private class ContextPopupMenuListener implements PopupMenuListener
  {
    // Nothing to do here.
    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }


    // This method is invoked before the popup menu becomes
    // visible. We need to scan the delete and upgrade menu items and
    // reset their initial states based on the currently selected
    // objects in the tree (if any)
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
      JPopupMenu popupMenu = (JPopupMenu)e.getSource();

      if(popupMenu != null)
      {
        // The source is the popup that is about to show. Its direct items are adjusted before it
        // becomes visible.
        selectionListener.getUpgradeHandler().handleUpgradeContextFor(popupMenu);
      }
    }


    // This method is invoked before the popup menu becomes
    // invisible.
    // We have nothing to do here at the moment since we use this
    // listener to set the initial state of the delete and
    // property menu items of the popup menu associated to
    // the metadata tree.
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }

  }

  /**
   * Proxy class for the refresh command action
   */
  private class RefreshActionProxy extends WsAbstractAction implements WsAbstractApplicationActionsManager.AttachableAction, WsAbstractApplicationActionsManager.ContextualAction
  {

    private static final long serialVersionUID = 1L;

    // Reference to the real refresh action, proxied by this class
    private WsAbstractAction refreshAction = null;


    public RefreshActionProxy()
    {
      super(bundle, "View.Refresh", 2);

      // Create a reference to the real refresh action, and register the refresh proxy to it
      refreshAction = createAttachAction(VIEW_REFRESH, bundle, "View.Refresh", 2);
      // The real action must be both attachable and contextual, because the proxy casts to both
      // interfaces when it forwards calls.
      if(!(refreshAction instanceof WsAbstractApplicationActionsManager.AttachableAction) ||
         !(refreshAction instanceof WsAbstractApplicationActionsManager.ContextualAction))
      {
        throw new IllegalStateException("Unable to create refresh action");
      }

      // Intialiaze state from registered action
      setEnabled(refreshAction.isEnabled());

      // Register this action to the standard 'Common:Refresh' command action
      registerAction(VIEW_REFRESH, this);
    }


    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractApplicationActionsManager.AttachableAction#attach(com.ralnoro.workspace.WsAbstractAction)
     */
    public void attach(WsAbstractAction act)
    {
      WsAbstractApplicationActionsManager.AttachableAction action = (WsAbstractApplicationActionsManager.AttachableAction)refreshAction;
      action.attach(act);
      setEnabled(refreshAction.isEnabled());
    }


    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractApplicationActionsManager.AttachableAction#detach(com.ralnoro.workspace.WsAbstractAction)
     */
    public void detach(WsAbstractAction act)
    {
      WsAbstractApplicationActionsManager.AttachableAction action = (WsAbstractApplicationActionsManager.AttachableAction)refreshAction;
      action.detach(act);
      // After a detach, refresh stays disabled until a new target is attached.
      setEnabled(false);
    }


    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractApplicationActionsManager.ContextualAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
     */
    public boolean isValidForContext(WsActionContextInterface context)
    {
      WsAbstractApplicationActionsManager.ContextualAction action = (WsAbstractApplicationActionsManager.ContextualAction)refreshAction;
      return action.isValidForContext(context);
    }
    /**
     * This 'proxy' method simply handles the
     * state of the 'real' command action, with this 'proxy' object.
     */
    public void setEnabled(boolean bEnabled)
    {
      // The enabled state is mirrored to the real action, so menu items bound to either one agree.
      super.setEnabled(bEnabled);
      refreshAction.setEnabled(bEnabled);
    }


    /**
     * This 'proxy' method simply handles the
     * state of the 'real' command action, with this 'proxy' object.
     * @see com.ralnoro.workspace.WsAbstractAction#setActive(boolean)
     */
    public void setActive(boolean bActive)
    {
      super.setActive(bActive);
      refreshAction.setActive(bActive);
    }


    /**
     * This 'proxy' method clears the object cache and then forwards
     * actionPerformed() to the 'real' command action.
     * @see com.ralnoro.workspace.WsAbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
      // The validator's object cache is cleared before refreshing, so later permission checks read
      // fresh metadata.
      m_validator.clearObjectCache();
      refreshAction.actionPerformed(e);
    }
  }


  class ActionsMenuListener implements MenuListener
  {
    public void menuCanceled(MenuEvent e){}
    public void menuDeselected(MenuEvent e)
    {
      // Remove menu items and separators
      mnuActions.removeAll();
    }

    public void menuSelected(MenuEvent e)
    {
      WsSelectionProvider provider = getSelectionProvider();
      if (provider != null)
      {
        Object[] objects = provider.getSelectedObjects();
        if ((objects.length == 1) && (objects[0] instanceof SimpleObject))
        {
          SimpleObject obj = (SimpleObject)objects[0];
          String type = obj.getPublicType();
          if ("Cube".equals(type))
          {
            addMenuItemFor(CUBE_BUILD, mnuActions, objects);
            addMenuItemFor(CUBE_QUICK_EDIT, mnuActions, objects);
            addMenuItemFor(CUBE_EDIT, mnuActions, objects);
            // update submenu
            JMenu updateMenu = createMenu(CONTEXT_UPDATE);
            addMenuItemFor(CUBE_UPDATE_INPLACE, updateMenu, objects);
            addMenuItemFor(CUBE_UPDATE_NEWGEN, updateMenu, objects);
            addSeparator(updateMenu);
            addMenuItemFor(CUBE_UPDATE_COALESCE, updateMenu, objects);
            addMenuItemFor(CUBE_UPDATE_REORGANIZE, updateMenu, objects);
            if(updateMenu.getItemCount() > 0)
            {
              mnuActions.add(updateMenu);
            }
            addMenuItemFor(CUBE_AGGREGATION, mnuActions, objects);
            addMenuItemFor(CUBE_VIEW, mnuActions, objects);
            addMenuItemFor(CUBE_EXPORT_CODE, mnuActions, objects);
            addSeparator(mnuActions);
            // Maintenance actions
            addMenuItemFor(CUBE_CALCMEM, mnuActions, objects);
            addMenuItemFor(CUBE_OLAPSCHEMA, mnuActions, objects);
            addMenuItemFor(CUBE_SYNCH, mnuActions, objects);
            addSeparator(mnuActions);
            addMenuItemFor(CUBE_DISABLE, mnuActions, objects);
            addMenuItemFor(CUBE_ENABLE, mnuActions, objects);
            addSeparator(mnuActions);
            addMenuItemFor(CUBE_REFRESH_CUBE, mnuActions, objects);
            addMenuItemFor(CUBE_DELETE_PHYSICAL, mnuActions, objects);
          }
          else if ("DeployedJob".equals(type))
          {
            addMenuItemFor(REDEPLOY_JOBCUBE, mnuActions, objects);
          }
          else if ("Job.CubeBuild".equals(type))
          {
            addMenuItemFor(DEPLOY_JOBCUBE, mnuActions, objects);
            addMenuItemFor(REDEPLOY_JOBCUBE, mnuActions, objects);
          }
          else if ("Library".equals(type))
          {
            addMenuItemFor(LIBRARY_DISPLAY_LIBNAME, mnuActions, objects);
          }
          else if ("SharedDimension".equals(type))
          {
            addMenuItemFor(BUILD_SHARED_DIMENSION, mnuActions, objects);
            addMenuItemFor(SHAREDDIM_EDIT, mnuActions, objects);
            addMenuItemFor(SHAREDDIMENSION_QUICK_EDIT, mnuActions, objects);
            //update submenu
            JMenu updateMenu2 = createMenu(CONTEXT_UPDATE);
            addMenuItemFor(SHAREDDIMENSION_UPDATE_INPLACE, updateMenu2, objects);
            addMenuItemFor(SHAREDDIMENSION_UPDATE_REORGANIZE, updateMenu2, objects);
            if(updateMenu2.getItemCount() > 0)
            {
              mnuActions.add(updateMenu2);
            } 
            addMenuItemFor(SHAREDDIMENSION_EXPORT_CODE, mnuActions, objects);
            addSeparator(mnuActions);
            addMenuItemFor(SHAREDDIMENSION_OLAPSCHEMA, mnuActions, objects);
            addSeparator(mnuActions);
            addMenuItemFor(SHAREDDIMENSION_DELETE_PHYSICAL, mnuActions, objects);
          }  
          else if ("Table".equals(type))
          {
            addMenuItemFor(TABLE_VIEW_DATA, mnuActions, objects);
            addMenuItemFor(TABLE_DISPLAY_LIBSERVER, mnuActions, objects);
          }
          else if ("Document".equals(type))
          {
            addMenuItemFor(DOCUMENT_OPEN, mnuActions, objects);
          }
          else if ("SearchFolder".equals(type))
          {
            addMenuItemFor(SEARCH_FOLDER_VIEW, mnuActions, objects);
          }

          // Remove the last separator if one was added
          int iLastComp = mnuActions.getItemCount()-1;
          if (iLastComp >= 0)
          {
            Component comp = mnuActions.getMenuComponent(iLastComp);
            if (comp instanceof JSeparator)
            {
              mnuActions.remove(iLastComp);
            }
          }
        }
      }
    }
  }

  /**
   * Selection listener implementation. Keeps the Actions menu state and the
   * upgrade context handler in sync with the current selection.
   */
  private class SelectionChangedListener implements WsSelectionChangedListener
  {
    private UpgradeContextHandler handler = new UpgradeContextHandler();

    /**
     * @return Returns the handler.
     */
    public UpgradeContextHandler getUpgradeHandler()
    {
      return handler;
    }


    /**
     * Resets the handler to the selection of the given provider (or to an
     * empty selection if there is none). Call this method whenever the
     * selection provider of this application actions manager changes.
     */
    public void resetState(WsSelectionProvider provider)
    {
      if(provider != null)
      {
        handler.setSelectedObjects(provider.getSelectedObjects());
      }
      else
      {
        handler.setSelectedObjects((Object[])null);
      }

      // Now update actions same sequence as in the property change listener
      handler.updateActions();

      // setupUpgradeContext reads the provider again and clears the saved enabled/disabled
      // references. Calling it after updateActions keeps those references from being restored
      // twice.
      handler.setupUpgradeContext();
    }


    public void selectionChanged(WsSelectionChangedEvent ev)
    {
      WsSelectionProvider provider = (WsSelectionProvider)ev.getSource();
      // The Actions menu state is set before the handler reset, and the static per-object caches
      // of the cube and shared dimension actions are cleared after it.
      setActionsMenuState(provider);
      resetState(provider);
      AbstractCubeSelectionAction.clearCurrentObject();
      AbstractSharedDimensionSelectionAction.clearCurrentObject();
    }

  }

  private void setActionsMenuState(WsSelectionProvider provider)
  {
    // Initialize Actions menu state
    mnuActions.setEnabled(false);
    if (provider != null)
    {
      Object[] objects = provider.getSelectedObjects();
      if ((objects.length == 1) && (objects[0] instanceof SimpleObject))
      {
        String type = ((SimpleObject)objects[0]).getPublicType();
        if (type.equals("Cube")              ||
            type.equals("Table")             ||
            type.equals("SharedDimension")   ||
            type.equals("Library")           ||
            type.equals("Job.CubeBuild")     ||
            type.equals("Document")          ||
            type.equals("DeployedJob"))
        {
          mnuActions.setEnabled(true);
        }
      }
    }
  }


  public void setSelectionProvider(WsSelectionProvider provider)
  {
    // Setting the same provider again is a no-op, so the listener is never registered twice on it.
    WsSelectionProvider m_provider = getSelectionProvider();
    if(m_provider == provider)
    {
      return;
    }
    if(m_provider != null)
    {
      // The listener is removed from the old provider before the switch, so its later selection
      // events no longer update this manager.
      m_provider.removeSelectionChangedListener(selectionListener);
    }
    // The selection can change to the last selected object
    AbstractCubeSelectionAction.clearCurrentObject();
    AbstractSharedDimensionSelectionAction.clearCurrentObject();

    super.setSelectionProvider(provider);

    m_provider = getSelectionProvider();
    setActionsMenuState(m_provider);
    selectionListener.resetState(m_provider);
    if(m_provider != null)
    {
      // The listener is added only after the state has been reset, so the first event it receives
      // starts from the new provider's selection.
      m_provider.addSelectionChangedListener(selectionListener);
    }
  }
}
