/* Stand-in for the metadata server's NamedSet type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class NamedSet extends Root {
    public AssociationList getAssociatedHierarchies() throws RemoteException, MdException { return assoc("AssociatedHierarchies"); }
}
