/* Stand-in for the platform's logging service. */
package com.ralnoro.services.logging;

import java.rmi.RemoteException;

public interface LoggingServiceInterface {
    LoggerInterface getLogger(String context) throws RemoteException;
}
