/* Stand-in for the framework's inventory element for a OLAP schema; its children are its cubes. */
package com.ralnoro.workspace.models.tree.inventory;

public class OLAPSchemaElement extends InventoryElement {
    public OLAPSchemaElement() {
        super("Cube", "Cubes", "AssociatedOLAPSchemas", true);
    }
}
