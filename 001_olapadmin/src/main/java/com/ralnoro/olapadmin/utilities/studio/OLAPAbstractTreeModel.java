package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMEventListener;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.IMetadataTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeModel;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.ITreeNodeFactory;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;
import com.ralnoro.workspace.models.tree.TreeNodeComparator;
import com.ralnoro.workspace.models.tree.UserFolderTreeNode;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class OLAPAbstractTreeModel extends DefaultTreeModel
        implements ITreeModel
{
    private static final long serialVersionUID = 1L;

    protected static final Filter m_browseFilter = new Filter();
    private UserContextInterface    m_userContext;
    private ITreeNodeFactory        m_nodeFactory;
    protected ISimpleObjectFilter    m_nodeFilter;
    protected IMetadataTypeFilter   m_eventFilter;
    protected Comparator            m_comparator;
    protected ServerInterface       m_server;
    protected boolean               m_bUpdateInProgress;

    private MdFactoryListener       m_mdFactoryListener;
    private CMEventListener         m_CMEventListener;

    // Only one of these is set for a given model instance, depending on the type of the
    // object passed to the constructor.
    protected OLAPCube olapCube;
    protected OLAPSharedDimension sharedDim;
    protected OLAPDimension olapDim;

    static
    {
        // The template and flags are shared by every browse search this class makes, and each
        // search copies them into its own Filter.
        m_browseFilter.setOMRTemplate("<Templates><Root Name=\"\" PublicType=\"\" ChangeState=\"\" LockedBy=\"\" /></Templates>");
        m_browseFilter.setOMRFlags(-2147483628);
    }
    
    /**
     * Exactly one of olapCube, sharedDim or olapDim is set, according to inObject's runtime type.
     * All three stay null for any other type. OLAPCube is checked first, so it takes precedence if
     * an object matches more than one.
     */
    public OLAPAbstractTreeModel(UserContextInterface userContext,  ITreeNode root, AbstractOLAPModel inObject)
    {
        super(root, true);
        
        m_userContext   = userContext;
        m_nodeFactory   = createDefaultNodeFactory();
        m_nodeFilter    = createDefaultNodeFilter();
        m_comparator    = createDefaultComparator();
        
        if (inObject instanceof OLAPCube) 
            olapCube = (OLAPCube)inObject;
        else if (inObject instanceof OLAPSharedDimension) 
        	sharedDim = (OLAPSharedDimension)inObject;
        else if (inObject instanceof OLAPDimension) 
        	olapDim = (OLAPDimension)inObject;
        
        try
        {
        	// With no user context, m_server stays null, but listeners are still installed. Any
        	// later server lookup will then fail.
        	if (m_userContext != null) // if the UserContext is null, we are probably in a designerTest, ignore it
        	{
        		m_server        = m_userContext.getAuthServer();
        	}

            // Listeners are registered here, in the constructor. Each model must be disposed, or
            // the global factory and change manager keep it reachable.
            installListeners();
        }
        catch (ServiceException ex)
        {
            MessageUtil.displayServiceExceptionMessage(ex);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    public UserContextInterface getUserContext()
    {
        return(m_userContext);
    }

    protected ITreeNodeFactory createDefaultNodeFactory()
    {
        return(new cDefaultTreeNodeFactory());
    }

    protected ISimpleObjectFilter createDefaultNodeFilter()
    {
        return(new cDefaultTreeNodeFilter());
    }

    protected Comparator createDefaultComparator()
    {
        // The nodes are ordered by TreeNodeComparator mode 0. addChild's binary search assumes the
        // children are already in this order.
        return(new TreeNodeComparator(0));
    }

    protected MdFactoryListener createMdFactoryListener()
    {
        return(new cMdFactoryListener());
    }

	public void addIconDecoratorListener(ITreeModel.IconDecoratorListener lsnr)
    {
        listenerList.add(ITreeModel.IconDecoratorListener.class, lsnr);
    }

    public List filterMLSTables(ISimpleObjectHierarchyModel hierarchyModel) {
        List filterTables = null;
        
        // Create a temporary map for the parent and children
        try
        {
            Map libraryMap = new HashMap();
            
            // we need to get the libname (TRAIN) from the table
            // then ignore all other libnames
            // for now put the default library for this table on the list, plus any additional libraries that 
            // we find.  This can cause the same table, such as DEPT, to show up multiple times if it is installed in
            // DEMOMVA and DEMOMVA_JPN
            String libraryid = null;
            // get the libname for this model if there is one
            if (olapDim != null)
            {
                // This assumes olapDim has a table set. getTable() is dereferenced without a
                // check.
                PhysicalTable table = olapDim.getTable().getTable();
                SASLibrary libraryObject = LibraryUtil.getLibrary(table, null);
                if (libraryObject != null)
                    libraryid = libraryObject.getId();
            }
            
            Filter filter = new Filter("PublicType", 0, "Library");
            filter.setType("SASLibrary");
            filter.setOMRTemplate(m_browseFilter.getOMRTemplate());
            // These are the same extra OMR flag bits used in getSimpleBrowseObject, combined with
            // the shared base flags.
            filter.setOMRFlags(m_browseFilter.getOMRFlags() | 0x80 | 0x100 | 0x2000);
            
            List libraryObjects = m_server.browseSearch(filter);
            Iterator iterObjects = libraryObjects.iterator();
            while (iterObjects.hasNext())
            {
                BrowseMetadataInterface browseObj = (BrowseMetadataInterface) iterObjects.next();
                
                SimpleBrowseObject simpleObj = new SimpleBrowseObjectImpl( browseObj);
                
                //put valid dimension tables into the map we will use when we decide which dimension tables 
                //get attached for an mls dimension
                if (libraryid == null || (libraryid != null && simpleObj.getID().equals(libraryid)))
                {
                    SimpleBrowseObject[] aChildren = hierarchyModel.getChildrenOf(simpleObj);
                    
                    libraryMap.put(simpleObj, aChildren);
                }
            }
            
            // Returns null if any step above threw; the error has already been shown to the user.
            filterTables = filterMLSByLibrary(libraryMap);
        }
        catch (ServiceException ex)
        {
            MessageUtil.displayServiceExceptionMessage(ex);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        catch (MdException ex)
        {
            ExceptionHandler.handleException(ex);
        }
        catch (OLAPException olap)
        {
            ExceptionHandler.handleException(olap);
        }

        return filterTables;
    }

    /**
     * The map goes from a library's SimpleBrowseObject to its child array. The result is a list of
     * table ids, and on error it holds whatever was collected before the exception.
     */
    public List filterMLSByLibrary(Map libraryMap)
    {
        List filterTables = new ArrayList();

        try
        {
            // we need to get the libname (TRAIN) from the table
            // then ignore all other libnames
            // for now put the default library for this table on the list, plus any additional libraries that 
            // we find.  This can cause the same table, such as DEPT, to show up multiple times if it is installed in
            // DEMOMVA and DEMOMVA_JPN
            String libraryid = null;
            // get the libname for this model if there is one
            if (olapDim != null)
            {
                PhysicalTable table = olapDim.getTable().getTable();
                SASLibrary libraryObject = LibraryUtil.getLibrary(table, null);
                if (libraryObject != null)
                    libraryid = libraryObject.getId();
            }
            
            Iterator i = libraryMap.keySet().iterator();
            while (i.hasNext())
            {
                SimpleBrowseObject libraryObject = (SimpleBrowseObject) i.next();
                //put valid dimension tables into the map we will use when we decide which dimension tables 
                //get attached for an mls dimension
                if (libraryid == null || (libraryid != null && libraryObject.getID().equals(libraryid)))
                {
                    String libraryName = libraryObject.getName();
                    // The map value is cast to Object[], so callers must store arrays, as
                    // filterMLSTables does.
                    List validTablesByLibname = getValidDimensionTables(libraryName, (Object[]) libraryMap.get(libraryObject));
                    
                    int size = validTablesByLibname.size();
                    for (int t=0; t < size; t++)
                    {
                        SimpleBrowseObject simpleObj = (SimpleBrowseObject) validTablesByLibname.get(t);
                        filterTables.add(simpleObj.getID());
                    }
                }
            }
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        catch (MdException ex)
        {
            ExceptionHandler.handleException(ex);
        }
        catch ( OLAPException oError ) {
            ExceptionHandler.handleException(oError);
        }

        return filterTables;
    }

    /**
     * Pick out valid MLS dimension tables from a list of tables.
     *
     * @param libraryName name of library
     * @param dimensionTables array of possible tables
     * @return List of selected tables
     */
    List getValidDimensionTables(String libraryName,
                                 Object[] dimensionTables) throws OLAPException
    {
        LanguageSet languageSet = null;
        if ( olapCube != null ) {
            languageSet = olapCube.getLanguageSet();
        }
        else if ( sharedDim != null ) {
            languageSet = sharedDim.getLanguageSet();
        }
        else if ( olapDim != null ) {
            languageSet = olapDim.getOwningCube().getLanguageSet();
        }
        
        // languageSet stays null if none of olapCube, sharedDim or olapDim is set, and this call
        // then throws a NullPointerException.
        List listOfLanguages = languageSet.getSelectedLocales();
        HashMap possibleMemprefs = new HashMap();
        HashMap memprefLocalesMap = new HashMap();
        List possibleValidDimensionTables = new ArrayList();
        
        // Walks the children from last to first. Null entries are skipped, and tables are dropped
        // when libraryName is null. A table named with 5 characters or fewer has no room for a
        // locale suffix, so it is always treated as a mempref candidate.
        for (int i = dimensionTables.length - 1; i >= 0; i--)
        {
            SimpleBrowseObject dimTable = (SimpleBrowseObject) dimensionTables[i];
            // The child node may be null
            if (dimTable != null)
            {
                String tableName = dimTable.getName();
                
                if (libraryName != null)
                {
                    int tableNameLength = tableName.length();
                    
                    StringBuffer nameIndex = new StringBuffer();
                    nameIndex.append(libraryName);
                    nameIndex.append(tableName);
                    
                    // if the name of the table is less than or equal to 5 letters (including the locale), it is the mempref table
                    // otherwise we need to do our next logic on the name to see if it should be included
                    if (tableNameLength <= 5)
                    {
                        possibleMemprefs.put(nameIndex.toString(), dimTable);
                    }
                    else
                    {
                        // The locale is taken as the last 5 characters. For a table named
                        // "DEPTen_US" that gives memprefName "DEPT" and locale "en_US". The map
                        // key is libraryName + tableName, so a name only matches within its own
                        // library.
                        String locale = tableName.substring(tableNameLength - 5);
                        
                        // if the last five characters are not a locale, this table is the mempref table for this dimension
                        if (!languageSet.isSelectedLocale(locale))
                        {
                            possibleMemprefs.put(nameIndex.toString(), dimTable);
                        }
                        else
                        {
                            possibleValidDimensionTables.add(dimTable);
                        }
                    }
                }
            }
        }
        
        // This loop removes each locale table after handling it, so when it finishes the list
        // holds only memprefs that had at least one matching locale table. A locale table whose
        // mempref is missing is simply dropped.
        for (int i = possibleValidDimensionTables.size() - 1; i >= 0; i--)
        {
            SimpleBrowseObject table = (SimpleBrowseObject) possibleValidDimensionTables.get(i);
            
            String tableName = table.getName();
            int tableNameLength = tableName.length();
            // This cannot go out of range, because only names longer than 5 characters reached
            // possibleValidDimensionTables.
            String memprefName = tableName.substring(0, tableNameLength - 5);
            String locale = tableName.substring(tableNameLength - 5);
            
            // record this table's locale on its mempref, if the mempref exists
            StringBuffer nameIndex = new StringBuffer();
            nameIndex.append(libraryName).append(memprefName);
            
            SimpleBrowseObject mempref = (SimpleBrowseObject) possibleMemprefs.get(nameIndex.toString());
            if (mempref != null)
            {
                // add the default locale because this is the one that the mempref has, and put it in a map
                List memprefLocales = (List) memprefLocalesMap.get(mempref);
                if (memprefLocales == null)
                {
                    memprefLocales = new ArrayList();
                    memprefLocalesMap.put(mempref, memprefLocales);
                    // The first selected locale is recorded once per mempref, when its list is
                    // created. It stands for the locale the mempref table itself carries, so it is
                    // counted alongside the suffixed tables.
                    memprefLocales.add(listOfLanguages.get(0));
                }
                
                if (memprefLocales.indexOf(locale) < 0)
                    memprefLocales.add(locale);
                
                // indexOf keeps a mempref from being added twice when several locale tables map to
                // it. Memprefs are appended at the end, and the reverse index only visits
                // positions below i, so appended memprefs are not reprocessed as locale tables.
                if (possibleValidDimensionTables.indexOf(mempref) < 0)
                    possibleValidDimensionTables.add(mempref);
            }
            // This removes by object, not by index. The table is always present here, since it
            // came from this list.
            possibleValidDimensionTables.remove(table);
        }
        
        // now we have a map of all the selected memprefs and the locale(s) installed on each table
        // for each memprefName, get memprefTable
        // get the locales installed on that table
        // if the number of locales installed on that table differs from the number of selected locales, remove it from our list
        for (int i = possibleValidDimensionTables.size() - 1; i >= 0; i--)
        {
            SimpleBrowseObject possibleDimensionTable = (SimpleBrowseObject) possibleValidDimensionTables.get(i);
            
            List locales = (List) memprefLocalesMap.get(possibleDimensionTable);
            
            if (locales.size() != listOfLanguages.size())
                possibleValidDimensionTables.remove(i);
        }
        return possibleValidDimensionTables;
    }
    
	public void removeIconDecoratorListener(ITreeModel.IconDecoratorListener lsnr)
    {
        listenerList.remove(ITreeModel.IconDecoratorListener.class, lsnr);
    }

    /**
     * Install listeners before you make the model available for visual use.
     */
    protected void installListeners() throws RemoteException
    {
        m_mdFactoryListener = createMdFactoryListener();
        Workspace.getMdFactory().addMdFactoryListener(m_mdFactoryListener);
        m_CMEventListener = createCMEventListener();
        CMListenerManager.getInstance().addChangeListener(m_CMEventListener);
    }

    /**
     * This must be paired with installListeners. It removes the same listener instances that
     * installListeners created.
     */
    protected void uninstallListeners() throws RemoteException
    {
        Workspace.getMdFactory().removeMdFactoryListener(m_mdFactoryListener);
        CMListenerManager.getInstance().removeChangeListener(m_CMEventListener);
    }

    public void dispose()
    {
        try
        {
            uninstallListeners();
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Is this model currently processing a metadata change event? You can use this determine if you
     *  should reflect changes in your tree view, or not. It's unclear which thread will be processing
     *  this update, however.
     *
     * @return true if this model is instantiating a modified hierarchy
     */
    public boolean isUpdateInProgress()
    {
        return(m_bUpdateInProgress);
    }

    protected CMEventListener createCMEventListener()
    {
        return(new cCMEventListener());
    }

    /**
     * Answer the factory that creates the tree nodes that describe objects.
     *
     * @return ITreeNodeFactory
     */
    public ITreeNodeFactory getNodeFactory()
    {
        return(m_nodeFactory);
    }

    /**
     * Set the factory that creates the abstract tree nodes that describe objects. You can install some
     * implementation of the ITreeNodeFactory interface in your model, if you need to.
     *
     * @param nodeFactory - an object that can identify connections and pro- duce instances of the
     * ITreeNode interface.
     */
    public void setNodeFactory(ITreeNodeFactory nodeFactory)
    {
        m_nodeFactory = nodeFactory;
    }

    public ISimpleObjectFilter getNodeFilter()
    {
        return(m_nodeFilter);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.models.tree.ITreeModel#setNodeFilter(com.ralnoro.workspace.models.ISimpleObjectFilter)
     */
    @Override
	public void setNodeFilter(ISimpleObjectFilter nodeFilter)
    {
        m_nodeFilter = nodeFilter;
    }

    /**
     * Answer the filter which determines whether or not events should be received from the metadata factory.
     * If the filter is null, then no filtering will take place.
     *
     * @return Returns the eventFilter.
     */
    public IMetadataTypeFilter getEventFilter()
    {
        return(m_eventFilter);
    }

    /**
     * Set the filter used to determine whether or not events should be accepted from the metadata factory.
     * Set this to null if you don't want to filter the events.
     *
     * @param eventFilter The eventFilter to set (may be null).
     */
    public void setEventFilter(IMetadataTypeFilter eventFilter)
    {
        m_eventFilter = eventFilter;
    }

    public Comparator getNodeComparator()
    {
        return(m_comparator);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.models.tree.ITreeModel#setNodeComparator(java.util.Comparator)
     */
    @Override
	public void setNodeComparator(Comparator comparator)
    {
        m_comparator = comparator;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
     */
    @Override
	public void valueForPathChanged(TreePath path, Object value)
    {
        // The edited value must be a String and the node an IDataTreeNode, otherwise the casts
        // throw.
        IDataTreeNode node = (IDataTreeNode) path.getLastPathComponent();
            node.rename((String)value);
        nodeChanged(node);
    }

    /**
     * Answer whether or not this simple object is accepted by this model.
     *
     * @param simpleObj - a SimpleObject describing a SAS repository object
     * @return boolean indicating whether this object is valid as a node in the tree
     */
    public boolean isValidObject(SimpleBrowseObject simpleObj)
    {
        /*
         * Folders are always valid for the user context tree
         */
        if (simpleObj.isAFolder())
        {
            return(true);
        }
        return(m_nodeFilter.accept(simpleObj));
    }

    public ITreeNode createNode(Object userObject)
    {
        if (userObject instanceof SimpleObject)
        {
            SimpleObject simpleObj = (SimpleObject)userObject;

            // I have a SimpleObject describing the object. I need a SimpleBrowseObject to
            // create an ITreeNode from. If I'm passed a SimpleBrowseObject, I can use it as
            // is. Otherwise, I need to obtain one from the metadata server.
            //
            if (!(simpleObj instanceof SimpleBrowseObject))
            {
                simpleObj = getSimpleBrowseObject(simpleObj.getID(), simpleObj.getMetadataType());
            }
            return(m_nodeFactory.createNode((SimpleBrowseObject)simpleObj));
        }
        // Any user object that is not a SimpleObject is rejected.
        throw new IllegalArgumentException("Argument must be a SimpleObject.");
    }

    /**
     * Instructs this model to add a child node to the specified parent node. The insertion is done
     * through the model so that insert events are generated for the UI.
     *
     * @param newNode - a tree node you want to add to parentNode
     * @param parentNode - a tree node which will be the parent of newNode
     */
    public void addChild(final ITreeNode newNode, final ITreeNode parentNode)
    {
        // Tree structure must only change on the event dispatch thread. From any other thread the
        // call re-enters itself through invokeAndWait, so the caller blocks until the insert is
        // done. If that is interrupted or the call throws, the error is logged and the node may
        // not have been added.
        if (SwingUtilities.isEventDispatchThread())
        {
            /*
             * If the parent node is populated, then a duplicate check must be done.
             */
            if (parentNode.isPopulated())
            {
                if ((newNode instanceof IDataTreeNode) &&
                    doesDuplicateNodeExistInParent((IDataTreeNode)newNode, parentNode))
                {
                    return;
                }
            }
            int nChildren = parentNode.getChildCount();
            int iFirst, iLast, iPosition;

            if (newNode instanceof UserFolderTreeNode)
            {
                // A new folder always goes to index 0, ahead of other folders as well, whether or
                // not the parent is sorted.
                iPosition = 0;
            }
            else
            {
                if (!parentNode.isSorted())
                {
                    iPosition = nChildren;
                }
                else
                {
                    // This is a binary search for the upper bound. iLast starts at nChildren, an
                    // exclusive end, and a compare result of 0 moves right. So a node equal to
                    // existing ones is inserted after them, keeping insertion order stable among
                    // equal nodes.
                    iFirst = 0;
                    iLast  = nChildren; // < no minus

                    /*
                     * Do not start searching until you find the first non-folder node.
                     */
                    if (iFirst < nChildren)
                    {
                        ITreeNode childNode = (ITreeNode)parentNode.getChildAt(iFirst);
                        while ((childNode instanceof UserFolderTreeNode) &&
                              (++iFirst < nChildren))
                        {
                            childNode = (ITreeNode)parentNode.getChildAt(iFirst);
                        }
                    }
                    while (iFirst < iLast)
                    {
                        int iResult;

                        iPosition = (iFirst + iLast) / 2;

                        ITreeNode childNode = (ITreeNode)parentNode.getChildAt(iPosition);
                        iResult     = m_comparator.compare(childNode, newNode);
                        if (iResult > 0)
                        {
                            iLast = iPosition;
                        }
                        else if (iResult <= 0)
                        {
                            iFirst = iPosition + 1;
                        }
                    }
                    iPosition = iFirst;
                }
            }
            // The node is bound to this model before insertNodeInto, which fires the insert event
            // to the view.
            newNode.setTreeModel(this);

            insertNodeInto(newNode, parentNode, iPosition);
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {

                    @Override
                    public void run ()
                    {
                        addChild(newNode, parentNode);
                    }
                });
            }
            catch(InterruptedException ex)
            {
                Workspace.getDefaultLogger().error("", ex);
            }
            catch(InvocationTargetException ex)
            {
                Workspace.getDefaultLogger().error("", ex);
            }
        }
    }

    /**
     * Remove the node childNode from its parent, and update the tree model
     *
     * @param childNode ITreeNode which child to be deleted from tree model
     */
    public void removeChild(final ITreeNode childNode)
    {
        // As in addChild, removal is marshalled onto the event dispatch thread. The node is
        // disposed only after it has been detached from its parent.
        if ( SwingUtilities.isEventDispatchThread() )
        {
            removeNodeFromParent (childNode);
            childNode.dispose();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {

                    @Override
                    public void run ()
                    {
                        removeChild(childNode);
                    }
                });
            }
            catch ( InterruptedException ex )
            {
                Workspace.getDefaultLogger().error("", ex);
            }
            catch ( InvocationTargetException ex )
            {
                Workspace.getDefaultLogger().error("", ex);
            }
        }
    }

    /**
     * Remove all of the children from parentNode.
     *
     * @param parentNode - a tree node which should have all of its children removed from it.
     */
    public void removeAllChildren(ITreeNode parentNode)
    {
        int nChildren = getChildCount(parentNode);

        // Children are removed from the last index down, so the indexes still to be visited stay
        // valid as earlier removals shift nothing.
        for (int iChildren = (nChildren - 1); iChildren >= 0; iChildren--)
        {
            removeChild((ITreeNode)parentNode.getChildAt(iChildren));
        }
    }

    /**
     *
     * @see com.ralnoro.workspace.models.tree.ITreeModel#findNodes( java.lang.String)
     */
    @Override
	public List findNodes(String sFQID)
    {
        return(findNodes((DefaultMutableTreeNode)getRoot(), sFQID));
    }

    /**
     * @see #findNodes(String)
     */
    public List findNodes(DefaultMutableTreeNode startingNode, String sFQID)
    {
        ArrayList lNodes = new ArrayList();
        Enumeration enumNodes = startingNode.breadthFirstEnumeration();

        while (enumNodes.hasMoreElements())
        {
           ITreeNode nodeCurrent = (ITreeNode)enumNodes.nextElement();
            if ((nodeCurrent instanceof IDataTreeNode) &&
                sFQID.equals(((IDataTreeNode) nodeCurrent).getID()))
            {
                lNodes.add(nodeCurrent);
            }
        }
        return(lNodes);
    }

    protected void addCreatedObjects(Map objectsMap)
    {
        List lNewNodes = new ArrayList();
        Map filteredObjectsMap = filterEventObjects(objectsMap);

        Iterator iterIDs = filteredObjectsMap.keySet().iterator();
        while (iterIDs.hasNext())
        {
            String sFQID = (String)iterIDs.next();
            String sType = (String) filteredObjectsMap.get(sFQID);

            // Each id may produce zero or more nodes, one for every populated parent that is
            // found. Icon decorators are notified once per event, with all new nodes together.
            lNewNodes.addAll(addNode(sFQID, sType));
        }

        /*
         * Notify icon decorators of new nodes
         */
        if (!lNewNodes.isEmpty())
        {
            ITreeNode[] aNewNodes = new ITreeNode[lNewNodes.size()];
            aNewNodes = (ITreeNode[])lNewNodes.toArray(aNewNodes);
            fireDecorateIcons(aNewNodes);
        }
    }

    protected void removeDeletedObjects(String[] aFQIDs)
    {
        m_bUpdateInProgress = true;

        boolean bNodesWereRemoved = false;

        try
        {
            // m_bUpdateInProgress stays true for the whole batch and is reset in finally even if a
            // removal throws.
            for (int i = 0; i < aFQIDs.length; i++)
            {
                String sFQID = aFQIDs[i];

                List lNodes = findNodes(sFQID);
                Iterator iterNodes = lNodes.iterator();

                // findNodes returns a snapshot list, so removing nodes while iterating over it
                // does not disturb the breadth-first enumeration.
                while (iterNodes.hasNext())
                {
                    ITreeNode node = (ITreeNode)iterNodes.next();

                    removeChild(node);
                    bNodesWereRemoved = true;
                }
            }
        }
        finally
        {
            m_bUpdateInProgress = false;

            if (bNodesWereRemoved)
            {
                // An empty change event on the root is sent once per batch, and only if something
                // was removed. It prompts listeners to refresh rather than naming each removed
                // child.
                nodesWereRemoved ((TreeNode)getRoot(), new int[0], new Object[0]);
            }
        }
    }

    protected void updateModifiedObjects(Map objectsMap)
    {
        List lModifiedNodes = new ArrayList();
        Map filteredObjectsMap = filterEventObjects(objectsMap);

        Iterator iterIDs = filteredObjectsMap.keySet().iterator();
        while (iterIDs.hasNext())
        {
            String sFQID = (String)iterIDs.next();
            List lNodes = findNodes(sFQID);

            /*
             * If the object already exists, update it
             */
            if (!lNodes.isEmpty())
            {
                Iterator iterNodes = lNodes.iterator();

                while (iterNodes.hasNext())
                {
                    ITreeNode node = (ITreeNode)iterNodes.next();
                    if (node instanceof IDataTreeNode)
                    {
                        updateNode ((IDataTreeNode)node);
                        lModifiedNodes.add(node);
                    }
                }
            }
            /*
             * Otherwise add it
             */
            else
            {
                String sType = (String) filteredObjectsMap.get(sFQID);
                lModifiedNodes.addAll(addNode(sFQID, sType));
            }
        }

        /*
         * Notify icon decorators of modified nodes
         */
        if (!lModifiedNodes.isEmpty())
        {
            ITreeNode[] aModifiedNodes = new ITreeNode[lModifiedNodes.size()];
            aModifiedNodes = (ITreeNode[])lModifiedNodes.toArray(aModifiedNodes);
            fireDecorateIcons(aModifiedNodes);
        }
    }

    protected Map filterEventObjects(Map objectsMap)
    {
        // With no event filter the caller's map is returned as is. Otherwise a copy is filtered,
        // so the event's own map is never modified.
        if (m_eventFilter == null)
            return(objectsMap);

        Map filteredObjectsMap = new HashMap(objectsMap);
        Iterator iterEntry = filteredObjectsMap.entrySet().iterator();

        while (iterEntry.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterEntry.next();

            // The map values are metadata type names. An entry is dropped when its type is not
            // accepted.
            if (!m_eventFilter.accept((String)entry.getValue()))
                iterEntry.remove();
        }

        return(filteredObjectsMap);
    }

    private List addNode(String sFQID, String sType)
    {
        List lNewNodes = new ArrayList();

        SimpleBrowseObject simpleObj = getSimpleBrowseObject(sFQID, sType);
        // A null result covers both an object that was not found and a lookup that failed; the
        // error has already been reported. Folders skip the node filter through isValidObject.
        if ((simpleObj != null) && isValidObject(simpleObj))
        {
            List lParentNodes = findParentNodes(simpleObj);

            if (lParentNodes != null)
            {
                Iterator iterParents = lParentNodes.iterator();

                while (iterParents.hasNext())
                {
                    ITreeNode parentNode = (ITreeNode)iterParents.next();

                    /*
                     * Only parents whose children have already been populated get the new node;
                     * the others will pick it up when they are populated.
                     */
                    if (parentNode.isPopulated())
                    {
                        ITreeNode newNode = createNode(simpleObj);
                        addChild(newNode, parentNode);
                        lNewNodes.add(newNode);
                    }
                }
            }
        }
        return(lNewNodes);
    }

    private boolean doesDuplicateNodeExistInParent(IDataTreeNode childNode, ITreeNode parentNode)
    {
        String sID = childNode.getID();
        // A node without an id is never counted as a duplicate.
        if (sID == null)
        {
            return(false);
        }
        for (Enumeration children = parentNode.children(); children.hasMoreElements(); )
        {
            ITreeNode nextChildNode = (ITreeNode)children.nextElement();
            if (nextChildNode instanceof IDataTreeNode)
            {
                if (sID.equals(((IDataTreeNode)nextChildNode).getID()))
                {
                    return(true);
                }
            }
        }
        return(false);
    }

    private void updateNode(IDataTreeNode node)
    {
        // The old name is captured before update() refreshes the node, so a rename can be
        // detected.
        String sOldName = node.getName();

        node.update();

        node.setAllowsChildren(doesNodeAllowChildren(node));

        ITreeNode nodeParent = (ITreeNode)node.getParent();
        // Re-add the node if it was renamed or its current parent is no longer valid
        if (!node.equals(getRoot()) && (!node.getName().equals(sOldName) ||
                !isValidParent(nodeParent, node)))
        {
            if (nodeParent != null)
            {
                removeNodeFromParent(node);
            }
            addChild(node);
        }
        else
        {
            reload(node);
        }
    }

    /**
     * Hook method that allows sub-classes to customize whether an updated node allows children.
     *
     * @param node - a node being updated
     * @return true if the node allows children
     */
    protected boolean doesNodeAllowChildren(IDataTreeNode node)
    {
        return(node.isFolder());
    }

    /**
     * Fire an event that other registed listeners can react to.This is to invoke icon decorators to change
     * the state of node icons.
     *
     * @param aNodes - an array of nodes that need to have their icons decorated.
     */
    protected void fireDecorateIcons(ITreeNode[] aNodes)
    {
        EventListener[] aLsnrs = listenerList.getListeners(ITreeModel.IconDecoratorListener.class);

        for (int i = 0; i < aLsnrs.length; i++)
        {
            ((ITreeModel.IconDecoratorListener)aLsnrs[i]).decorateIcons(aNodes);
        }
    }

    protected SimpleBrowseObject getSimpleBrowseObject(String sFQID, String sType)
    {
        try
        {
            // The lookup is by id, with the given type. The browse template and flags are shared
            // with the library search. Only the first match is used, and an empty result gives
            // null.
            Filter filter = new Filter("Id", 0, sFQID);
            filter.setType(sType);
            filter.setOMRTemplate(m_browseFilter.getOMRTemplate());
            filter.setOMRFlags(m_browseFilter.getOMRFlags() | 0x80 | 0x100 | 0x2000);

            List lBrowseObjects = m_server.browseSearch(filter);
            if (lBrowseObjects.isEmpty())
            {
                return(null);
            }
            return(new SimpleBrowseObjectImpl((BrowseMetadataInterface)lBrowseObjects.get(0)));
        }
        catch (ServiceException ex)
        {
            MessageUtil.displayServiceExceptionMessage(ex);
            return(null);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return(null);
        }
     }

    /**
     * This private class registers a local instance of the MdFactoryListener interface
     * so that it receives metadata events relevant to the class which instantiates this
     * model.
     */
    private class cMdFactoryListener implements MdFactoryListener
    {
        /* (non-Javadoc)
         * @see com.ralnoro.metadata.remote.MdFactoryListener#MdObjectsCreated(com.ralnoro.metadata.remote.MdFactoryEvent)
         */
		public void MdObjectsCreated(MdFactoryEvent e) throws RemoteException
        {
            Map mapObjects = e.getObjectMap();
            if (mapObjects != null)
                addCreatedObjects(mapObjects);
        }

        /* (non-Javadoc)
         * @see com.ralnoro.metadata.remote.MdFactoryListener#MdObjectsDeleted(com.ralnoro.metadata.remote.MdFactoryEvent)
         */
		public void MdObjectsDeleted(MdFactoryEvent e) throws RemoteException
        {
            String[] aFQIDs = e.getObjectIDs();
            if (aFQIDs != null)
                removeDeletedObjects(aFQIDs);
        }

        /* (non-Javadoc)
         * @see com.ralnoro.metadata.remote.MdFactoryListener#MdObjectsModified(com.ralnoro.metadata.remote.MdFactoryEvent)
         */
		public void MdObjectsModified(MdFactoryEvent e) throws RemoteException
        {
            Map mapObjects = e.getObjectMap();
            if (mapObjects != null)
                updateModifiedObjects(mapObjects);
        }
    }

    private class cCMEventListener implements CMEventListener
    {
        public void CMObjectsUpdated (CMEvent ev)
        {
            Map mapObjects = ev.getObjectMapForPrimaryRepository();
            if (mapObjects != null)
                updateModifiedObjects(mapObjects);
        }

        public void CMObjectsDeleted (CMEvent ev)
        {
            String[] aFQIDs = ev.getArrayOfPrimaryIds();
            if (aFQIDs != null)
                removeDeletedObjects(aFQIDs);
        }

        public void CMObjectsCreated (CMEvent ev)
        {
            Map mapObjects = ev.getObjectMapForPrimaryRepository();
            if (mapObjects != null)
                addCreatedObjects(mapObjects);
        }
    }

    public class cDefaultTreeNodeFactory implements ITreeNodeFactory
    {
        @Override
		public ITreeNode createNode(SimpleBrowseObject simpleObj)
        {
            return(new SimpleBrowseObjectTreeNode(simpleObj));
        }
    }

    private class cDefaultTreeNodeFilter implements ISimpleObjectFilter
    {
        @Override
		public boolean accept(SimpleObject simpleObject)
        {
            /*
             * Filter out trees that are not folders
             */
            if ("Tree".equals(simpleObject.getMetadataType())
                    && !"Folder".equals(simpleObject.getPublicType()))
                return(false);
            return(true);
        }
    }
}
