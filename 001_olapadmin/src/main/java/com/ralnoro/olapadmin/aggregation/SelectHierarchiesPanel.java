package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.swing.visuals.dualselector.DualTreeSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This displays a dual selection list of the OLAP hierarchies of an OLAP
 * cube. Left: hierarchies that are available. Right: hierarchies that are
 * selected. The hierarchies that are selected for aggregation by the user
 * can be moved from the left selection list to the right selection list.
 * 
 */
public class SelectHierarchiesPanel extends WAPanel
{
    
    private static final long serialVersionUID = 1L;

    /* For getting "text" Strings for this class */
    private static final WAdminResource bundle = new WAdminResource(SelectHierarchiesPanel.class);

    /* The OLAP hierarchies selected for aggregation via the SelectHierarchiesPanel */
    private Vector hierarchies;

    /* The OLAP cube whose hierarchies will be selected via this panel */
    private OLAPCube olapCube;

    /* The UI component for this panel */
    private DualTreeSelector treeSelector;
    /* The tree model for the hierarchies available for aggregation */
    private DefaultTreeModel availableTreeModel;
    /* The tree model for the hierarchies selected for aggregation */
    private DefaultTreeModel selectedTreeModel;

    /* The tree component that contains the list of available hierarchies */
    private JTree availableTree;
    
    /* The maximum number of hierarchies that may be selected */
    private int maxHier;

    /**
     * Pass in the OLAP cube
     * 
     * @param cube
     */
    public SelectHierarchiesPanel(OLAPCube cube)
    {
        olapCube = cube;
        hierarchies = new Vector();
        layoutWidgets();
    }

    /**
     * Get the OLAP hierarchies that this selector selected for aggregation
     */
    public Vector getHierarchies()
    {
        return hierarchies;
    }

    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        WATextArea instructions = new WATextArea(bundle
                .getString("SelectHierarchies.instructions.txt"));
        JLabel l = new JLabel(); // to get a good font
        instructions.setFont(l.getFont());
        instructions.setBehavior(1);
        instructions.setBackground(SystemColor.control);
        instructions.setAutosize(true);
        add(instructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        // This subclass enforces the maxHier limit on every move from the available side to the
        // selected side.
        treeSelector = new LimitedDualTreeSelector();
        treeSelector.setSourceCellRenderer(new StructureTreeCellRenderer());
        treeSelector.setTargetCellRenderer(new StructureTreeCellRenderer());
        treeSelector.setTargetControlsVisible(false);
        treeSelector.setPreferredSize(new Dimension(400, 250));
        treeSelector.setDragAndDropEnabled(false);
        treeSelector.setSourceRootVisible(false);
        treeSelector.setTargetRootVisible(false);
        // With this set, a dimension node drops out of a side once all its hierarchies have moved.
        // validateData relies on this.
        treeSelector.setRemoveEmptyParentNodes(true);
        // The source tree is kept so its selection count can be read when checking the limit.
        availableTree = (JTree) treeSelector.getSourceComponent();
        DefaultMutableTreeNode availableRootNode = new DefaultMutableTreeNode();
        DefaultMutableTreeNode selectedRootNode = new DefaultMutableTreeNode();
        availableTreeModel = new DefaultTreeModel(availableRootNode);
        treeSelector.setModel(availableTreeModel);
        selectedTreeModel = new DefaultTreeModel(selectedRootNode);
        treeSelector.setTargetModel(selectedTreeModel);
        add(treeSelector, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

    }

    /**
     * Move data from the GUI to our store
     */
    @Override
    public void moveDataToStore() throws MdException, RemoteException
    {
        // Cleared first, so that calling this again does not add the same hierarchies twice.
        hierarchies.clear();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) selectedTreeModel
                .getRoot();
        // Only leaves are walked. A dimension with no hierarchies would itself be a leaf, so the
        // instanceof check filters it out.
        for (DefaultMutableTreeNode leaf = root.getFirstLeaf(); leaf != null; leaf = leaf
                .getNextLeaf())
        {
            Object userObject = leaf.getUserObject();
            if (userObject instanceof OLAPHierarchy)
            {
                hierarchies.addElement(userObject);
            }
        }
    }

