package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Edits one aggregation: its name, aggregation table, table options and the levels it groups by.
 * The same OLAPAggregation passed in is changed in place.
 */
public class CubeUserAggregationsHolapAddPanel extends WAPanel {

	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(CubeUserAggregationsHolapAddPanel.class);
	
	// Aggregation Name
	private JLabel label_aggrname; 
    private WATextField inp_aggrname;
    
    // Level Selection
    private JLabel   label_table;
    private WATextArea datasetoptions;
    private JLabel   label_datasetoptions;
    private WAComboBox inp_table;
    private JScrollPane ScrollNotes;
    
    
    private DualListSelector selector;
    private DefaultListModel available;
    private DefaultListModel selected;
    
    private WAPanel addaggr;
    
    // border title
    private TitledBorder titledBorder2;
    
    // other fields
    private OLAPCube olapCube;										// The olap cube for this dialog
    private boolean modifyflag;
    private OLAPList availableLevels;
    private OLAPAggregation aggregation;
    private String subsetclause;
    
    
    // Constructor
    public CubeUserAggregationsHolapAddPanel(OLAPCube inputOlapCube,OLAPAggregation inputAggregation) {
    	
    	olapCube=inputOlapCube;     // store the cube for this dialog
    	aggregation=inputAggregation;

    	setLayout(new GridBagLayout());
    	_layoutWidgets();
    
    }    
    
