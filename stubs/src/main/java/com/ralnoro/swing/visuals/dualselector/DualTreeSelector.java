/* Stand-in for the framework's dual tree selector: two JTrees (available / selected) over
   DefaultTreeModels with transfer buttons; a transferred node keeps its parent chain. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class DualTreeSelector extends BaseDualSelector {
    private static final long serialVersionUID = 1L;

    public DualTreeSelector() {
        sourceAdapter = new JTreeDualSelectorAdapter(this);
        targetAdapter = new JTreeDualSelectorAdapter(this);
        initializeBaseDualSelector();
        sourceTree().addMouseListener(sourceMouseListener);
        targetTree().addMouseListener(targetMouseListener);
        initialized = true;
        addListeners();
        ensureButtonsEnabled();
    }

    private JTree sourceTree() { return ((JTreeDualSelectorAdapter) sourceAdapter).getTree(); }

    private JTree targetTree() { return ((JTreeDualSelectorAdapter) targetAdapter).getTree(); }

    protected void addListeners() {
        sourceTree().addTreeSelectionListener(e -> {
            if (!sourceTree().isSelectionEmpty()) { direction = false; targetTree().clearSelection(); }
            ensureButtonsEnabled();
        });
        targetTree().addTreeSelectionListener(e -> {
            if (!targetTree().isSelectionEmpty()) { direction = true; sourceTree().clearSelection(); }
            ensureButtonsEnabled();
        });
    }

    public void setModel(TreeModel m) {
        TreeModel old = sourceTree().getModel();
        sourceTree().setModel(m);
        ensureButtonsEnabled();
        firePropertyChange("sourceTreeModel", old, m);
    }

    public TreeModel getModel() { return sourceTree().getModel(); }

    public void setTargetModel(TreeModel m) {
        TreeModel old = targetTree().getModel();
        targetTree().setModel(m != null ? m : new DefaultTreeModel(new DefaultMutableTreeNode()));
        ensureButtonsEnabled();
        firePropertyChange("targetTreeModel", old, m);
    }

    public TreeModel getTargetModel() { return targetTree().getModel(); }

    public void setSourceCellRenderer(TreeCellRenderer r) { sourceTree().setCellRenderer(r); }

    public void setTargetCellRenderer(TreeCellRenderer r) { targetTree().setCellRenderer(r); }

    public void setSourceRootVisible(boolean b) { sourceTree().setRootVisible(b); }

    public void setTargetRootVisible(boolean b) { targetTree().setRootVisible(b); }

    public void setRemoveEmptyParentNodes(boolean b) {
        ((JTreeDualSelectorAdapter) sourceAdapter).setRemoveEmptyParentNodes(b);
        ((JTreeDualSelectorAdapter) targetAdapter).setRemoveEmptyParentNodes(b);
    }
}
