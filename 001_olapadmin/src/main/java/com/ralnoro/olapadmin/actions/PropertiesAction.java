package com.ralnoro.olapadmin.actions;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SmartObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.unknown.UnknownType;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ChildServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.DocumentView;
import com.ralnoro.wadmin.visuals.FolderPropertiesView;
import com.ralnoro.wadmin.visuals.LogicalObjectPropertiesView;
import com.ralnoro.wadmin.visuals.SASLibraryView;
import com.ralnoro.wadmin.visuals.TextStoreView;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.IndexesTab;
import com.ralnoro.wadmin.visuals.common.KeysTab;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PhysicalStorageTab;
import com.ralnoro.wadmin.visuals.common.TableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.PluginViewInterface;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Opens the properties dialog for the first selected object, choosing a smart object, table, typed
 * view or generic metadata panel by the object's public type.
 */
public class PropertiesAction extends AbstractSelectionAction {

    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = WAdminResource.getBundle(PropertiesAction.class);

    // The key used to look up the maximum number of undos for the properties dialog.
    private static final String MAXIMUM_UNDOS_KEY = "AppPropertiesDialogFactory.MaximumUndos";

    // The key used to indicate whether to show the advanced property tabs.
    private static final String SHOW_ADVANCED_TABS_KEY = "Workspace.ShowAdvancedPropertyTabs";

    /**
     * The constructor
     */
    public PropertiesAction() {
        super(bundle, "Edit.Properties", 258);
        setMenuSupportId("Edit:Properties");
    }

    /**
     * Keeps the action enabled for objects that are not compatible with it.
     * 
     * @return Always true.
     */
    @Override
    protected boolean isEnabledForIncompatibleObjects() {
        // Keeps the action enabled even when isSelectionCompatible() is false; actionPerformed
        // then falls back to the generic metadata properties panel.
        return true;
    }

