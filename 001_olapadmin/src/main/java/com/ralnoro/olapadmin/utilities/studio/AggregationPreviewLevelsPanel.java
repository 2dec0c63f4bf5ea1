package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The AggregationPreviewLevelsPanel is a visual that displays list of dimension
 * hierarchy levels in the tree format.
 */
public class AggregationPreviewLevelsPanel extends WAPanel {
	private static final long serialVersionUID = 1L;

	protected static WAdminResource bundle = new WAdminResource( AggregationPreviewLevelsPanel.class );

	/** a tree model with available objects */
	private DefaultTreeModel	available;
	/** a tree of available objects */
	private JTree				aggrSelector;

	private String				title;

	private boolean				isNoItemsMessageEnabled;


	/** 
	 * Constructs the AggregationPreviewLevelsPanel.
	 * 
	 * @param inTitle - a title
	 */
	public AggregationPreviewLevelsPanel( String inTitle ) {
		this( inTitle, false );
	}


	/** 
	 * Constructs the AggregationPreviewLevelsPanel.
	 * 
	 * @param inTitle 			 - a title
	 * @param inDisplayMessage   - a boolean indicating whether or not to enable 'No Items Selected...' message
	 */
	public AggregationPreviewLevelsPanel( String inTitle, boolean inDisplayMessage ) {
		
		this.isNoItemsMessageEnabled = inDisplayMessage;
		
		setLayout( new GridBagLayout() );
		title = inTitle;
		_layoutWidgets();

	}


	/**
	 * Enable or disable the 'No Items Selected...' message.
	 * 
	 * @param isMsgEnabled - a boolean indicating whether or not the message is enabled
	 */
	public void enableNoItemsMessage( boolean isMsgEnabled ) {
		
		this.isNoItemsMessageEnabled = isMsgEnabled;

	}


	/** 
	 * Determines if the data is valid.
	 * In this case all info is set automatically so nothing to verify.
	 * 
	 * @return true if the dialog data is validated, false otherwise
	 */
	public boolean validateData() {
		return true;
	}


	/**
	 * Updates the list of child objects in the tree.
	 * 
	 * @param olapObject - the OLAP object whose children to display the list for
	 * @param listOfChildren - a list of child objects whose names to put into the tree
	 */
	public void updateChildren( AbstractOLAPModel olapObject, OLAPList listOfChildren ) {
		// Only direct children of the root are searched. An object nested deeper, such as a level,
		// is never found, and then only the empty-tree check runs.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) available.getRoot();
		DefaultMutableTreeNode objectNode = getNode( olapObject, root );

		if (objectNode != null) {
			// Replaces the children in place. Insert index i matches list order, so the tree order
			// follows listOfChildren.
			objectNode.removeAllChildren();
			DefaultMutableTreeNode childLeaf = null;
			int size = listOfChildren.size();
			for (int i = 0; i < size; i++) {
				AbstractOLAPModel child = (AbstractOLAPModel) listOfChildren.get( i );
				childLeaf = new DefaultMutableTreeNode( child );
				objectNode.insert( childLeaf, i );
			}
			available.reload( objectNode );
			aggrSelector.expandPath( new TreePath( objectNode.getPath() ) );
		}

		checkIfNoItemsInTree();

	}


