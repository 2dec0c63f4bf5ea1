/* Stand-in for the metadata server's TableCollection type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class TableCollection extends Root {
    public AssociationList getCollectionLocations() throws RemoteException, MdException { return assoc("CollectionLocations"); }
    public AssociationList getColumns() throws RemoteException, MdException { return assoc("Columns"); }
}
