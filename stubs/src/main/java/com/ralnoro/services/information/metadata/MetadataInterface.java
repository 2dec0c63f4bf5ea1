/* Stand-in for the information service's smart object: a wrapper round one repository object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface MetadataInterface
{
    /** The repository object (a metadata.remote CMetadata) this smart object wraps. */
    Object getRepositoryEntity() throws ServiceException, RemoteException;

    /** Writes the wrapped object's changes back to the repository. */
    void update() throws ServiceException, RemoteException;
}