    /**
     * Property Action Performed
     */
    protected void actionPerformed(Object[] aSelectedObjects) {
        if (!Utilities.isConnectedToMetadataServer(true))
            return;

        // isSelectionValid allows only a single SimpleObject, so the first element is the whole
        // selection.
        SimpleObject object = (SimpleObject) aSelectedObjects[0];

        // Create the dialog title from the SimpObject name
        String sTitle = bundle.formatString("PropertiesDialog.window.title.fmt.txt", object.getName());
        WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), sTitle, true);
        dlg.setResizable(true);
        // The wait cursor is reset on every exit path: in the smart object finally block, before
        // showing the dialog, and in the outer finally block.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            LogicalObjectInterface lob = null;
            if ( (lob = ObjectConverter.getInstance().convertToLogicalObject(object)) != null) {
                if (Factory.getInstance().isSmartObjectBasedDialog(lob)) {
                    SmartObjectFactoryInterface factory = (SmartObjectFactoryInterface) lob.getTypeInterface().getObjectFactory();
                    ChildServerInterface transaction = Workspace.getWorkspace().getConnectionManager().getMetadataServer().newChild(
                            true);
                    // The transaction is destroyed only if setup fails before the dialog is shown;
                    // after a successful show it is left alive and the reference is cleared so the
                    // finally block skips it.
                    boolean destroyTransaction = true;
                    try {
                        // The fetch key is the object ID and metadata type joined by a slash.
                        String sKey = lob.getID() + '/' + lob.getTypeInterface().getMetadataType();
                        MetadataInterface mdiObject = transaction.fetch(sKey, true);
                        dlg.setMetadataServiceObject(mdiObject);
                        dlg.setMainPanel(createSmartObjectMainPanel(lob, factory, transaction, mdiObject));
                        dlg.show();
                        // Once the dialog has been shown the transaction is left alive
                        destroyTransaction = false;
                        transaction = null;
                    }
                    finally {
                        if (destroyTransaction && transaction != null)
                            transaction.destroy();
                        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                    // Smart object dialogs skip the object store path below entirely.
                    return;
                }
            }

            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, sTitle);
            try {
                Root mdo = ObjectConverter.getInstance().convertToJOMAObject(store, object);
                String sType = object.getPublicType();
                WorkspaceOMAView view = null;
                boolean panelCreated = false;
    
                // if we selected more than one thing or selected something
                // that does not have a logical object associated with it, then,
                // show the metadata properties
                if (isSelectionCompatible() == false && !"Folder".equals(sType)) {
                    LogicalObjectInterface obj = null;
                    TypeInterface unknwn = UnknownType.getInstance(Factory.getInstance());
                    obj = unknwn.getObjectFactory().createItemFromMetadataObject(mdo);
    
                    LogicalObjectPropertiesView logicalObjectView = new LogicalObjectPropertiesView();
                    logicalObjectView.setMetadata(mdo);
                    logicalObjectView.setLogicalObject(obj);
                    dlg.setMainPanel(logicalObjectView.createMainPanel());
                    panelCreated = true;
                }
                else {
                    if ("Table".equals(sType)) {
                        showTablePropertySheet(Workspace.getWorkspace(), object, true);
                        // Tables use their own model-based dialog; returning here still runs the
                        // finally block, disposing this store.
                        return;
                    }
                    else if ("Library".equals(sType))
                        view = new SASLibraryView();
                    else if ("Note".equals(sType))
                        view = new TextStoreView();
                    else if ("Document".equals(sType))
                        view = new DocumentView();
                }
    
                boolean showDialog = true;
                if (view != null) {
                    dlg.setHelpProduct("wdb");
                    view.setMetadata(mdo);
                    WAPropertyTabGroup tabs = view.createView();
                    if (tabs != null) {
                        for (int iTab = 0; iTab < tabs.getTabCount(); iTab++) {
                            dlg.addTab(tabs.getTitleAt(iTab), tabs.getTabAt(iTab));
    
                        }
                    }
                    else
                        showDialog = false;
                }
                else if ("Folder".equals(sType)) {
                    LogicalObjectPropertiesView logicalObjectView = new FolderPropertiesView();
                    logicalObjectView.setMetadata(mdo);
                    logicalObjectView.setLogicalObject(ObjectConverter.getInstance().convertToLogicalObject(mdo));
                    dlg.setMainPanel(logicalObjectView.createMainPanel());
                    dlg.setHelpProduct("wdb");
                }
                else if (panelCreated == false) {
                    // Objects with no logical type still get a panel through the unknown type
                    // factory.
                    LogicalObjectInterface obj = ObjectConverter.getInstance().convertToLogicalObject(mdo);
                    if (obj == null) {
                        TypeInterface unknwn = UnknownType.getInstance(Factory.getInstance());
                        obj = unknwn.getObjectFactory().createItemFromMetadataObject(mdo);
                    }
    
                    LogicalObjectPropertiesView logicalObjectView = new LogicalObjectPropertiesView();
                    logicalObjectView.setMetadata(mdo);
                    logicalObjectView.setLogicalObject(obj);
                    dlg.setMainPanel(logicalObjectView.createMainPanel());
                }
    
                Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    
                if (showDialog) {
                    // If the user doesn't have the rights to write the object
                    // make the resulting properties dialog read-only.
                    if (!Workspace.getWorkspace().isObjectEditable(mdo))
                        dlg.setEditable(false);
    
                    dlg.show();
                    // refresh treeview when user updates any nodes
                    if (dlg.getReturnValue() == 1) {
                        // force refresh of ALL open object stores
                        store.updatedMetadataAll();
                    }
                }
            }
            finally {
                // Dispose of our object store
                store.dispose();
                // Runs after the store is disposed, whether or not the dialog was shown.
                Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
                Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        catch (MdException ex) {
            ExceptionHandler.handleException(ex);
        }
        catch (LogicalTypeException ex) {
            ExceptionHandler.handleException(ex);
        }
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        catch (ServiceException ex) {
            Workspace.handleServiceException(ex);
        }
    }
    /**
     * Creates the main panel for a Smart Object-based property view.
     * 
     * @param lob The underlying WIO-based item.
     * @param factory The smart object factory for the WIO. 
     * @param transaction A child server transaction for the WIO.
     * @param mdiObject The smart object representing the WIO.
     * @return Created WAPanel.
     * @throws ServiceException Thrown if there is a service error.
     * @throws RemoteException Thrown if there is a RMI error.
     * @throws MdException Thrown if there is an OMA error.
     */
    private WAPanel createSmartObjectMainPanel(LogicalObjectInterface lob, SmartObjectFactoryInterface factory, ChildServerInterface transaction,
            MetadataInterface mdiObject) throws ServiceException, RemoteException, MdException {
                
        WATabbedPanel pnlTabs = new PropertyTabsPanel();
        Root mdoOjbect = (Root) mdiObject.getRepositoryEntity();
        List<? extends WAPropertyTab> tabs = factory.getPropertyTabs(lob, transaction, mdiObject, mdoOjbect, null);
        // Without the advanced tab preference, the generic general and extended attribute tabs are
        // filtered out.
        for (WAPropertyTab tab : tabs) {
            // Don't show the Extended Tab or the the rudimentary properties tab
            // if the user doesn't have the preference set to show the advanced tabs
            if(!isUserPreferenceToShowAdvancedTabs() && 
               (tab instanceof WsGenericGeneralPropertyTab ||
                tab instanceof WAExtAttrPropertyTab))
                    continue;
            pnlTabs.addTab(tab.getName(), tab);
        }
        
        // Show the authorization tab if the user has the preference to show the advanced tabs set.
        if (isUserPreferenceToShowAdvancedTabs())
            addAuthorizationTab(pnlTabs, mdoOjbect);
        
        return pnlTabs;
    }
    
    /**
     * Returns whether the action is valid for the current selection. Returns
     * true for a single SimpleObject selected.
     * 
     * @param aSelectedObjects
     *            Array of objects for which we are determining if we are valid
     * @return If the action should be enabled
     */
    protected boolean isSelectionValid(Object[] aSelectedObjects) {
        // Enabled only for exactly one SimpleObject; an empty or multiple selection disables it.
        return ((aSelectedObjects.length == 1) && (aSelectedObjects[0] instanceof SimpleObject));
    }

    /**
     * Shows the Table Property sheet for the given object.
     * 
     * @param wdwParent
     *            The parent window.
     * @param object
     *            The object to process.
     * @param editable
     *            Whether the property sheet may be edited.
     */
    public static void showTablePropertySheet(Window wdwParent, SimpleObject object, boolean editable) {
        MdObjectStore store = null;
        wdwParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            IObject obj = createModelObject(object);
            // The store name includes the object's hash code to tell stores for same-named objects
            // apart.
            store = Workspace.getMdFactory().createObjectStore(
                    null, 
                    object.getName() + " advanced_tab store: " + object.hashCode());
            try {
                // The dialog is skipped if loading fails; the model is disposed either way, and
                // the store in the outer finally block.
                if (loadModelObject(obj))
                    showModelPropertiesDialog(wdwParent, (IComplexPersistableObject) obj, store, editable);
            }
            finally {
                obj.getModel().dispose();
            }        
        }
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        finally {
            if (store != null)
                try {
                    store.dispose();
                }
                catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                }
            wdwParent.setCursor(Cursor.getDefaultCursor());
        }        
    }
    
    /**
     * Only "Table" is supported; any other public type throws UnsupportedOperationException. Undo
     * follows the editability of the object.
     */
    private static IComplexPersistableObject createModelObject(SimpleObject obj) {
        boolean bEditable = Workspace.isObjectEditable(obj);
        
        // Create the model in which we will be putting our object
        BaseModel mdl = new BaseModel();
        mdl.setDebugName(obj.getName() + " Properties");
        mdl.setEditable(bEditable);
        mdl.setUndoSupported(bEditable);
        
        IComplexPersistableObject object = null;
        String sType = obj.getPublicType();
        if ("Table".equals(sType)) {
            object = mdl.getObjectFactory().createPhysicalTable(obj.getID());
            object.setName(obj.getName());
            object.setChanged(false);
            mdl.setMainObject(object);
            mdl.setUndoManager(new ModelUndoManager());
            
            // Set the undo limit to the defaults.
            mdl.getUndoManager().setLimit(getUserPreferenceForUndoLimit());
        }
        else
            throw new UnsupportedOperationException("Unsupported type for createModel: " + sType);
            
        return object;
    }

    /**
     * Get the user preference for the maximum number of undos on the properties
     * dialog.
     * 
     * @return The maximum number of undos set for the user.
     */
    private static int getUserPreferenceForUndoLimit() {
        // Falls back to 50 undos when the key is not set.
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(
                MAXIMUM_UNDOS_KEY, 
                50);
    }
    
    private static boolean loadModelObject(IObject obj) {
        IModel mdl = obj.getModel();
        // Model events are off during the load so partial loads do not fire listeners; they are
        // turned back on even if the load throws.
        mdl.setModelEventsEnabled(false);
        try {
            LoadRunnable run = new LoadRunnable(mdl);
            OpRequestUI op = new OpRequestUI();
            op.setTitle(obj.getName());
            op.setMessage(bundle.getString("TablePropertiesDialog.Loading.Title.txt"));
            op.execute(run);
            return run.wasSuccessful();
        }
        finally {
            mdl.setModelEventsEnabled(true);
        }
    }
    
    private static abstract class AbstractWasSuccessfulRunnable implements Runnable {
        private boolean m_bSuccessful;
        public boolean wasSuccessful() { return m_bSuccessful; }
        protected void setSuccessful(boolean bSuccessful) { m_bSuccessful = bSuccessful; }
    }
    
    private static class LoadRunnable extends AbstractWasSuccessfulRunnable {
        private IModel m_mdl;
        public LoadRunnable(IModel mdl) {
            super();
            m_mdl = mdl;
        }
        public void run() {
            // Starts as false so an exception leaves the result unsuccessful; errors are reported
            // here rather than thrown.
            setSuccessful(false);
            try {
                m_mdl.loadFromOMR(Workspace.getMdFactory());
                setSuccessful(true);
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Reading");
            }
        }
    }
    
    /**
     * Returns the dialog's return value, or -1 when no main panel was built.
     */
    private static int showModelPropertiesDialog(Window wdwParent, IComplexPersistableObject object, MdObjectStore store, boolean bPrimary) {
        WAPanel pnlMain = createPhysicalTableMainPanel((IPhysicalTable)object, store);
        if (pnlMain != null) {
            // Create the dialog.
            WAStandardDialog dlg = (wdwParent instanceof JFrame 
                 ? new PropertiesDialog((JFrame)wdwParent, object, pnlMain, bPrimary)
                 : new PropertiesDialog((JDialog)wdwParent, object, pnlMain, bPrimary));
            dlg.setResizable(true);

            // Set the main document and the undo manager.
            dlg.setMainPanel(pnlMain);
            dlg.setUndoManager(object.getModel().getUndoManager());
            dlg.setHelpProduct("wdb");

            // Disable if not primary
            boolean bEditable = 
                bPrimary && 
                object.getModel().isEditable() &&
                Workspace.isObjectEditable(object);
            dlg.setEditable(bEditable);
             
            dlg.show();
            return dlg.getReturnValue();
        }
        return -1;
    } 

    /**
     * Create the main panel for the table property sheet
     * 
     * @return The tabbed panel holding the table property tabs.
     */
    private static WAPanel createPhysicalTableMainPanel(IPhysicalTable table, MdObjectStore store) {
        WATabbedPanel pnlTabs = new PropertyTabsPanel();
        pnlTabs.setUndoManager(table.getModel().getUndoManager());
        // Setup tabs.
        pnlTabs.addTab(new GeneralTab(table, true, true));
        pnlTabs.addTab(new ColumnsTab(table));
        pnlTabs.addTab(new IndexesTab(table));
        pnlTabs.addTab(new KeysTab(table));
        pnlTabs.addTab(new ParameterTab(table));
        pnlTabs.addTab(new PhysicalStorageTab(table));
        pnlTabs.addTab(new TableOptionsTab(table));
        pnlTabs.addTab(new NotesTab(table));        
        // Show a more advanced property pages
        addAdvancedTabs(pnlTabs, table, store);
        return pnlTabs;
    }
    
    /**
     * Gets the user preference to show the advanced property tabs, i.e. Extended Attributes
     * and General.
     * 
     * @return Whether the user wants the advanced tabs showing. 
     */ 
    private static boolean isUserPreferenceToShowAdvancedTabs() {
        // Advanced tabs are shown by default when the preference is absent.
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
                SHOW_ADVANCED_TABS_KEY, 
                true);
        
    }
    
    /**
     * Add advance property tabs to property sheets if the user preferences are set to 
     * show them.
     * 
     * @param pnlTabs The panel to which to add the tabs.
     * @param obj The underlying object associated with the tabs.
     */
    private static void addAdvancedTabs(WATabbedPanel pnlTabs, IComplexPersistableObject obj, MdObjectStore store) {
        // Show advanced property tabs if the user preferences state so.
        if (isUserPreferenceToShowAdvancedTabs()) {
            pnlTabs.addTab(new ExtendedAttributesTab(obj));
            try {
                // Checks that would otherwise fail are reported with IllegalStateException, which
                // the catch blocks below do not catch, so it propagates to the caller.
                if(store == null)
                    throw new IllegalStateException("Object store cannot be null");
                // Create the JOMA object
                Root mdo = ObjectConverter.getInstance().convertToJOMAObject(store, obj);
                if(mdo == null)
                    throw new IllegalStateException("Unable to obtain metadata object for table " + obj.getName());
                pnlTabs.addTab(new WsGenericGeneralPropertyTab(mdo));
                addAuthorizationTab(pnlTabs, mdo);  
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                ExceptionHandler.handleException(ex);
            }            
        }
    }
    
    private static void addAuthorizationTab(WATabbedPanel pnlTabs, Root mdo) {
        
        // Each authorization tab plugin may add any number of tabs; a null list adds none.
        List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(
                "com.ralnoro.wadmin.plugins.authtab.AuthorizationTabPluginInterface", true);
        for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
            PluginViewInterface plugin = (PluginViewInterface) lPlugins.get(iPlugin);
            List lTabs = plugin.getPropertyTabs(mdo);
            if (lTabs != null) {
                for (int iTab = 0; iTab < lTabs.size(); iTab++)
                    pnlTabs.addTab((WAPropertyTab) lTabs.get(iTab));
            }
        }        
    }
    
    private static class PropertiesDialog extends WAStandardDialog
    {
    	private static final long serialVersionUID = 1L;

		private IObject m_object;
        private boolean m_bSaveModel;
    

        public PropertiesDialog(Dialog dlgOwner, IObject object, WAPanel pnlMain, boolean bPrimary) {
            super(dlgOwner,
                bundle.formatString("PropertiesDialog.window.title.fmt.txt", object.getName()), 
                true,
                pnlMain);
            m_object = object;
            // Only a primary dialog saves the model to the metadata server; others just move data
            // into the model.
            m_bSaveModel = bPrimary;
        }
    
        public PropertiesDialog(Frame frmOwner, IObject object, WAPanel pnlMain, boolean bPrimary) {
            super(frmOwner,
                bundle.formatString("PropertiesDialog.window.title.fmt.txt", object.getName()), 
                true,
                pnlMain);
            m_object = object;
            m_bSaveModel = bPrimary;
        }
    
        /**
         * Returns false when a remote or metadata error was reported, signalling the exchange
         * failed.
         */
        protected boolean doDataExchange(boolean bSaveToModel) {
            try {
                if (bSaveToModel) {
                    getMainPanel().moveDataToStore();
                    if (m_bSaveModel)
                        return saveModelObject();
                    return true;
                }
                else {
                    getMainPanel().populateStore();
                    getMainPanel().moveDataToView();
                    return true;
                }
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                String sAccess = (bSaveToModel
                    ? "Writing"
                    : "Reading");
                MessageUtil.displayMetadataExceptionMessage(ex, sAccess);
            }
            return false;
        }
    
        private boolean saveModelObject() {
            SaveRunnable run = new SaveRunnable(m_object.getModel());
            OpRequestUI op = new OpRequestUI();
            op.setTitle(m_object.getName());
            op.setMessage(bundle.getString("TablePropertiesDialog.Saving.Title.txt"));
            op.execute(run);
            // The success result is returned by doDataExchange, so a failed save returns false
            // there.
            return run.wasSuccessful();
        }
    
    } 
    
    private static class SaveRunnable extends AbstractWasSuccessfulRunnable {
        private IModel m_mdl;
        public SaveRunnable(IModel mdl) {
            super();
            m_mdl = mdl;
        }
        public void run() {
            setSuccessful(false);
            try {
                m_mdl.saveToOMR(Workspace.getMdFactory());
                setSuccessful(true);
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Writing");
            }
        }
    }
    
    /*
     A trivial extension of the WATabbedPanel that reports errors raised while
     populating a property tab instead of letting them propagate.
     */
    private static class PropertyTabsPanel extends WATabbedPanel
    {
    	private static final long serialVersionUID = 1L;

		/**
		 * Errors while populating a tab are reported and swallowed, so the remaining tabs still
		 * load.
		 */
		protected void populateStoreWrapper(WAPropertyTab tab)
        {
            try
            {
                tab.populateStore();
                moveTabDataToView(tab);
            }
            catch (RemoteException ex) {Workspace.handleRemoteException(ex);}
            catch (MdException ex) {MessageUtil.displayMetadataExceptionMessage(ex, "Reading");}
        }
    }
}
