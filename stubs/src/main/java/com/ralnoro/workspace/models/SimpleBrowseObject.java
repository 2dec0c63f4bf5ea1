/* Stand-in for the framework's SimpleObject backed by a browse result of the information service. */
package com.ralnoro.workspace.models;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public interface SimpleBrowseObject extends SimpleObject {
    BrowseMetadataInterface getBrowseObject();
    /** The key the information service browses a folder by (here the object's id). */
    String getISEntityKey();
    boolean isAFolder();
}
