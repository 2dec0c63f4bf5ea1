/* Stand-in for the platform's settings for connecting to one given server. */
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration extends ConnectionFactoryConfiguration {
    public ManualConnectionFactoryConfiguration(Server server, boolean shared) {
        super(server == null ? null : server.getLogicalServer(), null);
    }
}
