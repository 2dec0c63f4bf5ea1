/*
 * Builds a single column of six action buttons (add, modify, delete, apply, reset, default) for a
 * host panel to wire up. Each button's label and mnemonic come from the resource bundle. The host
 * reaches a button through its getter to attach listeners and toggle it, or takes one out of the
 * column with the matching remove method. Loading data into the panel resets the buttons so only
 * Add is enabled. Validation always passes, and saving changes nothing.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;

public class CubeButtons extends WAPanel  {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances; resolves the Common.* label keys that layoutWidgets uses.
	 */
	private static WAdminResource bundle = new WAdminResource(CubeButtons.class);
	
    /**
     * All six buttons are created in layoutWidgets, so they stay null until the constructor has
     * run it.
     */
    private JButton addButton; 
    private JButton deleteButton;
    private JButton modifyButton;
    private JButton applyButton;
    private JButton resetButton;
    private JButton defaultButton;
    
    /**
     * The GridBagLayout must be installed before layoutWidgets adds the buttons with
     * GridBagConstraints, or the constraints would not be applied.
     */
    public CubeButtons() {	
        setLayout(new GridBagLayout());
        layoutWidgets();
    }
    
    public boolean validateData() {
    	return true;
    }

    /**
     * Only the load direction (false) does work, resetting the enabled states; the save direction
     * has no data to store and just reports success.
     */
    public boolean doDataExchange( boolean saveToModel) {
        if (!saveToModel) {
           initialize();
        }
        return true;
    }
    
    /**
     * Start state: Add is the only enabled action, and the other five stay disabled until the host
     * enables them through their getters.
     */
    protected void initialize() {
        addButton.setEnabled(true);
        deleteButton.setEnabled(false);
        modifyButton.setEnabled(false);
        applyButton.setEnabled(false);
        resetButton.setEnabled(false);
        defaultButton.setEnabled(false);      
    }
    
    public JButton getAddButton() {
       return addButton; 
    }
    
    /**
     * Takes the button out of the panel only. The field still holds it, so getAddButton keeps
     * returning it, and the other buttons keep their fixed grid rows.
     */
    public void removeAddButton() {
       remove(addButton);  
    }
    
    public JButton getModifyButton() {
       return modifyButton; 
    }
    
    public void removeModifyButton() {
       remove(modifyButton);  
    } 
    
    public JButton getDeleteButton() {
       return deleteButton; 
    }
    
    public void removeDeleteButton() {
       remove(deleteButton);  
    }
    
    public JButton getApplyButton() {
       return applyButton; 
    }
    
    public void removeApplyButton() {
       remove(applyButton);  
    }
    
    public JButton getResetButton() {
       return resetButton; 
    }
    
    public void removeResetButton() {
       remove(resetButton);  
    }
    
    public JButton getDefaultButton() {
       return defaultButton; 
    }
    
    public void removeDefaultButton() {
       remove(defaultButton);  
    }
    
    /**
     * Grid order from top to bottom is add, modify, delete, apply, reset, default (rows 0 to 5),
     * which differs from the field order.
     */
    protected void layoutWidgets() {
       
       addButton = new JButton();   
       deleteButton = new JButton();  
       modifyButton = new JButton();
       applyButton = new JButton();
       resetButton = new JButton();
       defaultButton = new JButton();
       
       VisualUtilities.setButtonTextAndMnemonic(addButton, bundle.getString("Common.add.txt"));
       VisualUtilities.setButtonTextAndMnemonic(modifyButton, bundle.getString("Common.modify.txt"));
       VisualUtilities.setButtonTextAndMnemonic(deleteButton, bundle.getString("Common.delete.txt"));
       VisualUtilities.setButtonTextAndMnemonic(applyButton, bundle.getString("Common.apply.txt"));
       VisualUtilities.setButtonTextAndMnemonic(resetButton, bundle.getString("Common.reset.txt"));
       VisualUtilities.setButtonTextAndMnemonic(defaultButton, bundle.getString("Common.Default.txt"));
       
       // Every button has weight 1 on both axes with BOTH fill, so the six share the panel's space
       // equally. The insets leave 5 pixels above and below each button and 10 on the right.
       add(addButton, new GridBagConstraints(0, 0, 1, 1, 1, 1,
               GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 
               5, 10), 0, 0));
       add(modifyButton, new GridBagConstraints(0, 1, 1, 1, 1, 1,
               GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 
               5, 10), 0, 0));
       add(deleteButton, new GridBagConstraints(0, 2, 1, 1, 1, 1,
               GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 
               5, 10), 0, 0));      
       add(applyButton, new GridBagConstraints(0, 3, 1, 1, 1, 1,
               GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 
               5, 10), 0, 0));
       add(resetButton, new GridBagConstraints(0, 4, 1, 1, 1, 1,
               GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 
               5, 10), 0, 0));
       add(defaultButton, new GridBagConstraints(0, 5, 1, 1, 1, 1,
               GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 
               5, 10), 0, 0));     
    }
}
