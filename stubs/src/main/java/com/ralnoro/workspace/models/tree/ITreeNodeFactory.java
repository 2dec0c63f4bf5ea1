/* Stand-in for the framework's factory of tree nodes for repository objects. */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;

public interface ITreeNodeFactory {
    ITreeNode createNode(SimpleBrowseObject simpleObj);
}
