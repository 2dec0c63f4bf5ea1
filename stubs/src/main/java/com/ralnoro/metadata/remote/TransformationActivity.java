/* Stand-in for the metadata server's TransformationActivity type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class TransformationActivity extends Root {
    public AssociationList getJobs() throws RemoteException, MdException { return assoc("Jobs"); }
    public AssociationList getJobs(boolean load) throws RemoteException, MdException { return assoc("Jobs"); }
    public AssociationList getSteps() throws RemoteException, MdException { return assoc("Steps"); }
}
