/* Stand-in for the framework's inventory element for a table; its children are its columns when
   asked for, and its parent is its library. */
package com.ralnoro.workspace.models.tree.inventory;

public class TableElement extends InventoryElement {
    public TableElement(boolean bShowColumns) {
        super("Column", "Columns", "Table", bShowColumns);
    }
}
