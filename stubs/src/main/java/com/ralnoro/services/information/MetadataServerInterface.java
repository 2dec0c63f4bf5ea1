/* Stand-in for the information service's metadata-server extras: counts, the type dictionary and type descriptors. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import java.rmi.RemoteException;
import java.util.Map;

public interface MetadataServerInterface extends ServerInterface
{
    int getCountNoSecurity(Filter filter, String repository) throws ServiceException, RemoteException;

    /** Public type name -> TypeDescriptorInterface. */
    Map getTypeDictionaryMap() throws ServiceException, RemoteException;

    TypeDescriptorInterface getTypeDescriptor(String publicType) throws ServiceException, RemoteException;

    ChildServerInterface newChild(boolean forUpdate) throws ServiceException, RemoteException;
}
