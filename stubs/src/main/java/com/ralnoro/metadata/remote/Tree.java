/* Stand-in for the metadata server's Tree type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Tree extends Root {
    public void setParentTree(Tree v) throws RemoteException { setSingle("ParentTree", v); }
    public void setTreeType(String v) throws RemoteException { set("TreeType", v); }
}
