/* Stand-in for the information service's description of a public type (e.g. "Cube" kept in a "Folder", stored as metadata type "Cube"). */
package com.ralnoro.services.information.publicobject;

public interface TypeDescriptorInterface
{
    String getTypeName() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException;

    String getMetadataType();

    String getContainerType();

    String getType();
}
