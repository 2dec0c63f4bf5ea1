/* Stand-in for the metadata server's object store (a transaction): objects read from the factory's records
   or created here live in this store; a commit (CMetadata.updateMetadataAll) writes its new, changed and
   deleted objects to the repository file, dispose drops whatever was not committed. A query reads an unchanged
   object again when another store has committed it since (the server answers queries from what it holds). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MdObjectStore {
    private final MdFactory factory;
    private final String name;
    final Map<String, CMetadata> objects = new LinkedHashMap<>();
    final Set<String> deleted = new LinkedHashSet<>();
    private final Map<String, MdFactory.Rec> readFrom = new HashMap<>();
    private boolean disposed;

    MdObjectStore(MdFactory factory, String name) { this.factory = factory; this.name = name; }

    /** The object with the id in this store, read from the factory's records on first use; null if none. */
    CMetadata get(String id) {
        CMetadata o = objects.get(id);
        if (o != null || deleted.contains(id)) return o;
        MdFactory.Rec r = factory.records.get(id);
        if (r == null) return null;
        CMetadata n = CMetadata.newInstance(r.type);
        n.type = r.type;
        n.id = id;
        reread(n, r);
        add(n);
        return n;
    }

    /** The object with the id, read again from the records when another store has committed it since and it is unchanged here. */
    CMetadata current(String id) {
        CMetadata o = get(id);
        MdFactory.Rec r = factory.records.get(id);
        if (o != null && r != null && !o.dirty && !o.isNew && readFrom.get(id) != r) reread(o, r);
        return o;
    }

    private void reread(CMetadata o, MdFactory.Rec r) {
        o.attrs.clear(); o.attrs.putAll(r.attrs);
        o.assocs.clear(); o.assocIds.clear();
        r.assocs.forEach((k, v) -> o.assocIds.put(k, new ArrayList<>(v)));
        readFrom.put(o.id, r);
    }

    void add(CMetadata o) { o.store = this; objects.put(o.id, o); }
    java.util.Collection<MdFactory.Rec> getFactoryRecords() { return factory.snapshot().stream().map(Map.Entry::getValue).toList(); }

    void delete(CMetadata o) {
        objects.remove(o.id);
        if (!o.isNew) deleted.add(o.id);
        for (CMetadata other : new ArrayList<>(objects.values()))
            for (Map.Entry<String, AssociationList> l : other.assocs.entrySet())
                if (l.getValue().contains(o)) { l.getValue().removeQuiet(o); other.changed.add("@" + l.getKey()); other.dirty = true; }
    }

    void commit() throws MdException {
        if (disposed) throw new MdException("The object store " + name + " is disposed.");
        List<CMetadata> written = new ArrayList<>();
        for (CMetadata o : objects.values()) if (o.dirty || o.isNew) written.add(o);
        factory.commit(this);
        for (CMetadata o : written) readFrom.put(o.id, factory.records.get(o.id));
    }

    /** Drops every object of the store without writing (a roll back of what was not committed). */
    public void dispose() throws RemoteException { objects.clear(); deleted.clear(); disposed = true; }
    public boolean isDisposed() throws RemoteException { return disposed; }
    public MdFactory getFactory() throws RemoteException { return factory; }

    /** Forgets the object (and its uncommitted changes) in this store; the repository keeps it. */
    public void removeObjectFromStore(CMetadata object, String template) throws RemoteException, MdException {
        objects.remove(object.id);
    }

    /** Objects are always read from the repository records, so there is no parent store to copy from. */
    public void setIsObjectCopiedFromParentOnCreation(boolean b) throws RemoteException { }

    /** Commits the store's changes (a property sheet's OK), then re-reads its objects from the repository. */
    public void updatedMetadataAll() throws RemoteException {
        try { commit(); } catch (MdException e) { throw new RemoteException(e.getMessage(), e); }
        List<String> clean = new ArrayList<>();
        for (CMetadata o : objects.values()) if (!o.dirty && !o.isNew) clean.add(o.id);
        for (String id : clean) {
            MdFactory.Rec r = factory.records.get(id);
            if (r != null) reread(objects.get(id), r);
        }
    }

    public String toString() { return name; }
}
