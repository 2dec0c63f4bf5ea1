/* Stand-in for the metadata server's OLAPSchema type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class OLAPSchema extends DeployedDataPackage {
    public AssociationList getCubes(boolean load) throws RemoteException, MdException { return assoc("Cubes"); }
    public AssociationList getDeployedComponents(boolean load) throws RemoteException, MdException { return assoc("DeployedComponents"); }
    public AssociationList getDimensions() throws RemoteException, MdException { return assoc("Dimensions"); }
}
