/* Stand-in for the OLAP storage layer's level; depth 0 is the all level. */
package com.ralnoro.storage.olap;

public interface LevelInterface extends MetadataEntityInterface {
    HierarchyInterface getHierarchy() throws OLAPException;

    int getDepth() throws OLAPException;
}
