package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.batchsec.model.GenerateCode;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.ComparableObject;
import com.ralnoro.olapadmin.utilities.CubeButtons;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a panel that allows the administrator to manage permissions
 * for an OLAP cube.  This panel allows to delete or create permission tables
 * as well assign or remove the permission table to an OLAP cube.
 *
 **/
public class ManagePermissionTables  extends WAPropertyTab
{

	/**
	 * Setup unique id for object.
	 */
	  private static final long serialVersionUID = 1L;

    // Static initializers - Create the Resource Bundle.
    private static final WAdminResource bundle = new WAdminResource( ManagePermissionTables.class );

    /** The olap role. */
    public static final String OLAP_ROLE_NAME="OLAPRole";

    /** The olap cube permissions. */
    public static final String OLAP_CUBE_PERMISSIONS="OLAP CUBE PERMISSIONS";

    /** The property name. */
    public static final String PROPERTY_NAME = "PermissionTableObject";

	/** Widgets */
	private JList tableList;

	/** Model associated with widgets. */
	private MdObjectStore parentStore;

	/** Panel with buttons for Add, Delete, Modify and Apply.*/
	private CubeButtons buttons;

	/** Table list model */
	private DefaultListModel listModel;
	/**
	 * Constructor - Creates the permission tables panel.
	 *
	 */
	public ManagePermissionTables()
	{
		setHelpProduct( "shared" );
		setHelpTopic( "security_batch_manage" );

		// Initialize user interface
		initializeWidgets();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#doDataExchange(boolean)
	 */
	public boolean doDataExchange( boolean saveToModel ) throws MdException, RemoteException
	{
	  // Work is done only when loading from the model. Saving is a no-op because edits are made
	  // directly through the buttons.
	  if ( !saveToModel )
	    {
	      // Just created metadata object store. Use it for create new objects
	      parentStore = Workspace.getMdFactory().createObjectStore();

	      try
          {
            // Populate all of the tables with an OLAP permission
	          populateList();

            // Set buttons
            setButtonsState();
          }
	      catch ( ServiceException e )
          {
            Workspace.handleServiceException( e );
          }
	    }
		return true;
	}

	/**
	 * Retrieves all of the physical tables that are OLAP specific 
	 * permission tables in metadata.  This is used so the user can
	 * view all of the tables in order to understand what permissions
	 * exist.
	 * 
	 * @throws ServiceException
	 * @throws MdException
	 * @throws RemoteException
	 */
  private void populateList() throws MdException, RemoteException, ServiceException
  {
    // Only PhysicalTable objects carrying the 'OLAP CUBE PERMISSIONS' object role are searched
    // for. This matches the OLAP_CUBE_PERMISSIONS constant.
    String xmlSelect = "<XMLSELECT Search=\"*[Roles/Role[@ObjectRole='OLAP CUBE PERMISSIONS']]\"/>";
    ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
    Filter filter = new Filter();
    filter.setOMRFlags( 8576 );
    filter.setExplicitSearchString( "omi", xmlSelect );
    filter.setType( "PhysicalTable" );
    List lObjects = server.browseSearch( filter );

    List comparableObjects = new ArrayList();
    Iterator iterObjects = lObjects.iterator();

    while ( iterObjects.hasNext() )
    {
        BrowseMetadataInterface browseObj = (BrowseMetadataInterface) iterObjects.next();
        SimpleBrowseObject simpleObj = new SimpleBrowseObjectImpl( browseObj );
        ComparableObject thisObj = new ComparableObject( simpleObj );
        comparableObjects.add(thisObj);
    }
    // The results are sorted through ComparableObject's ordering before the model is refilled, so
    // the list order does not depend on the order the server returns them in.
    Collections.sort(comparableObjects);

    // The model is cleared and rebuilt in full, so calling this again after an add does not
    // duplicate entries.
    listModel.clear();
    int size = comparableObjects.size();
    for( int i = 0 ; i < size; i++ ){
    	listModel.addElement( (ComparableObject)comparableObjects.get(i) );
    }
  }

  /*
	 * (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
	 */
	public boolean validateData()
	{
	  // Return true - validateData is mandatory to override, but not relevant for this
	  // case since we do not allow a user to change attributes of the resource.
		return true;
	}

	private void initializeWidgets()
	{
	  // Create the layout for this panel.
		this.setLayout( new GridBagLayout());

		// Create a label for the list control.
    JLabel tableListLabel = new JLabel();
    Utilities.setLabelTextAndMnemonic( tableListLabel, bundle.getString( "ManagePermissionTables.TableList.control.label" ) );

    // Create the list control to display permissions.
    listModel = new DefaultListModel();
    tableList = new JList( listModel );
    tableListLabel.setLabelFor( tableList );
    // Scroll pane to scroll list.
    JScrollPane tablePane = new JScrollPane( tableList );
    tablePane.setPreferredSize( new Dimension( 300, 350 ));
    tableList.setCellRenderer( new TableIconListCellRenderer());

    tableList.addListSelectionListener( new TableListSelectionListener());

    // Create panel with buttons for Add, Modify, Delete, and Apply.
    buttons = new CubeButtons();
    // Only the Add, Modify, Delete and Apply buttons are kept.
    buttons.removeDefaultButton();
    buttons.removeResetButton();

    buttons.getAddButton().addActionListener( new AddButtonListener());
    buttons.getModifyButton().addActionListener( new ModifyButtonListener());
    buttons.getDeleteButton().addActionListener( new DeleteButtonListener());
    buttons.getApplyButton().addActionListener( new ApplyButtonListener());
    add( tableListLabel, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, new Insets( 0, 0, 5, 10 ), 0, 0));
    add( tablePane, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
           GridBagConstraints.BOTH, new Insets( 0, 0, 10, 10 ), 0, 0));

