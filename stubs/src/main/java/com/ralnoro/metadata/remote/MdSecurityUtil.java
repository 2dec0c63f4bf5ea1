/* Stand-in for the metadata server's permission checks: the local repository file has no permissions, so
   every folder and object may be written. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdSecurityUtil {
    public boolean isFolderWriteAuthorized(String folderId) throws RemoteException, MdException { return true; }
    public boolean isWriteAuthorized(String type, String id) throws RemoteException, MdException { return true; }
}
