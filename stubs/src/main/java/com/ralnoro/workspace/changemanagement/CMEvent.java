/* Stand-in for the framework's change-management event: ids and types of the objects a check-in
   created, changed or deleted in the primary repository. */
package com.ralnoro.workspace.changemanagement;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class CMEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Map<String, String> m_objects;

    /** objects: id -> metadata type. */
    public CMEvent(Object source, Map<String, String> objects) {
        super(source);
        m_objects = new HashMap<>(objects);
    }

    public Map getObjectMapForPrimaryRepository() { return m_objects; }

    public String[] getArrayOfPrimaryIds() { return m_objects.keySet().toArray(new String[0]); }
}
