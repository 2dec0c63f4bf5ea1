/* Stand-in for the framework's object converter: turns a tree object (SimpleObject, whose ID is
   the object's FQID) into the repository object of a given store (a new one when none is given), a repository object into a
   tree object, and either into the logical object of the logical type whose metadata type
   matches. A model object (the properties dialog's table) carries no id here, so it maps to the
   repository table of its name. Logical objects are read through a cached object store that
   clearObjectCache() disposes, and that is dropped whenever a commit changes the repository (it is
   also replaced when the workspace has connected to another repository). */
package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import java.rmi.RemoteException;
import java.util.Map;

public class ObjectConverter {
    private static final ObjectConverter instance = new ObjectConverter();
    private MdObjectStore cacheStore;
    private MdFactory listenedTo;
    private final MdFactoryListener cacheClearer = new MdFactoryListener() {
        public void MdObjectsCreated(MdFactoryEvent e) { clearObjectCache(); }
        public void MdObjectsDeleted(MdFactoryEvent e) { clearObjectCache(); }
        public void MdObjectsModified(MdFactoryEvent e) { clearObjectCache(); }
    };

    public static ObjectConverter getInstance() { return instance; }

    public Root convertToJOMAObject(MdObjectStore store, SimpleObject object) throws MdException, RemoteException {
        if (object == null) return null;
        if (store == null) store = Workspace.getMdFactory().createObjectStore(null, "ObjectConverter");
        return (Root) Workspace.getMdFactory().createComplexMetadataObject(store, object.getName(),
                object.getMetadataType(), object.getID());
    }

    /** The repository object of a tree object, or else the first repository table with the model object's name; null if none. */
    public Root convertToJOMAObject(MdObjectStore store, IComplexPersistableObject object) throws MdException, RemoteException {
        if (object instanceof SimpleObject) return convertToJOMAObject(store, (SimpleObject) object);
        if (object == null) return null;
        MdFactory factory = Workspace.getMdFactory();
        for (Object o : factory.getOMIUtil().getMetadataObjectsNoCache("PhysicalTable", "", null, 0))
            if (object.getName().equals(((Map) o).get("Name")))
                return (Root) factory.createComplexMetadataObject(store, object.getName(), "PhysicalTable", (String) ((Map) o).get("Id"));
        return null;
    }

    public SimpleObject convertToSimpleObject(Root object) throws RemoteException {
        if (object == null) return null;
        String type = object.getCMetadataType();
        TypeInterface t = typeFor(type);
        return new SimpleObjectImpl(object.getName(), object.getFQID(), type, t != null ? t.getPublicType() : type);
    }

    private static TypeInterface typeFor(String metadataType) {
        TypeInterface[] types;
        try {
            types = Factory.getInstance().getTypesSupported();
        } catch (Exception e) {
            return null;
        }
        if (types != null)
            for (TypeInterface t : types)
                if (t != null && t.getMetadataType() != null && t.getMetadataType().equals(metadataType)) return t;
        return null;
    }

    /** The logical object for a repository object, or null when no logical type handles its type. */
    public LogicalObjectInterface convertToLogicalObject(CMetadata object) throws RemoteException, MdException, LogicalTypeException {
        if (object == null) return null;
        TypeInterface t = typeFor(object.getCMetadataType());
        if (t == null || t.getObjectFactory() == null) return null;
        return t.getObjectFactory().createItemFromMetadataObject(object);
    }

    public LogicalObjectInterface convertToLogicalObject(SimpleObject object) throws RemoteException, MdException, LogicalTypeException {
        if (object == null) return null;
        synchronized (this) {
            if (cacheStore == null || cacheStore.isDisposed() || cacheStore.getFactory() != Workspace.getMdFactory()) {
                if (listenedTo != Workspace.getMdFactory())
                    Workspace.getMdFactory().addMdFactoryListener(cacheClearer);
                listenedTo = Workspace.getMdFactory();
                cacheStore = Workspace.getMdFactory().createObjectStore(null, "ObjectConverter");
            }
        }
        return convertToLogicalObject(convertToJOMAObject(cacheStore, object));
    }

    /** Converts each tree object; the array is a SimpleLogicalObjectInterface[] when every result is one. */
    public LogicalObjectInterface[] convertToLogicalObjects(Object[] objects) throws RemoteException, MdException, LogicalTypeException {
        if (objects == null) return null;
        LogicalObjectInterface[] tmp = new LogicalObjectInterface[objects.length];
        boolean allSimple = true;
        for (int i = 0; i < objects.length; i++) {
            SimpleObject so = (SimpleObject) objects[i];
            tmp[i] = convertToLogicalObject(so);
            if (tmp[i] == null)
                throw new LogicalTypeException("No logical type for " + so.getName() + " (" + so.getMetadataType() + ")");
            allSimple &= tmp[i] instanceof SimpleLogicalObjectInterface;
        }
        if (!allSimple) return tmp;
        SimpleLogicalObjectInterface[] result = new SimpleLogicalObjectInterface[tmp.length];
        System.arraycopy(tmp, 0, result, 0, tmp.length);
        return result;
    }

    public synchronized void clearObjectCache() {
        if (cacheStore != null) {
            try {
                cacheStore.dispose();
            } catch (Exception e) {
                // the store is dropped either way
            }
            cacheStore = null;
        }
    }
}
