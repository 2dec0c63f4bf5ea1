/* Stand-in for the metadata server's Cube type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * Maps each Cube getter and setter onto the in-memory attribute map or a named association list;
 * the load flag is ignored, so both overloads return the same list, and getNextGeneration or
 * getPreviousGeneration give the plural list's first entry, or null when empty.
 */
public class Cube extends Root {
    public AssociationList getAggregations() throws RemoteException, MdException { return assoc("Aggregations"); }
    public AssociationList getAggregations(boolean load) throws RemoteException, MdException { return assoc("Aggregations"); }
    public AssociationList getAssociatedFiles() throws RemoteException, MdException { return assoc("AssociatedFiles"); }
    public AssociationList getAssociatedFiles(boolean load) throws RemoteException, MdException { return assoc("AssociatedFiles"); }
    public AssociationList getAssociatedOLAPSchemas(boolean load) throws RemoteException, MdException { return assoc("AssociatedOLAPSchemas"); }
    public String getCubeName() throws RemoteException { return str("CubeName"); }
    public String getCubeType() throws RemoteException { return str("CubeType"); }
    public AssociationList getDimensions() throws RemoteException, MdException { return assoc("Dimensions"); }
    public AssociationList getDimensions(boolean load) throws RemoteException, MdException { return assoc("Dimensions"); }
    public AssociationList getFormulas() throws RemoteException, MdException { return assoc("Formulas"); }
    public AssociationList getFormulas(boolean load) throws RemoteException, MdException { return assoc("Formulas"); }
    public AssociationList getMeasures() throws RemoteException, MdException { return assoc("Measures"); }
    public AssociationList getMeasures(boolean load) throws RemoteException, MdException { return assoc("Measures"); }
    public CMetadata getNextGeneration() throws RemoteException, MdException { return single("NextGenerations"); }
    public AssociationList getNextGenerations(boolean load) throws RemoteException, MdException { return assoc("NextGenerations"); }
    public AssociationList getNotes() throws RemoteException, MdException { return assoc("Notes"); }
    public CMetadata getPreviousGeneration() throws RemoteException, MdException { return single("PreviousGenerations"); }
    public AssociationList getPreviousGenerations(boolean load) throws RemoteException, MdException { return assoc("PreviousGenerations"); }
    public AssociationList getReachThruTables() throws RemoteException, MdException { return assoc("ReachThruTables"); }
    public AssociationList getReachThruTables(boolean load) throws RemoteException, MdException { return assoc("ReachThruTables"); }
    public AssociationList getTargetClassifierMaps(boolean load) throws RemoteException, MdException { return assoc("TargetClassifierMaps"); }
    public void setCubeName(String v) throws RemoteException { set("CubeName", v); }
    public void setCubeType(String v) throws RemoteException { set("CubeType", v); }
}
