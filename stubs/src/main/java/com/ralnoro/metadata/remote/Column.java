/* Stand-in for the metadata server's Column type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Column extends Root {
    public String getColumnName() throws RemoteException { return str("ColumnName"); }
    public String getSASColumnName() throws RemoteException { return str("SASColumnName"); }
    public String getSASColumnType() throws RemoteException { return str("SASColumnType"); }
    public String getSASInformat() throws RemoteException { return str("SASInformat"); }
    public void setColumnLength(int v) throws RemoteException { set("ColumnLength", v); }
    public void setColumnName(String v) throws RemoteException { set("ColumnName", v); }
    public void setIsNullable(int v) throws RemoteException { set("IsNullable", v); }
    public void setSASColumnLength(int v) throws RemoteException { set("SASColumnLength", v); }
    public void setSASColumnName(String v) throws RemoteException { set("SASColumnName", v); }
    public void setSASColumnType(String v) throws RemoteException { set("SASColumnType", v); }
}
