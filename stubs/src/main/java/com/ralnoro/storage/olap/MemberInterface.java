/* Stand-in for the OLAP storage layer's member. Type: 1 regular, 2 all, 3 measure, 4 formula. */
package com.ralnoro.storage.olap;

public interface MemberInterface extends MetadataEntityInterface {
    int getType() throws OLAPException;

    DimensionInterface getDimension() throws OLAPException;

    LevelInterface getLevel() throws OLAPException;

    MemberInterface getParentMember() throws OLAPException;
}
