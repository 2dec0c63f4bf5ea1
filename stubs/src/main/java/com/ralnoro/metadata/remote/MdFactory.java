/* Stand-in for the metadata server's factory: instead of a server connection it reads one plain-text
   repository file at connect time (system property olapadmin.repository, default stubs/sample/repository.txt),
   hands out object stores over its records, and writes the file back when a store commits, telling its
   listeners which objects the commit created, changed and deleted. A commit writes a new object whole and
   only the attributes and association lists the store changed of an object already stored.
   File format: blocks "[Type Id]", then "Attribute=value" lines and "@Association=id id ..." lines
   (values escape \ and line breaks as \\, \n, \r); "#" lines are comments. An association written on one end
   only is filled in on the other end when the file is read. */
package com.ralnoro.metadata.remote;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MdFactory {
    /** One stored object as the file holds it. */
    static class Rec {
        final String type;
        final Map<String, String> attrs;
        final Map<String, List<String>> assocs;
        Rec(String type, Map<String, String> attrs, Map<String, List<String>> assocs) { this.type = type; this.attrs = attrs; this.assocs = assocs; }
    }

    static final String DEFAULT_REPOSITORY = "stubs/sample/repository.txt";
    final Map<String, Rec> records = new LinkedHashMap<>();
    private final Path path;
    private int nextId = 1;
    private final List<MdFactoryListener> listeners = new ArrayList<>();
    private final List<MdObjectFactoryListener> objectListeners = new ArrayList<>();
    private final MdOMIUtil omiUtil = new MdOMIUtil(this);
    private final MdSecurityUtil securityUtil = new MdSecurityUtil();
    private final MdRepositoryUtil repositoryUtil = new MdRepositoryUtil(this);
    private final MdOMRConnection connection = new MdOMRConnection(this);

    /** Opens the repository file named by system property olapadmin.repository (or the sample). */
    public static MdFactory connect() throws MdException {
        return connect(System.getProperty("olapadmin.repository", DEFAULT_REPOSITORY));
    }

    /** Opens the given repository file; a missing file starts an empty repository there. */
    public static MdFactory connect(String file) throws MdException {
        MdFactory f = new MdFactory(Paths.get(file));
        try {
            if (Files.exists(f.path)) f.read(Files.readAllLines(f.path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MdException(e);
        }
        return f;
    }

    private MdFactory(Path path) { this.path = path; }

    public Path getRepositoryPath() { return path; }

    private void read(List<String> lines) throws MdException {
        records.putAll(parse(lines, path.toString()));
        for (String id : records.keySet()) {
            Matcher m = Pattern.compile("(\\d+)$").matcher(id);
            if (m.find() && m.group(1).length() < 10) nextId = Math.max(nextId, Integer.parseInt(m.group(1)) + 1);
        }
        // An association written on one end only is filled in on the other end.
        for (Map.Entry<String, Rec> e : records.entrySet()) {
            CMetadata probe = CMetadata.newInstance(e.getValue().type);
            probe.type = e.getValue().type;
            for (Map.Entry<String, List<String>> a : new ArrayList<>(e.getValue().assocs.entrySet())) {
                String inv = probe.inverse(a.getKey());
                for (String id : inv == null ? new ArrayList<String>() : a.getValue()) {
                    Rec t = records.get(id);
                    if (t == null) continue;
                    List<String> back = t.assocs.computeIfAbsent(inv, x -> new ArrayList<>());
                    if (!back.contains(e.getKey())) back.add(e.getKey());
                }
            }
        }
    }

    /** The blocks of the lines in the file format, by id in their order; where names the source in errors. */
    static Map<String, Rec> parse(List<String> lines, String where) throws MdException {
        Map<String, Rec> recs = new LinkedHashMap<>();
        Rec cur = null;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                String[] h = line.substring(1, line.lastIndexOf(']')).trim().split("\\s+");
                if (h.length != 2) throw new MdException("Bad object header in " + where + ": " + line);
                cur = new Rec(h[0], new LinkedHashMap<>(), new LinkedHashMap<>());
                recs.put(h[1], cur);
                continue;
            }
            int eq = line.indexOf('=');
            if (cur == null || eq < 0) throw new MdException("Bad line in " + where + ": " + line);
            String k = line.substring(0, eq).trim(), v = line.substring(eq + 1);
            if (k.startsWith("@")) cur.assocs.put(k.substring(1), new ArrayList<>(Arrays.asList(v.trim().isEmpty() ? new String[0] : v.trim().split("\\s+"))));
            else cur.attrs.put(k, unescape(v));
        }
        return recs;
    }

    /** The blocks in the file format, after the heading comment. */
    static String format(String heading, Map<String, Rec> recs) {
        StringBuilder sb = new StringBuilder("# " + heading + "\n");
        for (Map.Entry<String, Rec> e : recs.entrySet()) {
            Rec r = e.getValue();
            sb.append("\n[").append(r.type).append(' ').append(e.getKey()).append("]\n");
            r.attrs.forEach((k, v) -> sb.append(k).append('=').append(escape(v)).append('\n'));
            r.assocs.forEach((k, v) -> { if (!v.isEmpty()) sb.append('@').append(k).append('=').append(String.join(" ", v)).append('\n'); });
        }
        return sb.toString();
    }

    private synchronized void save() throws MdException {
        String text = format("Metadata repository of the olapadmin stand-in: one block per object.", records);
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MdException(e);
        }
    }

    private static String escape(String v) { return v.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"); }
    private static String unescape(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length()) { char n = v.charAt(++i); sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n); }
            else sb.append(c);
        }
        return sb.toString();
    }

    /** The id of the first RepositoryBase object (the foundation repository), e.g. A0000001.A5SAMPLE. */
    String foundationReposID() {
        for (Map.Entry<String, Rec> e : records.entrySet()) if (e.getValue().type.equals("RepositoryBase")) return e.getKey();
        return "A0000001.A5REPOS1";
    }

    /** A new object id in the repository named by a repository or object id (the foundation one if empty). */
    /** The records as they stand between commits (a commit may run on another thread). */
    synchronized List<Map.Entry<String, Rec>> snapshot() {
        return new ArrayList<>(records.entrySet());
    }

    synchronized String newId(String where) {
        String repos = where == null ? "" : where.trim();
        if (repos.startsWith("A0000001.")) repos = repos.substring(9);
        else if (repos.indexOf('.') > 0) repos = repos.substring(0, repos.indexOf('.'));
        if (repos.isEmpty()) repos = foundationReposID().substring(9);
        return repos + "." + String.format("B%07d", nextId++);
    }

    /** Writes the store's new, changed and deleted objects to the records and the file, then tells the listeners. */
    synchronized void commit(MdObjectStore store) throws MdException {
        Map<String, String> created = new LinkedHashMap<>(), modified = new LinkedHashMap<>(), deleted = new LinkedHashMap<>();
        String now = new java.util.Date().toString();
        for (CMetadata o : store.objects.values()) {
            if (!o.dirty && !o.isNew) continue;
            if (o.isNew) { o.attrs.put("MetadataCreated", now); created.put(o.id, o.type); }
            else modified.put(o.id, o.type);
            o.attrs.put("MetadataUpdated", now);
            // An object already stored gets only what this store changed, onto the record as it stands.
            Rec old = o.isNew ? null : records.get(o.id);
            Map<String, String> attrs = new LinkedHashMap<>(old == null ? o.attrs : old.attrs);
            Map<String, List<String>> assocs = o.associationIds(), kept = old == null ? assocs : new LinkedHashMap<>(old.assocs);
            for (String k : old == null ? List.<String>of() : o.changed)
                if (k.startsWith("@")) kept.put(k.substring(1), assocs.get(k.substring(1)));
                else if (o.attrs.containsKey(k)) attrs.put(k, o.attrs.get(k)); else attrs.remove(k);
            attrs.put("MetadataUpdated", now);
            records.put(o.id, new Rec(o.type, attrs, kept));
            o.attrs.clear(); o.attrs.putAll(attrs);
            o.changed.clear();
            o.dirty = o.isNew = false;
        }
        for (String id : store.deleted) { Rec r = records.remove(id); if (r != null) deleted.put(id, r.type); }
        store.deleted.clear();
        save();
        if (!created.isEmpty()) {
            fire(created, 0);
            for (MdObjectFactoryListener l : new ArrayList<>(objectListeners))
                l.MdObjectsCreated(new MdEvent(this, new ArrayList<>(created.keySet())), new ArrayList<>(created.keySet()));
        }
        if (!modified.isEmpty()) fire(modified, 2);
        if (!deleted.isEmpty()) {
            fire(deleted, 1);
            for (MdObjectFactoryListener l : new ArrayList<>(objectListeners))
                for (String id : deleted.keySet()) l.MdObjectDeleted(new MdEvent(this, List.of(id)), "MdObjectDeleted");
        }
    }

    private void fire(Map<String, String> map, int kind) {
        MdFactoryEvent e = new MdFactoryEvent(this, new HashMap<>(map));
        for (MdFactoryListener l : new ArrayList<>(listeners)) {
            try {
                if (kind == 0) l.MdObjectsCreated(e); else if (kind == 1) l.MdObjectsDeleted(e); else l.MdObjectsModified(e);
            } catch (RemoteException ex) {
                // a listener's failure does not undo the commit
            }
        }
    }

    public MdObjectStore createObjectStore() throws RemoteException { return new MdObjectStore(this, ""); }
    public MdObjectStore createObjectStore(Object parent, String name) throws RemoteException { return new MdObjectStore(this, name); }

    /** The object of the type with the given id in the store, or else a new object of the type (isNewObject)
        in the repository that the id names (a repository id, its short form, or the id of an object in it). */
    public CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String fqid) throws RemoteException {
        CMetadata o = fqid == null || fqid.isEmpty() ? null : store.get(fqid);
        if (o != null && (type == null || type.isEmpty() || type.equals(o.type))) return o;
        o = CMetadata.newInstance(type);
        o.type = type;
        o.id = newId(fqid);
        o.isNew = o.dirty = true;
        if (name != null && !name.isEmpty()) o.attrs.put("Name", name);
        store.add(o);
        return o;
    }

    /** The given object as seen in the store (a copy of an object that only another store holds). */
    public CMetadata createComplexMetadataObject(MdObjectStore store, CMetadata object) throws RemoteException {
        CMetadata o = store.get(object.id);
        if (o != null) return o;
        o = CMetadata.newInstance(object.type);
        o.type = object.type;
        o.id = object.id;
        o.attrs.putAll(object.attrs);
        o.assocIds.putAll(object.associationIds());
        o.isNew = object.isNew;
        o.dirty = true;
        store.add(o);
        return o;
    }

    /** The stored object with the id, in a store of its own; null if there is none. */
    public CMetadata getObject(String id) throws RemoteException { return new MdObjectStore(this, "getObject").get(id); }

    /** Deletes the stored object at once and writes the file. */
    public void deleteMetadataObject(CMetadata object) throws RemoteException, MdException {
        MdObjectStore s = object.store != null && !object.store.isDisposed() ? object.store : new MdObjectStore(this, "delete");
        s.delete(object);
        commit(s);
    }

    public void deletePublicObject(CMetadata object, String type) throws RemoteException, MdException { deleteMetadataObject(object); }

    public void fireMdObjectsModified(MdFactoryEvent event) throws RemoteException {
        for (MdFactoryListener l : new ArrayList<>(listeners)) l.MdObjectsModified(event);
    }

    public void addMdFactoryListener(MdFactoryListener l) throws RemoteException { listeners.add(l); }
    public void removeMdFactoryListener(MdFactoryListener l) throws RemoteException { listeners.remove(l); }
    public void addMdObjectFactoryListener(MdObjectFactoryListener l) throws RemoteException { objectListeners.add(l); }
    public void removeMdObjectFactoryListener(MdObjectFactoryListener l) throws RemoteException { objectListeners.remove(l); }

    public MdOMIUtil getOMIUtil() throws RemoteException { return omiUtil; }
    public MdSecurityUtil getSecurityUtil() throws RemoteException { return securityUtil; }
    public MdRepositoryUtil getRepositoryUtil() throws RemoteException { return repositoryUtil; }
    public MdOMRConnection getConnection() throws RemoteException { return connection; }

    /** Prints how many objects of each type the repository holds. */
    public void dumpDetailHashMap() {
        Map<String, Integer> n = new java.util.TreeMap<>();
        for (Rec r : records.values()) n.merge(r.type, 1, Integer::sum);
        System.out.println("Repository " + path + ": " + n);
    }
}
