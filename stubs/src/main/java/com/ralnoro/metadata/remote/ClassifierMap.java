/* Stand-in for the metadata server's ClassifierMap type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class ClassifierMap extends Root {
    public AssociationList getClassifierSources() throws RemoteException, MdException { return assoc("ClassifierSources"); }
    public AssociationList getClassifierSources(boolean load) throws RemoteException, MdException { return assoc("ClassifierSources"); }
    public AssociationList getClassifierTargets() throws RemoteException, MdException { return assoc("ClassifierTargets"); }
    public AssociationList getClassifierTargets(boolean load) throws RemoteException, MdException { return assoc("ClassifierTargets"); }
    public AssociationList getFeatureMaps() throws RemoteException, MdException { return assoc("FeatureMaps"); }
    public AssociationList getSteps() throws RemoteException, MdException { return assoc("Steps"); }
    public AssociationList getSteps(boolean load) throws RemoteException, MdException { return assoc("Steps"); }
    public AssociationList getTransformationSources(boolean load) throws RemoteException, MdException { return assoc("TransformationSources"); }
}
