/*
 * Lets the user type a new name for a dimension and hands it to the enclosing rename dialog. The
 * constructor builds the widgets. validateData rejects an empty entry, or one matching any of the
 * dimension's level names, before the entry is accepted. On save, doDataExchange(true) copies the
 * field text to DimDimensionRenameDialog through setDimensionName, so this panel only works when
 * that dialog is its top-level ancestor. Loading, doDataExchange(false), does nothing, so the
 * field always starts empty.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// ************************************************************************************
/**
* Gets the name of the dimension 
* 
*/
// ************************************************************************************
public class DimDimensionRenamePanel extends WAPanel {
	
	static private final long serialVersionUID = 1L;
	
	protected static WAdminResource bundle =  new WAdminResource(DimDimensionRenamePanel.class);
    /**
     * Created in _layoutWidgets and read by both validateData and doDataExchange, so the
     * constructor must finish its layout before either method runs.
     */
    protected JTextField inp_Name;
    protected JLabel label_Name;
    protected JLabel label_directions;

	/**
	 * Used only to fetch the level names that a new name must not clash with.
	 */
	protected OLAPDimension  dimensionObject;
	
    // ************************************************************************************
    /**
    * Constructor
    */
    // ************************************************************************************
    public DimDimensionRenamePanel(OLAPDimension inDimensionObject) {
  	
    	dimensionObject = inDimensionObject; 
    	
        // The GridBagLayout must be installed before _layoutWidgets, because every add there
        // passes GridBagConstraints.
        this.setLayout(new GridBagLayout());
        _layoutWidgets();

    }	// End of DimDimensionRenamePanel()

    
    
    
    
	
   // ****************************************************************
	/**
	* Validate Data
	* 
	* @return true if valid data
	*/
	// ****************************************************************	
    public boolean validateData() {
    	
    	String newName = inp_Name.getText();

        // Only a zero-length entry is rejected here; a single space has length 1 and passes this
        // check.
        if( newName.length() < 1 ) {
            MessageUtil.displayMessage(bundle.getString("DimDesigner.No.Name.txt"),JOptionPane.WARNING_MESSAGE);
            return false;
        }

        boolean levelNameIsFound = false;
        List availableLevels = null;
      	// If the levels cannot be fetched, the exception handler's return value becomes the
      	// validation result.
      	try {
            availableLevels = dimensionObject.getLevels();
      	} catch (OLAPException OLAPError) {
      	 	return ExceptionHandler.handleException(OLAPError);
      	}
        
        int size = availableLevels.size();
        // The loop stops at the first match because the flag is part of its condition; with levels
        // "Year" and "Month", typing "month" stops on the second.
        for (int i = 0; i<size & !levelNameIsFound ; i++) {
        	OLAPLevel	level =	(OLAPLevel) availableLevels.get(i);
        	String	levelName = level.getName();
        	// The comparison ignores case, so "YEAR" clashes with a level named "Year".
        	if (levelName.equalsIgnoreCase(newName))
        		levelNameIsFound = true;
        }
        
        // If name is found show dialog and return false
        if (levelNameIsFound) {
        	// A clash with a level name shows the same warning text as an empty entry.
        	MessageUtil.displayMessage(bundle.getString("DimDesigner.No.Name.txt"),JOptionPane.WARNING_MESSAGE);
        	return false;
        } //endif
        
        
      	return(true);
		
	}	// end of validateData()
    
	
    
    
    // ****************************************************************
	/**
	* data exchange funtion
	* 
	* @param saveToModel if true save panel data to model, else load from model
	* @return true if transfer was successful, false otherwise
	*/
	// ****************************************************************	    
	public boolean doDataExchange(boolean saveToModel) {
	
		// Only the save direction does any work; nothing is read from the model into the field.
		if(saveToModel) {
	
			String newName = inp_Name.getText();
	        // The cast requires the window holding this panel to be a DimDimensionRenameDialog;
	        // any other top-level window throws a ClassCastException.
	        DimDimensionRenameDialog parent =
	            (DimDimensionRenameDialog)this.getTopLevelAncestor();
	        // The name is only stored on the dialog; the dimension itself is left unchanged, and
	        // callers read the value back with getDimensionName.
	        parent.setDimensionName(newName);  // save in model
	        
		}
 
        return true;	
	}	// end of doDataExchange()
	
	
	

    // ****************************************************************
    /**
    * Creates the panel widgets
    * 
    */
    // ****************************************************************
    private void _layoutWidgets(){
    	  	
 		// The direction text reuses the text field's tooltip string.
 		label_directions = new JLabel(bundle.getString("DimDesigner.Change.DimensionName.tooltip.txt"));
 
    	label_Name = new JLabel();
    	VisualUtilities.setLabelTextAndMnemonic(label_Name,
    			bundle.getString("DimDesigner.General.dimname.txt"));
    	inp_Name = new JTextField();
    	
    	inp_Name.setName("DimensionNameChange");
    	label_Name.setName("DimensionNameChangeLabel");
    	
    	inp_Name.setToolTipText(bundle.getString("DimDesigner.Change.DimensionName.tooltip.txt"));
    	
    	// Linking the label lets its mnemonic move keyboard focus to the text field.
    	label_Name.setLabelFor(inp_Name);
    	  	
    	// The direction label spans two columns across the top row.
    	this.add(label_directions,
    			new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
    			GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));     
    	 
    	this.add(label_Name,
    			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
    			GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));     
    	
    	// The field starts at column 1 and has weight 1.0, so it takes any extra width beside its
    	// label.
    	this.add(inp_Name,
    			new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
    			GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
    	    	
    }	// End of _layoutWidgets()

}	// End of DimDimensionRenamePanel{}
