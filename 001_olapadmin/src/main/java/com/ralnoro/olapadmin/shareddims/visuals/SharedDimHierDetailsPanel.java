package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class builds, places, and sets the properties on the widgets for
 * the Hierarchy properties page.
 */
public class SharedDimHierDetailsPanel extends WAPanel
{
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(SharedDimHierDetailsPanel.class);
	private static final String SAS_MEMBER_DATE = "SAS_MEMBER_DATE" ;

    /*
     * These attributes are the names of the widgets on the property page
     * created by this class.
     */
    private JLabel label_dimName;
    private JLabel label_dimdescription;
    private JLabel label_dimnotes;
    private WATextArea inp_dimnotes;
    private WATextField inp_dimName;
    private WATextField inp_dimdescription;
    private JLabel label_allmember;
    private WATextField inp_allmember;
    private JScrollPane ScrollNotes;
   
    //Levels that can be chosen
    private DefaultListModel available;

    //Levels that get chosen
    private DefaultListModel selected;
    
    //List box for selecting levels
    private DualListSelector listbox;
    
    //Hierarchy object that is called on these fields
    private OLAPHierarchy hierModel;
    
    //Dialog that this Panel sends information to           
    protected SharedDimHierDetailsDialog dialogparent;

    private OLAPList selectedLevels;
    private List backUpLevels;
    
    private String modifyname;
    
    //Dimension object that supplies the levels and the dimension type
    private OLAPDimension dimensionModel;
    private List availableLevels;
    private boolean initialized;
    private String lastName;

    /**
     * Constructs a SharedDimHierDetailsPanel with specified parameters.
     * 
     * @param dimension
     *                      the dimension whose levels can be chosen.
     * @param inhierarchy
     *                      the shared dimension hierarchy model that will be
     *                      the source and target of data that is displayed
     *                      and changed in this panel.
     */
    public SharedDimHierDetailsPanel(OLAPDimension dimension, OLAPHierarchy inhierarchy)
    {				
    	dimensionModel = dimension;
    	hierModel = inhierarchy;    
        
		/* Set the layout */
        this.setLayout(new GridBagLayout());
		
	   //layout the widgets
       _layoutWidgets();

    }

    /**
     * @param saveToModel
     *                      this boolean value indicates whether the data
     *                      should be stored in the model (true) or taken from
     *                      the model (false).
     */
    public boolean doDataExchange(boolean saveToModel)
    {
        if (!saveToModel)
        {           	
			// Reset before reloading so a name check in validateData is forced if the hierarchy
			// name cannot be read.
			modifyname = " ";
        	
			//add the levels that are in the dimension model
    		available.clear();
    		selected.clear();
    		try {
    			// The available list is rebuilt from scratch each load; the levels already in the
    			// hierarchy are then moved to the selected side.
    			availableLevels = dimensionModel.getLevels();
    		}   catch (OLAPException OLAPError) {
    			return ExceptionHandler.handleException(OLAPError);
    		}
    		
			int listSize = availableLevels.size();
			for(int ii=0; ii<listSize; ii++)
			  available.addElement(availableLevels.get(ii));

			// adds left items to source model.
			listbox.setModel(available);

			// add right items to target model.
			listbox.setTargetModel(selected);

			// back up levels
			backUpLevels = new ArrayList();
            // backUpLevels records the levels the hierarchy had on entry; validateData compares
            // against it to count removals and to restore them on failure.
            try {
				// get the levels it has and add those
                selectedLevels = hierModel.getLevels();         
                
                String hierarchyName = hierModel.getName();
                lastName = hierarchyName;
                // A blank all-member caption is treated as a new hierarchy: its levels,
                // description and notes are not loaded, and only a default caption built from the
                // name is filled in.
                if (!ModelUtilities.isBlank(hierModel.getAllMember())) {
                	int selectedSize = selectedLevels.size();
                	for(int t=0; t<selectedSize; t++)
                	{
                		OLAPLevel levelSelected = (OLAPLevel)selectedLevels.get(t);
                		available.removeElement(levelSelected);
                		selected.addElement(levelSelected);
                		backUpLevels.add(levelSelected);
                	}
     			   
                	inp_dimdescription.setText(hierModel.getDesc());
					inp_dimnotes.setText(hierModel.getNotes());
					inp_allmember.setText(hierModel.getAllMember());
                	}    
                else {
                	String first = bundle.formatString("SharedDimDesigner.AllMember.fmt",hierarchyName );
					inp_allmember.setText( first);
                }
                inp_dimName.setText(hierarchyName);               
                modifyname = hierarchyName;            			
              
                // The name listener is attached once, after the name field is filled, so loading
                // the name does not run the all-member rewrite against an empty lastName.
                if (!initialized)
                {
                	 _initialize();
                }                	
            }
            catch (OLAPException OLAPError) {
    			return ExceptionHandler.handleException(OLAPError);
    		}
            
        }
        else
        {
            // A blank description falls back to the hierarchy name, so the model always gets a
            // description.
            String descriptionText = inp_dimdescription.getText();
            //if description is blank, set it to name.
            if (ModelUtilities.isBlank(descriptionText))
                descriptionText = hierModel.getName();
            hierModel.setDesc(descriptionText);
            // set the notes
            String current_dimnotes = inp_dimnotes.getText();
            // Blank notes are skipped rather than saved, so clearing the field does not clear
            // existing notes in the model.
            if (!ModelUtilities.isBlank(current_dimnotes)) {
            	hierModel.setNotes(current_dimnotes);
            }
			String allMember = inp_allmember.getText();
			hierModel.setAllMember(allMember);
        }
        return true;
    }

