/* Stand-in base of the framework's workspace trees: a JTree over an ITreeModel that fills nodes on
   expansion, reports its selection (SimpleObject[] for repository objects) to selection listeners
   and, while active, to the actions manager as its selection provider; right-click opens the
   actions manager's popup menu, double-click runs the default action. No drag and drop. */
package com.ralnoro.workspace.visuals.tree;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class BaseTree extends JTree implements IBaseTree, WsSelectionProvider {
    private static final long serialVersionUID = 1L;

    private final List<WsSelectionChangedListener> m_listeners = new ArrayList<>();
    private Action m_defaultAction;
    private boolean m_bContextMenus = true;
    private boolean m_bDragging = true;
    private final String m_sType;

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
            updateActions();
            updateStatusBar();
            fireSelectionChanged();
        });
        addMouseListener(new cMouseListener());
        ((ITreeNode) model.getRoot()).expand();
        expandPath(new TreePath(model.getRoot()));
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
        expandPath(new TreePath(getModel().getRoot()));
    }

    public void dispose() {
        ((ITreeModel) getModel()).dispose();
    }

    public void setUserDefaultAction(Action action) { m_defaultAction = action; }
    public void setContextMenusEnabled(boolean b) { m_bContextMenus = b; }
    public void setDraggingEnabled(boolean b) { m_bDragging = b; }
    public boolean isDraggingEnabled() { return m_bDragging; }

    /** While active the tree is the selection provider of the actions manager. */
    public void updateWorkspaceUIComponents(boolean bActive) {
        if (bActive && WsAbstractApplicationActionsManager.getInstance() != null)
            WsAbstractApplicationActionsManager.getInstance().setSelectionProvider(this);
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
