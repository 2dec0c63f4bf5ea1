/*
 * Lets the user pick the measures of an OLAP cube in a wizard page: a tree on the left offers the
 * load table's numeric columns, each with one child per statistic, and the cube's dimensions,
 * hierarchies and levels for distinct-count measures, while a sortable table on the right and a
 * default-measure combo box show the measures already in the cube's measure set.
 * doDataExchange(false) must run before any button is used, because it fetches the measure set and
 * designer, creates the shared maps and rebuilds the tree, greying out every node that already
 * backs a measure. The right arrow turns selected enabled nodes into new measures and disables
 * them, and the delete button removes measures and re-enables their nodes. The selectedNodes map,
 * from each measure to the tree node it came from, links these steps. Every enabled-state change
 * is followed by a model reload so the tree repaints.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.swing.visuals.ButtonBorderRollOverHandler;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Wizard page that keeps the tree, the measure table, the combo box and the cube's measure set in
 * step; it listens to its own table model so the combo box redraws after edits made in the table.
 */
public class CubeMeasuresSelectPanel extends WAPanel implements TableModelListener {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances and loaded once in the static block; supplies every label, tooltip,
     * message and several icons.
     */
    private static WAdminResource bundle;
	private OLAPCube olapCube;
	private JTree treeSelector;
	private DefaultTreeModel treeModel;
	/**
	 * Set on the first load so that one-time setup, such as attaching the tree mouse listener,
	 * runs only once.
	 */
	private boolean initialized;
	private WAComboBox defaultMeasureBox;
	private CubeMeasuresSelectModel tableModel;
	private WsTable detailsTable;
	/**
	 * Null until the first doDataExchange(false), so the listeners below must not fire before the
	 * page is shown.
	 */
	private MeasureSet measureSet;
	private JButton rightArrow;
	private JButton collapseArrow, expandArrow;
	private JButton deleteButton;
	/**
	 * Maps each OLAPMeasure to the DisabledNode that stands for it; containsValue tells whether a
	 * node already backs a measure, and delete looks up the node here to re-enable it.
	 */
	private HashMap selectedNodes;
	/**
	 * Maps each input OLAPColumn to the list of Statistic objects that non-distinct-count measures
	 * already use on it; rebuilt on every load.
	 */
	private HashMap existingMeasures;
    /**
     * Keys measures by text with no separator: hierarchy name plus level name for distinct-count
     * measures, SAS column name plus statistic name for the rest; e.g. column "AMT" with statistic
     * "SUM" gives "AMTSUM".
     */
    private HashMap measureStat;

	/**
	 * Nodes touched by the latest add or delete; each is reloaded and re-expanded at the end of
	 * that action.
	 */
	private List expandNodes;
	/**
	 * Holds the tree label, the tree and the right arrow, so the collapse and expand buttons can
	 * hide or show the whole selector at once.
	 */
	private WAPanel hidePanel;
	/**
	 * Taken from the top-level ancestor on first load and used to switch the wizard's
	 * finish/export state.
	 */
	private CubeDesigner designer;

	static {
		bundle = new WAdminResource(CubeMeasuresSelectPanel.class);
	}

    /**
     * Only builds the widgets; model data is read later in doDataExchange, which also needs
     * getTopLevelAncestor, and that returns a window only after the panel has been added to one.
     */
    public CubeMeasuresSelectPanel(OLAPCube cube) {
		olapCube = cube;
		layoutWidgets();
	}
	
