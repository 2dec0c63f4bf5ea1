/* Stand-in for the framework's base tree node: a DefaultMutableTreeNode whose children are filled
   by the tree model the first time it is expanded. */
package com.ralnoro.workspace.models.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractTreeNode extends DefaultMutableTreeNode implements ITreeNode {
    private static final long serialVersionUID = 1L;

    protected ITreeModel m_treeModel;
    protected boolean m_bPopulated;
    protected boolean m_bEditable;

    public AbstractTreeNode(Object userObject) {
        super(userObject, true);
    }

    public abstract Icon getIcon();
    public abstract boolean isFolder();

    public String getName() {
        Object o = getUserObject();
        return o == null ? "" : o.toString();
    }

    public boolean isEditable() { return m_bEditable; }
    public void setEditable(boolean bEditable) { m_bEditable = bEditable; }
    public boolean isPopulated() { return m_bPopulated; }
    public boolean isSorted() { return true; }
    public void setTreeModel(ITreeModel model) { m_treeModel = model; }

    public void expand() {
        if (m_bPopulated || !getAllowsChildren())
            return;
        m_bPopulated = true;
        if (m_treeModel != null)
            m_treeModel.addChildren(this);
    }

    /** Forgets the children so that the next expand reads them again. */
    public void reset() {
        removeAllChildren();
        m_bPopulated = false;
    }

    public void dispose() {
        for (int i = 0; i < getChildCount(); i++)
            ((ITreeNode) getChildAt(i)).dispose();
    }

    public String toString() { return getName(); }
}
