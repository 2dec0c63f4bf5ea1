/*
 * Builds a Swing tree of metadata inventory in three levels. The root gets one category node per
 * public type in the server's type dictionary, a category node gets the objects a browse search
 * returns for its type, and a data node gets its children from a hierarchy model that relates
 * libraries and tables. addChildren fills a given node by choosing among these cases by node kind,
 * and isValidParent applies the same three rules to decide where an object may sit. m_categoryMap
 * is rebuilt each time categories are added, and findParentNodes uses it to place new objects.
 * When the multi-language flag is set, tables listed under the Table category or under a library
 * are cut down to the ids returned by the MLS filter helpers.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.impl.SimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.CategoryTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.inventory.LibraryElement;
import com.ralnoro.workspace.models.tree.inventory.TableElement;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree model for the inventory tab of OLAPADMIN
 */
public class OLAPInventoryTreeModel extends OLAPAbstractTreeModel
{
  	private static final long serialVersionUID = 1L;
	
	/**
     * Map of category names to category nodes.
     **/
    private Map m_categoryMap = new HashMap();
    
    /**
     * A filter that controls which inventory categories reside in the tree.
     **/
    private IPublicTypeFilter m_categoryFilter = createDefaultCategoryFilter();
    
    /**
     * Model of relationships between ojbects of the inventory tree.
     **/
    private ISimpleObjectHierarchyModel m_hierarchyModel = createDefaultHierarchyModel();
    /**
     * When true, the Table category and library nodes list only tables whose ids the MLS filter
     * helpers return; it is set by the constructor and later by setMLS.
     */
    private boolean multiLanguage;
    
    /**
     * Constructs a new InventoryTreeModel.
     *
     * @param userContext The user context of the model.
     * @param inObject The OLAP model object.
     * @param inMultiLanguage Whether only multi-language tables are shown.
     **/
    public OLAPInventoryTreeModel( UserContextInterface userContext,AbstractOLAPModel inObject, boolean inMultiLanguage)
    {
    	// The root node is created and registered only after the super constructor returns, so the
    	// root, categories and children can only be used once construction has finished.
    	super( userContext, null,inObject );
        cInventoryRootNode inventoryRoot = new cInventoryRootNode();
        inventoryRoot.setTreeModel( this );
        setRoot( inventoryRoot );
        multiLanguage=inMultiLanguage;
        
    }
    
    /**
     * Called from a field initializer, so a subclass can supply a different filter; the default
     * accepts every public type.
     */
    protected IPublicTypeFilter createDefaultCategoryFilter()
    {
        return( new cDefaultCategoryFilter() );
    }
    
    /**
     * Only categories built by later calls to addInventoryCategories see the new filter; category
     * nodes already in the tree stay.
     */
    public void setCategoryFilter( IPublicTypeFilter categoryFilter )
    {
        m_categoryFilter = categoryFilter;
    }
    
    /**
     * Runs as a field initializer after the super constructor, so it is given whatever m_server
     * the superclass holds at that point.
     */
    protected ISimpleObjectHierarchyModel createDefaultHierarchyModel()
    {
        return( new cDefaultInventoryHierarchyModel( m_server ) );
    }
    
    /**
     * A null model turns off data-node expansion, the hierarchy rule in isValidParent and the
     * hierarchy part of findParentNodes, and makes createNode mark every node as a leaf.
     */
    public void setHierarchyModel( ISimpleObjectHierarchyModel hierarchyModel )
    {
        m_hierarchyModel = hierarchyModel;
    }
    

