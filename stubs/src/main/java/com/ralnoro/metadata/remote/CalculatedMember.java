/* Stand-in for the metadata server's CalculatedMember type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class CalculatedMember extends Root {
    public Level getAssociatedLevel() throws RemoteException, MdException { return (Level) single("AssociatedLevel"); }
    public Hierarchy getOwningHierarchy() throws RemoteException, MdException { return (Hierarchy) single("OwningHierarchy"); }
    public void setAssociatedLevel(Level v) throws RemoteException { setSingle("AssociatedLevel", v); }
    public void setGlobalFormulaRole(String v) throws RemoteException { set("GlobalFormulaRole", v); }
    public void setOwningHierarchy(Hierarchy v) throws RemoteException { setSingle("OwningHierarchy", v); }
}
