/* Stand-in for the framework's folder properties view: the logical object view of a folder. */
package com.ralnoro.wadmin.visuals;

public class FolderPropertiesView extends LogicalObjectPropertiesView {
    public FolderPropertiesView() { }
}
