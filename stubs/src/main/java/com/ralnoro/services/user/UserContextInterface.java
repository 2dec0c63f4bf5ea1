/* Stand-in for the platform's user context: only the server that authenticated the user. */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;

public interface UserContextInterface {
    ServerInterface getAuthServer() throws ServiceException, RemoteException;
}
