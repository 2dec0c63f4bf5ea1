/* Stand-in for the metadata server's SharedDimension type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class SharedDimension extends Dimension {
    public Directory getAssociatedDirectory() throws RemoteException, MdException { return (Directory) single("AssociatedDirectorys"); }
    public AssociationList getAssociatedDirectorys() throws RemoteException, MdException { return assoc("AssociatedDirectorys"); }
    public AssociationList getAssociatedOLAPSchemas() throws RemoteException, MdException { return assoc("AssociatedOLAPSchemas"); }
    public AssociationList getAssociatedOLAPSchemas(boolean load) throws RemoteException, MdException { return assoc("AssociatedOLAPSchemas"); }
    public AssociationList getNotes() throws RemoteException, MdException { return assoc("Notes"); }
    public AssociationList getReferencedObjects() throws RemoteException, MdException { return assoc("ReferencedObjects"); }
}
