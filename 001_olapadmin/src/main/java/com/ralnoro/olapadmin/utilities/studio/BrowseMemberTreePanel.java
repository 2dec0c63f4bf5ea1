package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.MemberTreeCellRenderer;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;
import com.ralnoro.olapadmin.utilities.MemberTreePanel;
import com.ralnoro.olapadmin.utilities.SimpleMemberTreeModel;
import com.ralnoro.storage.olap.sasmdx.Member;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is a member tree browser
 */
class BrowseMemberTreePanel extends WAPanel{
	private static final long serialVersionUID = 1L;

	/** Resource bundle associated with BrowseMemberTreePanel */
	private static WAdminResource bundle = new WAdminResource( BrowseMemberTreePanel.class );	
	
	/** Hold the parent */
	private BrowseMemberTreeDialog parent = null;
	
	/** Tree */
	private JTree tree = null;

	/** The olap cube */
	private OLAPCube olapCube = null;
	
	private OLAPDimension dimension = null;
	
	private OlapServer olapServer = null;
	
	private String selectedUniqueName = null;
	
	private MemberTreePanel panel = null;
	
	/** Should all the levels be shown in the tree or only the last one */
	private boolean showLeaf = false;
	
	/** Stores the selected hierachy if the user has clicked on calculate
	 *  all member link
	 */
	private OLAPHierarchy hierarchy = null;
	
	public BrowseMemberTreePanel(BrowseMemberTreeDialog dialog,OLAPCube cube,OlapServer server,OLAPDimension lastSelectedDimension, boolean inLeaf){
		this(dialog,cube,server,lastSelectedDimension,inLeaf,null);
	}
	
	/**
	 * Constructor
	 * @param dialog 
	 * @param cube 
	 * @param server 
	 * @param lastSelectedDimension 
	 * @param inLeaf Should all the levels be shown in the tree or only the last one
	 * @param hier */
	public BrowseMemberTreePanel(BrowseMemberTreeDialog dialog,OLAPCube cube,OlapServer server,OLAPDimension lastSelectedDimension, boolean inLeaf,OLAPHierarchy hier){
		dimension = lastSelectedDimension;
		hierarchy = hier;
		olapCube = cube;
		olapServer = server;
		parent = dialog;
		showLeaf = inLeaf;
		layoutWidgets();
	}

	
	/**
	 * Returns the unique name of the selected member, or null if none
	 * has been validated.
	 * @return the selected member unique name
	 */
	public String getSelectedMember(){
		return selectedUniqueName;
	}
	
