/* Stand-in for the framework's SimpleBrowseObject: reads Id, Name, PublicType and MetadataObjectType
   from the information service's browse result it wraps. */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

public class SimpleBrowseObjectImpl implements SimpleBrowseObject {
    private final BrowseMetadataInterface m_browseObject;

    public SimpleBrowseObjectImpl(BrowseMetadataInterface browseObject) {
        m_browseObject = browseObject;
    }

    private String attr(String sName) {
        Object value = m_browseObject.get(sName);
        return value == null ? null : value.toString();
    }

    public BrowseMetadataInterface getBrowseObject() { return m_browseObject; }
    public String getISEntityKey() { return getID(); }
    public boolean isAFolder() { return m_browseObject.isAFolder(); }
    public String getName() { return attr("Name"); }
    public String getID() { return attr("Id"); }
    public String getMetadataType() { return m_browseObject.getNativeType(); }
    public String getPublicType() { return attr("PublicType"); }
    public boolean isPublicObject() { return getPublicType() != null && getPublicType().length() > 0; }
    public boolean isNew() { return getID() == null; }
    public String toString() { return getName(); }
    public boolean equals(Object o) {
        return o instanceof SimpleObject && getID() != null && getID().equals(((SimpleObject) o).getID());
    }
    public int hashCode() { return getID() == null ? 0 : getID().hashCode(); }
}
