/*
 * Lets the user choose which shared dimensions a cube uses: a tree on the left lists every shared
 * dimension grouped by schema, and a sortable table on the right holds the ones chosen for the
 * cube. Selecting a tree node fills a details area with the dimension's name, table, key and a
 * read-only tree of its hierarchies and levels. The arrow button (or a double-click) runs
 * sorting-option, table, key and name-conflict checks before adding a row. The delete button
 * removes rows. Both buttons update the recently-added and recently-deleted lists, which the tree
 * renderer reads to grey out dimensions already in use. doDataExchange(false) must run first to
 * load the tree, table and cube sorting settings; doDataExchange(true) writes the table back and
 * clears fact keys of removed dimensions.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.swing.visuals.ButtonBorderRollOverHandler;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDecoratableIcon;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The CubeSharedDimensionPanel class is a WAPanel to widget the shared dimensions
 */

public class CubeSharedDimensionPanel extends WAPanel {

	private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; supplies every label, tooltip, message text and the decoration
     * image used below.
     */
    protected static WAdminResource bundle = new WAdminResource(CubeSharedDimensionPanel.class);
    private DefaultTreeModel treeModel;
    private JTree tree;
    private DefaultTreeModel treeModelView;
    private JTree treeView;
    private SharedDimTreeCellRenderer renderer;
    private WAPanel informationPanel;
    /**
     * The cube's shared dimensions as read in initialize; together with the two recent lists it
     * decides whether a dimension counts as already used.
     */
    private List selectedSharedDimensions;
    /**
     * Dimensions added through the arrow since the last initialize; a dimension is removed from
     * here if its row is later deleted.
     */
    private List recentlyAddedDims;
    /**
     * Dimensions whose rows were deleted since the last initialize; on save each gets its fact key
     * cleared. The arrow removes a dimension from here if it is added back.
     */
    private List recentlyDeletedDims;
    private WATextField inp_name;
    private WATextField inp_table;
    private WATextField inp_key;
    /**
     * The dimension shown in the details area; null whenever a schema node or nothing is selected,
     * which makes the arrow listener do nothing.
     */
    private OLAPSharedDimension lastSelectedDimension;
    private OLAPCube olapCube;
    /**
     * The cube's own collation and locale, read in doDataExchange(false); null means defaulted and
     * selects which branch of checkSortingOptions runs.
     */
    private String collation;
    private String locale;
    /**
     * Two slots, index 0 for collation and index 1 for locale. Both start null and are filled only
     * when the user accepts a dimension's options while the cube's options are defaulted.
     */
    private String[] cubeSortingValues;
    private JButton rightArrow;
    private JButton deleteButton;
    private WsTable detailsTable;
    private CubeSharedDimensionModel tableModel;
    /**
     * Upper-cased names from the cube's private dimensions, hierarchies and levels. The three
     * lists are built together on the first verifyNames call and reused after that.
     */
    private List privateDimNames;
    private List privateHierNames;
    private List privateLevelNames;

    public CubeSharedDimensionPanel(OLAPCube incube) {
    	
        // olapCube is assigned before the layout because _layoutWidgets passes it to the table
        // model.
        setLayout(new GridBagLayout());
        olapCube = incube;
        _layoutWidgets();
        cubeSortingValues = new String[2];
    }
    
    /**
	 * Exchange the data with the model
	 * @return true
	 * @param saveToModel true to save the panel data to the model
	 */
    public boolean doDataExchange(boolean saveToModel) {
    	// Load direction: rebuilds tree and table from the model, then reads the cube's collation
    	// and locale, which later arrow presses compare against.
    	if (!saveToModel) {
    		initialize();
        	//  get the collation and locale from the cube definition
    		try {
    			collation = olapCube.getCollation();
    			locale = olapCube.getLocale();
            } catch (OLAPException OLAPError) {
            	ExceptionHandler.handleException(OLAPError);
            }
        } else {
        	// move the data from the table model to the store.
        	try {
				// Save direction: the table model writes its rows first. Only then are deleted
				// dimensions detached by nulling their fact key, and they are dropped from the
				// selected list so that renderer and arrow checks no longer treat them as used.
				tableModel.moveDataToStore();
				
				for (int i = 0; i < recentlyDeletedDims.size(); i++) {
					OLAPSharedDimension dim = (OLAPSharedDimension)recentlyDeletedDims.get(i);
					 dim.setFactKey(null);
					 // no longer a cube shared dim so remove it from the list of selected dims
		        	if (selectedSharedDimensions.contains(dim)) {
		        		selectedSharedDimensions.remove(dim);
		        	}				
				}
			} catch (RemoteException e) {
				ExceptionHandler.handleException(e);
			} catch (MdException e) {
				ExceptionHandler.handleException(e);
			}
        }
        // Failures are reported through ExceptionHandler; the method still returns true in both
        // directions.
        return true;
	}

