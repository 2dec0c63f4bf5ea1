/* Stand-in-only (the real server copies and transports objects itself): copies whole repository objects. An object
   owns the objects of its part associations (a table its columns and keys, a cube its dimensions, levels, maps and
   build job, a folder its sub-folders and members); an owned object that is itself kept in a folder (a shared
   dimension of a cube) is only used. A copy gets copies of the parts, points at the same used objects (tables,
   schema, library, ...), and goes into the target folder; links from other objects to the original are not copied.
   Objects travel between repositories as a package: their blocks in the repository file format. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MdCopyUtil {
    /** Associations whose objects are parts of their owner ("Type.Name" or any type's "Name"). */
    private static final Set<String> PARTS = Set.of("PhysicalTable.Columns", "PhysicalTable.UniqueKeys",
        "PhysicalTable.ForeignKeys", "SASLibrary.Tables", "Tree.SubTrees", "Tree.Members", "Levels", "Hierarchies",
        "Cube.Dimensions", "Measures", "Aggregations", "Properties", "CustomAssociations", "TargetTransformations",
        "TargetClassifierMaps", "FeatureMaps", "AssociatedFiles", "AssociatedDirectorys", "File.Directories",
        "ClassifierMap.Steps", "TransformationStep.Activities", "TransformationActivity.Jobs", "OLAPProperties",
        "CalculatedMembers");
    /** Part associations whose objects are parts even when kept in a folder of their own. */
    private static final Set<String> CONTAINED = Set.of("SASLibrary.Tables", "Tree.SubTrees", "Tree.Members",
        "TransformationActivity.Jobs");
    /** Associations to the objects an object uses; a copy uses the same ones unless they are copied too. */
    private static final Set<String> USED = Set.of("TablePackages", "AssociatedOLAPSchemas", "ClassifierSources",
        "TransformationSources", "FeatureSources", "PartnerUniqueKey", "KeyedColumns", "AssociatedObjects",
        "UsingPackages", "DeployedComponents");

    private MdCopyUtil() { }

    private static boolean in(Set<String> names, CMetadata o, String name) {
        return names.contains(name) || names.contains(o.type + "." + name);
    }

    /** The object and, after it, every part it owns (read through its store). */
    public static List<CMetadata> wholeObject(CMetadata root) {
        Map<String, CMetadata> whole = new LinkedHashMap<>();
        List<CMetadata> todo = new ArrayList<>(List.of(root));
        while (!todo.isEmpty()) {
            CMetadata o = todo.remove(0);
            if (whole.putIfAbsent(o.id, o) != null) continue;
            for (String name : o.associationIds().keySet())
                if (in(PARTS, o, name))
                    for (Object t : o.assoc(name))
                        if (in(CONTAINED, o, name) || !inFolder((CMetadata) t)) todo.add((CMetadata) t);
        }
        return new ArrayList<>(whole.values());
    }

    private static boolean inFolder(CMetadata o) {
        return !o.assoc("Trees").isEmpty();
    }

    /** The association that puts the object in folders: a folder's parent folder, any other object's folders. */
    public static AssociationList folders(CMetadata o) {
        return o.assoc("Tree".equals(o.type) ? "ParentTree" : "Trees");
    }

    /** The objects kept in folders that the objects use and that are not among them (e.g. a cube's tables and schema). */
    public static List<CMetadata> usedObjects(List<CMetadata> objects) {
        List<CMetadata> used = new ArrayList<>();
        for (CMetadata o : objects)
            for (String name : o.associationIds().keySet())
                if (in(USED, o, name) || in(PARTS, o, name))
                    for (Object t : o.assoc(name))
                        if (inFolder((CMetadata) t) && !objects.contains(t) && !used.contains(t)) used.add((CMetadata) t);
        return used;
    }

    /**
     * Copies the objects into the store as new objects of the repository: same type and attributes, links among them
     * kept between the copies, links to used objects that the store's repository has kept, and the folder (if any) for
     * each copy that was in a folder none of the objects is. Returns the copies by the id of their original.
     */
    public static Map<String, CMetadata> copy(MdObjectStore store, List<CMetadata> objects, CMetadata folder, String repository)
            throws RemoteException {
        Map<String, CMetadata> copies = new LinkedHashMap<>();
        for (CMetadata o : objects) {
            CMetadata c = CMetadata.newInstance(o.type);
            c.type = o.type;
            c.id = store.getFactory().newId(repository);
            c.isNew = c.dirty = true;
            c.attrs.putAll(o.attrs);
            c.attrs.remove("MetadataCreated");
            c.attrs.remove("MetadataUpdated");
            store.add(c);
            copies.put(o.id, c);
        }
        for (CMetadata o : objects) {
            CMetadata c = copies.get(o.id);
            for (Map.Entry<String, List<String>> a : o.associationIds().entrySet()) {
                String name = a.getKey();
                boolean folders = name.equals("Trees") || name.equals("ParentTree");
                boolean copiedFolder = a.getValue().stream().anyMatch(copies::containsKey);
                List<CMetadata> targets = new ArrayList<>();
                for (String id : a.getValue()) {
                    CMetadata t = copies.get(id);
                    if (t == null && folders && !copiedFolder && folder != null) t = folder;
                    else if (t == null && !folders && (in(USED, o, name) || in(PARTS, o, name))) t = store.get(id);
                    if (t != null && !targets.contains(t)) targets.add(t);
                }
                AssociationList l = c.assoc(name);
                for (CMetadata t : targets)
                    if (!l.contains(t)) l.add(t);
            }
        }
        return copies;
    }

    /** The objects as a package: their blocks in the repository file format. */
    public static String write(List<CMetadata> objects) {
        Map<String, MdFactory.Rec> recs = new LinkedHashMap<>();
        for (CMetadata o : objects) recs.put(o.id, new MdFactory.Rec(o.type, o.attrs, o.associationIds()));
        return MdFactory.format("Package of the olapadmin stand-in: the exported objects with their parts.", recs);
    }

    /** The objects of a package, outside any store, as copy() takes them. */
    public static List<CMetadata> read(List<String> lines, String where) throws MdException {
        List<CMetadata> objects = new ArrayList<>();
        for (Map.Entry<String, MdFactory.Rec> e : MdFactory.parse(lines, where).entrySet()) {
            CMetadata o = CMetadata.newInstance(e.getValue().type);
            o.type = e.getValue().type;
            o.id = e.getKey();
            o.attrs.putAll(e.getValue().attrs);
            o.assocIds.putAll(e.getValue().assocs);
            objects.add(o);
        }
        return objects;
    }
}
