/* Stand-in for the metadata server's PropertySet type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class PropertySet extends Root {
    public AssociationList getSetProperties() throws RemoteException, MdException { return assoc("SetProperties"); }
    public AssociationList getSetProperties(boolean load) throws RemoteException, MdException { return assoc("SetProperties"); }
    public void setPropertySetName(String v) throws RemoteException { set("PropertySetName", v); }
    public void setSetRole(String v) throws RemoteException { set("SetRole", v); }
}
