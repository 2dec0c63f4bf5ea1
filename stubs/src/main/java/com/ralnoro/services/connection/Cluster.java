/* Stand-in for the platform's group of servers that serve one logical server. */
package com.ralnoro.services.connection;

public class Cluster {
    private final Server[] servers;

    public Cluster(Server[] servers) {
        this.servers = servers;
    }

    public Server[] getServerArray() {
        return servers.clone();
    }
}
