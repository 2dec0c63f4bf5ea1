/* Stand-in for the metadata server's LogicalColumn type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class LogicalColumn extends Root {
    public String getColumnName() throws RemoteException { return str("ColumnName"); }
    public void setColumnName(String v) throws RemoteException { set("ColumnName", v); }
}
