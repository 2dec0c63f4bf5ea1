/* Stand-in for the framework's inventory tree: a BaseTree of context type "InventoryTree". */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.tree.ITreeModel;

public class InventoryTree extends BaseTree {
    private static final long serialVersionUID = 1L;

    public InventoryTree(ITreeModel model) {
        super(model, "InventoryTree");
    }
}
