/* Stand-in for the MDX storage layer's hierarchy: its levels (depth 0 is the all level, absent in the
   measures hierarchy) and its members: the all member and the members below it, or the measures in
   the measures dimension. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;

import java.util.ArrayList;
import java.util.List;

public class Hierarchy extends Entity implements com.ralnoro.storage.olap.HierarchyInterface {
    private final Dimension dimension;
    final List<Level> levels = new ArrayList<>();
    final List<Member> members = new ArrayList<>();

    Hierarchy(Dimension dimension, String name) {
        super(null, name);
        this.dimension = dimension;
    }

    /** The name: the stand-in keeps no description. */
    public String getDescription() throws OLAPException {
        return getName();
    }

    public DimensionInterface getDimension() throws OLAPException {
        return dimension;
    }

    public LevelInterface[] getLevels() throws OLAPException {
        return levels.toArray(new Level[0]);
    }

    /** The all member; null in a hierarchy without one (the measures). */
    public MemberInterface getTopMember() throws OLAPException {
        for (Member m : members)
            if (m.getType() == Member.ALL)
                return m;
        return null;
    }

    public MemberInterface getDefaultMember() throws OLAPException {
        MemberInterface top = getTopMember();
        return top != null || members.isEmpty() ? top : members.get(0);
    }

    public int getMemberCount() throws OLAPException {
        return members.size();
    }

    public Filter getFilter() throws OLAPException {
        Filter f = dimension.getFilter();
        f.setHierarchyName(getName());
        f.setUniqueHierarchyName(getUniqueName());
        return f;
    }

    public MetadataInterface getMetadata() throws OLAPException {
        return dimension.getMetadata();
    }
}
