/*
 * Shows a cube's levels in two trees and lets the user choose which level and hierarchy pairs keep
 * a distinct-count (NUNIQUE) measure, and whether each one includes calculated members.
 * moveDataToView fills the trees: a level goes into the target tree when existingNunique lists its
 * hierarchy for it, and into the source tree otherwise. A selection listener on the target tree
 * drives the include and exclude radio buttons, and their action listener edits each level's
 * include-calculated-members list. validateData rebuilds selectedMap from the target tree and sets
 * okFlag, saveSettingsAndCleanUp reverts selectedMap to the incoming map while okFlag is false,
 * and moveDataToStore calls apply on every level key.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.OLAPDualTreeSelector;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CubeMeasuresDistinctCountPanel extends WAPanel {

	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(CubeMeasuresDistinctCountPanel.class);
	
	private OLAPList dimensionHierarchies;
	private OLAPList hierLevels;
	private OLAPCube olapCube;
	
	private DefaultTreeModel availableTreeModel;
	private DefaultTreeModel selectedTreeModel;

	private DefaultMutableTreeNode availableRootNode;
	private DefaultMutableTreeNode selectedRootNode;
	private DefaultMutableTreeNode dimensionNode;
	private DefaultMutableTreeNode hierarchyNode;
	private DefaultMutableTreeNode dimensionNodeTarget;
	private DefaultMutableTreeNode hierarchyNodeTarget;
	private DefaultMutableTreeNode levelNode;

	private JRadioButton include;
	private JRadioButton exclude;
	private JRadioButton invisible;
	private ButtonGroup  buttonGroup;

	private OLAPDualTreeSelector	  treeSelector;
	private OLAPDimension dimension;
	private OLAPHierarchy hierarchy;
	private OLAPLevel level;

	private Object childDimension;
	private Object root;

	private TreeModel targetModel;

	/**
	 * Level to list of hierarchies, in the same shape as existingNuniqueMeasureNames; replaced
	 * wholesale by createMapOfSelectedLevelsFromTarget and setSelectedNunique.
	 */
	private Map selectedMap;
	private List selectedNuniqueLevels;

	/**
	 * Keys are OLAPLevel and values are lists of OLAPHierarchy, as the casts in validateData and
	 * moveDataToView require; it decides which tree each level starts in.
	 */
	private Map existingNuniqueMeasureNames;

	private IncludeExcludeListener includeExcludeListener;

	/**
	 * Set false by populateStore and true by validateData; saveSettingsAndCleanUp reads it to
	 * choose between the edited map and the original one.
	 */
	private boolean okFlag;

	private OLAPList allMeasures;


	public CubeMeasuresDistinctCountPanel(OLAPCube oCube,Map existingNunique)  {

		super();

		this.olapCube = oCube;

		this.existingNuniqueMeasureNames = existingNunique;

		setLayout(new GridBagLayout());

		_layoutWidgets();

		// _layoutWidgets never assigns selectedMap, so at this point it is still null and an empty
		// map is created here.
		if (selectedMap == null) {
			selectedMap = new HashMap();
		}

	}



	/**
	 * Always returns true after rebuilding selectedMap from the target tree, so it also records
	 * that the user's edits were accepted.
	 */
	public boolean validateData()  {
		
		//Please check whether we have to delete any defineddistinct count measure for the selected dimension and hierarchy

		createMapOfSelectedLevelsFromTarget();

		Object keys[] = existingNuniqueMeasureNames.keySet().toArray();
		
		OLAPLevel tempLevel;

		int numberToDelete = 0;

		// Counts each existing level and hierarchy pair that is missing from the rebuilt map; a
		// level absent from selectedMap is treated as having no selected hierarchies.
		for (int i=keys.length-1; i>=0 ; i--) {
			tempLevel = (OLAPLevel)keys[i];

			List selectedHierarchies = (List)selectedMap.get(tempLevel);

			if (selectedHierarchies == null) {
				selectedHierarchies = new ArrayList();
			}
			
			List existingHierarcies = (List)existingNuniqueMeasureNames.get(tempLevel);
			
			for (int j=existingHierarcies.size()-1; j>=0; j--) {
				OLAPHierarchy tempHierarchy = (OLAPHierarchy)existingHierarcies.get(j);
				if (selectedHierarchies.indexOf(tempHierarchy) < 0) {
					numberToDelete++;
				}
			}
		}

		okFlag = true;
		return true;
	}



	/**
	 * When validateData has not run since populateStore, the edits are discarded by pointing
	 * selectedMap back at the map given to the constructor.
	 */
	public void saveSettingsAndCleanUp()  {

		if (!okFlag) {
			selectedMap = existingNuniqueMeasureNames;
		}

	}



	public void populateStore() throws MdException, RemoteException {

		okFlag = false;

	}



	/**
	 * Applies every level that has at least one selected hierarchy; the keys come from whatever
	 * map selectedMap currently holds.
	 */
	public void moveDataToStore() throws MdException, RemoteException {

		getSelectedNunique();

		Object keys[] = selectedMap.keySet().toArray();
		
		OLAPLevel tempLevel;

		for (int i = keys.length-1; i>=0; i--) {

			tempLevel = (OLAPLevel)keys[i];

			tempLevel.apply();
		}
	}



	public Map getSelectedNunique() {
		return selectedMap;
	}



	public void setSelectedNunique(Map selected)  {
		selectedMap = selected;
	}



	/**
	 * Expects the target tree to be three deep under its root, dimension then hierarchy then
	 * level, with OLAPHierarchy and OLAPLevel user objects. For example, target nodes D/H1/L and
	 * D/H2/L give the map {L: [H1, H2]}.
	 */
	public void createMapOfSelectedLevelsFromTarget() 	{

		targetModel = treeSelector.getTargetModel();
		root = targetModel.getRoot();

		// A new map each time, so pairs removed from the target tree drop out.
		selectedMap = new HashMap();

		List hierarchyList;

		int dimensionCount = targetModel.getChildCount(root);

		for (int j = 0; j < dimensionCount; j++) {

			childDimension = targetModel.getChild(root, j);

			int hierarchyCount = targetModel.getChildCount(childDimension);

			for (int m = 0; m < hierarchyCount; m++) {

				hierarchyNode = (DefaultMutableTreeNode)targetModel.getChild(
						childDimension, m);
				hierarchy = (OLAPHierarchy)hierarchyNode.getUserObject();

				int levelCount = targetModel.getChildCount(hierarchyNode);

				for (int p = 0; p < levelCount; p++) {

					hierarchyList = new ArrayList();

					levelNode = (DefaultMutableTreeNode)targetModel
							.getChild(hierarchyNode, p);
					level = (OLAPLevel)levelNode.getUserObject();

					// A level shared by several hierarchies maps to one list that gathers each
					// hierarchy holding it. The map is rebuilt on each call, so it reflects only
					// the current target tree.
					if (selectedMap.containsKey(level)) {
						hierarchyList = (List)selectedMap.get(level);
						hierarchyList.add(hierarchy);
					} else {
						hierarchyList.add(hierarchy);
						selectedMap.put(level,hierarchyList);
					}

				}

			}

		}
		
	}


	private void _layoutWidgets() {

		// The dual tree selector supplies both trees and the buttons that move nodes between them;
		// this panel only supplies models, renderers and labels.
		treeSelector = new OLAPDualTreeSelector(bundle.getString("CubeDesigner.DeleteUniqueCount.window.title"),
				bundle.getString("CubeDesigner.DeleteUniqueCounts.window.title"),
				bundle.getString("CubeDesigner.DeleteUniqueCounts.txt"),
				bundle.getString("CubeDesigner.DeleteAllUniqueCounts.txt"));
		
		treeSelector.setSourceCellRenderer(new StructureTreeCellRenderer());
		treeSelector.setTargetCellRenderer(new StructureTreeCellRenderer());

		JLabel label = (JLabel)treeSelector.getSourceLabelComponent();

		VisualUtilities.setLabelTextAndMnemonic(label, 
				bundle.getString("CubeDesigner.DistinctCountPanel.Nunique.available.control.label"));

		label = (JLabel)treeSelector.getTargetLabelComponent();

		VisualUtilities.setLabelTextAndMnemonic(label, 
				bundle.getString("CubeDesigner.DistinctCountPanel.Nunique.selected.control.label"));

		treeSelector.setTargetControlsVisible(true);

		treeSelector.setPreferredSize(new Dimension(600, 350));

		// no drag and drop between the two trees
		treeSelector.setDragAndDropEnabled(false);

		// hide the top/bottom buttons
		treeSelector.setTargetControlsVisible(false);

		// The source root holds the cube itself and the target root a plain string; the renderer
		// tells them apart by user object type.
		availableRootNode = new DefaultMutableTreeNode(olapCube);
		selectedRootNode = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Dimensions.Title.txt"));
		
		availableTreeModel = new DefaultTreeModel(availableRootNode);
		treeSelector.setModel(availableTreeModel);

		selectedTreeModel = new DefaultTreeModel(selectedRootNode);
		treeSelector.setTargetModel(selectedTreeModel);

		add(treeSelector, 
				new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH, 
						new Insets(5, 5, 5, 10), 0, 0));

		include = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(include,
				bundle.getString("CubeDesigner.DistinctCountPanel."+
						"Include.radio.label"));
		exclude = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(exclude, 
				bundle.getString("CubeDesigner.DistinctCountPanel."+
						"Exclude.radio.label"));
		// Added to the group but never placed on screen; selecting it is how the other two buttons
		// are cleared, since a ButtonGroup cannot otherwise deselect all of its members.
		invisible = new JRadioButton();

		buttonGroup = new ButtonGroup();
		buttonGroup.add(include);
		buttonGroup.add(exclude);
		buttonGroup.add(invisible);

		JTree selectedTree = (JTree)treeSelector.getTargetComponent();

		SelectedTreeListener treeListener = new SelectedTreeListener();

		selectedTree.addTreeSelectionListener(treeListener);

		includeExcludeListener = new IncludeExcludeListener();

		// Only the visible buttons get the action listener, so selecting the hidden button never
		// edits any level.
		include.addActionListener(includeExcludeListener);

		exclude.addActionListener(includeExcludeListener);

		WAPanel radioButtonPanel = new WAPanel();
		radioButtonPanel.setLayout(new GridBagLayout());

		JLabel buttonLabel = new JLabel(bundle.getString(
				"CubeDesigner.DistinctCountPanel.radiobuttonlable.groupbox.title"));
		radioButtonPanel.add(buttonLabel, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		radioButtonPanel.add(include,     
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		radioButtonPanel.add(exclude,     
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		add(radioButtonPanel,	new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 70), 0, 0));

	}





	/**
	 * Walks every dimension except the one typed MEASURES (compared case-insensitively), then its
	 * hierarchies and levels. Each level node goes into exactly one tree. For example, if
	 * existingNunique maps L to [H1] and L belongs to H1 and H2, the target tree gets D/H1/L and
	 * the source tree gets D/H2/L.
	 */
	public void moveDataToView() throws MdException, RemoteException {

		try {
			
			MeasureSet measureSet = olapCube.getMeasureSet();

			OLAPList cubeDimensions = olapCube.getDimensionSet().getCubeDimensions();

			for (int j = 0; j < cubeDimensions.size() ; j++) {
								
				dimension = (OLAPDimension)cubeDimensions.get(j);
												
				String dimensiontype = dimension.getType();

				if(!(dimensiontype.equalsIgnoreCase("MEASURES"))) {
					
					// Separate dimension and hierarchy nodes are built for each tree because a
					// tree node can have only one parent.
					dimensionNode = new DefaultMutableTreeNode(dimension, true);
					dimensionNodeTarget = new DefaultMutableTreeNode(dimension, true);
							
					dimensionHierarchies = dimension.getHierarchies();
												
					for(int m = 0; m < dimensionHierarchies.size() ; m++) {
						hierarchy = (OLAPHierarchy)dimensionHierarchies.get(m);
						hierarchyNode = new DefaultMutableTreeNode(hierarchy,true);
						hierarchyNodeTarget = new DefaultMutableTreeNode(hierarchy,true);
														
						hierLevels = hierarchy.getLevels();						
					
						for(int p = 0; p < hierLevels.size() ; p++) {
							
							OLAPLevel level = (OLAPLevel)hierLevels.get(p);
																
							levelNode = new DefaultMutableTreeNode(level, true);								
								
							boolean existingFlag = false;

							// A level counts as existing only for the hierarchies listed with it,
							// not for every hierarchy that holds the level.
							if (existingNuniqueMeasureNames.containsKey(level)) {

								List hier_list = (List)existingNuniqueMeasureNames.get(level);

								if (hier_list.contains(hierarchy)) {
									existingFlag = true;
								}
							}
							
							if (existingFlag == true) {
								
								// We need the existing nunique measures for the cube to be
								// available in the selected tree.  But we only need one node
								// per DIMENSION.  If we already created a node for a given, it
								// will not be created again.
                                                               if (!selectedRootNode.isNodeChild(dimensionNodeTarget)) {
                                                                        selectedTreeModel.insertNodeInto(dimensionNodeTarget,selectedRootNode,selectedRootNode.getChildCount());
                                                                }
                                                                if (!dimensionNodeTarget.isNodeChild(hierarchyNodeTarget)) {
                                                                        selectedTreeModel.insertNodeInto(hierarchyNodeTarget,
                                                                                        dimensionNodeTarget,dimensionNodeTarget.getChildCount());
                                                                }
				                                selectedTreeModel.insertNodeInto(levelNode,
								                hierarchyNodeTarget, hierarchyNodeTarget.getChildCount());

				                                // Copies the include-calculated-members setting of
				                                // the existing measure onto the level's own list,
				                                // which the renderer and the radio buttons read
				                                // afterwards.
				                                OLAPMeasure nuniqueMeasure = measureSet.getNUniqueMeasure(level, hierarchy);

				                                boolean includeCalc = nuniqueMeasure.getIncludeCalculatedMembers();

				                                if (includeCalc) {

					                                OLAPList includeList = level.getIncludeCalculatedMembers();

					                                // Undo setup is turned off around this add and back
					                                // on afterwards, so loading the current setting is
					                                // kept apart from the user's edits.
					                                includeList.setAllowUndoSetup(false);

					                                // The contains check keeps the hierarchy from being
					                                // listed twice if this view is loaded again.
					                                if (!(includeList.contains(hierarchy))) {
						                                includeList.add(hierarchy);
					                                }

					                                includeList.setAllowUndoSetup(true);
				                                }
								
							} else {
								
								// We need ALL the levels to be available in the
								// available tree.  For a given dimension, we need
								// all of them to hang off of one node, so in the 
								// available tree we must check if we already have
								// one that we can put this level on before we
								// create a new one.
								if (!availableRootNode.isNodeChild(dimensionNode)) {
									availableTreeModel.insertNodeInto(dimensionNode,availableRootNode,availableRootNode.getChildCount());
								}
								if (!dimensionNode.isNodeChild(hierarchyNode)) {
									availableTreeModel.insertNodeInto(hierarchyNode,dimensionNode,dimensionNode.getChildCount());
								}
				                                availableTreeModel.insertNodeInto(levelNode,
				                                                hierarchyNode, hierarchyNode.getChildCount());
								
							}
						}
					}
				}
			}					

		} catch (OLAPException e) {
			// After an error the trees still reload with whatever nodes were added before it.
			ExceptionHandler.handleException(e);
		}

		// Both trees are reloaded once after all inserts instead of after each one.
		availableTreeModel.reload();
		selectedTreeModel.reload();

		// Nothing is selected in the target tree yet, so the buttons start disabled until the
		// selection listener enables them.
		include.setEnabled(false);
		exclude.setEnabled(false);

	}



	/**
	 * Collects into selectedNuniqueLevels the unique names of measures whose statistic is exactly
	 * "NUNIQUE", scanning from the last measure to the first. The list is reset on each call and
	 * stays empty when the cube has no measure list.
	 */
	protected void getExistingNunique() {

		selectedNuniqueLevels = new ArrayList();

		try {
			allMeasures = olapCube.getMeasureSet().getMeasures();
			
			if (allMeasures == null) {
				return;
			}

			int numMeasures = allMeasures.size();

			for (int ii=(numMeasures-1); ii > -1; ii--) {
				Measure measure = (Measure) allMeasures.get(ii);
				if (measure.getStatistic().equals("NUNIQUE")) {
					String measureUniqueName = measure.getUniqueName();
					selectedNuniqueLevels.add(measureUniqueName);
				}
			}
			
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		}

	}






	/**
	 * Chooses an icon by user object type and, for levels in the target tree only, adds the
	 * include or exclude text for the level's parent hierarchy.
	 */
	class StructureTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, 
				boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			ImageIcon icon = null;

			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

			Object userObject = node.getUserObject();

			if (userObject instanceof OLAPLevel) {

				OLAPLevel level = (OLAPLevel)userObject;

				icon = Resources.getImageIcon("OLAPLevel.gif", 16);

				// In the target tree a level's parent always holds an OLAPHierarchy, because
				// moveDataToView inserts levels only under hierarchy nodes.
				if (tree.equals(treeSelector.getTargetComponent())) {

					DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)node.getParent();

					OLAPHierarchy hierarchy = (OLAPHierarchy)treenode.getUserObject();

					if (level.isCalculatedMembersIncluded(hierarchy)) {
						setText(level.getName() + " " + bundle.getString("CubeDesigner.DistinctCountPanel.SelectedListBox.includeText.txt"));
					} else {
						setText(level.getName() + " " + bundle.getString("CubeDesigner.DistinctCountPanel.SelectedListBox.excludeText.txt"));
					}
					
				} else {
					setText(level.getName());
				}

			} else if (userObject instanceof String) {

				// Only the target root holds a String, so it alone gets the folder icon.
				icon = Resources.getImageIcon("Folder.gif", 16);
				
			} else if (userObject instanceof OLAPCube) {

				icon = Resources.getImageIcon("OLAPCube.gif", 16);

			} else if (userObject instanceof OLAPDimension) {

				icon = Resources.getImageIcon("OLAPDimension.gif", 16);

			} else if (userObject instanceof OLAPHierarchy) {

				icon = Resources.getImageIcon("OLAPHierarchy.gif", 16);

			}

			// Any other type leaves icon null, which removes the default icon set by the
			// superclass.
			setIcon(icon);

			return this;

		}

	}






	/**
	 * Keeps the radio buttons in step with the target tree's selection: both are disabled when
	 * nothing or any non-level node is selected, and the hidden button is chosen when the selected
	 * levels disagree.
	 */
	class SelectedTreeListener implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent tse) {

			JTree selectedTree = (JTree)treeSelector.getTargetComponent();

			TreePath[] selectedPath = selectedTree.getSelectionPaths();

			boolean first = false;

			if (selectedPath == null) {
				include.setEnabled(false);
				exclude.setEnabled(false);
				// Selecting the hidden button clears include and exclude so neither looks chosen.
				invisible.setSelected(true);
				return;				
			} else {
				include.setEnabled(true);
				exclude.setEnabled(true);
			}

			int size = selectedPath.length;

			for (int i=0;i<size;i++) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						selectedPath[i].getLastPathComponent();

				if (node == null) return;

				Object currentObject = node.getUserObject();

				if (!(currentObject instanceof OLAPLevel)) {
					include.setEnabled(false);
					exclude.setEnabled(false);
					invisible.setSelected(true);
					return;
				}

				DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)node.getParent();

				OLAPHierarchy hierarchy = (OLAPHierarchy)treenode.getUserObject();

				OLAPLevel level = (OLAPLevel)currentObject;

				boolean includeOrExclude = level.isCalculatedMembersIncluded(hierarchy);


				// The first level's state is the reference value that every later selected level
				// is compared with.
				if (i==0) {

					first = includeOrExclude;

				} else {

					// True exactly when the two states differ. For example, one included level and
					// one excluded level select the hidden button and leave both buttons enabled,
					// so either choice then sets every selected level the same way.
					if ((first & !includeOrExclude) || (!first & includeOrExclude)) {

						invisible.setSelected(true);
						return;

					}

				}

			}

			// The listener is detached around the programmatic selection so that showing the
			// shared state does not go through the code that edits the level lists.
			include.removeActionListener(includeExcludeListener);
			exclude.removeActionListener(includeExcludeListener);

			if (first) {
				include.setSelected(true);
			} else {
				exclude.setSelected(true);
			}

			include.addActionListener(includeExcludeListener);
			exclude.addActionListener(includeExcludeListener);

		}

	}








	/**
	 * Applies the chosen button to every selected level: exclude removes the parent hierarchy from
	 * the level's include list, and include adds it once.
	 */
	class IncludeExcludeListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			JTree selectedTree = (JTree)treeSelector.getTargetComponent();

			TreePath[] selectedPath = selectedTree.getSelectionPaths();

			if (selectedPath != null) {
				
				int size = selectedPath.length;

				OLAPList listOfHierarchies;

				for (int i=0;i<size;i++) {

					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
							selectedPath[i].getLastPathComponent();

					if (node == null) return;

					Object currentObject = node.getUserObject();

					// Nodes that are not levels are skipped, although the selection listener keeps
					// the buttons disabled whenever such a node is selected.
					if (currentObject instanceof OLAPLevel) {

						DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)node.getParent();

						OLAPHierarchy hierarchy = (OLAPHierarchy)treenode.getUserObject();

						OLAPLevel level = (OLAPLevel) currentObject;

						listOfHierarchies = level.getIncludeCalculatedMembers();

						if (exclude.isSelected()) {
							listOfHierarchies.remove(hierarchy);
						} else {
							if (!(listOfHierarchies.contains(hierarchy))) {
								listOfHierarchies.add(hierarchy);
							}
						}
					}
				}
			}

			// Repaints so the renderer redraws the include or exclude text from the updated lists.
			selectedTree.repaint();
		
		}
	}

}
