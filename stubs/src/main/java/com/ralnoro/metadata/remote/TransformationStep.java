/* Stand-in for the metadata server's TransformationStep type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class TransformationStep extends Root {
    public AssociationList getActivities() throws RemoteException, MdException { return assoc("Activities"); }
    public AssociationList getActivities(boolean load) throws RemoteException, MdException { return assoc("Activities"); }
    public AssociationList getTransformations() throws RemoteException, MdException { return assoc("Transformations"); }
    public AssociationList getTransformations(boolean load) throws RemoteException, MdException { return assoc("Transformations"); }
}
