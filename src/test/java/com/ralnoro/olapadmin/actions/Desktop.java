package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.workspace.visuals.OLAPAdminMain;
import com.ralnoro.olapadmin.workspace.visuals.OLAPWorkspaceTreeObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** The desktop program started from its main on a copy of the sample repository, used as a user does: select an object in a tree, click a menu item. */
public final class Desktop {
	/** The key of the Actions menu's Update submenu. */
	public static final String UPDATE = "Context:Update";

	private Desktop() {
	}

	/** The label of the desktop's action or menu under the key, as its menu shows it. */
	public static String text(String key) {
		return (String) WsAbstractApplicationActionsManager.getInstance().getAction(key).getValue(Action.NAME);
	}

	/** Clicks the Actions menu's item of the job under the keys (a submenu's key first). */
	public static void clickAction(String... keys) throws Exception {
		// The Actions menu's label is put first, so callers pass only the keys below it.
		click(Stream.concat(Stream.of(text(OLAPActionsManager.ACTIONS)), Arrays.stream(keys).map(Desktop::text)).toArray(String[]::new));
	}

	/** Clicks the menu bar's item under the path of action keys (menus first), as click does with their labels. */
	public static void clickKeys(String... keys) throws Exception {
		click(Arrays.stream(keys).map(Desktop::text).toArray(String[]::new));
	}

	/** Copies the sample repository into dir and starts the program on the copy (message boxes answer OK); the copy. */
	public static Path start(Path dir) throws Exception {
		Path repository = dir.resolve("repository.txt");
		// Files.copy throws if repository.txt already exists in dir, so each dir can be started
		// this way only once.
		Files.copy(Paths.get("stubs/sample/repository.txt"), repository);
		return start(dir, repository);
	}

	/** Starts the program on the repository file, with preferences of its own in dir; the file. */
	public static Path start(Path dir, Path repository) throws Exception {
		// An answer the caller has already set is kept; OK is only the default.
		if (System.getProperty("olapadmin.test.autoAnswer") == null)
			System.setProperty("olapadmin.test.autoAnswer", "OK");
		System.setProperty("olapadmin.noExit", "true");
		// These properties are set before main, so the program reads them when it starts. Each run
		// gets its own preferences file in dir.
		System.setProperty("olapadmin.preferences", dir.resolve("preferences.properties").toString());
		OLAPAdminMain.main(new String[] { "-repository", repository.toString() });
		return repository;
	}

	public static OLAPWorkspaceTreeObject trees() {
		return (OLAPWorkspaceTreeObject) Workspace.getWorkspace().getTreeObject();
	}

	/** Selects the object with the name in the folders tree, or else in the inventory tree (waiting a while for it to show); its tree. */
	public static JTree select(String name) throws Exception {
		return select(name, null);
	}