	/**
	 * Lay out the widgets.
	 */
	protected void layoutWidgets(){
		this.setLayout(new GridBagLayout());
		JLabel treeLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(treeLabel, this.bundle.getString("BrowseMember.TreeLabel.txt"));
		panel = new MemberTreePanel(olapCube,olapServer,showLeaf,false,false,dimension,true,hierarchy);
		treeLabel.setLabelFor(panel);
		
		this.add(treeLabel, new GridBagConstraints(0, 0, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}


	public void moveDataToStore() throws MdException, RemoteException {
	}

	public void moveDataToView() throws MdException, RemoteException {
		try{
			tree = panel.getTreeComponent();
			// With a connected server the MemberTreePanel loads real members. Otherwise a
			// SimpleMemberTreeModel built from cube metadata is used, and the focus handler for
			// selecting the first row is installed only in that case.
			if ( olapServer!=null && olapServer.isConnected()){
				panel.moveDataToView();
			}else{
				SimpleMemberTreeModel simple = new SimpleMemberTreeModel(olapCube,dimension);
				tree.setModel(simple);
				tree.setCellRenderer(new MemberTreeCellRenderer());
				tree.setToggleClickCount(1);
				tree.addFocusListener(new BrowseTreeFocusAdapter());
			}
			// The double-click listener is added on every call, so repeated calls stack listeners
			// and closeWindow may run more than once per double click.
			MouseListener mouseListener =  new BrowseTreeMouseAdapter();
			tree.addMouseListener(mouseListener);
		}catch ( OLAPException error ) {
			ExceptionHandler.handleException(error);
		}
	}
	
	public void populateStore() throws MdException, RemoteException{
		// Nothing to do. No data is being modified
		this.setStorePopulated(true);
	}	
	
	/**
	 * Sets the selected member in the tree to the member indicated by 
	 * the uniqueName.
	 * The uniqueName should be a valid member unique name or else nothing
	 * will be selected in the tree.
	 * @param uniqueName The unique name of the member to select.
	 */
	public void setSelectedMember(String uniqueName) {
		panel.setSelectedMember(uniqueName);
		
	}
	
	/** 
	 * Validates the data before moving it to the data store.
	 * @return true if the data is validated correctly, false otherwise
	 */
	public boolean validateData(){
		boolean dataOK = false;
		// Validate there is only one member selected.
		int numSelection = tree.getSelectionCount();

		// Exactly one selection is required. Zero or several selections both show the "only one
		// allowed" message and return false.
		if ( numSelection == 1 ) {
			TreePath selectedPath = tree.getSelectionPath();
			TreeNode selectedNode = (TreeNode) selectedPath.getLastPathComponent();

			// find the selected node and get it's DataObject
			Object userObject = null;
			if ( selectedNode instanceof MemberTreeNode ) {
				userObject = (( MemberTreeNode) selectedNode).getUserObject();
			}else  if ( selectedNode instanceof DefaultMutableTreeNode ) {
				userObject = ( (DefaultMutableTreeNode) selectedNode).getUserObject();
			}
			
			if (userObject != null){
				if (userObject instanceof Member) {
					dataOK = true;
					try {
						selectedUniqueName = ((Member)userObject).getUniqueName();
					} catch (com.ralnoro.storage.olap.OLAPException e) {
						MessageUtil.displayMessage( bundle.getString("DataSourceTree.ReadError.txt"), JOptionPane.ERROR_MESSAGE );
						// Falls back to a placeholder name from the bundle while still reporting
						// success, so the caller receives non-null text.
						this.selectedUniqueName = bundle.getString("Tree.Member.UniqueName.txt");
					}
				}
				else if (userObject instanceof OLAPHierarchy){
					try {
						// dataOK is set before the name is built, so it stays true even if
						// getDimension or getAllMember throws. In that case selectedUniqueName
						// keeps its previous value.
						dataOK = true;
						OLAPHierarchy hier = (OLAPHierarchy)userObject;
						// Forms the all-member name as the dimension unique name followed by "."
						// and the bracketed all-member name.
						selectedUniqueName = hier.getDimension().getUniqueName() + ".[" + hier.getAllMember() + "]";
					} catch (OLAPException e) {
						ExceptionHandler.handleException(e);
					}
				}
				else
					MessageUtil.displayMessage( bundle.getString("Tree.MemberMustBeSelected.txt"), JOptionPane.ERROR_MESSAGE );
			}
			else
				MessageUtil.displayMessage( bundle.getString("Tree.MemberMustBeSelected.txt"), JOptionPane.ERROR_MESSAGE );
		}
		else
			MessageUtil.displayMessage( bundle.getString("Tree.OnlyOneAllowed.txt"), JOptionPane.ERROR_MESSAGE );
		
		return dataOK;
	}
	
	/**
	 * Mouse Adapter for the tree 
	 */
	protected class BrowseTreeMouseAdapter extends MouseAdapter {	
		/**
		 * If there has been a double click on a node of the tree
		 * then close the dialog.
		 */
		public void mouseClicked(final MouseEvent event) {
			if (event.getClickCount() == 2) {
				Object source = event.getSource();
				if ( event.getClickCount() == 2 ) {
					if (source instanceof JTree) {
						// Only a double click on an actual row closes the dialog. Clicks on empty
						// space below the rows give a null path.
						if ( tree.getPathForLocation(event.getX(), event.getY()) != null )
						{
							parent.closeWindow();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Focus Adapter for the tree list 
	 */
	public class BrowseTreeFocusAdapter implements FocusListener {	
		/**
		 * If the focus has been gained and there are no selected rows, then select the first row
		 */
		public void focusGained(final FocusEvent event) {
			// A max selection row below 0 means nothing is selected, so focusing the tree selects
			// row 0.
			if (tree.getMaxSelectionRow() < 0) {
				tree.setSelectionRow(0);
			}
		}
		
		/**
		 * If the focus has been lost, do nothing
		 */
		public void focusLost(final FocusEvent event) {
		}
	}
	
}
