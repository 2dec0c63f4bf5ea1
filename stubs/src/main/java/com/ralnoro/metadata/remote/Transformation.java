/* Stand-in for the metadata server's Transformation type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Transformation extends Root {
    public int getIsActive() throws RemoteException { return num("IsActive"); }
    public AssociationList getSourceCodes() throws RemoteException, MdException { return assoc("SourceCodes"); }
    public AssociationList getTransformationSources(boolean load) throws RemoteException, MdException { return assoc("TransformationSources"); }
}