	/**
	 * Init the panel.
	 */
    public void initialize() {

        // Every step below reads olapCube's dimension set, so an OLAPException at any point stops
        // the rest of the refresh and is only reported.
        try {
        	// set up the custom focus traversal  policy
            CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(tree, rightArrow);
            
            // start the list of selected shared dimensions
            selectedSharedDimensions = olapCube.getDimensionSet().getSharedDimensions();
            
            // start a list for recently added shared dimensions
            recentlyAddedDims = new ArrayList();
            // Both recent lists restart empty, so after a reload only the selected list decides
            // which tree entries are greyed out.
            recentlyDeletedDims = new ArrayList();
            
			// fill up the tree with all the shared dimensions
        	DimensionSet dimensionSet = olapCube.getDimensionSet();
        	// Each key is an OLAPSchema and each value is that schema's list of
        	// OLAPSharedDimension. The list is sorted in place, so its elements must be mutually
        	// comparable.
        	Map sharedDims = dimensionSet.getAllSharedDimensions();
        	DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        	// Clearing the hidden root first keeps repeated initialize calls from duplicating
        	// schema nodes.
        	root.removeAllChildren();
            
            Iterator i = sharedDims.keySet().iterator();
            //These sharedDims map contains the following
            //	K, V pair
            //	Key is the Schema
            //	Value is a list of shared Dims for the schema
            while (i.hasNext()) {
            	OLAPSchema schema = (OLAPSchema) i.next();
            	List listOfSharedDims = (List) sharedDims.get(schema);
                Collections.sort(listOfSharedDims); 
                //If there are no shared dims for a certain schema, don't
                //add the OLAPSchema as a node in the tree.
                if (!listOfSharedDims.isEmpty()){            
	                DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(schema);
	                root.add(schemaNode);
	                schemaNode.setAllowsChildren(true);
	                int size = listOfSharedDims.size();
	                for (int a = 0; a < size; a++) {
	                    OLAPSharedDimension dim = (OLAPSharedDimension) listOfSharedDims.get(a);
	                    DefaultMutableTreeNode dimNode = new DefaultMutableTreeNode(dim);
	                    dimNode.setAllowsChildren(false);
	                    // Dimension nodes are leaves that do not allow children; the tree
	                    // selection listener tells them from schema nodes by the user object's
	                    // type.
	                    schemaNode.add(dimNode);
	                }            
                }
            }
            
            // reload makes the JTree redraw from the rebuilt nodes, and it collapses them, so
            // expandAll opens every schema again.
            treeModel.reload();
            expandAll(tree, new TreePath(root.getPath()));
            
            // refresh the details table with the selected shared dim names and schemas
            detailsTable.clearSortMemory();
            // Rows go from last to first so each deleteRow index is still valid; with 3 rows the
            // order is 2, 1, 0 and the table ends empty.
            for (int row = tableModel.getRowCount() - 1; row >= 0; row--) {
            	tableModel.deleteRow(row);
            }
            // The table is refilled from the cube's current shared dimensions and sorted on column
            // 1; the table keeps that sort as rows are added, since keep-sorted is enabled in the
            // layout.
            tableModel.addDimensions(selectedSharedDimensions);
        	
        	detailsTable.sort(1);
        	
        	//  add in the mouse listeners
        	tree.addMouseListener(new TreeMouseListener());
        	            
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }
    }
        
