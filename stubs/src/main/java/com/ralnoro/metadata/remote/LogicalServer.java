/* Stand-in for the metadata server's LogicalServer type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class LogicalServer extends SoftwareComponent {
    public String getClassIdentifier() throws RemoteException { return str("ClassIdentifier"); }
    public AssociationList getInitProcesses(boolean load) throws RemoteException, MdException { return assoc("InitProcesses"); }
    public AssociationList getUsedByComponents() throws RemoteException, MdException { return assoc("UsedByComponents"); }
    public AssociationList getUsedByComponents(boolean load) throws RemoteException, MdException { return assoc("UsedByComponents"); }
    public AssociationList getUsingComponents(boolean load) throws RemoteException, MdException { return assoc("UsingComponents"); }
}
