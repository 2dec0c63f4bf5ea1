/*
 * A Swing panel that lets the user reorganize either every level of a shared dimension or only
 * chosen levels, then runs generated reorganize code on an application server. moveDataToView
 * fills an "available" tree with the dimension and its levels, and the DualTreeSelector moves
 * levels into a "selected" tree. Radio button actions and selected-tree model events call
 * updateButtonState, which tells the parent dialog whether it may proceed. validateData confirms
 * with the user and looks up the server into applicationServer, which moveDataToStore needs before
 * it builds code with getCode and runs it. An empty level list means "reorganize all".
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.swing.visuals.dualselector.DualTreeSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ReorganizeSharedDimensionLevelsPanel extends WAPanel implements ActionListener, TreeModelListener {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Resource bundle that supplies every label, message and window title shown by this panel.
	 */
	private static final WAdminResource bundle = new WAdminResource(ReorganizeSharedDimensionLevelsPanel.class);
	private OLAPSharedDimension olapDim;
	private JRadioButton all;
	private JRadioButton specific;
	private DefaultTreeModel availableTreeModel;
	private DefaultTreeModel selectedTreeModel;
	private DualTreeSelector levelSelector;
	/**
	 * Dialog whose button state this panel drives; it stays null until setParentDialog is called,
	 * and until then updateButtonState does nothing.
	 */
	private ReorganizeSharedDimensionLevelsDialog parent;
	/**
	 * Set by validateData; if it is still null when moveDataToStore runs, the user gets the
	 * no-server message and no code is run.
	 */
	private WsAppServer applicationServer;

	/**
	 * Builds the widgets only; both trees stay empty until moveDataToView loads the dimension.
	 */
	public ReorganizeSharedDimensionLevelsPanel(OLAPSharedDimension dim)	{
		olapDim = dim;
		layoutWidgets();
	}
	
	/**
	 * Only the two radio buttons register this listener, so any source other than "all" is treated
	 * as "specific". Focusing the source tree fires TreeFocusListener, which selects row 0 if
	 * nothing is selected yet.
	 */
	public void actionPerformed(ActionEvent e)	{
		Object source = e.getSource();
		if (source.equals(all))	{
			levelSelector.setEnabled(false);
		} else {
			levelSelector.setEnabled(true);
			JTree sourceTree = (JTree)levelSelector.getSourceComponent();
			sourceTree.requestFocus();
		}
		updateButtonState();
	}

	/**
	 * Recurses depth first, so every descendant path is expanded before its parent path is
	 * expanded.
	 */
	private void expandAll(JTree tree, TreePath parent) {
	    TreeNode node = (TreeNode)parent.getLastPathComponent();
	    if (node.getChildCount() >= 0) {
	        for (Enumeration e=node.children(); e.hasMoreElements(); ) {
	            TreeNode n = (TreeNode)e.nextElement();
	            TreePath path = parent.pathByAddingChild(n);
	            expandAll(tree, path);
	        }
	    }
	    tree.expandPath(parent);
	}
	
	/**
	 * An empty list from getLevels selects the reorganize-all code path; for example, two chosen
	 * levels give a two-element list and the per-level code path.
	 */
	public StringBuffer getCode() throws OLAPException, RemoteException, MdException {
		StringBuffer code = null;
		List levels = getLevels();
		if (levels.isEmpty())	{
			code = olapDim.generateCodeReorganizeAll();
		} else {
			code = olapDim.generateCodeReorganizeLevels(levels);
		}
		return code;
	}
	
	/**
	 * Walks the leaves of the selected tree in order and keeps only OLAPLevel user objects. When
	 * the selected tree is empty, getFirstLeaf returns the root itself; its user object is null,
	 * so it is skipped and the list stays empty. The list is also empty whenever "all" is chosen.
	 */
	public List getLevels()	{
		List levels = new ArrayList();
		if (specific.isSelected())	{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)selectedTreeModel.getRoot();
			DefaultMutableTreeNode leaf = root.getFirstLeaf();
			for (Object userObject;
					leaf != null;
					leaf = leaf.getNextLeaf())	{
				userObject = leaf.getUserObject();
				if (userObject instanceof OLAPLevel) {
					levels.add(userObject);
				}
			}
		}
		return levels;
	}
	
	/**
	 * Stacks the widgets in a single GridBag column, rows 0 to 4; only the selector and the info
	 * label get vertical weight, so they take up extra height.
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		JLabel instructions = new JLabel(bundle.getString("ReorganizePanel.Instructions.txt"));
		add(instructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
		
		ButtonGroup group = new ButtonGroup();
		
		all = new JRadioButton();
		group.add(all);
		all.setSelected(true);
		all.addActionListener(this);
		Utilities.setButtonTextAndMnemonic(all, bundle.getString("ReorganizePanel.All.radio.label"));
		add(all, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
		
		specific = new JRadioButton();
		group.add(specific);
		specific.setSelected(false);
		specific.addActionListener(this);
		Utilities.setButtonTextAndMnemonic(specific, bundle.getString("ReorganizePanel.SpecificLevels.radio.label"));
		add(specific, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
		
		levelSelector = new DualTreeSelector();
		// Starts disabled because "all" is the default choice; actionPerformed turns it on only
		// when "specific" is picked.
		levelSelector.setEnabled(false);
		levelSelector.setSourceCellRenderer(new ReorganizeTreeCellRenderer());
		levelSelector.setTargetCellRenderer(new ReorganizeTreeCellRenderer());
		
		JLabel label = (JLabel)levelSelector.getSourceLabelComponent();
		Utilities.setLabelTextAndMnemonic(label, bundle.getString("ReorganizePanel.AvailableTree.control.label"));
		label = (JLabel)levelSelector.getTargetLabelComponent();
		Utilities.setLabelTextAndMnemonic(label, bundle.getString("ReorganizePanel.SelectedTree.control.label"));
		levelSelector.setTargetControlsVisible(false);
		
		levelSelector.setPreferredSize(new Dimension(400, 250));
		levelSelector.setDragAndDropEnabled(false);
		levelSelector.setSourceRootVisible(false);
		levelSelector.setTargetRootVisible(false);
		levelSelector.setRemoveEmptyParentNodes(true);

		JTree sourceTree = (JTree)levelSelector.getSourceComponent();
		sourceTree.addFocusListener(new TreeFocusListener());
		DefaultMutableTreeNode availableRootNode = new DefaultMutableTreeNode();
		DefaultMutableTreeNode selectedRootNode = new DefaultMutableTreeNode();
		availableTreeModel = new DefaultTreeModel(availableRootNode);
		levelSelector.setModel(availableTreeModel);
		selectedTreeModel = new DefaultTreeModel(selectedRootNode);
		levelSelector.setTargetModel(selectedTreeModel);
		// Only the selected model is watched, so moving a level in or out re-evaluates whether the
		// dialog can proceed.
		selectedTreeModel.addTreeModelListener(this);
		add(levelSelector, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		JLabel info = new JLabel(bundle.getString("ReorganizePanel.info.txt"));
		add(info, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Shows a wait cursor while the code runs. The finally block terminates the runner and
	 * restores the cursor even when an exception escapes. OLAPException is handled here, while
	 * MdException and RemoteException propagate to the caller.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		WsRunCode wsRunCode = null;
		try {
			if (applicationServer != null)	{
				wsRunCode = new WsRunCode( applicationServer );
				// A runner that reports a submit error is not asked to execute anything, but it is
				// still terminated in the finally block.
				if (!wsRunCode.hasSubmitError)	{
					String message = bundle.getString("ReorganizeProgressIndicator.Message.txt");
					String title = bundle.getString("ProgressIndicator.window.title");
					wsRunCode.executeCode(getCode(), message, title);
				}
			} else {
				MessageUtil.displayMessage(bundle.getString("ReorganizeDialog.NoServer.txt") );
			}
		} catch (OLAPException oe)	{
			ExceptionHandler.handleException(oe);
		} finally {
			if (wsRunCode != null) {
				wsRunCode.term();
				wsRunCode = null;
			}
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Builds one dimension node under the hidden root, with one child per level in the order
	 * getLevels returns them. A dimension that is not updateable leaves the available tree empty.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)availableTreeModel.getRoot();
		try {
			if ( olapDim.isUpdateable()) {
				DefaultMutableTreeNode dimensionNode = new DefaultMutableTreeNode(olapDim, true);
				// Inserting at the current child count appends the node to the end.
				availableTreeModel.insertNodeInto(dimensionNode, root, root.getChildCount() );
				OLAPList dimensionLevels = olapDim.getLevels();
				for (int levelNum = 0; levelNum < dimensionLevels.size(); levelNum++)	{
					OLAPLevel level = (OLAPLevel)dimensionLevels.get(levelNum);
					DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(level, true);
					availableTreeModel.insertNodeInto(levelNode, dimensionNode, dimensionNode.getChildCount() );
				}
			}
		} catch (OLAPException oe)	{
			ExceptionHandler.handleException(oe);
		}
		// Reload runs after all insertions; the tree is then expanded from the hidden root so the
		// level nodes are visible right away.
		availableTreeModel.reload();
		updateButtonState();
		expandAll((JTree)levelSelector.getSourceComponent(), new TreePath(root));
	}

	public void populateStore() throws MdException, RemoteException {
		super.populateStore();
	}

	public void setParentDialog(ReorganizeSharedDimensionLevelsDialog dialog) {
		parent = dialog;
	}

	/**
	 * Returns true only when a metadata server connection exists, the user answers Yes to the
	 * warning prompt, and an application server is found.
	 */
	public boolean validateData() {
		boolean dataOk = false;
		if ( Utilities.isConnectedToMetadataServer(true) ) {
			Workspace workspace = Workspace.getWorkspace();
			int optionSelected = MessageUtil.displayMessage(
					bundle.getString("ReorganizeDialog.ConfirmationPrompt.txt"),
					bundle.getString("ReorganizeDialog.ConfirmationPrompt.window.title"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION);
			dataOk = optionSelected == JOptionPane.YES_OPTION;
			if (dataOk) {
				workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				WsRunCode wsRunCode = null;
				try	{
					applicationServer = WsRunCode.getServer();
					if (applicationServer == null) {
						MessageUtil.displayMessage(bundle.getString("ReorganizeDialog.NoServer.txt"));
						dataOk = false;
					}
				} catch (UnsupportedOperationException uoe)	{
					MessageUtil.displayMessage(uoe.getLocalizedMessage() );
					dataOk = false;
				} finally {
					if (wsRunCode != null) {
						wsRunCode.term();
						wsRunCode = null;
					}
					// Restores the default cursor whether or not the lookup succeeded.
					workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
		return dataOk;
	}

	/* TreeModelListener interface */

	public void treeNodesChanged(TreeModelEvent e) {
		updateButtonState();
	}
	   
	public void treeNodesInserted(TreeModelEvent e) {
		updateButtonState();
	}
	
	public void treeNodesRemoved(TreeModelEvent e) {
		updateButtonState();
	}
	
	public void treeStructureChanged(TreeModelEvent e) {
		updateButtonState();
	}

	/**
	 * Enables the dialog when "all" is chosen, or when "specific" is chosen and at least one level
	 * is selected. For example, "specific" with an empty selected tree passes false.
	 */
	private void updateButtonState()	{
		if ( parent != null )	{
			parent.updateButtonState(	all.isSelected() 
										|| (specific.isSelected() && ! getLevels().isEmpty()) );
		}
	}

	/**
	 * Shows levels that report needing reorganization in bold with a leading asterisk. All other
	 * nodes, including levels whose check throws, are drawn plain.
	 */
	class ReorganizeTreeCellRenderer extends StructureTreeCellRenderer {
		
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(
				JTree inTree, 
				Object value, 
				boolean sel, 
				boolean expanded, 
				boolean leaf, 
				int row, 
				boolean hasTheFocus) {
			
			super.getTreeCellRendererComponent(inTree, value, sel, expanded, leaf, row, hasTheFocus);
			
			//get the user object
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object userObject = node.getUserObject();
			
			// The renderer returns itself for every cell, so the font is reset to plain first;
			// otherwise bold from an earlier cell would carry over.
			setFont(getFont().deriveFont(java.awt.Font.PLAIN));
			if (userObject instanceof OLAPLevel)	{
				OLAPLevel level = (OLAPLevel)userObject;
				try {
					if (level.needsReorganizing())	{
						// The asterisk is added after the superclass has set the node text, so it
						// prefixes that text.
						setText("*" + getText()); //$NON-NLS-1$
						setFont(getFont().deriveFont(java.awt.Font.BOLD));
					} else {
						setFont(getFont().deriveFont(java.awt.Font.PLAIN));
					}
				} catch (OLAPException olape)	{
					setFont(getFont().deriveFont(java.awt.Font.PLAIN));
				}
			}
	    	return this;
		}
		
	}

	/**
	 * When the source tree gains focus with no selection, getMaxSelectionRow is negative, so row 0
	 * is selected to give keyboard users a starting point.
	 */
	public class TreeFocusListener implements FocusListener	{

		public void focusGained(FocusEvent e) {
			JTree sourceTree = (JTree)levelSelector.getSourceComponent();
			if (sourceTree.getMaxSelectionRow() < 0)	{
				sourceTree.setSelectionRow(0);
			}
		}

		public void focusLost(FocusEvent e) {
		}
		
	}
	
}
