/*
 * Builds a fixed Swing tree model with the cube as root, one child node for the given dimension,
 * and one leaf beneath it for each of the dimension's hierarchies, in list order. The constructor
 * does all of this, so the tree does not change after construction.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SimpleMemberTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	public SimpleMemberTreeModel(OLAPCube olapCube, OLAPDimension dimension)
			throws OLAPException {
		// Passing true makes the model decide leaf status from each node's allowsChildren flag
		// rather than its child count. A dimension with no hierarchies still shows as an
		// expandable node, and hierarchy nodes show as leaves.
		super(new DefaultMutableTreeNode(olapCube), true);

		DefaultMutableTreeNode dimNode = new DefaultMutableTreeNode(dimension);
		dimNode.setAllowsChildren(true);
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getRoot();
		// Inserting at the current child count appends the node; the fresh root has no children
		// yet, so this index is 0.
		rootNode.insert(dimNode, rootNode.getChildCount());
		OLAPList hierarchies = dimension.getHierarchies();
		for (int i = 0; i < hierarchies.size(); i++) {
			OLAPHierarchy hier = (OLAPHierarchy) hierarchies.get(i);
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(hier);
			childNode.setAllowsChildren(false);
			dimNode.insert(childNode, dimNode.getChildCount());
		}
	}
}
