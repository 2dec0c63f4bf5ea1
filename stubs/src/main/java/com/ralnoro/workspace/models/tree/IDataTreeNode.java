/* Stand-in for the framework's tree node that carries a repository object (its data). */
package com.ralnoro.workspace.models.tree;

public interface IDataTreeNode extends ITreeNode {
    Object getData();
    String getID();
    /** The public type of the object. */
    String getType();
    void rename(String sNewName);
    void update();
    void setAllowsChildren(boolean bAllows);
}
