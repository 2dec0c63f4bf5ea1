/* Stand-in for the platform's server connection: the server object it leads to. */
package com.ralnoro.services.connection;

public interface ConnectionInterface {
    org.omg.CORBA.Object getObject();

    void close();
}
