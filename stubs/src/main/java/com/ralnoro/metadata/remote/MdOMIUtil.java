/* Stand-in for the metadata server's query utility: answers queries by type, repository and a small part of
   the XMLSELECT search syntax (Type[@Attr='v' and ...], Association/Type[...]; @Id in any case) from the factory's records. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MdOMIUtil {
    private static final Pattern SEARCH = Pattern.compile("[Ss]earch\\s*=\\s*\"([^\"]*)\"");
    private final MdFactory factory;

    MdOMIUtil(MdFactory factory) { this.factory = factory; }

    /** Ids of the stored objects of the type (any type if null or empty) in the repository that match the options. */
    List<String> query(String type, String repos, String options) {
        String reposShort = repos == null ? "" : repos.startsWith("A0000001.") ? repos.substring(9) : repos;
        Matcher m = SEARCH.matcher(options == null ? "" : options);
        String search = m.find() ? m.group(1) : "";
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, MdFactory.Rec> e : factory.snapshot()) {
            MdFactory.Rec r = e.getValue();
            if (type != null && !type.isEmpty() && !type.equalsIgnoreCase(r.type)) continue;
            if (!reposShort.isEmpty() && !e.getKey().startsWith(reposShort + ".")) continue;
            if (!search.isEmpty() && !matches(e.getKey(), search)) continue;
            ids.add(e.getKey());
        }
        return ids;
    }

    private boolean matches(String id, String expr) {
        MdFactory.Rec r = factory.records.get(id);
        if (r == null) return false;
        expr = expr.trim();
        if (expr.startsWith("@")) return condition(id, r, expr);
        int b = expr.indexOf('[');
        String head = (b < 0 ? expr : expr.substring(0, b)).trim();
        if (!head.isEmpty() && !head.equals("*") && !head.equals(r.type)) return false;
        if (b < 0) return true;
        String inner = expr.substring(b + 1, expr.lastIndexOf(']')).replace("][", " and ");
        for (String part : splitAnd(inner)) if (!condition(id, r, part.trim())) return false;
        return true;
    }

    private boolean condition(String id, MdFactory.Rec r, String c) {
        if (c.startsWith("@")) {
            int eq = c.indexOf('=');
            String attr = c.substring(1, eq).trim(), v = c.substring(eq + 1).trim();
            v = v.substring(1, v.length() - 1);
            String actual = attr.equalsIgnoreCase("Id") ? id : r.attrs.getOrDefault(attr, "");
            return actual.equals(v);
        }
        int slash = c.indexOf('/');
        int b = c.indexOf('[');
        if (slash < 0 || (b >= 0 && b < slash)) return matches(id, c);
        String name = c.substring(0, slash).trim();
        List<String> ids = r.assocs.getOrDefault(name, r.assocs.getOrDefault(name + "s", List.of()));
        for (String other : ids) if (matches(other, c.substring(slash + 1))) return true;
        return false;
    }

    private static List<String> splitAnd(String s) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[') depth++;
            else if (c == ']') depth--;
            else if (depth == 0 && s.startsWith(" and ", i)) { parts.add(s.substring(start, i)); start = i + 5; }
        }
        parts.add(s.substring(start));
        return parts;
    }

    public int doesObjectExist(String repos, String type, String options) throws RemoteException, MdException {
        return query(type, repos, options).size();
    }

    /** The foundation repository's RepositoryBase object, in a store of its own. */
    public CMetadata getFoundationRepository() throws RemoteException, MdException {
        return new MdObjectStore(factory, "foundation").get(factory.foundationReposID());
    }

    public String getFoundationReposID() throws RemoteException, MdException { return factory.foundationReposID(); }

    /** Every object lives in memory with all its associations, so there is nothing more to fetch. */
    public void getMetadataAllDepths(CMetadata object, Object parent, List associations, String template, int flags)
            throws RemoteException, MdException {
    }

    /** The stored object with the id, in the store (added to the list when one is given); null if none. */
    public CMetadata getMetadataAllDepths(MdObjectStore store, String type, String fqid, List list, List associations,
            String template, int flags) throws RemoteException, MdException {
        CMetadata o = store.get(fqid);
        if (o != null && list != null) list.add(o);
        return o;
    }

    /** Name, Id and MetadataObjectType of each matching stored object, as maps. */
    public List getMetadataObjectsNoCache(String type, String repos, String options, int flags) throws RemoteException, MdException {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (String id : query(type, repos, options)) {
            MdFactory.Rec r = factory.records.get(id);
            HashMap<String, String> m = new HashMap<>();
            m.put("Name", r.attrs.getOrDefault("Name", ""));
            m.put("Id", id);
            m.put("MetadataObjectType", r.type);
            list.add(m);
        }
        return list;
    }

    /** The matching stored objects, as objects of the store (as last committed, unless changed in the store). */
    public List getMetadataObjectsSubset(MdObjectStore store, String repos, String type, int flags, String options)
            throws RemoteException, MdException {
        List<CMetadata> list = new ArrayList<>();
        for (String id : query(type, repos, options)) list.add(store.current(id));
        return list;
    }

    /** The folder path, "/Parent/Child", with "(Folder)" after each name when asked for types. */
    public String getObjectPath(MdObjectStore store, Tree tree, boolean withType) throws RemoteException, MdException {
        StringBuilder path = new StringBuilder();
        for (CMetadata t = tree; t != null; t = t.single("ParentTree"))
            path.insert(0, "/" + t.getName() + (withType ? "(Folder)" : ""));
        return path.toString();
    }

    public String getReposIdFromMetadataObject(CMetadata object) throws RemoteException {
        return "A0000001." + object.getRepositoryID();
    }
}
