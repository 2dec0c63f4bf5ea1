/* Stand-in for the framework's tree node for one repository object (SimpleBrowseObject). Renaming
   is not offered here (the trees are not editable); update re-reads the object from the
   information service. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import javax.swing.Icon;
import javax.swing.UIManager;

public class SimpleBrowseObjectTreeNode extends AbstractTreeNode implements IDataTreeNode {
    private static final long serialVersionUID = 1L;

    protected SimpleBrowseObject m_simpleBrowseObject;

    public SimpleBrowseObjectTreeNode(SimpleBrowseObject simpleObj) {
        super(null);
        m_simpleBrowseObject = simpleObj;
        setAllowsChildren(simpleObj != null && simpleObj.isAFolder());
    }

    public SimpleBrowseObject getSimpleBrowseObject() { return m_simpleBrowseObject; }
    public Object getData() { return m_simpleBrowseObject; }
    public String getID() { return m_simpleBrowseObject == null ? null : m_simpleBrowseObject.getID(); }
    public String getType() { return m_simpleBrowseObject == null ? null : m_simpleBrowseObject.getPublicType(); }

    public String getName() {
        if (getUserObject() != null || m_simpleBrowseObject == null)
            return super.getName();
        return m_simpleBrowseObject.getName();
    }

    public boolean isFolder() {
        return m_simpleBrowseObject != null && m_simpleBrowseObject.isAFolder();
    }

    public Icon getIcon() {
        return UIManager.getIcon(isFolder() ? "Tree.closedIcon" : "Tree.leafIcon");
    }

    public void rename(String sNewName) {
        throw new UnsupportedOperationException("Objects are renamed in their properties.");
    }

    public void update() {
        try {
            BrowseMetadataInterface browse = Workspace.getWorkspace().getUserContext()
                .getAuthServer().browseFetch(getID(), new Filter());
            if (browse != null)
                m_simpleBrowseObject = new SimpleBrowseObjectImpl(browse);
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
        }
    }
}
