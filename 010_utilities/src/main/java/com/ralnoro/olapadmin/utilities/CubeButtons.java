package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * This class implements the Add, Delete, Modify, Apply, Reset and Default
 * buttons for the Cube Designer.
 *   
 * If an application wishes to remove a button, perhaps Reset, then they
 * simple need to create an instance of this class and then call removeResetButton
 * method on the object.
 *   
 */
public class CubeButtons extends WAPanel 
{
	private static final long serialVersionUID = 1L;

private static WAdminResource bundle = new WAdminResource(CubeButtons.class);

      private JButton addButton;
      private JButton deleteButton;
      private JButton modifyButton;
      private JButton applyButton;
      private JButton resetButton;
      private JButton defaultButton;   
    
/**
  * Constructor.
  */
      public CubeButtons() 
      {
    	  // The layout must be set before layoutWidgets adds components with GridBagConstraints.
    	  this.setLayout(new GridBagLayout());
          // Creates the buttons; initialize and every getter depend on this having run first.
          layoutWidgets();
      }

      public boolean validateData() 
      {
          return true;
      }

      /**
       * When loading from the model (saveToModel is false), the buttons are
       * reset to their initial state.
       */
      public boolean doDataExchange(boolean saveToModel) 
      {
          if (!saveToModel)
          {
                  // Loading from the model resets the buttons to their starting state; saving
                  // leaves them as they are.
                  initialize();
          }
          return true;
      }

      /**
       *  it enables only the Add button
        */
    protected void initialize()
      {
      // Only Add starts enabled, since nothing is selected or changed yet.
      addButton.setEnabled(true);
      deleteButton.setEnabled(false);
      modifyButton.setEnabled(false);
      applyButton.setEnabled(false);
      resetButton.setEnabled(false);
      defaultButton.setEnabled(false);
      }

 	public JButton getAddButton() 
	{
		return addButton;
	}

 	//This method removes this button from the button panel
 	public void removeAddButton() 
	{
		// Removing a button only takes it off the panel; the getter still returns it and
		// initialize still enables or disables it.
		remove(addButton);
	}

 	public JButton getModifyButton() 
	{
		return modifyButton;
	}

	//This method removes this button from the button panel
 	public void removeModifyButton() 
	{
		remove(modifyButton);
	}

	public JButton getDeleteButton() 
	{
		return deleteButton;
	}
	
  	//This method removes this button from the button panel
 	public void removeDeleteButton() 
	{
		remove(deleteButton);
	}

	public JButton getApplyButton() 
	{
		return applyButton;
	}
	
  	//This method removes this button from the button panel
 	public void removeApplyButton() 
	{
		remove(applyButton);
	}

	public JButton getResetButton() 
	{
		return resetButton;
	}
	
  	//This method removes this button from the button panel
 	public void removeResetButton() 
	{
		remove(resetButton);
	}

	public JButton getDefaultButton() 
	{
		return defaultButton;
	}
	
  	//This method removes this button from the button panel
 	public void removeDefaultButton() 
	{
		remove(defaultButton);
	}
	
	protected void layoutWidgets() 
      {
            // add the various controls to the panel
            addButton = new JButton();
            deleteButton = new JButton();
            modifyButton = new JButton();
            applyButton = new JButton();
            resetButton = new JButton();
            defaultButton = new JButton();

            // Labels come from the resource bundle, and the helper picks the mnemonic from the
            // label text.
            Utilities.setButtonTextAndMnemonic(addButton, bundle.getString("Common.add.txt"));
            Utilities.setButtonTextAndMnemonic(modifyButton, bundle.getString("Common.modify.txt"));
            Utilities.setButtonTextAndMnemonic(deleteButton, bundle.getString("Common.delete.txt"));
            Utilities.setButtonTextAndMnemonic(applyButton, bundle.getString("Common.apply.txt"));
            Utilities.setButtonTextAndMnemonic(resetButton, bundle.getString("Common.reset.txt"));
            Utilities.setButtonTextAndMnemonic(defaultButton, bundle.getString("Common.Default.txt"));

        	// One column, rows 0 to 5 in the order Add, Modify, Delete, Apply, Reset, Default;
        	// each stretches to fill its cell with a 10 pixel right gap.
        	add(addButton,
    				new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    						GridBagConstraints.EAST, GridBagConstraints.BOTH,
    						new Insets(5, 0, 5, 10), 0, 0));
        	add(modifyButton,
    				new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        					GridBagConstraints.EAST, GridBagConstraints.BOTH,
        					new Insets(5, 0, 5, 10), 0, 0));
        	add(deleteButton,
    				new java.awt.GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        					GridBagConstraints.EAST, GridBagConstraints.BOTH,
        					new Insets(5, 0, 5, 10), 0, 0));
        	add(applyButton,
    				new java.awt.GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
        					GridBagConstraints.EAST, GridBagConstraints.BOTH,
        					new Insets(5, 0, 5, 10), 0, 0));
        	add(resetButton,
    				new java.awt.GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
        					GridBagConstraints.EAST, GridBagConstraints.BOTH,
        					new Insets(5, 0, 5, 10), 0, 0));
        	add(defaultButton,
    				new java.awt.GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
        					GridBagConstraints.EAST, GridBagConstraints.BOTH,
        					new Insets(5, 0, 5, 10), 0, 0));        	         	
          
      }
}
