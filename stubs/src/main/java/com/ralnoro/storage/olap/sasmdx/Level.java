/* Stand-in for the MDX storage layer's level; depth 0 is the "(All)" level. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.LevelInterface;

public class Level implements LevelInterface {
    private final Hierarchy hierarchy;
    private final String name;
    private final int depth;

    Level(Hierarchy hierarchy, String name, int depth) {
        this.hierarchy = hierarchy;
        this.name = name;
        this.depth = depth;
    }

    public String getName() throws OLAPException {
        return name;
    }

    public String getUniqueName() throws OLAPException {
        return hierarchy.getUniqueName() + ".[" + name + "]";
    }

    public String getLabel() throws OLAPException {
        return name;
    }

    public HierarchyInterface getHierarchy() throws OLAPException {
        return hierarchy;
    }

    public int getDepth() throws OLAPException {
        return depth;
    }

    public String toString() {
        return name;
    }
}
