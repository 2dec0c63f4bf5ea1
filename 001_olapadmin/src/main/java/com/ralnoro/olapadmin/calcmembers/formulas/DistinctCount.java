/*
 * Builds a distinct-count formula over a dimension, hierarchy or level picked from a tree of the
 * cube's structure. getFormulaPanel builds the tree with the cube at the root and must run before
 * the other methods, all of which read that tree. getFormulaText wraps the picked node's unique
 * name in a DistinctCount(... .MEMBERS) call, and validateFormula rejects an empty selection or
 * the cube root. When the tree gains focus with nothing selected, it selects the first row.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
  * Distinct Count Formula
  */

public class DistinctCount extends AbstractFormula
                           implements FocusListener
{
  private static WAdminResource bundle = new WAdminResource(DistinctCount.class);

  /**
   * Source of the tree structure; it is read each time getFormulaPanel builds a new tree.
   */
  private OLAPCube cube;
  private JTree tree;
  
  /**
   * Text is beginDistinct + unique name + endDistinct; example: a level with unique name L gives
   * DistinctCount(L.MEMBERS).
   */
  private static final String beginDistinct = "DistinctCount("; //$NON-NLS-1$
  private static final String endDistinct = ".MEMBERS)"; //$NON-NLS-1$

public DistinctCount(OLAPCube inCube)
{
  super();
  defaultName = bundle.getString("DistinctCount.DefaultName.txt"); //$NON-NLS-1$
  label = bundle.getString("DistinctCount.Label.txt"); //$NON-NLS-1$
  cube = inCube;
}

public String getFormulaText()
{
  // Needs a selected node. Only dimension, hierarchy and level nodes supply a name;
  // validateFormula rejects an empty selection and the cube root.
  DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
  Object userObject = node.getUserObject();
  String uniqueName = null;
  if(userObject instanceof OLAPDimension)
  {
    OLAPDimension selection = (OLAPDimension)userObject;
    uniqueName = selection.getUniqueName();
  }
  else if(userObject instanceof OLAPHierarchy)
  {
    OLAPHierarchy selection = (OLAPHierarchy)userObject;
    uniqueName = selection.getUniqueName();
  }
  else if(userObject instanceof OLAPLevel)
  {
    OLAPLevel selection = (OLAPLevel)userObject;
    uniqueName = selection.getUniqueName();
  }

  return beginDistinct + uniqueName + endDistinct;
}

public JPanel getFormulaPanel()
{
  JPanel panel = new JPanel();
  panel.setLayout(new GridBagLayout());

  // Nesting follows the model: the cube, each cube dimension, that dimension's hierarchies, then
  // each hierarchy's levels, all in list order.
  DefaultMutableTreeNode cubeNode = new DefaultMutableTreeNode(cube);
  try {
    java.util.List dimensions = cube.getDimensionSet().getAllCubeDimensions();
    for (int i = 0; i < dimensions.size(); i++) 
    {
      OLAPDimension dimension = (OLAPDimension)dimensions.get(i);
      DefaultMutableTreeNode dimensionNode = new DefaultMutableTreeNode(dimension);
      cubeNode.add(dimensionNode);
      OLAPList hierarchies = dimension.getHierarchies();
      for (int j = 0; j < hierarchies.size(); j++) 
      {
        OLAPHierarchy hierarchy = (OLAPHierarchy)hierarchies.get(j);
        DefaultMutableTreeNode hierarchyNode = new DefaultMutableTreeNode(hierarchy);
        dimensionNode.add(hierarchyNode);
        OLAPList levels = hierarchy.getLevels();
        for (int k = 0; k < levels.size(); k++) 
        {
          OLAPLevel level = (OLAPLevel)levels.get(k);
          DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(level);
          hierarchyNode.add(levelNode);
        }
      }
    }
  } catch (OLAPException e) {
	// The tree is still built from whatever nodes were added before the failure.
	ExceptionHandler.handleException(e);
  }

  tree = new JTree(cubeNode);
  tree.setShowsRootHandles(true);
  // With single selection, getLastSelectedPathComponent returns the one chosen node.
  tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  tree.setCellRenderer(new StructureTreeCellRenderer());
  // This listener supplies a default selection in focusGained.
  tree.addFocusListener(this);

  JScrollPane treePane = new JScrollPane(tree);
  treePane.setPreferredSize(new Dimension(100,200));
  panel.add(treePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

  return panel;
}

public boolean validateFormula()
{
  DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
  boolean dataOK = true;
  if(node == null)
  {
    dataOK = false;
    MessageUtil.displayMessage(bundle.getString("DistinctCount.NoSelection.txt"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
  }
  else
  {
    Object userObject = node.getUserObject();
    // The root holds the cube, which cannot be the counted set.
    if(userObject instanceof OLAPCube)
    {
      dataOK = false;
      MessageUtil.displayMessage(bundle.getString("DistinctCount.CubeNotAllowed.txt"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    }
  }
  return dataOK;
}

/**
 * Nothing to restore, because the tree selection is never stored in the wizard data.
 */
public void refreshDisplay()
{
}

public void focusGained( FocusEvent e )
{
  // getMaxSelectionRow is -1 when nothing is selected; row 0 is the cube root, so validateFormula
  // still refuses this default until the user picks a node below it.
  if(tree.getMaxSelectionRow() < 0)
  {
    tree.setSelectionRow(0);
  }
}

/**
 * No action is needed when focus leaves the tree.
 */
public void focusLost( final FocusEvent e )
{
}

}
