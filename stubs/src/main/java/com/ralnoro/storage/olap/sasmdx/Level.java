/* Stand-in for the MDX storage layer's level; depth 0 is the "(All)" level. Stand-in-only: the
   column of the dimension's table whose values are the level's members (null for the all level). */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.LevelInterface;

public class Level extends Entity implements LevelInterface {
    private final Hierarchy hierarchy;
    private final int depth;
    Column column;

    Level(Hierarchy hierarchy, String name, int depth) {
        super(hierarchy, name);
        this.hierarchy = hierarchy;
        this.depth = depth;
    }

    public HierarchyInterface getHierarchy() throws OLAPException {
        return hierarchy;
    }

    public int getDepth() throws OLAPException {
        return depth;
    }
}
