/* Stand-in for the metadata server's PropertyType type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class PropertyType extends Root {
    public int getSQLType() throws RemoteException { return num("SQLType"); }
    public void setElementType(PropertyType v) throws RemoteException { setSingle("ElementType", v); }
    public void setSQLType(int v) throws RemoteException { set("SQLType", v); }
}
