/*
 * Hosts two metadata trees, a folders tree and an inventory tree, as tabs of one tabbed pane that
 * the workspace shows as its tree component. initialize must run before the lookup and refresh
 * methods, since it creates the tree array they walk. It builds both tree models with a shared
 * node factory and event filter, wraps each tree in a cTreeItem and lets each item add or skip its
 * tab from a stored visibility flag. Tab visibility and the selected tab index are kept in the
 * workspace's app defaults file. A change listener tracks the active tree and moves UI activation
 * from the old tree to the new one on each tab switch.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.olapadmin.actions.OLAPActionsManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.model.tree.LogicalTreeNodeFactory;
import com.ralnoro.wadmin.model.tree.MetadataTypeEventFilter;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeObject;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.IBaseTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Container for all of the Workspace trees that will collate OLAP Administration data inside 
 * SAS OLAP Administrator.
 *  
 *
 */
public class OLAPWorkspaceTreeObject implements WorkspaceTreeObject {
  /**
   * Holds the scroll panes of the visible trees; tabs are inserted and removed as trees are shown
   * or hidden.
   */
  protected JTabbedPane m_treesTabbedPane;
  /**
   * While false, tab switches still update m_treeActive but neither tree is told to activate or
   * deactivate.
   */
  protected boolean m_bActive;
  /**
   * Tree in the selected tab, recorded by the change listener so it can be deactivated on the next
   * switch.
   */
  protected JTree m_treeActive;
  /**
   * Indexed by FOLDERS_TREE and INVENTORY_TREE; null until initialize runs.
   */
  protected cTreeItem[] m_aTrees;
  /**
   * Set at the end of initialize; saveState stores nothing before then.
   */
  protected boolean m_bInitialized;

  private static final int FOLDERS_TREE = 0;
  private static final int INVENTORY_TREE = 1;
  private static final int NUMBER_OF_TREES = 2;

  /**
   * These names serve as lookup keys for findTreeItem and as prefixes of the resource key
   * "<name>.Title.txt" and the stored key "Trees.<name>.Visible".
   */
  public static final String WarehouseTree = "WarehouseTree";
  public static final String InventoryTree = "InventoryTree";

  protected WAdminResource bundle = new WAdminResource(
      OLAPWorkspaceTreeObject.class );

  private TransformManager m_transformManager;

  public OLAPWorkspaceTreeObject() {
    m_treesTabbedPane = new JTabbedPane(JTabbedPane.TOP);
    m_treesTabbedPane.addChangeListener(createChangeListener());
  }

  protected ChangeListener createChangeListener() {
    return new cChangeListener();
  }

  /**
   * Counts the visible trees ahead of the given one in m_aTrees, which is the tab index that keeps
   * tabs in array order. Example: with folders hidden and inventory being shown, the loop stops at
   * index 1 having counted 0, so inventory goes to tab 0.
   */
  protected int findInsertIndex(cTreeItem tree) {
    int nPrevTrees = 0;
    int nTrees = m_aTrees.length;
    for (int iTree = 0; iTree < nTrees; iTree++) {
      if (m_aTrees[iTree] == tree)
        break;

      if (m_aTrees[iTree].isVisible())
        nPrevTrees++;
    }
    return nPrevTrees;
  }

  /**
   * Returns the tree with the given name
   * 
   * @param sName
   * @return the tree, or null if there is none
   */
  public Object findTree(String sName) {
    cTreeItem it = findTreeItem(sName);
    if (it != null) {
      return it.getTree();
    }
    return null;
  }

  /**
   * Linear search by name that skips null entries and returns null when nothing matches.
   */
  protected cTreeItem findTreeItem(String sName) {
    int nTrees = m_aTrees.length;
    for (int iTree = 0; iTree < nTrees; iTree++) {
      if (m_aTrees[iTree] != null && m_aTrees[iTree].getName().equals(sName)) {
        return m_aTrees[iTree];
      }
    }
    return null;
  }

  /**
   * Returns the folders tree object
   * 
   * @return FoldersTree
   */
  public FoldersTree getFoldersTree() {
    return (FoldersTree) findTree(WarehouseTree);
  }

