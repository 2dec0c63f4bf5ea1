/* Stand-in base for the framework's inventory elements: one parent public type whose children are
   read from an association of the parent, and whose parents are read from an association of the
   child, both through the information service's browse objects. */
package com.ralnoro.workspace.models.tree.inventory;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class InventoryElement {
    private final String m_sChildType;        // public type of the children
    private final String m_sChildrenAssoc;    // association on the parent listing the children
    private final String m_sParentsAssoc;     // association on a child listing its parents
    private final boolean m_bAllowsChildren;
    private ServerInterface m_server;

    protected InventoryElement(String sChildType, String sChildrenAssoc, String sParentsAssoc,
                               boolean bAllowsChildren) {
        m_sChildType = sChildType;
        m_sChildrenAssoc = sChildrenAssoc;
        m_sParentsAssoc = sParentsAssoc;
        m_bAllowsChildren = bAllowsChildren;
    }

    public void setServer(ServerInterface server) { m_server = server; }

    public boolean allowsChildren() { return m_bAllowsChildren; }

    public SimpleBrowseObject[] getChildren(SimpleObject parent) {
        if (!m_bAllowsChildren)
            return new SimpleBrowseObject[0];
        return related(parent, m_sChildrenAssoc);
    }

    public SimpleBrowseObject[] getParentsOf(SimpleObject child) {
        if (!m_sChildType.equals(child.getPublicType()))
            return new SimpleBrowseObject[0];
        return related(child, m_sParentsAssoc);
    }

    private SimpleBrowseObject[] related(SimpleObject object, String sAssoc) {
        List<SimpleBrowseObject> result = new ArrayList<>();
        try {
            BrowseMetadataInterface browse = object instanceof SimpleBrowseObject
                ? ((SimpleBrowseObject) object).getBrowseObject() : null;
            if ((browse == null || browse.get(sAssoc) == null) && m_server != null)
                browse = m_server.browseFetch(object.getID(), new Filter());
            Object value = browse == null ? null : browse.get(sAssoc);
            if (value instanceof List) {
                for (Object o : (List<?>) value) {
                    if (o instanceof BrowseMetadataInterface)
                        result.add(new SimpleBrowseObjectImpl((BrowseMetadataInterface) o));
                }
            }
        } catch (Exception ex) {
            // an object the service cannot browse has no related objects
        }
        return result.toArray(new SimpleBrowseObject[0]);
    }
}
