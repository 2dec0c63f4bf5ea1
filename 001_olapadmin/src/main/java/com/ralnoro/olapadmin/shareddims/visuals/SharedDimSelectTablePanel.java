package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.CubeStructureMessagePanel;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.DetailsMessage;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * SharedDimSelectTablePanel allows the user to choose a table for a particular shared dimension.
 */
public class SharedDimSelectTablePanel extends WAPanel {

	/*---------------------------------------------------------------
	 * SharedDimSelectTablePanel Variables
	 */
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Bundle 
	 */
    protected static WAdminResource bundle = new WAdminResource(SharedDimSelectTablePanel.class);

    /**
     * Underlying dimension model
     */
    private OLAPSharedDimension olapDim;
    
    /**
     * Table selector tree used
     */
    private PhysicalTableSelector tree;

    /**
     * Underlying language set
     */
    private LanguageSet languageSet;
    
    /**
     * Underlying table set
     */
    private TableSet tableSet;
    
    /**
     * Flag indicating if whether the current cube is multilingual
     */
    private boolean isMultiLanguage;

    /**
     * Flag indicating whether the panel's been initialized yet or not
     */
    private boolean initialized;
    
    /**
     * The physical table previusly mapped to this shared dimension, if any.
     */
    private PhysicalTable previousMappedTable;
    
    /**
     * The shared dimension designer from which this panel is used.
     */
    private SharedDimDesigner parent;
   
    /*---------------------------------------------------------------
	 * SharedDimSelectTablePanel Public Constructors
	 */	
    /**
     * Constructor
     * @param inOLAPDim The shared dimension for which we are selecting tables
     * @param inParent The shared dimension designer from which this panel is used.
     */
    public SharedDimSelectTablePanel(OLAPSharedDimension inOLAPDim, SharedDimDesigner inParent) {
        
    	// Setup OLAP dimension and panel properties
        olapDim = inOLAPDim;
        parent = inParent;
        setLayout(new GridBagLayout());
        
        // Layout the widgets displayed on the panel
        layoutWidgets();
    }

    /*---------------------------------------------------------------
	 * SharedDimSelectTablePanel Public Methods
	 */	
    /**
     * Perform the necessary data exchanges
     * @param saveToModel Whether the display data should be displayed from the model or 
     * saved to the model.
     */
    public boolean doDataExchange(boolean saveToModel){
        if (!saveToModel){
            // The tree is loaded only on the first display; the initialized flag keeps later
            // displays from reloading it.
            if (!initialized) initialize();
        }
        return true;
    }
    
    /**
     * Perform the necessary data initializations.
     */
    protected void initialize()  {
        
        // If we're connected to a metadata server
        if (Utilities.isConnectedToMetadataServer(true)) {
            
        	// Get the table and options set for the dimension
            try  {
                
            	// Initialize the flag if it makes it here
            	initialized = true;

            	// Process the table if one exists
            	SharedDimensionTable dimTable = olapDim.getSharedDimensionTable();
            	// A new dimension has no table yet, so there is nothing to preselect in the tree.
            	if (dimTable != null) {
        			tree.initializeSelectedTable(dimTable.getTable());		
            	}
            	
            	// Process the table options if they exist
            	String tableOptions = olapDim.getTableOptions();
                // The wait cursor covers populateStore and moveDataToView; if either throws, the
                // reset below is skipped and the wait cursor stays.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (!ModelUtilities.isBlank(tableOptions)) {
                	tree.setOptions(tableOptions);
                }
                tree.populateStore();
                tree.moveDataToView();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            catch (MdException mdError) {
                // A metadata error is wrapped as an OLAPException so it goes through the common
                // handler.
                ExceptionHandler.handleException(new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE));
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch(OLAPException OLAPError) {
                ExceptionHandler.handleException(OLAPError);
            }
        }
    }
    
    /**
     * Save the settings of the table selector and clean it up.
     */
    public void saveSettingsAndCleanUp() {
        tree.saveSettingsAndCleanUp();
    }
   
