package com.ralnoro.olapadmin.utilities;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataEntityInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The base panel for the browse dimension tree view. The class can display a
 * section of a hierarchy or an entire hierarchy. It can also be used to
 * display dimensions and the hierarchies within each dimension if the cube
 * reference is not used.
 * 
 */
public class MemberTreePanel extends WAPanel implements TreeExpansionListener, TreeWillExpandListener {
    
    /**
	 * Version ID for this serializable class.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * A scrollable JTree for holding the dimension hierarchy.
     */
    protected JTree tree;

    /**
     * The cube for this Member tree panel.
     */
    protected Cube cube = null;

    /**
     * The dimension for this Member tree panel.
     */
    protected Dimension dimension = null;

    /**
     * The OlapServer for this Member tree panel.
     */
    protected OlapServer server = null;

    /**
     * Field indicating whether the leaf nodes of the hierarchy should be
     * displayed when showing children.
     */
    protected boolean showLeafNodes;

    /**
     * Field indicating whether the measures dimension should be displayed as
     * part of the root node.
     */
    protected boolean showMeasures;

    /**
     * Field indicating whether the hierarchies should be shown.
     */
    protected boolean showHierarchy;

    /**
     * Field indicating whether the tree should toggle on a single-click.
     */
    protected boolean toggleClick;

    /**
     * Panel for holding the tree view.
     */
    private JScrollPane treePane;
    
    /**
     * The cube to be displayed.
     */
    private OLAPCube olapCube;
    
    /**
     * The dimension to be displayed.
     */
    private OLAPDimension olapDimension;
    
    /**
     * The unique name of the member to highlight, if any.
     */
    private String uniqueName;
    
    /**
     * The hierarchy to be displayed.
     */
    private OLAPHierarchy olapHierarchy;

    /**
     * Convenience constructor to instantiate the MemberTreePanel with leaf
     * nodes, measures, and hierarchies showing on the tree.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     */
    public MemberTreePanel(Cube inCube, OlapServer inServer) {
        // Defaults to leaf nodes, measures and hierarchies shown, no dimension, and single-click
        // toggling.
        this(inCube, inServer, true, true, true, null, true);
    }

    /**
     * Convenience constructor to instantiate the MemberTreePanel with measures
     * and hierarchies showing on the tree.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     */
    public MemberTreePanel(Cube inCube, OlapServer inServer, boolean leaf) {
        this(inCube, inServer, leaf, true, true, null, true);
    }

    /**
     * Convenience constructor to instantiate the MemberTreePanel with
     * hierarchies showing on the tree.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     * @param measures
     *            boolean indicating whether the tree should display measures
     */
    public MemberTreePanel(Cube inCube, OlapServer inServer, boolean leaf, boolean measures) {
        this(inCube, inServer, leaf, measures, true, null, true);
    }

    /**
     * Constructor to instantiate the MemberTreePanel.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     * @param measures
     *            boolean indicating whether the tree should display measures
     * @param hiers
     *            boolean indicating whether the tree should display hierarchies
     */
    public MemberTreePanel(Cube inCube, OlapServer inServer, boolean leaf, boolean measures, boolean hiers) {
        this(inCube, inServer, leaf, measures, hiers, null, true);
    }

    /**
     * Constructor to instantiate the MemberTreePanel.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     * @param measures
     *            boolean indicating whether the tree should display measures
     * @param hiers
     *            boolean indicating whether the tree should display hierarchies
     * @param dim
     *            The dimension of the tree to be displayed
     */
    public MemberTreePanel(Cube inCube, OlapServer inServer, boolean leaf, boolean measures, boolean hiers,
            Dimension dim) {
        this(inCube, inServer, leaf, measures, hiers, dim, true);
    }

    /**
     * Constructor to instantiate the MemberTreePanel.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     * @param measures
     *            boolean indicating whether the tree should display measures
     * @param hiers
     *            boolean indicating whether the tree should display hierarchies
     * @param dim
     *            The dimension of the tree to be displayed
     * @param inToggleClick
     *            boolean indicating whether the tree will toggle on a
     *            single-click
     */
    public MemberTreePanel(Cube inCube, OlapServer inServer, boolean leaf, boolean measures, boolean hiers,
            Dimension dim, boolean inToggleClick) {
        // initialize data
        cube = inCube;
        // The Cube constructors leave olapCube, olapDimension and olapHierarchy null, so
        // moveDataToView builds the root from cube and findSelectedMember skips both metadata
        // branches.
        server = inServer;
        showLeafNodes = leaf;
        showMeasures = measures;
        showHierarchy = hiers;
        dimension = dim;
        // layoutWidgets runs last, but it reads none of these fields; the flags only take effect
        // later, in moveDataToView.
        toggleClick = inToggleClick;
        // lay out widgets
        this.layoutWidgets();
    }
    
