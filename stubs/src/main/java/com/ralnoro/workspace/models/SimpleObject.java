/* Stand-in for the framework's light handle on a repository object (an interface).
   The trees hand these out as their selection; see SimpleBrowseObject / impl.SimpleObjectImpl. */
package com.ralnoro.workspace.models;

public interface SimpleObject {
    String getName();
    String getID();
    String getMetadataType();
    String getPublicType();
    boolean isPublicObject();
    boolean isNew();
}
