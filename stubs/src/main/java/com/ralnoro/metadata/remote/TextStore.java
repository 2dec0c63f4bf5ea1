/* Stand-in for the metadata server's TextStore type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class TextStore extends Text {
    public String getStoredText() throws RemoteException { return str("StoredText"); }
    public String getTextRole() throws RemoteException { return str("TextRole"); }
    public void setStoredText(String v) throws RemoteException { set("StoredText", v); }
    public void setTextRole(String v) throws RemoteException { set("TextRole", v); }
    public void setTextType(String v) throws RemoteException { set("TextType", v); }
}
