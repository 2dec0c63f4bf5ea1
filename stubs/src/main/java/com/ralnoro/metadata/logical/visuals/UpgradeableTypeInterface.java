/* Stand-in helper (not named by the project): the upgrade of one public type, registered with
   UpgradeLogicalObjectVersionUI.setUpgrade, that brings an object of the type up to the current version. */
package com.ralnoro.metadata.logical.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;

public interface UpgradeableTypeInterface {
    /** Upgrades the object; returns true when it changed. */
    boolean upgrade(LogicalObjectInterface object) throws LogicalTypeException;
}
