/* Stand-in for the framework's expression builder: the distinct values of a source node, read whole or in sets. */
package com.ralnoro.expressions.visuals;

import java.util.List;

public interface DistinctValuesInterface {
    int getDataType();
    List getDistinctValues();
    List getDistinctValueSet(int setSize);
    List getNextDistinctValueSet(int setSize);
    boolean isThereAnotherDistinctValue();
    String getInsertValue(Object distinctValue);
    int getLength();
    boolean isNullable();
    boolean supportsDistinctValues();
}
