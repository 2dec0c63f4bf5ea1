/* Stand-in for the metadata server's LIBNAME generator interface. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdLibGenInterface {
    String genLibname(SASLibrary library) throws RemoteException;
}