    /**
     * Convenience constructor to instantiate the MemberTreePanel.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     * @param measures
     *            boolean indicating whether the tree should display measures
     * @param hiers
     *            boolean indicating whether the tree should display hierarchies
     * @param inDimension
     *            The dimension of the tree to be displayed
     * @param click
     *            boolean indicating whether the tree will toggle on a
     *            single-click
     */
    public MemberTreePanel(OLAPCube inCube, OlapServer inServer, boolean leaf, boolean measures, boolean hiers, OLAPDimension inDimension, boolean click) {
    	// Passing a null hierarchy leaves the choice of hierarchy to MemberTreeNode.
    	this(inCube, inServer, leaf, measures, hiers, inDimension, click, null);
    }

    /**
     * Constructor to instantiate the MemberTreePanel.
     * 
     * @param inCube
     *            The cube to use for this tree panel
     * @param inServer
     *            The OLAP server
     * @param leaf
     *            boolean indicating whether the tree should display leaf nodes
     * @param measures
     *            boolean indicating whether the tree should display measures
     * @param hiers
     *            boolean indicating whether the tree should display hierarchies
     * @param inDimension
     *            The dimension of the tree to be displayed
     * @param click
     *            boolean indicating whether the tree will toggle on a
     *            single-click
     * @param hier The hierarchy to be displayed.
     */
    public MemberTreePanel(OLAPCube inCube, OlapServer inServer, boolean leaf, boolean measures, boolean hiers, OLAPDimension inDimension, boolean click, OLAPHierarchy hier) {
        // initialize data
        olapCube = inCube;
        // The OLAP-model constructors never set cube, so moveDataToView takes one of its olapCube
        // or olapDimension branches.
        server = inServer;
        showLeafNodes = leaf;
        showMeasures = measures;
        showHierarchy = hiers;
        olapDimension = inDimension;
        olapHierarchy = hier;
        toggleClick = click;
        // lay out widgets
        this.layoutWidgets();
    }

    /**
     * Access to the tree.
     * 
     * @return JTree the tree on the visible widget
     */
    public JTree getTreeComponent() {
        return tree;
    }
    
