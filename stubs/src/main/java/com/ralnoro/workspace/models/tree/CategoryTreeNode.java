/* Stand-in for the framework's inventory category node (one per public type); its category object
   is the type descriptor of the information service. */
package com.ralnoro.workspace.models.tree;

import javax.swing.Icon;
import javax.swing.UIManager;

public class CategoryTreeNode extends AbstractTreeNode {
    private static final long serialVersionUID = 1L;
    private Object m_categoryObject;

    public CategoryTreeNode(Object type) {
        super(type);
    }

    public Object getCategoryObject() { return m_categoryObject; }
    public void setCategoryObject(Object categoryObject) { m_categoryObject = categoryObject; }
    public Icon getIcon() { return UIManager.getIcon("Tree.closedIcon"); }
    public boolean isFolder() { return true; }
}
