/* Stand-in for the framework's locale-aware string comparator: a java.text.Collator of the default
   locale, at the strength that the factory chose. */
package com.ralnoro.nls.collator;

import java.text.Collator;

public class SASStringComparator {
    private final Collator collator;

    SASStringComparator(Collator collator) {
        this.collator = collator;
    }

    public int compare(String a, String b) {
        return collator.compare(a, b);
    }
}
