/* Stand-in for the metadata server's Dimension type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Dimension extends Root {
    public String getDimensionType() throws RemoteException { return str("DimensionType"); }
    public AssociationList getLevels(boolean load) throws RemoteException, MdException { return assoc("Levels"); }
    public AssociationList getMeasures() throws RemoteException, MdException { return assoc("Measures"); }
    public AssociationList getMeasures(boolean load) throws RemoteException, MdException { return assoc("Measures"); }
    public void setDimensionType(String v) throws RemoteException { set("DimensionType", v); }
}
