/* Stand-in for the framework's object hierarchy (which objects hang under which, beyond folders). */
package com.ralnoro.workspace.models;

public interface ISimpleObjectHierarchyModel {
    SimpleBrowseObject[] getChildrenOf(SimpleObject parent);
    SimpleBrowseObject[] getParentsOf(SimpleObject child);
    boolean areChildrenAllowed(SimpleObject object);
}
