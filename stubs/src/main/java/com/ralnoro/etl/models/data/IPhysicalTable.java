/* Stand-in for the model layer's table object: a named object with a description. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IPhysicalTable extends IComplexPersistableObject {
    String getDesc();

    void setDesc(String desc);
}
