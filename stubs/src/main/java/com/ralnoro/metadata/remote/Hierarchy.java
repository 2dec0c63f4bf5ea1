/* Stand-in for the metadata server's Hierarchy type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Hierarchy extends Root {
    public AssociationList getCalculatedMembers() throws RemoteException, MdException { return assoc("CalculatedMembers"); }
    public AssociationList getOLAPProperties() throws RemoteException, MdException { return assoc("OLAPProperties"); }
    public AssociationList getOLAPProperties(boolean load) throws RemoteException, MdException { return assoc("OLAPProperties"); }
}
