/* Stand-in for the framework's workspace tree: a JTree that can refresh its model and be told when it
   becomes the active tree; static default icons of the look and feel. */
package com.ralnoro.workspace;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class WorkspaceTree extends JTree
{
  private static final long serialVersionUID = 1L;

  public WorkspaceTree(TreeModel model)
  {
    super(model);
  }

  public static Icon getClosedFolderIcon()
  {
    return UIManager.getIcon("Tree.closedIcon");
  }

  public static Icon getOpenedFolderIcon()
  {
    return UIManager.getIcon("Tree.openIcon");
  }

  public static Icon getDefaultLeafIcon()
  {
    return UIManager.getIcon("Tree.leafIcon");
  }

  public void refresh()
  {
    if (getModel() instanceof DefaultTreeModel)
      ((DefaultTreeModel) getModel()).reload();
    else
      updateUI();
  }

  public void updateWorkspaceUIComponents(boolean bActive)
  {
    if (bActive && this instanceof WsSelectionProvider && WsAbstractApplicationActionsManager.getInstance() != null)
      WsAbstractApplicationActionsManager.getInstance().setSelectionProvider((WsSelectionProvider) this);
  }
}
