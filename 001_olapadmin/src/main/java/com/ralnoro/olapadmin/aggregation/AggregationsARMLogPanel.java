package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.tools.armreader.Transaction;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

/**
 * This code forms a class for the "ARM Log" tab
 * of the Aggregations Tuning data analysis panel.
 */

public class AggregationsARMLogPanel extends WAPanel {

	private static final long serialVersionUID = 1L;
	
	static WAdminResource bundle = new WAdminResource(AggregationsARMLogPanel.class);
	
	// AppDefaults label for last used arm log file directory
	private static final String APPDEFAULTS_ARMLOG_DIR_KEY = "TUNING_ARMLOG_DEFAULTDIRECTORY";
	
	public ButtonGroup radioGroup;
    private JButton browseButton;
    private JLabel   label_ARMlogFile;
    private JRadioButton AddUpdateRadio;
    private JRadioButton UpdateOnlyRadio;
    
    public Map hierarchyLevels;
    public String choice;
    
    // Aggregations recommended by custom analyzer
    private Vector generatedAggregations;
    
    // Action commands of the radio buttons:
    // "ADD"    --> Add/Update 
    // "UPDATE" --> Update Only
    protected static final String ADDUPDATE = "ADD";
    protected static final String UPDATEONLY = "UPDATE";
    
    protected OLAPList addList;

    // when an error message has been issued to the user, this flag is set
    // to true, in order to stop further processing.
    private boolean errorDialogDisplayed;

    OLAPCube olapCube;
    OLAPAggregation aggregation;
    AggregationsDisplayInterface resultsDisplayObject;
    //reference to the AggregationsARMLogPanel from the inner classes
    AggregationsARMLogPanel parent = this;
    JButton addUpdateButton;
    JFileChooser fileChooser;
    WAComboBox inp_ARMlogFile;
    AggregationTuningModel tuningModel;
    
    // constructor that calls initialize  
    public AggregationsARMLogPanel(OLAPCube cube)  {

        olapCube = cube;
        initialize();
    }
    