    /**
     * Move data from the store to the GUI
     */
    @Override
    public void moveDataToView() throws MdException, RemoteException
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) availableTreeModel
                .getRoot();
        // Create nodes for all of the hierarchies in all of the dimensions.
        try
        {
            List cubeDimensions = olapCube.getDimensionSet()
                    .getAllCubeDimensions();
            for (int j = 0; j < cubeDimensions.size(); j++)
            {
                OLAPDimension dimension = (OLAPDimension) cubeDimensions
                        .get(j);
                // Ignore the measures dimension and the time dimension.
                if (!dimension.isMeasure() && !dimension.isTime()) {
                    // Children are allowed so that the node shows as a folder even before its
                    // hierarchies are added.
                    DefaultMutableTreeNode dimensionNode = new DefaultMutableTreeNode(
                            dimension, true);
                    // Each node is appended after the existing ones, so the tree keeps the cube's
                    // dimension order and hierarchy order.
                    availableTreeModel.insertNodeInto(dimensionNode, root,
                            root.getChildCount());
                    OLAPList dimensionHierarchies = dimension.getHierarchies();
                    for (int hiernum = 0; hiernum < dimensionHierarchies.size(); hiernum++)
                    {
                        OLAPHierarchy hier = (OLAPHierarchy) dimensionHierarchies.get(hiernum);
                        DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(
                                hier, true);
                        availableTreeModel.insertNodeInto(levelNode,
                                dimensionNode, dimensionNode.getChildCount());
                    }
                }
            }
        }
        catch (OLAPException e)
        {
            // On an error, the dimensions added so far stay in the tree.
            ExceptionHandler.handleException(e);
        }
        // This refreshes the tree views after all the inserts, before expanding.
        availableTreeModel.reload();
        // Now expand all
        expandAll((JTree) treeSelector.getSourceComponent(), new TreePath(root));

    }
    
    @Override
    public void populateStore() throws MdException, RemoteException
    {
        WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
        // The limit falls back to 8 when the app defaults file does not set this property.
        maxHier = appDefaults.getPropertyInt("CubeStudio.Tuning.SelectHierarchies.Maximum", 8);
        
        // maxHier is set before the base population runs, so the limit is known before any
        // transfer can happen.
        super.populateStore();
    }
    
    
    @Override
    public boolean validateData()
    {
        boolean dataOK = true;
        
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)selectedTreeModel.getRoot();
        // The root's children are dimension nodes. Empty dimension nodes are removed, so at least
        // one child means at least one hierarchy is selected.
        if (root.getChildCount() <= 0)
        {
            dataOK = false;
            MessageUtil.displayMessage(bundle.getString("SelectHierarchiesPanel.MustSelectHierarchies.txt"));
        }
        
        return dataOK;
    }

    /**
     * This recurses depth-first and expands the deepest paths before their parents, so every node
     * below the given path ends up expanded.
     */
    private void expandAll(JTree tree, TreePath parent)
    {

        TreeNode node = (TreeNode) parent.getLastPathComponent();
       if (node.getChildCount() >=0)
        {
            for (Enumeration e = node.children(); e.hasMoreElements();)
            {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path);
            }
        }
        tree.expandPath(parent);
    }
    
    public class LimitedDualTreeSelector extends DualTreeSelector
    {
        private static final long serialVersionUID = 1L;

        private boolean checkTransferOfSelectedItems()
        {
            boolean canTransfer = true;
            
            if (availableTree != null && selectedTreeModel != null)
            {
                // This counts the hierarchies that the selected source rows would move; a selected
                // dimension row counts all its hierarchies. For example, 3 such hierarchies plus
                // 6 hierarchies already on the right gives 9, which is over a limit of 8, so the
                // move is refused.
                int sourceCount = 0;
                TreePath[] paths = availableTree.getSelectionPaths();
                if (paths != null)
                {
                    for (int i = 0; i < paths.length; i++)
                    {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                        if (node.getUserObject() instanceof OLAPDimension)
                            sourceCount += node.getChildCount();
                        else if (!availableTree.isPathSelected(paths[i].getParentPath()))
                            sourceCount++;
                    }
                }
                int targetCount = getCurrentCount(selectedTreeModel);
                
                // The limit is inclusive: reaching exactly maxHier is allowed.
                if (sourceCount+targetCount > maxHier)
                {
                    canTransfer = false;
                }
            }
            return canTransfer;
        }
        
        private boolean checkTransferOfAllItems()
        {
            boolean canTransfer = true;
            
            if (availableTreeModel != null && selectedTreeModel != null)
            {
                // For Move All, every available hierarchy is counted. For example, 5 available
                // plus 4 selected gives 9, which is over 8, so the whole move is refused even
                // though part of it would fit.
                int sourceCount = getCurrentCount(availableTreeModel);
                int targetCount = getCurrentCount(selectedTreeModel);
                
                
                if (sourceCount+targetCount > maxHier)
                {
                    canTransfer = false;
                }
            }
            return canTransfer;
        }
        
        /* Counts the nodes one level below the root's children */
        private int getCurrentCount(DefaultTreeModel modelToCheck)
        {
            // Only two levels are counted: root, then dimensions, then hierarchies. Deeper nodes
            // are not counted.
            int count = 0;
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) modelToCheck.getRoot();
            
            
            int rootCount = root.getChildCount();
            for (int i = 0; i < rootCount; i++)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(i);
                if (child.getChildCount() > 0)
                    count += child.getChildCount();
            }
            
            return count;
        }
        
        @Override
        public synchronized void transferAllSourceItems()
        {
            // When the limit would be exceeded, nothing is moved and only the message is shown.
            if (checkTransferOfAllItems() == false)
            {
                String maxStr = String.valueOf(maxHier);
                MessageUtil.displayMessage(bundle.formatString("SelectHierarchiesPanel.GreaterThanMax.fmt.txt",maxStr));
            }
            else
            {
                super.transferAllSourceItems();
            }
        }
        
        @Override
        public synchronized void transferSourceItems()
        {
            if (checkTransferOfSelectedItems() == false)
            {
                String maxStr = String.valueOf(maxHier);
                MessageUtil.displayMessage(bundle.formatString("SelectHierarchiesPanel.GreaterThanMax.fmt.txt",maxStr));
            }
            else
            {
                super.transferSourceItems();
            }
        }
        
        
    
    }
}
