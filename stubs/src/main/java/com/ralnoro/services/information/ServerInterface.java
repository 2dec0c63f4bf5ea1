/* Stand-in for the information service's view of the metadata server: browse, search and fetch by key. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface
{
    BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException;

    BrowseMetadataInterface browseFolder(String key, Filter filter) throws ServiceException, RemoteException;

    List browseSearch(Filter filter) throws ServiceException, RemoteException;

    MetadataInterface fetch(String key, boolean forUpdate) throws ServiceException, RemoteException;

    FolderInterface getRootFolder() throws ServiceException, RemoteException;

    String getHost() throws RemoteException;

    int getPort() throws RemoteException;
}
