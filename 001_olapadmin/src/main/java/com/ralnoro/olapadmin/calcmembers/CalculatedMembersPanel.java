/*
 * Panel that lists a cube's calculated members and lets the user add them through a wizard, edit
 * one in a modal dialog, or delete a selection, then writes the changes back. The host calls
 * populateStore first, which loads and sorts the member list, then moveDataToView, which fills the
 * list model and attaches the listeners. moveDataToStore saves the members and refreshes the cube
 * on a server. The listeners keep the list model, the shared member set and the lists of edited
 * and deleted members in step.
 */
package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.DefinedMemberSet;
import com.ralnoro.olapadmin.designer.model.MLSCaptionTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CalculatedMembersPanel extends WAPanel implements ListSelectionListener {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource( CalculatedMembersPanel.class );

	private OLAPCube cube;
	private JButton addButton;
	private JButton editButton;
	private JButton deleteButton;
	private JList  currentCalculations;
	private DefaultListModel model;
	private OlapServer olapServer;
	/**
	 * Member set and its sorted calculated-member list, both loaded in populateStore; deletes go
	 * to memberSet, and the view is rebuilt from membersList.
	 */
	private DefinedMemberSet	memberSet;
	private OLAPList membersList;
	/**
	 * When false, moveDataToStore does nothing, so changes stay in the cube object only.
	 */
	private boolean updateMetadata;

	// members deleted from the list
	private List deletedMembers;
	/**
	 * Parallel lists: oldNames at index i holds the full name that editedMembers at index i had
	 * before its first edit.
	 */
	private List editedMembers;
	private List oldNames;
	/**
	 * True when the cube has an MLS caption table; handed to NewMemberWizard.
	 */
	private boolean isMLS;
	
	/**
	 * Defaults to writing changes to metadata on save.
	 */
	public CalculatedMembersPanel( OLAPCube olapCube, OlapServer server ) {
		this(olapCube, server, true );
	}

	public CalculatedMembersPanel( OLAPCube olapCube, OlapServer server, boolean update  ) {
		updateMetadata = update;
		deletedMembers = new ArrayList();
		editedMembers = new ArrayList();
		oldNames = new ArrayList();
		this.cube = olapCube;
		this.olapServer = server;
		layoutWidgets( );
	}

	/**
	 * Opens the edit dialog only when exactly one row is selected; both a double-click and the
	 * Edit button route here.
	 */
	private void displayEditWindow( ) {
		Object[] selected = currentCalculations.getSelectedValues();
		if ( selected.length == 1 ) {
			OLAPDefinedMember selectedItem = (OLAPDefinedMember) selected[0];
			// Captured before editing so the delete handler can restore the name if the member is
			// later deleted.
			String originalName = selectedItem.getFullName();
			EditPanel mainPanel = new EditPanel(  selectedItem, olapServer );
			WAStandardDialog dialog = new WAStandardDialog( Workspace.getWorkspace( ), bundle.getString("EditDialog.Title.txt"), true ); //$NON-NLS-1$
			dialog.setHelpProduct("olapadmin");
			dialog.setHelpTopic("calculate_member_edit");

			dialog.setMainPanel( mainPanel );
			dialog.show( );
			// A return value of 1 with changed data marks the panel dirty; any other outcome
			// leaves it untouched.
			if ( dialog.getReturnValue() == 1 && dialog.hasDataChanged( ) ) {
				setDataChanged( true );
				// Only the first edit records a name, so oldNames keeps the name from before any
				// edit made through this panel.
				if ( ! editedMembers.contains( selectedItem ) ) {
					editedMembers.add( selectedItem );
					oldNames.add( originalName );
				}
			}
		}
	}

	/**
	 * Grid layout: the instructions and a separator span both columns in rows 0 and 1, and the
	 * list label sits in row 2. Row 3 holds the list, which takes all extra space, beside a column
	 * of Add, Edit and Delete buttons. The button listeners are attached later, in moveDataToView.
	 */
	protected void layoutWidgets(){
		setLayout(new GridBagLayout());

		WATextArea m_instructions = new WATextArea(  );
		m_instructions.setColumns(30);
		m_instructions.setText(bundle.getString("CalculatedMembersPanel.Instructions.txt")); //$NON-NLS-1$
		m_instructions.setBehavior(1);
		m_instructions.setBackground(SystemColor.control);
		m_instructions.setAutosize(true);
        add(m_instructions, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 
        		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
		JSeparator sep = new JSeparator( JSeparator.HORIZONTAL );
		add(sep, new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		JLabel listboxLabel = new JLabel( );
		// The instructions take the label's font so both texts match.
		m_instructions.setFont( listboxLabel.getFont() );
		VisualUtilities.setLabelTextAndMnemonic( listboxLabel, bundle.getString("CurrentCalculationsList.Label.txt" ) ); //$NON-NLS-1$
		add(listboxLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		
		model = new DefaultListModel();
		currentCalculations = new JList( model );
		listboxLabel.setLabelFor( currentCalculations );
		currentCalculations.setToolTipText( bundle.getString( "CurrentCalculationsList.Tooltip.txt" ) ); //$NON-NLS-1$
		currentCalculations.addFocusListener( new MemberListFocusAdapter() );
		JScrollPane scrollPane = new JScrollPane( currentCalculations );
		scrollPane.setPreferredSize( new Dimension( 300, 300 ));    

		add(scrollPane, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new GridBagLayout( ));

		addButton = new JButton( );
		VisualUtilities.setButtonTextAndMnemonic(addButton, bundle.getString("AddButton.Label.txt"));
		addButton.setToolTipText(bundle.getString("AddButton.Tooltip.txt"));
		buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		editButton = new JButton( );
		VisualUtilities.setButtonTextAndMnemonic(editButton, bundle.getString("EditButton.Label.txt"));
		editButton.setToolTipText(bundle.getString("EditButton.Tooltip.txt"));
		buttonPanel.add(editButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		deleteButton = new JButton( );
		VisualUtilities.setButtonTextAndMnemonic(deleteButton, bundle.getString("DeleteButton.Label.txt"));
		deleteButton.setToolTipText(bundle.getString("DeleteButton.Tooltip.txt"));
		buttonPanel.add(deleteButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		add(buttonPanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Writes the defined members to metadata. If anything changed, it refreshes the cube on the
	 * OLAP server when the cube physically exists and a server was given; otherwise it only
	 * reports that the changes were saved.
	 */
	public void moveDataToStore( ) throws MdException, RemoteException {
		boolean doRefresh = false;
		if ( updateMetadata ) {
			try {
				cube.updateMetadataDefinedMembersOnly( );
				if ( hasDataChanged( ) ) {
					if ( cube.physicallyExists( ) && olapServer != null ) {
						// Set before the server calls so that an exception from getServerContexts
						// or refreshCube adds the refresh-error message, while a failure in the
						// metadata update does not.
						doRefresh = true;
						// refresh the cube if any OLAP Server Contexts exist
						AssociationList servers = olapServer.getServerContexts( );
						if ( servers == null || servers.size() == 0 ) {
							// no olap server contexts in metadata - display a message indicating cube has not been refreshed
							MessageUtil.displayMessage( bundle.getString( "CalculatedMembersPanel.NoRefresh.txt" ) ); //$NON-NLS-1$
						} else {
							olapServer.refreshCube( cube.getName() );
						}
					} else {
						MessageUtil.displayMessage( bundle.getString( "CalculatedMembersPanel.Saved.txt" ) ); //$NON-NLS-1$
					}
				}
			} catch ( OLAPException e) {
				ExceptionHandler.handleException(e);
				if ( doRefresh )
					MessageUtil.displayMessage( bundle.getString( "CalculatedMembersPanel.RefreshError.txt" ) ); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Must follow populateStore, since it reads membersList. Copies the sorted members into the
	 * list model in order, then attaches the renderer, the selection handling and the button
	 * listeners.
	 */
	public void moveDataToView( ) throws MdException, RemoteException {
		// fill the list with elements from members
		int size = membersList.size();
		for ( int i= 0; i < size; i++ ) {
			model.addElement( membersList.get( i ));
		}
		currentCalculations.setCellRenderer( new MemberCellRenderer( ));
		currentCalculations.addListSelectionListener( this );
		currentCalculations.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

		// Edit and Delete start disabled; valueChanged enables them once a row is selected.
		editButton.setEnabled( false );
		deleteButton.setEnabled( false );

		deleteButton.addActionListener( new DeleteButtonListener( ));
		addButton.addActionListener( new AddButtonListener( ));
		editButton.addActionListener( new EditButtonListener( ));

		MouseListener mouseListener = new MemberListMouseAdapter();
		currentCalculations.addMouseListener( mouseListener );
	}

	/**
	 * Loads the member set, its calculated members sorted, and whether an MLS caption table
	 * exists. An OLAPException is reported and leaves these fields as they were.
	 */
	public void populateStore( ) throws MdException, RemoteException {
		if ( ! isStorePopulated( )) {
			try {
				memberSet = cube.getDefinedMemberSet();
				membersList = memberSet.getCalculatedMembers();
				membersList.sort( );
				// load ML caption table (if it exists)
				MLSCaptionTable mlsTable = cube.getMLSCaptionTable();
				isMLS = mlsTable != null;
			} catch ( OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}
		// The store is marked populated even after a failed load, so later calls do not retry.
		setStorePopulated( true );
	}

	/**
	 * Accepts the data only when Utilities reports a connection to the metadata server.
	 */
	public boolean validateData() {
		return Utilities.isConnectedToMetadataServer( true );
	}

	/**
	 * Disconnects the server once; olapServer is cleared in finally, so a second call skips the
	 * disconnect and a later save skips all server work.
	 */
	public void saveSettingsAndCleanUp() {
		if ( olapServer != null ) {
			try {
				olapServer.disconnect( ) ;
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			} finally {
				olapServer = null;
			}
		}
	}

	/**
	 * Enables the buttons from the final selection and ignores events sent while the selection is
	 * still adjusting. With one row, both buttons follow the member's write permission. With
	 * several rows, Edit is off and Delete is on, and permission is checked per member when
	 * deleting.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if ( ! e.getValueIsAdjusting() ) {
			if ( currentCalculations.isSelectionEmpty() ) {
				editButton.setEnabled( false );
				deleteButton.setEnabled( false );
			} else {
				Object[] selected = currentCalculations.getSelectedValues();
				if ( selected.length == 1 ) {
					OLAPDefinedMember selectedMember = (OLAPDefinedMember) selected[0];
					try {
						editButton.setEnabled( selectedMember.isWriteAllowed());
						deleteButton.setEnabled( selectedMember.isWriteAllowed() );
					} catch (OLAPException e1) {
						// If the permission check fails, both buttons are disabled.
						ExceptionHandler.handleException( e1 );
						editButton.setEnabled( false );
						deleteButton.setEnabled( false );
					}
				} else {
					// cannot enable the edit button if there are multiple selections
					editButton.setEnabled( false );
					deleteButton.setEnabled( true );
				}
			}
		}
	}

	/**
	 * Deletes the selected members after an OK/Cancel confirmation. Members without write
	 * permission are skipped with an error message; the others leave memberSet and the list model
	 * and are recorded in deletedMembers.
	 */
	public class DeleteButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object[] selected = currentCalculations.getSelectedValues();
			int numDelete = selected.length;
			OLAPDefinedMember selectedItem;
			if ( numDelete > 0 ) {
				Object[] warningOptions =  { 
						bundle.getString("Common.OK.txt"),  //$NON-NLS-1$
						bundle.getString("Common.Cancel.txt") }; //$NON-NLS-1$
				int warningChoice = JOptionPane.showOptionDialog( Workspace.getWorkspace(),
						bundle.getString( "DeleteConfirm.Message.txt" ), //$NON-NLS-1$
						bundle.getString( "DeleteConfirm.Title.txt" ),  //$NON-NLS-1$
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
						null, warningOptions, warningOptions[0]);

				// showOptionDialog returns the index of the chosen option, and YES_OPTION is 0,
				// matching the first option, OK; choosing Cancel or closing the dialog returns
				// other values.
				if (warningChoice == JOptionPane.YES_OPTION ) {
					for ( int i = 0; i < numDelete; i++ ) {
						selectedItem = (OLAPDefinedMember) selected[i];
						try {
							if ( selectedItem.isWriteAllowed( ) ) {
								memberSet.delete( selectedItem );
								model.removeElement( selectedItem );
								if ( ! deletedMembers.contains( selectedItem ) ) {
									deletedMembers.add( selectedItem );
									// if this one was edited previously, reset the edits
									if ( editedMembers.contains( selectedItem ) ) {
										// A deleted member that was edited loses its entries in
										// both parallel lists, and its name is restored from the
										// saved full name.
										int pos = editedMembers.indexOf( selectedItem );
										editedMembers.remove( pos );
										String fullName = (String) oldNames.get( pos );
										oldNames.remove( pos );
										// Takes the text after the last '[' and drops the final
										// character: for "[Measures].[Profit]", lastBracket is 11
										// and substring(12, 18) gives "Profit".
										int lastBracket = fullName.lastIndexOf( "[" ); //$NON-NLS-1$
										String originalName = fullName.substring( lastBracket+1, fullName.length( ) -1 );
										selectedItem.setName( originalName ); // set the name back to what it was
									}
								}
							} else {
								MessageUtil.displayMessage( bundle.formatString("CalculatedMemberPanel.NoPermissions.fmt.txt", selectedItem.getName() ), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$
							}
						} catch ( OLAPException olapErr ) {
							ExceptionHandler.handleException( olapErr );
						}
					}
					// Once the user confirms, the panel is marked changed and the selection is
					// cleared, which disables the buttons through valueChanged.
					currentCalculations.clearSelection();
					setDataChanged( true );
				}
			}
		}
	}

	/**
	 * Runs the new-member wizard on the cube. A return value of 1 or 3 re-sorts membersList and
	 * rebuilds the list model from it, so the view shows its current contents in order.
	 */
	public class AddButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				Workspace workspace = Workspace.getWorkspace( );
				NewMemberWizard wizard = new NewMemberWizard( workspace, 
						bundle.getString("NewMemberWizard.Title.txt"), //$NON-NLS-1$
						cube,  olapServer, isMLS );
				wizard.show();
				int retVal = wizard.getReturnValue();
				if ( (retVal == 1 ) | ( retVal == 3 ) ) {
					// if data has changed, then insert the new members into the list
					membersList.sort( );
					// Clear model & re-add information from membersList
					model.clear( );
					int size = membersList.size( );
					for ( int i = 0; i < size; i++ ) {
						model.addElement( membersList.get( i ));
					}
					setDataChanged( true );
				}
			} catch ( OLAPException olapErr ) {
				ExceptionHandler.handleException( olapErr );
			}
		}
	}

	public class EditButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			displayEditWindow();
			// need to do this so the new name displays in the list
			currentCalculations.repaint();
		}
	}
	public class MemberListFocusAdapter implements FocusListener {

		public void focusGained(FocusEvent e) {
			// When the list gains focus with rows but no selection (the max selection index is
			// -1), the first row is selected, so the buttons are updated through valueChanged.
			if ( model.getSize() > 0 && currentCalculations.getMaxSelectionIndex() < 0 ) {
				currentCalculations.setSelectedIndex( 0 );
			}
		}
		public void focusLost(FocusEvent e) {
			// do nothing
		}
	}

	private final class MemberListMouseAdapter extends MouseAdapter
	{
		/**
		 * A double-click opens the edit window for the single selected member.
		 */
		public void mouseClicked(MouseEvent e) {
			if ( e.getClickCount() == 2 ) {
				displayEditWindow();
			}
		}
	}

	public class MemberCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * Keeps the default text and colours and sets the tooltip to the member's expression, or
		 * to its name when the expression is blank.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			OLAPDefinedMember item = (OLAPDefinedMember) value;
			String toolTip = item.getExpression();
			if ( ModelUtilities.isBlank( toolTip ) ) toolTip = item.getName(); 
			setToolTipText( toolTip );
			return this;
		}
	}
}
