/* Stand-in for the framework's tree side of a dual selector: a JTree over a DefaultTreeModel.
   Items are TreePaths; adding a path from another tree copies its node (with children) under the
   matching parent chain, creating the parents that are missing; other objects are added as
   new nodes under the root. Removing can also drop parents left empty. */
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JTreeDualSelectorAdapter implements DualSelectorAdapter {
    private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    private boolean removeEmptyParentNodes;

    public JTreeDualSelectorAdapter(BaseDualSelector selector) {
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
    }

    public JComponent getComponent() { return tree; }

    public JTree getTree() { return tree; }

    public void setRemoveEmptyParentNodes(boolean b) { removeEmptyParentNodes = b; }

    private DefaultMutableTreeNode root() {
        TreeModel m = tree.getModel();
        return m != null && m.getRoot() instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode) m.getRoot() : null;
    }

    private DefaultTreeModel model() {
        return tree.getModel() instanceof DefaultTreeModel ? (DefaultTreeModel) tree.getModel() : null;
    }

    public List getSelectedItems() {
        List l = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath p : paths) {
                boolean covered = false;
                for (TreePath q : paths) if (q != p && q.isDescendant(p)) covered = true;
                if (!covered && p.getPathCount() > 1) l.add(p);
            }
        }
        return l;
    }

    public List getAllItems() {
        List l = new ArrayList();
        DefaultMutableTreeNode r = root();
        if (r != null)
            for (int i = 0; i < r.getChildCount(); i++) l.add(new TreePath(((DefaultMutableTreeNode) r.getChildAt(i)).getPath()));
        return l;
    }

    private static Object userObject(Object node) {
        return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
    }

    private static DefaultMutableTreeNode find(DefaultMutableTreeNode parent, Object user) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (Objects.equals(c.getUserObject(), user)) return c;
        }
        return null;
    }

    private void merge(DefaultMutableTreeNode parent, TreeNode from) {
        Object user = userObject(from);
        DefaultMutableTreeNode n = find(parent, user);
        if (n == null) {
            n = new DefaultMutableTreeNode(user);
            parent.add(n);
        }
        for (int i = 0; i < from.getChildCount(); i++) merge(n, from.getChildAt(i));
    }

    public void addItems(List items) {
        DefaultMutableTreeNode r = root();
        if (r == null) return;
        for (Object item : items) {
            if (item instanceof TreePath) {
                Object[] path = ((TreePath) item).getPath();
                DefaultMutableTreeNode parent = r;
                for (int i = 1; i < path.length - 1; i++) {
                    Object user = userObject(path[i]);
                    DefaultMutableTreeNode n = find(parent, user);
                    if (n == null) { n = new DefaultMutableTreeNode(user); parent.add(n); }
                    parent = n;
                }
                Object last = path[path.length - 1];
                if (last instanceof TreeNode) merge(parent, (TreeNode) last);
                else if (find(parent, last) == null) parent.add(new DefaultMutableTreeNode(last));
            } else if (find(r, item) == null) {
                r.add(new DefaultMutableTreeNode(item));
            }
        }
        if (model() != null) model().reload();
        for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
    }

    /** The node in this tree that stands for the given path (matched by user objects). */
    private DefaultMutableTreeNode locate(TreePath p) {
        Object[] path = p.getPath();
        DefaultMutableTreeNode n = root();
        if (n == null) return null;
        if (path.length > 0 && path[0] == n) {
            for (int i = 1; i < path.length && n != null; i++) n = find(n, userObject(path[i]));
            return n;
        }
        for (int i = 1; i < path.length && n != null; i++) n = find(n, userObject(path[i]));
        return n;
    }

    public void removeItems(List items) {
        DefaultMutableTreeNode r = root();
        if (r == null) return;
        for (Object item : items) {
            DefaultMutableTreeNode n = item instanceof TreePath ? locate((TreePath) item) : find(r, item);
            if (n == null || n == r) continue;
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
            n.removeFromParent();
            while (removeEmptyParentNodes && parent != null && parent != r && parent.getChildCount() == 0) {
                DefaultMutableTreeNode up = (DefaultMutableTreeNode) parent.getParent();
                parent.removeFromParent();
                parent = up;
            }
        }
        if (model() != null) model().reload();
        for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
    }

    public void clearSelection() { tree.clearSelection(); }
}
