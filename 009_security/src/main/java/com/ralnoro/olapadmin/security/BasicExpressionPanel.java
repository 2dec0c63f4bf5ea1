/*
 * A Swing panel where the user picks a dimension member in a tree, ticks a checkbox and chooses
 * one of four grant/deny options, and sees the resulting MDX set expression. Each user change is
 * written into the shared MDXSetExpression as a permission keyed by the member's unique name, and
 * the expression text is then regenerated from it. Tree selection works the other way: it purges
 * permissions, sets the expression's current state, then reloads the widgets from the stored
 * permission. Code that changes widgets itself turns listening off first, so the item listeners
 * don't write those changes back as user edits.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel for building an MDX set expression by granting or denying
 * members selected in a member tree.
 * 
 * @see MDXSetExpression
 * 
 */
public class BasicExpressionPanel extends WAPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the localized labels, including the placeholder text that the expression area shows
	 * when there is no expression; expressionExists compares against that same key.
	 */
	private static WAdminResource bundle = new WAdminResource(BasicExpressionPanel.class);	
	
	// main controls
	private MemberAuthTreePanel m_memberTree;
	private JLabel m_lblMember;
	private WATextField m_txtMember;
	private TitledBorder permissionsBorder;
	private JCheckBox m_ckbMember;
	private JRadioButton m_rbnMemberOnlyGrant;
	private JRadioButton m_rbnMemberAndDescendantsGrant;
	private JRadioButton m_rbnMemberOnlyDeny;
	private JRadioButton m_rbnMemberAndDescendantsDeny;
	private JPanel m_pnlPermissions;
	private JLabel m_lblExpression;
	private cTextArea m_txtExpression;
	private JScrollPane m_scrExpression;
	
	private JPanel m_buttonPanel;
	private JPanel m_buttonPanel2;
	private JButton m_btnClear;
	private WsAbstractAction m_actClear;	

	private Cube m_cube;
	private Dimension m_dimension;
	private OlapServer m_server;
	/**
	 * Cached tree model, used to call nodeChanged on the selected node after its permission is
	 * rewritten so the tree redraws it.
	 */
	private DefaultTreeModel m_model;
	/**
	 * Holds one permission per member unique name and builds the expression text from all of them;
	 * the clear, purge and current-state calls all act on it.
	 */
	private MDXSetExpression m_setExpression;	
	/**
	 * The empty string is what the tree returns as the unique member name when no member is
	 * selected.
	 */
	private static final String EMPTY = "";

	public BasicExpressionPanel(Cube incube,  OlapServer inserver,  Dimension dim) {
		m_cube = incube;
		m_dimension = dim;
		m_server = inserver;
		// Must be created before initialize(), because createPermissionsPanel calls
		// initializePermissionsWidgets, which reads m_setExpression.getCurrentState().
		m_setExpression = new MDXSetExpression(incube,  dim,  inserver);
		initialize();
	}

	public void populateStore() throws MdException, RemoteException {
		// The store flag makes repeated calls load the member tree only once.
		if (isStorePopulated())
			return;
		m_memberTree.populateStore();
		setStorePopulated(true);
	}
	// WAPanel required methods

	/**
	 * This method is called to move data from the data store to the view.
	 */
	public void moveDataToView() throws MdException, RemoteException {
	    // The checkbox and radio listeners return early while listening is off, so widget changes
	    // made by loading the tree are not recorded as permission edits.
	    setListeningForChanges(false);
	    m_memberTree.moveDataToView();
	    setListeningForChanges(true);
  	}

	/**
	 * This method is called to move data from the panel view to the store.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		m_memberTree.moveDataToStore();
}


	public boolean validateData() {
			return m_setExpression.validateExpression(); 
	
		}
	public String getExpression() {
		// When the placeholder is showing, the empty string is returned, so the placeholder text
		// is never handed out as an expression.
		if (expressionExists()) 
		{
			return m_txtExpression.getText();
		} else
		{
			return EMPTY;
		}
	}

	public boolean isTreeInitialized() { return m_memberTree.isTreeInitialized();}
	private void updatePermissionAndExpression() {
		setListeningForChanges(false);

		// An assumption is made that this method is called AFTER a state change has occured
		// due to an interaction by the user.  The first part of this method need to get the
		// selected node and associated permission, and update the state of the system.  Only
		// then do we update permissions from the system back to the GUI. To do otherwise would
		// be to obliterate the state change caused by the user's interaction 
		MemberPermission currentPermission = getPermissionForSelectedNode();
		setPermissionValues(currentPermission);
		// The node is fetched after the permission is updated, and nodeChanged tells the tree
		// model to redisplay it.
		MemberTreeNode node = m_memberTree.getSelectedNode();
		m_model.nodeChanged(node);
		// The whole expression is rebuilt from every stored permission, not only the one just
		// changed.
		m_txtExpression.setText(m_setExpression.getExpression());
		setListeningForChanges(true);
	}

	public boolean expressionExists() {
		String emptyExpr =  bundle.getString("BasicExpressionPanel.EmptyExpression.txt");
		String setExpression = m_txtExpression.getText();
 		boolean exists;
 		// Only an exact match with the placeholder counts as no expression; any other text, even
 		// an empty string, counts as existing.
 		if (setExpression.equals(emptyExpr)) exists = false; else exists = true;
 		return exists;
	}
	private MemberPermission getPermissionForSelectedNode() {
		// Looks up by the name in the member field, which the tree selection listener filled in;
		// on the first edit of a member there is no entry yet, so one is created for the selected
		// node and added.
		MemberPermission perm = m_setExpression.getPermission(m_txtMember.getText());
		if (perm == null)
		{					   		 			
  			MemberTreeNode node = m_memberTree.getSelectedNode();
  			perm = m_setExpression.makeAndAddMemberPermission(m_txtMember.getText(),node);
  		}
   		return perm;
	}
	
	private void setPermissionValues(MemberPermission perm) {
		MemberPermission currentPermission = perm;
		currentPermission.setMemberSelected(m_ckbMember.isSelected());
		currentPermission.setMemberGrant(m_rbnMemberOnlyGrant.isSelected());
		currentPermission.setMemberAndDescendantsGrant(m_rbnMemberAndDescendantsGrant.isSelected());
		currentPermission.setMemberDeny(m_rbnMemberOnlyDeny.isSelected());
		currentPermission.setMemberAndDescendantsDeny(m_rbnMemberAndDescendantsDeny.isSelected());
 		// Once the five widget values are copied, the permission computes whether any of them is
 		// selected, and that result is stored on the same permission.
 		currentPermission.setHasPermissionsSelected(currentPermission.hasPermissionsSelected());
		
	}
	
   	private void enableMemberRadioButtons(boolean enable) {
   		
   		// A button is enabled only when both the caller allows it and the expression permits that
   		// kind: if allowGrant() is false, the two grant buttons stay disabled even with the
   		// checkbox ticked.
   		m_rbnMemberOnlyGrant.setEnabled(enable && m_setExpression.allowGrant());
   		m_rbnMemberAndDescendantsGrant.setEnabled(enable && m_setExpression.allowGrant());
   		m_rbnMemberOnlyDeny.setEnabled(enable && m_setExpression.allowDeny());
   		m_rbnMemberAndDescendantsDeny.setEnabled(enable && m_setExpression.allowDeny());
  	}
	
	
   	public void updatePermissionsPanel() {
		setListeningForChanges(false);
		// Expects a selected node; the tree selection listener calls this only after it finds a
		// non-empty member name.
		MemberTreeNode selectedNode = m_memberTree.getSelectedNode();
		// Resets to defaults first, so a member without a stored permission shows the defaults and
		// not the previous member's values.
		initializePermissionsWidgets();
		String name = selectedNode.getUniqueMemberName();
 		if( name != null)
		{
  			MemberPermission perm= m_setExpression.getPermission(name);
			if (perm != null)
			{
				updatePermissionsWidgets(perm);	
			}
		} 

		setListeningForChanges(true);
	}
   	
   public void initializePermissionsWidgets() {
	   
	   m_ckbMember.setSelected(false);
	   // The defaults depend on the expression's current state: NONE or GRANT preselect
	   // member-and-descendants grant, and DENY preselects member-and-descendants deny. Any other
	   // state leaves the radio selection as it was.
	   String currentState = m_setExpression.getCurrentState();
	   if (currentState.equals("NONE") || currentState.equals("GRANT"))
	   {
	   		m_rbnMemberOnlyGrant.setSelected(false);
	   		m_rbnMemberAndDescendantsGrant.setSelected(true);
	   		m_rbnMemberOnlyDeny.setSelected(false);
	   		m_rbnMemberAndDescendantsDeny.setSelected(false);
	   }
	   else if (currentState.equals("DENY"))
	   	{
	   		m_rbnMemberOnlyGrant.setSelected(false);
	   		m_rbnMemberAndDescendantsGrant.setSelected(false);
	   		m_rbnMemberOnlyDeny.setSelected(false);
	   		m_rbnMemberAndDescendantsDeny.setSelected(true);
	   	}
	   // The checkbox was just cleared, so the radio buttons are disabled to match.
	   enableMemberRadioButtons(false);
  }

   	private void updatePermissionsWidgets(MemberPermission perm) {
		if( perm == null )
		{
	   		initializePermissionsWidgets();
		}		
		else
		{
			// The checkbox drives enabling: a stored permission with the member unselected shows
			// its radio values, but they are disabled.
			boolean selected = perm.isMemberSelected();
	 		m_ckbMember.setSelected(selected);
			m_rbnMemberAndDescendantsGrant.setSelected(perm.isMemberAndDescendantsGrant());
			m_rbnMemberOnlyGrant.setSelected(perm.isMemberGrant());
			m_rbnMemberAndDescendantsDeny.setSelected(perm.isMemberAndDescendantsDeny());
			m_rbnMemberOnlyDeny.setSelected(perm.isMemberDeny());
		 	enableMemberRadioButtons(selected);
		}
	}
   	   	
   	private class cClearAction extends WsAbstractAction 
	{
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
			setListeningForChanges(false);
  			JTree tree = m_memberTree.getTreeComponent();
  			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
  	   		// The expression is cleared through the tree's own model, and the placeholder is put
  	   		// back, so expressionExists becomes false and getExpression returns the empty string.
  	   		m_setExpression.clearExpression(model);
			m_txtExpression.setText(bundle.getString("BasicExpressionPanel.EmptyExpression.txt"));
 			initializePermissionsWidgets();
			setListeningForChanges(true);
		}
	}
   	   	
	private class cCheckBoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if ( !isListeningForChanges() )
				return;
			JCheckBox ckb = (JCheckBox)e.getSource();
			boolean bSelected = ckb.isSelected();
		// Ticking enables the radio buttons, subject to allowGrant and allowDeny, and unticking
		// disables them; in both cases the permission and expression are then rewritten from the
		// widgets.
		if ( bSelected )
		{
			enableMemberRadioButtons(true);
		} else {	
			enableMemberRadioButtons(false);
		}
		updatePermissionAndExpression();
	}

	}

	private void setCurrentState(String memberName)
	{
		m_setExpression.setCurrentState(memberName);
	}

	private class cRadioButtonListener implements ItemListener {
		/**
		 * Called when an item has been selected or deselected.
		 * @see ItemListener
		 * @param e an ItemEvent specifying items whose selection changed
		 */
		public void itemStateChanged(ItemEvent e) {
			if ( !isListeningForChanges())
				return;
			JRadioButton rbn = (JRadioButton)e.getSource();
			// A click in the button group also fires a deselection event for the previous button;
			// reacting only to the selected button records one update per click, made once the new
			// choice is in place.
			if ( rbn.isSelected() )	
				updatePermissionAndExpression();
		} // itemStateChanged
	} // cRadioButtonListener

	private class cMemberTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
		// This listener does not check the listening flag, so it runs even during programmatic
		// selection changes.
		m_setExpression.purgePermissions();
  		String memberName = m_memberTree.getUniqueMemberName();
  		boolean memberSelected = !EMPTY.equals(memberName);
		
		enablePermissionsPanel(memberSelected);
  		m_txtMember.setText(memberName);
		if (memberSelected)
		{
			// The current state must be set before updatePermissionsPanel, whose defaults in
			// initializePermissionsWidgets are chosen from that state.
			setCurrentState(memberName);
			updatePermissionsPanel();
		}
		}
  }
	
	/**
	 * Enabling is mapped onto editability: setEditable is called instead of the superclass
	 * setEnabled, and updateComponents then enables each child from isEditable().
	 */
	public void setEnabled(boolean bEditable){
		super.setEditable(bEditable);
		updateComponents();
	 }

  	private void updateComponents() {
  		m_memberTree.setEnabled(isEditable());
  		m_lblMember.setEnabled(isEditable());
  		m_txtMember.setEnabled(isEditable());
  		// The member field only displays the tree selection, so it stays read-only whatever the
  		// editable state.
  		m_txtMember.setEditable(false);
		// The permissions widgets are usable only when the panel is editable and a member is
		// selected in the tree.
		enablePermissionsPanel(isEditable() && (!m_memberTree.getUniqueMemberName().equals(EMPTY)));
   		m_lblExpression.setEnabled(isEditable());
  		m_txtExpression.setEnabled(isEditable());
  		m_btnClear.setEnabled(isEditable());
  	}
	
	   	private void enablePermissionsPanel( boolean enable) {
	   		m_ckbMember.setEnabled(enable);
			// The radio buttons additionally require the checkbox to be ticked.
			m_rbnMemberOnlyGrant.setEnabled(enable &&  m_ckbMember.isSelected());
 			m_rbnMemberAndDescendantsGrant.setEnabled(enable &&  m_ckbMember.isSelected());
 			m_rbnMemberOnlyDeny.setEnabled(enable && m_ckbMember.isSelected());
 			m_rbnMemberAndDescendantsDeny.setEnabled(enable && m_ckbMember.isSelected());
	   	}

	protected void initialize() {
		// Member Tree for Checked Members.
	    m_memberTree = new MemberAuthTreePanel(m_cube, m_server, true, false, true, m_dimension, false);
	    m_memberTree.setPreferredSize(new java.awt.Dimension(250, 300));
	    m_memberTree.getTreeComponent().addTreeSelectionListener(new cMemberTreeSelectionListener());
	    JTree tree = m_memberTree.getTreeComponent();
	    // The cast requires the member tree to use a DefaultTreeModel, since nodeChanged is called
	    // on it later.
	    m_model = (DefaultTreeModel) tree.getModel();
		
		
	    m_txtMember = new WATextField(); 
	    m_lblMember = new JLabel();
	    ModelUtilities.setLabelTextAndMnemonic(m_lblMember, bundle.getString("BasicExpressionPanel.Member.Label.txt"));
	    m_lblMember.setLabelFor(m_txtMember);
	    
	    
	    m_txtMember.setEditable(false);
	    
	    JPanel memberPanel = new JPanel( new GridBagLayout());
		memberPanel.add( m_lblMember, 
				new GridBagConstraints ( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 0, 0, 0, 0 ), 0, 0 ) );
 
 	    memberPanel.add( m_txtMember,
				new GridBagConstraints (  1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 0, 0, 0 ), 0, 0 ) );

 	    
 	    createPermissionsPanel();

 	    m_lblExpression = new JLabel();
 	    ModelUtilities.setLabelTextAndMnemonic(m_lblExpression, bundle.getString("BasicExpressionPanel.Expression.Label.txt"));
 	    m_txtExpression =  new cTextArea(12, 70);
 	    m_lblExpression.setLabelFor(m_txtExpression);
 	   Font fnt = m_txtExpression.getFont();
 	    // Swaps in a monospaced font of the same style and size, which suits the expression text.
 	    m_txtExpression.setFont(new Font("monospaced", fnt.getStyle(), fnt.getSize()));

		// The expression is only ever generated, never typed, and it starts as the placeholder so
		// expressionExists begins false.
		m_txtExpression.setEditable(false);
		m_txtExpression.setText(bundle.getString("BasicExpressionPanel.EmptyExpression.txt"));
	    m_scrExpression = new JScrollPane(m_txtExpression);
 	    
 	   createButtonsPanel();
 	    
	    // get this panel to show stuff!
		setLayout( new GridBagLayout());
		
		// The tree fills column 0 across rows 0 to 4; the right side stacks the member row,
		// permissions, expression label, expression area and, on row 4, two button cells, the
		// second pushed to the east.
		add( m_memberTree,
				new GridBagConstraints ( 0, 0, 1, 5, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets ( 0, 0, 0, 0 ), 0, 0 ) );
		add( memberPanel,
				new GridBagConstraints ( 1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 10, 0, 0 ), 0, 0 ) );
		add( m_pnlPermissions,
				new GridBagConstraints ( 1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets ( 5, 10, 0, 0 ), 0, 0 ) );
		add( m_lblExpression,
				new GridBagConstraints ( 1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 0, 10, 0, 0 ), 0, 0 ) );
		
		add( m_scrExpression,
				new GridBagConstraints ( 1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets ( 0, 10, 0, 0 ), 0, 0 ) );
		
		add( m_buttonPanel,
				new GridBagConstraints (  1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets ( 5, 10, 0, 0 ), 0, 0 ) );
		add( m_buttonPanel2,
				new GridBagConstraints (  2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets ( 5, 0, 0, 0 ), 0, 0 ) );
	}
	private void createButtonsPanel() {
		m_actClear = new cClearAction();
 		// The button takes its action from cClearAction; its text and mnemonic are then set from
 		// the bundle.
 		m_btnClear = new JButton(m_actClear);
 		ModelUtilities.setButtonTextAndMnemonic(m_btnClear, bundle.getString("BasicExpressionPanel.Clear.Button.txt"));

 		m_buttonPanel = new JPanel( new GridBagLayout());
		m_buttonPanel2 = new JPanel( new GridBagLayout());
		m_buttonPanel2.add( m_btnClear,
				new GridBagConstraints (  0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets ( 0, 0, 0, 0 ), 0, 0 ) );
	}
	
	private void createPermissionsPanel() {
		m_ckbMember = new JCheckBox(); 
	    ModelUtilities.setButtonTextAndMnemonic(m_ckbMember, bundle.getString("BasicExpressionPanel.Member.Checkbox.txt"));
	    m_rbnMemberOnlyGrant = new JRadioButton();
	    ModelUtilities.setButtonTextAndMnemonic(m_rbnMemberOnlyGrant, bundle.getString("BasicExpressionPanel.MemberOnlyGrant.RadioButton.txt"));
	    m_rbnMemberAndDescendantsGrant = new JRadioButton();
	    ModelUtilities.setButtonTextAndMnemonic(m_rbnMemberAndDescendantsGrant, bundle.getString("BasicExpressionPanel.MemberAndDescendantsGrant.RadioButton.txt"));
	    m_rbnMemberOnlyDeny = new JRadioButton();
	    ModelUtilities.setButtonTextAndMnemonic(m_rbnMemberOnlyDeny, bundle.getString("BasicExpressionPanel.MemberOnlyDeny.RadioButton.txt"));
	    m_rbnMemberAndDescendantsDeny = new JRadioButton();
	    ModelUtilities.setButtonTextAndMnemonic(m_rbnMemberAndDescendantsDeny, bundle.getString("BasicExpressionPanel.MemberAndDescendantsDeny.RadioButton.txt"));
	    // The group makes the four radio buttons mutually exclusive, so exactly one grant/deny
	    // choice is held at a time once one is selected.
	    ButtonGroup grp = new ButtonGroup();
	    grp.add(m_rbnMemberOnlyGrant);
	    grp.add(m_rbnMemberAndDescendantsGrant);
  	    grp.add(m_rbnMemberOnlyDeny);
	    grp.add(m_rbnMemberAndDescendantsDeny);
	    
	    // The defaults are set before any listener is attached, so they are not recorded as user
	    // changes.
	    initializePermissionsWidgets();
	    
	    ItemListener lsnr = new cCheckBoxListener();
	    m_ckbMember.addItemListener(lsnr);

	    lsnr = new cRadioButtonListener();
		m_rbnMemberOnlyGrant.addItemListener(lsnr);
		m_rbnMemberAndDescendantsGrant.addItemListener(lsnr);
		m_rbnMemberOnlyDeny.addItemListener(lsnr);
		m_rbnMemberAndDescendantsDeny.addItemListener(lsnr);
		
	    
	    m_pnlPermissions = new JPanel( new GridBagLayout());
	    permissionsBorder = new TitledBorder(bundle.getString("BasicExpressionPanel.Permissions.TitledBorder.txt"));
	    m_pnlPermissions.setBorder(permissionsBorder);

	    m_pnlPermissions.add( m_ckbMember,
 				new GridBagConstraints (  0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 0, 0, 0 ), 0, 0 ) );
	    
	    // The on-screen order is descendants grant, member-only grant, descendants deny,
	    // member-only deny, each indented 21 pixels under the checkbox.
	    m_pnlPermissions.add( m_rbnMemberAndDescendantsGrant,
 				new GridBagConstraints (  1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 21, 0, 0 ), 0, 0 ) );

	    m_pnlPermissions.add( m_rbnMemberOnlyGrant,
				new GridBagConstraints (  1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 21, 0, 0 ), 0, 0 ) );
	    m_pnlPermissions.add( m_rbnMemberAndDescendantsDeny,
				new GridBagConstraints (  1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 21, 0, 0 ), 0, 0 ) );

	    m_pnlPermissions.add( m_rbnMemberOnlyDeny,
				new GridBagConstraints (  1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets ( 0, 21, 0, 0 ), 0, 0 ) );

	    
	    
	    // No member is selected at construction, so the whole permissions group starts disabled.
	    enablePermissionsPanel ( false );
	}	

	private class cTextArea extends WATextArea{
		   private static final long serialVersionUID = 1L;
	   	public cTextArea(int nRows, int nColumns) {
			super(nRows, nColumns);
	   	}
	   	
	   	/**
	   	 *
	   	 * @see WATextArea#setEditable(boolean)
	   	 */
	 	public void setEditable(boolean bEditable) {
	   		super.setEditable(bEditable);
		  	// Only a look-and-feel supplied background is replaced, so that the
	   		// text area is shaded as inactive while it is not editable.
	   		if (getBackground() instanceof UIResource)
	 			{
				Color clrBackground = bEditable ? UIManager.getColor("TextField.background") : UIManager.getColor("TextField.inactiveBackground");
				setBackground(clrBackground); 				
	 			}
	   	}
	}
}
