/*
 * Starts the whole desktop through OLAPAdminMain.main on a copied sample repository. It checks the
 * frame, the menu order, a plug-in item at the end of Tools, and the two trees shown as tabs. It
 * then checks that selecting a newly built cube in the inventory tree enables the cube actions and
 * the Actions menu, and that clearing the selection disables them. main replaces process-wide
 * singletons, so the instances present when the test object was created are saved in before. They
 * are put back after each test, once the workspace is disposed on the event thread. Tree searches
 * run on the event thread through invokeAndWait.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.olapadmin.actions.OLAPActionsManager;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.scheduling.RedeployFromToolsMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The desktop program started from its main on a copy of the sample repository (job B1). */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DesktopStartTest {
  @TempDir
  Path dir;

  /**
   * Captured when JUnit creates the test instance, before main runs; the order of the array
   * matches the casts in restore.
   */
  private final Object[] before = { WsAbstractApplicationActionsManager.getInstance(),
      WsAbstractApplicationFrameworkManager.getInstance(), WsViewFactory.getInstance(),
      AppPropertiesDialogFactory.getInstance(), WsAbstractIconFactory.getInstance() };

  @AfterEach
  void restore() throws Exception {
    // The workspace is disposed first, and only then are the saved singletons put back.
    SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
    WsAbstractApplicationActionsManager.setInstance((WsAbstractApplicationActionsManager) before[0]);
    WsAbstractApplicationFrameworkManager.setInstance((WsAbstractApplicationFrameworkManager) before[1]);
    WsViewFactory.setInstance((WsViewFactory) before[2]);
    AppPropertiesDialogFactory.setInstance((AppPropertiesDialogFactory) before[3]);
    WsAbstractIconFactory.setInstance((WsAbstractIconFactory) before[4]);
  }

  @Test
  void startsWithTreesMenusAndSelectionDrivenActions() throws Exception {
    // Set before main so that startup reads them; preferences are kept in the per-test directory.
    System.setProperty("olapadmin.test.autoAnswer", "OK");
    System.setProperty("olapadmin.noExit", "true");
    System.setProperty("olapadmin.preferences", dir.resolve("preferences.properties").toString());
    Path repository = dir.resolve("repository.txt");
    Files.copy(Paths.get("stubs/sample/repository.txt"), repository);

    OLAPAdminMain.main(new String[] { "-repository", repository.toString() });

    Workspace workspace = Workspace.getWorkspace();
    assertTrue(workspace.isShowing());
    assertEquals(repository, Workspace.getMdFactory().getRepositoryPath());
    assertTrue(WsAbstractIconFactory.getInstance() instanceof OLAPIconFactory);

    // Menus, with the Tools items of the plug-ins.
    JMenuBar bar = workspace.getJMenuBar();
    List<String> menus = new ArrayList<>();
    for (int i = 0; i < bar.getMenuCount(); i++)
      menus.add(bar.getMenu(i).getText());
    assertEquals(List.of("File", "Edit", "View", "Actions", "Tools", "Window", "Help"), menus);
    JMenu tools = bar.getMenu(4);
    // Identifies the plug-in's item by its action being a class nested in RedeployFromToolsMenu,
    // not by its text.
    assertEquals(RedeployFromToolsMenu.class,
        tools.getItem(tools.getItemCount() - 1).getAction().getClass().getEnclosingClass(), "plug-in item in Tools");

    // Both trees, as tabs.
    OLAPWorkspaceTreeObject trees = (OLAPWorkspaceTreeObject) workspace.getTreeObject();
    assertEquals(2, ((JTabbedPane) trees.getTreeComponent()).getTabCount());
    // A one-element array lets the event-thread lambda hand its result back to the test thread.
    TreePath[] cube = new TreePath[1];
    SwingUtilities.invokeAndWait(() -> cube[0] = find(trees.getFoldersTree(), "Cubes"));
    assertNotNull(cube[0], "the Cubes folder in the folders tree");
    JTree inventory = (JTree) trees.findTree(OLAPWorkspaceTreeObject.InventoryTree);

    // A cube made through the model (and built on the sample's code-running server) appears in the inventory tree.
    WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getId());
    SampleCube.build(SampleCube.store(), "Sales").updateMetadata();
    SampleCube.treeObject("Sales", true);
    cube[0] = null;
    // Polls up to 50 times at 100 ms, about five seconds, because the node may not be in the tree
    // at once.
    for (int i = 0; i < 50 && cube[0] == null; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> cube[0] = find(inventory, "Sales"));
    }
    assertNotNull(cube[0], "the new cube in the inventory tree");
    // The node's data must be a SimpleObject of public type Cube.
    assertEquals("Cube", ((SimpleObject) ((IDataTreeNode) cube[0].getLastPathComponent()).getData()).getPublicType());

    WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
    String[] cubeActions = { OLAPActionsManager.CUBE_EDIT, OLAPActionsManager.CUBE_BUILD,
        OLAPActionsManager.CUBE_AGGREGATION, OLAPActionsManager.CUBE_VIEW, OLAPActionsManager.CUBE_EXPORT_CODE,
        OLAPActionsManager.CUBE_CALCMEM, OLAPActionsManager.CUBE_SYNCH };
    // The checks run in a later invokeAndWait, so any work the selection change posted to the
    // event queue has already run.
    SwingUtilities.invokeAndWait(() -> {
      // The inventory tree is made visible before the selection is set in it.
      trees.setVisible(OLAPWorkspaceTreeObject.InventoryTree, true);
      inventory.setSelectionPath(cube[0]);
    });
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(bar.getMenu(3).isEnabled(), "Actions menu");
      for (String key : cubeActions)
        assertTrue(actions.getAction(key).isEnabled(), key);
      // The active tree's own Delete and the Properties action are attached to the Edit menu's keys.
      assertTrue(actions.getAction(OLAPActionsManager.EDIT_DELETE).isEnabled());
      assertTrue(actions.getAction(OLAPActionsManager.EDIT_PROPERTIES).isEnabled());
      // Cleared here, and the next block expects every cube action and the Actions menu to be
      // disabled.
      inventory.clearSelection();
    });
    SwingUtilities.invokeAndWait(() -> {
      assertFalse(bar.getMenu(3).isEnabled(), "Actions menu");
      for (String key : cubeActions)
        assertFalse(actions.getAction(key).isEnabled(), key);
    });
  }

  /** The path of the node with the name, expanding the tree below the root as far as needed. */
  private static TreePath find(JTree tree, String name) {
    return find(tree, new TreePath(tree.getModel().getRoot()), name, 0);
  }

  /**
   * Depth-first search that matches a node by the name of its SimpleObject data and returns the
   * first match in child order. It expands each path it descends into and leaves it expanded.
   * Nodes at depth 4 are still matched but are not expanded, because depth > 3 stops before
   * expanding. It must run on the event thread, as both callers arrange.
   */
  private static TreePath find(JTree tree, TreePath parent, String name, int depth) {
    Object node = parent.getLastPathComponent();
    if (node instanceof IDataTreeNode && ((IDataTreeNode) node).getData() instanceof SimpleObject
        && name.equals(((SimpleObject) ((IDataTreeNode) node).getData()).getName()))
      return parent;
    // Leaves and nodes deeper than 3 end this branch with null, letting the caller try the next
    // sibling.
    if (depth > 3 || tree.getModel().isLeaf(node))
      return null;
    tree.expandPath(parent);
    for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
      TreePath found = find(tree, parent.pathByAddingChild(tree.getModel().getChild(node, i)), name, depth + 1);
      if (found != null)
        return found;
    }
    return null;
  }
}