    /**
     * Use OpRequestUI to display a progress dialog.
     * 
     * @param sTitle The title of the progress dialog.
     * @param sMessage The message to display in the progress dialog.
     * Perform the specified work inside the progress dialog.
     * @param run The work to be executed, inside the progress dialog. 
     */
    protected void showProgressIndicator(String sTitle, String sMessage, Runnable run) {
        OpRequestUI request = new OpRequestUI(this, sTitle, sMessage);
        // The label is only measured, never added; its forty characters fix the message width so
        // the dialog does not resize as the message text changes.
        JLabel lblSize = new JLabel("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        request.setMessagePreferredSize(lblSize.getPreferredSize());
        // Short operations finish within 250 milliseconds without the cancel dialog appearing.
        request.setDelayBeforeProgressCancelDialog(250);
        request.execute(run);
        request = null;
    }
    
    /**
     * Layout the widgets in this panel.
     */
    protected void layoutWidgets() {
        this.setLayout(new GridBagLayout());

        // initialize the tree and the tree pane
        tree = new JTree();
        // Root handles let the user collapse the root node, which is the cube or dimension.
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The panel listens to both kinds of expansion event so it can show a wait cursor while
        // MemberTreeNode children load and restore the default cursor afterwards.
        tree.addTreeExpansionListener(this);
        tree.addTreeWillExpandListener(this);
        treePane = new JScrollPane(tree);
        // This is only a preferred size; with a fill of BOTH and weights of 1.0, GridBagLayout
        // stretches the pane to fill the panel.
        treePane.setPreferredSize(new java.awt.Dimension(100, 200));
        // Place the tree panel in the main window
        this.add(treePane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Method called to save subcomponent data and continue on to the next page
     * in the wizard.
     * 
     * @throws MdException
     *             if this exception occurs, the metadata server or SDK handled
     *             it
     * @throws RemoteException
     *             when the connection to the metadata server was lost Move data
     *             to server store
     */
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Method called when the page is loaded in the wizard. This method is
     * responsible for updating fields based on source data and previous wizard
     * input Move data to view
     * 
     * @throws MdException
     *             if this exception occurs, the metadata server or SDK handled
     *             it
     * @throws RemoteException
     *             when the connection to the metadata server was lost
     */
    public void moveDataToView() throws MdException, RemoteException {
        // Default tree from the cube being browsed
        MemberTreeNode root = null;
        // Get the root level of the tree for the cube or dimension
        if ( cube != null) {
            // Checked first: a panel built from a Cube ignores any OLAP-model fields.
            root = new MemberTreeNode(cube, server, showLeafNodes, showMeasures, showHierarchy, dimension);
        } else if (olapCube != null){
            root = new MemberTreeNode(olapCube, server, showLeafNodes, showMeasures, showHierarchy, olapDimension, olapHierarchy);
        } else if (olapDimension != null) {
        	// olapCube is null on this branch, so MemberTreeNode gets a null cube and a dimension
        	// as the root.
        	root = new MemberTreeNode(olapCube, server, showLeafNodes, showMeasures, showHierarchy, olapDimension, olapHierarchy);
        }
        // Set the new tree root
        ((DefaultTreeModel) tree.getModel()).setRoot(root);
        tree.setCellRenderer(new MemberTreeCellRenderer());
        if (toggleClick) {
            tree.setToggleClickCount(1);
        }
        // Each call to moveDataToView adds one more focus listener; repeated calls stack listeners
        // that all do the same work.
        tree.addFocusListener(new BrowseTreeFocusAdapter());
        // Runs after the root is set, because the search walks the children of the new root.
        if (!ModelUtilities.isBlank(uniqueName)) {
        	findSelectedMember();
        }

    }

    /**
     * Called when the Next or Finish button is pressed. If validity testing on
     * subcomponents that contain their own panes needs to occur before allowing
     * a user to proceed, that testing occurs here in this method. Populate store
     * 
     * @throws MdException
     *             if this exception occurs, the metadata server or SDK handled
     *             it
     * @throws RemoteException
     *             when the connection to the metadata server was lost Move data
     *             to server store
     */
    public void populateStore() throws MdException, RemoteException {
        this.setStorePopulated(true);
    }

    /**
     * This method is called by the wizard before finish() is called to ensure
     * that the pane is completely filled out with valid fields.
     * 
     * @return boolean value indicating that the pane has valid data. True means
     *         the pane has passed verification. False means the user needs to
     *         go back and correct the situation. Validate data
     */
    public boolean validateData() {
        return true;
    }

    /**
     * Method to enable/disable this panel's components when the panel itself is
     * enabled/disabled. This method should be supplemented and enableComponents
     * should be overridden in subclasses to disable descendant components.
     * <p>
     * To enable/disable this class without affecting its components, override
     * setEnabled(boolean) and don't call its superclass's method implementation
     * when calling enableComponents.
     * 
     * @param bEnabled
     *            the new enabled value
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        enableComponents(bEnabled);
    }
    
    /**
     * Sets the name that should be searched for and expand the dimension and
     * hierarchy MemberTreeNodes to.
     * 
     * @param uniqueName The unique name of the member to highlight.
     */
    public void setSelectedMember(String uniqueName) { 
    	this.uniqueName = uniqueName;
    }
    
    /**
     * Search through the tree for the specified member and select the node
     * if it is found. 
     * 
     */
	private void findSelectedMember() {
		// Repeats the caller's check so the method can also be called on its own.
		if (ModelUtilities.isBlank(uniqueName)) {
			return;
		}
		try {
			// When the server is not connected the request is ignored and nothing is selected.
			if (server.isConnected()) {
				MemberTreeNode selectedNode = null;
				Filter filter = new Filter();
				final Metadata metadataSet;
				if (olapCube != null) {
					metadataSet = server.getCubeMetadataSet();
					filter.setCubeName(olapCube.getName());
					OLAPSchema schema = olapCube.getAssociatedOLAPSchema();
					// A cube with no associated schema is filtered with an empty schema name
					// instead of null.
					String schemaName = "";
					if (schema != null) {
						schemaName = schema.getName();
					}
					filter.setSchemaName(schemaName);
				} else if (olapDimension != null) {
					metadataSet = server.getSharedDimensionMetadataSet();
					filter.setIncludeSharedDimensions(true);
				} else {
					// With neither a cube nor a dimension there is no metadata set to search,
					// so nothing is selected.
					return;
				}
				filter.setUniqueMemberName(uniqueName);
				// Asks for at most one member, starting at index 0, since a unique name should
				// match only one member.
				MemberInterface[] members = metadataSet.getMembers(filter, 0, 1);
				if (members != null && members.length > 0) {
					MemberInterface member = members[0];
					selectedNode = (MemberTreeNode)tree.getModel().getRoot();
					if (olapCube != null) {
					    String dimName = member.getDimension().getUniqueName();
					    // In a cube tree the dimensions sit under the root, so the search first
					    // steps into the member's dimension node. A dimension tree starts at the
					    // root itself.
					    selectedNode = findNode(dimName, selectedNode);
					}
					if (selectedNode != null) {
						// Collects the member and then each of its ancestors, so the list runs
						// from the member up to the top-most ancestor.
						ArrayList membersToCheck = new ArrayList();
						membersToCheck.add(member);
						MemberInterface parent = member.getParentMember();
						while (parent != null) {
							membersToCheck.add(parent);
							parent = parent.getParentMember();
						}
						// Walk down from the top-most ancestor to the member itself
						for (int i = membersToCheck.size() - 1; i >= 0 && selectedNode != null; --i) {
							MemberInterface mbr = (MemberInterface)membersToCheck.get(i);
							String name = mbr.getUniqueName();
							selectedNode = findNode(name, selectedNode);
						}
					}					
				}
				if (selectedNode != null) {
					TreeNode[] nodes = selectedNode.getPath();
					// getPath runs from the root down to the node, which is the form TreePath
					// expects; selecting that path also expands its ancestors.
					tree.setSelectionPath(new TreePath(nodes));
				}
			}
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		} catch (com.ralnoro.storage.olap.OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Finds the child node whose unique name matches the given name.
	 * 
	 * @param name The name of the node to look for.
	 * @param startingNode The node to start looking at.
	 * @return The matching child node, or null if none matches.
	 * @throws com.ralnoro.storage.olap.OLAPException
	 */
	private MemberTreeNode findNode(String name, MemberTreeNode startingNode) throws com.ralnoro.storage.olap.OLAPException {
		MemberTreeNode node = null;
		
		// Only direct children are searched, and the loop stops at the first match. Calling
		// children() may make MemberTreeNode load them from the server.
		for (Enumeration e = startingNode.children(); e.hasMoreElements() && node == null;) {
			MemberTreeNode childNode = (MemberTreeNode)e.nextElement();
			MetadataEntityInterface obj = (MetadataEntityInterface)childNode.getUserObject();
			// Every child's user object must be a MetadataEntityInterface with a non-null unique
			// name, or this throws.
			if (obj.getUniqueName().equals(name)) {
				node = childNode;
			}
		}
		return node;
	}
    
    /**
     * Helper method for setEnabled(boolean). Call setEnabled(boolean bEnabled)
     * on subcomponents here.
     * 
     * @param bEnabled
     *            the new enabled value
     */
    private void enableComponents(boolean bEnabled) {
        tree.setEnabled(bEnabled);
    }

    /**
     * Selects the first tree row when the tree gains focus.
     * 
     */
    public class BrowseTreeFocusAdapter implements FocusListener {
        /**
         * Select the first tree node upon adaptor focus event.
         * 
         */
        public void focusGained(FocusEvent e) {
            // A maximum selection row below zero means nothing is selected, so an existing
            // selection, such as one made by findSelectedMember, is kept.
            if (tree.getMaxSelectionRow() < 0) {
                tree.setSelectionRow(0);
            }
        }

        /**
         * When focus is lost in this panel.
         */
        public void focusLost(FocusEvent e) {
        }
    }

    /**
     * Handle a collapse event. Change the cursor from any WAIT to the DEFAULT
     * cursor.
     * 
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        // Restores the cursor set by treeWillCollapse. If a will-expand listener vetoes the
        // change, no expanded or collapsed event follows and the wait cursor stays.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Handle an expansion event. Change the cursor from any WAIT to the DEFAULT
     * cursor.
     * 
     */
    public void treeExpanded(TreeExpansionEvent event) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Handle a collapse event. Set the cursor to a WAIT cursor.
     * 
     */
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        // Collapsing does not load nodes, but this keeps the cursor changes matched with
        // treeCollapsed.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Handle an expansion event. Set the cursor to a WAIT cursor.
     * 
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
}
