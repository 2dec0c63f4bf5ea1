/* Stand-in for the platform's connection-factory manager: a factory hands out connections to the
   in-JVM server object of its configuration; nothing goes over a network. */
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;

public class PlatformConnectionFactoryManager {
    public static PlatformConnectionFactoryInterface getPlatformConnectionFactory(ConnectionFactoryConfiguration config) {
        return user -> connect(config);
    }

    public PlatformConnectionFactoryInterface getPlatformFactory(ManualConnectionFactoryConfiguration config) {
        return getPlatformConnectionFactory(config);
    }

    private static ConnectionInterface connect(ConnectionFactoryConfiguration config) throws ConnectionFactoryException {
        final org.omg.CORBA.Object object = config.createServerObject();
        return new ConnectionInterface() {
            private boolean open = true;

            public org.omg.CORBA.Object getObject() {
                return open ? object : null;
            }

            public void close() {
                open = false;
            }
        };
    }
}