  /**
   * Returns the active tree in the workspace
   * 
   * @return JTree The active tree
   */
  public JTree getSelectedTree() {
    // Each tab holds a JScrollPane wrapping a tree, so the tree is read from its viewport; null
    // when no tab is selected or the view is not an IBaseTree.
    Component cmpSelected = m_treesTabbedPane.getSelectedComponent();
    if (cmpSelected instanceof JScrollPane) {
      Component cmpView = ((JScrollPane) cmpSelected).getViewport().getView();
      if (cmpView instanceof IBaseTree) {
        return (JTree) cmpView;
      }
    }
    return null;
  }


  /**
   * Return the transform manager
   * 
   * @return TransformManager
   */
  public TransformManager getTransformManager() {
    return m_transformManager;
  }

  /**
   * Returns the tree component in the workspace. This object may contain more than one object. 
   * 
   * @return Component
   */
  public Component getTreeComponent() {
    return m_treesTabbedPane;
  }


  public boolean hasFocus() {
    return true;
  }

  

  /**
   * Initialize the trees in the workspace. 
   */
  public void initialize() {
    // Instantiate a singleton for the actions manager.
    OLAPActionsManager.getInstance();

    // And initialize the transform manager that controls the registry
    m_transformManager = TransformManager.createInstance();

    UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
    LogicalTreeNodeFactory nodeFactory = new LogicalTreeNodeFactory();
    // The type filter is given only to the inventory model below, as its category filter; the
    // folders model gets the node factory and event filter but no category filter.
    OLAPPublicTypeFilter nodeFilter = new OLAPPublicTypeFilter();

    FoldersTreeModel foldersTreeModel = new FoldersTreeModel(userContext);
    foldersTreeModel.setNodeFactory(nodeFactory);
    InventoryTreeModel inventoryTreeModel = new InventoryTreeModel(userContext);
    inventoryTreeModel.setNodeFactory(nodeFactory);
    inventoryTreeModel.setCategoryFilter(nodeFilter);

    // setup the event filters
    MetadataTypeEventFilter eventFilter = new MetadataTypeEventFilter();
    foldersTreeModel.setEventFilter(eventFilter);
    inventoryTreeModel.setEventFilter(eventFilter);

    InventoryTree inventoryTree2 = new InventoryTree(inventoryTreeModel);

    OLAPFoldersTree foldersTree = new OLAPFoldersTree(foldersTreeModel);

    // The array must exist before the initialize calls below, because showing an item calls
    // findInsertIndex, which walks m_aTrees.
    m_aTrees = new cTreeItem[NUMBER_OF_TREES];
    m_aTrees[FOLDERS_TREE] = new cTreeItem(foldersTree, WarehouseTree);
    m_aTrees[INVENTORY_TREE] = new cTreeItem(inventoryTree2, InventoryTree);

    // Each item reads its stored visibility, defaulting to true, and inserts its tab if visible;
    // folders goes first so its tab is placed before inventory.
    m_aTrees[FOLDERS_TREE].initialize(true, true);
    m_aTrees[INVENTORY_TREE].initialize(true, true);

    WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
    int iPage = fileAppDefaults.getPropertyInt("OLAPWorkspaceTreeObject.SelectedTab", 0);

  
    // The stored index is clamped because the tab count depends on which trees are visible: a
    // stored 1 with only one visible tree falls back to 0. With no tabs the selection is skipped,
    // since index 0 is out of range on an empty pane.
    int numtabs = m_treesTabbedPane.getTabCount();
    if ((iPage < 0) || (iPage >= numtabs)) iPage = 0;
    if (numtabs != 0) m_treesTabbedPane.setSelectedIndex(iPage);

    m_bInitialized = true;

    Workspace.getWorkspace().clearStatusText();
  }

  /**
   * Refresh the workspace tree selected.  
   */
  public void refresh() {
    JTree tree = getSelectedTree();
    // Does nothing when no tree tab is selected or the selected tree is not a WorkspaceTree.
    if (tree != null && (Object) tree instanceof WorkspaceTree) {
      ((WorkspaceTree) (Object) tree).refresh();
    }
  }

  /**
   * Refresh the entire hierarchy. Used when a change in the workspace tree may cause folders to 
   * appear or disappear.
   */
  public void refreshAll() {
    int nTrees = m_aTrees.length;
    for (int iTree = 0; iTree < nTrees; iTree++) {
      // Hidden trees are skipped, as their scroll panes are not in the tabbed pane.
      if (m_aTrees[iTree].isVisible())
        m_aTrees[iTree].refresh();
    }
  }

  /**
   * Removes all components from the workspace
   */
  public void removeAll() {
    m_treesTabbedPane.removeAll();
  }

