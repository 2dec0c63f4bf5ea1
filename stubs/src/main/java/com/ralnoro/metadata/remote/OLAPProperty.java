/* Stand-in for the metadata server's OLAPProperty type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class OLAPProperty extends Feature {
    public Level getAssociatedLevel() throws RemoteException, MdException { return (Level) single("AssociatedLevel"); }
    public void setAssociatedLevel(Level v) throws RemoteException { setSingle("AssociatedLevel", v); }
}