	/**
	 * Does work only when loading (saveToModel false); saving is a no-op and the method returns
	 * true in every case, while an OLAPException is reported through ExceptionHandler instead of
	 * being thrown.
	 */
	public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
		if (!saveToModel) {
			try {
				// One-time setup: the measure set, designer and maps exist only after this block,
				// and the mouse listener is added here so repeated loads do not stack duplicate
				// listeners.
				if (!initialized) {
					initialized = true;
					measureSet = olapCube.getMeasureSet();
					designer = (CubeDesigner) this.getTopLevelAncestor();
					treeSelector.addMouseListener(new CubeMeasuresSelectPanel.TreeMouseListener());
					selectedNodes = new HashMap();
					existingMeasures = new HashMap();
                    measureStat = new HashMap();
			
                    expandNodes = new ArrayList();
					populateTable();
				}
				WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
			
				// When the wizard holds a value under this key the table is filled again from the
				// measure set, and the key is removed so the refill happens once per flag; on the
				// very first load this means populateTable runs twice.
				String tabledChanged = (String) parent.getWizardData("TABLECHANGEDMEASURES");
				if (tabledChanged != null) {
					if (initialized) {
						populateTable();
					}
					parent.removeWizardData("TABLECHANGEDMEASURES");
				}
				// The three maps are cleared and rebuilt from the current measure set on every
				// load, so the tree's disabled state always matches the model and not earlier
				// clicks.
				existingMeasures.clear();
				measureStat.clear();
				selectedNodes.clear();
				OLAPList measures = measureSet.getMeasures();
				int size = measures.size();
				for (int i = 0; i < size; i++) {
					OLAPMeasure measure = (OLAPMeasure)measures.get(i);
					// Distinct-count measures are keyed only by hierarchy and level and never
					// enter existingMeasures, which holds column-based statistics only.
					boolean nunique = measure.isNunique();
					if (nunique) {
                        OLAPLevel level = measure.getLevel();
                        OLAPHierarchy hier = measure.getHierarchy();
						measureStat.put(hier.getName() + level.getName(), measure);
					} else {
						OLAPColumn column = measure.getInputColumn();
						List statList;
						// Groups statistics by input column so the column loop below can tell
						// which statistic children to grey out.
						if (!(existingMeasures.containsKey(column))) {
							statList = new ArrayList();
							existingMeasures.put(column, statList);
						} else {
							statList = (List)existingMeasures.get(column);
						}
						Statistic stat = measure.getStatistic();
						statList.add(stat);
						String name = column.getSASColumnName() + stat.getName();
						measureStat.put(name, measure);
					}
				}
				
				// The tree is rebuilt from scratch under the hidden root, with two header nodes
				// whose user objects are Strings; the renderer shows them bold and the selection
				// listener never counts them as addable.
				DisabledNode root = (DisabledNode)treeModel.getRoot();
                // clean the root for the populate data.
				root.removeAllChildren();
				
                DisabledNode numericColumnsRootNode = new DisabledNode(bundle.getString("CubeDesigner.MeasuresSelect.NumericAvailableNode.header.title"), true);
				treeModel.insertNodeInto(numericColumnsRootNode, root, root.getChildCount());
				
                DisabledNode distinctCountRootNode = new DisabledNode(bundle.getString("CubeDesigner.MeasuresSelelct.LevelAvailableNode.header.title"), true);
				treeModel.insertNodeInto(distinctCountRootNode, root, root.getChildCount());
				
				TableSet tableSet = olapCube.getTableSet();
				LoadTable loadtable = tableSet.getLoadTable();
				OLAPList numerics = loadtable.getAvailableNumericColumns();
				
				// Each numeric column gets a child for every statistic in
				// Statistic.getStatistics(); the column is greyed when the number of statistics
				// already used on it equals the total, e.g. 5 of 5.
				for (int i = 0; i < numerics.size(); i++) {
					OLAPColumn columnObject = (OLAPColumn) numerics.get(i);
					DisabledNode column = new DisabledNode(columnObject, false);
					column.setAllowsChildren(true);
					treeModel.insertNodeInto(column, numericColumnsRootNode, numericColumnsRootNode.getChildCount());
					List listOfStats = (List)existingMeasures.get(columnObject);
					Object[] allStatistics = Statistic.getStatistics().toArray();
					if (listOfStats != null && listOfStats.size() == allStatistics.length) {
						column.setEnabled(false);
					}
					int kSize = allStatistics.length;
					for (int j = 0; j < kSize; j++) {
						Statistic statistic = (Statistic)allStatistics[j];
						StatisticItem statisticItem = new StatisticItem(statistic);
						DisabledNode statisticNode = new DisabledNode(statisticItem);
						// A statistic already in use is greyed and recorded in selectedNodes under
						// its measure, found with the same column-name-plus-statistic-name key
						// built above.
						if (listOfStats != null && listOfStats.contains(statistic)) {
							statisticNode.setEnabled(false);
							String name = columnObject.getSASColumnName() + statistic.getName();
							selectedNodes.put(measureStat.get(name), statisticNode);
						}
						treeModel.insertNodeInto(statisticNode, column, column.getChildCount());
						statisticNode.setAllowsChildren(false);
					}
				}
                
                // Runs after the numeric section and relies on measureStat and selectedNodes being
                // filled above.
                populateDistinctCountNode(distinctCountRootNode);
                
				// Fires a structure change for the whole tree so the JTree drops cached rows
				// before the expansions below.
				treeModel.reload();
                
				// The distinct-count branch is opened down to its levels, while the numeric branch
				// is opened one level only, so column nodes appear collapsed.
				TreeNode[] expandDistinctCountNode = treeModel.getPathToRoot(distinctCountRootNode);
				
				// Fully expand the distinct count node.
				expandAll(treeSelector, new TreePath(expandDistinctCountNode));
				
				Object[] expandMeasureNode = treeModel.getPathToRoot(numericColumnsRootNode);
				
				treeSelector.expandPath(new TreePath(expandMeasureNode));
				
            } catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}
		return true;
	}
	
	/**
	 * Commits any open cell edit, then refuses to leave the page when the table model reported an
	 * error, when the measure set is empty, when every measure is distinct-count, or when the
	 * measure set reports a ROLAP mismatch; each failure is shown to the user and false is
	 * returned.
	 */
	public boolean validateData() {
		// stop the cell editing
		CellEditor cellEditor = detailsTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		
		// first, check if there is any error
		boolean tableError = tableModel.isInError();
		// The error flag is cleared before returning so the next validation attempt starts fresh
		// after the user corrects the table.
		tableModel.resetError();
		if (tableError)
			return !tableError;
		
		boolean returned = true;
		try {
			OLAPList listOfMeasures = measureSet.getMeasures();
			if (listOfMeasures.isEmpty()) {
				throw new OLAPException(bundle.getString("CubeDesigner.MeasuresDetails.NoMeasures.txt"), OLAPException.ERROR);
			}
			

			// Check if any non-nunique measures are specified, if not display info
			boolean foundNonNunique = false;
			// Stops at the first measure that is not distinct-count; only such a measure lets
			// validation continue.
			for (int i = 0, size = listOfMeasures.size(); (i < size && !foundNonNunique); i++) {
				OLAPMeasure meas = (OLAPMeasure)listOfMeasures.get(i);
				if (!meas.isNunique())
					foundNonNunique = true;
				}
			if (!foundNonNunique) {
				MessageUtil.displayMessage(bundle.getString("CubeDesigner.MeasuresSelect.Nunique.Error.nonNunique.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// A non-empty buffer means the measure set is out of sync; its text becomes the
			// message of the exception shown below.
			StringBuffer isRolapOutOfSynch = measureSet.isRolapOutOfSynch();
			if (isRolapOutOfSynch.length() > 0) { // there's error
				throw new OLAPException(isRolapOutOfSynch.toString(), OLAPException.ERROR);
			}
		} catch (OLAPException error) {
			returned = false;
			ExceptionHandler.handleException(error);
		}
		return returned;
	}

    /**
     * Walks the subtree depth first and expands each path after all of its descendants, so the
     * whole branch under the given path ends up open; for a leaf the loop does nothing and only
     * expandPath runs.
     */
    void expandAll(JTree tree, TreePath parent) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e=node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path);
            }
        }

        // Expansion or collapse must be done bottom-up
        tree.expandPath(parent);
    }
	
	/**
	 * Builds every widget and wires its listeners; the tree, its label and the right arrow sit in
	 * hidePanel at the left, the combo box and the table to the right, and the delete button in
	 * column 4 beside the table.
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
				
		//Button border handler that changes the border if user moves cursor over the buttons.
		ButtonBorderRollOverHandler handler = new ButtonBorderRollOverHandler();
		hidePanel = new WAPanel();
		hidePanel.setLayout(new GridBagLayout());
		JLabel defaultLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(defaultLabel, bundle.getString("CubeDesigner.MeasuresSelect.Default.control.label"));
		defaultMeasureBox = new WAComboBox(true);
		defaultLabel.setLabelFor(defaultMeasureBox);
		defaultMeasureBox.addActionListener(new CubeMeasuresSelectPanel.DefaultBoxActionListener());
		// The prototype string fixes the box width from its 21 characters instead of from the
		// measure names loaded later.
		defaultMeasureBox.setPrototypeDisplayValue("012345678901234567890"); //$NON-NLS-1$
		
		treeSelector = new JTree();
		// The root is a bare DisabledNode that stays hidden; root handles are shown so the two
		// header nodes below it can be opened and closed.
		treeModel = new DefaultTreeModel(new DisabledNode());
		treeSelector.setModel(treeModel);
		treeSelector.setCellRenderer(new CubeMeasuresSelectPanel.DisableEnableRenderer());
		treeSelector.setRootVisible(false);
		treeSelector.setShowsRootHandles(true);
		treeSelector.addTreeSelectionListener(new CubeMeasuresSelectPanel.AvailableTreeSelectionListener());
		JScrollPane treeScroll = new JScrollPane(treeSelector);
		treeScroll.setPreferredSize(new Dimension(150, 200));
		
		rightArrow = new JButton(Resources.getImageIcon("ArrowRightAdd.gif", 16));
		rightArrow.setToolTipText(bundle.getString("CubeDesigner.MeasuresSelect.Copy.tooltip.txt"));
		rightArrow.setPreferredSize(new Dimension(25, 25));
		// Starts disabled; AvailableTreeSelectionListener enables it once an addable node is
		// selected.
		rightArrow.setEnabled(false);
		rightArrow.addActionListener(new CubeMeasuresSelectPanel.RightArrowListener());
		handler.addButton(rightArrow);
		
		JLabel tableLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(tableLabel, bundle.getString("CubeDesigner.MeasuresSelect.Table.control.label"));
		// The table model receives this panel as well as the cube.
		tableModel = new CubeMeasuresSelectModel(olapCube, this);
		detailsTable = new WsTable(tableModel);
		tableLabel.setLabelFor(detailsTable);
		// Rows stay sorted after edits, so view row indexes can differ from model indexes; the
		// delete listener converts between them.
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
		detailsTable.setPreferredScrollableViewportSize(new Dimension(200, 200));
		detailsTable.setMaximumSize(detailsTable.getPreferredScrollableViewportSize());
		// Any change in the table model triggers tableChanged, which repaints the combo box, whose
		// items are measures from the same measure set.
		detailsTable.getModel().addTableModelListener(this);
		detailsTable.getSelectionModel().addListSelectionListener(new CubeMeasuresSelectPanel.RowSelectionListener());
		detailsTable.getRowHeader().setWidth(30);
		JScrollPane tableScroll = new JScrollPane(detailsTable);
		
		// This button stays hidden until the collapse button hides the selector, and clicking it
		// shows the selector again.
		expandArrow = new JButton(bundle.getImageIcon("Common.ExpandRightArrows.image"));
		expandArrow.setToolTipText(bundle.getString("CubeDesigner.MeasuresSelect.Collapse.tooltip.txt"));
		expandArrow.setEnabled(true);
		expandArrow.setPreferredSize(new Dimension(25, 25));
		expandArrow.addActionListener(new CubeMeasuresSelectPanel.ExpandButtonListener());
		handler.addButton(expandArrow);
		
		deleteButton = new JButton(Resources.getImageIcon("Delete.gif", 16));
		deleteButton.setToolTipText(bundle.getString("CubeDesigner.MeasuresSelect.Remove.tooltip.txt"));
		deleteButton.setEnabled(false);
		deleteButton.setPreferredSize(new Dimension(25, 25));
		deleteButton.addActionListener(new CubeMeasuresSelectPanel.DeleteButtonListener());
		handler.addButton(deleteButton);
		
		collapseArrow = new JButton(bundle.getImageIcon("Common.CollapseLeftArrows.image"));
		collapseArrow.setToolTipText(bundle.getString("CubeDesigner.MeasuresSelect.Expand.tooltip.txt"));
		collapseArrow.setEnabled(true);
		collapseArrow.setPreferredSize(new Dimension(25, 25));		
		collapseArrow.addActionListener(new CubeMeasuresSelectPanel.CollapseButtonListener());
		handler.addButton(collapseArrow);
		
		JLabel treeLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(treeLabel, bundle.getString("CubeDesigner.DualListbox.leftlistbox.txt"));
		treeLabel.setLabelFor(treeSelector);
		
		hidePanel.add(treeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		hidePanel.add(treeScroll, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 6), 0, 0));
		hidePanel.add(rightArrow, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(hidePanel, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(collapseArrow, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(expandArrow, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The panel starts expanded, so only the collapse button is visible.
		expandArrow.setVisible(false);
		add(defaultLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(defaultMeasureBox, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(tableLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		add(tableScroll, new GridBagConstraints(2, 3, 2, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The delete button gets a top inset of one table row height, placing it one row below the
		// top of its grid cell.
		int height = detailsTable.getRowHeight();
		add(deleteButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(height, 0, 0, 0), 0, 0));
	}

    /**
     * Adds one node per dimension, sorted in natural order from a copy so the cube's own list
     * keeps its order, each with hierarchy nodes and level leaves; a level is greyed when
     * measureStat has its hierarchy-plus-level key, a hierarchy when all its levels are greyed,
     * and a dimension when all its hierarchies are. Edge case: a hierarchy with no levels has 0 ==
     * 0, so it is greyed, counts as used and gets a "not specified" child; a dimension with no
     * hierarchies is greyed the same way.
     */
    private void populateDistinctCountNode(DefaultMutableTreeNode levels) throws OLAPException {
		List dimensions = olapCube.getDimensionSet().getAllCubeDimensions();
		List newList = new ArrayList();
		newList.addAll(dimensions);
		Collections.sort(newList);
		int foundLevels = 0;
		int foundHiers = 0;
		for (int j = 0; j < newList.size(); j++) {
			OLAPDimension dimension = (OLAPDimension)newList.get(j);
			// Create dimension nodes and hierarchies
			DisabledNode dimensionNode = new DisabledNode(dimension, true);
			treeModel.insertNodeInto(dimensionNode, levels, levels.getChildCount());
			OLAPList hierarchies = dimension.getHierarchies();
			int hierarchySize = hierarchies.size();
			foundHiers = 0;
			for (int m = 0; m < hierarchySize; m++) {
				OLAPHierarchy hierarchy = (OLAPHierarchy)hierarchies.get(m);
				DisabledNode hierarchyNode = new DisabledNode(hierarchy, true);
				treeModel.insertNodeInto(hierarchyNode, dimensionNode, dimensionNode.getChildCount());
				
				// Reset for each hierarchy, just as foundHiers is reset for each dimension, so
				// counts never leak between siblings.
				foundLevels = 0;
				// Now create level leaf nodes under hierarchy
				OLAPList hierLevels = hierarchy.getLevels();
				int size = hierLevels.size();
				for (int p = 0; p < size; p++) {
					OLAPLevel level = (OLAPLevel)hierLevels.get(p);
					String name = hierarchy.getName() + level.getName();
					DisabledNode levelNode = new DisabledNode(level, false);
					if (measureStat.containsKey(name)) {
						selectedNodes.put(measureStat.get(name), levelNode);
						levelNode.setEnabled(false);
						foundLevels++;
					}
					treeModel.insertNodeInto(levelNode, hierarchyNode, hierarchyNode.getChildCount());
				}
				if (foundLevels == size) {
					hierarchyNode.setEnabled(false);
					foundHiers++;
				}
				// If no levels in hierarchy display the "<Not Specified>" node
				if (hierLevels.size() <= 0) {
					DisabledNode notSpecified = new DisabledNode(bundle.getString("Common.NotSpecified.txt"));
					treeModel.insertNodeInto(notSpecified, hierarchyNode, hierarchyNode.getChildCount());
				}
			}
			if (foundHiers == hierarchySize) {
				dimensionNode.setEnabled(false);
			}
		}
        
    }
    
	/**
	 * Refills the combo box and the table from the measure set and selects the first measure in
	 * the box; for an empty set the box is left empty and the table receives an empty list.
	 */
	private void populateTable() throws OLAPException {
		OLAPList measures = measureSet.getMeasures();
		defaultMeasureBox.removeAllItems();
		if (!measures.isEmpty()) {
			defaultMeasureBox.addItems(measures);
			Object def = measures.get(0);
			defaultMeasureBox.setSelectedItem(def);
		}
		// The stored sort state is cleared before the new rows are loaded, then the rows are
		// sorted on column 1.
		detailsTable.clearSortMemory();
		tableModel.setLists(measures);
		tableModel.moveDataToModel();
		detailsTable.sort(1);
	}
	
	/**
	 * A double-click on any tree row acts as a click on the right arrow; doClick has no effect
	 * while that button is disabled, so greyed nodes add nothing.
	 */
	private class TreeMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
            // getRowForLocation returns -1 when the press falls outside every row.
            int selRow = treeSelector.getRowForLocation(e.getX(), e.getY());
            treeSelector.getPathForLocation(e.getX(), e.getY());
            if(selRow != -1) {
                if(e.getClickCount() == 2) {
                    rightArrow.doClick();
                }
            }
		}
	}

	public void tableChanged(TableModelEvent tableModelEvent) {
		defaultMeasureBox.repaint();
	}
	
	/**
	 * Tree user object for one statistic; it shows the statistic's label, falling back to its name
	 * when the label is empty, and compares case-insensitively on that shown text.
	 */
	private class StatisticItem implements Comparable {
		protected Statistic statistic;
		public StatisticItem(Statistic inputStatistic) {
			super();
			statistic = inputStatistic;
		}

		public String toString() {
			String label = statistic.getLabel();
			if (label.equals("")) { //$NON-NLS-1$
				label = statistic.getName();
			}
			return label;
		}
		
		public Statistic getStatistic() {
			return statistic;
		}
		
        public int compareTo(Object obj) {
            return this.toString().compareToIgnoreCase(obj.toString());
        }

    }
	/**
	 * Tree node with an enabled flag read by the renderer and the listeners; the flag does not
	 * notify the tree model, so callers reload the model themselves after changing it.
	 */
	class DisabledNode extends DefaultMutableTreeNode {
		protected boolean enabled;
        private static final long serialVersionUID = 1L;
		
		public DisabledNode() {
			this(null, true, true);
		}

		public DisabledNode(Object userObject) {
			this(userObject, true, true);
		}

		public DisabledNode(Object userObject, boolean allowsChildren) {
			this(userObject, allowsChildren, true);
		}

		public DisabledNode(Object userObject, boolean allowsChildren, boolean enabled) {
			super(userObject, allowsChildren);
			this.enabled = enabled;
		}
		public int getChildCount() {
			return super.getChildCount();
		}
		
		/**
		 * A node counts as a leaf only when it has no children, whatever allowsChildren says.
		 */
		public boolean isLeaf() {
			return (super.getChildCount() == 0);
		}
		
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			
		}

		public boolean isEnabled() {
			return enabled;
		}
	}
		
	/**
	 * When the box has items, commits any open cell edit and makes the selected measure the set's
	 * default if it differs from the current one; a String item is not a measure and leaves the
	 * default unchanged, and an empty box is disabled.
	 */
	private class DefaultBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (defaultMeasureBox.hasItems()) {
				CellEditor cellEditor = detailsTable.getCellEditor();
				if (cellEditor != null) {
					// Just stop the cell editing not cancel it.  This ensures the focus listener
					// will get the new focus.
					cellEditor.stopCellEditing();
				}
				defaultMeasureBox.setEnabled(true);
				try {
					Object selectedObj = defaultMeasureBox.getSelectedItem();
					if (selectedObj instanceof OLAPMeasure) {
						OLAPMeasure newDefault = (OLAPMeasure)defaultMeasureBox.getSelectedItem();
					
						OLAPMeasure defaultMeasure = measureSet.getDefaultMeasure();
					
						if (newDefault != null && !(newDefault.equals(defaultMeasure))) {
							measureSet.setDefaultMeasure(newDefault);
						}
					}
				} catch (OLAPException error) {
					ExceptionHandler.handleException(error);
				}
			} else {
				defaultMeasureBox.setEnabled(false);
			}
		}
	}
	/**
	 * Draws header nodes bold and gives columns, dimensions, hierarchies and levels their icons,
	 * greying any node whose DisabledNode flag is off; statistic nodes are drawn without an icon.
	 */
	private class DisableEnableRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;
        protected Icon enabledColumnIcon;
        protected Icon enabledDimIcon;
        protected Icon enabledHierIcon;
        protected Icon enabledLevelIcon;

		
		public DisableEnableRenderer() {
            enabledColumnIcon = bundle.getImageIcon("Common.NumericType.image");
            enabledDimIcon = Resources.getImageIcon("OLAPDimension.gif", 16);
            enabledHierIcon = Resources.getImageIcon("OLAPHierarchy.gif", 16);
            enabledLevelIcon = Resources.getImageIcon("OLAPLevel.gif", 16);
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Every node this panel creates is a DisabledNode, so the cast holds for all rows.
			DisabledNode node = (DisabledNode)value;
			int level = node.getLevel();
			Object userObject = node.getUserObject();
			// The renderer is reused for every row, so the font must be reset to plain for rows
			// that are not headers at depth 1.
			if (userObject instanceof String && level == 1) {
				setFont((getFont()).deriveFont(Font.BOLD));
			} else {
				setFont((getFont()).deriveFont(Font.PLAIN));				
			}
			if (userObject instanceof OLAPColumn) {
				boolean isEnabled = node.isEnabled(); 
				setIcon(enabledColumnIcon);
				
				if (isEnabled) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
				
			} else if (userObject instanceof CubeMeasuresSelectPanel.StatisticItem) {
				setIcon(null);
				setEnabled(node.isEnabled());
            } else if (userObject instanceof OLAPDimension) {
                        boolean isEnabled = node.isEnabled(); 
                        setIcon(enabledDimIcon);
                        if (isEnabled) {
                            setEnabled(true);
                        } else {
                            setEnabled(false);
                        }
            } else if (userObject instanceof OLAPHierarchy) {
                        boolean isEnabled = node.isEnabled(); 
                        setIcon(enabledHierIcon);
                        if (isEnabled) {
                            setEnabled(true);
                        } else {
                            setEnabled(false);
                        }
            } else if (userObject instanceof OLAPLevel) {
                        boolean isEnabled = node.isEnabled(); 
                        setIcon(enabledLevelIcon);
                        if (isEnabled) {
                            setEnabled(true);
                        } else {
                            setEnabled(false);
                        }
            }
			return this;
		}
	}

	/**
	 * Enables the right arrow when at least one selected node is enabled and holds a non-String
	 * user object; header and "not specified" nodes hold Strings and never count, and a selection
	 * of only greyed nodes leaves it disabled.
	 */
	private class AvailableTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			TreePath[] paths = treeSelector.getSelectionPaths();
			boolean foundObject = false;
			if (paths != null) {
				for (int i = 0; (i < paths.length && !foundObject); i++) {
					DisabledNode node = (DisabledNode)paths[i].getLastPathComponent();
					if (node != null) {
						Object currentObject = node.getUserObject();
						foundObject = (!(currentObject instanceof String) && node.isEnabled());
					}
				}
			}			
			rightArrow.setEnabled(foundObject);
		}
	}

	/**
	 * Enables delete while any table row is selected, ignoring intermediate events during a drag.
	 */
	private class RowSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
				deleteButton.setEnabled(!selectionModel.isSelectionEmpty());
			}
		}
	}
	
	/**
	 * Hides the whole selector and swaps the visible arrow so the table can use the freed space.
	 */
	private class CollapseButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			hidePanel.setVisible(false);
			collapseArrow.setVisible(false);
			expandArrow.setVisible(true);
		}
	}

	private class ExpandButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			expandArrow.setVisible(false);
			collapseArrow.setVisible(true);
			hidePanel.setVisible(true);
		}
	}

	/**
	 * Adds measures in four passes: statistic and column nodes create measures at once; dimension,
	 * hierarchy and level nodes only collect levels per hierarchy; the collected levels then
	 * become distinct-count measures; finally fully used hierarchies and dimensions are greyed and
	 * the combo box, table, finish state and tree are updated.
	 */
	private class RightArrowListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				List newMeasures = new ArrayList();
				Map nodeMap = new HashMap();
				// Every selected node is recorded for the final reload, even one that ends up
				// skipped.
				expandNodes.clear();
				

                //Get paths of selection.
				TreePath[] paths = treeSelector.getSelectionPaths();
				if (paths !=  null) {
				    // Holds, per hierarchy, its levels in first-seen order without duplicates, so
				    // selecting a dimension and one of its levels creates only one measure for
				    // that level.
				    Map levelsMap = new HashMap();
					for (int pathNum = 0; pathNum < paths.length; pathNum++) {

						TreePath path = paths[pathNum];

						// Get the last child in the path.
						DisabledNode selectedNode = (DisabledNode)(path.getLastPathComponent());
						if (selectedNode != null) {
							Object currentObject = selectedNode.getUserObject();
                            CubeMeasuresSelectPanel.this.expandNodes.add(selectedNode);
							// Statistic node
							if (currentObject instanceof CubeMeasuresSelectPanel.StatisticItem) {						
								// A statistic node that already backs a measure is skipped.
								if (selectedNodes.containsValue(selectedNode)) {
									continue;
								}
								CubeMeasuresSelectPanel.StatisticItem statItem = (CubeMeasuresSelectPanel.StatisticItem)currentObject;
						
								Statistic stat = statItem.getStatistic();
						
								DisabledNode columnNode = (DisabledNode)(selectedNode.getParent());
						
								OLAPColumn column = (OLAPColumn)columnNode.getUserObject();
						
								OLAPMeasure measure = measureSet.createOLAPMeasure(column);
						
								// The measure is created before its statistic is set; when the set
								// rejects the statistic the new measure is deleted again, the
								// error is shown and processing moves to the next selected path.
								try {
									measure.setStatistic(stat);
								} catch (OLAPException exc) {
									// bad combination -- ignore, display popup
									measure.delete();
									ExceptionHandler.handleException(exc);
                                    continue;
								}

								selectedNode.setEnabled(false);
								newMeasures.add(measure);
								selectedNodes.put(measure, selectedNode);
						
								// After this statistic is greyed, the column is greyed too when
								// every sibling is greyed, e.g. 4 used before plus this one out of
								// 5.
								int numberOfNodes = columnNode.getChildCount();
								int howManyNodesAreUsed = 0;
						
                                for (int t = 0; t < numberOfNodes; t++) {
									DisabledNode nextNode = (DisabledNode)(columnNode.getChildAt(t));
									if (!nextNode.isEnabled()) {
										howManyNodesAreUsed++;
									}
								}
                                if (howManyNodesAreUsed == numberOfNodes) {
									columnNode.setEnabled(false);
								}
								
							} else if (currentObject instanceof OLAPColumn)  {
								OLAPColumn column = (OLAPColumn)currentObject;
								int numberOfStats = selectedNode.getChildCount();
								// The column is greyed before its children are processed; a child
								// whose statistic is rejected stays enabled.
								selectedNode.setEnabled(false);
								// Children are visited from last to first, so new measures are
								// listed in reverse statistic order.
								for (int i = numberOfStats - 1; i > -1; i--) {
									DisabledNode nextStat = (DisabledNode)selectedNode.getChildAt(i);
									if (!(selectedNodes.containsValue(nextStat))) {
										StatisticItem statObject = (StatisticItem)nextStat.getUserObject();
										Statistic stat = statObject.getStatistic();
										OLAPMeasure measure = measureSet.createOLAPMeasure(column);
										try {
											measure.setStatistic(stat);
										} catch (OLAPException exc) {
											// bad combination -- ignore, display popup
											measure.delete();
											ExceptionHandler.handleException(exc);
                                            continue;
										}

										nextStat.setEnabled(false);
										newMeasures.add(measure);
										selectedNodes.put(measure, nextStat);
									}
								}
                            } else if (currentObject instanceof OLAPDimension)  {
                                        // Collects every level of every hierarchy under the
                                        // dimension; children that are not levels, such as the
                                        // "not specified" node, are skipped.
                                        int numHiers = selectedNode.getChildCount();
                                        // For each hier, collect its levels
                                        for (int hierNum = 0; hierNum < numHiers; hierNum++) {
                                            DisabledNode hierNode = (DisabledNode)selectedNode.getChildAt(hierNum);
                                            OLAPHierarchy hier = (OLAPHierarchy)hierNode.getUserObject();
                                            HashMap hierNodeMap;
                                            // nodeMap maps each hierarchy to its level-to-node
                                            // map, so the creation pass can find the node to grey
                                            // for each collected level.
                                            if (!(nodeMap.containsKey(hier))) {
                                                hierNodeMap = new HashMap();
                                                nodeMap.put(hier, hierNodeMap);
                                            } else {
                                                hierNodeMap = (HashMap)nodeMap.get(hier);
                                            }
                                            if (!(levelsMap.containsKey(hier))) {
                                            	levelsMap.put(hier, new ArrayList());
                                            }
                                            List levels = (List)levelsMap.get(hier);
                                            int numLevels = hierNode.getChildCount();
                                            for (int levelNum = 0; levelNum < numLevels; levelNum++) {
                                                DisabledNode levelNode = (DisabledNode)hierNode.getChildAt(levelNum);
                                                if (!(levelNode.getUserObject() instanceof OLAPLevel)) {
                                                    continue;
                                                }
                                                OLAPLevel level = (OLAPLevel)levelNode.getUserObject();
                                                hierNodeMap.put(level, levelNode);
                                                if (!(levels.contains(level))) {
                                                    levels.add(level);
                                                }
                                            }
                                        }
                            } else if (currentObject instanceof OLAPHierarchy)  {
                                        OLAPHierarchy hier = (OLAPHierarchy)currentObject;
                                        HashMap hierNodeMap;
                                        if (!(nodeMap.containsKey(hier))) {
                                            hierNodeMap = new HashMap();
                                            nodeMap.put(hier, hierNodeMap);
                                        } else {
                                            hierNodeMap = (HashMap)nodeMap.get(hier);
                                        }
                                        if (!(levelsMap.containsKey(hier))) {
                                        	levelsMap.put(hier, new ArrayList());
                                        }
                                        List levels = (List)levelsMap.get(hier);
                                        int numLevels = selectedNode.getChildCount();
                                        // For each level
                                        for (int levelNum = 0; levelNum < numLevels; levelNum++) {
                                            DisabledNode levelNode = (DisabledNode)selectedNode.getChildAt(levelNum);
                                            OLAPLevel level = (OLAPLevel)levelNode.getUserObject();
                                            hierNodeMap.put(level, levelNode);
                                            if (!(levels.contains(level))) {
                                                levels.add(level);
                                            }
                                        }
                            } else if (currentObject instanceof OLAPLevel) {
                                        // A level node's parent is always its hierarchy node, as
                                        // built in populateDistinctCountNode.
                                        OLAPLevel level = (OLAPLevel)currentObject;
                                        DisabledNode hierNode = (DisabledNode)selectedNode.getParent();
                                        OLAPHierarchy hier = (OLAPHierarchy)hierNode.getUserObject();
                                        HashMap hierNodeMap;
                                        if (!(nodeMap.containsKey(hier))) {
                                            hierNodeMap = new HashMap();
                                            nodeMap.put(hier, hierNodeMap);
                                        } else {
                                            hierNodeMap = (HashMap)nodeMap.get(hier);
                                        }
                                        hierNodeMap.put(level, selectedNode);
                                        if (!(levelsMap.containsKey(hier))) {
                                        	levelsMap.put(hier, new ArrayList());
                                        }
                                        List levels = (List)levelsMap.get(hier);
                                        if (!(levels.contains(level))) {
                                            levels.add(level);
                                        }
							}
						}
					}
					// Creates one distinct-count measure per collected level that does not already
					// back a measure, named level + "_NUNIQUE_" + hierarchy and cut to its first
					// 32 characters; e.g. a 12-character level and a 15-character hierarchy give
					// 36 characters, so the last 4 are dropped.
					Iterator iterator = levelsMap.keySet().iterator();
					while (iterator.hasNext()) {
						OLAPHierarchy hier = (OLAPHierarchy)iterator.next();
						List levels = (List)levelsMap.get(hier);
						for (int levelNum = 0; levelNum < levels.size(); levelNum++) {
							OLAPLevel level = (OLAPLevel)levels.get(levelNum);
							HashMap hierMap = (HashMap)nodeMap.get(hier);
							DisabledNode levelNode = (DisabledNode)hierMap.get(level);
							if (!(selectedNodes.containsValue(levelNode))) {
								OLAPMeasure measure = measureSet.createOLAPMeasure(level, hier);
								String measureName = level.getName() + "_NUNIQUE_" + hier.getName();
								if (measureName.length() > 32) {
									measureName = measureName.substring(0,32);
								}
								measure.setName(measureName);
								// The description comes from the new measure's statistic, built
								// from the level and hierarchy names.
								String caption = measure.getStatistic().getDefaultMeasureCaption(level.getName(), hier.getName());
								measure.setDesc(caption);
								newMeasures.add(measure);
								selectedNodes.put(measure, levelNode);
								levelNode.setEnabled(false);
							}
						}
					}
					// For each hierarchy touched, finds its node through the first collected
					// level's parent; when no level under it is enabled any more the hierarchy is
					// greyed, and then the dimension too when none of its hierarchies is enabled.
					iterator = levelsMap.keySet().iterator();
					while (iterator.hasNext()) {
						OLAPHierarchy hier = (OLAPHierarchy)iterator.next();
						List levels = (List)levelsMap.get(hier);
						if (!levels.isEmpty()) {
							OLAPLevel level = (OLAPLevel)levels.get(0);
							HashMap hierMap = (HashMap)nodeMap.get(hier);
							DisabledNode levelNode = (DisabledNode)hierMap.get(level);
							DisabledNode hierarchyNode = (DisabledNode)levelNode.getParent();
							if (hierarchyNode.isEnabled()) {
								int countOfChildren = hierarchyNode.getChildCount();
								boolean found = false;
								for (int i1 = 0; (i1 < countOfChildren && !found); i1++) {
									DisabledNode nextLevel = (DisabledNode)hierarchyNode.getChildAt(i1); 
									if (nextLevel.isEnabled()) {
										found = true;
									}
								}
								if (!found) {
									hierarchyNode.setEnabled(false);
									DisabledNode dimensionNode = (DisabledNode)hierarchyNode.getParent();
									if (dimensionNode.isEnabled()) {
										boolean foundHier = false;
										int howManyHierarchies = dimensionNode.getChildCount();
										for (int i1 = 0; (i1 < howManyHierarchies && !foundHier); i1++) {
											DisabledNode nextNode = (DisabledNode)dimensionNode.getChildAt(i1);
											if (nextNode.isEnabled()) {
												foundHier = true;
											}
										}
										if (!foundHier) {
											dimensionNode.setEnabled(false);
										}
									}
								}
							}
							
						}
					}
					//Check if any new measures were created.
					if (newMeasures.size() > 0) {
						// When the box holds a single String item it is cleared before the new
						// measures are added, and the first item is selected if nothing is
						// selected afterwards.
						int count = defaultMeasureBox.getItemCount();
						Object item = defaultMeasureBox.getSelectedItem();
						if (count == 1 && (item instanceof String)) {
							defaultMeasureBox.removeAllItems();
						}
						defaultMeasureBox.addItems(newMeasures);
						if (defaultMeasureBox.getSelectedIndex() < 0) 
							defaultMeasureBox.setSelectedIndex(0);
						// add the new measure to the table.
						int start = tableModel.getRowCount();
						tableModel.addMeasures(newMeasures);
						// check to see if we should finish tab become available.
						if ((measureSet.getMeasures()).size() < 1)
							designer.setFinishExportEnabled(false);
						else if (olapCube.getType().equals("HOLAP")) {
							if (olapCube.isNewObject())
								designer.setFinishExportEnabled(false);
							else {
								boolean isMapOk = ((CubeDesigner.MapMeasuresAction)designer.mapMeasuresAction).cubeIsOk();
								boolean isStoredOk = ((CubeDesigner.StoredAggrAction)designer.storedAggrAction).cubeIsOk();
								if (isMapOk && isStoredOk) {
									designer.setFinishExportEnabled(true);
								} else {
									designer.setFinishExportEnabled(false);
								}
							}
						}
						else
							designer.setFinishExportEnabled(true);
						detailsTable.clearSelection();
						detailsTable.selectRows(start, start + newMeasures.size() - 1);
						detailsTable.requestFocusInWindow();
					}
					// update the tree.
					int size = expandNodes.size();
					for (int i = 0; i < size; i++) {
						DisabledNode node = (DisabledNode)expandNodes.get(i);
						treeModel.reload(node);
						treeSelector.expandPath(new TreePath(node.getPath()));
					}                
					
				}
				// Clearing the selection fires the selection listener, which disables the right
				// arrow until the user selects again.
				treeSelector.getSelectionModel().clearSelection();
			} catch (OLAPException exc) {
				ExceptionHandler.handleException(exc);
			}
		}
	}

	/**
	 * Deletes the selected measures after a confirmation, also deleting derived measures that can
	 * no longer be computed when the cube has stored aggregations, and re-enables the tree nodes
	 * of every deleted measure.
	 */
	private class DeleteButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				// Rows are read in view order and converted to model rows, since the table is kept
				// sorted.
				int[] deletedRows = detailsTable.getSelectedRowsFromSelectedCells();
				expandNodes.clear();
	            int choice = 0;		
				
				CellEditor cellEditor = detailsTable.getCellEditor();
				if (cellEditor != null) {
					// The edit is cancelled rather than committed, because the edited row may be
					// about to disappear.
					cellEditor.cancelCellEditing();
				}					
				OLAPMeasure nextMeasure = null;
				List measuresList = new ArrayList();
				for (int i = deletedRows.length - 1; i >= 0; i--) {
					int rowNum = detailsTable.convertRowIndexToModel(deletedRows[i]);
					nextMeasure = tableModel.getMeasureForRow(rowNum);
					measuresList.add(nextMeasure);
				}
				// with stored aggregations, find derived measures that depend on the deleted ones
				AggregationSet aggregationSet = measureSet.getOwningCube().getAggregationSet();
				Boolean hasStoredAggregations = aggregationSet.hasStoredAggregations();
				List removedDerived = new ArrayList();
				// A null result from hasStoredAggregations is treated as false, so no derived
				// measures are looked for.
				if ((hasStoredAggregations != null) && hasStoredAggregations.booleanValue()) {
					removedDerived = getDerivedMeasuresToRemove(measuresList);
				}
				
	            // The dialog depends on what goes: one measure names it, several get a general
	            // message, and any derived measure gets its own warning; with nothing selected no
	            // dialog appears and choice keeps 0, which equals YES_OPTION, but both loops then
	            // have nothing to process.
	            if (measuresList.size() == 1 && removedDerived.isEmpty()) {
	                nextMeasure = (OLAPMeasure)measuresList.get(0);
	                choice = MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Delete.Message.fmt.txt", nextMeasure.getName()),  //$NON-NLS-1$
	                		bundle.getString("CubeDesigner.DeleteMeasure.window.title"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
	            }
	            else if (measuresList.size() > 1 && removedDerived.isEmpty()) {
	                choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteMeasures.txt"),  //$NON-NLS-1$
	                		bundle.getString("CubeDesigner.DeleteMeasures.window.title"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);     //$NON-NLS-1$   
	            }
	            else if (!removedDerived.isEmpty()) {
	                choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteDerivedMeasures.txt"),  //$NON-NLS-1$
	                		bundle.getString("CubeDesigner.DeleteDerivedMeasures.window.title"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);     //$NON-NLS-1$   
	            }

				if (choice == JOptionPane.YES_OPTION) {
					//remove measure and associate measure
		            int size = removedDerived.size();
	                for (int i = 0; i < size; i++) {
	                	OLAPMeasure derivedMeasure = (OLAPMeasure)removedDerived.get(i);
	                	OLAPMeasure defaultMeasure = (OLAPMeasure)defaultMeasureBox.getSelectedItem();
	                	defaultMeasureBox.removeItem(derivedMeasure);
						if (derivedMeasure.equals(defaultMeasure) && defaultMeasureBox.hasItems()) {
							defaultMeasureBox.setSelectedIndex(0);
						}
						// enable the node.
						CubeMeasuresSelectPanel.DisabledNode nodeEnabled = (CubeMeasuresSelectPanel.DisabledNode)selectedNodes.get(derivedMeasure);
						expandNodes.add(nodeEnabled);
						nodeEnabled.setEnabled(true);
			
						// check to see if I need to enable the parent node.
						CubeMeasuresSelectPanel.DisabledNode parentNode = (CubeMeasuresSelectPanel.DisabledNode)nodeEnabled.getParent();
						if (parentNode != null && !(parentNode.isEnabled())) {
							boolean found = false;
							int children = parentNode.getChildCount();
							for (int t = 0; t < children && !found; t++) {
								CubeMeasuresSelectPanel.DisabledNode nextNode = (CubeMeasuresSelectPanel.DisabledNode)parentNode.getChildAt(t);
								if (nextNode.isEnabled()) {
									parentNode.setEnabled(true);
									found = true;
								}
							}
						}

	                	selectedNodes.remove(derivedMeasure);
	                	derivedMeasure.delete();
	                	
	                    // Only the first matching table row is deleted.
	                    int[] rowNumber = tableModel.findRows(8, derivedMeasure);
	            		if (rowNumber.length > 0) {
	            			tableModel.deleteRow(rowNumber[0]);
	            		}
	                }
	              	
                    for (int i = 0, size1 = measuresList.size(); i < size1; i++) {
						nextMeasure = (OLAPMeasure)measuresList.get(i);
						
						// The current default is read before the measure leaves the box, so the
						// check below can tell whether the default was removed.
						OLAPMeasure defaultMeasure = (OLAPMeasure)defaultMeasureBox.getSelectedItem();
						
						// Find the item in the selected nodes list
						CubeMeasuresSelectPanel.DisabledNode nodeEnabled = (CubeMeasuresSelectPanel.DisabledNode)selectedNodes.get(nextMeasure);
						expandNodes.add(nodeEnabled);
						nodeEnabled.setEnabled(true);
			
						// check to see if I need to enable the parent node.
						CubeMeasuresSelectPanel.DisabledNode parentNode = (CubeMeasuresSelectPanel.DisabledNode)nodeEnabled.getParent();
						// Re-enabling climbs two levels: the parent is enabled when any child is
						// enabled, and only then is the grandparent checked the same way, e.g.
						// level, hierarchy, dimension.
						if (parentNode != null && !(parentNode.isEnabled())) {
							boolean found = false;
							int children = parentNode.getChildCount();
							for (int t = 0; t < children && !found; t++) {
								CubeMeasuresSelectPanel.DisabledNode nextNode = (CubeMeasuresSelectPanel.DisabledNode)parentNode.getChildAt(t);
								if (nextNode.isEnabled()) {
									parentNode.setEnabled(true);
									found = true;
								}
							}
							CubeMeasuresSelectPanel.DisabledNode previousParent = (CubeMeasuresSelectPanel.DisabledNode)parentNode.getParent();
							if (found && previousParent != null) {
								found = false;
								int parentChildren = previousParent.getChildCount();
								for (int t = 0; t < parentChildren && !found; t++) {
									CubeMeasuresSelectPanel.DisabledNode nextNode = (CubeMeasuresSelectPanel.DisabledNode)previousParent.getChildAt(t);
									if (nextNode.isEnabled()) {
										previousParent.setEnabled(true);
										found = true;
									}
								}
							}
						}

	                	// The map entry and the combo-box item are removed before the measure is
	                	// deleted from the set, then its table row goes.
	                	selectedNodes.remove(nextMeasure);
	                	
						defaultMeasureBox.removeItem(nextMeasure);
						if (nextMeasure.equals(defaultMeasure) && defaultMeasureBox.hasItems()) {
							defaultMeasureBox.setSelectedIndex(0);
						}
						nextMeasure.delete();
                        int[] rowNumber = tableModel.findRows(8, nextMeasure);
                		if (rowNumber.length > 0) {
                			tableModel.deleteRow(rowNumber[0]);
                		}						

						// check to see if we should make finish/export unavailable.
						if ((measureSet.getMeasures()).size() < 1)
							designer.setFinishExportEnabled(false);
						else
							designer.setFinishExportEnabled(true);
					}
					// Each touched node is reloaded and re-expanded so the re-enabled nodes
					// repaint and stay visible.
					int size2 = expandNodes.size();
					for (int i = 0; i < size2; i++) {
						DisabledNode node = (DisabledNode)expandNodes.get(i);
						treeModel.reload(node);
						treeSelector.expandPath(new TreePath(node.getPath()));
					}
				}
			} catch (OLAPException exc) {
				ExceptionHandler.handleException(exc);
			}
		}
	}
    
    /**
     * Finds derived measures that depend on the measures being deleted: for each group named by a
     * deleted measure, it lists the statistics of the group's stored measures, drops the deleted
     * measures' statistics, and returns each derived measure of that group whose statistic
     * Statistic.getPossibleDerivedStatistics no longer offers and that is not itself being
     * deleted. Example: a group storing statistics A and B keeps only B after the A measure is
     * deleted, so a derived measure needing A is returned.
     */
    private List getDerivedMeasuresToRemove(List measuresToDelete) throws OLAPException {
        List removeDerived = new ArrayList();
        
        // get the list of statistics grouped

        List groupNames = new ArrayList();
        Map statisticsByGroupName = new HashMap();
        for (int i = 0, iSize = measuresToDelete.size(); i < iSize; i++) {
            OLAPMeasure measure = (OLAPMeasure)measuresToDelete.get(i);
            Statistic statistic = measure.getStatistic();
            String groupName = measure.getGroupName();
            // Measures with a blank group name belong to no group and cannot make any derived
            // measure invalid.
            if (ModelUtilities.isBlank(groupName)) {
                continue;
            }
            OLAPList statistics = (OLAPList)statisticsByGroupName.get(groupName);
            // The group's stored statistics are loaded only the first time the group is seen, so
            // several deletions in one group are all subtracted from the same list.
            if (statistics == null) {
                statistics = new OLAPList(Statistic.class);
                statisticsByGroupName.put(groupName, statistics);
                
                OLAPList measuresByGroupName = measureSet.getStoredMeasuresByGroupName(groupName);
                for (int j = measuresByGroupName.size()-1; j >= 0; j--) {
                    OLAPMeasure tempMeasure = (OLAPMeasure)measuresByGroupName.get(j);
                    statistics.add(tempMeasure.getStatistic());
                }
            }
            // Removes the deleted measure's statistic from the statistics still available to the
            // group.
            statistics.remove(statistic);
            if (!groupNames.contains(groupName)) {
                groupNames.add(groupName);
            }
        }
        
        Iterator i = statisticsByGroupName.keySet().iterator();
        while (i.hasNext()) {
            String groupName = (String)i.next();
            OLAPList statistics = (OLAPList)statisticsByGroupName.get(groupName);
            // get possible derived statistics based on the remaining statistics
            OLAPList possibleDerivedStatistics = Statistic.getPossibleDerivedStatistics(statistics);
            //get existing derived measures by a group name
            OLAPList derivedMeasures = measureSet.getDerivedMeasuresByGroupName(groupName);
            for (int j = 0, jSize = derivedMeasures.size(); j < jSize; j++) {
                OLAPMeasure derivedMeasure = (OLAPMeasure)derivedMeasures.get(j);
                // Both conditions are required: the derived statistic is no longer possible, and
                // the measure is not already among those being deleted.
                if (!possibleDerivedStatistics.contains(derivedMeasure.getStatistic())
                        &! measuresToDelete.contains(derivedMeasure)) {
                    removeDerived.add(derivedMeasure);
                }
            }
        }
        
        return removeDerived;
    }

}
