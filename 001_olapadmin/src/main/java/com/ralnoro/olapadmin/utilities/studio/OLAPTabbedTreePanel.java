/*
 * Shows OLAP-related objects in a tabbed set of trees (folders, inventory and, under change
 * management, checkouts) and lets a selector dialog pick from them. The constructor records which
 * OLAP object drives the folder and inventory models, then initialize builds the models, trees and
 * tabs in that order. Setters such as filters, comparators, listeners and default actions are
 * applied to every tree in m_aTrees. Queries such as selection, counts and lookups act only on the
 * tree in the currently selected tab. A custom renderer greys out tables whose IDs are in
 * getUsedTables when maxSelection is -1.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.CheckoutsTreeModel;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeModel;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;
import com.ralnoro.workspace.models.tree.TreeNodeComparator;
import com.ralnoro.workspace.visuals.dualselector.SelectorPanel;
import com.ralnoro.workspace.visuals.tree.CheckoutsTree;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.IBaseTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements the SelectorPanel contract by mapping its list-style operations onto whichever tree
 * tab is active.
 */
public class OLAPTabbedTreePanel extends JPanel implements SelectorPanel{
	private static final long serialVersionUID = 1L;

	/**
	 * Resource bundle supplying the label of the optional column-sort checkbox.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(OLAPTabbedTreePanel.class);
	
	private UserContextInterface  m_userContext;
    private cMultiTreeTabbedPanel m_tabbedPanel;
    /**
     * Holds the trees in tab order: folders, inventory, then checkouts when present, so index 1 is
     * always the inventory tree.
     */
    private IBaseTree[]           m_aTrees;
    private boolean               m_bShowColumnSortOption, m_bAllowMultiSelection, multiLanguage;
    /**
     * When non-empty, selecting a parent node of one of these types returns its children instead
     * of the node itself; see getSelectedObjects.
     */
    private List                  m_lSelectableParentTypes;
    /**
     * Created only when the sort option is shown; the sort checkbox listener is registered only in
     * that case.
     */
    private cSpecialColumnComparator m_columnComparator;
    /**
     * The constructor sets at most one of these three fields, chosen by the runtime type of the
     * object passed in.
     */
    private OLAPCube              olapCube;
    private OLAPSharedDimension   sharedDim;
    private OLAPDimension         olapDim;
    private OLAPFolderTree        m_foldersTree;
    private OLAPInventoryTree     m_inventoryTree;
    private CheckoutsTree         m_checkoutsTree;
    /**
     * IDs of tables already in use; the renderer compares browse-object IDs against this list,
     * which callers fill through getUsedTables.
     */
    private List usedTables;
    /**
     * A value of -1 turns on the renderer rule that disables tables already in use; other values
     * leave table nodes as the base renderer sets them.
     */
    private int maxSelection;
    private OLAPFolderTreeModel   foldersTreeModel;
    private OLAPInventoryTreeModel inventoryTreeModel;
    
    public OLAPTabbedTreePanel(UserContextInterface userContext, boolean bShowColumnSortOption,
                                  boolean bAllowMultiSelection, boolean inMultiLanguage, int inMaxSelection, AbstractOLAPModel inObject)
    {
        m_userContext             = userContext;
        m_bShowColumnSortOption   = bShowColumnSortOption;
        m_bAllowMultiSelection    = bAllowMultiSelection;
        multiLanguage             = inMultiLanguage;
    	maxSelection = inMaxSelection ;
    	// The checks run in this order and stop at the first match, so an object that is an
    	// instance of several of these types is stored only in the first matching field.
    	if (inObject instanceof OLAPCube){
    		olapCube = (OLAPCube) inObject;
    	} else if (inObject instanceof OLAPSharedDimension){
    		sharedDim = (OLAPSharedDimension) inObject;
    	} else if (inObject instanceof OLAPDimension){
    		olapDim = (OLAPDimension) inObject;
    	}
			
        // Must run last because initialize reads the flags and OLAP object fields assigned above.
        initialize();
    }
    
