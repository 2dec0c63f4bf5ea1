/* Stand-in for the information service's folder smart object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface FolderInterface extends MetadataInterface
{
    String getEntityKey() throws ServiceException, RemoteException;

    /** True when the folder already holds a member of this public type with this name. */
    boolean hasDuplicate(String name, String publicType) throws ServiceException, RemoteException;
}
