/* Stand-in for the MDX storage layer's dimension, built by Metadata from a cube or shared dimension
   definition in the metadata store. Type: 1 time, 2 measures, 3 other. Stand-in-only: the key columns
   that join its table to a cube's fact table (null when not known). */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MetadataInterface;

import java.util.ArrayList;
import java.util.List;

public class Dimension extends Entity implements DimensionInterface {
    private final Metadata metadata;
    private final Filter filter;
    private final int type;
    final List<Hierarchy> hierarchies = new ArrayList<>();
    Column dimensionKey;
    Column factKey;

    Dimension(Metadata metadata, Filter filter, String name, int type) {
        super(null, name);
        this.metadata = metadata;
        this.filter = filter.copy();
        this.type = type;
    }

    public int getType() throws OLAPException {
        return type;
    }

    public HierarchyInterface getDefaultHierarchy() throws OLAPException {
        return hierarchies.isEmpty() ? null : hierarchies.get(0);
    }

    public HierarchyInterface[] getHierarchies() throws OLAPException {
        return hierarchies.toArray(new Hierarchy[0]);
    }

    /** A filter that finds this dimension again (its cube or shared dimension, and its name). */
    public Filter getFilter() throws OLAPException {
        Filter f = filter.copy();
        f.setDimensionName(getName());
        f.setUniqueDimensionName(getUniqueName());
        return f;
    }

    public MetadataInterface getMetadata() throws OLAPException {
        return metadata;
    }
}
