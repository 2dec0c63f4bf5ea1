/* Stand-in for the metadata server's UniqueKey type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class UniqueKey extends Root {
    public AssociationList getForeignKeys() throws RemoteException, MdException { return assoc("ForeignKeys"); }
    public AssociationList getForeignKeys(boolean load) throws RemoteException, MdException { return assoc("ForeignKeys"); }
    public AssociationList getKeyedColumns() throws RemoteException, MdException { return assoc("KeyedColumns"); }
    public AssociationList getKeyedColumns(boolean load) throws RemoteException, MdException { return assoc("KeyedColumns"); }
}
