/* Stand-in for the framework's upgrade interface: an object that can bring itself up from an older version. */
package com.ralnoro.services.util;

public interface UpgradeInterface {
    void upgradeFromPreviousVersion();
}