    protected void initialize(){

    	// Initialize the vector object
        generatedAggregations = new Vector();
        
        tuningModel = new AggregationTuningModel(olapCube);
        
        // Set up fixed dimension for file pathname fields
        Dimension longField = new Dimension(200, 20);
        
        setLayout(new GridBagLayout());
        WAPanel methodSelectionPanel = new WAPanel();
        this.AddUpdateRadio = new JRadioButton();
        VisualUtilities.setButtonTextAndMnemonic(AddUpdateRadio,
        		bundle.getString("Aggregations.AddUpdateRadio.control.label"));
        AddUpdateRadio.setActionCommand("ADD");
        this.UpdateOnlyRadio = new JRadioButton();
        VisualUtilities.setButtonTextAndMnemonic(UpdateOnlyRadio,
        		bundle.getString("Aggregations.UpdateOnlyRadio.control.label"));
        UpdateOnlyRadio.setActionCommand("UPDATE");
        this.radioGroup = new ButtonGroup();
        radioGroup.add(AddUpdateRadio);
        radioGroup.add(UpdateOnlyRadio);
    
        AddUpdateRadio.addActionListener(new RadioListener());
        UpdateOnlyRadio.addActionListener(new RadioListener());

        this.label_ARMlogFile = new JLabel();
        this.inp_ARMlogFile = new WAComboBox();
        inp_ARMlogFile.loadItems(VisualUtilities.AGGREGATION_ARMLOG_PATHS, VisualUtilities.MAX_PATHS);
        VisualUtilities.setLabelTextAndMnemonic(label_ARMlogFile, 
        		bundle.getString("Aggregations.ARMAnalysis.LogFile.control.label"));
        this.label_ARMlogFile.setLabelFor(inp_ARMlogFile);
        this.inp_ARMlogFile.setEditable(true);
        this.inp_ARMlogFile.setFocusable(true);
        this.inp_ARMlogFile.setSelectedItem("");
        
        inp_ARMlogFile.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent evt){
        		
        		// An empty editor text disables Add/Update. The key listener below repeats this
        		// check because typing into the editable combo does not necessarily fire an action
        		// event.
        		if(inp_ARMlogFile.getText().equals("")){
        			addUpdateButton.setEnabled(false);
        		} else {
        			addUpdateButton.setEnabled(true);
        		}
        	}
        });
        
        inp_ARMlogFile.getEditor().getEditorComponent().addKeyListener(new KeyListener(){
        	public void keyTyped(KeyEvent e){}
        	public void keyPressed(KeyEvent e){}
        	public void keyReleased(KeyEvent e){
        		if(inp_ARMlogFile.getText().equals("")){
        			addUpdateButton.setEnabled(false);
        		} else {
        			addUpdateButton.setEnabled(true);
        		}
        	}
        });
        
        this.browseButton = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(browseButton, 
        		bundle.getString("Aggregations.Browse.action.label"));
        this.addUpdateButton = new JButton();
        
        // disabled until text has been entered into the input text box
        this.addUpdateButton.setEnabled(false);
        VisualUtilities.setButtonTextAndMnemonic(addUpdateButton, 
        		bundle.getString("Aggregations.ARM.Add.action.label"));
        this.addUpdateButton.setToolTipText(bundle.getString("Aggregations.ARM.Add.action.tip"));
        this.addUpdateButton.addActionListener(new AddUpdateListener());
        
        // inner panel with the log file and method selection controls
        methodSelectionPanel.setLayout(new GridBagLayout());
        methodSelectionPanel.add(this.label_ARMlogFile,
    			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    		            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        inp_ARMlogFile.setPreferredSize(longField);
        methodSelectionPanel.add(this.inp_ARMlogFile,
    			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    		            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        methodSelectionPanel.add(this.browseButton,
    			new GridBagConstraints(2, 1, 1, 1, .20, 1.0, GridBagConstraints.NORTHWEST,
    		            GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        methodSelectionPanel.add(this.AddUpdateRadio,
    			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    		            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        methodSelectionPanel.add(this.UpdateOnlyRadio,
        		new GridBagConstraints(0, 3, 1, 1, .20, 1.0, GridBagConstraints.NORTHWEST,
        	            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        methodSelectionPanel.add(addUpdateButton,
        		new GridBagConstraints(2, 4, 1, 1, .20, 1.0, GridBagConstraints.EAST,
        	            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 
        // add panel layouts to main panel
        add(methodSelectionPanel,
    			new GridBagConstraints(0, 0, 1, 1, 1.0, .50, GridBagConstraints.NORTH,
    		            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Get last used ARM log file directory from the application defaults
        Workspace workspace = Workspace.getWorkspace();
        String defaultDirectory = 
        	workspace.getAppDefaultsFile().getPropertyString(APPDEFAULTS_ARMLOG_DIR_KEY);
        
        // Launch the JFileChooser at the last used directory if available, or at the default directory if not
        if (defaultDirectory != null && !defaultDirectory.equals("")) {
        	// An empty stored directory is treated the same as no stored directory, so the chooser
        	// opens at its own default location.
        	this.fileChooser = new JFileChooser(defaultDirectory);
        } else {
        	this.fileChooser = new JFileChooser();
        }
        	
        // The ARM filter is added as a choice, but each Browse resets the chooser to accept-all,
        // so the filter only applies when the user picks it.
        this.fileChooser.addChoosableFileFilter(new armFilter());
        BrowseListener browseListener = new BrowseListener();
        browseButton.addActionListener(browseListener);
        
        // Set tool tip AFTER creating browserListener
        browseButton.setToolTipText(bundle.getString("Aggregations.Browse.action.tip"));

        // Start with the Add/Update option selected
        browseButton.setEnabled(true);
        // Only the selection is set here and no action event fires, so "choice" stays null until a
        // radio button is clicked or Add/Update runs.
        AddUpdateRadio.setSelected(true);
     
    }

    /**
     * reset combobox items list to latest ARM log file Pathname entry
     */
    protected void preserveLastLogFileUsed() {
   
    	// Set pathname to current selected item in EditCombobox.
    	String fileName = (String)inp_ARMlogFile.getSelectedItem();
    	
    	// Enable Add/Update button now that user entered Arm methodology information
    	addUpdateButton.setEnabled(true);
    	
    	// Make sure pathname is not already in the Filepath list
    	int numberItems = inp_ARMlogFile.getItemCount();
    	// The scan keeps going after a match, so it always reads every item; only the flag decides
    	// whether an insert happens.
    	boolean duplicate = false;
    	for(int i=0; i < numberItems; i++) {
    		String item = (String)inp_ARMlogFile.getItemAt(i);
    		if (item.equals(fileName)) {
    			duplicate = true;
    		}   		
    	}
    	// A new path goes in at index 0 so that the most recent file heads the list that saveItems
    	// writes out.
    	if(duplicate == false)
    		// Save as the first item in the list
    		inp_ARMlogFile.insertItemAt(fileName, 0);
    	   
    	// save the EditComboBox items list to appdefaults for display the next time
    	// the panel is opened.
    	inp_ARMlogFile.saveItems(VisualUtilities.AGGREGATION_ARMLOG_PATHS, VisualUtilities.MAX_PATHS);
    }
    
    /**
     * Analyzes the selected ARM log and returns the generated aggregations
     * (for "ADD") or statistics (otherwise). Returns an empty list when no
     * log file is given or the file does not exist.
     */
    public List performArmAnalysis(String updateType) {

    	// reset flag (might have been set in a previous aborted session
    	this.errorDialogDisplayed = false;
    	
    	// clear incase user clicks button more than once
    	generatedAggregations.clear();
    	
    	// verify that an ARM log exists in the specified location.
        // abort processing if file not found
        String ARMlogFile = (String)inp_ARMlogFile.getSelectedItem();
        // The File is built before the blank check below, so the blank test is what stops an empty
        // path from reaching the analyzer.
        File ARM_File = new File(ARMlogFile);

        // returned when the log file cannot be used
        List emptyList = new ArrayList();
        
        // Make sure user entered an ARM Log file 
        if (ModelUtilities.isBlank(ARMlogFile)) {
        	MessageUtil.displayMessage(bundle.getString("Warning.NoARMlog.txt"), 
        								JOptionPane.INFORMATION_MESSAGE);
      	    parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      	    
      	    // Setting this flag tells the Add/Update listener to return at once instead of
      	    // reporting "no results" a second time.
      	    errorDialogDisplayed = true;
      	    return emptyList;
        }
        
      	// verify that the file file exists
      	boolean exists = (new File(ARMlogFile)).exists();
        if (!exists) {
        	MessageUtil.displayMessage(bundle.getString("Error.ARMlogNoExist.txt"), 
        								JOptionPane.ERROR_MESSAGE);
      	 
      	    parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      	    errorDialogDisplayed = true;
      	    return emptyList;
        }
     
        // Save as the first item in the list
        preserveLastLogFileUsed();


        OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
        		bundle.getString("ProgressBar.AnalyzingARM.txt"),
        		bundle.getString("ProgressBar.window.title"));

        /*
         * Progress is not shown on the status bar.
         */
        request.setProgressShownOnStatusBar(false);
		
		try {
		    ARM_Analyzer arm_analyzer = new ARM_Analyzer(olapCube, ARM_File);
		    request.execute(arm_analyzer);
		    // When the analyzer reports failure or finds no completed transactions, the list
		    // cleared at the start of this method is returned unchanged, so callers see an empty
		    // list.
		    if (arm_analyzer.getReturnValue()) {	    
			    Transaction[] completedTransactions = arm_analyzer.getCompletedTransactions();
			    int length = completedTransactions.length;
			    if (length >0) {	    			
			    	/*
			    	 *  "ADD" generates the list of recommended aggregations;
			    	 *  any other update type only generates the statistics.
			    	 */
			    	if (updateType.equals(ADDUPDATE)) {
			    		// This replaces the cleared vector with the analyzer's list, so the clear
			    		// at the top only matters for the paths that return without assigning
			    		// here.
			    		generatedAggregations = arm_analyzer.processAnalyzerResults(completedTransactions);
			    	} else {
			    		generatedAggregations = arm_analyzer.processAnalyzerResultsForStatistics(completedTransactions);
			    	}
			    }
		    }
		} catch (OLAPException e) {
			// The exception is reported here and not rethrown, so the caller gets whatever list
			// was held before the failure, usually the empty one cleared above.
			ExceptionHandler.handleException(e);

		}

		return generatedAggregations;
    }

    
    /**
     * @param displayObject
     */
    public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
        this.resultsDisplayObject = displayObject;
    }


    /**
     * This class specifies the applied file filter criteria
     *
     */

    class armFilter extends FileFilter {
    	 
        //Accept all ARM files
        public boolean accept(File f) {

            String extension = getExtension(f);
            
            if (extension != null) {
                if (extension.equalsIgnoreCase("arm")) {
                        
                	// ARM files 
                	return true;

                } else {
                    return false;
                }
            }
            return false;
        }
     
        // return the extension portion of the file's name .
        public String getExtension(File f) {

        	String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');
            // Requiring i > 0 makes a leading-dot name such as ".arm" have no extension, and
            // requiring i < length-1 does the same for a trailing dot; both are then rejected by
            // accept.
            if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i+1).toLowerCase();
            }
            return ext;
        }
        
        // The description of this filter
        public String getDescription() {
           return bundle.getString("FileChooser.FileType.arm.txt");
        }
     
    } 
    
    /**
     * When a user clicks on the Browse button, the method below
     * selects the ARM log file and places its path in the 
     * EditComboBox labeled specifiy ARM log file.
     * 
     * Navigating to an existing ARM folder is not required -- users can 
     * enter an ARM file in the edit combobox instead.
     */
    class BrowseListener implements ActionListener {
    	 
		public void actionPerformed(ActionEvent e) {

	    	// set FileChooser window labels
			fileChooser.setDialogTitle(bundle.getString("FileChooser.window.title"));
			fileChooser.setApproveButtonText(bundle.getString("FileChooser.ApproveButton.action.label"));

	    	// start with the accept-all file filter selected
			fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());

			// open window
	    	fileChooser.showDialog(Workspace.getWorkspace(), null);

	    	// Set the text in the input text box to the selected filename
	    	File selectedFile = fileChooser.getSelectedFile();
	    	String filename;
	    	if (selectedFile != null)
	    	{
	    		filename = selectedFile.toString();  
	    		inp_ARMlogFile.setSelectedItem(filename);
	    	
	           	// Enable Add/Update button now that user entered Arm methodology information
            	addUpdateButton.setEnabled(true);	    	
    		}
	    	
	    	// Save the current directory to appdefaults as the initial dir for next time
	    	Workspace workspace = Workspace.getWorkspace();
	    	// The directory is saved even when the dialog is cancelled, so the next session opens
	    	// wherever the user last browsed.
	    	workspace.getAppDefaultsFile().setPropertyString(APPDEFAULTS_ARMLOG_DIR_KEY, fileChooser.getCurrentDirectory().getPath());
	    }
    }
    
    
    /**
     * This listener updates the tool tip associated with the Add/Update button
     * when the user selects either the "Add/Update or Update Only " options
     */
    class RadioListener implements ActionListener {
    	 
		public void actionPerformed(ActionEvent e) {

			// Only the ADD branch resets the button label. Switching to Update Only changes just
			// the tooltip, so the label keeps its add text.
			choice = radioGroup.getSelection().getActionCommand();
			if (choice.equals(ADDUPDATE)) {
				VisualUtilities.setButtonTextAndMnemonic(addUpdateButton,
						bundle.getString("Aggregations.ARM.Add.action.label"));
				addUpdateButton.setToolTipText(bundle.getString("Aggregations.ARM.Add.action.tip"));
				           
			} else {
				addUpdateButton.setToolTipText(bundle.getString("Aggregations.ARM.UpdateStats.action.tip"));
			}
		}
    }
    
    
    /*
     * This listener is the heart of the add/update operation.
     */
    class AddUpdateListener implements ActionListener
    {
     
    	public void actionPerformed(ActionEvent event)
    	{
			/*
			 * If user modified any cost benefit ratio before clicking this button, 
			 * the value needs to be processed before doing the update
			 */
			resultsDisplayObject.stopCellEditing();
			
			
			/*
			 * Set the cursor to reflect that  work is beng performed
			 */
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    		/*
    		 * following statement gets the action command of the selected ButtonModel
    		 */
    		
    		List aggregationList = null;


    	    choice = radioGroup.getSelection().getActionCommand();
    	    
    		if (choice.equals(ADDUPDATE))
    		{    	 
	    		// assign list of aggregations to a list of old aggs
		    	aggregationList = performArmAnalysis(ADDUPDATE);

		    	// an error dialog was already displayed (and the cursor reset),
		    	// so return to the ARM Aggregations panel
		    	if (errorDialogDisplayed) {
		    		// The cursor was already reset where the error dialog was shown, so returning
		    		// here does not leave the wait cursor in place.
		    		return;
		    	}

	    	    if (aggregationList != null && !aggregationList.isEmpty()) {
	    	    	
	    	    	List newList = new ArrayList();
	    	    	
	    	    	for (int i=0; i < aggregationList.size(); i++) {
	    	    		AggregationItem aggregationItem = (AggregationItem)aggregationList.get(i);
	    	    		
   	    				// Items the display already shows are skipped, so repeated runs on the
   	    				// same log only offer aggregations that are new.
   	    				boolean aggregationInTable = resultsDisplayObject.isDuplicateAggregation(aggregationItem);
   	    				
   	    				/*
   	    				 * if this is not a "dup" as determined by the displayObject, go ahead and create it
   	    				 */
	    	    		if (aggregationInTable == false)
	    	    		{
	    					try {
	    						// create a 'real" aggregation using the aggregationItem
	    						aggregation = tuningModel.createAggregation(aggregationItem);
										
	    						newList.add(aggregation);
	    							
							} catch (OLAPException e1) {
									// A failed creation is reported and that item is dropped,
									// while the rest of the loop goes on. If every item fails, the
									// "no results" message is shown.
									ExceptionHandler.handleException(e1);
							}    

	    	    		}
	    	    	}

         	    	if (newList.isEmpty()) {
         	    		parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

         	    		MessageUtil.displayMessage(bundle.getString("Aggregations.ARM.NoResults.InfoMessage.txt"));
	    	    	} else {
	    	    		AnalysisRecommendDialog recommendDialog = 
	    	    			new AnalysisRecommendDialog(Workspace.getWorkspace(),
	    	    					bundle.getString("AnalysisRecommend.window.title"),
	    	    					olapCube,
	    	    					newList,
	    	    					0); // 0 specifies the add list
	        		       
	    	    		recommendDialog.show();
	    	    		
	    	    		if (!recommendDialog.isCancelled()) {
	    	    		
		    	    		// populate the add list with any selected subset
		    	    		List selectedAggregations = recommendDialog.getSelectedAggregations();
		    	    		
		        		    /* if result list has any members, create the new aggregations in tab two */
	        	    		if (selectedAggregations != null && selectedAggregations.size() > 0) {
		        		    	// The 1 targets the second tab of the results display, where the
		        		    	// new aggregations are listed.
		        		    	resultsDisplayObject.addAggregations(selectedAggregations, 1);
		        		    	resultsDisplayObject.scrollDown();
	        	    		}       

	        		    	// generate the statistics again, since items not included in add got discarded
				    		List statisticsList = performArmAnalysis(UPDATEONLY);				    	
				    		resultsDisplayObject.updateStatistics(statisticsList);
	        				        		     
						} // end if processing not cancelled
	    	    	} // end else (i.e. a non-empty list was provided)
		    	} else {
		    		parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    		MessageUtil.displayMessage(bundle.getString("Aggregations.ARM.NoResults.InfoMessage.txt"));
				  }	    	
    		} else {
	    		/*
	    		 *  custom analyzer is called once to generate the statistics only.
	    		 */
	    		List statisticsList = performArmAnalysis(UPDATEONLY);
	    		resultsDisplayObject.updateStatistics(statisticsList);
    		}

    		/* 
    		 * refresh the export and build controls of the results display
    		 */
    		resultsDisplayObject.enableDisableExportAndBuild();
    		
			/*
			 * Since Add/Update/UpdateStats processing was completed, we're ready to return control to the user
			 */
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      			
    	} // end actionPerformed
    }
   
}