    /**
     * Three rules are checked in order. A category node may only sit under the root. A data node
     * belongs under a category whose type name equals the object's public type. A data node
     * belongs under another data node when the hierarchy model lists the parent's id among the
     * child's parents. Any other pairing is rejected.
     */
    public boolean isValidParent( ITreeNode nodeParent, ITreeNode nodeChild )
    {
        if( nodeChild instanceof CategoryTreeNode )
        {
            return( nodeParent.equals( getRoot() ) );
        }
        
        if( nodeChild instanceof IDataTreeNode && nodeParent instanceof CategoryTreeNode )
        {
            // A service or remote failure is reported to the user and the check then falls through
            // to the hierarchy rule instead of stopping.
            try
            {
                TypeDescriptorInterface tdi          = (TypeDescriptorInterface)((CategoryTreeNode)nodeParent).getCategoryObject();
                SimpleObject simpleObj      = (SimpleObject)((IDataTreeNode)nodeChild).getData();
                // For example, an object whose public type is "Table" is valid only under the
                // category whose descriptor type name is "Table".
                if( tdi.getTypeName().equals( simpleObj.getPublicType() ) )
                {
                    return( true );
                }   
            }
            catch( ServiceException ex )    {   MessageUtil.displayServiceExceptionMessage( ex );   }
            catch( RemoteException ex  )    {   Workspace.handleRemoteException( ex ); }
        }
        
        if( m_hierarchyModel != null && nodeChild instanceof IDataTreeNode && nodeParent instanceof IDataTreeNode )
        {
            SimpleObject parent = (SimpleObject)((IDataTreeNode)nodeParent).getData();
            SimpleObject child  = (SimpleObject)((IDataTreeNode)nodeChild).getData();
            // Ids are compared rather than object references, so a different instance standing for
            // the same metadata object still matches.
            SimpleBrowseObject[] aParents = m_hierarchyModel.getParentsOf( child );
            for( int i = 0; i < aParents.length; i++ )
            {
                if( aParents[i].getID().equals( parent.getID() ) )
                {
                    return( true );
                }
            }
        }
        
        
        return( false );
    }
    
    
    /**
     * Root, category node and data node each get their own fill strategy, and every candidate must
     * pass isValidObject before a node is created and attached.
     */
    public void addChildren( ITreeNode parentNode  )
    {
        if( parentNode.equals( getRoot() ) )
        {
            addInventoryCategories();
        }
        
        else if( parentNode instanceof CategoryTreeNode )
        {
            TypeDescriptorInterface tdi = (TypeDescriptorInterface)((CategoryTreeNode)parentNode).getCategoryObject();
            try
            {
                // Searches for objects whose PublicType equals the category's type name,
                // restricted to the descriptor's metadata type, and reuses the model's browse
                // template and flags with three extra flag bits ORed in.
                Filter filter = new Filter( "PublicType", 0, tdi.getTypeName() );
                filter.setType( tdi.getMetadataType() );
                filter.setOMRTemplate( m_browseFilter.getOMRTemplate() );
                filter.setOMRFlags( m_browseFilter.getOMRFlags() | 0x80 | 0x100 | 0x2000 );
                List lObjects = m_server.browseSearch( filter );
                //lObjects is the list of tables or libraries that are to be added to the tree.
                  if(multiLanguage&&tdi.getTypeName().equals("Table")){
                	//get a list of tables that are associated with MLS libraries
                	List listOfMLSTables=filterMLSTables(m_hierarchyModel);
                	//check to see that this table is in that list of tables
                	for (int i = lObjects.size()-1; i >= 0;  i--)
                		{
                    
                		// The loop runs from the end of the list so that removing an entry does
                		// not shift the indexes still to be visited.
                		BrowseMetadataInterface browseObj=(BrowseMetadataInterface)lObjects.get(i);
                		// Tables are matched against the MLS list by their "Id" attribute string.
                		String objectId=(String)browseObj.get("Id");
                		//if tablId is not in teh list, then remove it from lObjects
                		if(!listOfMLSTables.contains(objectId))
                			lObjects.remove(browseObj);
                		} 
                  
                }
            
                // If the search or the filtering throws, the error is reported and the category
                // gets no children from this call.
                Iterator iterObjects = lObjects.iterator();
                while( iterObjects.hasNext() )
                {
                    BrowseMetadataInterface browseObj = (BrowseMetadataInterface)iterObjects.next();
                    SimpleBrowseObject simpleObj      = new SimpleBrowseObjectImpl( browseObj );
                    if( isValidObject( simpleObj ) )
                    {
                        ITreeNode childNode  = createNode( simpleObj );
                        addChild( childNode, parentNode );
                    }
                }
            }
            catch( ServiceException ex )    {   MessageUtil.displayServiceExceptionMessage( ex );   }
            catch( RemoteException ex  )    {   Workspace.handleRemoteException( ex ); }
        }
 
        
        
        else if( parentNode instanceof IDataTreeNode && m_hierarchyModel != null )
        {
            SimpleObject simpleObj = (SimpleObject)((IDataTreeNode)parentNode).getData();
            // The data is cast to SimpleBrowseObject so it can be the key of the map handed to
            // filterMLSByLibrary.
            SimpleBrowseObject simpleBrowse=(SimpleBrowseObject)simpleObj;
            SimpleBrowseObject[] aChildren  = m_hierarchyModel.getChildrenOf( simpleObj );
            // Only nodes whose metadata type is "SASLibrary" are filtered; other data nodes list
            // all of their hierarchy children.
            if(multiLanguage&&simpleObj.getMetadataType().equals("SASLibrary")){
            	//If we are doing MLS, then we don't want to display all tables associated with the library, only the default language tables.
            	//filterMLSByLibrary returns the ids of the tables that should be displayed; all other children are dropped.
            	// make a map of library and list of it's children
            	Map libraryMap=new HashMap();
            	libraryMap.put(simpleBrowse, aChildren);
            	List listOfMLSTables=filterMLSByLibrary(libraryMap);
            	//check to see in the aChildren array if this table is an MLS table in the list
            	for(int i=aChildren.length-1;i>=0;i--){
            		// Rejected entries are set to null in place instead of being removed, and the
            		// add loop below skips those nulls.
            		SimpleBrowseObject browseObj=aChildren[i];
            		String objectId=browseObj.getID();
            		if(!listOfMLSTables.contains(objectId))
            			aChildren[i]=null;
            	}
            	
            }
            for( int i = 0; i < aChildren.length; i++ )
            {
            	if(aChildren[i] !=null) {
	                if( isValidObject( aChildren[i] ) )
	                {
	                    ITreeNode childNode = createNode( aChildren[i] );
	                    addChild( childNode, parentNode );
	                }
            	}
            }
        }
    }
    
   
    
