/*
 * Builds a Swing panel where the user browses a cube's members in a tree, sends selections to the
 * row or column axis of an MDX query, and sees the result in an OLAP table with the query text
 * below it. The constructor lays out the widgets first, then _initialize reads the cube's
 * dimensions from the server metadata, picks a measure, a rows dimension and an optional extra
 * columns dimension the user may read, builds the starting query and runs it. Those starting axis
 * entries are kept in resetDimensionInformation so applyReset can rebuild the same query.
 * ApplyListener turns each selected tree node into a member expression and adds it to the shared
 * MDXQueryGeneration, and applyMDXtoTable verifies and runs the resulting query on the data set
 * created in _initialize. All of these steps share the olapServer connection, which
 * saveSettingsAndCleanUp disconnects.
 */
package com.ralnoro.olapadmin.cubeviewer;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.MDXQueryGeneration;
import com.ralnoro.olapadmin.utilities.MDXQueryGenerationException;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;
import com.ralnoro.olapadmin.utilities.MemberTreePanel;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.sasmdx.Dimension;
import com.ralnoro.storage.olap.sasmdx.Hierarchy;
import com.ralnoro.storage.olap.sasmdx.Member;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.swing.models.OLAPTableModelAdapter;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class constructs the Cube Viewer panel.
 * 
 */
public class CubeViewerPanel extends WAPanel {

	private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; it supplies the axis labels, the message texts and the apply icon
     * used by the panel.
     */
    static WAdminResource bundle = new WAdminResource(
    		CubeViewerPanel.class);

    /**
     * COLUMN and ROW are the entries of the axis combo box, and ApplyListener compares the chosen
     * item with them to pick the MDX axis clause, so they must stay equal to the strings passed to
     * the box.
     */
    static final String COLUMN = bundle
			.getString("CubeViewer.Axis.Column.txt");
	static final String ROW = bundle
			.getString("CubeViewer.Axis.Row.txt");
	/**
	 * Suffixes appended to a hierarchy unique name to form a set expression: the level-members
	 * form when the hierarchy has no top member, the children form when it has one; for example
	 * "[Time]" becomes "[Time].DefaultMember.Children".
	 */
	static final String DEFAULT_LEVEL_MEMBERS = ".DefaultMember.Level.Members";
	static final String DEFAULT_CHILDREN = ".DefaultMember.Children";

	private Cube cube;
	private JPanel tabresPanel;
	private OLAPTableView table; // A new Table Result
	/**
	 * Used for metadata, schema lookup, query verification and data sets; saveSettingsAndCleanUp
	 * disconnects it and sets it to null.
	 */
	private OlapServer olapServer;
	/**
	 * Created once in _initialize; applyMDXtoTable runs each later query on this same data set
	 * instead of creating a new one.
	 */
	private OLAPDataSetInterface olapDataSet = null;
	private OLAPTableModelAdapter olapAdapter = null;
	private MemberTreePanel memberTreePanel;
	private JButton apply;
	private JPanel mdxPanel;
	/**
	 * resetMDX and resetDisplayMdxText hold the starting query and its display text so applyReset
	 * can show both again.
	 */
	private String resetMDX;
	/**
	 * When checked, which is the default set in _layoutWidgets, the target axis is cleared before
	 * the new selections are added; when unchecked, selections are added to what the axis already
	 * holds.
	 */
	JCheckBox replaceSelector;

	WATextArea mdxInput; 

	JTree tree;

	 
	WAComboBox addToSelector;

	String cubeName;

	 
	/**
	 * Holds the axis contents across every apply and reset; _initialize creates it and fills in
	 * the starting axes.
	 */
	MDXQueryGeneration mdxGeneration;
	
	String mdxQuery;
	
	private String displayMdxText;
	private String resetDisplayMdxText;

	/**
	 * Default member of the measure dimension's default hierarchy; its unique name is the only
	 * measure put on columns at start.
	 */
	MemberInterface defaultMeasureMember;
	
	OLAPCube olapCube;
	
