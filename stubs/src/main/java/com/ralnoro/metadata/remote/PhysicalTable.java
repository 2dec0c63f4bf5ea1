/* Stand-in for the metadata server's PhysicalTable type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class PhysicalTable extends TableCollection {
    public AssociationList getColumns(boolean load) throws RemoteException, MdException { return assoc("Columns"); }
    public AssociationList getForeignKeys(boolean load) throws RemoteException, MdException { return assoc("ForeignKeys"); }
    public AssociationList getRoles() throws RemoteException, MdException { return assoc("Roles"); }
    public String getSASTableName() throws RemoteException { return str("SASTableName"); }
    public AssociationList getSourceClassifierMaps(boolean load) throws RemoteException, MdException { return assoc("SourceClassifierMaps"); }
    public AssociationList getSourceTransformations(boolean load) throws RemoteException, MdException { return assoc("SourceTransformations"); }
    public AssociationList getTablePackages() throws RemoteException, MdException { return assoc("TablePackages"); }
    public AssociationList getUniqueKeys(boolean load) throws RemoteException, MdException { return assoc("UniqueKeys"); }
    public void setIsCompressed(int v) throws RemoteException { set("IsCompressed", v); }
    public void setIsEncrypted(int v) throws RemoteException { set("IsEncrypted", v); }
    public void setMemberType(String v) throws RemoteException { set("MemberType", v); }
    public void setNumRows(double v) throws RemoteException { set("NumRows", v); }
    public void setSASTableName(String v) throws RemoteException { set("SASTableName", v); }
    public void setTableName(String v) throws RemoteException { set("TableName", v); }
}
