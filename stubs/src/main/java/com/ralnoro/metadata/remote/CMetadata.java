/* Stand-in for the metadata server's base object: type, id, a generic attribute map and named association
   lists, held in an MdObjectStore in memory and written to the repository file on commit (an object already
   stored: only the attributes and association lists this store changed); no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CMetadata {
    MdObjectStore store;
    String id, type;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final Map<String, List<String>> assocIds = new LinkedHashMap<>(); // as read; resolved on first use
    final Map<String, AssociationList> assocs = new LinkedHashMap<>();
    boolean isNew, dirty;
    /** The attributes and (as "@Name") the associations this store changed since its last commit. */
    final java.util.Set<String> changed = new java.util.HashSet<>();

    /* Associations kept on both ends: "Type.Name|Type.Name" or "Name|Name". */
    private static final String[] INVERSES = {
        "Columns|Table", "UniqueKeys|UniqueKey.Table", "ForeignKeys|ForeignKey.Table", "TablePackages|Tables",
        "Cube.Dimensions|Dimension.Cubes", "Cube.AssociatedOLAPSchemas|OLAPSchema.Cubes",
        "SharedDimension.AssociatedOLAPSchemas|OLAPSchema.Dimensions", "Hierarchy.Levels|Level.Hierarchies",
        "FeatureMaps|AssociatedClassifierMap", "Trees|Members", "ParentTree|SubTrees", "JFJobs|AssociatedJob",
        "TransformationStep.Activities|TransformationActivity.Steps", "TransformationActivity.Jobs|Job.JobActivities",
        "ClassifierMap.Steps|TransformationStep.Transformations", "FeatureSources|SourceFeatureMaps",
        "FeatureTargets|TargetFeatureMaps", "ClassifierSources|SourceClassifierMaps",
        "ClassifierTargets|TargetClassifierMaps", "TransformationSources|SourceTransformations",
        "TransformationTargets|TargetTransformations", "OwningHierarchy|CalculatedMembers",
        "OLAPProperty.AssociatedLevel|Level.OLAPProperties", "Hierarchy.OLAPProperties|OLAPProperty.Hierarchies",
        "OwningObject|CustomAssociations", "UsingComponents|UsedByComponents",
        "ForeignKey.PartnerUniqueKey|UniqueKey.ForeignKeys", "DataPackages|DeployedComponents",
        "Properties|AssociatedObject", "SoftwareComponents|SoftwareTrees"};
    static final java.util.Set<String> SINGLES = java.util.Set.of("Table", "AssociatedClassifierMap", "OwningHierarchy",
        "AssociatedLevel", "OwningObject", "AssociatedJob", "ParentTree", "PartnerUniqueKey", "OwningType",
        "AssociatedObject", "Domain", "ElementType", "AssociatedMachine");

    /** Makes an empty object of the named metadata type (a plain Root for types without a class). */
    static CMetadata newInstance(String type) {
        try {
            Class<?> c = Class.forName("com.ralnoro.metadata.remote." + type);
            if (CMetadata.class.isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
                return (CMetadata) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // no class of that name: a generic object
        }
        return new Root();
    }

    /** Name of the association at the other end, or null; a pair naming this type wins over a plain one. */
    String inverse(String name) {
        for (int pass = 0; pass < 2; pass++)
        for (String pair : INVERSES) {
            String[] p = pair.split("\\|");
            for (int i = 0; i < 2; i++) {
                String side = p[i], other = p[1 - i];
                String otherName = other.substring(other.indexOf('.') + 1);
                if (pass == 1) { if (side.equals(name)) return otherName; continue; }
                for (Class<?> c = getClass(); c != CMetadata.class; c = c.getSuperclass())
                    if (side.equals(c.getSimpleName() + "." + name)) return otherName;
                if (side.equals(type + "." + name)) return otherName;
            }
        }
        return null;
    }

    String str(String k) { String v = attrs.get(k); return v == null ? "" : v; }
    int num(String k) { try { return (int) Double.parseDouble(str(k)); } catch (NumberFormatException e) { return 0; } }
    double dbl(String k) { try { return Double.parseDouble(str(k)); } catch (NumberFormatException e) { return 0; } }
    void set(String k, Object v) { if (v == null) attrs.remove(k); else attrs.put(k, String.valueOf(v)); changed.add(k); dirty = true; }

    AssociationList assoc(String name) {
        AssociationList l = assocs.get(name);
        if (l == null) {
            l = new AssociationList(this, name);
            assocs.put(name, l);
            List<String> ids = assocIds.get(name);
            if (ids != null && store != null)
                for (String i : ids) { CMetadata o = store.get(i); if (o != null) l.addQuiet(o); }
        }
        return l;
    }
    CMetadata single(String name) { AssociationList l = assoc(name); return l.isEmpty() ? null : (CMetadata) l.get(0); }
    void setSingle(String name, CMetadata v) { AssociationList l = assoc(name); l.clear(); if (v != null) l.add(v); dirty = true; }

    /** Association names with their ids, resolved lists taking the place of the ids read. */
    Map<String, List<String>> associationIds() {
        Map<String, List<String>> m = new LinkedHashMap<>(assocIds);
        for (Map.Entry<String, AssociationList> e : assocs.entrySet()) {
            List<String> ids = new ArrayList<>();
            for (Object o : e.getValue()) if (o instanceof CMetadata) ids.add(((CMetadata) o).id);
            m.put(e.getKey(), ids);
        }
        return m;
    }

    /* Stand-in-only generic access for the other stand-ins (browse, deployment, logical objects). */
    public String getAttribute(String name) { return str(name); }
    public boolean hasAttribute(String name) { return attrs.containsKey(name); }
    /** True for an association of this object, one kept on both ends, or one some stored object has. */
    public boolean hasAssociation(String name) {
        if (assocIds.containsKey(name) || assocs.containsKey(name) || SINGLES.contains(name) || inverse(name) != null) return true;
        if (store != null) for (MdFactory.Rec r : store.getFactoryRecords()) if (r.assocs.containsKey(name)) return true;
        return false;
    }
    public void setAttribute(String name, String value) { set(name, value); }
    public AssociationList getAssociation(String name) { return assoc(name); }

    public String getName() throws RemoteException { return str("Name"); }
    public void setName(String v) throws RemoteException { set("Name", v); }
    public String getDesc() throws RemoteException { return str("Desc"); }
    public void setDesc(String v) throws RemoteException { set("Desc", v); }
    public String getId() throws RemoteException { return id; }
    public String getFQID() throws RemoteException { return id; }
    public String getCMetadataType() throws RemoteException { return type; }
    public String getPublicType() throws RemoteException { return str("PublicType"); }
    public void setPublicType(String v) throws RemoteException { set("PublicType", v); }
    public double getUsageVersion() throws RemoteException { return dbl("UsageVersion"); }
    public void setUsageVersion(double v) throws RemoteException { set("UsageVersion", v); }
    public String getMetadataCreated() throws RemoteException { return str("MetadataCreated"); }
    public String getMetadataUpdated() throws RemoteException { return str("MetadataUpdated"); }
    public String getRepositoryID() throws RemoteException { return id.substring(0, id.indexOf('.')); }
    public boolean isNewObject() throws RemoteException { return isNew; }
    public MdObjectStore getObjectStore() throws RemoteException { return store; }
    /** Marks the object changed, so that the next commit writes it. */
    public void touch() throws RemoteException { dirty = true; }
    /** Commits the object's store: every new, changed or deleted object in it goes to the repository file. */
    public void updateMetadataAll() throws RemoteException, MdException { store.commit(); }
    /** Deletes the object from its store; the repository loses it at the next commit. */
    public void delete() throws RemoteException { store.delete(this); }

    public boolean equals(Object o) { return o instanceof CMetadata && id.equals(((CMetadata) o).id); }
    public int hashCode() { return id.hashCode(); }
    public String toString() { return str("Name"); }
}
