/* Stand-in for the information service's transaction (child server): fetches objects for an edit; destroy ends it. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import java.rmi.RemoteException;

public interface ChildServerInterface
{
    MetadataInterface fetch(String key, boolean forUpdate) throws ServiceException, RemoteException;

    void destroy() throws ServiceException, RemoteException;
}
