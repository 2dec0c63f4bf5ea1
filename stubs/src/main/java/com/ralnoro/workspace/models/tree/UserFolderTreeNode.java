/* Stand-in for the framework's per-user folder node ("My Folder"). The stand-in repository has no
   per-user folders, so the node is shown empty. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.user.UserContextInterface;

import javax.swing.Icon;
import javax.swing.UIManager;

public class UserFolderTreeNode extends AbstractTreeNode {
    private static final long serialVersionUID = 1L;

    public UserFolderTreeNode(Object folderType, UserContextInterface userContext, ITreeNodeFactory factory) {
        super("My Folder");
        setAllowsChildren(false);
    }

    public Icon getIcon() { return UIManager.getIcon("Tree.closedIcon"); }
    public boolean isFolder() { return true; }
}
