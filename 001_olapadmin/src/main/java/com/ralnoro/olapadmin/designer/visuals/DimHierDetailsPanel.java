package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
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
 * DimHierDetailsPanel.java
 *<br><br>
 * DimHierDetailsPanel provides the functionality for the hierarchy editor to allow 
 * a user to edit hierarchy properties and select levels for the hierarchy.
 * <br><br>
 * The following controls and behavors are 
 * provided:
 * <br><br>
 * <UL>
 * <LI>Levels Controls</LI>
 * <br>    
 * <LI> Available levels list box - contains all the available levels that have not yet been added to this hierarchy.</LI>
 * <LI> Selected levels list box - contains all the levels that have been selected for this hierarchy.</LI>
 * <LI> Move buttons - allow user to move items to and from each list box</LI>
 * <br><br>
 * Note: This panel will add the hierarchy to the OLAPMemberProperties that are
 * part of the current hierarchy model and selected levels when the level selection is changed
 * by a user.  This should not be changed from outside the scope of this class and is done
 * because there is no other way to guarantee that the changes made by the user in this class 
 * are also made to the model. 
 *
 */

public class DimHierDetailsPanel extends WAPanel {

	
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(DimHierDetailsPanel.class);
	private static final String SAS_MEMBER_DATE = "SAS_MEMBER_DATE";
	
	// BEGIN -- Dimension Properties Controls.
	
	/** The label for the hierarchy name control. */
	private JLabel 		label_dimName;
	
	/** The label for the hierarchy description control. */
	private JLabel 		label_dimdescription;
	
	/** The label for the hierarchy notes control. */
	private JLabel 		label_dimnotes;
	
	/** The text area for hierarchy notes input. */
	private WATextArea 	inp_dimnotes;
	
	/** The text field for hierarchy name input. */
	private WATextField	inp_dimName;
	
	/** The text field for hierarchy description input. */
	private WATextField	inp_dimdescription;
	
	/** The label for the hierarchy all member control. */
	private JLabel 	  	label_allmember;
	
	/** The text field for hierarchy all member input. */
	private WATextField	inp_allmember;
	
	/** The scroll pane for hierarchy notes. */	
	private JScrollPane ScrollNotes;
	// END  -- Dimension Properties Controls.
	
	// BEGIN -- Levels Controls.
	
	/**The default list model for the available levels for this hierarchy. */
	private DefaultListModel available;
	
	/**The default list model for the selected levels for this hierarchy. */
	private DefaultListModel selected;

	/** The DualListSelector that will handle the hierarchy level ordering. */
	private DualListSelector listbox;
	
	// END  -- Levels Controls.
	
	/** The hierarchy model that this panel is currently editing */
	private OLAPHierarchy hierModel;
	
    protected DimHierDetailsDialog dialogparent;
	
    /** The selected levels for this hierarchy. */
    private OLAPList selectedLevels;

    /** The backup copy of the selected levels that was made when the hierarchy model was previously edited */
    private List backUpLevels;

    /** The name of the hierarchy when it was loaded into this panel. */
    private String modifyname;
	   
    /** The dimension that this hierarchy model belongs to. */
    private OLAPDimension dimensionModel;
    
    /** The available levels for this hierarchy */
    private List availableLevels;
	
    /** First time initialized */
    private boolean initialized;
    
