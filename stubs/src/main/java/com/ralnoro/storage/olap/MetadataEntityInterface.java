/* Stand-in for the OLAP storage layer's named entity (dimension, hierarchy, level, member). */
package com.ralnoro.storage.olap;

public interface MetadataEntityInterface {
    String getName() throws OLAPException;

    String getUniqueName() throws OLAPException;

    String getLabel() throws OLAPException;
}
