/* Stand-in for the metadata server's association list: a java.util.List of the associated objects with the
   Vector-style calls the callers use; it holds an object once (adding one it holds leaves it as it is); changes
   mark the owner changed and keep the other end in step. */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Collection;

public class AssociationList extends ArrayList<Object> {
    private final CMetadata owner;
    private final String name;

    AssociationList(CMetadata owner, String name) { this.owner = owner; this.name = name; }

    void addQuiet(Object o) { super.add(size(), o); }

    private void link(Object o, boolean add) {
        if (owner == null) return;
        owner.dirty = true;
        owner.changed.add("@" + name);
        String inv = owner.inverse(name);
        if (inv == null || !(o instanceof CMetadata)) return;
        CMetadata t = (CMetadata) o;
        AssociationList other = t.assoc(inv);
        t.dirty = true;
        t.changed.add("@" + inv);
        if (add) {
            if (CMetadata.SINGLES.contains(inv))   // a single end: leave the old partner's list
                for (Object old : new ArrayList<>(other))
                    if (!old.equals(owner) && old instanceof CMetadata) { other.removeQuiet(old); ((CMetadata) old).assoc(name).removeQuiet(t); }
            if (!other.contains(owner)) other.addQuiet(owner);
        } else {
            other.removeQuiet(owner);
        }
    }
    void removeQuiet(Object o) { super.remove(o); }

    public boolean add(Object o) { if (contains(o)) return false; super.add(o); link(o, true); return true; }
    public void add(int i, Object o) { if (!contains(o)) { super.add(i, o); link(o, true); } }
    public Object set(int i, Object o) { Object old = remove(i); add(i, o); return old; }
    public Object remove(int i) { Object o = super.remove(i); link(o, false); return o; }
    public boolean remove(Object o) { boolean r = super.remove(o); if (r) link(o, false); return r; }
    public void clear() { for (Object o : new ArrayList<>(this)) remove(o); }
    public boolean addAll(Collection<?> c) { for (Object o : new ArrayList<>(c)) add(o); return !c.isEmpty(); }
    public boolean removeAll(Collection<?> c) { boolean r = false; for (Object o : new ArrayList<>(c)) r |= remove(o); return r; }

    public Object elementAt(int i) { return get(i); }
    public void addElement(Object o) { add(o); }
    public void insertElementAt(Object o, int i) { add(i, o); }
    public boolean removeElement(Object o) { return remove(o); }
    public void removeElementAt(int i) { remove(i); }
}
