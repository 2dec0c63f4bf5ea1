/* Stand-in for the framework's tree model interface (a Swing TreeModel over ITreeNodes). */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.util.Comparator;
import java.util.EventListener;
import java.util.List;

import javax.swing.tree.TreeModel;

public interface ITreeModel extends TreeModel {
    /** Fills the children of a node that is being expanded. */
    void addChildren(ITreeNode parentNode);
    /** Adds a node under each populated node that is its parent. */
    void addChild(IDataTreeNode node);
    void addChild(ITreeNode newNode, ITreeNode parentNode);
    ITreeNode createNode(Object userObject);
    /** All nodes whose object has the given id. */
    List findNodes(String sFQID);
    List findParentNodes(SimpleBrowseObject object);
    boolean isValidParent(ITreeNode nodeParent, ITreeNode nodeChild);
    void setNodeComparator(Comparator comparator);
    Comparator getNodeComparator();
    void setNodeFilter(ISimpleObjectFilter filter);
    ISimpleObjectFilter getNodeFilter();
    void addIconDecoratorListener(IconDecoratorListener lsnr);
    void removeIconDecoratorListener(IconDecoratorListener lsnr);
    void dispose();

    interface IconDecoratorListener extends EventListener {
        void decorateIcons(ITreeNode[] aNodes);
    }
}