    /**
     * Builds both OLAP trees, the optional checkouts tree, the tab panel and the optional sort
     * checkbox; the trees are created here and later methods index into m_aTrees.
     */
    protected void initialize()
    {
        // need to set up some static resources that the treeviews require
    	// e.g. the icon factory
    	if (WsAbstractIconFactory.getInstance() == null ) {
    		try {
    			WsAbstractIconFactory iconFactory = new WsAbstractIconFactory(){};
				iconFactory.setServer(m_userContext.getAuthServer());
				WsAbstractIconFactory.setInstance(iconFactory);
			} catch (ServiceException e) {
			} catch (RemoteException e) {
			}
    	}    
    	
    	// Single selection by default; discontiguous mode lets the user pick any set of rows, not
    	// just a contiguous range.
    	int iSelectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
    	if (m_bAllowMultiSelection) {
    		iSelectionMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
    	}
    	
        // create filters with default behavior to apply to all trees for caching of items
    	cDefaultFilter defaultFilter = new cDefaultFilter();
		
        // create folders tree        
        if(olapCube != null){
        	foldersTreeModel = new OLAPFolderTreeModel(m_userContext,olapCube, multiLanguage);
        } else if (sharedDim != null) {
        	foldersTreeModel = new OLAPFolderTreeModel(m_userContext,sharedDim, multiLanguage);
        } else if (olapDim != null) {
        	foldersTreeModel = new OLAPFolderTreeModel(m_userContext,olapDim, multiLanguage);
        }
        
        // The folders model takes the shared filter as a node filter, while the inventory model
        // below takes it as a category filter.
        foldersTreeModel.setNodeFilter(defaultFilter);
        m_foldersTree = new OLAPFolderTree(foldersTreeModel);
        m_foldersTree.setEditable(false);
        // Selects the first row when the tree gains focus with nothing selected; see
        // TreeFocusListener.
        m_foldersTree.addFocusListener(new TreeFocusListener());
        m_foldersTree.setCellRenderer(new DisableEnableRenderer());
        m_foldersTree.setContextMenusEnabled(false);
        m_foldersTree.setDraggingEnabled(false);
        m_foldersTree.getSelectionModel().setSelectionMode(iSelectionMode);

        // create inventory tree
        if(olapCube != null){
        	inventoryTreeModel = new OLAPInventoryTreeModel(m_userContext,olapCube, multiLanguage);
        } else if (sharedDim != null) {
        	inventoryTreeModel = new OLAPInventoryTreeModel(m_userContext,sharedDim, multiLanguage);
        } else if (olapDim != null) {
        	inventoryTreeModel = new OLAPInventoryTreeModel(m_userContext,olapDim, multiLanguage);
        }
        inventoryTreeModel.setCategoryFilter(defaultFilter);
        m_inventoryTree = new OLAPInventoryTree(inventoryTreeModel);
        m_inventoryTree.setEditable(false);
        m_inventoryTree.addFocusListener(new TreeFocusListener());
        m_inventoryTree.setCellRenderer(new DisableEnableRenderer());
        m_inventoryTree.setContextMenusEnabled(false);
        m_inventoryTree.setDraggingEnabled(false);
        m_inventoryTree.getSelectionModel().setSelectionMode(iSelectionMode);

        // A do-nothing action installed as the default action of both OLAP trees, so
        // double-clicking a node has no effect.
        WsAbstractAction newAction = new OverrideSuppliedProperties();	//no action for this gui...
        
        m_inventoryTree.setUserDefaultAction(newAction);				// so we neutralize the double click event
        m_foldersTree.setUserDefaultAction(newAction);

        // create checkouts tree if in change management session context
        Workspace workspace = Workspace.getWorkspace();
        // The checkouts tree exists only when a workspace is present with change management on;
        // otherwise m_checkoutsTree stays null, which is why later methods test it before use.
        if (workspace != null && workspace.isChangeManagementOn())
        {
            CheckoutsTreeModel checkoutsTreeModel = new CheckoutsTreeModel(m_userContext);
            checkoutsTreeModel.setNodeFilter(defaultFilter);
            m_checkoutsTree = new CheckoutsTree(checkoutsTreeModel);
            m_checkoutsTree.setContextMenusEnabled(false);
            m_checkoutsTree.setDraggingEnabled(false);
            m_checkoutsTree.getSelectionModel().setSelectionMode(iSelectionMode);
            
            // The checkouts tree gets no custom renderer, focus listener or default action, unlike
            // the two OLAP trees.
            m_aTrees = new IBaseTree[] {m_foldersTree, m_inventoryTree, m_checkoutsTree};
        }
        else
        {
            m_aTrees = new IBaseTree[] {m_foldersTree, m_inventoryTree};
        }
        
        // Tabs are added in array order, so tab positions match m_aTrees indexes.
        m_tabbedPanel = new cMultiTreeTabbedPanel(m_aTrees);
        
        // Preferred size of 450 by 300 pixels, with the tabs filling the center and the optional
        // checkbox placed south.
        this.setPreferredSize(new Dimension(450, 300));
        setLayout(new BorderLayout());
        add(m_tabbedPanel, BorderLayout.CENTER);
        
        // switch to inventory tab
        m_tabbedPanel.setSelectedTab(m_tabbedPanel.getTabAt(1));
        
        // With the sort option shown, every tree gets the special comparator with column sorting
        // off, so Column nodes keep their model order until the box is checked.
        if (m_bShowColumnSortOption)
        {
            JCheckBox ckbSortColumns = WsUIUtilities.createCheckBox(bundle, "TabbedTreePanel.SortColumns", 5);
            ckbSortColumns.addActionListener(new cSortColumnsListener());
            
            // set up default special comparator
            m_columnComparator = new cSpecialColumnComparator();
            setTreeModelComparator(m_columnComparator);
            
            add(ckbSortColumns, BorderLayout.SOUTH);
        }
    }
    