    private void _initialize()
    {    	
    	listbox.setTargetControlsVisible(true);
    	initialized = true;
		inp_dimName.getDocument().addDocumentListener(new NameListener() );	
    	
    }        
    
    /**
     * Lays out the panel widgets.
     */
    private void _layoutWidgets()
    {
    	// first panel (top panel) that contains name desc and notes
    	final WAPanel toppanel = new WAPanel();
    	toppanel.setLayout(new GridBagLayout());
    	
		label_dimName = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_dimName,
        		bundle.getString("SharedDimDesigner.General.dimname.txt"));		
		inp_dimName = new WATextField(32);
		// Names are limited to 32 characters; description and all-member caption allow 256.
		inp_dimName.setMaxCharacters(32);
		inp_dimName.setPreferredSize(new Dimension(40, 20));
		label_dimName.setName("HierarchyNameLabel");
		inp_dimName.setName("HierarchyName");
		
		label_dimdescription = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_dimdescription, bundle
                .getString("Common.Description.txt"));
        inp_dimdescription = new WATextField(32);
        inp_dimdescription.setMaxCharacters(256);
        inp_dimdescription.setName("HierarchyCaption");
        label_dimdescription.setName("HierarchyCaptionLabel");
		
		label_dimnotes = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_dimnotes,
                bundle.getString("Common.Notes.txt"));
        inp_dimnotes = new WATextArea(2,1);
        inp_dimnotes.setLineWrap(true);
        inp_dimnotes.setWrapStyleWord(true);
        ScrollNotes = new JScrollPane(inp_dimnotes);
        inp_dimnotes.setToolTipText(bundle
                    .getString("SharedDimDesigner.General.ToolTip.description.tip"));
        label_dimnotes.setName("HierarchyNotesLabel");
        inp_dimnotes.setName("HierarchyNotes");
        ScrollNotes.setName("HierarchyScrollPane");
        
   		label_allmember = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_allmember,
			bundle.getString("SharedDimDesigner.Hierarchy.AllMember.txt"));
		inp_allmember = new WATextField(32);
		inp_allmember.setMaxCharacters(256);
		label_allmember.setName("HierarchyAllMemberCaptionLabel");
		inp_allmember.setName("HierarchyAllMemberCaption");
		inp_allmember.setToolTipText(bundle.getString("SharedDimDesigner.Hierarchy.ToolTip.Allmember.txt"));
		label_allmember.setLabelFor(inp_allmember);
    	
		//creating the dual selector stuff
		// create models for the left and right portions of the selector
		available = new DefaultListModel();                          
		selected = new DefaultListModel();                          
		listbox = new DualListSelector();				
		listbox.setName("HierarchyListBox");   
		
		//set the tool tips for the different button
		inp_dimName.setToolTipText(bundle
				.getString("SharedDimDesigner.Hierarchy.ToolTip.name.txt"));
		label_dimName.setLabelFor(inp_dimName);
		
		inp_dimdescription.setToolTipText(bundle
				.getString("SharedDimDesigner.Hierarchy.ToolTip.description.txt"));
		label_dimdescription.setLabelFor(inp_dimdescription);
		
		inp_dimnotes.setToolTipText(bundle
				.getString("SharedDimDesigner.Hierarchy.ToolTip.notes.txt"));   	
		label_dimnotes.setLabelFor(inp_dimnotes);
		
		VisualUtilities.setDualSelectorTextAndMnemonic(listbox, 
                bundle.getString("SharedDimDesigner.DualListbox.leftlistbox.txt"), 
                bundle.getString("SharedDimDesigner.DualListbox.rightlistbox.txt"));

	
 	    // the following GridBagConstraints help put the controls on the top panel
	    toppanel.add(label_dimName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
	    toppanel.add(inp_dimName, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10), 0, 0));
	    toppanel.add(label_dimdescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
	    toppanel.add(inp_dimdescription, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10), 0, 0));
	    toppanel.add(label_dimnotes, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
	    toppanel.add(ScrollNotes,new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10), 0, 0));	
		toppanel.add(label_allmember,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));      
		toppanel.add(inp_allmember,new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10), 0, 0));
	
		//give the dualselector some more room
		listbox.setPreferredSize(new Dimension(400, 150));
		//add the dualselector
	    toppanel.add(listbox, new GridBagConstraints(0, 4, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
	    
	    //add the top panel to the main panel
    	add(toppanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));

    }

    public boolean validateData()
    {
    	// give a delete message and grab appropriate levels from each category
    	int numberToDelete = 0;
    	
    	String hierarchyName = inp_dimName.getText();
    	String backUpName = null;
    	// back up name for throwing back if fails
    	backUpName = hierModel.getName();
		// set it and then verify name
		hierModel.setName(hierarchyName);
		
		// verifyName runs only when the name is blank or differs from the loaded one; the model
		// name is set before the check and put back if it fails.
		if ((ModelUtilities.isBlank(hierarchyName)) || (!hierarchyName.equals(modifyname))) {
		    try
		    {
		        hierModel.verifyName();        	
		    }
		    catch (OLAPException oError)
		    {
	            hierModel.setName(backUpName);
		        return ExceptionHandler.handleException(oError);
		    }
		}

        //see how many are going to be deleted
    	for (int i= backUpLevels.size() -1 ; i>=0; i--)
		{
			OLAPLevel level = (OLAPLevel) backUpLevels.get(i);
			if (selected.indexOf(level) < 0)
			{				
				numberToDelete++;
			}
		}
		
		// delete warning window
		if ( numberToDelete > 0){
			int choice = MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.DeleteLevelsHierarchy.txt"),
				bundle.getString("SharedDimDesigner.DeleteLevelsHierarchy.window.title"),
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			// A result of 2 cancels validation, leaving the model's level list as it was, though
			// the new name is already set.
			if (choice == JOptionPane.CANCEL_OPTION) 
			{
				return false;
			}
		}
    	
		// if it is not equal to the back up levels then do this
        int ii;
		String dimensionType = dimensionModel.getType();
        // The lists are compared by their string forms; when they match and are not empty, the
        // model's level list is left unchanged and no level checks run.
        if (!backUpLevels.isEmpty() && backUpLevels.toString().equals(selected.toString())){

        }
        else {
        	// The model's list is replaced in place with the selected order, so order in the
        	// right-hand list becomes the hierarchy's level order.
        	selectedLevels.clear();
          	for (ii = 0; ii<selected.size() ; ii++)
        	{             	
            	 selectedLevels.add(selected.elementAt(ii));             	 
        	}
          	
            try
            {
                hierModel.verifyHierarchyLevelsList();
                hierModel.verifyMaximumLevelsPerHierarchy();
                // Time dimensions must also pass the drill order check, and each selected level's
                // SAS_MEMBER_DATE property is linked to this hierarchy once.
                if (dimensionType.equals("TIME"))
                {
                	hierModel.verifyHierarchyTimeDrillOrder();
                	int size = selectedLevels.size();
                	for (int i = 0; i < size; i++)
                	{
                		OLAPLevel nextLevel = (OLAPLevel)selectedLevels.get(i);
                		List memberProperties = nextLevel.getOLAPProperties();
                		int sizeMP = memberProperties.size();
                		for (int t = 0; t < sizeMP; t++)
                		{
                			OLAPMemberProperty memProp = (OLAPMemberProperty)memberProperties.get(t);
                			String name = memProp.getName();
                			if (name.equals(SAS_MEMBER_DATE))
                			{
                				List hierarchies = memProp.getHierarchies();
                				if (!hierarchies.contains(hierModel))
                				{
                					hierarchies.add(hierModel);
                				}
                			}                			
                		}
                	}                	
                }
            
            }

            catch (OLAPException oError)
            {
            	//reset the levels
        		if (backUpLevels.size() > 0)
        		{
        			selectedLevels.clear();
					int size = backUpLevels.size();
        			for( int i=0; i < size; i++)
        			{
						selectedLevels.add(backUpLevels.get(i));
        			     				
        			}        			
        		}	
                return ExceptionHandler.handleException(oError);
            }       	
        }
		
		// Removes only levels already absent from the list, so this loop never changes it.
		int size = backUpLevels.size();
		for(int i=0; i<size; i++)
		{			
			OLAPLevel level = (OLAPLevel)backUpLevels.get(i);
			if (!selectedLevels.contains(level))
				selectedLevels.remove(level);
		}

		return true;
    }
 
	/**
	 * Keeps the all-member caption in step with the name while it still equals the default for the
	 * previous name, compared case-insensitively; a custom caption is left alone.
	 */
	public class NameListener implements DocumentListener 
	{
		public void insertUpdate(DocumentEvent arg0) 
		{
			changeAllMember();
		}
		private void changeAllMember()
		{
			String defaultAll = bundle.formatString("SharedDimDesigner.AllMember.fmt",lastName );
			String current_allMember = inp_allmember.getText();
			String newName = inp_dimName.getText();			
			if( defaultAll.toUpperCase().equals(current_allMember.toUpperCase()) ) {
				String newDefault = bundle.formatString("SharedDimDesigner.AllMember.fmt", newName);
				inp_allmember.setText(newDefault);			
			}
			// Updated on every edit so the next comparison uses the default built from the name
			// just typed.
			lastName = newName;			
		}
		public void removeUpdate(DocumentEvent arg0) 
		{
			changeAllMember();
		}
		public void changedUpdate(DocumentEvent arg0) 
		{
			changeAllMember();			
		}		
	}
}
