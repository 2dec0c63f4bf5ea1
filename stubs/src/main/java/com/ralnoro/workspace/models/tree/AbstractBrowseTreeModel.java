/* Stand-in base of the framework's workspace tree models: a DefaultTreeModel whose nodes are filled
   on expansion from the information service (ServerInterface of the user context), sorted by the
   node comparator and filtered by the node filter; it follows the metadata factory's events. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.IMetadataTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class AbstractBrowseTreeModel extends DefaultTreeModel implements ITreeModel {
    private static final long serialVersionUID = 1L;

    protected ServerInterface m_server;
    protected ITreeNodeFactory m_nodeFactory = new ITreeNodeFactory() {
        public ITreeNode createNode(SimpleBrowseObject simpleObj) {
            return new SimpleBrowseObjectTreeNode(simpleObj);
        }
    };
    protected ISimpleObjectFilter m_nodeFilter;
    protected IMetadataTypeFilter m_eventFilter;
    protected Comparator m_comparator = new TreeNodeComparator(0);
    protected ISimpleObjectHierarchyModel m_hierarchyModel;
    private MdFactoryListener m_mdListener;

    protected AbstractBrowseTreeModel(UserContextInterface userContext, ITreeNode root) {
        super(root, true);
        try {
            if (userContext != null)
                m_server = userContext.getAuthServer();
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
        }
        root.setTreeModel(this);
        installListener();
    }

    public void setNodeFactory(ITreeNodeFactory nodeFactory) { m_nodeFactory = nodeFactory; }
    public void setNodeFilter(ISimpleObjectFilter filter) { m_nodeFilter = filter; }
    public ISimpleObjectFilter getNodeFilter() { return m_nodeFilter; }
    public void setEventFilter(IMetadataTypeFilter filter) { m_eventFilter = filter; }
    public void setNodeComparator(Comparator comparator) { m_comparator = comparator; }
    public Comparator getNodeComparator() { return m_comparator; }
    public void setHierarchyModel(ISimpleObjectHierarchyModel model) { m_hierarchyModel = model; }

    /** Folders always show; other objects go through the node filter. */
    public boolean isValidObject(SimpleBrowseObject obj) {
        return obj.isAFolder() || m_nodeFilter == null || m_nodeFilter.accept(obj);
    }

    public ITreeNode createNode(Object userObject) {
        SimpleBrowseObject obj = (SimpleBrowseObject) userObject;
        ITreeNode node = m_nodeFactory.createNode(obj);
        if (m_hierarchyModel != null && !obj.isAFolder() && node instanceof DefaultMutableTreeNode)
            ((DefaultMutableTreeNode) node).setAllowsChildren(m_hierarchyModel.areChildrenAllowed(obj));
        return node;
    }

    /** Adds the filtered browse objects as children of a node. */
    protected void addBrowseChildren(List browseObjects, ITreeNode parentNode) {
        if (browseObjects == null)
            return;
        for (Object o : browseObjects) {
            SimpleBrowseObject obj = new SimpleBrowseObjectImpl((BrowseMetadataInterface) o);
            if (isValidObject(obj))
                addChild(createNode(obj), parentNode);
        }
    }

    /** Adds the objects the hierarchy model puts under a data node. */
    protected void addHierarchyChildren(ITreeNode parentNode) {
        if (m_hierarchyModel == null || !(parentNode instanceof IDataTreeNode))
            return;
        Object data = ((IDataTreeNode) parentNode).getData();
        if (!(data instanceof SimpleObject))
            return;
        for (SimpleBrowseObject child : m_hierarchyModel.getChildrenOf((SimpleObject) data)) {
            if (isValidObject(child))
                addChild(createNode(child), parentNode);
        }
    }

    public void addChild(ITreeNode newNode, ITreeNode parentNode) {
        int iPosition = parentNode.getChildCount();
        if (parentNode.isSorted() && m_comparator != null) {
            iPosition = 0;
            while (iPosition < parentNode.getChildCount()
                   && m_comparator.compare(parentNode.getChildAt(iPosition), newNode) <= 0)
                iPosition++;
        }
        newNode.setTreeModel(this);
        insertNodeInto(newNode, parentNode, iPosition);
    }

    public void addChild(IDataTreeNode node) {
        for (Object parent : findParentNodes((SimpleBrowseObject) node.getData())) {
            if (((ITreeNode) parent).isPopulated()) {
                addChild(node, (ITreeNode) parent);
                return;
            }
        }
    }

    public List findNodes(String sFQID) {
        List nodes = new ArrayList();
        Enumeration e = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object node = e.nextElement();
            if (node instanceof IDataTreeNode && sFQID != null && sFQID.equals(((IDataTreeNode) node).getID()))
                nodes.add(node);
        }
        return nodes;
    }

    /** Ids of the objects a given object lies under in this tree. */
    protected abstract List<String> getParentIDs(SimpleBrowseObject object);

    public List findParentNodes(SimpleBrowseObject object) {
        List nodes = new ArrayList();
        for (String sID : getParentIDs(object))
            nodes.addAll(findNodes(sID));
        if (m_hierarchyModel != null) {
            for (SimpleBrowseObject parent : m_hierarchyModel.getParentsOf(object))
                nodes.addAll(findNodes(parent.getID()));
        }
        return nodes;
    }

    public boolean isValidParent(ITreeNode nodeParent, ITreeNode nodeChild) {
        if (!(nodeParent instanceof IDataTreeNode) || !(nodeChild instanceof IDataTreeNode))
            return false;
        return findParentNodes((SimpleBrowseObject) ((IDataTreeNode) nodeChild).getData()).contains(nodeParent);
    }

    /**
     * Shows the nodes of an object, expanding the nodes of its parents first where needed;
     * returns them (empty when the object is not in this tree).
     */
    public List showNodes(SimpleObject obj) {
        return showNodes(obj.getID(), obj.getMetadataType(), 0);
    }

    private List showNodes(String sID, String sType, int depth) {
        List nodes = findNodes(sID);
        if (!nodes.isEmpty() || depth > 50)
            return nodes;
        SimpleBrowseObject obj = fetch(sID, sType);
        if (obj == null)
            return nodes;
        for (String sParentID : getParentIDs(obj)) {
            for (Object parent : showNodes(sParentID, null, depth + 1))
                ((ITreeNode) parent).expand();
        }
        if (m_hierarchyModel != null) {
            for (SimpleBrowseObject parent : m_hierarchyModel.getParentsOf(obj))
                for (Object p : showNodes(parent.getID(), parent.getMetadataType(), depth + 1))
                    ((ITreeNode) p).expand();
        }
        return findNodes(sID);
    }

    protected SimpleBrowseObject fetch(String sID, String sType) {
        try {
            Filter filter = new Filter("Id", 0, sID);
            if (sType != null)
                filter.setType(sType);
            BrowseMetadataInterface browse = sType == null ? m_server.browseFetch(sID, new Filter())
                : (BrowseMetadataInterface) firstOf(m_server.browseSearch(filter));
            return browse == null ? null : new SimpleBrowseObjectImpl(browse);
        } catch (Exception ex) {
            return null;
        }
    }

    private static Object firstOf(List l) {
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** Forgets all children and fills the root again. */
    public void refresh() {
        ITreeNode root = (ITreeNode) getRoot();
        if (root instanceof AbstractTreeNode)
            ((AbstractTreeNode) root).reset();
        root.expand();
        reload();
    }

    public void addIconDecoratorListener(IconDecoratorListener lsnr) {
        listenerList.add(IconDecoratorListener.class, lsnr);
    }

    public void removeIconDecoratorListener(IconDecoratorListener lsnr) {
        listenerList.remove(IconDecoratorListener.class, lsnr);
    }

    protected void fireDecorateIcons(ITreeNode[] aNodes) {
        for (EventListener l : listenerList.getListeners(IconDecoratorListener.class))
            ((IconDecoratorListener) l).decorateIcons(aNodes);
    }

    private void installListener() {
        m_mdListener = new MdFactoryListener() {
            public void MdObjectsCreated(MdFactoryEvent e) { later(() -> objectsChanged(e.getObjectMap())); }
            public void MdObjectsModified(MdFactoryEvent e) { later(() -> objectsChanged(e.getObjectMap())); }
            public void MdObjectsDeleted(MdFactoryEvent e) { later(() -> objectsDeleted(e.getObjectIDs())); }
        };
        try {
            if (Workspace.getMdFactory() != null)
                Workspace.getMdFactory().addMdFactoryListener(m_mdListener);
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
        }
    }

    private static void later(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) r.run(); else SwingUtilities.invokeLater(r);
    }

    /** Re-reads changed objects: a node still under a right parent shows the object as it is now, the others go, and
        new nodes go under each populated parent that lacks one. */
    protected void objectsChanged(Map objectsMap) {
        if (objectsMap == null)
            return;
        for (Object entry : objectsMap.entrySet()) {
            String sID = String.valueOf(((Map.Entry) entry).getKey());
            Object type = ((Map.Entry) entry).getValue();
            if (m_eventFilter != null && type != null && !m_eventFilter.accept(type.toString()))
                continue;
            SimpleBrowseObject obj = fetch(sID, type == null ? null : type.toString());
            List parents = obj == null || !isValidObject(obj) ? new ArrayList() : findParentNodes(obj);
            for (Object node : findNodes(sID)) {
                Object parent = ((ITreeNode) node).getParent();
                if (node instanceof SimpleBrowseObjectTreeNode && parent != null && parents.remove(parent)) {
                    ((SimpleBrowseObjectTreeNode) node).m_simpleBrowseObject = obj;
                    nodeChanged((ITreeNode) node);
                } else if (parent != null) {
                    removeNodeFromParent((ITreeNode) node);
                    ((ITreeNode) node).dispose();
                }
            }
            for (Object parent : parents) {
                if (((ITreeNode) parent).isPopulated())
                    addChild(createNode(obj), (ITreeNode) parent);
            }
        }
    }

    protected void objectsDeleted(String[] aIDs) {
        if (aIDs != null)
            for (String sID : aIDs)
                removeNodes(sID);
    }

    private void removeNodes(String sID) {
        for (Object node : findNodes(sID)) {
            if (((ITreeNode) node).getParent() != null) {
                removeNodeFromParent((ITreeNode) node);
                ((ITreeNode) node).dispose();
            }
        }
    }

    public void dispose() {
        try {
            if (Workspace.getMdFactory() != null)
                Workspace.getMdFactory().removeMdFactoryListener(m_mdListener);
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
        }
    }

    /** The root of a tree that holds no repository object itself: a folder shown under a label. */
    static class RootNode extends AbstractTreeNode {
        private static final long serialVersionUID = 1L;
        RootNode(String sLabel) { super(sLabel); }
        public Icon getIcon() { return UIManager.getIcon("Tree.closedIcon"); }
        public boolean isFolder() { return true; }
    }
}
