/* Stand-in for the framework's plain SimpleObject: holds the four values it is built with. */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.workspace.models.SimpleObject;

public class SimpleObjectImpl implements SimpleObject {
    private final String m_sName, m_sID, m_sMetadataType, m_sPublicType;

    public SimpleObjectImpl(String sName, String sID, String sMetadataType, String sPublicType) {
        m_sName = sName;
        m_sID = sID;
        m_sMetadataType = sMetadataType;
        m_sPublicType = sPublicType;
    }

    public String getName() { return m_sName; }
    public String getID() { return m_sID; }
    public String getMetadataType() { return m_sMetadataType; }
    public String getPublicType() { return m_sPublicType; }
    public boolean isPublicObject() { return m_sPublicType != null && m_sPublicType.length() > 0; }
    public boolean isNew() { return m_sID == null || m_sID.length() == 0; }
    public String toString() { return m_sName; }
    public boolean equals(Object o) {
        return o instanceof SimpleObject && m_sID != null && m_sID.equals(((SimpleObject) o).getID());
    }
    public int hashCode() { return m_sID == null ? 0 : m_sID.hashCode(); }
}
