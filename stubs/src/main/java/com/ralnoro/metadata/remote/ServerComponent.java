/* Stand-in for the metadata server's ServerComponent type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class ServerComponent extends SoftwareComponent {
    public CMetadata getAssociatedMachine() throws RemoteException, MdException { return single("AssociatedMachine"); }
    public AssociationList getDataPackages() throws RemoteException, MdException { return assoc("DataPackages"); }
    public AssociationList getSourceConnections() throws RemoteException, MdException { return assoc("SourceConnections"); }
    public AssociationList getSourceConnections(boolean load) throws RemoteException, MdException { return assoc("SourceConnections"); }
}
