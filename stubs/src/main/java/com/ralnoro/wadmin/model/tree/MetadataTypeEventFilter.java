/* Stand-in for the framework's event filter of the trees: a metadata change event is passed on
   for every metadata type except the ones excluded here (none by default). */
package com.ralnoro.wadmin.model.tree;

import java.util.HashSet;
import java.util.Set;

public class MetadataTypeEventFilter {
    private final Set<String> excluded = new HashSet<>();

    public MetadataTypeEventFilter() { }

    public void exclude(String metadataType) { excluded.add(metadataType); }

    public boolean accept(String metadataType) { return metadataType != null && !excluded.contains(metadataType); }
}