	/** Selects the object of the public type (any when null) with the name, as select(name) does. */
	public static JTree select(String name, String publicType) throws Exception {
		// Retries 50 times, 100 ms apart (about 5 s), because a new object can reach the trees
		// after the job that made it returns. The folders tree is searched first, so a name
		// present in both trees selects the folders tree's object.
		for (int i = 0; i < 50; i++) {
			for (String treeName : new String[] { OLAPWorkspaceTreeObject.WarehouseTree, OLAPWorkspaceTreeObject.InventoryTree }) {
				JTree[] found = new JTree[1];
				// Tree models and selections are read and changed on the event thread; only the
				// result crosses back, through found.
				SwingUtilities.invokeAndWait(() -> {
					JTree tree = (JTree) trees().findTree(treeName);
					TreePath path = find(tree, new TreePath(tree.getModel().getRoot()), name, publicType, 0);
					if (path != null) {
						trees().setVisible(treeName, true);
						tree.setSelectionPath(path);
						tree.scrollPathToVisible(path);
						found[0] = tree;
					}
				});
				if (found[0] != null)
					return found[0];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + name + " in the trees");
	}

	/** Whether a tree shows an object with the name now. */
	public static boolean shows(String name) throws Exception {
		boolean[] found = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			for (String treeName : new String[] { OLAPWorkspaceTreeObject.WarehouseTree, OLAPWorkspaceTreeObject.InventoryTree }) {
				JTree tree = (JTree) trees().findTree(treeName);
				// Both trees are searched; a match in either one makes this true.
				found[0] |= find(tree, new TreePath(tree.getModel().getRoot()), name, null, 0) != null;
			}
		});
		return found[0];
	}

	private static TreePath find(JTree tree, TreePath parent, String name, String publicType, int depth) {
		Object node = parent.getLastPathComponent();
		// Nodes that are not IDataTreeNode never match, but their children are still searched.
		Object data = node instanceof IDataTreeNode ? ((IDataTreeNode) node).getData() : null;
		if (data instanceof SimpleObject && name.equals(((SimpleObject) data).getName())
				&& (publicType == null || publicType.equals(((SimpleObject) data).getPublicType())))
			return parent;
		// Each visited branch is expanded as a side effect. Depth 0 is the root and recursion
		// stops past depth 4, so objects at most five levels below the root are found.
		if (depth > 4 || tree.getModel().isLeaf(node))
			return null;
		tree.expandPath(parent);
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			TreePath found = find(tree, parent.pathByAddingChild(tree.getModel().getChild(node, i)), name, publicType, depth + 1);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The texts of the enabled items of the menu bar's menu (submenus as "Menu/Item"), as the menu shows them for the selection. */
	public static List<String> enabledItems(String menuName) throws Exception {
		List<String> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JMenu menu = open(menuBar(), menuName);
			collect(menu, "", items);
			// Closes the top menu after its items are read, so the next click starts from a closed
			// menu bar.
			menu.setSelected(false);
		});
		return items;
	}

	private static void collect(JMenu menu, String prefix, List<String> items) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenu) {
				((JMenu) c).setSelected(true);
				collect((JMenu) c, prefix + ((JMenu) c).getText() + "/", items);
			} else if (c instanceof JMenuItem && c.isEnabled())
				items.add(prefix + ((JMenuItem) c).getText());
	}

	/** Clicks the menu bar's item under the path of texts (e.g. "Actions", "Update", "In Place"), as a user does; returns when its job is done. */
	public static void click(String... path) throws Exception {
		// The click runs through invokeAndWait, so handlers for any modal dialog the job shows
		// must be registered with whenShown before this call.
		SwingUtilities.invokeAndWait(() -> clickIn(menuBar(), path));
	}

	/** Right-clicks the selected object of the tree and clicks the pop-up menu's item under the path of texts. */
	public static void popup(JTree tree, String... path) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			// The press is marked as a pop-up trigger and aimed 5 px inside the selected row, so
			// the tree opens its pop-up menu for that row synchronously.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			// The shown pop-up menu is taken from the selection manager, which keeps the path of
			// the open menus.
			MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
			if (shown.length == 0 || !(shown[0] instanceof JPopupMenu))
				throw new AssertionError("no pop-up menu");
			clickIn((JPopupMenu) shown[0], path);
		});
	}

	/** Double-clicks the selected object of the tree. */
	public static void doubleClick(JTree tree) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			// A MOUSE_CLICKED event with a click count of 2 is what a tree's double-click listener
			// checks for.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
		});
	}

	private static JMenuBar menuBar() {
		return Workspace.getWorkspace().getJMenuBar();
	}

	private static JMenu open(Component parent, String text) {
		// Anything other than a menu or the menu bar is cast to JPopupMenu; any other component
		// throws ClassCastException.
		for (Component c : parent instanceof JMenu ? ((JMenu) parent).getMenuComponents()
				: parent instanceof JMenuBar ? ((JMenuBar) parent).getComponents() : ((JPopupMenu) parent).getComponents())
			if (c instanceof JMenu && text.equals(((JMenu) c).getText())) {
				((JMenu) c).setSelected(true);
				return (JMenu) c;
			}
		throw new AssertionError("no menu " + text);
	}

	/** Clicks the item under the path, then closes the menus it opened. */
	private static void clickIn(Component menu, String... path) {
		Component parent = menu;
		List<JMenu> opened = new ArrayList<>();
		for (int i = 0; i < path.length - 1; i++)
			opened.add(0, (JMenu) (parent = open(parent, path[i])));
		Component[] items = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents()
				: parent instanceof JMenuBar ? ((JMenuBar) parent).getComponents() : ((JPopupMenu) parent).getComponents();
		for (Component c : items)
			if (c instanceof AbstractButton && path[path.length - 1].equals(((AbstractButton) c).getText())) {
				if (!c.isEnabled())
					throw new AssertionError(String.join(" > ", path) + " is disabled");
				// Clears the open menus before the click, so the job, and any modal dialog it
				// shows, runs with no menu showing.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				((AbstractButton) c).doClick(0);
				opened.forEach(m -> m.setSelected(false));
				return;
			}
		throw new AssertionError("no item " + String.join(" > ", path));
	}
}
