/* Stand-in for the framework's collator factory: java.text.Collator for the default locale. */
package com.ralnoro.nls.collator;

import java.text.Collator;

public final class SASCollatorFactory {
    private SASCollatorFactory() {
    }

    /** A collator of the default locale that tells case and accents apart. */
    public static Collator createCollator() {
        Collator c = Collator.getInstance();
        c.setStrength(Collator.TERTIARY);
        return c;
    }

    /** A comparator of the default locale that ignores case (accents still count). */
    public static SASStringComparator createComparatorIgnoreCase() {
        Collator c = Collator.getInstance();
        c.setStrength(Collator.SECONDARY);
        return new SASStringComparator(c);
    }
}
