/* Stand-in for the metadata server's Measure type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Measure extends Feature {
    public int getIsStoredStatistic() throws RemoteException { return num("IsStoredStatistic"); }
    public String getStatistic() throws RemoteException { return str("Statistic"); }
    public String getUnits() throws RemoteException { return str("Units"); }
    public void setIsStoredStatistic(int v) throws RemoteException { set("IsStoredStatistic", v); }
    public void setStatistic(String v) throws RemoteException { set("Statistic", v); }
    public void setUnits(String v) throws RemoteException { set("Units", v); }
}