    /**
     * Places the new node under the first parent found only. findParentNodes puts the category
     * node first when one exists, so an object with a matching category lands there. If no parent
     * is found, the node is not added.
     */
    public void addChild( IDataTreeNode nodeNew )
    {
        List lParentNodes = findParentNodes( (SimpleBrowseObject)nodeNew.getData() );
        if( lParentNodes.size() > 0 )
        {
            addChild( nodeNew, (ITreeNode)lParentNodes.get(0) );
        }
    }
    
    /**
     * The node from the base class is kept, but whether it may have children is decided by the
     * hierarchy model; without a model, or for data that is not a SimpleObject, the node is a
     * leaf.
     */
    public ITreeNode createNode( Object userObject )
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)super.createNode( userObject );
        boolean bAllowsChildren = false;
        if( userObject instanceof SimpleObject && m_hierarchyModel != null )
        {
            bAllowsChildren = m_hierarchyModel.areChildrenAllowed( (SimpleObject)userObject );
        }
        
        node.setAllowsChildren( bAllowsChildren );
        return( (ITreeNode)node );
    }
    
    /**
     * Collects candidate parents in order: the category node for the object's public type, if
     * categories exist, and then every tree node whose id matches a parent reported by the
     * hierarchy model. The list is empty when neither source yields anything.
     */
    public List findParentNodes( SimpleBrowseObject object )
    {
        List lParentNodes = new ArrayList();
        ITreeNode parentNode = (ITreeNode)m_categoryMap.get( object.getPublicType() );
        if( parentNode != null )
        {
            lParentNodes.add( parentNode );
        }
        
        if( m_hierarchyModel != null )
        {
            SimpleBrowseObject[] aParents = m_hierarchyModel.getParentsOf( object );
            for( int i = 0; i < aParents.length; i++ )
            {
                lParentNodes.addAll( findNodes( aParents[i].getID() ) );
            }
        }
        
        return( lParentNodes );
    }
    
    
    
    
    /**
     * Returns null until addInventoryCategories has created a "Library" category, and also when
     * the category filter rejected that type.
     */
    public CategoryTreeNode getLibraryNode(){
    	CategoryTreeNode libraryNode=null;
    	if(this.m_categoryMap!=null)
    	libraryNode=(CategoryTreeNode)m_categoryMap.get("Library");	
    	return libraryNode;
    }
    
    
    // Adds a category node under the root for each accepted public type.
    protected void addInventoryCategories()
    {
        // Clearing first keeps the map in step with the category nodes that this call creates.
        m_categoryMap.clear();
        
        try
        {
            Map typesMap = ((MetadataServerInterface)m_server).getTypeDictionaryMap();   
            // A missing dictionary leaves the root without categories and leaves the map empty.
            if( typesMap == null )  {   return; }
            Iterator iterTypes = typesMap.values().iterator();
            while( iterTypes.hasNext() )
            {
                TypeDescriptorInterface tdi = (TypeDescriptorInterface)iterTypes.next();
                String sPublicType                  = tdi.getTypeName();
                if( m_categoryFilter.accept( sPublicType ) )
                {
                    // The node is built from the descriptor's type, while the map key is its type
                    // name, which is the value findParentNodes and getLibraryNode look up.
                    CategoryTreeNode inventoryNode = new CategoryTreeNode( tdi.getType() ); 
                    inventoryNode.setCategoryObject( tdi );
                    addChild( inventoryNode, (ITreeNode)getRoot() );
                    m_categoryMap.put( sPublicType, inventoryNode );
                }
            }
        }
        catch( RemoteException ex  )                    {   Workspace.handleRemoteException( ex ); }
        catch( ServiceException ex )                    {   MessageUtil.displayServiceExceptionMessage( ex );   }
    }
    
    

    
    /**
     * Queries the hierarchy model for a node whether it allows children.
     *
     * @param node The node that may allow children.
     **/
    protected boolean doesNodeAllowChildren( IDataTreeNode node )
    {
        // Uses the same rule as createNode, so nodes created elsewhere report whether they allow
        // children in the same way.
        Object dataObject = node.getData();
        if( dataObject instanceof SimpleObject && m_hierarchyModel != null )
        {
            return( m_hierarchyModel.areChildrenAllowed( (SimpleObject)dataObject ) );
        }
        
        return( super.doesNodeAllowChildren( node ) );
    }
   
    
    protected void updateModifiedObjects(Map objectsMap){
    	// After the base update, the same map is passed to addCreatedObjects.
    	super.updateModifiedObjects(objectsMap);
    	addCreatedObjects( objectsMap );
    }
    /**
     * Root node without an icon, reported as a folder; addChildren recognizes it only by equality
     * with getRoot().
     */
    private class cInventoryRootNode extends AbstractTreeNode
    {
        private static final long serialVersionUID = 1L;
      public cInventoryRootNode()
        {
            super( "InventoryRoot" );
        }
        
        public Icon getIcon()   {   return( null );  }
        public boolean isFolder()   {   return( true ); }
    }
    

    /**
     * Default filter under which every public type becomes a category.
     */
    private class cDefaultCategoryFilter implements IPublicTypeFilter
    {
        public boolean accept( String sPublicType )
        {
            return( true );
        }
    }
        
    /**
     * Only nodes filled after the change are affected; nodes already filled keep their children.
     */
    public void setMLS(boolean inMLS) {
    	multiLanguage=inMLS;
    }

    /**
     * Registers two element kinds, under the names "Library" and "Table", that the hierarchy model
     * uses to answer parent, child and children-allowed queries.
     */
    private class cDefaultInventoryHierarchyModel extends SimpleObjectHierarchyModel
    {
        public cDefaultInventoryHierarchyModel( ServerInterface server )
        {
            super( server );
            addElement( new LibraryElement(), "Library" );
            
            addElement( new TableElement( false ), "Table" );
        }
    }

}
