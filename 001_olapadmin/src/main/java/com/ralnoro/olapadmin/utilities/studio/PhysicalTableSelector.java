package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.actions.PropertiesAction;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPTable;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.CubeLoadTableMapDialog;
import com.ralnoro.olapadmin.designer.visuals.CubeTableOptionsPanel;
import com.ralnoro.olapadmin.designer.visuals.SharedDimTableMapDialog;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.swing.visuals.ButtonBorderRollOverHandler;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTablePanel;
import com.ralnoro.wadmin.visuals.SourceDesigner;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorFilterFactory;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.IBaseTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class provides a customized, table-only object selector.  In other words
 * the user can only select tables from this panel, not folders or libraries.  
 * The constructor for this class provides parameters for setting the maximum
 * number of objects that can be selected and enabling the panel.  By default,
 * the selector is enabled and one object can be selected.
 */
public class PhysicalTableSelector extends WAPanel implements TableSet.Listener {

	// ************************** Attributes ************************* //

	private static WAdminResource m_bundle =
	    new WAdminResource(PhysicalTableSelector.class);
	static final long serialVersionUID = 1L;
	private OLAPCube m_cube;
	private OLAPSharedDimension sharedDim;
	private OLAPDimension olapDim;
    private TableSet m_tableSet;
    private List m_tablesToSelect;
    private String m_strTableOptions;
    private String m_strDrillTableOptions;
    private SimpleBrowseObject m_lastSelectedTable;
	private SimpleBrowseObject m_currentMaxSelectedOne;
    private List m_exclusionTables;
    private boolean m_enableSelector;
    private boolean m_displayOptions;
    private boolean m_excludeMLStables;
    private int m_maxToSelect;
    public static final int MAX_SELECTED_ONE = 1;
    public static final int MAX_SELECTED_UNLIMITED = -1;
    private static final String TABLE = "PhysicalTable";
    private OLAPTabbedTreePanel treePanel;
    private JTree drillTree;
    private JTree genericTree;
    private JButton deleteGeneric;
    private JButton deleteDrill;
    private JButton tableOptionsGeneric;
    private JButton tableOptionsDrill;
    private DefaultTreeModel drillTableModel;
    private DefaultTreeModel genericTableModel;  
  	private JButton m_propertiesBtn;
	private JButton m_defineTablesBtn;
	private JButton m_viewDataBtn;
	private JButton m_mapTableBtn;
	private boolean m_displayMapButton;
	private JPanel m_buttons;
	private JScrollPane scroll;
	private JScrollPane scrollDrill;
	private JLabel genericLabel;
	private JLabel drillLabel;
	private JButton arrowButton;
	private JButton arrowButton2;
	private ISimpleObjectFilter selectableObjectsFilter;
	private boolean hasBeenShown;
	private boolean m_inputDrill;
	private List librariesAdded;
	private PhysicalTable drillTableToSelect;
	private FoldersTree foldersTree;
	private InventoryTree inventoryTree;
	private JLabel availableLabel;
	private List usedTables;
	private GenericListener genericListener;
	private MeasureSet measureSet;	
	private List listeners;
	private boolean treatAsDrillThru;  // Set to true if the panel is being used to determine if
	// a table is selected for auto-mapping so that any time
	// a table is added, the Map button is enabled
	private boolean isShared;
	private JPanel selectorsPanel;
	private boolean onlyOneLibrary;
    //The below variable is used to track changes in the selected tables,
    // i.e. addition of tables and removal of tables.
    public boolean dataChanged;
	
    // ************************ Public Methods *********************** //

	/**
     * Constructor setting Maximum Objects to Select = 1 and 
     * enabling all object selector trees.
     * 
     */
	public PhysicalTableSelector()
    {
        // max selected is one by default 
        this(null, MAX_SELECTED_ONE, true, false, false, true, false);
    }

	public PhysicalTableSelector(int maxSelect)
    {
        this(null, maxSelect, true, false, false, true, false);
    }
	
    /**
     * Constructor with a premapped Cube parameter
     * enabling all object selector trees.  The current customized 
     * object selector uses a default of one table to select.  
     * To change this behavior,
     * use another constructor.
     */
    public PhysicalTableSelector(OLAPCube incube)
    {
        this(incube, MAX_SELECTED_ONE, true, true, false, true, true); // max selected is one by default 
    }

	public PhysicalTableSelector(OLAPCube incube, int maxSelect)
    {
        this(incube, maxSelect, true, true, false, true, true);
    }

    /**
     * Constructor with a premapped Cube parameter
     * using the default max selection (one).
     */
    public PhysicalTableSelector(OLAPCube incube, boolean enableSelector)
    {
        // max selected is one by default 
        this(incube, MAX_SELECTED_ONE, enableSelector, true, false, true, true);
    }
    
    /**
     * This Constructor creates an instance of the PhysicalTableSelector class.  
     * 
     * @param inObject the cube, shared dimension or dimension associated with this panel.
     * Pass null if none is available.
     * @param maxSelect maximum number of file objects that can be selected
     * @param enableSelector enables or disables the selector 
     * @param displayOptionsButton display the table options button if true
     */
    public PhysicalTableSelector(AbstractOLAPModel inObject, int maxSelect, 
    		boolean enableSelector, boolean displayOptionsButton,
		boolean excludeMLStables, boolean displayMapButton, boolean inputDrill)
    {
    	// A dimension also sets m_cube to its owning cube and limits the selector to one library.
    	// A shared dimension marks the panel as shared.
    	if (inObject instanceof OLAPCube){
    		m_cube = (OLAPCube)inObject;
    	} else if (inObject instanceof OLAPSharedDimension){
    		sharedDim = (OLAPSharedDimension)inObject;
    		isShared = true;
    	} else if (inObject instanceof OLAPDimension) {
    		olapDim = (OLAPDimension)inObject;
    		onlyOneLibrary = true;
    		m_cube = olapDim.getOwningCube();
    	}
    	m_maxToSelect = maxSelect;
    	m_enableSelector = enableSelector;
    	m_displayOptions = displayOptionsButton;
    	m_exclusionTables = new ArrayList();
		m_excludeMLStables = excludeMLStables;
		m_displayMapButton = displayMapButton;

		m_tablesToSelect = new ArrayList();
		m_inputDrill = inputDrill;
		librariesAdded = new ArrayList();
		listeners = new ArrayList();
        // initialize reads every field set above, so it has to run after them. layoutWidgets then
        // depends on the widgets that initialize created.
        initialize();
		layoutWidgets();
    	
    }
    
    /**
     * Adds a DrillTableSelectionListener to listen for changes to the Drill Through 
     * table.
     * 
     * @param l the DrillTableSelectionListener that listens for changes to the Drill 
     * Through table.
     */
    public synchronized void addDrillTableSelectionListener(DrillTableSelectionListener l)
    {
    	if (listeners == null){
    		listeners = new ArrayList();
    	}
    	listeners.add(l);
    }
    
    /**
     * Removes a DrillTableSelectionListener.
     * 
     * @param l the DrillTableSelectionListener to be removed from the list of listeners
     */
    public synchronized void removeDrillTableSelectionListener(DrillTableSelectionListener l){
    	if (listeners != null){
    		listeners.remove(l);
    	}
    }
    
    /**
     * Fires DrillTableChangeEvents to all DrillTableSelectionListeners.
     * 
     * @param e the DrillTableChangeEvent to be fired
     */
    public synchronized void fireDrillTableSelectionChanged(DrillTableChangeEvent e){
    	
    	// The listeners are copied into a snapshot before dispatch. A listener can then add or
    	// remove listeners from inside drillTableChanged without disturbing this loop.
    	List listenerList = new ArrayList();
		listenerList.addAll(listeners);
		
		for (int listenerIndex = 0; listenerIndex < listenerList.size(); listenerIndex++){
			DrillTableSelectionListener listener = (DrillTableSelectionListener)listenerList.get(listenerIndex);
			listener.drillTableChanged(e);
		}
    }
    
    /**
     * Sets the treatAsDrillThru variable to true if the panel is being shown to 
     * figure out which table will be used as the drill-thru table, so that a drill
     * table change event is fired as soon as a table is selected.
     * 
     * @param newSetting either true or false
     */
    public void setTreatAsDrillThru(boolean newSetting){
    	treatAsDrillThru = newSetting;
    }
    
    /**
     * This method navigates the tree by recursively querying for first child until it reaches a 
     * leaf.
     * 
     * @param node the starting DefaultMutableTreeNode for navigating
     * @return the leaf object representing the table
     */
    private DefaultMutableTreeNode getFirstLeaf(DefaultMutableTreeNode node)
    {
        
        if (node == null)
        {
            return null;
        } // end if
        if (node.isLeaf())
        {
            return node;
        } // end if
        // The first child is always followed. A root with no children is returned itself, and it
        // is a plain node, so callers get no table.
        return getFirstLeaf((DefaultMutableTreeNode) node.getChildAt(0));
    } // getFirstLeaf()
       
    /**
     * Reloads the tree.
     * 
     *
     */
	public void reloadTree(){
		
		// The expansion at the end uses whichever tree is currently visible. Both models are
		// rebuilt regardless.
		boolean isInventoryTreeDisplayed = inventoryTree.isShowing();
		OLAPAbstractTreeModel inventoryModel = (OLAPAbstractTreeModel)inventoryTree.getModel();
		OLAPAbstractTreeModel foldersModel = (OLAPAbstractTreeModel)foldersTree.getModel();
		OLAPAbstractTreeModel tempModel = null;
		DefaultMutableTreeNode root = null;
		JTree tree = null;
		
		if (isInventoryTreeDisplayed){
			root = (DefaultMutableTreeNode)inventoryTree.getModel().getRoot();
			tree = inventoryTree;
			tempModel = inventoryModel;
		} else {
			root = (DefaultMutableTreeNode)foldersTree.getModel().getRoot();
			tree = foldersTree;
			tempModel = foldersModel;
		}
		
		DefaultMutableTreeNode rootFolder = (DefaultMutableTreeNode)foldersModel.getRoot();
		
		foldersModel.removeAllChildren((ITreeNode)rootFolder);
		
		DefaultMutableTreeNode rootInventory = 
			(DefaultMutableTreeNode)inventoryModel.getRoot();
		
		foldersModel.removeAllChildren((ITreeNode)rootInventory);
		inventoryModel.addChildren((ITreeNode)rootInventory);
		foldersModel.addChildren((ITreeNode) rootFolder);
		inventoryModel.reload();
		foldersModel.reload();
	    
		// After the rebuild, the visible tree is fully expanded from its root.
		expandAll(tree, new TreePath(tempModel.getRoot()));
	}
	
	/**
	 * Recursively expands every node below parent.
	 */
	private void expandAll(JTree tree, TreePath parent) {
	    // Traverse children
	    TreeNode node = (TreeNode)parent.getLastPathComponent();
	    if (node.getChildCount() >= 0) {
	        for (Enumeration e=node.children(); e.hasMoreElements(); ) {
	            TreeNode n = (TreeNode)e.nextElement();
	            TreePath path = parent.pathByAddingChild(n);
	            expandAll(tree, path);
	        }
	    }

	    // Expand this path after its children
	    tree.expandPath(parent);
	}
	