	/**
	 * Removes a given node from the tree.
	 * 
	 * @param olapObject -  the node to remove
	 */
	public void removeNode( AbstractOLAPModel olapObject ) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) available.getRoot();
		DefaultMutableTreeNode objectNode = getNode( olapObject, root );

		if (objectNode != null) {
			// Uses the model's removal so listeners are notified. A direct removal on the node
			// would leave the JTree showing stale rows.
			available.removeNodeFromParent( objectNode );
		}

		checkIfNoItemsInTree();

	}


	/**
	 * Removes all tree nodes from the tree.
	 */
	public void clear() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) available.getRoot();
		root.removeAllChildren();
		// A structure-changed event is needed because the children were removed on the node
		// directly, bypassing the model.
		available.nodeStructureChanged( root );

		checkIfNoItemsInTree();

	}


	/**
	 * Populates the tree with the aggregations and levels info.
	 *
	 * @param listOfAggregations - a List of OLAPAggregation objects
	 */
	public void setSelectedAggregations( List listOfAggregations ) {
		try {
			DefaultMutableTreeNode aggrLeaf = null;
			DefaultMutableTreeNode levelLeaf = null;
			List newlyAddedNodes = new ArrayList();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) available.getRoot();

			// Existing children of the root are kept. New aggregations are appended after them, so
			// calling this twice with the same list shows every aggregation twice.
			for (int i = 0; i < rootNode.getChildCount(); i++) {
				DefaultMutableTreeNode aggrNode = (DefaultMutableTreeNode) rootNode.getChildAt( i );
				// Records which aggregation nodes were expanded before the rebuild, so they can be
				// re-expanded after reload() collapses the tree. The expandPath that follows runs
				// on every node, expanded or not.
				boolean isExpanded = aggrSelector.isExpanded( new TreePath( aggrNode.getPath() ) );
				if (isExpanded) {
					newlyAddedNodes.add( aggrNode );
				}
				aggrSelector.expandPath( new TreePath( aggrNode.getPath() ) );
			}

			// node for each aggregation
			int size = listOfAggregations.size();
			for (int j = 0; j < size; j++) {
				OLAPAggregation aggregation = (OLAPAggregation) listOfAggregations.get( j );
				aggrLeaf = new DefaultMutableTreeNode( aggregation );
				rootNode.add( aggrLeaf );
				newlyAddedNodes.add( aggrLeaf );

				// insert levels of each aggregation as leaves
				OLAPList levels = aggregation.getLevels();
				int sizeLevels = levels.size();
				for (int m = 0; m < sizeLevels; m++) {
					OLAPLevel LM = (OLAPLevel) levels.get( m );
					levelLeaf = new DefaultMutableTreeNode( LM );
					aggrLeaf.add( levelLeaf );
				}
			}

			// A full reload fires a structure-changed event for the whole tree, which drops
			// expansion state. That is why expansion is reapplied afterwards from newlyAddedNodes.
			available.reload();

			int sizeNodes = newlyAddedNodes.size();
			// This re-expands the nodes that were expanded before plus every newly added node.
			// Paths are built only after reload so they refer to the current structure.
			for (int i = 0; i < sizeNodes; i++) {
				DefaultMutableTreeNode aggrNode = (DefaultMutableTreeNode) newlyAddedNodes.get( i );
				aggrSelector.expandPath( new TreePath( aggrNode.getPath() ) );
			}

		// This runs only when no OLAPException was thrown. If levels fail to load, the "no items"
		// root visibility is not updated, and any nodes already added stay in the tree.
		checkIfNoItemsInTree();

		}
		catch (OLAPException oError) {
			ExceptionHandler.handleException( oError );
		}
	}


	/**
	 * Checks if there are no items in the tree list.
	 * If true, it sets root visible property to true.
	 */
	private void checkIfNoItemsInTree() {
		
		/** if 'No Items Selected' message is not enabled, just exit */
		if (!isNoItemsMessageEnabled) {
			return;
		}
		
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) available.getRoot();
		
		if (rootNode.getChildCount()>0) {
			aggrSelector.setRootVisible( false );
		}
		else {
			aggrSelector.setRootVisible( true );
		}
		
	}


	/**
	 * Populates the tree with the hierarchies and levels info.
	 *
	 * @param listOfHierarchies - a List of OLAPHierarchy objects
	 */
	public void setSelectedHierarchies( List listOfHierarchies ) {
		try {
			DefaultMutableTreeNode aggrLeaf = null;
			DefaultMutableTreeNode levelLeaf = null;
			List newlyAddedNodes = new ArrayList();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) available.getRoot();

			for (int i = 0; i < rootNode.getChildCount(); i++) {
				DefaultMutableTreeNode aggrNode = (DefaultMutableTreeNode) rootNode.getChildAt( i );
				// Same expansion bookkeeping as setSelectedAggregations. The variable names were
				// kept from that method even though these nodes hold hierarchies.
				boolean isExpanded = aggrSelector.isExpanded( new TreePath( aggrNode.getPath() ) );
				if (isExpanded) {
					newlyAddedNodes.add( aggrNode );
				}
				aggrSelector.expandPath( new TreePath( aggrNode.getPath() ) );
			}

			// node for each hierarchy
			int size = listOfHierarchies.size();
			for (int j = 0; j < size; j++) {
				OLAPHierarchy hierarchy = (OLAPHierarchy) listOfHierarchies.get( j );
				aggrLeaf = new DefaultMutableTreeNode( hierarchy );
				rootNode.add( aggrLeaf );
				newlyAddedNodes.add( aggrLeaf );

				// insert levels of each hierarchy as leaves
				OLAPList levels = hierarchy.getLevels();
				int sizeLevels = levels.size();
				for (int m = 0; m < sizeLevels; m++) {
					OLAPLevel LM = (OLAPLevel) levels.get( m );
					levelLeaf = new DefaultMutableTreeNode( LM );
					aggrLeaf.add( levelLeaf );
				}
			}

			// Reload collapses all paths, so expansion is restored in the loop below.
			available.reload();
			
			int sizeNodes = newlyAddedNodes.size();
			for (int i = 0; i < sizeNodes; i++) {
				DefaultMutableTreeNode aggrNode = (DefaultMutableTreeNode) newlyAddedNodes.get( i );
				aggrSelector.expandPath( new TreePath( aggrNode.getPath() ) );
			}
			
		checkIfNoItemsInTree();

		}
		catch (OLAPException oError) {
			ExceptionHandler.handleException( oError );
		}
	}


	/** 
	 * Updates the model object associated to the panel with the data in the panel.
	 * In this case there is nothing to do.
	 * 
	 * @param saveToModel - input indicating whether or not to save the dialog data to the model
	 * @return true if data was successfully exchanged, false otherwise
	 */
	public boolean doDataExchange( boolean saveToModel ) {
		return true;

	}



	/** 
	 * Layout all widgets in the panel.
	 */
	private void _layoutWidgets() {

		// Add the title label
		if (this.title != null) {
			JLabel label = new JLabel( title );
			add( label, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		}
		// Create a tree with available objects
		aggrSelector = new JTree( new Vector() );
		aggrSelector.setBackground( SystemColor.control );
		available = (DefaultTreeModel) aggrSelector.getModel();
		aggrSelector.setRootVisible( false );
		aggrSelector.setName("PreviewAggregationTree");

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) available.getRoot();
		// The root's user object is the message text, so rendering the visible root displays the
		// message.
		rootNode.setUserObject( bundle.getString( "ExportCode.NoItemsSelected.txt" ) );

		checkIfNoItemsInTree();

		aggrSelector.setCellRenderer( new AvailableTreeCellRenderer() );

		// create a scroll pane and add the tree to it
		JScrollPane treePane = new JScrollPane( aggrSelector );
		treePane.setPreferredSize( new Dimension( 150, 150 ) );

		add( treePane, new GridBagConstraints( 0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

	}


	/**
	 * Utility class to customize the tree icon and colors.
	 */
	protected class AvailableTreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;


		/**
		 * Selected and unselected rows use the same control colour and no icon, so selection is
		 * not shown visually; the tree serves as a read-only preview.
		 */
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus ) {
			super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
			setIcon( null );
			setBackgroundSelectionColor( SystemColor.control );
			setBackgroundNonSelectionColor( SystemColor.control );
			setForeground( SystemColor.textText );
			return this;
		}

	}


	/**
	 * Returns a node with the given user object, among the children of the passed node.
	 *
	 * @param olapObject - the user object to look for
	 * @param node - the node whose children are searched
	 * @return a node that has the given object
	 */
	private DefaultMutableTreeNode getNode( AbstractOLAPModel olapObject, DefaultMutableTreeNode node ) {
		// Matches using equals on AbstractOLAPModel user objects and returns the first match. A
		// null node or no match gives null.
		if (node != null) {
			int numChildNodes = node.getChildCount();

			DefaultMutableTreeNode foundNode = null;
			for (int i = 0; i < numChildNodes && (foundNode == null); i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt( i );
				Object userObject = childNode.getUserObject();
				if (userObject instanceof AbstractOLAPModel) {
					AbstractOLAPModel nodeMetadata = (AbstractOLAPModel) userObject;
					if (nodeMetadata.equals( olapObject )) {
						foundNode = childNode;
					}
				}
			}
			return foundNode;
		}
		else {
			return null;
		}
	}

}