  /**
   * Called when this class is to save its state
   */
  public void saveState() {
    if (m_bInitialized) {
      WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
      fileAppDefaults.setPropertyInt("OLAPWorkspaceTreeObject.SelectedTab",
          m_treesTabbedPane.getSelectedIndex());
    }
  }

  /**
   * Indicates whether a tree of the specified type should be viewable in the workspace.
   * 
   * @param sTree
   *            Tree name
   * @param bVisible
   *            Tree should be visible
   */
  public void setVisible(String sTree, boolean bVisible) {
    cTreeItem it = findTreeItem(sTree);
    if (it != null) {
      it.setVisible(bVisible);
    }
  }

  /**
   * Applies the new state to the current tree, if any, and stores it so later tab switches know
   * whether to move activation.
   */
  public void updateWorkspaceUIComponents(boolean bActive) {
    if (m_treeActive != null)
      updateTreeUIComponents(m_treeActive, bActive);
    m_bActive = bActive;
  }

  /**
   * WorkspaceTree is checked first, so a tree that is also an IBaseTree gets only the
   * WorkspaceTree call.
   */
  private void updateTreeUIComponents(JTree tree, boolean bActive) {
    if ((Object) tree instanceof WorkspaceTree) {
      ((WorkspaceTree) (Object) tree).updateWorkspaceUIComponents(bActive);
    } else if (tree instanceof IBaseTree) {
      ((IBaseTree)tree).updateWorkspaceUIComponents(bActive);
    }
  }

  /**
   * Pairs a tree with its scroll pane and name and tracks whether its tab is currently in the
   * pane.
   */
  protected class cTreeItem {
    protected JScrollPane m_scroll;
    protected JTree m_tree;
    protected String m_sName;
    protected boolean m_bVisible;

    public cTreeItem(JTree tree, String sName) {
      // With a null tree neither the tree nor the scroll pane is set, so getComponent returns
      // null.
      if (tree != null) {
        m_tree = tree;
        m_scroll = new JScrollPane(m_tree);
        m_scroll.setBorder(null);
      }
      m_sName = sName;
    }

    public Component getComponent() {
      return m_scroll;
    }

    public JTree getTree() {
      return m_tree;
    }

    public String getName() {
      return m_sName;
    }

    public boolean isVisible() {
      return m_bVisible;
    }

    public void setVisible(boolean bVisible) {
      // Showing an already visible tree just selects its tab; hiding a hidden one does nothing,
      // and neither case rewrites the stored flag.
      if (bVisible == m_bVisible) {
        if (bVisible)
          m_treesTabbedPane.setSelectedComponent(m_scroll);
        return;
      }
      if (bVisible) {
        // The finally block restores the default cursor even if the resource lookup or the insert
        // throws.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
          int iTab = findInsertIndex(this);
          m_treesTabbedPane.insertTab(bundle.getString(m_sName + ".Title.txt"), null, m_scroll,
              null, iTab);
          m_treesTabbedPane.setSelectedComponent(m_scroll);
        } finally {
          Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      } else {
        m_treesTabbedPane.remove(m_scroll);
      }

      // Reached only after the tab change succeeded, so the flag and the stored property match the
      // pane.
      m_bVisible = bVisible;
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(
          "Trees." + m_sName + ".Visible", bVisible);
    }

    public void initialize(boolean bVisibleByDefault, boolean bAvailable) {
      Workspace workspace = Workspace.getWorkspace();
      // Returns before reading the stored flag, so the item stays hidden and nothing is stored.
      if (!bAvailable) {
        // An unavailable tree is never shown.
        return;
      }

      setVisible(workspace.getAppDefaultsFile().getPropertyBoolean("Trees." + m_sName + ".Visible",
          bVisibleByDefault));
    }

    public void refresh() {
      if (m_tree != null && (Object) m_tree instanceof WorkspaceTree) {
        ((WorkspaceTree) (Object) m_tree).refresh();
      }
    }
  }

  /**
   * Deactivates the previously active tree and activates the newly selected one only while
   * m_bActive, but always records the new tree so a later activation targets it.
   */
  protected class cChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JTree treeActive = m_treeActive;
      if (m_bActive && treeActive != null) {
        updateTreeUIComponents(treeActive, false);
      }

      treeActive = getSelectedTree();
      m_treeActive = treeActive;
      if (m_bActive && treeActive != null) {
        updateTreeUIComponents(treeActive, true);
      }
    }
  }
}
