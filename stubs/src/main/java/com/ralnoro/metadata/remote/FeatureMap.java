/* Stand-in for the metadata server's FeatureMap type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class FeatureMap extends Root {
    public ClassifierMap getAssociatedClassifierMap() throws RemoteException, MdException { return (ClassifierMap) single("AssociatedClassifierMap"); }
    public AssociationList getFeatureSources() throws RemoteException, MdException { return assoc("FeatureSources"); }
    public AssociationList getFeatureTargets() throws RemoteException, MdException { return assoc("FeatureTargets"); }
    public void setAssociatedClassifierMap(ClassifierMap v) throws RemoteException { setSingle("AssociatedClassifierMap", v); }
}