    /**
     * isAllMemberVisible2 and isAllMemberVisible record whether the chosen columns and rows
     * hierarchies have a top member, which decides between the children form and the level-members
     * form of the starting expression.
     */
    private boolean isAllMemberVisible2;
    private boolean isAllMemberVisible;
    // Keeps the dimensions, members and axes that are restored on reset.
    private ArrayList resetDimensionInformation;
	
	 
	/**
	 * The widgets must exist before _initialize runs, since it writes to mdxInput and table; the
	 * wait cursor covers the metadata and query calls.
	 */
	public CubeViewerPanel(Cube cube, OlapServer olapServer)
			throws RemoteException,  OLAPException,
			com.ralnoro.storage.olap.OLAPException{
		
		
		this.cube = cube;
		this.olapServer = olapServer;

		setLayout(new GridBagLayout());
		
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		_layoutWidgets();
		_initialize();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	
    /**
     * @see com.ralnoro.workspace.WAPanel#validateData()
     */
    @Override
    public boolean validateData() {
        // The panel holds no user input that needs checking, so validation always passes.
        return true;
    }
    
    @Override
    public void moveDataToStore() throws MdException, RemoteException {
    	// Store and view transfers are delegated to the member tree, which owns the only editable
    	// state here.
    	memberTreePanel.moveDataToStore();
    }

	/**
	 * @see com.ralnoro.workspace.WAPanel#moveDataToView()
	 */
	@Override
	public void moveDataToView() throws MdException, RemoteException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		memberTreePanel.moveDataToView();
		// A double click is needed to expand or collapse a node, so single clicks only change the
		// selection used by apply.
		tree.setToggleClickCount(2);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

    @Override
    public void populateStore() throws MdException, RemoteException {
    	memberTreePanel.populateStore();
    }
    
			 

	/**
	 * Picks the starting axes from the cube metadata, records them for reset, builds the first
	 * query and binds its data set to the table; it returns early, leaving the table without a
	 * model, when query generation fails.
	 */
	private void _initialize() throws OLAPException, com.ralnoro.storage.olap.OLAPException, RemoteException {

		olapCube = new OLAPCube(cube);
		
		// Maps each hierarchy's all-member name to the hierarchy name for every dimension found in
		// the designer model; mdxGeneration receives it before any axis is added.
		Map allMembers = new HashMap();

		Metadata cubeMetadata = olapServer
				.getCubeMetadataSet();

		Filter filter = new Filter();
		this.cubeName = cube.getName();
		filter.setCubeName(cubeName);
		OLAPSchema schema = olapServer.getOLAPSchema();
		// A missing schema leaves the filter with an empty schema name.
		String schemaName = "";
		if (schema != null) {
			schemaName = schema.getName();
		}
		filter.setSchemaName(schemaName);

		DimensionInterface[] dimensions = cubeMetadata
				.getDimensions(filter);
		
		String defaultHierarchyName = "";
		String defaultHierarchyName2 = "";
		DimensionInterface measureDimension = null;
		DimensionInterface defaultDimension = null;
		DimensionInterface secondDimension = null;
		boolean isOnlyAllMemberVisibleNoChildren = false;
		MemberInterface topMember = null;

		// The first non-measure dimension that passes the rows checks becomes defaultDimension;
		// only after that, the first later dimension of type 1 that passes the columns checks
		// becomes secondDimension, and later dimensions only add to allMembers.
		for (int i = 0; i < dimensions.length; i++) {
			isOnlyAllMemberVisibleNoChildren = false;
			topMember = null;
			
			Dimension dim = (Dimension) dimensions[i];
			int dimensionType = dim.getType();
			// type 2 is the measure dimension
			if (dimensionType == 2) {
				measureDimension = dim;
				// If more than one dimension has the measure type, the last one met sets the
				// measure.
				defaultMeasureMember = dim.getDefaultHierarchy()
						.getDefaultMember();
			} else {
				String name = dim.getName();
				// The designer-model counterpart is found by name; a dimension without one is left
				// out of allMembers and of both axis choices.
				OLAPDimension olapDimension = 
					olapCube.getDimensionSet().getDimension(name);
				if (olapDimension != null) {
					List hierarchies = olapDimension.getHierarchies();
					for (int hierNum = 0; hierNum < hierarchies.size(); hierNum++){
						OLAPHierarchy hier = 
							(OLAPHierarchy) hierarchies.get(hierNum);
						String allMember = hier.getAllMember();
						allMembers.put(allMember, hier.getName());
					}
					
					// The permission lookup kind depends on whether the model dimension is shared.
					String type = "Dimension";
					if (olapDimension instanceof OLAPSharedDimension) {
						type = "SharedDimension";
					}
					boolean isRead = isReadAllowedOnDimension(olapDimension
							.getFQID(), name, type);
					// A rows candidate needs a readable hierarchy with at least one member, read
					// access on the dimension and on the first level of the model's default
					// hierarchy; any failure leaves defaultDimension null so the next dimension is
					// tried.
					if (defaultDimension == null){
						HierarchyInterface defaultHier = 
							getHierarchyForDefault(olapDimension, dim);
						if (defaultHier != null){
							int defaultMemberCount = defaultHier.getMemberCount();
							if (!(defaultMemberCount == 0) & isRead){
								// The level checked comes from the model's default hierarchy, even
								// when getHierarchyForDefault returned a different hierarchy.
								OLAPList hierarchyLevels = 
									olapDimension.getDefault().getLevels();
								OLAPLevel olapLevel = 
									(OLAPLevel) hierarchyLevels.get(0);
								boolean isReadFirstLevel = 
									isReadAllowedOnFirstHierarchyLevel(
									olapLevel.getFQID(), olapLevel.getName());
								if (isReadFirstLevel){
									defaultDimension = dim;
									defaultHierarchyName = defaultHier.getUniqueName();
									// A top member lets the rows start with its children; without
									// one the first-level members are used.
									isAllMemberVisible = (defaultHier.getTopMember() != null);
								} else {
									defaultDimension = null;
								}
							} else {
								defaultDimension = null;
							}
						}
					} else if (secondDimension == null && dim.getType() == 1) {
						HierarchyInterface  defaultHier = getHierarchyForDefault(olapDimension, dim);
						if (defaultHier != null) {
							HierarchyInterface[] dimHierarchies = dim.getHierarchies();
							int dimHierarchiesCount = dimHierarchies.length;
							// When the chosen hierarchy is empty and the dimension has several,
							// the first hierarchy with members replaces it; with counts 0, 0 and 5
							// the third is used, and with all zero the empty one stays and is
							// rejected below.
							if (defaultHier.getMemberCount() == 0 && dimHierarchiesCount >1){
								HierarchyInterface hierarchyToUse = null;
								for (int m = 0; m < dimHierarchies.length; m++){
									hierarchyToUse = dimHierarchies[m];
									if (hierarchyToUse.getMemberCount() > 0){
										defaultHier = hierarchyToUse;
										break;
									}
								}
							}
							int secondMemberCount = defaultHier.getMemberCount();
							if (!(secondMemberCount == 0) & isRead) {
								// A hierarchy whose single member is its top member is shown as
								// that member alone, because it has no children to list.
								if (secondMemberCount == 1 && (defaultHier.getTopMember() != null)) { 
									secondDimension = dim;
									defaultHierarchyName2 = defaultHier.getUniqueName();
									isOnlyAllMemberVisibleNoChildren = true;
									topMember = defaultHier.getTopMember();
								}  else {
									OLAPList hierarchyLevels = 
										olapDimension.getDefault().getLevels();
									OLAPLevel olapLevel = 
										(OLAPLevel) hierarchyLevels.get(0);
									boolean isReadFirstLevel = 
										isReadAllowedOnFirstHierarchyLevel(
										olapLevel.getFQID(), olapLevel.getName());
									if (isReadFirstLevel) {
										secondDimension = dim;
										defaultHierarchyName2 = defaultHier.getUniqueName();
										isAllMemberVisible2 = (defaultHier.getTopMember() != null);
									} else {
										secondDimension = null; 
									}
								}
							} else {
							secondDimension = null;
							}
						}
					}
				}
			}
		}
		// The measure's unique name is the only entry of the measure member list.
		String measureName = defaultMeasureMember.getUniqueName();
		List dimensionMember = new ArrayList();
		dimensionMember.add(measureName);
		resetDimensionInformation = new ArrayList();
		try {
			mdxGeneration = new MDXQueryGeneration();
			mdxGeneration.setAllMemberMap(allMembers);
			// The columns dimension, when one was found, is added before the measure, so it comes
			// first on the column axis.
			if (!defaultHierarchyName2.equals("")){
				//Add 2nd dimension to MDX when dimension is not empty  
				List secondDimensionMember = new ArrayList();
				String selectedUniqueName="";
				if(isAllMemberVisible2){
					selectedUniqueName = defaultHierarchyName2.concat(DEFAULT_CHILDREN);
				}
				else{
					if(isOnlyAllMemberVisibleNoChildren){
						selectedUniqueName = topMember.getUniqueName();
					}
					else{
						selectedUniqueName = defaultHierarchyName2.concat(DEFAULT_LEVEL_MEMBERS);
					}
				}
				secondDimensionMember.add(selectedUniqueName);
				mdxGeneration.addDimensionMembersForAxis(secondDimension,secondDimensionMember, " ON COLUMNS");
				// Each reset entry is a map with keys "Dimension", "DimensionMember" and "Axis";
				// the member list is copied so the saved list is never the one handed to
				// mdxGeneration.
				HashMap dimInfo = new HashMap();
				dimInfo.put("Dimension", secondDimension);
				List copied = new ArrayList(secondDimensionMember);
				dimInfo.put("DimensionMember", copied);
				dimInfo.put("Axis", " ON COLUMNS");
				resetDimensionInformation.add(dimInfo);
			}
			//Add Measures dimension
			mdxGeneration.addDimensionMembersForAxis(measureDimension, dimensionMember, " ON COLUMNS");//Measure Dimension
			HashMap dimInfo =  new HashMap();
			dimInfo.put("Dimension", measureDimension);
			List copied = new ArrayList(dimensionMember);
			dimInfo.put("DimensionMember", copied);
			dimInfo.put("Axis", " ON COLUMNS");
			resetDimensionInformation.add(dimInfo);
		} catch (MDXQueryGenerationException mdxException){
			// The message names the measure dimension; the table keeps no model.
			MessageUtil.displayMessage(mdxException.getLocalizedMessage(), measureDimension.getUniqueName());
			return;  
		} 
		try {
			//If there is no dimension to add, disconnect and report it
			if (defaultDimension == null)
			{
				saveSettingsAndCleanUp();
				throw new OLAPException(bundle.formatString(
						"ViewCube.NoResultsDisplayed.informational.txt",
						cubeName), 1);
			} 
			//Otherwise, add dimension to MDX
			else {
				List defaultHierarchyMember = new ArrayList();
				String selectedUniqueName="";
				if(isAllMemberVisible){
					selectedUniqueName = defaultHierarchyName.concat(DEFAULT_CHILDREN);
				}
				else{
					selectedUniqueName = defaultHierarchyName.concat(DEFAULT_LEVEL_MEMBERS);
				}
				defaultHierarchyMember.add(selectedUniqueName);
				mdxGeneration.addDimensionMembersForAxis(defaultDimension, defaultHierarchyMember, " ON ROWS");
				HashMap dimInfo =  new HashMap();
				dimInfo.put("Dimension", defaultDimension);
				List copied = new ArrayList(defaultHierarchyMember);
				dimInfo.put("DimensionMember", copied);
				dimInfo.put("Axis", " ON ROWS");
				resetDimensionInformation.add(dimInfo);
				// The query is built only once both axes hold their starting members.
				mdxQuery = mdxGeneration
				.constructMdxQuery(cubeName);
				displayMdxText = mdxGeneration.getDisplayMdxQuery();
			}
		} catch (MDXQueryGenerationException mdxException){
			MessageUtil.displayMessage(mdxException.getLocalizedMessage(), defaultDimension.getUniqueName());
			return;
		}
		// Snapshots taken before any apply so reset always returns to this starting query.
		resetMDX = mdxQuery.toString();
		resetDisplayMdxText = displayMdxText.toString();
		mdxInput.setText (displayMdxText);
		// The data set runs the query, the adapter wraps it and the table shows it; the table's
		// popup menu is turned off.
		olapDataSet = olapServer
		.getOLAPDataSet(mdxQuery);
		olapAdapter = new OLAPTableModelAdapter();
		olapAdapter.setModel(olapDataSet);
		table.setModel(olapAdapter); 
		table.setPopupMenuEnabled(false);
	}
	
	 
	/**
	 * Returns the metadata default hierarchy when read is allowed on the model's default
	 * hierarchy; otherwise the first metadata hierarchy whose model counterpart, found by name, is
	 * readable; null when none is.
	 */
	private HierarchyInterface getHierarchyForDefault(OLAPDimension olapDimension, DimensionInterface dim) throws OLAPException, com.ralnoro.storage.olap.OLAPException {
		OLAPHierarchy olapDefaultHierarchy = null;
		HierarchyInterface hierarchyToUse = null;
		HierarchyInterface defaultHierarchy = null;
		olapDefaultHierarchy = olapDimension.getDefault();
		defaultHierarchy = dim.getDefaultHierarchy();
		if (!isReadAllowedOnHierarchy(olapDefaultHierarchy.getFQID(), 
				olapDefaultHierarchy.getName())){
			HierarchyInterface[] hierarchies = dim.getHierarchies();
			for (int i = 0; i < hierarchies.length; i++){
				HierarchyInterface hier = hierarchies[i];	
				OLAPHierarchy olapHierarchy =
					olapCube.getDimensionSet().getHierarchy(hier.getName());
				if (isReadAllowedOnHierarchy(olapHierarchy.getFQID(), 
						hier.getName())){
					hierarchyToUse = hier;
					return hierarchyToUse;
				}
			}
		} else {
			hierarchyToUse = defaultHierarchy;
			return hierarchyToUse;
		}
		return hierarchyToUse;
	}


	/**
	 * Clears all three axes and adds the saved entries back in their saved order, each with a
	 * fresh copy of its member list, then runs resetMDX directly and shows its display text; query
	 * generation errors are only reported.
	 */
	public void applyReset(){
		try {
			mdxGeneration.resetOnColumns();
			mdxGeneration.resetOnRows();
			mdxGeneration.resetWhere();
			for (int i = 0; i<resetDimensionInformation.size(); i++){
				HashMap map = (HashMap) resetDimensionInformation.get(i);
				DimensionInterface dimension = 
					(DimensionInterface) map.get("Dimension");
				List members = (List) map.get("DimensionMember");
				List copied = new ArrayList(members);
				String axis = (String) map.get("Axis");
				mdxGeneration.addDimensionMembersForAxis(dimension, copied, axis);
			}
			applyMDXtoTable(resetMDX);
			mdxInput.setText(resetDisplayMdxText);
		} catch (MDXQueryGenerationException mdxException){
			MessageUtil.displayMessage(mdxException.getLocalizedMessage(), 
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Each permission helper asks ModelUtilities for "Read" on the given FQID with its object
	 * kind: "Dimension" or "SharedDimension", "Level" or "Hierarchy".
	 */
	private boolean isReadAllowedOnDimension(String FQId, String name, String type){
		boolean isReadPermission = ModelUtilities.getPermissionFromId(
				"Read", type, FQId);
		return isReadPermission;
	}

	private boolean isReadAllowedOnFirstHierarchyLevel(String FQId, String name){
		boolean isReadPermission = ModelUtilities.getPermissionFromId(
				"Read", 
				"Level", FQId);
		return isReadPermission;
	}

	private boolean isReadAllowedOnHierarchy(String FQId, String name){
		boolean isReadPermission = ModelUtilities.getPermissionFromId(
				"Read", 
				"Hierarchy", FQId);
		return isReadPermission;
	}
	/**
	 * Builds a left navigation pane (axis combo, apply button, replace check box and member tree)
	 * and a right pane (result table above the MDX text) inside a split pane, then wires the apply
	 * button; it must run before _initialize.
	 */
	private void _layoutWidgets() throws RemoteException {
		// _initialize later replaces this value with cube.getName().
		this.cubeName = cube.getCubeName();

	    
	    replaceSelector = new JCheckBox();
        Utilities.setButtonTextAndMnemonic(replaceSelector, bundle
                .getString("CubeViewer.Checkbox.txt"));

		mdxPanel = new JPanel(new BorderLayout());
		tabresPanel = new JPanel(new BorderLayout());

		
		TitledBorder navigationBorder = new TitledBorder(bundle
				.getString("CubeViewer.NavigationPane.Title.txt"));

		// This array sets which axis entries the combo box offers and in what order.
		String[] axis = { ROW, COLUMN };
		WAPanel dimensionSelectorPanel = new WAPanel();
		dimensionSelectorPanel.setLayout(new GridBagLayout());
		dimensionSelectorPanel.setBorder(navigationBorder);

		JLabel addtoLabel = new JLabel();
		// A new selector
		addToSelector = new WAComboBox(axis);
		 
		Utilities.setLabelTextAndMnemonic(addtoLabel, bundle
				.getString("CubeViewer.AddTo.Label.txt"));
		addtoLabel.setLabelFor(addToSelector);

		ImageIcon icon = null;
	    
		icon = bundle.getImageIcon("CubeViewer.ApplyArrow.image");
		apply = new JButton(icon);
		apply.setToolTipText(bundle
				.getString("CubeViewer.ApplyArrow.action.tip"));

		WAPanel addApplyPanel = new WAPanel();
		addApplyPanel.add(addtoLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		addApplyPanel.add(addToSelector, new GridBagConstraints(1, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		addApplyPanel.add(apply, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// Rows of the navigation pane: 0 holds the axis choice and apply button, 1 the check box,
		// 2 the member tree, which takes most of the vertical weight.
		dimensionSelectorPanel.add(addApplyPanel, new GridBagConstraints(0, 0,
				1, 1, 0.5, 0.1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		dimensionSelectorPanel.add(replaceSelector, new GridBagConstraints(0,
				1, 1, 1, 0.5, 0.1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));

		replaceSelector.setSelected(true);
		replaceSelector.setEnabled(true);

		// Add a new member tree
		
		memberTreePanel = new MemberTreePanel(cube, olapServer);
		
		tree = memberTreePanel.getTreeComponent();
                
        tree.setRootVisible(false);
        
        // Discontiguous selection lets several nodes be applied in one click; ApplyListener walks
        // every selected path.
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		
		dimensionSelectorPanel.add(memberTreePanel, new GridBagConstraints(0,
				2,1,1, 1.0, 0.8, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		WAPanel mdxTablePanel = new WAPanel();
		mdxTablePanel.setLayout(new GridBagLayout());

		// Create a new Table Result using OLAPTableView component.
		table = new OLAPTableView();
		
		 
		 
		tabresPanel.add(new JScrollPane(table),BorderLayout.CENTER);
		
		mdxTablePanel.add(tabresPanel, new GridBagConstraints(0,0,1,1,1.0, 
		0.8,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		 

		// Shows the current query text: the display form at start and reset, the generated query
		// after apply.
		mdxInput = new WATextArea();
		mdxInput.setBehavior(2);

		mdxInput.setAutoSelect(false);

		mdxInput.setAutosize(true);

		Border mdxBorder = null;
		
		mdxPanel.setBorder(mdxBorder);
		JScrollPane mdxScrollPane = new JScrollPane(mdxInput);
		mdxPanel.add(mdxScrollPane, BorderLayout.CENTER);
		 
		mdxTablePanel.add(mdxPanel, new GridBagConstraints(0,1,1,1,1.0, 
		0.2,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,5,5,10),0,0));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				dimensionSelectorPanel, mdxTablePanel);
		// The navigation pane gets a quarter of any extra width when the split pane is resized.
		splitPane.setResizeWeight(0.25);

		add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));
		
		ApplyListener applyListener = new ApplyListener();
		apply.addActionListener(applyListener);
	}

	
	 
	/**
	 * Closes the server connection once and drops the reference, so repeated calls do nothing; a
	 * disconnect failure is shown to the user instead of thrown.
	 */
	public void saveSettingsAndCleanUp() {

		if (olapServer != null) {
			try {
				olapServer.disconnect();
			}  catch (OLAPException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage());
			}
			olapServer = null;
		}
	}
	
	
	/**
	 * Inner listener that reads the panel's tree, axis combo, check box and mdxGeneration; its
	 * fields keep values between clicks, so abort_mdxConstruction is cleared at the start of each
	 * apply.
	 */
	class ApplyListener implements ActionListener {
		
			String[] strArray = new String[50];
			List dimension_list;
			DimensionInterface dimension;
			boolean abort_mdxConstruction = false;
		@Override
		public void actionPerformed(ActionEvent e) {
			String selectedAxis;
			String axisToApply;

			try {
				
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				String selectedUniqueName = "";
				TreePath[] selectionPaths = 
					tree.getSelectionPaths();
				int numPaths = tree.getSelectionCount();
				// With nothing selected it returns at once; the finally block still restores the
				// cursor.
				if (numPaths == 0){
					return;
				}
				abort_mdxConstruction = false;
				
				int numSelectionPaths = selectionPaths.length;
				
				
				if (numSelectionPaths > 0) { // Check that something has been selected
					// Any item other than ROW or COLUMN is treated as the filter axis.
					selectedAxis = (String) addToSelector.getSelectedItem();
					if (selectedAxis.equals(ROW)) {
						axisToApply = " ON ROWS";
						 
						if (replaceSelector.isSelected()) {
							mdxGeneration.resetOnRows();
						}
					} else if (selectedAxis.equals(COLUMN)) {
						axisToApply = " ON COLUMNS";
						if (replaceSelector.isSelected()) {
							mdxGeneration.resetOnColumns();
						} 
					} else { // filter axis - WHERE clause
						axisToApply = " WHERE ";
						 
                        if (replaceSelector.isSelected()) {
                            mdxGeneration.resetWhere();
                        } 
					}
					
					// Each selected node is turned into one member expression and its dimension,
					// then added to the target axis; a failure sets the abort flag and stops the
					// loop.
					for (int i = 0; i < numSelectionPaths; i++) {
						TreePath selectedPath = selectionPaths[i];
						TreeNode selectedNode = 
							(TreeNode) selectedPath.getLastPathComponent();
						Object userObject = null;
						if (selectedNode instanceof MemberTreeNode) {
							userObject = ((MemberTreeNode) selectedNode)
									.getUserObject();
							if (userObject != null) {
								// For a dimension node, the measure type uses the first
								// hierarchy's default member; other dimensions use
								// getHierarchyForDefault with the same empty-hierarchy fallback as
								// _initialize, then the same expression rules: no top member gives
								// level members, a single top member gives that member, otherwise
								// children.
								if (userObject instanceof Dimension) {
									try {
										dimension = ((Dimension) userObject);
										HierarchyInterface[] hierarchies = 
											((Dimension) userObject)
												.getHierarchies();
										if (hierarchies.length == 0) {
											abort_mdxConstruction = true;
											MessageUtil
											.displayMessage(
													bundle
															.formatString(
																	"ViewCube.NoHierarchies.informational.txt",
																	dimension
																			.getName()),
																			JOptionPane.INFORMATION_MESSAGE);
											break;
										} else {
											HierarchyInterface firstHierarchy = null;
											MemberInterface defaultMember = null;
											if (dimension.getType() == 2) {  
												firstHierarchy = (Hierarchy) hierarchies[0];
												if (firstHierarchy != null) {
													defaultMember = firstHierarchy.getDefaultMember();
													if (defaultMember != null){
														selectedUniqueName = defaultMember.getUniqueName();
													}
												}
												if (firstHierarchy == null || defaultMember == null) {
													// put the screen back and show error message
													abort_mdxConstruction = true;
													MessageUtil.displayMessage(bundle.formatString("ViewCube.NoHierarchies.informational.txt",dimension.getName()),JOptionPane.INFORMATION_MESSAGE);
													break;
												}
												 
											} else {
												String name = dimension.getName();
												OLAPDimension olapDimension = 
													olapCube.getDimensionSet().getDimension(name);
												firstHierarchy = getHierarchyForDefault(olapDimension, dimension);
												if (firstHierarchy == null){
													abort_mdxConstruction = true;
													MessageUtil.displayMessage(bundle.formatString("ViewCube.NoHierarchies.informational.txt",dimension.getName()),JOptionPane.INFORMATION_MESSAGE);
													break;
												}
												MemberInterface topMember =
													firstHierarchy.getTopMember();
												int dimHierarchiesCount = hierarchies.length;
												if (firstHierarchy.getMemberCount() == 0 && dimHierarchiesCount >1){
													HierarchyInterface hierarchyToUse = null;
													for (int m = 0; m < hierarchies.length; m++){
														hierarchyToUse = hierarchies[m];
														if (hierarchyToUse.getMemberCount() > 0){
															firstHierarchy = hierarchyToUse;
															topMember =
																firstHierarchy.getTopMember();
															break;
														}
													}
												}
												String hierarchyUniqueName = firstHierarchy.getUniqueName();
												if (topMember == null){
													selectedUniqueName = hierarchyUniqueName.concat(DEFAULT_LEVEL_MEMBERS);
												}
												else{
													// For example a hierarchy "[Geo]" with a top member
													// and 12 members gives
													// "[Geo].DefaultMember.Children".
													if (firstHierarchy.getMemberCount() == 1 && topMember != null) {
														selectedUniqueName = topMember.getUniqueName();
													} else {
														selectedUniqueName = hierarchyUniqueName.concat(DEFAULT_CHILDREN);
													}
												}
											}
										}
									} catch (OLAPException e1){
										MessageUtil.displayDetailsMessage(
												bundle
														.getString("CubeViewer.DataSourceTree.ReadError.txt"),
												JOptionPane.ERROR_MESSAGE, e1.getLocalizedMessage());
										abort_mdxConstruction = true;
										break;
									} catch (com.ralnoro.storage.olap.OLAPException e2){
										MessageUtil.displayDetailsMessage(
												bundle
														.getString("CubeViewer.DataSourceTree.ReadError.txt"),
												JOptionPane.ERROR_MESSAGE, e2.getLocalizedMessage());
										abort_mdxConstruction = true;
										break;
									} catch (IllegalStateException illegalStateException) {
										abort_mdxConstruction = true;
										MessageUtil
										.displayMessage(
												bundle
														.formatString(
																"ViewCube.NoResultsDisplayed.informational.txt",
																cubeName),
																JOptionPane.INFORMATION_MESSAGE);
										break;
									}
								} else if (userObject instanceof Hierarchy) {
									try {
										dimension = 
											((Hierarchy) userObject).getDimension();
										Hierarchy hierarchySelected = (Hierarchy) userObject;
										if (dimension.getType() == 2) {
											MemberInterface defaultMember = 
												hierarchySelected.getDefaultMember();
											selectedUniqueName = defaultMember.getUniqueName();
										} else {
											String hierarchyUniqueName = hierarchySelected.getUniqueName();
											if (hierarchySelected.getMemberCount() == 0){
												abort_mdxConstruction = true;
												MessageUtil
												.displayMessage(
														bundle
																.formatString(
																		"ViewCube.NoMembersForHierarchy.informational.txt",
																		hierarchySelected.getDescription()),
								JOptionPane.INFORMATION_MESSAGE);
												break;
											} else if (hierarchySelected.getTopMember() == null){
												selectedUniqueName = hierarchyUniqueName.concat(DEFAULT_LEVEL_MEMBERS);
											} else {
												int numberHierarchyMembers = 
													hierarchySelected.getMemberCount();
												if (numberHierarchyMembers == 1 && 
														(hierarchySelected.getTopMember() != null)) {
													selectedUniqueName = 
														hierarchySelected.getTopMember().getUniqueName();
												} else {
													selectedUniqueName = 
														hierarchyUniqueName.concat(DEFAULT_CHILDREN);
												}
											}
											
										}
									} catch (com.ralnoro.storage.olap.OLAPException e1){
										MessageUtil.displayDetailsMessage(
												bundle
														.getString("CubeViewer.DataSourceTree.ReadError.txt"),
												JOptionPane.ERROR_MESSAGE, e1.getLocalizedMessage());
										abort_mdxConstruction = true;
										break;
									} catch (IllegalStateException illegalStateException) {
										abort_mdxConstruction = true;
										MessageUtil
										.displayMessage(
												bundle
														.formatString(
																"ViewCube.NoResultsDisplayed.informational.txt",
																cubeName),
																JOptionPane.INFORMATION_MESSAGE);
										break;
									}
								} else if (userObject instanceof Member) {
									try {
										selectedUniqueName = 
										    ((Member) userObject).getUniqueName();
										dimension = ((Member) userObject).getDimension();
									} catch (com.ralnoro.storage.olap.OLAPException olapException){
										MessageUtil.displayDetailsMessage(
												bundle
														.getString("CubeViewer.DataSourceTree.ReadError.txt"),
												JOptionPane.ERROR_MESSAGE, olapException.getLocalizedMessage());
										abort_mdxConstruction = true;
										break;
									} catch (IllegalStateException illegalStateException) {
										abort_mdxConstruction = true;
										MessageUtil
										.displayMessage(
												bundle
														.formatString(
																"ViewCube.NoResultsDisplayed.informational.txt",
																cubeName),
																JOptionPane.INFORMATION_MESSAGE);
										break;
									}
								}
							}
							// A dimension already on the target axis gets the member added to its
							// list; otherwise a new axis entry is created with this single member.
							ArrayList existingDimensions = 
								mdxGeneration.getAxisDimensions(axisToApply);
							if (MDXQueryGeneration.containsDimension(existingDimensions, dimension)){
								mdxGeneration.addToExistingDimensionMembers(dimension, selectedUniqueName);
							} else {
								dimension_list = new ArrayList();
								dimension_list.add(selectedUniqueName);
								mdxGeneration.addDimensionMembersForAxis(dimension, dimension_list, axisToApply);
							}
							 
						} else {
							// A node that is not a MemberTreeNode stops the whole apply.
							abort_mdxConstruction = true;
							break;
						}
					} 
					// Only when every selection resolved is the query rebuilt, run and shown as
					// generated text.
					if (!abort_mdxConstruction){
						mdxQuery = mdxGeneration.constructMdxQuery(cubeName);
						
						applyMDXtoTable(mdxQuery);
						
						mdxInput.setText(mdxQuery);					
					} else {
						// On abort the row or column axis is put back to its state before this
						// click, undoing the reset and any partial additions.
						if (selectedAxis.equals(ROW)) {
							mdxGeneration.restoreRowAxis();
						} else if (selectedAxis.equals(COLUMN)) {
							mdxGeneration.restoreColumnAxis();
						}
					}
				}
			} catch (MDXQueryGenerationException mdxException){
				MessageUtil.displayMessage(mdxException.getLocalizedMessage(), 
						JOptionPane.INFORMATION_MESSAGE);
			} finally {
				// Runs on every exit, including the early return, so the wait cursor never sticks.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
		
	
	 
	 
	/**
	 * Verifies the query on the server, runs it on the existing data set and fires a structure
	 * change so the table rebuilds its rows and columns.
	 */
	void applyMDXtoTable(String mdx_query) {
		
		try {
			olapServer.verifyMdx(mdx_query);
			olapDataSet.executeQuery(mdx_query);
			olapAdapter.setModel(olapDataSet);
			olapAdapter.fireTableStructureChanged();
			
			} catch(com.ralnoro.storage.olap.OLAPException e1) {
				// The session is not active
				olapAdapter = new OLAPTableModelAdapter();
				// A storage-layer exception is treated as a closed session: the table gets an
				// empty adapter and the user is told.
				table.setModel(olapAdapter);
				MessageUtil.displayMessage(bundle.getString("ViewCube.NoConnectionSession.information.txt"), JOptionPane.INFORMATION_MESSAGE);
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}
 }
