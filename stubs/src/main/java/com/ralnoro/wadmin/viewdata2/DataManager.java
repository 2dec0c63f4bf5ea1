/* Stand-in for the framework's view data row manager: holds the rows read so far. */
package com.ralnoro.wadmin.viewdata2;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private final List<Object[]> rows = new ArrayList<>();

    public List<Object[]> getRows() { return rows; }

    /** The number of rows read so far. */
    public int getMaxRowCountYet() { return rows.size(); }
}
