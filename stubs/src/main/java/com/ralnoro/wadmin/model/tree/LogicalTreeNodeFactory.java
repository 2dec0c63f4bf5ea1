/* Stand-in for the framework's tree node factory for logical objects: every browse object
   becomes a plain SimpleBrowseObjectTreeNode. */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.ITreeNodeFactory;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

public class LogicalTreeNodeFactory implements ITreeNodeFactory {
    public LogicalTreeNodeFactory() { }

    public ITreeNode createNode(SimpleBrowseObject object) {
        return new SimpleBrowseObjectTreeNode(object);
    }
}
