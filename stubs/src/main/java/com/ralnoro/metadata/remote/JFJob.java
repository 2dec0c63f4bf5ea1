/* Stand-in for the metadata server's JFJob type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class JFJob extends Root {
    public Job getAssociatedJob() throws RemoteException, MdException { return (Job) single("AssociatedJob"); }
    public AssociationList getVariables(boolean load) throws RemoteException, MdException { return assoc("Variables"); }
}
