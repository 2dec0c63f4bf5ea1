/* Stand-in for the framework's inventory element for a cube (a leaf under its OLAP schema). */
package com.ralnoro.workspace.models.tree.inventory;

public class CubeElement extends InventoryElement {
    public CubeElement() {
        super("", "Cubes", "AssociatedOLAPSchemas", false);
    }
}