	/**
	 * This method clears the inventory tree and populates it again.
	 * 
	 */
	public void clearAndPopulate(){
		
		// usedTables is cleared first, so every table becomes available again once the trees are
		// rebuilt.
		usedTables.clear();
		
		OLAPAbstractTreeModel inventoryModel = (OLAPAbstractTreeModel)inventoryTree.getModel();
		OLAPAbstractTreeModel foldersModel = (OLAPAbstractTreeModel)foldersTree.getModel();
		
		DefaultMutableTreeNode rootFolder = (DefaultMutableTreeNode)foldersModel.getRoot();
		
		foldersModel.removeAllChildren((ITreeNode)rootFolder);
		
		DefaultMutableTreeNode rootInventory = 
			(DefaultMutableTreeNode)inventoryModel.getRoot();
		
		foldersModel.removeAllChildren((ITreeNode)rootInventory);
		inventoryModel.addChildren((ITreeNode)rootInventory);
		foldersModel.addChildren((ITreeNode) rootFolder);
		inventoryModel.reload();
		foldersModel.reload();
		
		TreePath[] listOfSelectedNodes = genericTree.getSelectionPaths();
		
		if (listOfSelectedNodes != null){
			// Selections are walked from last to first, so removing nodes does not disturb the
			// paths that are still to be visited.
			for (int i = listOfSelectedNodes.length - 1; i > -1; i--){
	
				TreePath selectedPath = listOfSelectedNodes[i];
				SimpleBrowseObjectTreeNode selectedNode = (SimpleBrowseObjectTreeNode)selectedPath.getLastPathComponent();
					String id = selectedNode.getID();
					SimpleBrowseObjectTreeNode foundNode = findNode(selectedNode, id, genericTree);
					if (foundNode == null){
						SimpleBrowseObjectTreeNode parentNode = (SimpleBrowseObjectTreeNode)selectedNode.getParent();	
						int numberOfChildren = parentNode.getChildCount();
						
						// When the table is its library's only child, the library node is removed
						// too. That also drops the table, and no empty library is left behind.
						if (numberOfChildren < 2){
							genericTableModel.removeNodeFromParent(parentNode);
						} else {
							genericTableModel.removeNodeFromParent(selectedNode);
						}
					}
				
			}
		}
	}
	
