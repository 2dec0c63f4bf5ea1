/* Stand-in for the metadata server's SASLibrary type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class SASLibrary extends DeployedDataPackage {
    public int getIsDBMSLibname() throws RemoteException { return num("IsDBMSLibname"); }
    public int getIsPreassigned() throws RemoteException { return num("IsPreassigned"); }
    public String getLibref() throws RemoteException { return str("Libref"); }
    public AssociationList getDeployedComponents() throws RemoteException, MdException { return assoc("DeployedComponents"); }
    public AssociationList getUsingPackages() throws RemoteException, MdException { return assoc("UsingPackages"); }
}
