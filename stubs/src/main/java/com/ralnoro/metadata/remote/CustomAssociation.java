/* Stand-in for the metadata server's CustomAssociation type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class CustomAssociation extends Root {
    public AssociationList getAssociatedObjects() throws RemoteException, MdException { return assoc("AssociatedObjects"); }
    public AssociationList getAssociatedObjects(boolean load) throws RemoteException, MdException { return assoc("AssociatedObjects"); }
    public CMetadata getOwningObject() throws RemoteException, MdException { return single("OwningObject"); }
    public String getPartnerName() throws RemoteException { return str("PartnerName"); }
    public void setPartnerName(String v) throws RemoteException { set("PartnerName", v); }
    public void setisOwned(int v) throws RemoteException { set("IsOwned", v); }
}
