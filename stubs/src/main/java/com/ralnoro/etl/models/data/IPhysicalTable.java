/* Stand-in for the model layer's table object. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IPhysicalTable extends IComplexPersistableObject {
}
