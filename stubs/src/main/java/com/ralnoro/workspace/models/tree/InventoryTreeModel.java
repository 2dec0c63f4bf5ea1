/* Stand-in for the framework's inventory tree model: one category node per public type of the
   information service's type dictionary (kept by the category filter), holding the objects of
   that type (browseSearch on PublicType), plus what the hierarchy model puts under an object. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryTreeModel extends AbstractBrowseTreeModel {
    private static final long serialVersionUID = 1L;

    private IPublicTypeFilter m_categoryFilter;
    private final Map<String, CategoryTreeNode> m_categories = new HashMap<>();

    public InventoryTreeModel(UserContextInterface userContext) {
        super(userContext, new RootNode("Inventory"));
    }

    public void setCategoryFilter(IPublicTypeFilter filter) { m_categoryFilter = filter; }

    public void addChildren(ITreeNode parentNode) {
        try {
            if (parentNode == getRoot()) {
                m_categories.clear();
                Map types = ((MetadataServerInterface) m_server).getTypeDictionaryMap();
                if (types == null)
                    return;
                for (Object o : types.values()) {
                    TypeDescriptorInterface tdi = (TypeDescriptorInterface) o;
                    String sPublicType = tdi.getTypeName();
                    if (m_categoryFilter != null && !m_categoryFilter.accept(sPublicType))
                        continue;
                    CategoryTreeNode node = new CategoryTreeNode(tdi.getType());
                    node.setCategoryObject(tdi);
                    addChild(node, parentNode);
                    m_categories.put(sPublicType, node);
                }
            } else if (parentNode instanceof CategoryTreeNode) {
                TypeDescriptorInterface tdi = (TypeDescriptorInterface) ((CategoryTreeNode) parentNode).getCategoryObject();
                Filter filter = new Filter("PublicType", 0, tdi.getTypeName());
                filter.setType(tdi.getMetadataType());
                addBrowseChildren(m_server.browseSearch(filter), parentNode);
            } else {
                addHierarchyChildren(parentNode);
            }
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
        }
    }

    protected List<String> getParentIDs(SimpleBrowseObject object) {
        return new ArrayList<>();
    }

    public List findParentNodes(SimpleBrowseObject object) {
        List nodes = super.findParentNodes(object);
        CategoryTreeNode category = m_categories.get(object.getPublicType());
        if (category != null)
            nodes.add(0, category);
        return nodes;
    }

    public boolean isValidParent(ITreeNode nodeParent, ITreeNode nodeChild) {
        if (nodeChild instanceof CategoryTreeNode)
            return nodeParent == getRoot();
        return super.isValidParent(nodeParent, nodeChild)
            || (nodeParent instanceof CategoryTreeNode && nodeChild instanceof IDataTreeNode
                && m_categories.get(((IDataTreeNode) nodeChild).getType()) == nodeParent);
    }
}
