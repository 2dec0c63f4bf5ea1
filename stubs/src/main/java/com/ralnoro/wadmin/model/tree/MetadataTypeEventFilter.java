/* Stand-in for the framework's event filter of the trees: a metadata change event is passed on
   for every metadata type (the stand-in excludes none). */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.workspace.models.IMetadataTypeFilter;

public class MetadataTypeEventFilter implements IMetadataTypeFilter {
    public MetadataTypeEventFilter() { }

    public boolean accept(String metadataType) { return metadataType != null; }
}