    // lazily created list of the tables already used in the cube
    public List getUsedTables(){
    	// Creates the list on first call and returns the same instance afterwards, so callers can
    	// add IDs to it directly.
    	if(usedTables == null)
    		usedTables = new ArrayList();
    	return usedTables;
    }
    
    // gets the folders tree
    public FoldersTree getFolderTree(){
    	return m_foldersTree;
    }

    // get the inventory tree
    public InventoryTree getInventoryTree(){
    	return m_inventoryTree;
    }
    
    // gets the inventory tree model
    public OLAPInventoryTreeModel getModel(){
    	return inventoryTreeModel;
    }
    
    /**
     * Replaces the shared default filter on every tree model, including checkouts when present.
     */
    public void setNodeFilter(ISimpleObjectFilter filter)
    {
        // we will apply the filter to all the trees, if there is demand
        // we could only apply it to the select tree
        for (int i=0; i < m_aTrees.length; i++)
            ((ITreeModel)m_aTrees[i].getModel()).setNodeFilter(filter);
    }
    
    /**
     * The folders tree is unaffected; the inventory model gets the filter as its category filter
     * and checkouts as its top-level type filter.
     */
    public void setInventoryTypesFilter(IPublicTypeFilter filter)
    {
        // plug the filter into inventory tree
        ((OLAPInventoryTreeModel)m_inventoryTree.getModel()).setCategoryFilter(filter);
        if (m_checkoutsTree != null)
            ((CheckoutsTreeModel)m_checkoutsTree.getModel()).setTopLevelTypeFilter(filter);
    }
    
    /**
     * The folders model receives the model as an additional hierarchy, while inventory and
     * checkouts take it as their hierarchy model.
     */
    public void setAdditionalHierarchyModel( ISimpleObjectHierarchyModel model )
    {
        // pass the model to all three trees
        ((FoldersTreeModel)m_foldersTree.getModel()).setAdditionalHierarchyModel(model);
        ((InventoryTreeModel)m_inventoryTree.getModel()).setHierarchyModel(model);
        
        if (m_checkoutsTree != null)
            ((CheckoutsTreeModel)m_checkoutsTree.getModel()).setHierarchyModel(model);
    }
    
    public void setSelectableParentTypes(String[] aSelectableParentTypes)
    {
        // Arrays.asList returns a fixed-size view backed by the given array, so later changes to
        // that array are seen here.
        m_lSelectableParentTypes = Arrays.asList(aSelectableParentTypes);
    }
    
    /**
     * Only the folders tree and, when present, the checkouts tree are told to select the objects;
     * the inventory tree keeps its current selection.
     */
    public void setSelectedObjects(SimpleObject[] aSelectedObjects)
    {
        m_foldersTree.selectObjects(aSelectedObjects);
        if (m_checkoutsTree != null)
            m_checkoutsTree.selectObjects(aSelectedObjects);
    }
    
