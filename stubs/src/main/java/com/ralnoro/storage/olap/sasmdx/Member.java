/* Stand-in for the MDX storage layer's member. Type: 1 regular, 2 all, 3 measure, 4 formula.
   Stand-in-only: a regular member's value in its level's column, a measure's definition. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;

import java.util.ArrayList;
import java.util.List;

public class Member extends Entity implements MemberInterface {
    public static final int REGULAR = 1;
    public static final int ALL = 2;
    public static final int MEASURE = 3;
    public static final int FORMULA = 4;

    private final Hierarchy hierarchy;
    private final Level level;
    private final Member parent;
    private final int type;
    final List<Member> children = new ArrayList<>();
    Object value;
    Measure measure;

    Member(Hierarchy hierarchy, Level level, Member parent, String name, int type) {
        super(parent != null ? parent : hierarchy, name);
        this.hierarchy = hierarchy;
        this.level = level;
        this.parent = parent;
        this.type = type;
        if (parent != null)
            parent.children.add(this);
    }

    public int getType() throws OLAPException {
        return type;
    }

    public DimensionInterface getDimension() throws OLAPException {
        return hierarchy.getDimension();
    }

    public Hierarchy getHierarchy() throws OLAPException {
        return hierarchy;
    }

    public LevelInterface getLevel() throws OLAPException {
        return level;
    }

    public MemberInterface getParentMember() throws OLAPException {
        return parent;
    }

    public int getChildCount() throws OLAPException {
        return children.size();
    }

    public MemberInterface[] getChildren() throws OLAPException {
        return children.toArray(new Member[0]);
    }
}
