/* Stand-in for the metadata server's Directory type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Directory extends Root {
    public String getDirectoryName() throws RemoteException { return str("DirectoryName"); }
    public String getDirectoryRole() throws RemoteException { return str("DirectoryRole"); }
    public void setDirectoryName(String v) throws RemoteException { set("DirectoryName", v); }
    public void setDirectoryRole(String v) throws RemoteException { set("DirectoryRole", v); }
    public void setIsRelative(int v) throws RemoteException { set("IsRelative", v); }
}
