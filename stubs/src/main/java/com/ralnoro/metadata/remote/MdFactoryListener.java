/* Stand-in for the metadata factory's listener: told of objects created, deleted and modified. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactoryListener extends java.util.EventListener {
    void MdObjectsCreated(MdFactoryEvent e) throws RemoteException;
    void MdObjectsDeleted(MdFactoryEvent e) throws RemoteException;
    void MdObjectsModified(MdFactoryEvent e) throws RemoteException;
}