    /**
     * Code to recursively expand all of the nodes.
     */
    private void expandAll(JTree tree, TreePath parent) {

        // Depth-first: every child path is expanded before its parent, so after one call from the
        // root each node that has children is open.
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
            	TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path);
            }
        }
        // Leaf nodes reach this line too; JTree.expandPath has no effect on a leaf.
        tree.expandPath(parent);
    }
    
    /**
     * return a list of OLAPSharedDimension that were recently added 
     */
    public List getRecentlyAddSharedDimensions() {
        // Returns the live list, not a copy, so later arrow or delete actions show up in it until
        // the next initialize replaces it.
        return recentlyAddedDims;
    }
    
    /**
     * get the cube level sorting options.
     */
    public String[] getSortingOptionsForProc() {
        // Returns the field array itself, so a holder sees later changes that checkSortingOptions
        // makes to either slot.
        return cubeSortingValues;
    }
    
    /**
     * Layout the widgets on the panel.
     */
    private void _layoutWidgets() {
    	
    	// One rollover handler is shared by both icon buttons.
    	ButtonBorderRollOverHandler handler = new ButtonBorderRollOverHandler();

    	// create the tree on the left and add the focus and mouse listeners
        treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree = new JTree(treeModel);
        renderer = new SharedDimTreeCellRenderer();
        tree.setCellRenderer(renderer);
        // The root node is a placeholder with no user object; hiding it makes schemas appear as
        // top-level entries.
        tree.setRootVisible(false);        
        tree.setShowsRootHandles(true);  //Always show the root handle even on Root.
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(200, 200));

        JLabel labelBox = new JLabel();
        Utilities.setLabelTextAndMnemonic(labelBox, bundle.getString("CubeDesigner.SharedDimension.tree.control.label"));
        labelBox.setLabelFor(tree);        
        
        tree.addTreeSelectionListener(new DimensionSelectedListener());
        // set the selection mode for the tree and add our focus listener so the tree remains selected
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addFocusListener(new TreeFocusListener());

        rightArrow = new JButton(Resources.getImageIcon("ArrowRightAdd.gif", 16));
        rightArrow.setToolTipText(bundle.getString("CubeDesigner.MeasuresSelect.Copy.tooltip.txt"));
        rightArrow.setPreferredSize(new Dimension(25, 25));
        // Disabled until the selection listener finds an unused shared dimension.
        rightArrow.setEnabled(false);
        rightArrow.addActionListener(new RightArrowListener());
        handler.addButton(rightArrow);        

        // create the table in the middle.
        JLabel tableLabel = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(tableLabel, bundle.getString("CubeDesigner.SharedDimension.selectedTable.control.label"));
        tableLabel.setLabelFor(detailsTable);
        tableModel = new CubeSharedDimensionModel(olapCube);
        detailsTable = new WsTable(tableModel);
        tableLabel.setLabelFor(detailsTable);
        // Sorting and keep-sorted are enabled because rows are appended at the end and must be
        // re-sorted; all popup menus, column hiding, reordering and row holding are switched off.
        detailsTable.setSortingEnabled(true);
        detailsTable.setKeepSortedEnabled(true);
        detailsTable.setColumnHidingEnabled(false);
        detailsTable.setColumnsReorderable(false);
        detailsTable.setRowHoldingEnabled(false);
        detailsTable.setColumnHeaderPopupMenuEnabled(false);
        detailsTable.setOriginPopupMenuEnabled(false);
        detailsTable.setPopupMenuEnabled(false);
        detailsTable.setRowHeaderPopupMenuEnabled(false);
        detailsTable.setTablePopupMenuEnabled(false);
        detailsTable.setViewportPopupMenuEnabled(false);
        detailsTable.setPreferredScrollableViewportSize(new Dimension(425, 200));
        detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        detailsTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        // Enables the delete button whenever the table has a selected row.
        detailsTable.getSelectionModel().addListSelectionListener(new RowSelectionListener());
        
        JScrollPane tableScroll = new JScrollPane(detailsTable);
        tableScroll.setPreferredSize(new Dimension(400, 200));

        deleteButton = new JButton(Resources.getImageIcon("Delete.gif", 16));
        deleteButton.setToolTipText(bundle.getString("CubeDesigner.MeasuresSelect.Remove.tooltip.txt"));
        deleteButton.setEnabled(false);
        deleteButton.setPreferredSize(new Dimension(25, 25));
        deleteButton.addActionListener(new DeleteButtonListener());
        handler.addButton(deleteButton);        
        
        // layout the information panel        
        JLabel label_name = new JLabel(bundle.getString("CubeDesigner.SharedDimension.name.control.label"));
        inp_name = new WATextField(20);
        // Each details field gets the same setBehavior(1) setting.
        inp_name.setBehavior(1);

        JLabel label_table = new JLabel(bundle.getString("CubeDesigner.SharedDimension.table.control.label"));
        inp_table = new WATextField(20);
        inp_table.setBehavior(1);

        JLabel label_key = new JLabel(bundle.getString("CubeDesigner.SharedDimension.key.control.label"));
        inp_key = new WATextField(20);
        inp_key.setBehavior(1);
        
        // create the tree view of the hierarchies and levels in the shared dimension
        treeModelView = new DefaultTreeModel(new DefaultMutableTreeNode(bundle.getString("CubeDesigner.NoItemsSelected.txt")));
        treeView = new JTree(treeModelView);
        treeView.setRootVisible(true);  //Always Show the Root Node
        treeView.setEditable(false);
        
        JScrollPane scrollPaneView = new JScrollPane(treeView);
        treeView.setCellRenderer(new HierarchyLevelTreeRenderer());
        scrollPaneView.setPreferredSize(new Dimension(175, 100));
        scrollPaneView.setBorder(new TitledBorder(bundle.getString("CubeDesigner.SharedDimension.treeView.groupbox.title")));        
        // Uses the same control colour that HierarchyLevelTreeRenderer paints each row with, so
        // the tree blends in as a read-only display.
        treeView.setBackground(SystemColor.control);
        
        // setup the information panel at the bottom.       
        informationPanel = new WAPanel();
        informationPanel.setLayout(new GridBagLayout());
        informationPanel.setBorder(BorderFactory.createEtchedBorder());

        informationPanel.add(label_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));        
        informationPanel.add(inp_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        informationPanel.add(label_table, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        informationPanel.add(inp_table, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        informationPanel.add(label_key, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        informationPanel.add(inp_key, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));        
        // The hierarchy tree spans both columns of the details grid below the three label and
        // field rows.
        informationPanel.add(scrollPaneView, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
       
        // layout the outer panel
        add(labelBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Grid: tree in column 0, arrow in column 1, table in column 2 spanning rows 1 and 2,
        // delete in column 3; only the tree and table take extra space.
        add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(rightArrow, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(tableLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(tableScroll, new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(deleteButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The details panel sits under the tree in column 0, row 2, beside the lower part of the
        // table.
        add(informationPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
                    	
    }
    
    /**
	 * Validate the data.  Make sure that all shared dimensions have a fact key 
	 * @return boolean True if the data is valid.
	 */
    public boolean validateData() {
    	
    	// validate that all dims have a fact key
    	int rowCount = tableModel.getRowCount();
    	// Collects every row whose fact key is blank so one message can name them all instead of
    	// stopping at the first.
    	OLAPList noFactKeys = new OLAPList(OLAPSharedDimension.class);
    	for (int i = 0; i < rowCount; i++) {
    		
    		// Row layout relied on here and in verifyNames: index 2 holds the fact key name as a
    		// String, index 5 the OLAPSharedDimension.
    		List rowValues = tableModel.getRowValues(i);
    		OLAPSharedDimension dim = (OLAPSharedDimension)rowValues.get(5);
    		String factKeyName = (String)rowValues.get(2);
    		// Utilities.isBlank decides what counts as missing; for example two rows with empty
    		// fact keys put both dimensions in the list and the method returns false.
    		if (Utilities.isBlank(factKeyName)) {
    			noFactKeys.add(dim);
    		}
    	}
    	
    	if (!noFactKeys.isEmpty()) {
    		// Dimension names are joined with commas and indented before being placed into the
    		// formatted message.
    		StringBuffer dims = ModelUtilities.listFormatter(noFactKeys, "      ",",");
    		MessageUtil.displayMessage(bundle.formatString("CubeDesigner.SharedDimension.MissingFactKey.fmt.txt", dims));
    		return false;
    	}
    	
    	return true;
	}    
    
    /**
     * Verify that the dimension, hierarchy and level names will not conflict.
     * 
     */
    private boolean verifyNames(OLAPSharedDimension newdim) throws OLAPException {
    	
    	// All comparisons upper-case both sides, so "Time" and "TIME" conflict.
    	boolean namesOK = true;
    	DimensionSet dimensionSet = olapCube.getDimensionSet();    	
    	
    	// The private name lists are filled only while still null, so they reflect the cube's
    	// private dimensions as they were on the first call.
    	if (privateDimNames == null) {
        	privateDimNames = new ArrayList();
        	privateHierNames = new ArrayList();
        	privateLevelNames = new ArrayList();
        	// Each private dimension contributes its own name, every hierarchy name and every
        	// level name to the three cached lists.
        	List privateDims = dimensionSet.getCubeDimensions();
        	for (int dimNum = 0; dimNum < privateDims.size(); dimNum ++) {
        		OLAPDimension dim = (OLAPDimension)privateDims.get(dimNum);
        		privateDimNames.add(dim.getName().toUpperCase());
        		List privateHiers = dim.getHierarchies();
        		for (int hierNum = 0; hierNum < privateHiers.size(); hierNum ++) {
        			OLAPHierarchy hier = (OLAPHierarchy)privateHiers.get(hierNum);
        			privateHierNames.add(hier.getName().toUpperCase());
        		}
        		List privateLevels = dim.getLevels();
        		for (int levNum = 0; levNum < privateLevels.size(); levNum ++) {
        			OLAPLevel level= (OLAPLevel)privateLevels.get(levNum);
        			privateLevelNames.add(level.getName().toUpperCase());
        		}        		
        	}
    	}
    	
    	// Walk the current list of shared dimensions to make sure they do not conflict
    	int rowCount = tableModel.getRowCount();
    	// Unlike the private lists these are rebuilt on every call from the table rows, so deletes
    	// and adds in this session count. The new dimension is not a row yet when the arrow calls
    	// this.
    	List currentSharedDimNames = new ArrayList();
    	List currentSharedHierNames = new ArrayList();
    	List currentSharedLevelNames = new ArrayList();
    	for (int i = 0; i < rowCount; i++) {
    		List rowValues = tableModel.getRowValues(i);
    		OLAPSharedDimension dim = (OLAPSharedDimension)rowValues.get(5);
    		currentSharedDimNames.add(dim.getName().toUpperCase());
    		// getDisplayHierarchies maps a hierarchy name to its list of level names; the same map
    		// shape is read for the new dimension and in fillPanels.
    		Map s = dim.getDisplayHierarchies();
    		Iterator iterator = s.keySet().iterator();
    		while (iterator.hasNext() && namesOK) {
    			String hierarchyName = (String)iterator.next();
    			currentSharedHierNames.add(hierarchyName.toUpperCase());
    			List listOfLevels = (List) s.get(hierarchyName);
    			for (int levNum = 0; levNum < listOfLevels.size(); levNum ++) {
    				String levName = (String)listOfLevels.get(levNum);
    				currentSharedLevelNames.add(levName.toUpperCase());
    			}
    		}
    	}    	
    	
    	// Make sure that the dimensionNames are ok.
    	if (!privateDimNames.contains(newdim.getName().toUpperCase()) && !currentSharedDimNames.contains(newdim.getName().toUpperCase())) {
    		// create a map of the hierarchy and level names for the new dim so that we can validate them
    		Map sharedDimHiersLevels = newdim.getDisplayHierarchies();
    		List sharedDimLevelNames = new ArrayList();
    		Iterator iterator = sharedDimHiersLevels.keySet().iterator();
            while (iterator.hasNext() && namesOK) {
            	String hierarchyName = (String) iterator.next();
            	// namesOK is overwritten on each pass but the loop condition stops at the first
            	// clash, so a later non-clashing hierarchy cannot reset it to true.
            	namesOK = !privateHierNames.contains(hierarchyName.toUpperCase()) && !currentSharedHierNames.contains(hierarchyName.toUpperCase());
            	List listOfLevels = (List) sharedDimHiersLevels.get(hierarchyName);
            	for (int levNum = 0; levNum < listOfLevels.size(); levNum ++) {
    				String levName = (String)listOfLevels.get(levNum);
    				levName = levName.toUpperCase();
    				// Level names are deduplicated across the new dimension's hierarchies, so a
    				// level shared by two of its own hierarchies is not a conflict with itself.
    				if (!sharedDimLevelNames.contains(levName)) {
    					sharedDimLevelNames.add(levName);
    				}
    			}
            }
            
            if (!namesOK) {
            	MessageUtil.displayMessage(bundle.getString("OLAPDimension.DuplicateHierarchyNameWithinCube.txt"));
            } else {
            	// check the level names
            	String levName;
            	for (int levNum = 0; levNum < sharedDimLevelNames.size() && namesOK;) {
            		levName = (String)sharedDimLevelNames.get(levNum);
            		// Example: a new dimension with level "Year" conflicts with a private level
            		// "YEAR" and shows the duplicate-level message.
            		namesOK = !privateLevelNames.contains(levName) && !currentSharedLevelNames.contains(levName);
    				levNum++;
    			}	
            	if (!namesOK) {
            		MessageUtil.displayMessage(bundle.getString("OLAPDimension.DuplicateLevelNameWithinCube.txt"));
            	}
            }
            
    	} else {
    		// The dimension name is already taken by a private dimension or a row in the table.
    		namesOK = false;
    		MessageUtil.displayMessage(bundle.getString("OLAPDimension.DuplicateDimensionNameWithinCube.txt"));
    	}    	    	
    	return namesOK;
    }    
    
    /**
     * Fill the panels with the last selected dimension.
     */    
    private void fillPanels() {
    	
    	// Every getter on lastSelectedDimension can throw OLAPException; on failure the fields
    	// filled so far remain and the hierarchy tree is left unchanged.
    	try {
    		// fill in the name, table and key
    		inp_name.setText(lastSelectedDimension.getName());		
    		// Tooltips repeat the text so that values wider than the 20-column field can still be
    		// read.
    		inp_name.setToolTipText(inp_name.getText());
    		
    		SharedDimensionTable dimensionTable = lastSelectedDimension.getSharedDimensionTable();
    		String tableName = "";
    		// The table field stays blank when the dimension has no shared table or that table has
    		// no physical table.
    		if (dimensionTable != null) {
    			PhysicalTable table = dimensionTable.getTable();
    			if (table != null) {
    				tableName = ModelUtilities.generateTableName(table);
    			}
    		}
    		inp_table.setText(tableName);
    		inp_table.setToolTipText(inp_table.getText());

    		// A missing dimension key shows an empty field rather than leaving the previous
    		// dimension's key.
    		OLAPColumn dimKeyCol = lastSelectedDimension.getDimensionKey();
    		if (dimKeyCol != null) {
    			inp_key.setText(dimKeyCol.toString() );
    		} else {
    			inp_key.setText("");
    		}			
    		inp_key.setToolTipText(inp_key.getText());

            //	populate the tree view with the shared dims hiers and levels

    		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModelView.getRoot();
    		// Old hierarchy nodes are removed first so switching dimensions does not mix their
    		// trees.
    		root.removeAllChildren();
    		Map listOfHierarchies = lastSelectedDimension.getDisplayHierarchies();
            Iterator iterator = listOfHierarchies.keySet().iterator();
            while (iterator.hasNext()) {
            	String hierarchyName = (String) iterator.next();
    			// Hierarchy names become branch nodes and their level names become leaf children,
    			// in the map's iteration order.
    			DefaultMutableTreeNode hierNode = new DefaultMutableTreeNode(hierarchyName);
    			root.add(hierNode);
    			hierNode.setAllowsChildren(true);
            	List listOfLevels =  (List)listOfHierarchies.get(hierarchyName);
            	int sizeLevels = listOfLevels.size();
            	for (int a=0; a < sizeLevels; a++) {
            		String levelName = (String)listOfLevels.get(a);
            		DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(levelName);
            		hierNode.add(levelNode);
            	}
            }
            treeModelView.reload();
            // With content present the placeholder root is hidden and the hierarchies appear at
            // top level, all expanded.
            treeView.setRootVisible(false);
            expandAll(treeView, new TreePath(root.getPath()));          
        } catch (OLAPException OLAPError) {
            ExceptionHandler.handleException(OLAPError);
        }
        
    }
    
    /**
     * Clear the text panels.
     */
    private void clearPanels() {
    	
		// Resets the details area to its unselected state, which undoes what fillPanels shows.
		inp_name.setText("");
		inp_table.setText("");
		inp_key.setText("");
		
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModelView.getRoot();
        root.removeAllChildren();
        treeModelView.reload();
        treeView.setRootVisible(true);  //Always Show the Root Node
    }
    
    //              ****************************************************
    //  				*            Inner Classes                             *
    //  				****************************************************/

    /**
	 * An Action event that is fired when the user selects a different dimension in the tree
	 */    
    private class DimensionSelectedListener implements TreeSelectionListener {
    	
        /**
         * Runs on every selection change, including the change caused when the tree gains focus
         * with nothing selected.
         */
        public void valueChanged(TreeSelectionEvent e) {
    		    		
        	TreePath[] selectedObjectPaths = tree.getSelectionPaths();
    		
        	if (selectedObjectPaths != null) {    		
        		// Only the first path is read; the tree allows single selection only.
        		DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedObjectPaths[0].getLastPathComponent();
        		Object nextObject = node.getUserObject();        	
        		
        		if (nextObject instanceof OLAPSharedDimension) {
        			lastSelectedDimension = (OLAPSharedDimension) nextObject;
        			fillPanels();
        			
        			// A dimension counts as used if it is in the cube and not deleted in this
        			// session, or added in this session; used dimensions cannot be added again,
        			// matching how the renderer greys them out.
        			if ((selectedSharedDimensions.contains(lastSelectedDimension) && !recentlyDeletedDims.contains(lastSelectedDimension)) || recentlyAddedDims.contains(lastSelectedDimension)) {
        				rightArrow.setEnabled(false);
        			} else {
        				rightArrow.setEnabled(true);
        			}
        		} else {
        			//  clear out the values for the text panels and the tree
        			lastSelectedDimension = null;
        			// Schema nodes have no dimension to show, so they clear the details and
        			// disable the arrow the same way an empty selection does.
        			clearPanels();
        			rightArrow.setEnabled(false);
        		}
        	} else {
    			//  clear out the values for the text panels and the tree
    			lastSelectedDimension = null;
    			clearPanels();
    			rightArrow.setEnabled(false);
    		}
    		
    	}
    }

    /**
     * Action listener for when the user selects a row in the table
     */     
    private class RowSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        	// Adjusting events during a drag are skipped; only the final selection updates the
        	// button.
        	if (!e.getValueIsAdjusting()) {
        		ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
            	deleteButton.setEnabled(!selectionModel.isSelectionEmpty());
        	}        	            
        }
    }    
    
    /**
     * Action listener for when the user presses the delete button
     */      
    private class DeleteButtonListener implements ActionListener {
        /**
         * Removes the selected rows from the table and records each removed dimension so it can be
         * re-added and, on save, detached.
         */
        public void actionPerformed(ActionEvent event) {
        	
        	// gather the rows to be deleted
        	int[] rowsToDelete = detailsTable.getSelectedRowsFromSelectedCells();
        	// cancel any edit in progress
        	CellEditor cellEditor = detailsTable.getCellEditor();
            if( cellEditor != null )
            	cellEditor.cancelCellEditing();        	
        	if (rowsToDelete.length > 0) {
        		OLAPSharedDimension dimToDelete;
        		int rowNum;
        		// walk the list in reverse so that the row numbers are valid
        		for (int i = rowsToDelete.length-1; i >= 0; i--) {
        			// Selected indices are view positions in the sorted table; deleteRow and
        			// getSharedDimensionForRow need model indices.
        			rowNum = detailsTable.convertRowIndexToModel(rowsToDelete[i]);
        			dimToDelete = tableModel.getSharedDimensionForRow(rowNum);
        			// A dimension added and then deleted in the same session is dropped from the
        			// added list and also placed in the deleted list.
        			if (recentlyAddedDims.contains(dimToDelete)) {
        				recentlyAddedDims.remove(dimToDelete);
        			}
        			recentlyDeletedDims.add(dimToDelete);
        			tableModel.deleteRow(rowNum);
        		}
        		
        		// Reloading lets the renderer re-evaluate each node so deleted dimensions show
        		// enabled again; reload collapses the tree, hence the expandAll after it.
        		treeModel.reload();
        		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        		expandAll(tree, new TreePath(root.getPath()));
        	}
     	
        }
    }        
    
    /**
     * Renders the schemas and shared dimensions in the tree, disabling the dimensions
     * that are already used by the cube.
     */
    private class SharedDimTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;
        /**
         * Base icon for dimension nodes; a decoration is layered onto a fresh copy on each render.
         */
        protected Icon sharedDimIcon = Resources.getImageIcon("OLAPDimension_shared.gif",16);
        protected Icon olapSchemaIcon = Resources.getImageIcon("OLAPSchema.gif",16);

        public SharedDimTreeCellRenderer() {
        }

        /**
         * Paints schema and dimension nodes with their own icons and greys out dimensions that are
         * already used by the cube.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObject = node.getUserObject();
            
            if (userObject instanceof OLAPSharedDimension) {
                WsDecoratableIcon decoratedIcon = new WsDecoratableIcon(sharedDimIcon);
                OLAPSharedDimension dim = (OLAPSharedDimension)userObject;
                // Dimensions that do not physically exist get an extra image in the south-east
                // corner of their icon.
                if (!dim.physicallyExists()) {
                    Icon decoration = bundle.getImageIcon("CubeDesigner.SharedDimension.Decorator.Definition.image");
                    decoratedIcon.setSEDecoration(decoration);
                }
                setIcon(decoratedIcon);
                // The same decorated icon is used for the disabled state so greyed-out dimensions
                // keep the decoration.
                setDisabledIcon(decoratedIcon);
                
                // Same used-dimension rule as the selection listener; enabled state only changes
                // the look, and the node can still be selected.
                if ((selectedSharedDimensions.contains(userObject) && !recentlyDeletedDims.contains(userObject)) || recentlyAddedDims.contains(userObject)) {
                	setEnabled(false);
                } else {
                	setEnabled(true);
                }
            } else {
            	// Nodes that are neither dimensions nor schemas keep the default icon from the
            	// superclass.
            	if (userObject instanceof OLAPSchema) {
		            setIcon(olapSchemaIcon);
                } 
            }
            return this;
        }
    }
    
    /**
     * Handles painting each row in the tree of hierarchies and levels
     */
    private class HierarchyLevelTreeRenderer extends DefaultTreeCellRenderer {
    	private static final long serialVersionUID = 1L;
        public HierarchyLevelTreeRenderer() { }
        
        /**
         * Removes icons and paints selected and unselected rows in the same colours, so selection
         * in this read-only tree is not highlighted.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        	
        	setIcon(null);
        	setBackgroundSelectionColor(SystemColor.control);
        	setBackgroundNonSelectionColor(SystemColor.control);
        	setForeground(SystemColor.textText);
        	
        	return this;
        }
    }
        
    /**
     *  An Action event that is fired when the user hits the right arrow
     */    
    private class RightArrowListener implements ActionListener {
    	
        /**
         * Adds lastSelectedDimension as a new table row after a chain of checks; each failed check
         * returns, most after showing a message, and nothing is changed.
         */
        public void actionPerformed(ActionEvent e) {
        	
        	try {
        	
        		if (lastSelectedDimension == null) {
        			return;
        		}
        		
        		// Sorting options are checked first because accepting them may store the
        		// dimension's collation and locale in cubeSortingValues.
        		boolean optionsOK = checkSortingOptions(lastSelectedDimension);
        		if (!optionsOK) {
        			return;
        		}
        		
        		// ensure that the table exists and that a key is specified
        		SharedDimensionTable table = lastSelectedDimension.getSharedDimensionTable();
        		if (table == null) {
        			MessageUtil.displayMessage(bundle.getString("CubeDesigner.SharedDimension.NoTable.txt"));
        			return;
        		}
        		
        		OLAPColumn key = lastSelectedDimension.getDimensionKey();
        		if (key == null) {
            		MessageUtil.displayMessage(bundle.getString("CubeDesigner.SharedDimension.NoKey.txt"));
            		return;
        		}
        		
        		// Name conflicts are checked against private dimensions and the rows already in
        		// the table.
        		boolean namesOK = verifyNames(lastSelectedDimension);
        		if (!namesOK){
        			return;
        		}
        		
    	    	List newdims = new ArrayList();
    	    	newdims.add(lastSelectedDimension);
    	
    			// The new row is appended at model index start; with 4 existing rows, start is 4
    			// and rows 4 to 4 are selected.
    			int start = tableModel.getRowCount();
    	    	tableModel.addDimensions(newdims);
    	    	detailsTable.clearSelection();
    	    	detailsTable.selectRows(start, start+newdims.size()-1);
    	    	// Focus moves to the table so the new row can be worked on next, such as entering
    	    	// its fact key.
    	    	detailsTable.requestFocusInWindow();
    	        
    	        // record which dims have been added and deleted
    	        if (!recentlyAddedDims.contains(lastSelectedDimension)) {
    	        	// Guarded so the list holds each dimension at most once.
    	        	recentlyAddedDims.add(lastSelectedDimension);
    	        }
    	        if (recentlyDeletedDims.contains(lastSelectedDimension)) {
    	        	recentlyDeletedDims.remove(lastSelectedDimension);
    	        }
    	        
    	        // refresh the tree so the added dimension is shown as used
    	        treeModel.reload();
    	        //  expand all after reload
    	        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
    			expandAll(tree, new TreePath(root.getPath()));
    	        
        	} catch (OLAPException oError) {
        		ExceptionHandler.handleException(oError);
        	}
        	
        }

        /**
         * Returns true if the dimension's collation and locale fit the cube's settings. When the
         * cube's are both defaulted, the check is instead against cubeSortingValues, which this
         * method may fill. A null option is shown as the bundle's default text in messages.
         */
        private boolean checkSortingOptions(OLAPSharedDimension dim) {
        	boolean optionsOK = true;	
 
        	try {
        		String dimCollation = dim.getCollation();
        		String dimLocale = dim.getLocale();
        		String defaultValue = bundle.getString("Common.Default.Item.txt");
        		String dimCollationValue = dimCollation;
        		String dimLocaleValue = dimLocale;
        		if (dimCollation == null) {
        			dimCollationValue = defaultValue;
        		}
        		if (dimLocale == null) {
        			dimLocaleValue = defaultValue;
        		}
        		String newCollationDisplayValue = cubeSortingValues[0];
        		if (newCollationDisplayValue == null) {
        			newCollationDisplayValue = defaultValue;
        		}
        		String newLocaleDisplayValue = cubeSortingValues[1];
        		if (newLocaleDisplayValue == null) {
        			newLocaleDisplayValue = defaultValue;
        		}

        		// Check the cube options first against the new dimension's options
        		if (collation == null && locale == null) {
        			
        			// cubes locale and collation are defaulted.  check the procedure options

        			//   proc collation and locale are defaulted
        			if (dimCollation == null && dimLocale == null && cubeSortingValues[0] == null && cubeSortingValues[1] == null) {
        				// Everything defaulted: dimension, cube and stored values all null, so
        				// nothing can clash.
        				return true;
        			}
        			
        			// proc collation and locale are specified but the dim has none, so inform the user
        			if (dimCollation == null && dimLocale == null && (cubeSortingValues[0] != null || cubeSortingValues[1] != null) ) {
        				MessageUtil.displayMessage(bundle.formatString("CubeDesigner.SharedDimension.NoMatchDimSort.fmt.txt",newCollationDisplayValue, newLocaleDisplayValue), JOptionPane.INFORMATION_MESSAGE);
        				return false;
        			}
        			
        			// proc is defaults.
        			if (cubeSortingValues[0] == null && cubeSortingValues[1] == null) {
        				
        				// check to see if there are any dims in the details table.  inform the user about the dim collation and locale
        				int rowCount = tableModel.getRowCount();
        				// If rows already exist, the dimension's options cannot be adopted after
        				// the fact, so the user is told and it is rejected.
        				if (rowCount > 0) {
        					MessageUtil.displayMessage(bundle.formatString("CubeDesigner.SharedDimension.ExistingDimNoOptions.fmt.txt", dimCollationValue, dimLocaleValue), JOptionPane.INFORMATION_MESSAGE);
        					return false;
        				}
        				
        				// inform the user that the collation and locale will be used
        				int selectValue = MessageUtil.displayMessage(bundle.formatString("CubeDesigner.SharedDimension.NOProc.Sorting.Options.fmt.txt", dimCollationValue, dimLocaleValue), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
        				// The user is asked whether the dimension's options should become the
        				// stored values for the cube; answering no rejects the dimension.
        				if (selectValue == JOptionPane.NO_OPTION) {
        					return false;
        				}
        				
        				// Stored here, these values constrain every later dimension added through
        				// the arrow and are returned by getSortingOptionsForProc.
        				cubeSortingValues[0] = dimCollation;
        				cubeSortingValues[1] = dimLocale;
        				return true;
        			}        			
        			
        			// proc options are not defaulted. ensure that the collations and locales match. (Offset those cases where one of the values is not set)          			
        			if (((cubeSortingValues[0] != null) && !cubeSortingValues[0].equalsIgnoreCase(dimCollation)) || 
        				((cubeSortingValues[1] != null) && !cubeSortingValues[1].equalsIgnoreCase(dimLocale))) {
        				
        				// inform the user that the shared dimension options and proc options will not work
        				MessageUtil.displayMessage(bundle.formatString("CubeDesigner.SharedDimension.Sorting.NoMatch.fmt.txt", dimCollationValue, dimLocaleValue, newCollationDisplayValue, newLocaleDisplayValue), JOptionPane.INFORMATION_MESSAGE);
        				// If neither slot mismatches, control falls through to return optionsOK,
        				// which is true.
        				return false;
        			}
        			
        		} else {
        			
        			// Null cube values are replaced by the default text so they compare equal to a
        			// dimension value that is also null.
        			String collationValue = collation;
        			String localeValue = locale;
        			if (collation == null) {
        				collationValue = defaultValue;
        			}
        			if (locale == null) {
        				localeValue = defaultValue;
        			}
        			
        			// will only get to here if the cube sorting options are non defaulted
        			if (dimCollation == null && dimLocale == null) {
                        MessageUtil.displayMessage(bundle.formatString("CubeDesigner.SharedDimension.DimNoOptions.fmt.txt", collationValue, localeValue), JOptionPane.INFORMATION_MESSAGE);
        				return false;
        			}
        			
        			// Exact, case-sensitive comparison after default substitution; for example
        			// cube "X"/null against dimension "X"/null compares "X" with "X" and the
        			// default text with itself, so it passes.
        			if (!collationValue.equals(dimCollationValue) || !localeValue.equals(dimLocaleValue)) {
        				
        				MessageUtil.displayMessage( bundle.formatString("CubeDesigner.SharedDimension.Different.Sorting.Options.fmt.txt",
        																dimCollationValue, dimLocaleValue, collationValue, localeValue ),
        																JOptionPane.INFORMATION_MESSAGE
        										  );
        				return false;
        			}                    
        		}
        		
        	} catch (OLAPException e) {
        		// An OLAPException here is reported, and the method then returns optionsOK, which
        		// is true.
        		ExceptionHandler.handleException(e);
        	}
    		
    		return optionsOK;
        }
        
    }
    
	/**
	 * Action listener for when the user double-clicks on an item in the tree.
	 */
	private class TreeMouseListener extends MouseAdapter {
	    /**
	     * Acts on the second press of a double-click over a row, not on empty space.
	     */
	    public void mousePressed(MouseEvent e) {
	        int selRow = tree.getRowForLocation(e.getX(), e.getY());
	        if(selRow != -1) {
	            if(e.getClickCount() == 2){
	            	// Runs the arrow button's action so a double-click goes through exactly the
	            	// same checks as a click on the arrow.
	            	rightArrow.doClick();
	            }
	        }
	    }
	}       
	
	/**
	 * Focus listener that selects the first row when the tree gains focus with nothing selected
	 */
	private class TreeFocusListener implements FocusListener {
		
		/**
		 * getMaxSelectionRow is negative only when nothing is selected; row 0 is then selected,
		 * which with the hidden root is the first schema.
		 */
		public void focusGained(FocusEvent e) {
			if(tree.getMaxSelectionRow() < 0)
				  tree.setSelectionRow(0);
		}		
		
		public void focusLost(FocusEvent e) {
			//  do nothing
		}		
	}

    
}
