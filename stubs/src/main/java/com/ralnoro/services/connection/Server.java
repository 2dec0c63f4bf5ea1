/* Stand-in for the platform's description of one server: a logical server of the metadata store. */
package com.ralnoro.services.connection;

import com.ralnoro.metadata.remote.LogicalServer;

public class Server {
    private final LogicalServer logicalServer;

    public Server(LogicalServer logicalServer) {
        this.logicalServer = logicalServer;
    }

    public LogicalServer getLogicalServer() {
        return logicalServer;
    }
}