    private String lastName;
	/**
	 * DimHierDetailsPanel - constructor for DimHierDetailsPanel
	 * <br><br>
	 * @param argOLAPDimension the dimension that this hierarchy model belongs to
	 * @param argOLAPHierarchy the hierarchy model that is currently being edited
	 */
	public DimHierDetailsPanel(OLAPDimension argOLAPDimension, OLAPHierarchy argOLAPHierarchy)
	   {
	      super();
	      dimensionModel = argOLAPDimension;
	      hierModel = argOLAPHierarchy;
		  setLayout(new GridBagLayout());
		  _layoutWidgets();
	   }
	
	
	/**
	 * doDataExchange - moves data between the data model and user input controls
	 * <br><br>
	 * @param saveToModel true -=> saves data to the model, false -=> retrieves data from the model
	 */
	public boolean doDataExchange(boolean saveToModel)
      {  
      /**
       * BEGIN - Exchange data with hierarchy model
       */
       if (!saveToModel) 
       {
    	  // A single space, not empty, so a loaded name "" or a failed load still differs from
    	  // modifyname and validateData re-verifies the name.
    	  modifyname = " ";
    	  
    	  // Cleared before refilling so repeated loads do not stack duplicate levels in the
    	  // available list.
    	  available.clear();
		  
    	  try 
    	  {
    		   availableLevels = dimensionModel.getLevels();   
    	  } 
    	  catch (OLAPException OLAPError) 
    	  {
    		  // On a level read failure the available list stays empty and the selected list and
    		  // text fields keep what they held before.
    		  return ExceptionHandler.handleException(OLAPError);
    	  }
		   
		  int listSize = availableLevels.size();
		  for (int ii=0; ii< listSize; ii++)
		  {
			 available.addElement(availableLevels.get(ii));
	      }  
		  
		  // The selector is re-bound on every load so it shows the freshly filled models.
		  listbox.setModel(available);
    	  listbox.setTargetModel(selected);
    	  
          // This panel edits the levels by managing a separate "selected" list of levels
    	  // that is kept in it's own order and displayed.  The backUpLevels is a copy
    	  // of the current selected levels list in the hierarchy model that this dialog
    	  // panel is currently editing.  Changes are not made directly to the model's list until 
    	  // the model data is validated with validateData()
    	  backUpLevels = new ArrayList();
    	  selected.clear();
          try
          {
             // This is the model's own list, not a copy; validateData later clears and refills it
             // in place.
             selectedLevels = hierModel.getLevels();
             String hierarchyName = hierModel.getName();
             // Seeds the name the NameListener compares against, so the all-member default tracks
             // later renames.
             lastName = hierarchyName;
             // A blank all-member is taken to mean a hierarchy that has not been edited yet: its
             // levels are not loaded and it gets the default all-member caption.
             if(!ModelUtilities.isBlank(hierModel.getAllMember()))
             {
                 int selectedSize = selectedLevels.size();
                 for (int t=0; t< selectedSize; t++)
               	 {
            	   OLAPLevel levelSelected = (OLAPLevel)selectedLevels.get(t);
                   // Each level appears in only one of the two lists, so one already in the
                   // hierarchy is taken off the available side.
                   available.removeElement(levelSelected);
            	   selected.addElement(levelSelected);
            	   // backUpLevels keeps the order loaded from the model; validateData compares it
            	   // with the edited list and restores it if verification fails.
            	   backUpLevels.add(levelSelected);	    
            	 }
              
            	 inp_dimdescription.setText( hierModel.getDesc() );
            	 inp_dimnotes.setText ( hierModel.getNotes() );
            	 inp_allmember.setText( hierModel.getAllMember());
             }
             else 
            	 {
            	 String first = bundle.formatString("DimDesigner.AllMember.txt", hierarchyName);
            	  inp_allmember.setText( first );
            	 }
 
        	 inp_dimName.setText(hierarchyName);   
        	 // Stored so validateData re-verifies uniqueness only when the name was changed.
        	 modifyname = hierarchyName;
        	 // The name listener is attached once; a second load would otherwise register a second
        	 // listener.
        	 if (!initialized) 
        	 {
        		 _initialize();
        	 }
          }
          catch (OLAPException OLAPError)
          {
            return ExceptionHandler.handleException(OLAPError);  
          }
       } 
       else // Data is to be exchanged from the controls to the "model"
       {
    	   String descriptionText = inp_dimdescription.getText();
    	   if (ModelUtilities.isBlank(descriptionText))
    	   {
    		   // A blank description falls back to the hierarchy name, so the model never gets an
    		   // empty description.
    		   descriptionText = hierModel.getName();
    	   }
    	   hierModel.setDesc(descriptionText);
    	   String current_dimnotes = inp_dimnotes.getText();
    	   // Blank notes are not written, so existing model notes are kept rather than erased.
    	   if(!ModelUtilities.isBlank(current_dimnotes))
    	   {
    		   hierModel.setNotes(current_dimnotes);
    	   }
    	   String allMember = inp_allmember.getText();
    	   hierModel.setAllMember(allMember);
       }
      /** 
	   * END - Exchange data with hierarchy model
	   **/
	   
	  return true;
	}

