/* Stand-in base of the framework's workspace trees: a JTree over an ITreeModel that fills nodes on
   expansion, reports its selection (SimpleObject[] for repository objects) to selection listeners
   and, while active, to the actions manager as its selection provider; a selected node whose object
   changed is selected anew; right-click opens the
   actions manager's popup menu, double-click runs the default action. While active or focused it
   attaches its own Delete (asks, then deletes the selected objects themselves, not what they hold),
   Rename (asks for the name) and Refresh to the manager's "Common:*" keys, and the manager's
   "Application:Properties" to "Edit:Properties"; an open menu taking the focus leaves them attached.
   No drag and drop. */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractBrowseTreeModel;
import com.ralnoro.workspace.models.tree.CategoryTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeModel;
import com.ralnoro.workspace.models.tree.ITreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class BaseTree extends JTree implements IBaseTree, WsSelectionProvider {
    private static final long serialVersionUID = 1L;

    private final List<WsSelectionChangedListener> m_listeners = new ArrayList<>();
    private Action m_defaultAction;
    private boolean m_bContextMenus = true;
    private final String m_sType;
    protected final WsAbstractAction m_deleteAction = new cCommand("Delete");
    protected final WsAbstractAction m_renameAction = new cCommand("Rename");
    protected final WsAbstractAction m_refreshAction = new cCommand("Refresh");

    protected BaseTree(ITreeModel model, String sType) {
        super(model);
        m_sType = sType;
        setName(sType);
        setRootVisible(false);
        setShowsRootHandles(true);
        setEditable(false);
        setCellRenderer(new cRenderer());
        addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                Object node = e.getPath().getLastPathComponent();
                if (node instanceof ITreeNode)
                    ((ITreeNode) node).expand();
            }
            public void treeWillCollapse(TreeExpansionEvent e) { }
        });
        addTreeSelectionListener(e -> {
            Object[] aSelected = getSelectedObjects();
            m_deleteAction.setEnabled(aSelected.length > 0 && aSelected instanceof SimpleObject[]);
            m_renameAction.setEnabled(aSelected.length == 1 && aSelected instanceof SimpleObject[]);
            updateActions();
            updateStatusBar();
            fireSelectionChanged();
        });
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { reselect(e.getChildren()); }
            public void treeNodesInserted(TreeModelEvent e) { }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });
        addMouseListener(new cMouseListener());
        m_deleteAction.setEnabled(false);
        m_renameAction.setEnabled(false);
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { attachCommands(true); }
            public void focusLost(FocusEvent e) { if (!e.isTemporary() && MenuSelectionManager.defaultManager().getSelectedPath().length == 0) attachCommands(false); }
        });
        ((ITreeNode) model.getRoot()).expand();
        expandPath(new TreePath(model.getRoot()));
    }

    /** A selected node whose object changed is selected anew, so that the selection's listeners see the object as it is now. */
    private void reselect(Object[] changed) {
        TreePath[] selected = getSelectionPaths();
        if (changed == null || selected == null)
            return;
        for (Object node : changed)
            for (TreePath path : selected)
                if (path.getLastPathComponent() == node) {
                    SwingUtilities.invokeLater(() -> {
                        if (!Arrays.equals(selected, getSelectionPaths()))
                            return; // selected otherwise meanwhile
                        clearSelection();
                        setSelectionPaths(selected);
                    });
                    return;
                }
    }

    /** The context type the actions manager sees ("FoldersTree", "InventoryTree", ...). */
    public String getType() { return m_sType; }

    public ITreeNode[] getSelectedNodes() {
        TreePath[] paths = getSelectionPaths();
        List<ITreeNode> nodes = new ArrayList<>();
        if (paths != null)
            for (TreePath p : paths)
                if (p.getLastPathComponent() instanceof ITreeNode)
                    nodes.add((ITreeNode) p.getLastPathComponent());
        return nodes.toArray(new ITreeNode[0]);
    }

    public IDataTreeNode[] getSelectedDataNodes() {
        List<IDataTreeNode> nodes = new ArrayList<>();
        for (ITreeNode n : getSelectedNodes())
            if (n instanceof IDataTreeNode)
                nodes.add((IDataTreeNode) n);
        return nodes.toArray(new IDataTreeNode[0]);
    }

    public Object[] getSelectedObjects() {
        List<Object> objects = new ArrayList<>();
        boolean bAllSimple = true;
        for (ITreeNode n : getSelectedNodes()) {
            Object o = n instanceof IDataTreeNode ? ((IDataTreeNode) n).getData()
                : n instanceof CategoryTreeNode ? ((CategoryTreeNode) n).getCategoryObject() : null;
            if (o != null) {
                objects.add(o);
                bAllSimple &= o instanceof SimpleObject;
            }
        }
        return bAllSimple ? objects.toArray(new SimpleObject[0]) : objects.toArray();
    }

    /** Selects the nodes of the given objects, expanding their parents where needed. */
    public void selectObjects(SimpleObject[] aObjects) {
        List<TreePath> paths = new ArrayList<>();
        if (aObjects != null) {
            for (SimpleObject obj : aObjects) {
                List nodes = getModel() instanceof AbstractBrowseTreeModel
                    ? ((AbstractBrowseTreeModel) getModel()).showNodes(obj)
                    : ((ITreeModel) getModel()).findNodes(obj.getID());
                for (Object n : nodes)
                    paths.add(new TreePath(((javax.swing.tree.DefaultMutableTreeNode) n).getPath()));
            }
        }
        setSelectionPaths(paths.toArray(new TreePath[0]));
        if (!paths.isEmpty())
            scrollPathToVisible(paths.get(0));
    }

    public void refresh() {
        if (getModel() instanceof AbstractBrowseTreeModel)
            ((AbstractBrowseTreeModel) getModel()).refresh();
        else if (getModel().getRoot() instanceof com.ralnoro.workspace.models.tree.AbstractTreeNode) {
            // another tree model over the framework's nodes: forget the children and fill the root again
            ((com.ralnoro.workspace.models.tree.AbstractTreeNode) getModel().getRoot()).reset();
            ((ITreeNode) getModel().getRoot()).expand();
            if (getModel() instanceof javax.swing.tree.DefaultTreeModel)
                ((javax.swing.tree.DefaultTreeModel) getModel()).reload();
        }
        expandPath(new TreePath(getModel().getRoot()));
    }

    public void dispose() {
        ((ITreeModel) getModel()).dispose();
    }

    public void setUserDefaultAction(Action action) { m_defaultAction = action; }
    public void setContextMenusEnabled(boolean b) { m_bContextMenus = b; }
    public void setDraggingEnabled(boolean b) { }

    /** While active the tree is the selection provider of the actions manager. */
    public void updateWorkspaceUIComponents(boolean bActive) {
        if (bActive && WsAbstractApplicationActionsManager.getInstance() != null)
            WsAbstractApplicationActionsManager.getInstance().setSelectionProvider(this);
        attachCommands(bActive);
    }

    /** Attaches (or detaches) the tree's commands to the actions manager's attach-only keys. */
    protected void attachCommands(boolean bAttach) {
        WsAbstractApplicationActionsManager mgr = WsAbstractApplicationActionsManager.getInstance();
        if (mgr == null)
            return;
        mgr.attachAction("Common:Delete", m_deleteAction, bAttach);
        mgr.attachAction("Common:Rename", m_renameAction, bAttach);
        mgr.attachAction("Common:Refresh", m_refreshAction, bAttach);
        if (mgr.getAction("Application:Properties") != null)
            mgr.attachAction("Edit:Properties", mgr.getAction("Application:Properties"), bAttach);
    }

    public void addSelectionChangedListener(WsSelectionChangedListener lsnr) { m_listeners.add(lsnr); }
    public void removeSelectionChangedListener(WsSelectionChangedListener lsnr) { m_listeners.remove(lsnr); }

    protected void fireSelectionChanged() {
        WsSelectionChangedEvent e = new WsSelectionChangedEvent(this);
        for (WsSelectionChangedListener l : new ArrayList<>(m_listeners))
            l.selectionChanged(e);
    }

    /** Hook run on each selection change, before listeners are told. */
    protected void updateActions() { }

    /** Hook run on each selection change. */
    protected void updateStatusBar() { }

    protected WsActionContextInterface createContext() {
        final Object[] aSelected = getSelectedObjects();
        return new WsActionContextInterface() {
            public Object[] getSelectedObjects() { return aSelected; }
            public String getType() { return m_sType; }
            public WsSelectionProvider getSelectionProvider() { return BaseTree.this; }
        };
    }

    private class cMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) { popup(e); }
        public void mouseReleased(MouseEvent e) { popup(e); }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() != 2 || e.isPopupTrigger())
                return;
            Object[] aSelected = getSelectedObjects();
            if (aSelected.length != 1 || getPathForLocation(e.getX(), e.getY()) == null)
                return;
            if (m_defaultAction != null)
                m_defaultAction.actionPerformed(new ActionEvent(BaseTree.this, ActionEvent.ACTION_PERFORMED, "default"));
            else if (WsAbstractApplicationActionsManager.getInstance() != null)
                WsAbstractApplicationActionsManager.getInstance().performDefaultActionFor(BaseTree.this, aSelected[0], createContext());
        }

        private void popup(MouseEvent e) {
            if (!e.isPopupTrigger() || !m_bContextMenus || WsAbstractApplicationActionsManager.getInstance() == null)
                return;
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path != null && !isPathSelected(path))
                setSelectionPath(path);
            updateWorkspaceUIComponents(true);
            JPopupMenu menu = WsAbstractApplicationActionsManager.getInstance().getPopupMenuFor(createContext());
            if (menu != null && menu.getComponentCount() > 0)
                menu.show(BaseTree.this, e.getX(), e.getY());
        }
    }

    /** The tree's Delete, Rename and Refresh on the selected objects of the metadata repository. */
    private class cCommand extends WsAbstractAction {
        private static final long serialVersionUID = 1L;
        cCommand(String sName) { setText(sName); }

        public void actionPerformed(ActionEvent e) {
            if ("Refresh".equals(getValue(NAME))) {
                refresh();
                return;
            }
            Object[] aSelected = getSelectedObjects();
            if (!isEnabled() || aSelected.length == 0 || !(aSelected instanceof SimpleObject[]))
                return;
            try {
                MdFactory factory = Workspace.getMdFactory();
                if ("Delete".equals(getValue(NAME))) {
                    String sWhat = aSelected.length == 1 ? "\"" + ((SimpleObject) aSelected[0]).getName() + "\""
                        : aSelected.length + " objects";
                    if (MessageUtil.displayMessage("Delete " + sWhat + "?", "Delete", JOptionPane.QUESTION_MESSAGE,
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                        return;
                    for (Object o : aSelected) {
                        CMetadata mdo = factory.getObject(((SimpleObject) o).getID());
                        if (mdo != null)
                            factory.deletePublicObject(mdo, ((SimpleObject) o).getPublicType());
                    }
                } else {
                    SimpleObject obj = (SimpleObject) aSelected[0];
                    Object sName = JOptionPane.showInputDialog(BaseTree.this, "New name:", "Rename",
                        JOptionPane.PLAIN_MESSAGE, null, null, obj.getName());
                    CMetadata mdo = factory.getObject(obj.getID());
                    if (sName == null || sName.toString().trim().isEmpty() || mdo == null)
                        return;
                    mdo.setName(sName.toString().trim());
                    mdo.updateMetadataAll();
                }
            } catch (Exception ex) {
                Workspace.getDefaultLogger().error(ex.getLocalizedMessage(), ex);
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private static class cRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof ITreeNode) {
                setText(((ITreeNode) value).getName());
                if (((ITreeNode) value).getIcon() != null)
                    setIcon(((ITreeNode) value).getIcon());
            }
            return this;
        }
    }
}
