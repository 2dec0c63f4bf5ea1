/* Stand-in for the framework's hierarchy model: for each public type an inventory element says
   which objects lie under / over an object of that type (e.g. tables under a library). */
package com.ralnoro.workspace.models.impl;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.inventory.InventoryElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleObjectHierarchyModel implements ISimpleObjectHierarchyModel {
    protected ServerInterface m_server;
    private final Map<String, InventoryElement> m_elements = new HashMap<>();

    public SimpleObjectHierarchyModel(ServerInterface server) {
        m_server = server;
    }

    public void addElement(InventoryElement element, String sPublicType) {
        element.setServer(m_server);
        m_elements.put(sPublicType, element);
    }

    public SimpleBrowseObject[] getChildrenOf(SimpleObject parent) {
        InventoryElement element = parent == null ? null : m_elements.get(parent.getPublicType());
        return element == null ? new SimpleBrowseObject[0] : element.getChildren(parent);
    }

    public SimpleBrowseObject[] getParentsOf(SimpleObject child) {
        List<SimpleBrowseObject> parents = new ArrayList<>();
        if (child != null) {
            for (InventoryElement element : m_elements.values()) {
                for (SimpleBrowseObject parent : element.getParentsOf(child)) {
                    parents.add(parent);
                }
            }
        }
        return parents.toArray(new SimpleBrowseObject[0]);
    }

    public boolean areChildrenAllowed(SimpleObject object) {
        InventoryElement element = object == null ? null : m_elements.get(object.getPublicType());
        return element != null && element.allowsChildren();
    }
}
