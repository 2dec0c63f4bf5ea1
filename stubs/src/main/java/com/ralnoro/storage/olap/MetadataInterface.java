/* Stand-in for the OLAP storage layer's metadata access: dimensions and members chosen by a Filter. */
package com.ralnoro.storage.olap;

public interface MetadataInterface {
    DimensionInterface[] getDimensions(Filter filter) throws OLAPException;

    /** Members chosen by the filter, from index start; count -1 means all. */
    MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException;
}
