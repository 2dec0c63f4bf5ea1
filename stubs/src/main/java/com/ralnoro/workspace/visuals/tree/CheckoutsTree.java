/* Stand-in for the framework's checkouts tree: a BaseTree of context type "CheckoutsTree". */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.models.tree.ITreeModel;

public class CheckoutsTree extends BaseTree {
    private static final long serialVersionUID = 1L;

    public CheckoutsTree(ITreeModel model) {
        super(model, "CheckoutsTree");
    }
}
