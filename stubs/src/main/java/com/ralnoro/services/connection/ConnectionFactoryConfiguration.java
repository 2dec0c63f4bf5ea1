/* Stand-in for the platform's connection-factory settings: which logical server of the metadata
   store the connections lead to. The server object is the OLAP server stand-in of this JVM. */
package com.ralnoro.services.connection;

import com.ralnoro.iom.orb.OlapServerObject;
import com.ralnoro.metadata.remote.LogicalServer;

public class ConnectionFactoryConfiguration {
    private final LogicalServer logicalServer;
    private final String logicalServerId;

    protected ConnectionFactoryConfiguration(LogicalServer logicalServer, String logicalServerId) {
        this.logicalServer = logicalServer;
        this.logicalServerId = logicalServerId;
    }

    /** A new server object for the configured logical server. */
    public org.omg.CORBA.Object createServerObject() throws ConnectionFactoryException {
        try {
            if (logicalServer != null)
                return new OlapServerObject(logicalServer);
            if (logicalServerId != null)
                return new OlapServerObject(logicalServerId);
        } catch (RuntimeException e) {
            throw new ConnectionFactoryException(e.getLocalizedMessage(), e);
        }
        throw new ConnectionFactoryException("No server is configured");
    }
}