    /**
     * Example: with selectable parent types set to a list containing "Schema", a selected Schema
     * node that allows children is expanded and its children's data are returned in its place;
     * every other selected node adds its own data.
     */
    public Object[] getSelectedObjects()
    {
        if (m_lSelectableParentTypes != null && !m_lSelectableParentTypes.isEmpty())
        {
            List lSelectedObjects = new ArrayList();
            // Only the tree in the active tab is consulted; selections in other tabs are ignored.
            IDataTreeNode aNodes[] = m_tabbedPanel.getSelectedTree().getSelectedDataNodes();
            
            for (int iNode = 0; iNode < aNodes.length; iNode++)
            {
                IDataTreeNode node = aNodes[iNode];
                if (node.getAllowsChildren() && m_lSelectableParentTypes.contains(node.getType()))
                {
                    node.expand();
                    Enumeration childNodes = node.children();
                    while (childNodes.hasMoreElements())
                    {
                        IDataTreeNode childNode = (IDataTreeNode)childNodes.nextElement();
                        lSelectedObjects.add(childNode.getData());
                    }
                }
                else
                    lSelectedObjects.add(node.getData());
            }
            
            return lSelectedObjects.toArray();
        }
        else
            return m_tabbedPanel.getSelectedTree().getSelectedObjects();
    }
    
    /**
     * Installs the comparator on every tree model, including checkouts.
     */
    public void setTreeModelComparator(Comparator cmp)
    {
        for (int i=0; i < m_aTrees.length; i++)
            ((ITreeModel)m_aTrees[i].getModel()).setNodeComparator(cmp);
    }
    
    /**
     * Editability maps to the JTree enabled state, so passing false greys out every tree.
     */
    public void setEditable(boolean bEditable)
    {
        for (int i=0; i < m_aTrees.length; i++)
            ((JTree)m_aTrees[i]).setEnabled(bEditable);
    }
    
	/**
	 * Replaces the no-op double-click action on all trees, checkouts included.
	 */
	public void setDefaultAction(Action actDefault)
	{
        for (int i=0; i < m_aTrees.length; i++)
            m_aTrees[i].setUserDefaultAction(actDefault);
	}
    
    public IBaseTree getSelectedTree()
    {
        return m_tabbedPanel.getSelectedTree();
    }
    
    public void refreshTrees()
    {
        for (int i=0; i < m_aTrees.length; i++)
            m_aTrees[i].refresh();
    }
    
    public void clearSelection()
    {
        for (int i=0; i < m_aTrees.length; i++)
            m_aTrees[i].clearSelection();
    }

    /**
     * Counts only the rows currently visible in the active tree, so children of collapsed nodes
     * are not included.
     */
    public int getItemCount()
    {
        return ((JTree)getSelectedTree()).getRowCount();
    }
    
    public int getSelectedItemsCount()
    {
        return getSelectedTree().getSelectedObjects().length;
    }
    
    /**
     * Returns the last entry of the active tree's selection rows, or -1 when nothing is selected.
     */
    public int getLastSelectedIndex()
    {
        int[] aRows = ((JTree)getSelectedTree()).getSelectionRows();
        return (aRows == null || aRows.length == 0) ? -1 : aRows[aRows.length-1];
    }

    public void setSelectedIndex(int index)
    {
        ((JTree)getSelectedTree()).setSelectionRow(index);
    }
    
    public List getSelectedItems()
    {
        // Copies into an ArrayList so the caller gets a list it can resize, unlike the fixed-size
        // Arrays.asList view.
        return new ArrayList(Arrays.asList(getSelectedObjects()));
    }
    
    /**
     * Walks the active tree model breadth-first from the root, root included, and returns tree
     * nodes rather than their data objects, unlike getSelectedItems.
     */
    public List getAllItems()
    {
        TreeModel model = getSelectedTree().getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        return Collections.list(root.breadthFirstEnumeration());
    }
    
    public List getAllMoveableItems()
    {
        return getAllItems();
    }

    /**
     * Trees are filled by their models, so items cannot be added through this panel.
     */
    public void addItems(List newItems)
    {
        throw new UnsupportedOperationException("Adding items is not supported.");
    }
    
    public void removeItems(List removeItems)
    {
        for (int i=0, size=removeItems.size(); i<size; i++) {
        }
    }
    
    /**
     * Only a SimpleObject with a non-null ID can match; the ID is looked up in the active tree's
     * model, and any other item returns false.
     */
    public boolean containsItem(Object item)
    {
        if (item instanceof SimpleObject) {
            String sID = ((SimpleObject)item).getID();
            if (sID != null) {
                ITreeModel model = (ITreeModel)getSelectedTree().getModel();
                List lNodes = model.findNodes(sID);
                return lNodes.size() > 0;
            }
        }
        return false;
    }

