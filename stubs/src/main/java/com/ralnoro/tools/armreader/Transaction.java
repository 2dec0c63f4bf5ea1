/* Stand-in for one kind of query read from the performance log: the region it touched (hierarchy name ->
   depth of the deepest level used), how often it ran and the wall time of all its runs together. */
package com.ralnoro.tools.armreader;

import java.util.Collections;
import java.util.Map;

public class Transaction {
    private final Map<String, Integer> regionLevels;
    private int occurrences;
    private double wallTime;

    Transaction(Map<String, Integer> regionLevels) {
        this.regionLevels = Collections.unmodifiableMap(regionLevels);
    }

    void add(double seconds) {
        occurrences++;
        wallTime += seconds;
    }

    public Map getRegionLevelsMap() {
        return regionLevels;
    }

    public int getOccurrences() {
        return occurrences;
    }

    public double getWallTime() {
        return wallTime;
    }

    public String toString() {
        return regionLevels + " x" + occurrences + " " + wallTime + "s";
    }
}