	/**
	 * This method clears tree selections without repopulating the inventory tree.
	 * 
	 */
	public void clearTreeSelections(){
		
		usedTables.clear();
		
		DefaultTreeModel treeModel = (DefaultTreeModel)genericTree.getModel();
		 
		DefaultMutableTreeNode rootFolder = (DefaultMutableTreeNode)treeModel.getRoot();
		
		int nChildren = treeModel.getChildCount(rootFolder);
				
		// Children are cleared from last to first before the root is emptied. The reload afterward
		// is needed because the nodes are removed directly, without model events.
		for (int iChildren = nChildren - 1; iChildren >= 0; iChildren--)
		{
			DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)
				rootFolder.getChildAt(iChildren);
			
			nextNode.removeAllChildren();
		}
		rootFolder.removeAllChildren();
		treeModel.reload();
	}

	public void setStarGenericLabel(){
		
		VisualUtilities.setLabelTextAndMnemonic(genericLabel, 
			m_bundle.getString("PhysicalTableSelector.FactTable.control.label"));
		selectorsPanel.remove(genericLabel);
		selectorsPanel.add(genericLabel, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 6, 0), 0, 0)); 
	}
	
	public void setGenericLabel(){
		
		VisualUtilities.setLabelTextAndMnemonic(genericLabel, 
			m_bundle.getString("PhysicalTableSelector.BaseTable.control.label"));
		selectorsPanel.remove(genericLabel);
		selectorsPanel.add(genericLabel, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 6, 0), 0, 0)); 
	}
	
    /**
     * This method returns the selected table.  If no tables are
     * selected or the objects selected are not tables, null
     * is returned.
     * 
     * @return the PhysicalTable object or null
     */
    public PhysicalTable getSelectedTable()
    {
    	DefaultMutableTreeNode root = (DefaultMutableTreeNode)
    		genericTableModel.getRoot();

    	DefaultMutableTreeNode leaf = getFirstLeaf(root);
    	
        PhysicalTable table = null;
        
        try
        {
            // The root is a plain DefaultMutableTreeNode, so an empty tree fails the instanceof
            // test and null is returned.
            if ( (leaf != null) && (leaf instanceof SimpleBrowseObjectTreeNode))
            {
                SimpleBrowseObjectTreeNode node = (SimpleBrowseObjectTreeNode) leaf;
                SimpleBrowseObject selectedTable = (SimpleBrowseObject) node.getSimpleBrowseObject();
                
                // A leaf whose metadata type is not PhysicalTable yields null.
                if (selectedTable.getMetadataType().equals(TABLE))
                {
                    String id = selectedTable.getID();
                    table = m_tableSet.getPhysicalTable(id);
                } // end if MetadataType is a table
            } //end if leaf is instance of SimpleBrowseObject
        }
        catch (OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
        }

        return table;
    } // getSelectedTable() 
    
	/**
	 * Same as getSelectedTable, but reads the drill-through tree. That tree exists only in drill
	 * mode.
	 */
	public PhysicalTable getSelectedDrillTable()
    {
    	DefaultMutableTreeNode root = (DefaultMutableTreeNode)
			drillTableModel.getRoot();

    	DefaultMutableTreeNode leaf = getFirstLeaf(root);
    	
        PhysicalTable table = null;
        
        try
        {
            if ( (leaf != null) && (leaf instanceof SimpleBrowseObjectTreeNode))
            {
                SimpleBrowseObjectTreeNode node = (SimpleBrowseObjectTreeNode) leaf;
                SimpleBrowseObject selectedTable = (SimpleBrowseObject) node.getSimpleBrowseObject();
                
                if (selectedTable.getMetadataType().equals(TABLE))
                {
                    String id = selectedTable.getID();
                    table = m_tableSet.getPhysicalTable(id);
                } // end if MetadataType is a table
            } //end if leaf is instance of SimpleBrowseObject
        }
        catch (OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
        }
        return table;
    } // getSelectedDrillTable()
    
    /**
     * This method returns the list of selected tables.
     * 
     * @return List objects
     */
    public List getSelectedTables()
    {
        ArrayList list = new ArrayList();
        
        try
        {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)
				genericTableModel.getRoot();
        	
			// The tree is assumed to be two levels deep: libraries under the root and tables under
			// each library.
			int numSelectedLibraries = root.getChildCount();
			
			for ( int i = 0; i < numSelectedLibraries; i++){
				
				SimpleBrowseObjectTreeNode libraryNode = (SimpleBrowseObjectTreeNode)
					root.getChildAt(i);

				int numSelectedTables = libraryNode.getChildCount();
				
				for (int j = 0; j < numSelectedTables; j++){
					
					SimpleBrowseObjectTreeNode tableNode = (SimpleBrowseObjectTreeNode)
						libraryNode.getChildAt(j);
				
			                SimpleBrowseObject selectedTable = (SimpleBrowseObject) tableNode.getSimpleBrowseObject();
		                    String id = selectedTable.getID();
		                    PhysicalTable physicalTable = m_tableSet.getPhysicalTable(id);
		                    // Ids that the table set cannot resolve are left out, so the list can
		                    // be shorter than the tree.
		                    if (physicalTable != null){
		                    	list.add(physicalTable);
		                    }
				} // end for the number of selected tables in selected library node
			} // end for the number of selected library nodes
        }
        catch (OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
        }
        return list;
    } // end getSelectedTables()

    /**
     * Returns the options string.
     * 
     * @return the table options
     */
	public String getOptions()
	{
		return m_strTableOptions;
	}
   
    public String getDrillOptions(){
    	return m_strDrillTableOptions;
    }
   
	/**
	 * This has no effect when the Map button was not created.
	 */
	public void setMapTableButton(boolean enabled){
		if (m_displayMapButton){
			m_mapTableBtn.setEnabled(enabled);
		}
	}
	
	public void setDrillOptions(String options){
    	m_strDrillTableOptions = options;
    }
    
	/**
	 * This method sets whether or not MLS tables are excluded from the selector.
	 * 
	 * @param inMLS true or false
	 */
	public void setMLS(boolean inMLS){

		m_excludeMLStables = inMLS;
		// The flag is also passed to the tree panel, which filters its trees with it.
		treePanel.setMLS(inMLS);
	}
	
    /**
	 * Sets the options.
	 * 
	 * @param options
	 */
	public void setOptions(String options)
	{
		m_strTableOptions = options;
	}
       
	/**
     * Initialize the drill-through table from a PhysicalTable object.
     * 
     * @param table The PhysicalTable for the selected table
     */
    public void initializeDrillTable(PhysicalTable table){
    	drillTableToSelect = table;  	
    }
   
	/**
     * Initialize the selected tables from a PhysicalTable object.
     * 
     * @param table PhysicalTable of the selected table
     */
    public void initializeSelectedTable(PhysicalTable table){
    	
    	m_tablesToSelect.clear();
    	m_tablesToSelect.add(table);
    }

    /**
     * Initialize the selected tables from a list of PhysicalTable objects.
     * 
     * @param tables PhysicalTable list
     */
    public void initializeSelectedTables(List tables){
    	if (tables != null){
    		// The caller's list is kept by reference, and findAndMoveSelectedTables later clears
    		// it. A null argument leaves the previous list in place.
    		m_tablesToSelect = tables;
    	}
    }
    
    /**
     * Initialize the selected tables from the OLAPList.
     * 
     * @param tables List of OLAPTables
     */
    public void initializeSelectedOLAPTables(OLAPList tables){
    	
    	// A null list is forwarded as-is and is ignored there.
    	if (tables == null){
    		initializeSelectedTables(tables);
    	} else {
    		ArrayList list = new ArrayList();
    	
    		for (int i = 0; i < tables.size(); i++){
    			OLAPTable table = (OLAPTable)tables.get(i);
    			// The list keeps the OLAPList order, one physical table per entry.
    			list.add(i, table.getTable());
    		}
    	
    		initializeSelectedTables(list);
    	}
    }
    
    /**
     * @param tables list of IDs of the exclusion tables
     */
    public void setExclusionTables(List tables){
		
    	m_exclusionTables = tables;
    	
    	// Add these tables to the used tables
		int size = m_exclusionTables.size();
		
		for (int i = 0; i < size; i++){
			// Exclusion ids are added to usedTables. As a result they cannot be added under
			// unlimited selection and show as used.
			usedTables.add(m_exclusionTables.get(i));
		}
		
	}
    
	/**
	 * Remove the exclusion tables from the used tables. 
	 * @throws RemoteException
	 * 
	 */
	public void removeExclusionTables() throws RemoteException{
			
		if (m_exclusionTables != null){
			int size = m_exclusionTables.size();
			
			for (int i = 0; i < size; i++){
				String id = (String)m_exclusionTables.get(i);
				// One occurrence of each exclusion id is removed, and then the exclusion list
				// itself is emptied.
				int whereIsIt = usedTables.indexOf(id);
				if (whereIsIt > -1){
					usedTables.remove(whereIsIt);
				}
			}
			m_exclusionTables.clear();
		}
	}
    
    /**
     * Moves the data to the view.
     * @throws MdException
     * @throws RemoteException
     */
    public void moveDataToView() throws MdException, RemoteException{
    	// Tree listening is switched off while stored selections are written into the trees.
    	// Rebuilding the view is then not reported as a user change. It is switched back on
    	// afterward, so this on/off pair must stay matched.
    	setListeningForChanges(false);
    	findAndMoveSelectedTables();
    	selectDrillTable();
    	setListeningForChanges(true);
    } // end moveDataToView()
    
    /**
     * Moves the data to the store.
     * @throws MdException
     * @throws RemoteException
     */
    public void moveDataToStore() throws MdException, RemoteException{
    	
		// Disable table map button if enabled.
		if (m_displayMapButton){
			m_mapTableBtn.setEnabled(false);
		}
    } 
    
    /**
     * Populates the store.
     * @throws MdException
     * @throws RemoteException
     */
    public void populateStore() throws MdException, RemoteException{
    	
    	// The store is populated only once. Later calls return at once.
    	if (isStorePopulated()){
            return;
        }
	
	// The table set comes from the cube if there is one, otherwise from the shared dimension.
	if(m_cube != null)
		m_tableSet = m_cube.getTableSet();
	else if(sharedDim != null)
		m_tableSet = sharedDim.getTableSet();		

        setStorePopulated(true);
    } // end populateStore()

    /**
     * Returns a boolean indicating that the selector was created for a
     * single dimension.
     * @return true if one library, false otherwise
     */
    public boolean isOnlyOneLibrary(){
    	return onlyOneLibrary;
    }
    
    /**
     * This method disposes the tree panel.
     */
    public void saveSettingsAndCleanUp()
    {    	
      treePanel.dispose();
    } //end saveSettingsAndCleanUp()

    /**
	 * This method searches the selected model and adds each table selected to
	 * the model.
	 * 
	 * @param table
	 *            the selected PhysicalTable
	 * @param selectedModel
	 *            the model associated with the selected tree
	 */
    private void findAndMoveSelectedTable(PhysicalTable table, DefaultTreeModel selectedModel) 
    	throws MdException, RemoteException
    {	
		if ((table == null) || (selectedModel == null))
		{
			return;
		}

		DefaultMutableTreeNode selectedRoot = (DefaultMutableTreeNode) 
			selectedModel.getRoot();

		SASLibrary library = LibraryUtil.getLibrary(table, null);
		
		if (library != null){
		
			String id = library.getId();
			
			boolean found = false; 
			SimpleBrowseObjectTreeNode newLibraryNode = null;
			int size = librariesAdded.size();
			// A library node created earlier in this same batch is reused, so that several tables
			// from one library end up under a single node in the selected tree.
			for (int i = 0; (i < size) && (!found); i++){
			
				SimpleBrowseObjectTreeNode nextLibraryNode = 
					(SimpleBrowseObjectTreeNode)librariesAdded.get(i);
				String libraryID = nextLibraryNode.getID();
				if (libraryID.equals(id)){
					newLibraryNode = nextLibraryNode;
					found = true;
				} 
			}
				
			SimpleBrowseObjectTreeNode libraryNode = null;

			// find the table's library node in the inventory
		    OLAPInventoryTreeModel model = treePanel.getModel();
		    DefaultMutableTreeNode libraryRoot = model.getLibraryNode();
		    DefaultMutableTreeNode selectedLibraryNode = findLibraryNode(libraryRoot, id,
		    		inventoryTree);
		    	
		 
			if ( (selectedLibraryNode != null) &&
				 (selectedLibraryNode  instanceof SimpleBrowseObjectTreeNode))
			{		
				libraryNode = (SimpleBrowseObjectTreeNode)selectedLibraryNode;
				
				if (newLibraryNode == null){
				
					newLibraryNode = new SimpleBrowseObjectTreeNode(libraryNode.getSimpleBrowseObject());
					librariesAdded.add(newLibraryNode);
				 	
				}
				
			} //end if looking for libraries 
			
			String tableId = table.getId();
			// The table id is recorded as used even when its node cannot be found in the inventory
			// tree and nothing is inserted below.
			usedTables.add(tableId);
			SimpleBrowseObjectTreeNode selectedTableNode =
				findNode(libraryNode, tableId, treePanel.getInventoryTree());
			
			if (selectedTableNode != null){
				
				SimpleBrowseObjectTreeNode newTableNode = new 
					SimpleBrowseObjectTreeNode(selectedTableNode.getSimpleBrowseObject());
							
				// The library node is inserted into the target model only the first time it is met
				// in this batch. Later tables are appended under the existing node.
				if (!found){
					selectedModel.insertNodeInto(newLibraryNode, selectedRoot, selectedRoot.getChildCount());
					newLibraryNode.setAllowsChildren(true);
				}
				selectedModel.insertNodeInto(newTableNode, newLibraryNode, newLibraryNode.getChildCount());
		}
		}
		
	} // end findAndMoveSelectedTable() 
  
    /**
     * Sets the focus to the first table in the generic tree.
     * 
     *
     */
    private void putFocusOnFirstTable(){
    	
    	// With an empty selected tree, getFirstLeaf returns the hidden root, so the selection
    	// lands on the root.
    	DefaultMutableTreeNode t = (DefaultMutableTreeNode)genericTableModel.getRoot();
    	DefaultMutableTreeNode l = t.getFirstLeaf();
    	genericTree.setSelectionPath(new TreePath(l.getPath()));
    }
    
    /**
	 * This method searches the selected model and for each table in the table set to be
	 * selected, adds each table to the model.
	 * @throws RemoteException
	 * @throws MdException
	 */
    private void findAndMoveSelectedTables() throws MdException, RemoteException
    {
		if (m_tablesToSelect == null){
			return;
		}
		
		// librariesAdded is shared scratch state. It is reset here so that only the libraries
		// touched in this pass get expanded.
		librariesAdded.clear();
		
		for (int i = 0; i < m_tablesToSelect.size(); i++){
		
			findAndMoveSelectedTable( (PhysicalTable)m_tablesToSelect.get(i),
		    	 				genericTableModel);
		
		}
		
		// Empty table set because they are in the usedTable set now
		m_tablesToSelect.clear();		
		int size = librariesAdded.size();
		
		// Expand Libraries
		for (int i = 0; i < size; i++){
			SimpleBrowseObjectTreeNode nextNode = (SimpleBrowseObjectTreeNode)
				librariesAdded.get(i);
			genericTree.expandPath(new TreePath(nextNode.getPath()));
		}
	}

    /**
	 * This method searches the selected model and for the drill-thru table to be
	 * selected, adds it to the model.
	 * @throws RemoteException
	 * @throws MdException
	 */
    private void selectDrillTable() throws MdException, RemoteException
    {
		if (drillTableToSelect == null){
			return;
		}

		// The drill table goes through the same placement routine, using the drill model as its
		// target.
		librariesAdded.clear();
		
		findAndMoveSelectedTable( drillTableToSelect,
								drillTableModel);
		
		int size = librariesAdded.size();
		
		// Expand Libraries
		for (int i = 0; i < size; i++){
			SimpleBrowseObjectTreeNode nextNode = (SimpleBrowseObjectTreeNode)
				librariesAdded.get(i);
			drillTree.expandPath(new TreePath(nextNode.getPath()));
		}
	}
    
	/**
	 * Sets the flag indicating that the data has changed in this panel.
	 */
	public void sasLibrariesCreated(){
		setDataChanged(true);
	}


	/**
	 * Sets the flag indicating that the data has changed in this panel.
	 */
	public void physicalTablesCreated() {
		setDataChanged(true);
	}
    
    //****************************** Protected/Private Methods ************************//
    
	/**
	 * This custom tree cell renderer provides a different icon for
	 * repository objects.
	 * 
	 */
	protected class TableSelectorTreeCellRenderer extends
			DefaultTreeCellRenderer
	{
		static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
		 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);

			DefaultMutableTreeNode defaultTreeNode = (DefaultMutableTreeNode) value;
			if ( defaultTreeNode instanceof SimpleBrowseObjectTreeNode){
				SimpleBrowseObjectTreeNode treeNode = 
					(SimpleBrowseObjectTreeNode)defaultTreeNode;
				SimpleBrowseObject object = treeNode.getSimpleBrowseObject();
				
				// Library and table icons come from the public icon factory. Any other public type
				// gets the bundle's repository icon.
				if (object.getPublicType().equals("Library")){
					this.setIcon(WsAbstractIconFactory.getInstance().
							getIconForPublicType("Library"));
				}else if (object.getPublicType().equals("Table")){
					this.setIcon(WsAbstractIconFactory.getInstance().
							getIconForPublicType("Table"));
				} else {
					this.setIcon(m_bundle.getImageIcon("PhysicalTableSelector.RepositoryIcon.image"));
				}
			}
			return this;
		}
	}
		
    /**
	 * This class is a tree model listener that listens for insertion and
	 * removal of nodes in the tree.
	 */
    protected class cTreeModelListener implements TreeModelListener
    {
    	public void treeNodesChanged(TreeModelEvent e)
    	{
    	}

    	public void treeNodesRemoved(TreeModelEvent e)
    	{
    		DefaultTreeModel selectedModel = (DefaultTreeModel)e.getSource();
    		
    		// Removing anything from the selected-tables model clears the load table map, or the
    		// shared dimension table map. It also forgets the table chosen for mapping, so Map
    		// stays disabled until a new table is inserted.
    		if ( (m_inputDrill || isShared) && 
    				selectedModel.equals(genericTableModel)){
	    		
		    	if (m_displayMapButton){
		    		m_mapTableBtn.setEnabled(false);
		    	}
		    	
	    		try
				{
					// Clear LoadTable Map for Cube
	    			if (!isShared){
				    	LoadTable loadTable = m_tableSet.getLoadTable();
				    		
						if ( (loadTable != null))
						{
							loadTable.clearMap();
						}
	    			} else {
	    				
	    				if (sharedDim != null){
	    					SharedDimensionTable sharedTable = sharedDim.getSharedDimensionTable();
	    					if (sharedTable != null){
	    						sharedTable.clearMap();
	    					}
	    				}			
	    			}
					m_currentMaxSelectedOne = null;
				}
				catch (OLAPException oError)
				{
					ExceptionHandler.handleException(oError);
				}
				
    		} // end if a table was removed from the generic tree
    	}
    	public void treeStructureChanged(TreeModelEvent e)
    	{
    		
    	}
    	public void treeNodesInserted(TreeModelEvent e)
    	{
    		DefaultTreeModel selectedModel = (DefaultTreeModel)e.getSource();
    		
    		// Insertions are acted on only for the selected-tables model, and only when the panel
    		// has a drill-through tree or serves a shared dimension. In every other setup, adding
    		// a table never touches the map button.
    		if ( (m_inputDrill || isShared) && 
					selectedModel.equals(genericTableModel)){
    				
    			Object[] nodesInserted = e.getChildren();
			
    			// Only the first inserted child is examined. A library node is inserted before its
    			// table, so that event carries a Library and the type checks below ignore it. The
    			// following insertion of the table does the work.
    			SimpleBrowseObjectTreeNode node = (SimpleBrowseObjectTreeNode)
					nodesInserted[0];
    			SimpleBrowseObject userObject = node.getSimpleBrowseObject();
    			
    			try{
	    			
	    			// For a cube, the map logic runs only when the cube already has structure and
	    			// the inserted object's public type is Table.
	    			if (!isShared && m_cube.hasStructure()){
	    			 		if (userObject.getPublicType().equals("Table")){
	    			 			LoadTable loadTable = m_tableSet.getLoadTable();
	    			 		
	    			 			m_currentMaxSelectedOne = userObject;
	    			 		
								PhysicalTable table = null;

	    			 			if (m_currentMaxSelectedOne != null && 
	    			 					userObject.getMetadataType().equals(TABLE))
	    			 			{	
	    			 				String id = m_currentMaxSelectedOne.getID();
	    			 			
	    			 				table = m_tableSet.getPhysicalTable(id);
			
	    			 			}

	    			 		
	    			 			// The Map button is enabled only when a load table exists and the
	    			 			// chosen table differs from it. Otherwise the remembered table is
	    			 			// cleared, so Map has nothing to map.
	    			 			if ((loadTable != null) && !(loadTable.isSimilar(table)) &&
	    			 					(m_displayMapButton)){
	    			 				m_mapTableBtn.setEnabled(true);  	
	    			 			} else {
	    			 				m_currentMaxSelectedOne = null;
	    			 			}
	    			 		} //end if node is a table
	    			} else {
		    			if (isShared){
		    				
		    				// For a shared dimension, the map logic runs only once the dimension
		    				// has structure. The Map button is otherwise turned off explicitly.
		    				if (sharedDim.hasStructure()){
						    	 
		    			 		if (userObject.getMetadataType().equals(TABLE))
		    			 		{
		    			 			SharedDimensionTable sharedDimTable = sharedDim.getSharedDimensionTable();
		
		    			 			m_currentMaxSelectedOne = userObject;
		    			 		
									PhysicalTable table = null;

		    			 			if (m_currentMaxSelectedOne != null && 
		    			 					userObject.getMetadataType().equals(TABLE))
		    			 			{	
		    			 				String id = m_currentMaxSelectedOne.getID();
		    			 			
		    			 				table = m_tableSet.getPhysicalTable(id);
				
		    			 			}
		    			 			
		    			 			if ((sharedDimTable != null) && !(sharedDimTable.isSimilar(sharedDim, table))
		    			 					&& (m_displayMapButton)){
					    			 			m_mapTableBtn.setEnabled(true);  	
		    			 			} else if (m_displayMapButton){
					    			 			m_mapTableBtn.setEnabled(false);   				 			   				 			
					    		}
		    			 		} //end if node is a table	    				    			 					    			 				
		    				}
		    			}

	    		}
	    		
    			} catch (OLAPException error){
    				ExceptionHandler.handleException(error);
    			} 
    		}
    	}	 
    } // end class cTreeModelListener
 
    // The properties button's listener.
    protected class cTablePropertiesListener implements ActionListener
    { 
        public void actionPerformed(ActionEvent event)
        {
            // create a simple tree object from 
            // the SimpleTableObject info.
            SimpleObjectImpl obj = new SimpleObjectImpl(
                                       m_lastSelectedTable.getName(),
                                       m_lastSelectedTable.getID(),
                                       m_lastSelectedTable.getMetadataType(),
                                       m_lastSelectedTable.getPublicType ());
            // invoke the common utility properties action used in
            // the folder tree context menu.
            PropertiesAction.showTablePropertySheet(Workspace.getWorkspace(), obj, false);
        }
    }
 
    // The view data button's listener.
    protected class cViewDataListener implements ActionListener
    { 
        public void actionPerformed(ActionEvent event)
        {
        	try {
	            // This requires the panel to sit inside a WAStandardDialog, because the cast is
	            // unchecked.
	            WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();
	            WAStandardDialog dlg;
	            WAPanel pnl2;
	            String id = m_lastSelectedTable.getID();
	            PhysicalTable table = m_tableSet.getPhysicalTable(id);
	            
	            // Create a new PhysicalTablePanel as a container
				pnl2 = new PhysicalTablePanel(table, false);
				
				dlg = null;
	            // Load dialog with the created panel
	            dlg = new WAStandardDialog( parent, 
	                                        m_bundle.formatString("PhysicalTableSelector.ViewData.Title.fmt.txt",
	                                        m_lastSelectedTable.getName()),
	                                        true,
					                        pnl2);
	            dlg.setApplyButtonVisible(false);
	            dlg.setOKButtonVisible(false);
	            dlg.setCancelButtonVisible(false);
	            dlg.setCloseButtonVisible(true);
	            dlg.setHelpButtonVisible(true);
	            dlg.setHelpProduct("wdb");
	            dlg.setResizable(true);
	            dlg.setPreferredSize(new Dimension(700,700));
	            dlg.show();   
	            
        	} catch (OLAPException e){
        		ExceptionHandler.handleException(e);
        	}
        }
    } // End cViewDataListener
 
    // The define table button's listener.
    protected class cDefineTableListener implements ActionListener
    { 
        public void actionPerformed(ActionEvent event)
        {
        	if (Utilities.isConnectedToMetadataServer(true)){


        		Workspace m_workspace = Workspace.getWorkspace();
        		SourceDesigner waSourceDlg = new SourceDesigner(m_workspace,
        				m_bundle.getString("Common.SourceDesigner.Title.txt"), null, false);
        		waSourceDlg.setHelpProduct("wdb");
        		waSourceDlg.show();
    		
        		// If a new table was added to the inventory, reload the tree.
        		if (hasDataChanged()){
        			setDataChanged(false);
        			reloadTree();
        		} // End true data changed

        	} // End if connected to MDS

        } // end actionPerformed
    } // end cDefineTableListener

    // The map table button's listener.
    protected class cMapTableListener implements ActionListener
    { 
        public void actionPerformed(ActionEvent event)
        {
        	try
			{
        		if (!isShared){
		    	LoadTable loadTable = m_tableSet.getLoadTable();
		    		
				if ( (loadTable == null))
				{
					//Ignore
				}
				else
				{
					// Associate the last selected Table with
					// the load table
					
					String id = m_currentMaxSelectedOne.getID();
					PhysicalTable table = m_tableSet.getPhysicalTable(id);
					
					loadTable.mapTable(table);

					//Now bring up the dialog to map the load table to the target table
		            WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();
					CubeLoadTableMapDialog tableMapDlg = new 
		            	CubeLoadTableMapDialog(parent, m_cube, table);
					tableMapDlg.show();
				} // end if loadTable != null
        		} else {
        			if (sharedDim != null){
        				SharedDimensionTable dimTable = sharedDim.getSharedDimensionTable();
        				if (dimTable != null)
						{
        					//Associate the last selected table with the shared dimension table
        					String id = m_currentMaxSelectedOne.getID();
        					PhysicalTable table = m_tableSet.getPhysicalTable(id);

        					dimTable.mapTable(table);

        					//Now bring up the dialog to map the table to shared table
        					WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();
        					SharedDimTableMapDialog tableMapDlg = new 
		            	SharedDimTableMapDialog(parent, sharedDim, table);
        					tableMapDlg.show();
        				}
        			} // end if sharedDim is not null
        		} // end if shared table
			}
			catch (OLAPException oError)
			{
				ExceptionHandler.handleException(oError);
			}

        } // end actionPerformed
    } // end cMapTableListener

    /**
     * Adds an ISimpleObjectHierarchyModel to the tree panel so that objects can
     * be shown that are not actually in the repository yet, such as those being
     * created.
     * 
     * @param model the ISimpleObjectHierarchyModel model
     */
     
   public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel model)
    {
        // Trees are refreshed only after the panel has been initialized. Before that, the model is
        // only stored.
        treePanel.setAdditionalHierarchyModel(model);  
        if (hasBeenShown){
        	treePanel.refreshTrees();
        }
    }
    /**
     * Sets an array of visible public types for the object selector. 
     * @param aPublicTypes an array of visible public types
     */
    public void setVisibleTypes(String[] aPublicTypes)
    {
        // Visible types are turned into a node filter, so they use the same refresh rule as
        // setVisibleObjectsFilter.
        setVisibleObjectsFilter(ObjectSelectorFilterFactory.createObjectFilter(aPublicTypes));	
    }
        
    /**
     * Sets a node filter with which to filter out nodes based
     * on other criteria besides just public type.
     * @param filter the filter
     */
    public void setVisibleObjectsFilter(ISimpleObjectFilter filter)
    {
        treePanel.setNodeFilter(filter);
        if (hasBeenShown){
        	treePanel.refreshTrees();
        }
    }
    /**
     * Sets an array of types for the inventory tree.  Other types will be non-visible.
     * 
     * @param aVisibleTypes an array of public types to be made visible.
     */
    public void setInventoryTypes(String[] aVisibleTypes)
    {
        setInventoryTypesFilter(ObjectSelectorFilterFactory.createTypeFilter(aVisibleTypes));    
    }
    /**
     * Sets a type filter to apply to the inventory tree.
     * @param filter the type filter
     */
    public void setInventoryTypesFilter(IPublicTypeFilter filter)
    {
        treePanel.setInventoryTypesFilter(filter);
        if (hasBeenShown){
        	treePanel.refreshTrees();
        }
    }
    /**
     * Sets an array of public types to be used for the filter for determining
     * which types can be selected.
     * @param aSelectableTypes an array of selectable public types
     */
    public void setSelectableTypes(String[] aSelectableTypes)
    {
        // This only stores the filter and does not refresh anything.
        selectableObjectsFilter = ObjectSelectorFilterFactory.createObjectFilter(aSelectableTypes);      
    }
   
	/**
	 * This method instantiates any objects needed to layout and service the GUI.
	 */
    protected void initialize()
	{
        try {
        	// Set before the filter setters below run, so each of them refreshes the trees.
        	hasBeenShown = true;
        	// A cube builds the tree panel for the cube. For a dimension, the dimension panel is
        	// used even though m_cube is set from its owning cube.
        	if (!onlyOneLibrary && m_cube != null){
                treePanel = new OLAPTabbedTreePanel(Workspace.getWorkspace().getUserContext(), false, true, m_excludeMLStables,
                	m_maxToSelect, m_cube);
        	} else {
        		if (sharedDim != null){
        			 treePanel = new OLAPTabbedTreePanel(Workspace.getWorkspace().getUserContext(), false, true, m_excludeMLStables,
                     		m_maxToSelect, sharedDim);
        		} else if (olapDim != null){
		       			 treePanel = new OLAPTabbedTreePanel(Workspace.getWorkspace().getUserContext(), false, true, m_excludeMLStables,
		                     		m_maxToSelect, olapDim);
        		}
        	}
        	// usedTables is the tree panel's own list, so additions and removals here are visible
        	// to that panel.
        	usedTables = treePanel.getUsedTables();
        	if (m_cube != null){
        		m_tableSet = m_cube.getTableSet();
        		measureSet = m_cube.getMeasureSet();
        	} else if (sharedDim != null){
        		m_tableSet = sharedDim.getTableSet();
        	}
        
	    	String[] aSelectableTypes = {"Table"};
			String[] aVisibleTypes = {"Table", "Library"};
	        setSelectableTypes(aSelectableTypes); 
	        setVisibleTypes(aVisibleTypes);         
			setInventoryTypes(aVisibleTypes); 
			treePanel.setEnabled(m_enableSelector);
			treePanel.setPreferredSize(new Dimension (150, 250));
			treePanel.setToolTipText(m_bundle.getString("PhysicalTableSelector.Selector.ToolTip.txt"));
			foldersTree = treePanel.getFolderTree();
			inventoryTree = treePanel.getInventoryTree();
			
			arrowButton = 
				new JButton(Resources.getImageIcon("ArrowRightAdd.gif", 16));
			arrowButton.setName("ArrowRightAdd");
			arrowButton.setToolTipText(m_bundle.getString("PhysicalTableSelector.ArrowRightAdd.tip"));
			arrowButton.setPreferredSize(new Dimension(25,25));
			arrowButton.setEnabled(false);	
			
			foldersTree.addMouseListener(new PhysicalTableSelector.TreePanelMouseAdapter());
			inventoryTree.addMouseListener(new PhysicalTableSelector.TreePanelMouseAdapter());
			
			genericListener = new GenericListener();

			foldersTree.addTreeSelectionListener(genericListener);
			inventoryTree.addTreeSelectionListener(genericListener);
			
			genericTree = new JTree();
			genericTree.addFocusListener(new TreeFocusListener());
		
			scroll= new JScrollPane(genericTree);
			
			genericLabel = new JLabel();
			genericLabel.setLabelFor(genericTree);
			genericTree.setRootVisible(false);
			genericTree.setShowsRootHandles(true);
			
			genericTableModel = 
				new DefaultTreeModel (new DefaultMutableTreeNode(
							m_bundle.getString("PhysicalTableSelector.TreeRootNode.Selected.txt")));
			genericTree.setModel(genericTableModel);
			
			genericTableModel.addTreeModelListener(new cTreeModelListener());
			
			genericTree.setName("InputTreePhysicalTable");
			
			genericTree.setShowsRootHandles(false);
			TableSelectorTreeCellRenderer myTreeCellRenderer = 
			 new TableSelectorTreeCellRenderer();
			
			genericTree.setCellRenderer(myTreeCellRenderer);
			
			genericTree.addTreeSelectionListener(genericListener);	

				
			// Drill mode reads m_cube's table set, so it needs a cube. The label depends on
			// whether a star schema is being loaded.
			if (m_inputDrill){
				
				TableSet tableSet = m_cube.getTableSet();
				if (tableSet.isLoadStarSchema()){
					VisualUtilities.setLabelTextAndMnemonic(genericLabel, 
			    				m_bundle.getString("PhysicalTableSelector.FactTable.control.label"));	
				} else {
					VisualUtilities.setLabelTextAndMnemonic(genericLabel, 
			    				m_bundle.getString("PhysicalTableSelector.BaseTable.control.label"));				
				}
				drillLabel = new JLabel();
				
				VisualUtilities.setLabelTextAndMnemonic(drillLabel, 
		    			m_bundle.getString("PhysicalTableSelector.DrillThroughTable.control.label"));						
				drillTree = new JTree();
				drillTree.addFocusListener(new TreeFocusListener());
				drillLabel.setLabelFor(drillTree);
				
				scrollDrill= new JScrollPane(drillTree);
				drillTree.setRootVisible(false);
				
				drillTableModel = 
					new DefaultTreeModel (new DefaultMutableTreeNode(
								m_bundle.getString("PhysicalTableSelector.TreeRootNode.Selected.txt")));
				drillTree.setModel(drillTableModel);
				
				drillTree.setName("DrillTreePhysicalTable");
							
				drillTree.setCellRenderer(myTreeCellRenderer);
				
				drillTree.addTreeSelectionListener(genericListener);
				
				drillTree.setShowsRootHandles(false);
				
				// In drill mode, both trees allow only one selected row.
				genericTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
				drillTree.getSelectionModel().setSelectionMode(
						TreeSelectionModel.SINGLE_TREE_SELECTION);		
			} else {

		        // Outside drill mode, a limit of one gives single selection. Any other value,
		        // including unlimited, allows discontiguous multi-selection.
		        if (m_maxToSelect == 1){
	    			VisualUtilities.setLabelTextAndMnemonic(genericLabel, 
	    				m_bundle.getString("PhysicalTableSelector.SelectedSingleTable.Label.txt"));	
		        	genericTree.getSelectionModel().setSelectionMode(
		        			TreeSelectionModel.SINGLE_TREE_SELECTION);
		        } else {
		        	VisualUtilities.setLabelTextAndMnemonic(genericLabel, 
		    				m_bundle.getString("PhysicalTableSelector.SelectedMultipleTables.Label.txt"));
		        	genericTree.getSelectionModel().setSelectionMode(
		        			TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		        }
			}
	        
        } catch (OLAPException oError){
        	ExceptionHandler.handleException(oError);
        }
        
		availableLabel = new JLabel();
		
		VisualUtilities.setLabelTextAndMnemonic(availableLabel, 
    			m_bundle.getString("PhysicalTableSelector.Available.Label.txt"));	
		
		// Add all the buttons for the panel

    	JPanel buttons = new JPanel();
    	buttons.setLayout(new GridBagLayout());

        m_propertiesBtn =  new JButton();
        VisualUtilities.setButtonTextAndMnemonic(m_propertiesBtn, 
        		m_bundle.getString("PhysicalTableSelector.Button.TableProperties.txt"));
        m_propertiesBtn.setToolTipText(m_bundle.getString("PhysicalTableSelector.Button.TableProperties.ToolTip.txt"));
        m_propertiesBtn.addActionListener(new cTablePropertiesListener());
        m_propertiesBtn.setEnabled(false);
    
        m_defineTablesBtn = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(m_defineTablesBtn, 
        		m_bundle.getString("PhysicalTableSelector.Button.DefineTable.txt"));
        m_defineTablesBtn.setToolTipText(m_bundle.getString("PhysicalTableSelector.Button.DefineTable.ToolTip.txt"));
        m_defineTablesBtn.addActionListener(new cDefineTableListener());
        m_defineTablesBtn.setEnabled(m_enableSelector);
        
        m_viewDataBtn =  new JButton();
        VisualUtilities.setButtonTextAndMnemonic(m_viewDataBtn, 
        		m_bundle.getString("PhysicalTableSelector.Button.ViewData.txt"));
        m_viewDataBtn.setToolTipText(m_bundle.getString("PhysicalTableSelector.Button.ViewData.ToolTip.txt"));
        m_viewDataBtn.addActionListener(new cViewDataListener());
        m_viewDataBtn.setEnabled(false);
        
        // The Map button exists only when displayMapButton is set. Every use of m_mapTableBtn is
        // guarded by that flag.
        if (m_displayMapButton){
	        m_mapTableBtn = new JButton();
	        VisualUtilities.setButtonTextAndMnemonic(m_mapTableBtn, 
	        		m_bundle.getString("PhysicalTableSelector.Button.MapTable.txt"));
	        m_mapTableBtn.setToolTipText(m_bundle.getString("PhysicalTableSelector.Button.MapTable.ToolTip.txt"));
	        m_mapTableBtn.addActionListener(new cMapTableListener());
	        m_mapTableBtn.setEnabled(false);
        }

		// The panel registers with the table set, so table and library creation calls
		// sasLibrariesCreated and physicalTablesCreated.
		m_tableSet.getListeners().add(this);

	} //end initialize()


	/**
	 * This method layouts out the gui components of the panel.
	 * 
	 */
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());	
		GenericArrowListener arrowListener = new GenericArrowListener();

		m_buttons = new JPanel();
		m_buttons.setLayout(new GridBagLayout());

		// The component to hold the selected tables
		selectorsPanel = new JPanel();

		// The component to hold all of the available table stuff
		JPanel tabbedPanel = new JPanel();
		tabbedPanel.setLayout(new GridBagLayout());
		selectorsPanel.setLayout(new GridBagLayout());
		
    	Border brdrOuter = BorderFactory.createEmptyBorder(5,5,5,5);		

		ButtonBorderRollOverHandler handler = new ButtonBorderRollOverHandler();
		handler.addButton(arrowButton);
        
        // Add the Available objects stuff
        tabbedPanel.add(availableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 6, 0), 0, 0)); 
        availableLabel.setLabelFor(treePanel);
        tabbedPanel.add(treePanel, new GridBagConstraints(0, 1, 2, 3, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new
				Insets(0, 0, 0, 0), 0, 0));
        
		arrowButton.addActionListener(arrowListener);	
		arrowButton.setToolTipText(m_bundle.getString("PhysicalTableSelector.ArrowRightAdd.tip"));
		
		deleteGeneric = new JButton(Resources.getImageIcon("Delete.gif", 16));
		deleteGeneric.setName("DeleteGeneric");
		deleteGeneric.setToolTipText(m_bundle.getString("PhysicalTableSelector.DeleteATable.tip"));
		deleteGeneric.addActionListener(new DeleteTableListener());
		deleteGeneric.setPreferredSize(new Dimension(25, 25));
		handler.addButton(deleteGeneric);
		deleteGeneric.setEnabled(false);
		
		tableOptionsGeneric = new JButton(Resources.getImageIcon("Options.gif", 16));
		tableOptionsGeneric.setName("tableOptionsGeneric");
		tableOptionsGeneric.setToolTipText(m_bundle.getString("PhysicalTableSelector.TableOptions.tip"));
		tableOptionsGeneric.addActionListener(new TableOptionsListener());
		tableOptionsGeneric.setPreferredSize(new Dimension(25, 25));
		handler.addButton(tableOptionsGeneric);
		tableOptionsGeneric.setEnabled(false);
				
		// Two different setups if drill-through or not
		if (m_inputDrill){		
			
			// Drill mode stacks two shorter lists, the selected tables above the drill table.
			// Otherwise a single taller list is used.
			scroll.setPreferredSize(new Dimension(150, 100));
			Border brdrInner = scroll.getBorder();		

			scroll.setBorder(
			BorderFactory.createCompoundBorder(brdrOuter, brdrInner));
	
			arrowButton2 = new JButton(Resources.getImageIcon("ArrowRightAdd.gif", 16));
			arrowButton2.setName("ArrowRightAdd");
			arrowButton2.setToolTipText(m_bundle.getString("PhysicalTableSelector.ArrowRightAdd.tip"));
			arrowButton2.addActionListener(arrowListener);
			arrowButton2.setPreferredSize(new Dimension(25,25));
			arrowButton2.setEnabled(false);
			handler.addButton(arrowButton2);
			
			scrollDrill.setPreferredSize(new Dimension(150, 100));
			Border brdrInnerDrill = scrollDrill.getBorder();		
	
			scrollDrill.setBorder(
			BorderFactory.createCompoundBorder(brdrOuter, brdrInnerDrill));
	
			deleteDrill = new JButton(Resources.getImageIcon("Delete.gif", 16));
			deleteDrill.setName("DeleteDrill");
			deleteDrill.setToolTipText(m_bundle.getString("PhysicalTableSelector.DeleteATable.tip"));
			deleteDrill.addActionListener(new DeleteTableListener());
			deleteDrill.setPreferredSize(new Dimension(25, 25));
			handler.addButton(deleteDrill);
			deleteDrill.setEnabled(false);			
					
			tableOptionsDrill = new JButton(Resources.getImageIcon("Options.gif", 16));
			tableOptionsDrill.setName("tableOptionsDrill");
			tableOptionsDrill.setToolTipText(m_bundle.getString("PhysicalTableSelector.TableOptions.tip"));
			tableOptionsDrill.addActionListener(new TableOptionsListener());
			tableOptionsDrill.setPreferredSize(new Dimension(25, 25));
			handler.addButton(tableOptionsDrill);
			tableOptionsDrill.setEnabled(false);

			// The component to hold the selected components
			selectorsPanel.add(arrowButton, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(25, 0, 0, 0), 0, 0)); 
				
			selectorsPanel.add(genericLabel, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 6, 0), 0, 0)); 
			selectorsPanel.add(scroll, new GridBagConstraints(2, 3, 2, 3, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				new
				Insets(0, 0, 0, 0), 0, 0)); 
			selectorsPanel.add(deleteGeneric, new GridBagConstraints(5, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new
				Insets(0, 0, 0, 0), 0, 0)); 
			selectorsPanel.add(tableOptionsGeneric, new GridBagConstraints(5, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new
				Insets(50, 0, 0, 0), 0, 0));
	
			// The component to hold the drill-through table components
			selectorsPanel.add(arrowButton2, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(25, 0, 0, 0), 0, 0));
	
			selectorsPanel.add(drillLabel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(10, 5, 6, 0), 0, 0));
			selectorsPanel.add(scrollDrill, new GridBagConstraints(2, 8, 2, 3, 1.0, 1.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			selectorsPanel.add(deleteDrill, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
			selectorsPanel.add(tableOptionsDrill, new GridBagConstraints(5, 10, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new
				Insets(50, 0, 0, 0), 0, 0));	
			} else {
				
				scroll.setPreferredSize(new Dimension(150, 250));
				Border brdrInner = scroll.getBorder();		

				scroll.setBorder(
				BorderFactory.createCompoundBorder(brdrOuter, brdrInner));
				// The component to hold the selected components
				selectorsPanel.add(arrowButton, new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 8), 0, 0)); 
				
				selectorsPanel.add(genericLabel, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 6, 0), 0, 0)); 
				selectorsPanel.add(scroll, new GridBagConstraints(1, 1, 2, 3, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, 
					new Insets(0, 0, 6, 0), 0, 0)); 
				selectorsPanel.add(deleteGeneric, new GridBagConstraints(4, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)); 
				// Outside drill mode, the options button is placed only when displayOptionsButton
				// was set.
				if (m_displayOptions){
					selectorsPanel.add(tableOptionsGeneric, 
							new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, 
									GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				}
			}	
		
		// Add the panels to this component
		add(tabbedPanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(selectorsPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		m_buttons.add(m_propertiesBtn, new GridBagConstraints(
								0, //column
								0, //row
								1, //horizontal span
								1, //vertical span
								0, //weight x
								0, //weight y
								GridBagConstraints.NORTHWEST, //anchor
								GridBagConstraints.NONE, //fill
								new Insets(0, 0, 0, 5), //insets
								0, //padx 
								0)); //pady
		m_buttons.add(m_viewDataBtn, new GridBagConstraints(
				2,
				0,
				1,
				1,
				0,
				0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5),
				0,
				0));
		m_buttons.add(m_defineTablesBtn, new GridBagConstraints(
								3, //column
								0, //row
								1, //horizontal span
								1, //vertical span
								0, //weight x
								0, //weight y
								GridBagConstraints.NORTHWEST, //anchor
								GridBagConstraints.NONE, //fill
								new Insets(0, 0, 0, 0), //insets
								0, //padx 
								0)); //pady


        if (m_displayMapButton){
        	m_buttons.add(m_mapTableBtn, new GridBagConstraints(
					5,
					0,
					1,
					1,
					0,
					0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0),
					0,
					0));   	
        }
		add(m_buttons, new GridBagConstraints(
									0, //column
									4, //row
									6, //horizontal span
									1, //vertical span
									1, //weight x
									1, //weight y
									GridBagConstraints.CENTER, //anchor
									GridBagConstraints.NONE, //fill
									new Insets(5, 0, 0, 0), //insets
									0, //padx 
									0)); //pady

	} //end layoutWidgets()
   
	private SimpleBrowseObjectTreeNode findLibraryNode(DefaultMutableTreeNode startingNode, String sFQID,
			JTree selectedTree)
		{
	    	
			TreePath libraryPath = new TreePath(startingNode.getPath());
			
	    	// A library with no children yet is expanded first, so a tree that loads children on
	    	// expansion has something to search.
	    	if (startingNode.getChildCount() < 1){
	    		
	    		selectedTree.expandPath(libraryPath);
	    	}
	    	
	    	// The breadth-first walk includes the starting node itself and stops at the first node
	    	// whose id matches sFQID.
	    	Enumeration enumNodes = startingNode.breadthFirstEnumeration();
	 
	    	SimpleBrowseObjectTreeNode libraryNode = null;
			boolean found = false;

	    	while (enumNodes.hasMoreElements() && !found)
	    	{
				DefaultMutableTreeNode nodeCurrent = (DefaultMutableTreeNode) 
					enumNodes.nextElement();
	
				if (nodeCurrent instanceof SimpleBrowseObjectTreeNode)
				{
	                SimpleBrowseObjectTreeNode simpleNode = (SimpleBrowseObjectTreeNode) nodeCurrent;
	
	                if( sFQID.equals(simpleNode.getID()))
	                {
	                	libraryNode = simpleNode;
	                    found = true;
	                }
	            } //end if looking for libraries
	            
			} //end while enumNodes.hasMoreElements() && !found
			
			return libraryNode;
			
		} // end findLibraryNode()

	    private SimpleBrowseObjectTreeNode findNode(DefaultMutableTreeNode node, String inId, JTree selectedTree) {

	    	if (node == null){
	    		return null;
	    	}
	    	
	    	TreePath libraryPath = new TreePath(node.getPath());
			boolean isLibraryExpanded = selectedTree.isExpanded(libraryPath); 
	    	
	    	// Expansion is only forced when the node has no children and is not already expanded,
	    	// which avoids reloading an open node.
	    	if (node.getChildCount() < 1 && !isLibraryExpanded){
	    		
	    		selectedTree.expandPath(libraryPath);
	    	}
	    	
	    	int numChildNodes = node.getChildCount();

	    	SimpleBrowseObjectTreeNode foundNode = null;
	    	
	    	// Only direct children are compared, so the id must belong to a table directly under
	    	// this library node.
	    	for (int i = 0; i < numChildNodes && foundNode == null; i++){
	    		
	    		DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
	    	
	    		if (childNode instanceof SimpleBrowseObjectTreeNode){

	    			SimpleBrowseObjectTreeNode simpleChildNode = (SimpleBrowseObjectTreeNode)childNode;
		    		String id = simpleChildNode.getID();
		    		
		    		if (inId.equals(id)){
		    			foundNode = simpleChildNode;
		    		}
	    		} //end if looking for table 
	    	} // end for i = 0 to number of children
	    	
	    	return foundNode;
	    	
		}   // end findNode()

	/**
	 * Returns the libraries that contain the given table.  If the table's package
	 * is a database schema, the libraries that use the schema are returned.
	 * 
	 * @param simpleObject the table
	 * @return the libraries of the table, possibly empty
	 */
	public SimpleBrowseObject[] getLibrary(SimpleBrowseObject simpleObject)
	{
		List lSimpleParents = new ArrayList();
		
		try
		{
			Filter filter = new Filter();
			// The template fetches the table's package. When that package is a database schema, it
			// also fetches the libraries that use the schema, so either case yields library
			// objects.
			filter.setOMRTemplate("<Templates><DataTable><SourceTransformations/><TablePackage/><TargetTransformations/></DataTable><DatabaseSchema><UsedByPackages/></DatabaseSchema></Templates>");
			filter.setOMRFlags(16);
			
			// The browse key is the id and the metadata type joined by a slash, for example
			// "<id>/PhysicalTable".
			String sKey = simpleObject.getID() + "/" + simpleObject.getMetadataType();
			BrowseMetadataInterface table = Workspace.getWorkspace().getUserContext().getAuthServer()
				.browseFetch(sKey, filter);
			
			List lLibraries = null;
			List lTablePackages = (List)table.get("TablePackage");
			
			// Only the first package is used. A table with no package yields an empty result.
			if (lTablePackages != null && lTablePackages.size() > 0){
				BrowseMetadataInterface tablePackage = (BrowseMetadataInterface)lTablePackages.get(0);
				
				// For a schema, the libraries come from UsedByPackages. Otherwise the package list
				// itself is treated as the library list.
				if ("DatabaseSchema".equals(tablePackage.getNativeType())){
					lLibraries = (List)tablePackage.get("UsedByPackages");
				} else {
					lLibraries = lTablePackages;
				}
			}
			
			if (lLibraries != null && !lLibraries.isEmpty()){
				for (int i = 0; i < lLibraries.size(); i++){
					BrowseMetadataInterface library = (BrowseMetadataInterface)lLibraries.get(i);
					lSimpleParents.add(new SimpleBrowseObjectImpl(library));
				}
			}
		}
		catch (ServiceException ex)
		{
			MessageUtil.displayServiceExceptionMessage(ex);
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		
		// On a service or remote failure the error is reported and an empty array is returned.
		// Callers must test the length.
		return (SimpleBrowseObject[])lSimpleParents.toArray(new SimpleBrowseObject[lSimpleParents.size()]);
	} // end getLibrary()


	private final class GenericListener implements TreeSelectionListener{
		public GenericListener(){
		}

		public void valueChanged(TreeSelectionEvent e){
			
			JTree tree = (JTree)e.getSource();
			int selectedCount = tree.getSelectionCount();
			
			// Selecting in any one tree clears the selections in the others, so at most one tree
			// holds a selection and the buttons reflect that tree alone.
			if (tree.equals(genericTree)){
				
				unSelectPaths(foldersTree); 
				unSelectPaths(inventoryTree); 
				
				if (m_inputDrill){
					
					unSelectPaths(drillTree); 
					deleteDrill.setEnabled(false);
				}
				// Several selected rows allow delete but not options, because the options apply to
				// one table.
				if (selectedCount > 1){
					deleteGeneric.setEnabled(true);
					tableOptionsGeneric.setEnabled(false);
				} else if (selectedCount == 1){
					deleteGeneric.setEnabled(true);
					tableOptionsGeneric.setEnabled(true);
				} else if (selectedCount < 1){
					deleteGeneric.setEnabled(false);
					tableOptionsGeneric.setEnabled(false);
				}
			} else if (tree.equals(inventoryTree)) {

				unSelectPaths(foldersTree); 
				unSelectPaths(genericTree); 
				
				deleteGeneric.setEnabled(false);	
				
				if (m_inputDrill){
					
					unSelectPaths(drillTree); 
					deleteDrill.setEnabled(false);				
				}
			}
			
			else if (tree.equals(foldersTree)) {
				
				unSelectPaths(inventoryTree); 
				unSelectPaths(genericTree); 

				deleteGeneric.setEnabled(false);	
				
				if (m_inputDrill){		
					
					unSelectPaths(drillTree); 
					deleteDrill.setEnabled(false);				
				}
			}
			
			else if (tree.equals(drillTree)){
			
				unSelectPaths(foldersTree); 
				unSelectPaths(inventoryTree); 
				unSelectPaths(genericTree); 

				if (selectedCount > 1){
					
					deleteDrill.setEnabled(true);
					tableOptionsDrill.setEnabled(false);
				} else if (selectedCount == 1){
					deleteDrill.setEnabled(true);
					tableOptionsDrill.setEnabled(true);
				} else if (selectedCount < 1){
					deleteDrill.setEnabled(false);
					tableOptionsDrill.setEnabled(false);
				}
			
			}
			
				// Properties and View Data need exactly one selected node. Any other count clears
				// m_lastSelectedTable, which those buttons' listeners read.
				if (selectedCount == 1){
					Object lastSelectedNode = tree.getLastSelectedPathComponent();
					
					if (lastSelectedNode instanceof SimpleBrowseObjectTreeNode){
						
						SimpleBrowseObjectTreeNode simpleBrowseObject = (SimpleBrowseObjectTreeNode)lastSelectedNode;
						disableOrEnableButtons(simpleBrowseObject, tree);
					} else {
						
						m_propertiesBtn.setEnabled(false);
			            m_viewDataBtn.setEnabled(false);
						m_lastSelectedTable = null;	
						arrowButton.setEnabled(false);
						
						if (arrowButton2 != null){
							arrowButton2.setEnabled(false);
						}	
					}
				} else {
					m_propertiesBtn.setEnabled(false);
		            m_viewDataBtn.setEnabled(false);
					m_lastSelectedTable = null;
	
					// In the available trees, a selection of zero or several nodes leaves the add
					// button on only for unlimited selection. Per-table checks happen at click
					// time.
					if (m_maxToSelect == MAX_SELECTED_UNLIMITED){
						arrowButton.setEnabled(true);
					} else{
						arrowButton.setEnabled(false);
						if (arrowButton2 != null){
							arrowButton2.setEnabled(false);
						}
					}
				}
		}
	}
	
	private void disableOrEnableButtons(SimpleBrowseObjectTreeNode lastSelectedNode, JTree tree){
		
		SimpleBrowseObject simpleBrowse = lastSelectedNode.getSimpleBrowseObject();
		
		// Only PhysicalTable nodes enable the table buttons. Library and folder nodes take the
		// else branch and disable them.
		if (simpleBrowse.getMetadataType().equals(TABLE)){
			
            m_propertiesBtn.setEnabled(true);
            m_viewDataBtn.setEnabled(true);
			m_lastSelectedTable = simpleBrowse;
			
			if (tree.equals(genericTree)){
				arrowButton.setEnabled(false);
				if (arrowButton2 != null){
					arrowButton2.setEnabled(false);
				}
				deleteGeneric.setEnabled(true);
				tableOptionsGeneric.setEnabled(true);
				if (deleteDrill != null){
					deleteDrill.setEnabled(false);
					tableOptionsDrill.setEnabled(false);
				}
			} else if (tree.equals(drillTree)){
				arrowButton.setEnabled(false);
				if (arrowButton2 != null){
					arrowButton2.setEnabled(false);
				}
				deleteDrill.setEnabled(true);
				tableOptionsDrill.setEnabled(true);
				deleteGeneric.setEnabled(false);
				tableOptionsGeneric.setEnabled(false);
				
			} else {
				
				// Need to check if member of the used tables
				if (m_maxToSelect == MAX_SELECTED_UNLIMITED){
					// With exactly one node selected under unlimited selection, the add button is
					// enabled only if that table id is not in usedTables.
					int selectedCount = tree.getSelectionCount();
					if (selectedCount == 1){
						String id = simpleBrowse.getID();
						boolean found = false;
						int size = usedTables.size();
						for (int i = 0; i < size && !found; i++){
							String checkId = (String)usedTables.get(i);
							if (checkId.equals(id)){
								found = true;
							}
						}
						if (found) {
							arrowButton.setEnabled(false);
						} else {
							arrowButton.setEnabled(true);
						}
					} else {
						arrowButton.setEnabled(true);
					}
				} 
				if (m_maxToSelect == MAX_SELECTED_ONE){
					DefaultMutableTreeNode root = (DefaultMutableTreeNode)
						genericTableModel.getRoot(); 
					// With a limit of one, the add button is enabled only while the selected tree
					// is empty. The same rule applies to the drill tree in drill mode.
					arrowButton.setEnabled(root.getChildCount() <= 0);
					
					if (m_inputDrill){
						root = (DefaultMutableTreeNode)drillTableModel.getRoot();
						arrowButton2.setEnabled(root.getChildCount() <= 0);
					}
				}
				deleteGeneric.setEnabled(false);
				tableOptionsGeneric.setEnabled(false);

				if (m_inputDrill){
					deleteDrill.setEnabled(false);
					tableOptionsDrill.setEnabled(false);
				}				
			}
			
		} else {
			m_propertiesBtn.setEnabled(false);
            m_viewDataBtn.setEnabled(false);
			deleteGeneric.setEnabled(false);
			tableOptionsGeneric.setEnabled(false);
			
			if (tree.equals(drillTree)){
				tableOptionsDrill.setEnabled(false);
				deleteDrill.setEnabled(false);
			}	
			m_lastSelectedTable = null;
		}	
	}
	
	
	private class GenericArrowListener implements ActionListener
	{
		public GenericArrowListener(){
		}

		public void actionPerformed(ActionEvent event)
		{
			IBaseTree tree = treePanel.getSelectedTree();
			
			ITreeNode[] nodes = tree.getSelectedNodes();
			
			boolean genericButtonSelected = event.getSource().equals(
					arrowButton);  	

			DefaultMutableTreeNode root = null;
			DefaultTreeModel selectedModel = null;
			JTree currentTree = null;
			
			
			// Decide which role the newly added tables should have
			JButton button = (JButton)event.getSource();
			
			if (genericButtonSelected){
				root = (DefaultMutableTreeNode)
					genericTableModel.getRoot();
				selectedModel = genericTableModel;
				currentTree = genericTree;
			} else {
				root = (DefaultMutableTreeNode)
					drillTableModel.getRoot();
				selectedModel = drillTableModel;
				currentTree = drillTree;
			}
			
			if (nodes != null)
			{
	
				// With a limit of one, picking several nodes at once is refused before anything is
				// inserted.
				if ( (m_maxToSelect == MAX_SELECTED_ONE)
						&& (nodes.length > 1))
				{	
					MessageUtil.displayMessage(
							m_bundle.getString("PhysicalTableSelector.TooManyTablesSelected.Error.txt"), 
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				// With a limit of one, a target tree that already holds a library is refused. The
				// user has to delete the current table first.
				if ( (m_maxToSelect == MAX_SELECTED_ONE)
						&& (selectedModel.getChildCount(root) > 0))
				{	
					MessageUtil.displayMessage(
							m_bundle.getString("PhysicalTableSelector.TooManyTablesSelected.Error.txt"), 
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				librariesAdded.clear();
				boolean tableChosen = false;
				
				// Walk all selected nodes to put tree select name in generic tree.
				
				int size = nodes.length;
				for (int i = 0; i < size; i++){
					
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes[i];
					
				    if (node instanceof SimpleBrowseObjectTreeNode)
				    {	            	
		                SimpleBrowseObjectTreeNode selectedNode = (SimpleBrowseObjectTreeNode) node;
		                SimpleBrowseObject selectedBrowseObject = selectedNode.getSimpleBrowseObject();
			                          						
		                if (selectedBrowseObject.getPublicType().equals("Table"))
		                {	
		                	// Add only tables
		                	
		                	String tableId = selectedNode.getID();
		                    // A table already in usedTables is skipped only when the selection
		                    // count is unlimited. With a limit of one, a used table can be added
		                    // again, because the limit checks above already guard that case.
		                    if (!usedTables.contains(tableId) || 
		                    		(m_maxToSelect != MAX_SELECTED_UNLIMITED)){
		                    	
	                    		tableChosen = true;
	                    		dataChanged = true;
	                    		SimpleBrowseObject[] libraries = getLibrary(selectedBrowseObject);
	                    		
	                    		// A table with no resolvable library is silently skipped. It is
	                    		// still counted as chosen, so no error message appears for it.
	                    		if (libraries.length > 0){
	                    		
									SimpleBrowseObject libraryThere = libraries[0];

									String id = libraryThere.getID();
									SimpleBrowseObjectTreeNode selectedLibraryNode = findLibraryNode
										((DefaultMutableTreeNode)selectedModel.getRoot(), id, currentTree);
	
									
									// The first library returned is reused if it is already in the
									// target tree. Otherwise it is appended at the end of the root
									// with children allowed.
									if (selectedLibraryNode == null){
										
										selectedLibraryNode = new SimpleBrowseObjectTreeNode(libraries[0]);
										selectedModel.insertNodeInto(selectedLibraryNode, root, root.getChildCount());
										selectedLibraryNode.setAllowsChildren(true);
									}
									
									if (!librariesAdded.contains(selectedLibraryNode)){
										librariesAdded.add(selectedLibraryNode);
									}
										
									SimpleBrowseObjectTreeNode selectedTableNode = findNode(selectedLibraryNode,
											tableId, currentTree);
	
									// The table is inserted and recorded as used only if that
									// library does not already hold it, so duplicates never appear
									// in the selected tree.
									if (selectedTableNode == null){
										
										selectedTableNode = 
											new SimpleBrowseObjectTreeNode(selectedBrowseObject);
										
										selectedModel.insertNodeInto(selectedTableNode, selectedLibraryNode, 
												selectedLibraryNode.getChildCount());
		                    			String fqid = selectedBrowseObject.getID();
										usedTables.add(fqid);
									}	
								
		                    		// With unlimited selection, the source node is marked
		                    		// non-editable and reloaded so that it shows as taken. With a
		                    		// limit, the add button is disabled instead.
		                    		if (m_maxToSelect == MAX_SELECTED_UNLIMITED){
		                    			selectedNode.setEditable(false);
		                        		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		                        		treeModel.reload(selectedNode.getParent());
		                    		} else {
		                    			button.setEnabled(false);
		                    		}	                      		
		                		} // end if the table has a library
		                    } //end if the table is not already used
		                } // end if Table
				    } // end if result nodes are an instance of SimpleBrowseObject
				} // end for i = 0 to number of nodes selected
				
				// The error appears when none of the selected nodes was an addable table, for
				// example only libraries or already-used tables under unlimited selection.
				if (!tableChosen){
					MessageUtil.displayMessage(
							m_bundle.getString("PhysicalTableSelector.OnlyATableSelected.Error.txt"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				int sizeOfLibraries = librariesAdded.size();

				// In drill mode, adding to the drill tree notifies listeners with a true event and
				// disables its own add button, while adding to the selected tree only disables the
				// first add button.
				if ((sizeOfLibraries > 0) && (m_inputDrill)){

					if (genericButtonSelected){
						arrowButton.setEnabled(false);
					} else {
						DrillTableChangeEvent drillEvent = 
							new DrillTableChangeEvent(this, true);
						fireDrillTableSelectionChanged(drillEvent);
						arrowButton2.setEnabled(false);
					}
				}
				
				// If acting as a drill-through table selector but the genericButtonSelected is true
				// then we are not really selecting a drill-thru table, rather we are 
				// figuring out if we need to enable the Map button.
				if (treatAsDrillThru && genericButtonSelected){
					DrillTableChangeEvent drillEvent = 
						new DrillTableChangeEvent(this, true);
					fireDrillTableSelectionChanged(drillEvent);					
				}

				// Expand Libraries
				int size1 = librariesAdded.size();
				for (int i = 0; i < size1; i++){
					SimpleBrowseObjectTreeNode nextNode = (SimpleBrowseObjectTreeNode)
						librariesAdded.get(i);
					TreePath libraryPath = new TreePath(nextNode.getPath()); 
					// The path is collapsed and then expanded so that the library node is redrawn
					// with the children just inserted, even if it was already expanded.
					currentTree.collapsePath(libraryPath);
					currentTree.expandPath(libraryPath);
				}
				
			}
		}
	}

	// The delete button's listener.
	private class DeleteTableListener implements ActionListener
	{ 
		public void actionPerformed(ActionEvent event)
		{
			librariesAdded.clear();
			
            boolean genericDeleteSelected = event.getSource().equals(deleteGeneric);

            TreePath[] chosenPaths = null;
            DefaultTreeModel genericModel = null;
			JTree currentTree = null;
			
			if (genericDeleteSelected){
				
	            chosenPaths = genericTree.getSelectionPaths();
	            genericModel = genericTableModel;
	            arrowButton.setEnabled(true);
	            currentTree = genericTree;
	            
	            // The warning only applies when exactly one path is selected for deletion in drill
	            // or shared-dimension mode.
	            if ((m_inputDrill || sharedDim != null) && chosenPaths != null 
	            		&& chosenPaths.length == 1){
			    	try
					{
						// Removing the base or fact table while measures exist warns that the
						// measure mapping is affected. For a shared dimension the warning concerns
						// levels instead, and is shown only when the Map button is displayed.
						if (m_inputDrill && 
								measureSet.getMeasures().size() > 0){
							MessageUtil.displayMessage(
									m_bundle.getString(
										"PhysicalTableSelector.Warning.MappingMeasures.txt"),										
										m_bundle.getString(
									"PhysicalTableSelector.MappingMeasures.window.title"),
							JOptionPane.WARNING_MESSAGE);	
						} else if (sharedDim != null){
							 if (sharedDim.hasStructure() && m_displayMapButton){
									MessageUtil.displayMessage(
											m_bundle.getString(
												"PhysicalTableSelector.Warning.MappingLevels.txt"),										
												m_bundle.getString(
											"PhysicalTableSelector.MappingLevels.window.title"),
									JOptionPane.WARNING_MESSAGE);	
								}
						} 
					} catch (OLAPException oError){
						ExceptionHandler.handleException(oError);
					}
	            }			
				
				// A false event tells listeners that a table was removed.
				if (treatAsDrillThru){
					DrillTableChangeEvent drillEvent = 
						new DrillTableChangeEvent(this, false);
					fireDrillTableSelectionChanged(drillEvent);					
				} // end drillThru is true
			} else {
				
	            chosenPaths = drillTree.getSelectionPaths();
	            genericModel = drillTableModel;
	            arrowButton2.setEnabled(true);
	            currentTree = drillTree;
			
				// Deleting from the drill tree always reports a removal, even before the deletion
				// loop runs.
				DrillTableChangeEvent drillEvent = 
					new DrillTableChangeEvent(this, false);
				fireDrillTableSelectionChanged(drillEvent);
			}
	    	
			dataChanged = true;
			// Delete all Nodes Selected
			
			int size = chosenPaths.length;
			for (int i = 0; i < size; i++){
				
				DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode)chosenPaths[i].getLastPathComponent();

				if (node == null){
					// A null path component ends the whole handler, which also skips the expansion
					// refresh below.
					return;
				}

				if (node instanceof SimpleBrowseObjectTreeNode){
					
					SimpleBrowseObjectTreeNode selectedNode = (SimpleBrowseObjectTreeNode) node;
					SimpleBrowseObject selectedBrowseObject = selectedNode.getSimpleBrowseObject();
						
					if (selectedBrowseObject.getPublicType().equals("Table")){
										
						String fqid = selectedBrowseObject.getID();
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
							selectedNode.getParent();
						
						if (!librariesAdded.contains(parentNode)){
							librariesAdded.add(parentNode);
						}
						
						SimpleBrowseObjectTreeNode simpleBrowseObject = (SimpleBrowseObjectTreeNode)parentNode;
						SimpleBrowseObject browseObject = simpleBrowseObject.getSimpleBrowseObject();
						browseObject.getID();
							
						// Table removal from the used tables happens regardless of where it was
						// added from
						usedTables.remove(fqid);
						
						// With unlimited selection, every copy of the table in the inventory and
						// folder trees is made editable again and reloaded, so it no longer shows
						// as taken.
						if (m_maxToSelect == MAX_SELECTED_UNLIMITED){
							
							JTree tree = treePanel.getInventoryTree();
							OLAPInventoryTreeModel model = (OLAPInventoryTreeModel)tree.getModel();
	
							List listOfNodes = model.findNodes(fqid);
							int sizeNodes = listOfNodes.size();
							for (int t = 0; t < sizeNodes; t++){
								SimpleBrowseObjectTreeNode inventoryUnGray = (SimpleBrowseObjectTreeNode)
									listOfNodes.get(t);						
								inventoryUnGray.setEditable(true);
								model.reload(inventoryUnGray);
							}
	
							JTree folderTree = treePanel.getFolderTree();
							OLAPFolderTreeModel folderModel = (OLAPFolderTreeModel)folderTree.getModel();
							
							List listOfFolderNodes = folderModel.findNodes(fqid);
							int sizeNodes1= listOfFolderNodes.size();
							
							for (int t = 0; t < sizeNodes1; t++){
								SimpleBrowseObjectTreeNode folderUnGray = (SimpleBrowseObjectTreeNode)
									listOfFolderNodes.get(t);
								folderUnGray.setEditable(true);					
								folderModel.reload(folderUnGray);
							} 
						} // end if unlimited selection

						genericModel.removeNodeFromParent(selectedNode);

						// A library node left with no tables is removed as well, so the selected
						// tree never shows empty libraries.
						if (parentNode.getChildCount() == 0){
							genericModel.removeNodeFromParent(parentNode);
						}
					} // end if a table
				} // end if instance of SimpleBrowseObject
			} // end for each selected node path
			
			// Refresh the expansion of the libraries
			
			int size1 = librariesAdded.size();
			for (int i = 0; i < size1; i++){
				SimpleBrowseObjectTreeNode nextNode = (SimpleBrowseObjectTreeNode)
					librariesAdded.get(i);
				TreePath libraryPath = new TreePath(nextNode.getPath()); 
				currentTree.collapsePath(libraryPath);
				currentTree.expandPath(libraryPath);
			}
		}
	} // end DeleteListener
	

	// The table options button's listener.
	private class TableOptionsListener implements ActionListener
	{ 
		public void actionPerformed(ActionEvent event)
		{
			CubeTableOptionsPanel pnl = null;
			WAStandardDialog dlg = null;
		
			WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();
			boolean genericOptionsSelected = event.getSource().equals(
					tableOptionsGeneric);
			
			if (genericOptionsSelected)
			{
				// Each options dialog starts from the options last stored for its tree.
				pnl = new CubeTableOptionsPanel(m_strTableOptions);        
		    	dlg = new WAStandardDialog(parent,
				    	   m_bundle.getString("PhysicalTableSelector.TableOptionsDialog.Title.txt"),
				    	   true,
				   			   pnl);
			} else {
		    	pnl = new CubeTableOptionsPanel(m_strDrillTableOptions);
		    	dlg = new WAStandardDialog(parent,
			    	   m_bundle.getString("PhysicalTableSelected.TableOptions.Drill.window.title"),
			    	   true,
			   			   pnl);		
			}
			dlg.show();
			
			// 1 is the dialog's OK return value
			if (dlg.getReturnValue() == 1)
			{
				dataChanged = true;
				if (genericOptionsSelected){
					m_strTableOptions = pnl.getOptions();
				} else {
					m_strDrillTableOptions = pnl.getOptions();
				}
			}
		}
	} //end TableOptionsListener
	
	public void unSelectPaths(JTree tree){

		TreePath[] paths = tree.getSelectionPaths();
		if ((paths != null) && (paths.length > 0)){
			// The selection listener is detached while this tree's selection is cleared. Otherwise
			// removeSelectionPaths would call valueChanged again, and that call would clear the
			// other trees and reset the buttons while the first event is still being handled.
			tree.removeTreeSelectionListener(genericListener);
			tree.removeSelectionPaths(paths);
			tree.addTreeSelectionListener(genericListener);
		}
	}

	
	  /**
	 * This class is a mouse adapter that listens for tree events.
	 */
	private final class TreePanelMouseAdapter extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Double-clicks are ignored here.
			if (e.getClickCount() == 2)
			{
				return;
			}
		} //end mouseClicked
	} // end class TreePanelMouseAdapter
	
	  public class TreeFocusListener implements FocusListener
	  {
	      public void focusGained(FocusEvent e)
	      {

	      	Object obj = e.getComponent();
	          if(obj instanceof JTree)
	          {
	          	JTree sourceTree = (JTree)obj;
//	          	Check whether row selection exists in the tree.
	          	if(sourceTree.getMaxSelectionRow() < 0) {
	              sourceTree.setSelectionRow(0);
	          	}
	          }
	      }

	      public void focusLost(FocusEvent e)
	      {
// Do nothing
	      }
	  } 
	  
	  
} // end class PhysicalTableSelector