    /**
     * @see com.ralnoro.workspace.visuals.dualselector.SelectorPanel#addSelectionChangedListener(com.ralnoro.workspace.WsSelectionChangedListener)
     */
    public void addSelectionChangedListener(WsSelectionChangedListener lsnr)
    {
        // notifications for any tree go through to this listener
        for (int i=0; i < m_aTrees.length; i++)
            m_aTrees[i].addSelectionChangedListener(lsnr);
    }

    /**
     * @see com.ralnoro.workspace.visuals.dualselector.SelectorPanel#removeSelectionChangedListener(com.ralnoro.workspace.WsSelectionChangedListener)
     */
    public void removeSelectionChangedListener(WsSelectionChangedListener lsnr)
    {
        for (int i=0; i < m_aTrees.length; i++)
            m_aTrees[i].removeSelectionChangedListener(lsnr);
    }
    
    /**
     * Disposes every tree, including checkouts when present.
     */
    public void dispose()
    {
        for (int i=0; i < m_aTrees.length; i++)
            m_aTrees[i].dispose();
    }
    
    /**
     * Returns a new filter on each call; it takes effect only once a caller passes it to
     * setNodeFilter.
     */
    public MultiLanguageTreeNodeFilter getMultiLanguageTreeNodeFilter()
    {
        return new MultiLanguageTreeNodeFilter();
    }
    
    // hides "Tree" metadata objects unless their public type is "Folder"
    private class MultiLanguageTreeNodeFilter implements ISimpleObjectFilter
    {
        /**
         * Example: metadata type "Tree" with public type "Report" is rejected, "Tree" with
         * "Folder" is accepted, and any other metadata type is accepted.
         */
        public boolean accept(SimpleObject simpleObject)
        {
            if ("Tree".equals(simpleObject.getMetadataType()) && !"Folder".equals(simpleObject.getPublicType()))
                return false;
            return true;
        }
    }
    
    /**
     * Tabbed panel with multi trees used in tree tab panel
     */
    private class cMultiTreeTabbedPanel extends WATabbedPanel
    {
	private static final long serialVersionUID = 1L;
		/**
		 * The same array as the outer m_aTrees, used to create one tab per tree.
		 */
		private IBaseTree[] m_aTheTrees;

        public cMultiTreeTabbedPanel(IBaseTree[] aTrees)
        {
            this.m_aTheTrees = aTrees;
            initialize();
        }
        
        /**
         * Adds one tab per tree in array order, so tab index i shows m_aTheTrees[i].
         */
        protected void initialize()
        {
            // add a tab for each tree in list
            for (int i=0; i < m_aTheTrees.length; i++) {
                cTreeTab tab = new cTreeTab(m_aTheTrees[i]);
                addTab(tab);                                
            }
        }
        
        /**
         * The cast holds because initialize adds only cTreeTab instances.
         */
        public IBaseTree getSelectedTree() {
            return ((cTreeTab)getSelectedTab()).m_tree;
        }
        
        /**
         * Wraps a single tree in a scroll pane and titles the tab with the tree's name.
         */
        private class cTreeTab extends WAPropertyTab
        {
	private static final long serialVersionUID = 1L;
		IBaseTree m_tree;
            public cTreeTab(IBaseTree tree) {
                m_tree = tree;
                setName(m_tree.getName());
                setLayout(new BorderLayout());
                add(new JScrollPane((Component)m_tree), BorderLayout.CENTER);
            }
        }
    }
    
    /**
     * Default filter used for both the object filter and the public-type filter roles.
     */
    private class cDefaultFilter implements IPublicTypeFilter, ISimpleObjectFilter
    {
        public boolean accept(String publicType)
        {
            // Accepts every public type.
            return true;
        }
        
        public boolean accept(SimpleObject simpleObject)
        {
            // Accepts every object.
            return true;
        }
    }
    
    /**
     * Wraps the base tree-node ordering so that Column nodes can be left unsorted.
     */
    private class cSpecialColumnComparator extends TreeNodeComparator
    {
        private boolean m_bSortColumns;
        
        public cSpecialColumnComparator() {
            m_bSortColumns = false;
        }
        
        public void setSortColumns(boolean bSortColumns) {
            m_bSortColumns = bSortColumns;
        }
        
