/* Stand-in for the framework's checkouts tree model (objects checked out in a change-managed
   project repository). The stand-in has no change management, so the root stays empty and the
   top-level type filter is not needed. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.util.ArrayList;
import java.util.List;

public class CheckoutsTreeModel extends AbstractBrowseTreeModel {
    private static final long serialVersionUID = 1L;

    public CheckoutsTreeModel(UserContextInterface userContext) {
        super(userContext, new RootNode("Checkouts"));
    }

    public void setTopLevelTypeFilter(IPublicTypeFilter filter) { }

    public void addChildren(ITreeNode parentNode) {
        addHierarchyChildren(parentNode);
    }

    protected List<String> getParentIDs(SimpleBrowseObject object) {
        return new ArrayList<>();
    }
}
