/* Stand-in for the framework's inventory element for a library; its children are its tables. */
package com.ralnoro.workspace.models.tree.inventory;

public class LibraryElement extends InventoryElement {
    public LibraryElement() {
        super("Table", "Tables", "TablePackages", true);
    }
}