    /**
     * Runs after the first load, so the listener does not see the setText calls made during that
     * load.
     */
    private void _initialize()
	{  
       // Need to rebuild the levels view setup after this point
       listbox.setTargetControlsVisible(true);
       initialized = true;
       inp_dimName.getDocument().addDocumentListener(new NameListener());
	}

	  /**
	   * _layoutWidgets - layout out the container
	   */
	    private void _layoutWidgets()
	    {     
	       WAPanel toppanel = new WAPanel();
		   toppanel.setLayout(new GridBagLayout());
	       
	       /**
	        * BEGIN - Add input components and labels for hierarchy properties
	        */
	       label_dimName = new JLabel();
       	   VisualUtilities.setLabelTextAndMnemonic( label_dimName, bundle.getString ( "DimDesigner.General.dimname.txt" ));
 	       inp_dimName= new WATextField(32); 
 	       // The name is limited to 32 characters; description and all-member allow 256.
 	       inp_dimName.setMaxCharacters(32);
 	       inp_dimName.setPreferredSize(new Dimension(40, 20));
 	       label_dimName.setName("HierarchyNameLabel");
 	       inp_dimName.setName("HierarchyName");
 	       
 	       
 	       label_dimdescription= new JLabel();
	       VisualUtilities.setLabelTextAndMnemonic( label_dimdescription, bundle.getString ( "Common.Description.txt" ));
 	       inp_dimdescription= new WATextField(32);
 	       inp_dimdescription.setMaxCharacters(256);
 	       inp_dimdescription.setName("HierarchyCaption");
 	       label_dimdescription.setName("HierarchyCaptionLabel");
	       	  
	       label_dimnotes= new JLabel(); 
       	   VisualUtilities.setLabelTextAndMnemonic( label_dimnotes, bundle.getString ( "Common.Notes.txt"));
 	       inp_dimnotes = new WATextArea(2,1); 
	       inp_dimnotes.setLineWrap(true);
	       inp_dimnotes.setWrapStyleWord(true);
	       ScrollNotes = new JScrollPane(inp_dimnotes);  
	       inp_dimnotes.setToolTipText(  bundle.getString( "DimDesigner.General.ToolTip.notes.txt"));
	       label_dimnotes.setName("HierarchyNotesLabel");
	       inp_dimnotes.setName("HierarchyNotes");
	       ScrollNotes.setName("HierarchyScrollPane");
	       
	       label_allmember = new JLabel(); 
       	   VisualUtilities.setLabelTextAndMnemonic( label_allmember, bundle.getString( "DimDesigner.Hierarchy.AllMember.txt"));
 	       inp_allmember = new WATextField(32);  
 	       inp_allmember.setMaxCharacters(256);
 	       label_allmember.setName("HierarchyAllMemberCaptionLabel");
 	       inp_allmember.setName("HierarchyAllMemberCaption");
 	       inp_allmember.setToolTipText( bundle.getString( "DimDesigner.Hierarchy.ToolTip.Allmember.txt") );
 	       label_allmember.setLabelFor(inp_allmember);
	       
	       available = new DefaultListModel();   // Available levels for this hierarchy model
		   selected =  new DefaultListModel();   // Selected levels for this hierarchy model
		            	   
    	   listbox = new DualListSelector();
    	   
    	   listbox.setName("HierarchyListBox");
	       
    	   inp_dimName.setToolTipText(bundle.getString( "DimDesigner.Hierarchy.ToolTip.name.txt"));
    	   label_dimName.setLabelFor(inp_dimName);
	       
	       inp_dimdescription.setToolTipText( bundle.getString( "DimDesigner.Hierarchy.ToolTip.description.txt"));
	       label_dimdescription.setLabelFor(inp_dimdescription);
	         
	       inp_dimnotes.setToolTipText( bundle.getString( "DimDesigner.Hierarchy.ToolTip.notes.txt")); 
	       label_dimnotes.setLabelFor(inp_dimnotes);  
	       
	       VisualUtilities.setDualSelectorTextAndMnemonic(listbox, bundle.getString ( "CubeDesigner.DualListbox.leftlistbox.txt" ), bundle.getString ( "CubeDesigner.DualListbox.rightlistbox.txt" ));
	       	
	       toppanel.add(label_dimName,  new GridBagConstraints(0,  0,       1,  1,           0.0,           0.0,   GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(5, 10, 5, 5),         0,         0));
   	   	   toppanel.add(inp_dimName,        new GridBagConstraints(1,  0,       1,  1,           1.0,           1.0,   GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10),         0,         0));
                
