/* Stand-in for the model layer's model: a set of objects loaded from and saved to the metadata store. */
package com.ralnoro.etl.models;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;

import java.rmi.RemoteException;

public interface IModel {
    void loadFromOMR(MdFactory factory) throws RemoteException, MdException;

    void saveToOMR(MdFactory factory) throws RemoteException, MdException;

    void setModelEventsEnabled(boolean enabled);

    boolean isEditable();

    ModelUndoManager getUndoManager();

    void dispose();
}
