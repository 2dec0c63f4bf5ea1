/* Stand-in for the framework's tree node interface: a Swing MutableTreeNode that fills its
   children on demand from its tree model. */
package com.ralnoro.workspace.models.tree;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

public interface ITreeNode extends MutableTreeNode {
    String getName();
    Icon getIcon();
    boolean isFolder();
    boolean isEditable();
    boolean isPopulated();
    boolean isSorted();
    /** Fills the children from the tree model, once. */
    void expand();
    void setTreeModel(ITreeModel model);
    void dispose();
}
