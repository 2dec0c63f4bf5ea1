/* Stand-in for the platform's settings for connecting to a logical server named by its metadata id. */
package com.ralnoro.services.connection.omr;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;

public class OMRConnectionFactoryConfiguration extends ConnectionFactoryConfiguration {
    public OMRConnectionFactoryConfiguration(IOMI metadataHandle, Object logicalServerId) {
        super(null, logicalServerId == null ? null : String.valueOf(logicalServerId));
    }
}