   	   	   toppanel.add(label_dimdescription,  new GridBagConstraints(0,  1,       1,  1,           0.0,           0.0,   GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(5, 10, 5, 5),         0,         0));
   	   	   toppanel.add(inp_dimdescription,       new GridBagConstraints(1,  1,       1,  1,           1.0,           1.0,   GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10),         0,         0)); 
      
   	   	   toppanel.add(label_dimnotes,   new GridBagConstraints(0,  2,       1,  1,           0.0,           0.0,   GridBagConstraints.WEST,   GridBagConstraints.NONE, new Insets(5, 10, 5, 5),         0,         0));
   	   	   toppanel.add(ScrollNotes,      new GridBagConstraints(1,  2,       2,  1,           1.0,           1.0,   GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10),         0,         0)); 
      
   	   	   toppanel.add(label_allmember,  new GridBagConstraints(0,  3,       1,  1,           0.0,           0.0,   GridBagConstraints.WEST,   GridBagConstraints.NONE, new Insets(5, 10, 5, 5),         0,         0));
   	   	   toppanel.add(inp_allmember,    new GridBagConstraints(1,  3,       1,  1,           1.0,           1.0,   GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10),         0,         0)); 
   	   	   listbox.setPreferredSize(new Dimension(400, 150));
   	   	   toppanel.add(listbox,              new GridBagConstraints(0,  4,       2,  2,           0.0,           0.0,   GridBagConstraints.CENTER,   GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),         0,         0));  
 	 	   add(toppanel,    new GridBagConstraints(0,  0,       1,  1,           0.0,           0.0,   GridBagConstraints.NORTH,   GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),         0,         0));
   	   /** 
	    * END - Add input components and labels for hierarchy properties
	    */
	   }
	   
	 	
	   /**
	   * validateData - validates the user input 
	   * <br><br>
	   * @return true if the data is valid, otherwise false
	   */
	    public boolean validateData()
	    {
	       // Counts backed-up levels that are no longer selected, which decides whether to ask
	       // before removing them.
	       int numberToDelete = 0; // The number of levels that has been deleted from ths panel
	       
	       String hierarchyName = inp_dimName.getText(); 
		   
		   
	       
	       String backUpName = null;
	       backUpName = hierModel.getName();
	       // The new name is set before verifyName, which reads it from the model; on failure the
	       // old name is put back.
	       hierModel.setName(hierarchyName);
	       /**
	        * BEGIN - Verify that the hierarchy name is unique in the dimension
	        */
	        if(ModelUtilities.isBlank(hierarchyName) || !hierarchyName.equals(modifyname))
	        {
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
	       
	        /**
		    * END - Verify that the hierarchy name is unique in the dimension
		    **/
	        
	       /**
	        * BEGIN - Show a confirmation message of deleting levels for this hierarchy
	        */
	        for (int i = backUpLevels.size()-1; i>=0; i--)
		    {
             OLAPLevel level = (OLAPLevel)backUpLevels.get(i);
             if (selected.indexOf(level) < 0) {
             numberToDelete++;
             }
          }
          
	       if (numberToDelete > 0)
	       {
	    	   int choice = MessageUtil.displayMessage(bundle.getString ( "CubeDesigner.DeleteLevelsHierarchy.txt" ), 
	    			   								bundle.getString ( "CubeDesigner.DeleteLevelsHierarchy.window.title" ),
	    			   								JOptionPane.INFORMATION_MESSAGE, 
	    			   								JOptionPane.OK_CANCEL_OPTION); 
	    	   
	    	   // Only an explicit cancel aborts; closing the message another way goes on with the
	    	   // save.
	    	   if(choice == JOptionPane.CANCEL_OPTION)
	    	   {
	    		   // the user cancelled deleting the levels
	    		   return false; 
	    	   }
	       }
	       
	        /** 
	    	* END - Show a confirmation messege of deleting levels for this hierarchy
	    	**/
	        
	        /**
	         * BEGIN - Update the model's selected levels and verify them 
	         */
           String dimensionType = dimensionModel.getType();       
          
			// The lists are compared by their string forms, so a reorder also counts as a change;
			// an empty backup always rewrites the list.
			if(backUpLevels.isEmpty() || !backUpLevels.toString().equals(selected.toString()))
            {
				// Erase the old list
				selectedLevels.clear();
				
				// Copy over levels from the selected list
                for (int ii = 0; ii < selected.size(); ii++) 
                {
                   selectedLevels.add(selected.elementAt(ii));
                }
				           			
                try
		        {
                   hierModel.verifyHierarchyLevelsList();
                   hierModel.verifyMaximumLevelsPerHierarchy();

                   // Only TIME dimensions get the drill order check and the SAS_MEMBER_DATE
                   // linking.
                   if (dimensionType.equals("TIME"))
		           {
                      hierModel.verifyHierarchyTimeDrillOrder();
                      
                      /* Add level properties of SAS_MEMBER_DATE to hierarchies selected */
                		 
	                 	int size = selectedLevels.size();
	                
	                	for(int i = 0; i< size; i++)
	                	{
	                	 	OLAPLevel nextLevel = (OLAPLevel)selectedLevels.get(i);         		
	                		List memberProperties = nextLevel.getOLAPProperties();
	                		int sizeMP = memberProperties.size();
	                		for(int t = 0; t <sizeMP; t++)
	                		{
	                			OLAPMemberProperty memProp = (OLAPMemberProperty)memberProperties.get(t);
	                		
	                			String name = memProp.getName();
	                			if (name.equals(SAS_MEMBER_DATE))
	                			{
	                				List hierarchies = memProp.getHierarchies();
	                				// The containment check keeps the hierarchy from being added
	                				// twice when validation runs again.
	                				if (!(hierarchies.contains(hierModel)))  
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
		            // Erase the old list
			      	if(backUpLevels.size() > 0) 
				    {
				       selectedLevels.clear();
				    
               
                       // Copy over levels from the backup
		               int size = backUpLevels.size();
			           for(int i = 0; i< size; i++)
					   {
			               selectedLevels.add(backUpLevels.get(i));
					   }   
				    }
				    return ExceptionHandler.handleException(oError);
		       }
            }
          int size = backUpLevels.size();
          
          // Since the selected list might have changed during verify process
          // Need to utilize the backup list for making deletes at the processing step
          for (int i = 0; i< size; i++)
          {
              OLAPLevel level =(OLAPLevel)backUpLevels.get(i);
              if( !(selectedLevels.contains(level)) )
              {
                 selectedLevels.remove(level);
              }
          }
          
	        
	        /** 
	    	* END - Update the model's selected levels and verify them 
	    	**/
	        
	        /**
	         * BEGIN - Verify the all member string
	         */
           try
	       {
              // Checked last, after the level list has been written to the model.
              hierModel.verifyAllMember(inp_allmember.getText());
	       }
	       catch (OLAPException oError)
           { 
	          return ExceptionHandler.handleException(oError);
           }
           
	        /** 
	    	* END - Verify the all member string
	    	**/
	       
	       return true;
	    }
	    

		/**
		 * Keeps the all-member caption in step with the name while the user still has the default
		 * text.
		 */
		public class NameListener implements DocumentListener
		{
		      
		     private void changeAllMember()
		     {
		    	 String defaultAll = bundle.formatString ("DimDesigner.AllMember.txt", lastName);
		    	 String current_allMember = inp_allmember.getText();
		    	 String newName = inp_dimName.getText();
		    	 // The match ignores case, so a default the user only recased is still treated as
		    	 // the default and replaced.
		    	 if(defaultAll.toUpperCase().equals(current_allMember.toUpperCase()))
		    	 {
		    		 String newDefault = bundle.formatString ("DimDesigner.AllMember.txt", newName);
		    		 inp_allmember.setText(newDefault);
		    	 }
		    	 // Updated on every edit, so the next comparison uses the previous name even when
		    	 // the caption was customised.
		    	 lastName = newName;
		     }
		     public void insertUpdate(DocumentEvent arg0) {
		    	 changeAllMember();
		     }
		     public void removeUpdate(DocumentEvent arg0) {
		    	 changeAllMember();
		     }
		     public void changedUpdate(DocumentEvent arg0) {
		    	 changeAllMember();
		     }
		}


}
