/* Stand-in helper (not named by the project): a logical type that can bring one of its objects
   up to the current version. UpgradeLogicalObjectVersionUI hands each object to it. */
package com.ralnoro.metadata.logical.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;

public interface UpgradeableTypeInterface {
    /** Upgrades the object; returns true when it changed. */
    boolean upgrade(LogicalObjectInterface object) throws LogicalTypeException;
}
