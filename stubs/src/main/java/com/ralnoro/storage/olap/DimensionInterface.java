/* Stand-in for the OLAP storage layer's dimension. Type: 1 time, 2 measures, 3 other. */
package com.ralnoro.storage.olap;

public interface DimensionInterface extends MetadataEntityInterface {
    int getType() throws OLAPException;

    HierarchyInterface getDefaultHierarchy() throws OLAPException;

    HierarchyInterface[] getHierarchies() throws OLAPException;
}
