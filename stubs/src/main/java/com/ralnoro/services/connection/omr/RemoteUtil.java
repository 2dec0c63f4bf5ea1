/* Stand-in for the platform's resolution of a logical server into the servers that serve it: one
   cluster holding one server for the logical server itself. */
package com.ralnoro.services.connection.omr;

import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.connection.Cluster;
import com.ralnoro.services.connection.Server;

public class RemoteUtil {
    private RemoteUtil() {
    }

    public static Object resolve(LogicalServer logicalServer, Object filter) {
        if (logicalServer == null)
            return new Cluster[0];
        return new Cluster[] { new Cluster(new Server[] { new Server(logicalServer) }) };
    }
}
