/* Stand-in for the framework's tree-table row: one row of cells (cell 0 is the tree column),
   its child rows, an expanded flag and an editable flag. */
package com.ralnoro.swing.visuals.treetable;

import java.util.ArrayList;
import java.util.List;

public class TreeTableRow {
    private TreeTableRow parent;
    private final Object[] tableRow;
    private final List<TreeTableRow> children = new ArrayList<>();
    private boolean editable = true;
    private boolean expanded;

    public TreeTableRow(Object[] row) { this(null, row); }

    public TreeTableRow(TreeTableRow parent, Object[] row) {
        this.tableRow = row;
        if (parent != null) parent.add(this);
    }

    public void add(TreeTableRow child) {
        child.parent = this;
        children.add(child);
    }

    public Object[] getTableRow() { return tableRow; }

    public List<TreeTableRow> getChildren() { return children; }

    public boolean isLeaf() { return children.isEmpty(); }

    public void setEditable(boolean b) { editable = b; }

    public boolean isEditable() { return editable; }

    public boolean isExpanded() { return expanded; }

    public void setExpanded(boolean b) { expanded = b; }

    public int getDepth() { return parent == null ? 0 : parent.getDepth() + 1; }

    public String toString() { return tableRow != null && tableRow.length > 0 && tableRow[0] != null ? tableRow[0].toString() : ""; }
}