    // Things to do before the return key translates to a close press
    public boolean validateData() {  
    	
		TableSet tableSet = olapCube.getTableSet();


		// Getting values from the widget
    	String name = inp_aggrname.getText();
    	String backUpName = aggregation.getName();	
    	AggregationTable aggrTable = null;
    	AggregationTable backUpTable = null;
    	String backUpOptions = null;
    	PhysicalTable physicalTable = null;

		// The blank first entry of the combo box is not a PhysicalTable
		Object tempTable = inp_table.getSelectedItem();
		if (tempTable instanceof  PhysicalTable) {
			physicalTable = (PhysicalTable) tempTable;
		}

    	
    	// The following properties will be directly set to the aggregation and if failed it will be reset
    	aggregation.setName(name);
					
		try {
			
			if (physicalTable != null)
				aggrTable = tableSet.getAggregationTable(physicalTable);
			
			backUpTable = aggregation.getAggregationTable();
			backUpOptions = aggregation.getTableOptions();
			aggregation.setAggregationTable(aggrTable);
		} 
		catch (OLAPException OLAPError) {
			return ExceptionHandler.handleException(OLAPError);
		}

		// Only a changed or blank name is checked for uniqueness. The comparison ignores case, so
		// "Sales" renamed to "SALES" skips verifyName.
		if (name != null &&  !ModelUtilities.isBlank(name) && name.equalsIgnoreCase(backUpName)) {	           	
			// Name is the the same as it was before. Do nothing as the name hasn't changed
		} else {
			// Verify the name was unique
			try {
				aggregation.verifyName();
			}
			catch (OLAPException OLAPError) {
				// Set name and table back to the original
				aggregation.setName(backUpName);
				try {
					aggregation.setAggregationTable(backUpTable);
				}
				catch (OLAPException oError) {
					return ExceptionHandler.handleException(oError);
				}
				return ExceptionHandler.handleException(OLAPError);
			}
		}

		// The uniqueness check is skipped only when a table is chosen and it is new or unchanged.
		// A blank choice (null table) is still sent to verifyTable.
		if (aggrTable != null && (backUpTable == null || aggrTable.equals(backUpTable))) {
			// do nothing 
		} else {
		// Verify the Aggregation table is unique 
		try {
			aggregation.verifyTable();
		}
		catch (OLAPException OLAPError) {
			// Set table back to the original
			try {
				// Restoring the old table can itself fail. In that case the restore error is
				// reported and the original verifyTable error is dropped.
				aggregation.setAggregationTable(backUpTable);
			} 
			catch (OLAPException oError) {
				return ExceptionHandler.handleException(oError);          	
			}
			return ExceptionHandler.handleException(OLAPError);
		}
		}
		
		// get the table options out of the ui and set it. 
		String datasettext = datasetoptions.getText();
		try {
			aggregation.setTableOptions(datasettext);
		} catch (OLAPException oError) {
			return ExceptionHandler.handleException(oError);
		}	
		
		// set the aggregates
		OLAPList aggregateList = null;
		try {
			aggregateList = aggregation.getLevels();
		} catch (OLAPException oError) {
			return ExceptionHandler.handleException(oError);
		}
		
		// create a backup list for reseting the aggregates on failure
		List<Object> backUpAggrs = new ArrayList<>();
		for (int i = 0; i < aggregateList.size(); ++i) {
			backUpAggrs.add(aggregateList.get(i));
		}
		// The live list returned by getLevels is changed in place. The verify calls below read the
		// aggregation, so it must already hold the new selection.
		aggregateList.clear();
		
		int size = selected.size();
		for (int ii = 0; ii < size; ++ii) {				
			aggregateList.add(selected.elementAt(ii));
		}				
		
	    // Verify that the aggregation list is in the same drill hierarchy 
	    try {
	         // If this fails, the levels, name, table and options set above are all restored.
	         aggregation.verifyDrillPath();	     
	    }
	    catch (OLAPException OLAPError) {	    	
	    	//Reset the aggregate list
	    	aggregateList.clear();
	    	for (int i = 0; i < backUpAggrs.size(); ++i) 
	    		aggregateList.add(backUpAggrs.get(i));
	    	try {
	    		_restoreAggregation(backUpName, backUpTable, backUpOptions);
	    	} catch (OLAPException oError) {
	    		return ExceptionHandler.handleException(oError);
	    	}
	    	
	    	return ExceptionHandler.handleException(OLAPError); 
	    }	    
	    
	    // Verify not a duplicate aggreagation
	    try {
	         aggregation.verifyDuplicated();	     
	    }
	    catch (OLAPException OLAPError) {
	    	//Reset the aggregate list
	    	aggregateList.clear();
	    	for (int i = 0; i < backUpAggrs.size(); ++i) 
	    		aggregateList.add(backUpAggrs.get(i));
	    	try {
	    		_restoreAggregation(backUpName, backUpTable, backUpOptions);
	    	} catch (OLAPException oError) {
	    		return ExceptionHandler.handleException(oError);
	    	}
	    	
	    	return ExceptionHandler.handleException(OLAPError); 
	    }
	    
	    // Set the aggregation type to ROLAP
	    try {
	         // The type is set only after every check passes, so a rejected edit never reaches
	         // this point.
	         aggregation.setType("ROLAP");
	    }
	    catch (OLAPException oError) {
        	return ExceptionHandler.handleException(oError);
	    }
	    
	    return true;
		
   }
 
    
    // Reloads the available levels whenever a different aggregation table is chosen
    protected void initialize() {
		
		// Each call adds another listener. doDataExchange(false) calls this every time, so loading
		// the view twice makes each table change run this handler twice.
		inp_table.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		
        		// Any table change discards the current level selection, including the selection
        		// that was just loaded.
        		available.clear();
        		selected.clear();
        		
        		// Index 0 is the blank placeholder entry, so only real tables load levels.
        		if (inp_table.getSelectedIndex() > 0) {
        			
        			try {
			    		
			    		TableSet tableSet = olapCube.getTableSet();
			    		
            			PhysicalTable selectedtable = (PhysicalTable) inp_table.getSelectedItem();
            			AggregationTable aggrTable = tableSet.getAggregationTable(selectedtable);			    		
            			//get the list of possible ROLAP levels for the selected table
			    		availableLevels = aggrTable.getPossibleLevels(); 
			    		
        			} 
        			
		        	catch (OLAPException OLAPError) {	        		
		        		ExceptionHandler.handleException(OLAPError);		        					
		        		
		        	}
		        	
		        	// If the lookup threw, availableLevels still holds the levels of the
		        	// previously chosen table, or is null if none was loaded.
		        	int size = availableLevels.size();
		        	for (int i = 0; i <size; ++i) {
		        		available.addElement(availableLevels.get(i));
		        	}
        		}
        	}
        });
		
    }



    
    /**
     * Only the model-to-view direction is done here. Saving happens in validateData.
     */
    public boolean doDataExchange(boolean saveToModel) {
    	
    	if (!saveToModel) {
    		
    	   	AggregationSet aggregationSet = olapCube.getAggregationSet();
    		initialize();   
    		
    		// A blank name means this is a new aggregation, so nothing is filled in from the
    		// model.
    		if (ModelUtilities.isBlank(aggregation.getName())) 
    			modifyflag=false;
			else 
				modifyflag=true;    		
    		
    	  	OLAPList aggregationTables = null;
    		
    		// Go through the aggregation configuration
		    // Pull out the displayed tables from the model and add to the list
    		inp_table.removeAllItems();
    		// A blank first entry lets the user choose no table. validateData treats any
    		// non-PhysicalTable choice as none.
    		String nullstring = " ";
			inp_table.addItem(nullstring);
			
    		try {
				aggregationTables = aggregationSet.getTables();
			} catch (OLAPException OLAPError) {
				return ExceptionHandler.handleException(OLAPError);
			}
    		
			int size = aggregationTables.size();
    		for (int i = 0; i < size; ++i) {
    			AggregationTable table = (AggregationTable)aggregationTables.get(i);
    			inp_table.addItem(table.getTable());
    		}
    		
    		// if the aggregation exists fill values in from cube structure    		
    		if (modifyflag) {
    		
    		// user aggregations collection
        	OLAPList useraggregations = null;
        	AggregationTable selectedtable = null;
        	
        	try {
        		
        		// get the aggregates from the model and display them
        		useraggregations = aggregation.getLevels();
        		// get and set the table
        		selectedtable = aggregation.getAggregationTable(); 		
				availableLevels = selectedtable.getPossibleLevels();     		
				
				
				String useraggrname = aggregation.getName();
				inp_aggrname.setText(useraggrname); 
				
				// get all the rest and package them up
				subsetclause = aggregation.getTableOptions();
				if (subsetclause != null && !ModelUtilities.isBlank(subsetclause)) {	
					datasetoptions.setText(subsetclause);
				}					
				
			} 
        	catch (OLAPException OLAPError) {	        		
        		return ExceptionHandler.handleException(OLAPError);		        					
        		
        	}
        	// change the combo choice to the currently selected table.
        	
        	inp_table.setSelectedItem(selectedtable.getTable());
        	
        	// Pull out the displayed levels
		    boolean found = false;	
		    selected.removeAllElements();
		    available.removeAllElements();
        	
		    // A null list of possible levels means the saved aggregation table no longer exists.
		    // The dialog reports this and refuses to open the edit.
		    if (availableLevels == null) {
		    	MessageUtil.displayMessage(bundle.getString("CubeDesigner.UserAggregationsHolap.AggrTableDeleted.txt"));
		    	return false;
		    }
		    
		    OLAPLevel level = null;
		    int size1 = availableLevels.size();
		    for (int jj = 0; jj < size1; ++jj) {			      
        		
        		level = (OLAPLevel)availableLevels.get(jj);
        		found =false;
        		// The non-short-circuit & still stops the loop, because !found is tested before
        		// each pass. Each level is added to selected at most once.
        		for (int x = 0; x< useraggregations.size() & !found; ++x){	        		
	        		OLAPLevel levelSelected = (OLAPLevel)useraggregations.get(x);	        		
	        		if (levelSelected.equals(level)){
	        			found=true;
	        			selected.addElement(level);        			
	        		}
        		}
        		// Each possible level ends up in exactly one of the two lists, and keeps the order
        		// of availableLevels.
        		if (!found) available.addElement(level);	
		    }
    		}
    		
    		selector.setModel(available);
    		selector.setTargetModel(selected);
    		
    	}
    	return true;
    }
        
    
    // Puts back the name, table and options saved before a rejected edit
    private void _restoreAggregation(String backUpName, AggregationTable backUpTable, String backUpOptions) throws OLAPException {
    	aggregation.setName(backUpName);
    	aggregation.setAggregationTable(backUpTable);
    	aggregation.setTableOptions(backUpOptions);
    }

    // Widget creation/layout for all ui elements
    private void _layoutWidgets() {

    	//////////////////////////
    	// Table Selection Area and Aggregation name//
    	//////////////////////////


    	// Add the aggregation List Box 
    	selector = new DualListSelector();
    	selector.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.DualListBox.tooltip.txt"));

    	inp_table = new WAComboBox();

    	label_table = new JLabel();
    	label_table.setName("HOLAPAggregationTableLabel");
    	inp_table.setName("HOLAPAggregationTable");
    	available = new DefaultListModel();
    	selected = new DefaultListModel();


    	addaggr = new WAPanel(); 

    	addaggr.setLayout(new GridBagLayout()); 

    	VisualUtilities.setDualSelectorTextAndMnemonic(selector, bundle.getString("CubeDesigner.DualListbox.leftlistbox.txt"), bundle.getString("CubeDesigner.DualListbox.rightlistbox.txt"));
    	selector.setTargetControlsVisible(true);
    	selector.setName("ROLAPLevelListBox");

    	inp_aggrname = new WATextField(10);
    	// Names are limited to 60 characters.
    	inp_aggrname.setMaxCharacters(60);
    	inp_aggrname.setName("ROLAPAggregationName");
    	inp_table.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.Table.tooltip.txt"));
    	
    	label_aggrname = new JLabel();
    	inp_aggrname.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.Name.tooltip.txt"));

		VisualUtilities.setLabelTextAndMnemonic(label_aggrname, bundle.getString("DimDesigner.General.dimname.txt"));
		label_aggrname.setLabelFor(inp_aggrname);
		label_aggrname.setName("ROLAPAggregationNameLabel");


    	VisualUtilities.setLabelTextAndMnemonic(label_table, bundle.getString("CubeDesigner.UserAggregationsHolap.Label.txt"));
    	label_table.setLabelFor(inp_table);
    	add(label_aggrname,
                new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,5,10),0,0));
    	add(inp_aggrname,
                new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,10),0,0));
    	add(label_table,
                new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,5,10),0,0));
    	add(inp_table,
                new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,30),0,0)); 

    	// Data set options
    	datasetoptions = new WATextArea();
    	label_datasetoptions = new JLabel();  
    	VisualUtilities.setLabelTextAndMnemonic(label_datasetoptions, bundle.getString("CubeDesigner.UserAggregationsHolap.TableOptions.Label.txt"));
    	label_datasetoptions.setName("DataSetOptionsLabel");
    	// Wrap long option text at word boundaries
    	datasetoptions.setLineWrap(true);
    	datasetoptions.setWrapStyleWord(true);
    	label_datasetoptions.setLabelFor(datasetoptions);

    	ScrollNotes = new JScrollPane(datasetoptions);

    	//Change the size
    	ScrollNotes.setPreferredSize(new Dimension(200,50));
        
    	datasetoptions.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.TableOptions.ToolTip.txt"));
    	ScrollNotes.setName("ScrollDataSetoptions");
    	datasetoptions.setName("DataSetOptions");
    	

    	add(label_datasetoptions,
                new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,5,10),0,0));
    	
    	add(ScrollNotes,
    			new GridBagConstraints(1,2,2,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,10),0,0));


    	selector.setPreferredSize(new Dimension(300,200));
    	selector.setDragAndDropEnabled(false);  		
    	
    	// The selector starts at row 4 because the options area spans rows 2 and 3.
    	add(selector,
                new GridBagConstraints(0,4,2,2,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,0,5,10),0,0));

    	
  		
		setBorder(titledBorder2);						
    }
    
 
}
