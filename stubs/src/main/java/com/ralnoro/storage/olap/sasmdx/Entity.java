/* Stand-in-only: what the MDX storage layer's dimension, hierarchy, level and member share - a name
   that is also the label, and the unique name [name] under the unique name of the entity it sits in
   (none for a dimension or hierarchy, the hierarchy for a level, the parent member or else the
   hierarchy for a member). */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.storage.olap.MetadataEntityInterface;
import com.ralnoro.storage.olap.OLAPException;

abstract class Entity implements MetadataEntityInterface {
    private final Entity owner;
    private final String name;

    Entity(Entity owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public String getName() throws OLAPException {
        return name;
    }

    public String getUniqueName() throws OLAPException {
        return (owner == null ? "" : owner.getUniqueName() + ".") + "[" + name + "]";
    }

    public String getLabel() throws OLAPException {
        return name;
    }

    public String toString() {
        return name;
    }
}
