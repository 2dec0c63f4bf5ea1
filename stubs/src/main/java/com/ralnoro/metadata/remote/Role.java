/* Stand-in for the metadata server's Role type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Role extends Root {
    public void setObjectRole(String v) throws RemoteException { set("ObjectRole", v); }
}
