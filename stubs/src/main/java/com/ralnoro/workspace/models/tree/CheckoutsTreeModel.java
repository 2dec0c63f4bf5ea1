/* Stand-in for the framework's checkouts tree model (objects checked out in a change-managed
   project repository). The stand-in has no change management, so the root stays empty. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

public class CheckoutsTreeModel extends AbstractBrowseTreeModel {
    private static final long serialVersionUID = 1L;
    private IPublicTypeFilter m_topLevelTypeFilter;

    public CheckoutsTreeModel(UserContextInterface userContext) {
        super(userContext, new cRootNode());
    }

    public void setTopLevelTypeFilter(IPublicTypeFilter filter) { m_topLevelTypeFilter = filter; }

    public void addChildren(ITreeNode parentNode) {
        addHierarchyChildren(parentNode);
    }

    protected List<String> getParentIDs(SimpleBrowseObject object) {
        return new ArrayList<>();
    }

    private static class cRootNode extends AbstractTreeNode {
        private static final long serialVersionUID = 1L;
        cRootNode() { super("Checkouts"); }
        public Icon getIcon() { return UIManager.getIcon("Tree.closedIcon"); }
        public boolean isFolder() { return true; }
    }
}
