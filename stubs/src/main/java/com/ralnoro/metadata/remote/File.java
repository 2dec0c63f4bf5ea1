/* Stand-in for the metadata server's File type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class File extends Text {
    public AssociationList getDeployedComponents() throws RemoteException, MdException { return assoc("DeployedComponents"); }
    public AssociationList getDirectories() throws RemoteException, MdException { return assoc("Directories"); }
    public AssociationList getDirectories(boolean load) throws RemoteException, MdException { return assoc("Directories"); }
    public String getFileName() throws RemoteException { return str("FileName"); }
    public AssociationList getTableCollections() throws RemoteException, MdException { return assoc("TableCollections"); }
    public void setFileExtension(String v) throws RemoteException { set("FileExtension", v); }
    public void setFileName(String v) throws RemoteException { set("FileName", v); }
    public void setIsARelativeName(int v) throws RemoteException { set("IsARelativeName", v); }
    public void setTextRole(String v) throws RemoteException { set("TextRole", v); }
    public void setTextType(String v) throws RemoteException { set("TextType", v); }
}
