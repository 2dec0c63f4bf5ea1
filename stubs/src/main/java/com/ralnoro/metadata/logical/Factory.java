/* Stand-in for the logical layer's root factory: holds the connected MdFactory (set by the batch driver, else the
   workspace's), the public types it knows, and turns repository objects into logical objects. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.workspace.Workspace;

public class Factory
{
    /** public type, metadata type, container type */
    private static final String[][] TYPES = {
        {"Cube", "Cube", "Folder"},
        {"SharedDimension", "SharedDimension", "Folder"},
        {"Job.CubeBuild", "Job", "Folder"},
        {"Folder", "Tree", "Folder"},
        {"Note", "TextStore", "Folder"},
        {"Document", "Document", "Folder"},
        {"Table", "PhysicalTable", "Library"},
        {"Library", "SASLibrary", null},
        {"OLAPSchema", "OLAPSchema", null},
        {"Column", "Column", "Table"},
    };

    private static final Factory INSTANCE = new Factory();

    private final LogicalType[] types = new LogicalType[TYPES.length];
    private MdFactory mdFactory;
    private MetadataServer server;

    private Factory()
    {
        for (int i = 0; i < TYPES.length; i++)
            types[i] = new LogicalType(TYPES[i][0], TYPES[i][1], TYPES[i][2]);
    }

    public static Factory getInstance()
    {
        return INSTANCE;
    }

    public synchronized MdFactory getMdFactory()
    {
        if (mdFactory == null)
            return Workspace.getMdFactory();
        return mdFactory;
    }

    public synchronized void setMdFactory(MdFactory factory)
    {
        mdFactory = factory;
        server = null;
    }

    /** Stand-in-only: gives a new object its public type and the current usage version the application registered for that type. */
    public static void setPublicType(CMetadata object, String publicType) throws java.rmi.RemoteException
    {
        object.setPublicType(publicType);
        com.ralnoro.workspace.WsAbstractVersionedObjectManager versions = com.ralnoro.workspace.WsAbstractVersionedObjectManager.getInstance();
        if (versions != null && versions.isRegistered(publicType))
            object.setUsageVersion(versions.getCurrentVersion(publicType).encode());
    }

    public TypeInterface[] getTypesSupported()
    {
        return types.clone();
    }

    public TypeInterface getTypeInterface(String publicType) throws LogicalTypeException
    {
        for (LogicalType type : types)
            if (type.getPublicType().equals(publicType))
                return type;
        throw new LogicalTypeException("Unknown public type: " + publicType);
    }

    /** The type whose metadata type is that of the object, or null. */
    private LogicalType getTypeForMetadataType(String metadataType)
    {
        for (LogicalType type : types)
            if (type.getMetadataType().equals(metadataType))
                return type;
        return null;
    }

    /** The logical object over a repository object, or null when its type is not a public type. */
    public LogicalObjectInterface getObject(CMetadata object) throws LogicalTypeException
    {
        if (object == null)
            return null;
        try
        {
            LogicalType type = getTypeForMetadataType(object.getCMetadataType());
            return type == null ? null : type.createItemFromMetadataObject(object);
        }
        catch (java.rmi.RemoteException e)
        {
            throw new LogicalTypeException(e.getLocalizedMessage(), e);
        }
    }

    /** A type whose property view the application registered with the view factory has smart-object property tabs. */
    public boolean isSmartObjectBasedDialog(LogicalObjectInterface object)
    {
        return object != null && com.ralnoro.workspace.WsViewFactory.getInstance().getViewClass(object.getTypeInterface().getPublicType()) != null;
    }

    public synchronized MetadataServerInterface getMetadataServerInterface()
    {
        if (server == null)
            server = new MetadataServer(getMdFactory());
        return server;
    }
}
