/* Stand-in for the performance-log reader's transaction orderings: byOccurrences puts the most
   frequent first (ties: the longer total wall time first). */
package com.ralnoro.tools.armreader;

import java.util.Comparator;

public final class TransactionComparator {
    private TransactionComparator() {
    }

    public static final Comparator<Object> byOccurrences = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            Transaction x = (Transaction) a, y = (Transaction) b;
            int c = Integer.compare(y.getOccurrences(), x.getOccurrences());
            return c != 0 ? c : Double.compare(y.getWallTime(), x.getWallTime());
        }
    };
}
