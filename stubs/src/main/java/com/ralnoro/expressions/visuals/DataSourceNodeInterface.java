/* Stand-in for the framework's expression builder: a node of the data source tree - what it shows and what it inserts. */
package com.ralnoro.expressions.visuals;

public interface DataSourceNodeInterface {
    String getName();
    String getDisplayName();
    String getDescription();
    String getToolTip();
    String getInsertName();
    DataValuesInterface getDataValuesInterface();
    DistinctValuesInterface getDistinctValuesInterface();
    FormattedValuesInterface getFormattedValuesInterface();
}
