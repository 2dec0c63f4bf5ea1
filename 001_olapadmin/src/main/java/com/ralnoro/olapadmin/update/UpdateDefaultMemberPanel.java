/*
 * Shows every hierarchy of a cube's dimensions next to its default member in a table, and lets the
 * user pick a new default member from a member browse dialog. moveDataToView loads the table once
 * through the inner table model, which records each hierarchy's starting default member in
 * originalMembers. The cell renderer and membersHaveChanged compare the shown values against that
 * record and write the differences into changedMembers, which getChanges returns. The selection
 * dialog opens an OLAP server connection the first time it is needed and keeps it for later edits,
 * and saveSettingsAndCleanUp disconnects it.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.BrowseMemberTreeDialog;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

public class UpdateDefaultMemberPanel extends WAPropertyTab{

	private static final long serialVersionUID = 1L;
 	
    /**
     * Resource bundle for localizable contents of this class
     */
	private static final WAdminResource bundle = new WAdminResource(UpdateDefaultMemberPanel.class) ;

	/**
	 * Preference key for the version warning. moveDataToModel reads it with a default of false, so
	 * the warning appears only when the property is set to true. Ticking the dialog's checkbox
	 * writes it back as false.
	 */
	private static String VERSION_WARNING_DEFAULT_MEM = "CubeDesigner.DefaultMember.Version.Number.Warning";
	
	private OLAPCube      olapCube;  // OLAP Consumer representing the cube
    private WsTable       table;
	/**
	 * Created lazily by DefaultMemberSelectionDialog, set back to null when a browse fails, and
	 * disconnected in saveSettingsAndCleanUp.
	 */
	private OlapServer    olapServer;
	private QuickEditDialog	parentDialog; //parent dialog
	/**
	 * Maps each hierarchy object to the default member it had when loaded, with a null default
	 * stored as an empty string. It is not cleared on reload, so a reload overwrites the entries
	 * key by key.
	 */
	private HashMap originalMembers;
	/**
	 * Maps each hierarchy to its new default member. Both membersHaveChanged and
	 * MemberValueCellRenderer write to it, so its contents depend on which of them ran last.
	 */
	private HashMap changedMembers;
    private DefaultMemberTableModel tableModel;
    
    /**
     * Set true only after a load produced at least one row.
     */
    private boolean initialized; //table data already loaded

    /**
     * Constructor
     * @param inCube OLAP Consumer representing a cube
     * @param quickEditDialog parent dialog
     */
    public UpdateDefaultMemberPanel ( OLAPCube inCube, QuickEditDialog quickEditDialog ) {
    	olapCube = inCube;
    	parentDialog = quickEditDialog;
		originalMembers = new HashMap();
		changedMembers = new HashMap();
        // The table is built here but stays empty until moveDataToView fills it.
        this.layoutWidgets();
        initialized = false;
 		setHelpProduct("olapadmin");
 		setHelpTopic("default_member");
    }
    
    /**
	 * Return changed OLAPHierarchy objects and new 
	 * default members
	 * @return HashMap changed Hierarchies
	 */
   	public HashMap getChanges(){
   		return changedMembers;
   	}
   	
   	/**
   	 * Takes all hierarchy objects and their default members in the table model and compares them with the 
   	 * original ones, then saves the changed OLAPHierarchy objects and new default members.
   	 * Returns true if a default member is changed,
   	 * otherwise returns false
   	 * @return boolean true means default member is changed
   	 */
 public boolean membersHaveChanged(){   	 
   	 
   	    // Committing an open edit first means the comparison below sees the value the user typed,
   	    // not the value from before the edit.
   	    CellEditor ce = table.getCellEditor();
   	 
        // CellEditor is created only when it is explicitedly specified for the column
        if (ce != null)
        {
            ce.stopCellEditing();

        }
        // The map is rebuilt from scratch so a row whose value was reverted to its original no
        // longer counts as changed.
        changedMembers.clear();   	
        int rowCount = tableModel.getRowCount();
    	for (int i=0; i<rowCount; i++) {
    		List row = tableModel.getRowValues(i);
    		Object[] rowObjs = row.toArray();
    		// Index 3 is the hidden HIERARCHY_OBJECT column, so only rows that carry a model
    		// object are compared.
    		if (rowObjs[3] instanceof AbstractOLAPModel) {
				AbstractOLAPModel olapObj = (AbstractOLAPModel)rowObjs[3];
				String currentValue = (String)rowObjs[2];			
				String origValue = (String)originalMembers.get(olapObj);
				
				// Example: the original "" and the current "[Geo].[East]" differ, so the row is
				// recorded. If the current value is "" and the original is "", the row is removed.
				// If both are null, the row counts as unchanged.
				if((currentValue != null && !currentValue.equals(origValue)) || (currentValue == null && origValue != null)){				
					changedMembers.put(olapObj, currentValue);
				}
				else {
					changedMembers.remove(olapObj);
				}
			}    		    		
    	}
    	
    	return !changedMembers.isEmpty();
    }
    /**
     * Create and place widgets
     */
    protected void layoutWidgets() {

    	this.setLayout(new GridBagLayout());

    	tableModel = new DefaultMemberTableModel();
    	table = new WsTable(tableModel);

    	JScrollPane scrollPane = new JScrollPane( table );
    	scrollPane.setPreferredSize(new Dimension( 450, 350 ));

    	this.add( scrollPane, new GridBagConstraints( 0, 0, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (0,0,0,0), 0, 0));

    }
    

    /*
	 *  (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
	 */
	@Override
	public void moveDataToView() throws MdException ,RemoteException { 
		super.moveDataToView();
		// Loads the table until it holds rows, so user edits are not overwritten when the tab is
		// shown again.
		if(!initialized){			
			tableModel.moveDataToModel();
			// A load that was stopped at the warning, or a cube with no hierarchies, leaves
			// initialized false, so the next showing of the tab loads again.
			initialized = tableModel.getRowCount() > 0;
		}				
	}

	/*
	 *  (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
	 */
	@Override
	public void saveSettingsAndCleanUp() {
   		try{
       		// The connection exists only if the selection dialog was opened, so a null or
       		// unconnected server is skipped.
       		if (olapServer!=null && olapServer.isConnected())
       			olapServer.disconnect();
   		}catch(OLAPException oe){
			ExceptionHandler.handleException(oe);
   		}
  	}
	
    /**
     * Each row holds four values: the dimension name, the hierarchy name and the default member,
     * which are shown, plus the hierarchy object in one hidden column.
     */
    class DefaultMemberTableModel extends WsAbstractTableModel
    {
        private static final long serialVersionUID = 1L;
        
//      the total number of visible columns in the table
        private final static int TOTAL_COLS = 3;
        
//      the total number of hidden columns in the table
        private final static int TOTAL_HIDDEN_COLS = 1;
        
        private final static int DIMENSION_NAME = 0;
        private final static int HIERARCHY_NAME = 1;
        private final static int DEFAULT_MEMBER = 2;
        /**
         * Public because the renderer and the selection dialog read the hidden hierarchy object by
         * this index.
         */
        public final static int HIERARCHY_OBJECT = 3;        


        public DefaultMemberTableModel() {
            super();
            createColumnDefinitions();
        }

         private void createColumnDefinitions()
         {        	 
            // The array holds the visible and hidden columns together: 3 + 1 = 4 entries.
            this.m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

            this.m_aColumns[DIMENSION_NAME] = new WsStringTableColumn(DIMENSION_NAME,
                                                                      bundle.getString("UpdateDefaultMember.Dimension.header.title"), 100);
            this.m_aColumns[DIMENSION_NAME].setEditable(false);
            
            this.m_aColumns[HIERARCHY_NAME] = new WsStringTableColumn(HIERARCHY_NAME,
                                                                      bundle.getString("UpdateDefaultMember.Hierarchy.header.title"), 100);
            this.m_aColumns[HIERARCHY_NAME].setEditable(false);

            this.m_aColumns[DEFAULT_MEMBER] = new WsStringTableColumn( DEFAULT_MEMBER, bundle.getString("UpdateDefaultMember.DefaultMember.header.title"), 300 );
            
            // Only the default member column gets an editor. It opens DefaultMemberSelectionDialog
            // after a single click.
            WsDialogTableCellEditor cellEditor = new WsDialogTableCellEditor();
            cellEditor.setDialog(new DefaultMemberSelectionDialog());
            cellEditor.setClicksToStart(1);
            cellEditor.setStopEditingOnDialogClose(false);
            
            this.m_aColumns[DEFAULT_MEMBER].setCellEditor(cellEditor);
            this.m_aColumns[DEFAULT_MEMBER].setCellRenderer(new MemberValueCellRenderer());

            this.m_aColumns[HIERARCHY_OBJECT] = new WsObjectTableColumn();

        }


        /**
         * Get number of visible columns
         *
         * @return int - Number of visible columns
         */
        public int getColumnCount() {
            return TOTAL_COLS;
        }

         /**
         * Gets the value of the property nHiddenCols
         *
         * @return int - nHiddenCols of this Object
         */
        @Override
        public int getHiddenColumnCount() {
            return TOTAL_HIDDEN_COLS;
        }

        public void moveDataToModel ()
            throws MdException, RemoteException
        {
        	// for existing models up to 4.0, warn about the version change; the warning can be turned off with a checkbox
        	UsageVersion version = olapCube.getVersionNumber();
        	// The warning path is taken for saved cubes when compareMajorMinor against 4.0 returns
        	// zero or less. Cubes that are still new objects never see the warning.
        	UsageVersion cutoffVersion = new UsageVersion(4,0);
        	if(version.compareMajorMinor(cutoffVersion) <= 0 && !olapCube.isNewObject() ){
	        	boolean showVersionWarning = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(VERSION_WARNING_DEFAULT_MEM, false);	
		        if(showVersionWarning){
		        	Workspace workspace = Workspace.getWorkspace();
		        	JCheckBox checkbox = new JCheckBox();
		        	VisualUtilities.setButtonTextAndMnemonic(checkbox, 
							bundle.getString("Common.ShowMessage.checkbox.label"));
		        	WATextArea description = new WATextArea();
		        	description.setLineWrap(true); 
		        	description.setBehavior(1);
		        	description.setWrapStyleWord(true);
		        	description.setRows(4);
		        	description.setColumns(35);
		        	String message = new String(bundle.getString("UpdateDefaultMember.BrowseMember.VersionChange.txt"));
		        	description.setText(message);
		        	Object[] allObjects = new Object[]{
			        	description,
			        	" ",			        	
			        	checkbox			        	
			        };			        
			        String titleMessage = bundle.getString("Common.warning.window.title");	
			        // With DEFAULT_OPTION the standard dialog has one OK button, so the result is
			        // either OK or CLOSED_OPTION when the window is closed.
			        int optionSelected = JOptionPane.showConfirmDialog(workspace,
 	        			          allObjects,
 	        			          titleMessage,
 	        			          JOptionPane.DEFAULT_OPTION,
 	        			          JOptionPane.WARNING_MESSAGE);	
			        // The checkbox is saved before the close check, so turning the warning off
			        // takes effect even if the user then cancels the load.
			        if(checkbox.isSelected()){
			        	Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(VERSION_WARNING_DEFAULT_MEM, false);
			        }			        
			        // Closing the warning window stops the load, leaving the table as it was. The
			        // caller leaves the panel uninitialized while no rows are loaded, so a later
			        // moveDataToView call loads again.
			        if(optionSelected == JOptionPane.CLOSED_OPTION){
			        	return;
			        }
 	        	}
        	}
        	// Existing rows are removed and the removal is reported to listeners, so a reload
        	// replaces the rows instead of adding more.
        	int nRows = m_lData.size();
            if (nRows > 0)
 	        {
 	            m_lData.clear();
                this.fireTableRowsDeleted(0, nRows - 1);
 	        }

			
			nRows = 0;

            try {
            	
		        OLAPList dims = olapCube.getDimensionSet().getCubeDimensions();
				// The dimensions are sorted and so are each dimension's hierarchies, which groups
				// the rows by dimension in OLAPList sort order.
				dims.sort();
		        for ( int dimNum = 0; dimNum < dims.size(); dimNum++ ) {

		        	OLAPDimension dim = (OLAPDimension)dims.get(dimNum);
					OLAPList hiers = dim.getHierarchies();
					hiers.sort();//sort hierarchies
		        	for(int hierNum=0; hierNum<hiers.size(); hierNum++){
		        		OLAPHierarchy hier = (OLAPHierarchy)hiers.get(hierNum);
		        		ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
						alRow.add(DIMENSION_NAME, dim.getName());
						alRow.add(HIERARCHY_NAME, hier.getName());					
						String defaultMember = hier.getDefaultMember();						
						// A null default becomes "" so the cell and the originalMembers entry
						// match, and an untouched row does not count as changed.
						if(defaultMember==null)
							defaultMember="";
						alRow.add(DEFAULT_MEMBER, defaultMember);
						alRow.add(HIERARCHY_OBJECT, hier);
						// alRow.get(2) is the same defaultMember string that was just added at
						// DEFAULT_MEMBER.
						originalMembers.put(hier, alRow.get(2));
						m_lData.add(alRow);
		        	}
		        }

            } catch(OLAPException oe) {
	            // Rows added before the failure stay in m_lData and are still announced below.
	            ExceptionHandler.handleException(oe);
             }

 
            nRows = m_lData.size();
            if (nRows > 0)
            {
                this.fireTableRowsInserted(0, nRows - 1);
            }
 
            // The row instance count kept by the base model is set to the number of rows actually
            // loaded.
            m_nRowInstances = nRows;
        }

        public void moveDataToStore ()
            throws MdException, RemoteException
        {

        }

        public void populateStore ()
            throws MdException, RemoteException
        {

        }
    }
    private class MemberValueCellRenderer extends WsDefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

	    /*
	     *  (non-Javadoc)
	     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	     */
	    @Override
	    public Component getTableCellRendererComponent( JTable table, Object value,
	                                                    boolean bSelected, boolean bFocused,
	                                                    int row, int column) {
	        super.getTableCellRendererComponent( table, value, bSelected, bFocused, row, column );

	        if ( column > 0 ) {
	            // The view row can differ from the model row once the table is sorted, so the
	            // index is converted before the row values are read.
	            int newrow = ((WsTable) table).convertRowIndexToModel( row );
				List values = tableModel.getRowValues(newrow);					
				Object obj = values.get(DefaultMemberTableModel.HIERARCHY_OBJECT);
				if (obj instanceof OLAPHierarchy) {
					OLAPHierarchy olapObj = (OLAPHierarchy)obj;
					Object orig = null;
					orig = originalMembers.get(olapObj);
					// Each render works the row's entry out again: it is removed first and put
					// back only when the shown value differs from the original. Reverting a value
					// therefore clears both the bold font and the recorded change.
					changedMembers.remove(olapObj);
					setToolTipText("");
					if((orig != null && !orig.equals(value)) || (orig == null && value != null)){
		            	Font font = getFont();
		                setFont(font.deriveFont(Font.BOLD));
		                // The tooltip shows the original default member, but only when that member
		                // is not blank.
		                if(orig instanceof String && !Utilities.isBlank((String)orig))
		                	setToolTipText((String)orig);
		                changedMembers.put(olapObj, value);
		            }
										
				}
				    			
	        }

	        // Every call wraps the renderer in a new panel, so each editable cell can show a
	        // browse button next to its text.
	        JPanel pnl = new JPanel( new BorderLayout() );
	        pnl.setToolTipText(getToolTipText());
	        pnl.add( this, BorderLayout.CENTER );

	        if ( table.isCellEditable(row, column )) {
	            JButton btn = WsUIUtilities.createBrowseButton();
	            btn.setEnabled(true); //set browse button enabled
	            pnl.add( btn, BorderLayout.EAST );
	            pnl.setBackground( table.getBackground() );
	        }
	        else
	            pnl.setBackground( UIManager.getColor( "TextField.disabledBackground" ));

	        return pnl;
	    }
	}	
	private class DefaultMemberSelectionDialog implements WsDialogTableCellEditorInterface
    {
         public DefaultMemberSelectionDialog()
        {
        }

        /*
        * (non-Javadoc)
        * @see com.ralnoro.workspace.WsDialogTableCellEditorInterface#showDialog(javax.swing.JTable, int, int, java.lang.String)
        */
        public String showDialog(JTable tbl, int row, int col,
			String value) {
        	// The returned value starts as the cell's current value, so a cancelled or failed
        	// browse leaves the cell unchanged.
        	String returnValue = value;
        	try{
	        	// The server is created and connected on first use, then reused by later browses
	        	// until it is disconnected or reset.
	        	if(olapServer == null)
	        		olapServer = new OlapServer(olapCube);
	        	if(!olapServer.isConnected())
	        		olapServer.connect();
        	
	        	int newrow = table.convertRowIndexToModel( row );
	        	List values = tableModel.getRowValues(newrow);
	
	        	Object obj = values.get(DefaultMemberTableModel.HIERARCHY_OBJECT);
	        	if (obj instanceof OLAPHierarchy) {
	        		OLAPHierarchy hier = (OLAPHierarchy)obj;
	        		OLAPDimension dim = hier.getDimension();
	
	        		BrowseMemberTreeDialog dlg = new BrowseMemberTreeDialog(parentDialog,
		                                                            bundle.getString("UpdateDefaultMember.BrowseMember.window.title"),
		                                                            olapCube, olapServer, dim, true, hier);
	        		
	        		dlg.setHelpTopic("default_member_browse");
	        		dlg.setResizable(true);
	        		// The dialog preselects the current member only when there is one. Blank cells
	        		// open with nothing selected.
	        		if (!ModelUtilities.isBlank(value))
	        			dlg.setSelectedMember(value); //initial default member
	        		dlg.show();
	        		// Only a return value of 1 replaces the cell value. Any other outcome keeps
	        		// the original.
	        		if (dlg.getReturnValue()==1) {
	        			returnValue = dlg.getSelectedMember();
	        		}
	        	}
        	}catch(OLAPException oe){
	        	// Dropping the server object means the next browse builds and connects a new one
	        	// instead of reusing the failed one.
	        	olapServer=null;
				ExceptionHandler.handleException(oe);
        	}
    		return returnValue;
        }
    }
    
    
}
