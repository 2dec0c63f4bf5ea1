/* Stand-in for the metadata server's Level type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Level extends Feature {
    public int getCardinality() throws RemoteException { return num("Cardinality"); }
    public int getLevelType() throws RemoteException { return num("LevelType"); }
    public AssociationList getOLAPProperties(boolean load) throws RemoteException, MdException { return assoc("OLAPProperties"); }
    public AssociationList getSourceTransformations() throws RemoteException, MdException { return assoc("SourceTransformations"); }
    public void setLevelType(int v) throws RemoteException { set("LevelType", v); }
}
