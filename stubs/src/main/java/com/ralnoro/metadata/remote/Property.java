/* Stand-in for the metadata server's Property type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Property extends Root {
    public String getDefaultValue() throws RemoteException { return str("DefaultValue"); }
    public PropertyType getOwningType() throws RemoteException, MdException { return (PropertyType) single("OwningType"); }
    public String getPropertyName() throws RemoteException { return str("PropertyName"); }
    public String getPropertyRole() throws RemoteException { return str("PropertyRole"); }
    public int getSQLType() throws RemoteException { return num("SQLType"); }
    public void setDefaultValue(String v) throws RemoteException { set("DefaultValue", v); }
    public void setOwningType(PropertyType v) throws RemoteException { setSingle("OwningType", v); }
    public void setPropertyName(String v) throws RemoteException { set("PropertyName", v); }
    public void setPropertyRole(String v) throws RemoteException { set("PropertyRole", v); }
    public void setSQLType(int v) throws RemoteException { set("SQLType", v); }
}
