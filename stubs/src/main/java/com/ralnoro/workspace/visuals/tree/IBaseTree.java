/* Stand-in for the framework's interface of the workspace trees (implemented by JTrees). */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;

import javax.swing.Action;
import javax.swing.tree.TreeModel;

public interface IBaseTree {
    TreeModel getModel();
    String getName();
    ITreeNode[] getSelectedNodes();
    IDataTreeNode[] getSelectedDataNodes();
    /** The selected objects: the repository objects (SimpleObject) of the selected nodes. */
    Object[] getSelectedObjects();
    void clearSelection();
    void refresh();
    void dispose();
    void setUserDefaultAction(Action action);
    void updateWorkspaceUIComponents(boolean bActive);
    void addSelectionChangedListener(WsSelectionChangedListener lsnr);
    void removeSelectionChangedListener(WsSelectionChangedListener lsnr);
}
