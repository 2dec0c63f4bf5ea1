/* Stand-in for the information service's light-weight browse object: attribute values by name, and a folder's subfolders and members. */
package com.ralnoro.services.information.browse;

import java.util.List;

public interface BrowseMetadataInterface
{
    /** Attribute value (String) or association (List of BrowseMetadataInterface) by name, e.g. "Id", "Name", "PublicType". */
    Object get(String name);

    String getNativeType();

    boolean isAFolder();

    List getSubfolders();

    List getMembers();

    List getParents();
}
