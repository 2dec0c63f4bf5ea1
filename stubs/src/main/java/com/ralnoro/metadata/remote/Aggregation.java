/* Stand-in for the metadata server's Aggregation type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Aggregation extends Root {
    public AssociationList getAggregationTables() throws RemoteException, MdException { return assoc("AggregationTables"); }
    public AssociationList getAggregationTables(boolean load) throws RemoteException, MdException { return assoc("AggregationTables"); }
    public AssociationList getLevels(boolean load) throws RemoteException, MdException { return assoc("Levels"); }
    public int getNway() throws RemoteException { return num("Nway"); }
    public String getType() throws RemoteException { return str("Type"); }
    public void setNway(int v) throws RemoteException { set("Nway", v); }
    public void setType(String v) throws RemoteException { set("Type", v); }
}