    /**
     * Performs any data validations of panel and returns true or false. 
     * @return boolean indicator for the validation processing indicating whether there were any errors.
     */
    public boolean validateData() {
    	
    	// Ensure that a table was selected
        PhysicalTable table = tree.getSelectedTable();
        // A selected table is required before anything else is checked.
        if (table == null) {
            MessageUtil.displayMessage(bundle.getString("SharedDimSelectTable.DimensionTables.NoTableError.txt"),
                            JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Ensure that the metadata server is still up and connected
        if (!Utilities.isConnectedToMetadataServer(true)) {
        	return false;
        }
        
        try {
        	
        	// Determine whether the table changed
        	table = tree.getSelectedTable();
            SharedDimensionTable dimensionTable = olapDim.getSharedDimensionTable();
            
        	// A dimension table wasn't previously selected, get it from the TableSet
        	if (dimensionTable == null && table != null) {
				dimensionTable = tableSet.getSharedDimensionTable(table);
				olapDim.setSharedDimensionTable(dimensionTable);
        	}
            
            // A table is already defined - check to see if it is the same as the one selected
            else if (dimensionTable != null && (!dimensionTable.equals(table))) {
            	
            	// The table has been changed; reset the original mapping if the old table wasn't already remapped
            	if (previousMappedTable != null && previousMappedTable != table) {
            	    dimensionTable.clearMap();
	    		    olapDim.clearMapping();	 
            	}
            	
                // Dimension was mapped to a level structure from another table
            	if (dimensionTable != null &&  olapDim.hasStructure())
            		dimensionTable.mapTable(table);
            	
            	// A table was selected; warn if the existing structure or options depend on the previous table
            	if (table != null) {
                	boolean setLoadTable = true;
	                boolean hasAdvancedOptions = false;
	                List dimOptions = new ArrayList();
                	
	                // Check advanced options
	                // Get the language set associated with the cube, check them if applicable
                	LanguageSet languageSet = olapDim.getLanguageSet();
	                OLAPList listOfLevels = olapDim.getLevels();
	                
	                // Options are collected only when the dimension already has levels, SAS code,
	                // EMPTYCHAR, EMPTYNUM or selected locales.
	                if (listOfLevels != null && !listOfLevels.isEmpty() ||
	                		!ModelUtilities.isBlank(olapDim.getSASCode()) ||
	                		olapDim.getEmptyChar() != null ||
	                		olapDim.getEmptyNum() != null ||
	                		languageSet.getSelectedLocales().size() > 0) {
	                	
	                	// Handle SAS code
	                	String dimOption = olapDim.getSASCode();
	                	// dimOptions has a fixed slot order: SAS code, EMPTYCHAR, EMPTYNUM, then a
	                	// language marker or null; CubeStructureMessagePanel gets the list in this
	                	// order.
	                	dimOptions.add(dimOption);	    
	                    hasAdvancedOptions = !ModelUtilities.isBlank(dimOption);
	                	
	                	// Handle the EMPTYCHAR; add it
	                    dimOption = olapDim.getEmptyChar();
	                	dimOptions.add(dimOption);	 
	                    hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(dimOption);
	                	
	                	// Handle the EMPTYNUM; add it
	                    dimOption = olapDim.getEmptyNum();
	                	dimOptions.add(dimOption);	  
	                    hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(dimOption);
	                	
	                    // Handle multilanguage support; if locales are selected add a marker option,
	                    // if not, add null
	                    if (olapDim.getLanguageSet().getSelectedLocales().size() > 0) {
	                		// Selected locales alone count as an advanced option.
	                		dimOptions.add("languages!");
	                		hasAdvancedOptions = true;
	                    }  else {
	                    	dimOptions.add(null);
	                    }
	                }

                	// Determine whether the mapping still has a valid structure
                	boolean validStructure = true;
                	if (!olapDim.mapHasValidStructure()) {
                		validStructure = false;
                	}
                	
                	// Get the table the dimension structure is mapped to, if any
                	PhysicalTable mappedTable = null;
                	// A mapped table is looked up only when the dimension already has a level
                	// structure.
                	if (dimensionTable != null && olapDim.hasStructure()) {
                		mappedTable = dimensionTable.getMappedTable();
                	}
                	
                	// Determine whether a perfect map still exists
                	boolean perfectMap = true;
                	if (mappedTable != null) {
                		perfectMap = dimensionTable.isPerfectMap();		
                	}

                	// Determine whether the previously mapped table/shared dimension had its mapping changed
                	boolean hasMapChanged = dimensionTable.isMapChanged();
                	
                	// If there is a previously mapped/linked table, determine whether a message should be
                	// displayed to the user describing the structural changes that will be made to the shared dimension
                	if (mappedTable != null) {
                		
                		// Keep track of the previously mapped/linked table
                		previousMappedTable = mappedTable;
                		
                		// Shared dimension level structure must change; let the user confirm the changes
            			if (!perfectMap || hasMapChanged) {
        	                StringBuffer message = new StringBuffer();
                            if (dimensionTable != null) {	
                            	message.append(dimensionTable.getMappedMessage());
                            }
                            List messages = dimensionTable.getMappedTableStructureChanges();
                            int messagesSize = messages.size();
	                		message.append(bundle.getString("SharedDimSelectTable.InputChanged.Warning.txt"));
	        				// The detail text depends on what will change: structure only,
	        				// structure and options, or options only.
	        				if (!hasAdvancedOptions && messagesSize > 0) {
	        					message.append(bundle.getString("SharedDimSelectTable.InputPanel.MappedTableDetailsStructureOnly.txt"));
	    	                }
	        				else if (hasAdvancedOptions && messagesSize > 0) {
	        					message.append(bundle.getString("SharedDimSelectTable.InputPanel.MappedTableDetails.txt"));
	    	                }
	        				else if (hasAdvancedOptions && messagesSize < 1) {
	        					message.append(bundle.getString("SharedDimSelectTable.InputPanel.MappedTableDetailsOptionsOnly.txt"));
	    	                }

	                		// Display additional message details for the shared dimension level structure and advanced options
	        				// that is going to be changed
	        				CubeStructureMessagePanel messagePanel = new CubeStructureMessagePanel(messages, olapDim, dimOptions);
	        				int option = 0;
	                		// The details dialog is used when there are options or structure
	                		// changes to list; otherwise a plain message is shown.
	                		if (hasAdvancedOptions || messages.size() > 0) {
		        				option = DetailsMessage.showDialog(
		    	                              message.toString(), 
		    	                              bundle.getString("SharedDimSelectTable.Mapping.MapLoadTable.ChangeStructureMessage.title.txt"),
		    	                              JOptionPane.WARNING_MESSAGE,
		    	                              JOptionPane.YES_NO_OPTION,
		    	                              messagePanel);
	                		} else {
		                		option = MessageUtil.displayMessage(
    			                              message.toString(), 
    			                              JOptionPane.WARNING_MESSAGE,
    			                              JOptionPane.YES_NO_OPTION);
	                		}

	        				// The user accepted the structural changes; save the advanced options
	        	    		if (option == JOptionPane.OK_OPTION) {	    

	        	    			// Save to advanced options and warning messages
	        	    			messagePanel.saveToModel();	    		
	        	    			
	        	    			// Reset the dimension structure if it is no longer valid
	    		                if (!validStructure) {
	    			            	// An invalid structure discards the levels and tells the
	    			            	// wizard through LEVELSCHANGED so the level pages rebuild.
	    			            	olapDim.reset();                
	    		                	parent.addWizardData("LEVELSCHANGED", "1");
	    			       		                		
	    			                // Remove the map to the previously linked table
	    			           		if (dimensionTable != null)	        		           		                		
	    			           			dimensionTable.clearMap();
	    		                } else {
		    		                // Reset features that might not be valid with the new table input
	    			           		olapDim.resetOptions();	        	    		               		    
	    		                }
	                		
	        	    			// Set the new table on the dimension table
	        	    			dimensionTable.setTable(table);    			                		
	        	    			// The table is already set here, so the generic set further down
	        	    			// is skipped.
	        	    			setLoadTable = false;
	        	    		}
	        				
	        				// The user cancelled out of overwriting the previously mapped shared dimension level structure
	        				if (option != JOptionPane.OK_OPTION) {
	        					// Cancel leaves the dimension unchanged and keeps the user on this
	        					// page.
	        					return false;
	        				}
        				}        				
                	}
 
                	// No previously mapped table; confirm resetting the advanced options
                	else if (hasAdvancedOptions && olapDim.hasStructure()) {
                		int option = 0;
    	                CubeStructureMessagePanel messagePanel = new CubeStructureMessagePanel(null, olapDim, dimOptions);
    	                option = 	
    	                    MessageUtil.displayDetailsMessage(
    	                              bundle.getString("CubeDesigner.InputPanel.MappedTableDetailsOptionsOnly.txt"),
    	                              bundle.getString("MapLoadTable.ChangeStructureMessage.title.txt"),
    	                              JOptionPane.WARNING_MESSAGE,
    	                              JOptionPane.OK_CANCEL_OPTION,
    	                              messagePanel);

    	                if (option != JOptionPane.OK_OPTION) {
    	                	return false;
    	                } else {
    	                    // Save and reset options
        				    messagePanel.saveToModel();	 
    			            olapDim.resetOptions();              			
                		}
                	}
                	
    	    		// Change the input table
    	    		if (setLoadTable) {
        		        // The table is set here unless the confirmed remap path set it already.
        		        dimensionTable.setTable(table);        		       
    	    		}
        		      
        	    	// Clear the previous mapped table
    	    		if (dimensionTable != null) {
        		        dimensionTable.clearMap();
    	    		}
    	    		
	    	    	// Clear the mapping; a new structure will be built
    	    		olapDim.clearMapping();
        	    	mappedTable = null;
            	}
            }
			
			// Save table options as a string
			String tableOptions = null;
			// Table options are saved whether or not the table changed.
			tableOptions = tree.getOptions();
			olapDim.setTableOptions(tableOptions);
			
			// Save physical table reference
			SharedDimensionTable sharedTable = olapDim.getSharedDimensionTable();
			// When present, the shared table's map is cleared before its SAS library is set from the
			// selected table.
			if (sharedTable != null) {
				sharedTable.clearMap();
				sharedTable.setSASLibrary();
			}
		}
        catch (OLAPException oError)  {
            ExceptionHandler.handleException(oError);
            return false;
        }
    	// Returns true only when no OLAPException was handled above.
    	return true;  
    }
    
    /*---------------------------------------------------------------
	 * SharedDimSelectTablePanel Protected Methods
	 */		
    /**
     * Lays out the widgets displayed on this panel
     */
    protected void layoutWidgets() {
  
        try  {
            languageSet = olapDim.getLanguageSet();
            tableSet =olapDim.getTableSet();
            // Multilingual support is read once here and fixes which tree and instructions are
            // built.
            isMultiLanguage = languageSet.isCubeMultipleLanguageSupported();
       
            // Create instructions
            WATextArea m_instructions = new WATextArea();
            JLabel l = new JLabel();
            m_instructions.setFont(l.getFont());
            m_instructions.setColumns(30);
            // Behavior mode 1 and autosize are set on the instructions area and sized to 30
            // columns.
            m_instructions.setBehavior(1);
            m_instructions.setBackground(SystemColor.control);
            m_instructions.setAutosize(true);
            
            // Create the table selection tree
            if (isMultiLanguage) {
                // The multilingual tree differs from the single-language one only in the fifth
                // argument being true.
                tree = new PhysicalTableSelector(olapDim, 1, true, true, true, true, false);
                m_instructions.setText(bundle.getString("SharedDimSelectTable.DimensionTables.MLSinstruct.txt"));         
            }
            else  {
                tree = new PhysicalTableSelector(olapDim, 1, true, true, false, true, false);
                m_instructions.setText(bundle.getString("SharedDimSelectTable.DimensionTables.instruct.txt"));           
            }
            tree.setName("DimensionTablesSelection");

            // Add the widgets
            add(m_instructions, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.HORIZONTAL, new Insets(5,5,20,5), 0, 0));
            // The tree takes all remaining space below the instructions.
            add(tree, new GridBagConstraints(0, 1, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));             
        }
        catch(OLAPException oError) {
            ExceptionHandler.handleException(oError);
        }
    }
   
}
