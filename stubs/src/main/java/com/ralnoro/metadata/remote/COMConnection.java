/* Stand-in for the metadata server's COMConnection type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class COMConnection extends Root {
    public AuthenticationDomain getDomain() throws RemoteException, MdException { return (AuthenticationDomain) single("Domain"); }
    public String getHostName() throws RemoteException { return str("HostName"); }
}
