/* Stand-in for the model layer's object that is loaded from and saved to the metadata store. */
package com.ralnoro.etl.models;

import com.ralnoro.util.UsageVersion;

public interface IComplexPersistableObject extends IObject {
    void setName(String name);

    void setChanged(boolean changed);

    /** The object's architecture version, or null when it has none. */
    UsageVersion getArchitectureVersionNumber();
}
