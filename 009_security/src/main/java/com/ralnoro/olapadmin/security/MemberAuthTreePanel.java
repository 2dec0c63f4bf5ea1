/*
 * Shows a single cube as the top node of a member tree under a hidden root, drawn with the
 * renderer that marks permitted members. Connecting to the server and loading the cube's children
 * wait until the first expansion, guarded by tree_initialized. moveDataToView must run first so
 * that cubeRoot exists by then. The selection helpers return the selected member node or its
 * unique name.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;
import com.ralnoro.olapadmin.utilities.MemberTreePanel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MemberAuthTreePanel extends MemberTreePanel {

	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(
			MemberAuthTreePanel.class);

	protected MemberTreeNode cubeRoot;
	/**
	 * Set only after the connection and the root load succeed; isTreeInitialized reports it.
	 */
	boolean tree_initialized;
	private Cube cube = null;

	public MemberAuthTreePanel(Cube inCube, OlapServer inServer,
			boolean leaf, boolean measures, boolean hiers, Dimension dim,
			boolean inToggleClick) {

		super(inCube, inServer, leaf, measures, hiers, dim, inToggleClick);

		cube = inCube;
		JTree tree = getTreeComponent();

		// initialize the cube root lazily on first expansion
		tree.addTreeWillExpandListener(new cTreeWillExpandListener());

		tree_initialized = false;
	}

	public void moveDataToView() throws MdException, RemoteException {

		// DefaultMutableTreeNode is just a convenient implementation of
		// TreeNode interface
		// allowed to have only one root node
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		// add the cube node under the hidden root
		cubeRoot = new MemberTreeNode(cube, server, showLeafNodes, showMeasures, showHierarchy, dimension);
		root.add(cubeRoot);

		cubeRoot.setParent(root);

		JTree tree = getTreeComponent();
		// Hiding the empty root makes the cube appear as the single top-level node.
		tree.setRootVisible(false);

		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		treeModel.setRoot(root);

		tree.setCellRenderer(new MemberAuthTreeCellRenderer());

		if (toggleClick) {
			// With toggleClick on, a single click expands or collapses a node.
			tree.setToggleClickCount(1);
		}

		tree.addFocusListener(new BrowseTreeFocusAdapter());

	}

	private class cTreeWillExpandListener implements TreeWillExpandListener {

		@Override
		public void treeWillExpand(TreeExpansionEvent event)
				throws ExpandVetoException {
			// On OLAPException the flag stays false, so the next expansion tries again. The
			// expansion itself is never vetoed.
			if (!tree_initialized) {
				try {
					if (!server.isConnected())
						server.connect();

					if (!cubeRoot.isRootInitialized()) {
						// The isRootInitialized check keeps the cube's children from being loaded
						// twice.
						cubeRoot.initializeRoot();
					}
					tree_initialized = true;
				} catch (OLAPException e) {
					ExceptionHandler.handleException(e);
				}
			}
		}

		@Override
		public void treeWillCollapse(TreeExpansionEvent event)
				throws ExpandVetoException {
		}

	}
	
	/**
	 * Returns null when nothing is selected or the selection is not a MemberTreeNode, such as the
	 * hidden root.
	 */
	public MemberTreeNode getSelectedNode(){
		 MemberTreeNode node = null;
		 TreePath selectedPath = getTreeComponent().getSelectionPath();
		 
		 if (selectedPath != null) {

				TreeNode selectedNode = (TreeNode)selectedPath.getLastPathComponent();
				if (selectedNode instanceof MemberTreeNode) {
					node = (MemberTreeNode)selectedNode;
				}
			}
		 
		 return node;
	}

	/**
	 * Returns an empty string rather than null when no member node is selected.
	 */
	public String getUniqueMemberName() {
		
		String uniqueName = "";
		
		// Get the node
		MemberTreeNode selectedNode = getSelectedNode();
		
		if (selectedNode != null) {
			uniqueName = selectedNode.getUniqueMemberName();
		}
		
		return uniqueName;
	}

	public boolean isTreeInitialized() {
		return tree_initialized;
	}


}
