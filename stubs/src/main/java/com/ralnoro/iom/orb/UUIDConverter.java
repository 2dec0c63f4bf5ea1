/* Stand-in for the ORB's UUID converter: the usual 8-4-4-4-12 text form. */
package com.ralnoro.iom.orb;

import com.ralnoro.iom.SASIOMDefs.UUID;

public final class UUIDConverter {
    private UUIDConverter() {
    }

    public static String uuidToString(UUID uuid) {
        return uuid.toJavaUUID().toString().toUpperCase();
    }
}
