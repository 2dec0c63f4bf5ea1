/* Stand-in-only: a logical object over one repository object of the metadata stand-in. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.util.UsageVersion;

public class LogicalObject implements SimpleLogicalObjectInterface
{
    private final LogicalType type;
    private final CMetadata object;

    public LogicalObject(LogicalType type, CMetadata object)
    {
        this.type = type;
        this.object = object;
    }

    public CMetadata getMetadataObject() { return object; }
    public TypeInterface getTypeInterface() { return type; }

    public String getID()
    {
        try { return object.getFQID(); } catch (java.rmi.RemoteException e) { throw new java.io.UncheckedIOException(e); }
    }

    public String getName()
    {
        try { return object.getName(); } catch (java.rmi.RemoteException e) { throw new java.io.UncheckedIOException(e); }
    }

    public UsageVersion getUsageVersion()
    {
        try { return UsageVersion.decode(object.getUsageVersion()); } catch (java.rmi.RemoteException e) { throw new java.io.UncheckedIOException(e); }
    }

    public boolean isDeleteAllowed() { return true; }
    public boolean isRenameAllowed() { return true; }

    /** Moves the object into the folder: it leaves its current folders and becomes a member of the new one; the store is written back. */
    public void move(FolderInterface folder) throws LogicalTypeException
    {
        try
        {
            ((LogicalFolder) folder).addMember(object);
        }
        catch (Exception e)
        {
            throw new LogicalTypeException(e.getLocalizedMessage(), e);
        }
    }

    public String toString()
    {
        return getName();
    }
}