        public int compare(Object o1, Object o2)
        {
            // With sorting off, two Column nodes compare as equal; any other pair, such as a
            // Column against a Table, uses the base ordering.
            if (!m_bSortColumns && o1 instanceof IDataTreeNode && "Column".equals(((IDataTreeNode)o1).getType()) && 
                o2 instanceof IDataTreeNode && "Column".equals(((IDataTreeNode)o2).getType()))
                return 0;
            else
                return super.compare(o1, o2);
        }
    }
    
    private class cSortColumnsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {
            // Copies the checkbox state into the shared comparator, then refreshes every tree so
            // the new ordering is applied.
            m_columnComparator.setSortColumns(((JCheckBox)e.getSource()).isSelected());
            refreshTrees();
        }
    }
    
    /**
     * Renders the two OLAP trees, taking text and icons from the nodes and disabling tables that
     * are already in use.
     */
    private class DisableEnableRenderer extends DefaultTreeCellRenderer 
    {

		private static final long serialVersionUID = 1L;
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                                                      
            // The base call sets selection colors and the enabled state from the tree; text and
            // icons are then overwritten from the node.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            
            // Assumes every value in these trees is an ITreeNode.
            ITreeNode node = (ITreeNode) value;                       
            setText(node.getName());
            setIcon(node.getIcon() );
            // Uses the normal icon as the disabled icon, so disabled entries keep their usual
            // image.
            setDisabledIcon( node.getIcon() );
            
            if( node instanceof SimpleBrowseObjectTreeNode ){
            	SimpleBrowseObjectTreeNode selectedNode = (SimpleBrowseObjectTreeNode)value;
            	SimpleBrowseObject browseObject = selectedNode.getSimpleBrowseObject();
            	String fqid = browseObject.getID();
            	String whatIsThis = browseObject.getPublicType();
            	// Applies only to Table nodes and only when maxSelection is -1; a table is enabled
            	// if its node is editable and its ID is not in getUsedTables, otherwise it is
            	// disabled.
            	if(whatIsThis.equals("Table") && maxSelection == -1){
            		if(node.isEditable() && !getUsedTables().contains(fqid))
            			setEnabled(true);
            		else
            			setEnabled(false);
            		
            	}               	
            }
        
            // Returns this same renderer component, reconfigured for each cell.
            return this;
        }
        
    } 
    
    /**
     * Updates the flag and both OLAP models; the checkouts model is not affected.
     */
    public void setMLS(boolean inMLS){
    	multiLanguage = inMLS;
    	inventoryTreeModel.setMLS(inMLS);
    	foldersTreeModel.setMLS(inMLS);
    }

    public class TreeFocusListener implements FocusListener {

        public TreeFocusListener() {
           // No implementation
        }

        /**
         * getMaxSelectionRow returns -1 when nothing is selected, in which case the first row is
         * selected so the focused tree always shows a selection.
         */
        public void focusGained(FocusEvent e) {
            Object obj = e.getComponent();
            if (obj instanceof JTree) {
                JTree srcTree = (JTree) obj;
                if( srcTree.getMaxSelectionRow() < 0 )
                   srcTree.setSelectionRow( 0 );                                    
            }

        }

        public void focusLost(FocusEvent e) {
         // No implementation
        }
    }
    
    /**
     * Inventory tree whose status bar update is a no-op, so browsing in this panel leaves the
     * workspace status bar unchanged.
     */
    public class OLAPInventoryTree extends InventoryTree{
		private static final long serialVersionUID = 1L;

		public OLAPInventoryTree(ITreeModel model){
    		super(model);
    	}
    	
    	protected void updateStatusBar(){
    		// Need to overide this method so the status bar does not update
    	}
    }
    
    /**
     * Folders tree with the same no-op status bar update as OLAPInventoryTree.
     */
    public class OLAPFolderTree extends FoldersTree{
		private static final long serialVersionUID = 1L;

		public OLAPFolderTree(ITreeModel model){
    		super(model);
    	}
    	
    	protected void updateStatusBar(){
    		// Need to overide this method so the status bar does not update
    	}
    }
    
    /**
     * Action that does nothing; initialize installs it as the default action so double-clicks in
     * the OLAP trees are ignored.
     */
    protected class OverrideSuppliedProperties extends WsAbstractAction {

		private static final long serialVersionUID = 1L;

		
	 	public OverrideSuppliedProperties() {
		}

		@Override
		public void actionPerformed(ActionEvent anEvent) {
			//nothing
		}

	 }
}