    add( buttons, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
           GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0));
	}

  /**
   * Set the state of the buttons to enable/disable based upon the current state
   * of the list.
   *
   */
  private void setButtonsState()
  {
    boolean canWriteTable = false;
    // The Modify and Apply buttons need exactly one selected table. Delete needs at least one.
    // Modify and Delete also require write access, and Modify reads it through canWrite() only
    // when a single table is selected.
    int numberOfTables = tableList.getSelectedIndices().length;

    JButton modifyButton = buttons.getModifyButton();
    JButton deleteButton = buttons.getDeleteButton();
    JButton applyButton = buttons.getApplyButton();

    if( numberOfTables == 1 ){
      canWriteTable = canWrite();
    }

    if( numberOfTables > 0 ){
      modifyButton.setEnabled( numberOfTables == 1 && canWriteTable );
      applyButton.setEnabled( numberOfTables == 1 );
      // canWrite() is called again here even for a single selection. For several tables it checks
      // every selected table.
      deleteButton.setEnabled( canWrite() );
    }else{
      modifyButton.setEnabled( false );
      applyButton.setEnabled( false );
      deleteButton.setEnabled( false );
    }
  }
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
	 */
	public void saveSettingsAndCleanUp()
	{
    // Tab needs to clean up after being removed from the display in the standard dialog.
    try
    {
      // Force models to clean themselves up.
      if ( parentStore != null && !parentStore.isDisposed())
      {
        parentStore.dispose();
        parentStore = null;
      }
    }
    catch ( RemoteException e )
    {
      Workspace.handleRemoteException( e );
    }
	}

  /**
   * This begins a wizard to create an OLAP specific permission table.
   * 
   */
	private class AddButtonListener implements ActionListener
	{
		/**
		 * Fires when the button is pressed.
		 */
		public void actionPerformed( ActionEvent e )
		{
		  // Present the wizard to create a permission table.
      NewPermTableWizard dlg = new NewPermTableWizard( parentStore );
      // Display each page in the wizard.
      dlg.show();
      try
      {
        // The list is reloaded after the wizard closes, whether or not a table was created.
        populateList();
      }
      catch ( RemoteException e1 )
      {
        Workspace.handleRemoteException( e1 );
      }
      catch ( MdException e1 )
      {
        MessageUtil.displayMetadataExceptionMessage( e1, "Accessing" );
      }
      catch ( ServiceException e1 )
      {
        Workspace.handleServiceException( e1 );
      }
		}
	}

	/**
   * This class deletes the selected permission tables from the metadata server
   * and submits the code to delete the tables themselves.
	 */
	public class DeleteButtonListener implements ActionListener
	{
		/**
		 * Deletes the selected permission tables.
		 */
		public void actionPerformed( ActionEvent e )
		{
		  try{
		    Object[] items = tableList.getSelectedValues();
		    int howManySelected = items.length;
        
        // Display a message about deleting the selected tables.
        int choice = 0;
        if( howManySelected == 1 ){
          SimpleBrowseObject simpleObject = ((ComparableObject)items[0]).getObject();
          simpleObject.getName();
          choice = MessageUtil.displayMessage( bundle.formatString( 
              "ManagePermissionTables.Delete.Message.fmt.txt", 
              simpleObject.getName() ),
              bundle.getString( "ManagePermissionTables.DeleteTable.window.title"),
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION );
        }else{
          choice = MessageUtil.displayMessage( 
              bundle.getString( "ManagePermissionTables.DeleteTables.txt" ),
              bundle.getString( "ManagePermissionTables.DeleteTables.window.title"),
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION );

        }
        
        // If the user chose to delete, continue.
        if( choice == JOptionPane.YES_OPTION ){
          // The wait cursor is reset at the end of the normal path and in each catch. Any other
          // runtime exception would leave the wait cursor showing.
          setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
          
          // Create a hash map containing the names of the physical tables
          // in each library.
          HashMap mapOfLibraries = new HashMap();
          List tablesToDelete = new ArrayList();
          
          for( int i = 0; i < howManySelected; i++ ){
            // Convert it to a JOMA MetadataObject.
            SimpleBrowseObject simpleObject = ((ComparableObject)items[i]).getObject();
            PhysicalTable table = (PhysicalTable) ObjectConverter.getInstance()
                .convertToJOMAObject( parentStore, simpleObject );
            
            String tableName = table.getSASTableName();
            SASLibrary lib = LibraryUtil.getLibrary( table, null );
            // Tables are grouped per library because the delete code is generated per library. The
            // first table from a library creates that library's name list, and later tables from
            // the same library append to it. The grouping depends on SASLibrary equality and
            // hashing as the map uses them.
            if( !mapOfLibraries.containsKey( lib )){
              List listOfTables = new ArrayList();
              mapOfLibraries.put( lib, listOfTables );
              listOfTables.add( tableName );
            }else{
              List listOfTables = (List)mapOfLibraries.get( lib );
              listOfTables.add( tableName );
            }
            tablesToDelete.add( table );
          }
          
          // Delete the table list
          int size = tablesToDelete.size();
          for( int t = 0; t < size; t++ ){
            // Each selected table's id is looked up in the list model and the first match is
            // removed. The inner scan stops at the first match, so an id that appears twice in the
            // model would leave one entry behind. If the id is not found, the list is left
            // unchanged.
            boolean found = false;
            PhysicalTable deleteTable = (PhysicalTable)tablesToDelete.get( t );
            // The table is deleted in the local object store first. The change reaches the server
            // only when UpdateMetadata calls updateMetadataAll. The list entry is removed here,
            // before that update runs, so a failed server update still leaves the entry gone from
            // the list.
            deleteTable.delete();
            
            // Remove the item from the list.
            String id = deleteTable.getId();
            int listModelSize = listModel.getSize();
            for( int s = 0;s < listModelSize && !found; s++ ){
              ComparableObject object = (ComparableObject)listModel.getElementAt(s);
              String lookingForId = object.getObject().getID();
              if( id.equals( lookingForId )){
                found = true;
                listModel.removeElementAt( s );
              }
            }
          }     
                    
          String registrationTitle = bundle.getString( "ManagePermissionTables.DeleteRegistration.window.title");        
          String registrationProgress = bundle.getString( "ManagePermissionTables.DeleteRegistrationProgress.txt");

          // The status UpdateMetadata records is read here, so a failed metadata update does not
          // go on to generate and submit the code that deletes the physical tables.
          UpdateMetadata updateMetadata = new UpdateMetadata( tablesToDelete );
          OpRequestUI request = new OpRequestUI( Workspace.getWorkspace(),
              registrationTitle, registrationProgress );
          request.setProgressShownOnStatusBar( false );
          request.execute( updateMetadata );
          if( !updateMetadata.getStatus() ){
            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
            return;
          }

          // Generate code to delete the table.
          StringBuffer code = GenerateCode.getDeleteTableCode( mapOfLibraries );
          
          // Create a workspace session in order to submit code.
          WsAppServer server = WsRunCode.getServer();
          if( server == null ){
            // Here and in the apply path, a missing or failing server never silently drops the
            // generated code. handleNoServer gives the user a chance to save it.
            handleNoServer( code );
          }else{
            WsRunCode runCode = new WsRunCode( server );
            // A WsRunCode that reports a submit error is handled like a missing server, so the
            // user can still export the generated code.
            if( runCode.hasSubmitError ){
              handleNoServer( code );
            }else{  
              // Show the log.
              runCode.showLogMessagesInDetails( true );;
           
              // Execute the code, if the server was started successfully.
              String deleteTitle = bundle.getString( "ManagePermissionTab.Delete.Table.window.title");        
              String deleteProgress =  bundle.getString( "ManagePermissionTab.Delete.TableProgress.txt") ;        
              runCode.executeCode( code, deleteProgress, deleteTitle );
            }
          }
          setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
        }
		  }
      catch ( RemoteException e1 )
      {
        Workspace.handleRemoteException( e1 );
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
      }
      catch ( MdException e1 )
      {
        MessageUtil.displayMetadataExceptionMessage( e1, "Accessing" );
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
      }
    }

	}


	/**
	 * This class invokes the server to apply the selected permission table to 
	 * the current collection of OLAP cube definitions.
	 */
	public class ApplyButtonListener implements ActionListener
	{

	  /**
	   * Creates and executes the code to apply the permission table.
	   */
		public void actionPerformed( ActionEvent e )
		{
		  try
		    {	      
		      
	        // Ask for permission to apply.
          int option = MessageUtil.displayMessage( bundle.getString("ManagePermissionTables.Apply.Prompt.txt" ), 
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION );

          // If yes, apply or no cancel the original request
	        if( option == JOptionPane.YES_OPTION ){
	          setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));         
	  
	          // Get the selected permission table.
	          ComparableObject item = (ComparableObject)tableList.getSelectedValue();

            // Convert it to a JOMA MetadataObject.
            SimpleBrowseObject simpleObject = item.getObject();
            PhysicalTable table = (PhysicalTable) ObjectConverter.getInstance()
                .convertToJOMAObject( parentStore, simpleObject );

            String tableName = table.getSASTableName();
            SASLibrary lib = LibraryUtil.getLibrary( table, null );
            
            
            // Create a workspace session in order to submit the permission call
            WsAppServer server = WsRunCode.getServer();
            if( server == null ){
              // With no server, the import code is built with the last flag false. The code is
              // then offered for export instead of being run.
              StringBuffer code = GenerateCode.getImportCode( lib, tableName, getClass(), false );
              handleNoServer( code );
            }else{
              // If a server is present, execute the code to apply the permissions.
              StringBuffer code = GenerateCode.getImportCode( lib, tableName, getClass(), true );
              WsRunCode runCode = new WsRunCode( server );
              if( runCode.hasSubmitError ){
                handleNoServer( code );
              }else{  
                // Show the log.
                String registerTitle = bundle.getString( "NewPermTableWizard.RegisterProgress.window.title");        
                String registerProgress = bundle.getString( "NewPermTableWizard.RegisterProgress.txt");

                runCode.showLogMessagesInDetails( true );;
    
                // Execute the code, if the server was started successfully.
                boolean submitError = runCode.executeCode( code, registerProgress, registerTitle );
                
                // Give user feedback whether update was successful or not.
                String processingProblems = server.getMacroVariableValue( "ErrorProcessing" );
                
                // Feedback depends on both the submit result and the ErrorProcessing macro
                // variable. If it is unset after a clean submit, the processing-errors message is
                // shown. "0" means success and "1" means errors. Any other value, or a submit
                // error, shows no message here.
                if( !submitError && processingProblems == null ){
                  Utilities.displayNonCriticalMessage( 
                      bundle.getString( "ModifyBulkPermissions.Apply.ProcessingErrors.txt" ) );
                } else if( !submitError && processingProblems != null ){
                  if( processingProblems.equals( "0" )){
                    Utilities.displayNonCriticalMessage( bundle.getString( "ManagePermissionTab.Apply.RanSuccessful.txt" ));
                  }else if( processingProblems.equals( "1" )){
                    Utilities.displayNonCriticalMessage( bundle.getString( "ModifyBulkPermissions.Apply.ProcessingErrors.txt" ) );
                  }
                } // end else
              } // end if-else
            } // end if-else
            
	        }// end OK requested.
		    } // end try
		  catch ( SQLException sql )
		  {
		    ExceptionHandler.handleException( sql );
		  }
		  catch ( WsAppServerFailException app )
		  {
		    ExceptionHandler.handleException( app );
		  }
		  catch ( RemoteException remoteError )
		  {
		    Workspace.handleRemoteException( remoteError );
		  }
      catch ( MdException mdError )
      {
        MessageUtil.displayMetadataExceptionMessage( mdError, "Accessing" );
      }
      finally{
        // Here the cursor is reset in finally, so it is restored on every exit path, including
        // cancel.
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
      }        
		} // end actionPerformed	
	}


	/**
	 * This class allows the user to modify the data associated with the
	 * a selected permission table.
	 */
	public class ModifyButtonListener implements ActionListener
	{

	  /**
	   * The modify button displays a dialog where the user can 
           * enter new information or change old information.
           * 
	   */
	  public void actionPerformed( ActionEvent e )
	    {
        try
        {
          // Get the selected permission table.
          ComparableObject item = (ComparableObject)tableList.getSelectedValue();
          
          // Convert it to a JOMA MetadataObject.
          SimpleBrowseObject simpleObject = item.getObject();
          PhysicalTable table = (PhysicalTable) ObjectConverter.getInstance()
              .convertToJOMAObject( parentStore, simpleObject );
          
          
          // Construct an instance of a dialog to modify the permission table.
          WAStandardDialog parent = (WAStandardDialog)ManagePermissionTables.this.getTopLevelAncestor();
          ModifyBulkPermissionsDialog dlg = new ModifyBulkPermissionsDialog( parent, 
              bundle.formatString("ModifyBulkPermissions.ViewData.Title.fmt.txt", table.getName()), table );
          
          dlg.setResizable( true );
          dlg.setPreferredSize( new Dimension( 700, 700 ));
          dlg.setCancelButtonVisible( false );
          dlg.show();
          
      	  // Clear any edits made by the panel.
          PhysicalTablePanelEdit permission = dlg.getPermissionPanel();
          // Edits left in the permission panel are cleared after the dialog closes, because it has
          // no cancel button.
          if( permission != null ){
            permission.clearAllEdit();
          }
        }
	      catch ( RemoteException e1 )
        {
          Workspace.handleRemoteException( e1 );
        }
        catch ( MdException e1 )
        {
          MessageUtil.displayMetadataExceptionMessage( e1, "Accessing" );
        }
	    }
	}


  /**
   * This method checks to see if the user has write access to the selected
   * physical tables and to the libraries that contain them.
   * @return true if every selected table and its library can be written
   */
  public boolean canWrite(){
    boolean writeMetadata = false;
    try
    {
      Object[] items = tableList.getSelectedValues();
      int howManySelected = items.length;
      // For one table, write access to both the table and its library is required. The library is
      // checked only when the table itself is writable.
      if( howManySelected == 1 ){
        SimpleBrowseObject simpleObject = ((ComparableObject)items[0]).getObject();
        PhysicalTable table = (PhysicalTable) ObjectConverter.getInstance()
            .convertToJOMAObject( parentStore, simpleObject );
        writeMetadata = ModelUtilities.canWrite( "PhysicalTable", table);

        if( writeMetadata ){
          SASLibrary libraryObject = LibraryUtil.getLibrary( table, null );
          writeMetadata = ModelUtilities.canWrite ("SASLibrary", libraryObject);
        }
      }else if( howManySelected > 1 ){
        // For several tables, the loop stops at the first table or library that is not writable.
        // The result is then false. With no selection, the result stays false.
        int i = 0;
        int size = howManySelected;
        boolean canIWrite = true;
        for( ; i < size && canIWrite; i++ ){
          SimpleBrowseObject simpleObject = ((ComparableObject)items[i]).getObject();
          PhysicalTable table = (PhysicalTable) ObjectConverter.getInstance()
              .convertToJOMAObject( parentStore, simpleObject );
          writeMetadata = ModelUtilities.canWrite( "PhysicalTable", table);
          if( writeMetadata ){
            SASLibrary libraryObject = LibraryUtil.getLibrary( table, null );
            writeMetadata = ModelUtilities.canWrite ("SASLibrary", libraryObject);
          }
          canIWrite = writeMetadata;
        }
      }
    }
    catch ( RemoteException e1 )
    {
      Workspace.handleRemoteException( e1 );
    }
    catch ( MdException e1 )
    {
      MessageUtil.displayMetadataExceptionMessage( e1, "Accessing" );
    }          
    // If a metadata or remote exception occurs, the last value computed is returned. That is false
    // unless a check had already succeeded before the failure.
    return( writeMetadata );
  }

  /**
   * This is the cell renderer that will display the table icon
   * for each item in the list control.
   */
  public class TableIconListCellRenderer extends DefaultListCellRenderer {

    /** The serial version UID for this object. */
    private static final long serialVersionUID = 1L;

    /**
     * Get the cell renderer component for the list item. This is an override of
     * the parent method DefaultListCellRenderer.
     * 
     * @param list -
     *          the display list
     * @param value -
     *          the current object to display
     * @param index -
     *          index in which the object appears
     * @param isSelected -
     *          is the object selected?
     * @param cellHasFocus -
     *          does this object currently have focus?
     * 
     * @return the associated cell component.
     * 
     */
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected,
          cellHasFocus);

      // Every cell shows the same table icon, on top of the default text rendering.
      setIcon(Resources.getImageIcon( "Table_metadata.gif", 16 ));

      return this;
    }
  } // class TableIconListCellRenderer

  /**
   * This class handles the list selection events for the list.
   */
  private final class TableListSelectionListener implements ListSelectionListener
  {
    public void valueChanged( ListSelectionEvent e )
    {
      // Button state is recomputed only once a selection gesture finishes, which avoids repeated
      // write-access lookups while dragging.
      if ( ! e.getValueIsAdjusting())
      {
        setButtonsState();
      }
    }
  }

  /**
   * This displays a dialog giving the user the
   * option of continuing and writing out the code.
   * 
   * @param code
   */
  private void handleNoServer( StringBuffer code )
  {
    String message = bundle.getString( "ModifyBulkPermissions.ApplicationServer.down.txt" );
    int optionSelected = MessageUtil.displayMessage( message, Utilities.getMessageWindowTitle(),
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION );
    
    // The code is exported only if the user accepts the first option.
    if( optionSelected == JOptionPane.YES_OPTION ){
      ExportCodeDialog dialog = new ExportCodeDialog( bundle.getString( "Common.ExportCodePanel.instructions.txt" ), code, null );
      dialog.show();
    }
  }
  
  /**
   * This class updates the metadata of the deleted tables; it is run
   * through an OpRequestUI.
   * 
   */
  class UpdateMetadata implements Runnable
  {  
    private List tables;
    private boolean status;

    public UpdateMetadata( List listOfTables ){
      tables = listOfTables;
    }
    
    public void run()
    {
      try{
        int size = tables.size();
        for( int i = 0; i < size; i++ ){
          PhysicalTable table = (PhysicalTable)tables.get( i );
          table.updateMetadataAll();
          // status is set after each table, so it ends true only if the loop reaches the last
          // table. If any table throws, status becomes false and the tables after it are not
          // updated. With an empty list, status stays false.
          status = true;
        }
      }catch( RemoteException e ){
        status = false;
        Workspace.handleRemoteException( e );
      }catch( MdException e ){
        status = false;
        MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
      }
    }
    public boolean getStatus(){
      return status;
    }
  }
}
