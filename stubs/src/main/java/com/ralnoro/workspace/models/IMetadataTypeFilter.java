/* Stand-in for the framework's filter on metadata type names (used on change events). */
package com.ralnoro.workspace.models;

public interface IMetadataTypeFilter {
    boolean accept(String sMetadataType);
}
