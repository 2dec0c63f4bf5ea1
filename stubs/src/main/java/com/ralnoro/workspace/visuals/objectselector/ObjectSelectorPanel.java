/* Stand-in for the framework's single-object selector panel: an ObjectsSelectorPanel with single
   selection. */
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import javax.swing.tree.TreeSelectionModel;

public class ObjectSelectorPanel extends ObjectsSelectorPanel {
    private static final long serialVersionUID = 1L;

    public ObjectSelectorPanel(UserContextInterface userContext, int iMode) {
        super(userContext, iMode, null);
    }

    protected int getSelectionMode() { return TreeSelectionModel.SINGLE_TREE_SELECTION; }

    /** The selected object of a selectable type, or null. */
    public SimpleObject getSelectedObject() {
        SimpleObject[] a = getSelectedObjects();
        return a.length == 0 ? null : a[0];
    }
}
