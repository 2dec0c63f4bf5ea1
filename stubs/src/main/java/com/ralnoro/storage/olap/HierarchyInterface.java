/* Stand-in for the OLAP storage layer's hierarchy. */
package com.ralnoro.storage.olap;

public interface HierarchyInterface extends MetadataEntityInterface {
    DimensionInterface getDimension() throws OLAPException;

    LevelInterface[] getLevels() throws OLAPException;

    MemberInterface getDefaultMember() throws OLAPException;

    MemberInterface getTopMember() throws OLAPException;

    int getMemberCount() throws OLAPException;
}
