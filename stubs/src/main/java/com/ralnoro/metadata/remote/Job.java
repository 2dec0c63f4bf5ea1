/* Stand-in for the metadata server's Job type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Job extends Root {
    public int getIsActive() throws RemoteException { return num("IsActive"); }
    public int getIsUserDefined() throws RemoteException { return num("IsUserDefined"); }
    public AssociationList getJFJobs() throws RemoteException, MdException { return assoc("JFJobs"); }
    public AssociationList getJobActivities() throws RemoteException, MdException { return assoc("JobActivities"); }
    public AssociationList getSourceCodes() throws RemoteException, MdException { return assoc("SourceCodes"); }
}
