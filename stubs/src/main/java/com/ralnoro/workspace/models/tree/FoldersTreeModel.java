/* Stand-in for the framework's folders tree model: the root folder of the information service,
   its sub-folders and member objects (read with browseFolder), plus what an additional hierarchy
   model puts under an object (e.g. tables under a library). */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.util.ArrayList;
import java.util.List;

public class FoldersTreeModel extends AbstractBrowseTreeModel {
    private static final long serialVersionUID = 1L;

    public FoldersTreeModel(UserContextInterface userContext) {
        super(userContext, new RootNode("Folders"));
        SimpleBrowseObject root = getFoldersRoot();
        if (root != null)
            setRoot(new cFoldersRootNode(root));
        ((ITreeNode) getRoot()).setTreeModel(this);
    }

    public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel hierarchyModel) {
        setHierarchyModel(hierarchyModel);
    }

    private SimpleBrowseObject getFoldersRoot() {
        try {
            String key = m_server.getRootFolder().getEntityKey();
            return new SimpleBrowseObjectImpl(m_server.browseFolder(key, new Filter()));
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
            return null;
        }
    }

    public void addChildren(ITreeNode parentNode) {
        if (parentNode instanceof SimpleBrowseObjectTreeNode && parentNode.isFolder()) {
            try {
                SimpleBrowseObject folder = ((SimpleBrowseObjectTreeNode) parentNode).getSimpleBrowseObject();
                BrowseMetadataInterface browse = m_server.browseFolder(folder.getISEntityKey(), new Filter());
                List children = new ArrayList();
                if (browse.getSubfolders() != null)
                    children.addAll(browse.getSubfolders());
                if (browse.getMembers() != null)
                    children.addAll(browse.getMembers());
                addBrowseChildren(children, parentNode);
            } catch (Exception ex) {
                Workspace.getDefaultLogger().error("", ex);
            }
        } else {
            addHierarchyChildren(parentNode);
        }
    }

    protected List<String> getParentIDs(SimpleBrowseObject object) {
        List<String> ids = new ArrayList<>();
        List parents = object.getBrowseObject().getParents();
        if (parents != null) {
            for (Object p : parents) {
                Object id = ((BrowseMetadataInterface) p).get("Id");
                if (id != null)
                    ids.add(id.toString());
            }
        }
        return ids;
    }

    private static class cFoldersRootNode extends SimpleBrowseObjectTreeNode {
        private static final long serialVersionUID = 1L;
        cFoldersRootNode(SimpleBrowseObject root) {
            super(root);
            setUserObject("Folders");
            setAllowsChildren(true);
        }
        public boolean isFolder() { return true; }
    }
}
