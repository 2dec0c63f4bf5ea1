/* Stand-in for the OLAP storage layer's query result: the members (tuples) of each axis and the cells.
   Stand-in-only readers: getAxisCount, getAxisPositions, getCellValue. Axis 0 is the columns, 1 the rows. */
package com.ralnoro.storage.olap;

public interface OLAPDataSetInterface {
    void executeQuery(String query) throws OLAPException;

    int getAxisCount();

    /** The captions of each position (tuple) of an axis; empty when the axis is absent. */
    String[] getAxisPositions(int axis);

    Object getCellValue(int row, int column);
}
