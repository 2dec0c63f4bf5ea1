/* Stand-in for the metadata server's ServerContext type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class ServerContext extends SoftwareComponent {
    public AssociationList getDataPackages(boolean load) throws RemoteException, MdException { return assoc("DataPackages"); }
    public AssociationList getUsingComponents(boolean load) throws RemoteException, MdException { return assoc("UsingComponents"); }
}
