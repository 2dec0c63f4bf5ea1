package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.RaggedMissingValuesPanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

// ************************************************************************************

/**
* Dimension General Advanced Panel
* 
*/
// ************************************************************************************
public class DimGeneralAdvancedPanel  extends WAPanel {

	private static final long serialVersionUID = 1L;
	
	protected static WAdminResource bundle = new WAdminResource(DimGeneralAdvancedPanel.class);
   
    RaggedMissingValuesPanel		 raggedMissingPanel;    
    OLAPDimension					 dimensionModel;
    WATextArea 						 inheritMissingChar;
    WATextArea						 inheritMissingNum;
    JCheckBox						 inheritCubeSettings;
    OLAPCube						 olapCube;
    
	
    // ************************************************************************************
    /**
    * Constructor
    */
    // ************************************************************************************
    public DimGeneralAdvancedPanel(OLAPDimension inObject) {
  	
    	dimensionModel = inObject;
    	
        setLayout(new GridBagLayout());        
        _layoutWidgets();
        
    }	// End of DimGeneralAdvancedPanel()


    

    
    // ****************************************************************
	/**
	* data exchange funtion
	* 
	* @param bSaveToModel if true save panel data to model, else load from model
	* @return true if transfer was successful, false otherwise
	*/
	// ****************************************************************
	public boolean doDataExchange(boolean bSaveToModel) {

		// ***********
		// From Model Into Panel
		// ***********
		
		if (!bSaveToModel) {

			
			try {
				
				// Trigger the panel to update.
				raggedMissingPanel.doDataExchange(false);
					
				// The owning cube supplies the values shown as inherited, so a dimension with no
				// cube cannot load this panel.
				olapCube = dimensionModel.getOwningCube();
								
				String ignoreEmpty = null;
				
				ignoreEmpty = dimensionModel.getIgnoreEmpty();

				String cubeEmptyChar = olapCube.getEmptyChar();
				String cubeEmptyNum  = olapCube.getEmptyNum();				
											
				// if the ignoreEmpty attribute value of the model is null,
				// the inheritCubeSettings checkbox is selected as long as
				// both parts of the RaggedMissingValues panel are NOT selected
				
				if (ignoreEmpty == null) {
				
					// The ragged panel was loaded first so these checkbox states reflect the model
					// before they are read.
					if (raggedMissingPanel.skipMissingChar.isSelected() && raggedMissingPanel.skipMissingNum.isSelected()) {
						inheritCubeSettings.setSelected(false);
					} else {
						inheritCubeSettings.setSelected(true);
					}
					

				} else if (ignoreEmpty.equals("1")) {
					// in this case, the ignoreEmpty attribute value means that 
					// the inheritCubeSettings checkbox should be unchecked
					// regardless of the raggedMissingPanel's settings
					inheritCubeSettings.setSelected(false);
					
				} else {
					
					// in this case, the ignoreEmpty attribute value means that we have
					// to set our inheritCubeSettings checkbox based on whatever the
					// raggedMissingPanel's two required values are set to
					
					if (raggedMissingPanel.skipMissingChar.isSelected() && raggedMissingPanel.skipMissingNum.isSelected()) {
						inheritCubeSettings.setSelected(false);
					} else {
						inheritCubeSettings.setSelected(true);
					}
									
				} // ENDIF ignoreEmpty == null
					
					
					
				// check the values of the cube object's missing character and missing number properties
				// and throw them up into the appropriate panel areas
				

				if (cubeEmptyChar != null) {
				
					// A blank cube value is shown as a readable placeholder, since an empty text
					// area would look unset.
					if (ModelUtilities.isBlank(cubeEmptyChar)) {
						inheritMissingChar.setText(bundle.getString("DimDesigner.RaggedMissing.Inherit.blankspace.txt"));
					} else {
						inheritMissingChar.setText(cubeEmptyChar);
					}
					
				} else {
				
					// No cube value at all shows the default text, which differs from the
					// blank-value text.
					inheritMissingChar.setText(bundle.getString("DimDesigner.RaggedMissing.Inherit.default.txt"));
					
				} // ENDIF cubeEmptyChar != null
				
				
			    if (cubeEmptyNum != null) {
				
				  // A lone period is shown with its own descriptive text rather than as a bare
				  // dot.
				  if (cubeEmptyNum.equals(".")) {
				  	inheritMissingNum.setText(bundle.getString("DimDesigner.RaggedMissing.Inherit.singleperiod.txt"));
				  } else {
				  	inheritMissingNum.setText(cubeEmptyNum);
				  }
				
			    } else {
			    	inheritMissingNum.setText(bundle.getString("DimDesigner.RaggedMissing.Inherit.default.txt"));
			    } // ENDIF cubeEmptyNum
					
				
			} 
			catch (OLAPException oError) {
				return (ExceptionHandler.handleException(oError));
			}
			
		}

		// ***********
		// From Panel Into Model
		// ***********
		else
		{
			try {
						
				// if the inheritCubeSettings checkbox is selected we set ourselves
				// in such a manner that we inherit the cube's values

				if (inheritCubeSettings.isSelected()) {
					
					// Inheriting is stored as "0", the same value as both skip boxes checked, so
					// on reload the checkbox is restored from the skip boxes, not from this stored
					// value.
					dimensionModel.setIgnoreEmpty("0");
					
				} else if (!inheritCubeSettings.isSelected())	 {
					
					// otherwise the value depends on the user's selections in the
					// ragged/missing panel: "0" when both char and num are checked,
					// "1" otherwise
					
					if (raggedMissingPanel.skipMissingChar.isSelected() && raggedMissingPanel.skipMissingNum.isSelected()) {
					
						dimensionModel.setIgnoreEmpty("0");
						
					} else {
						
						dimensionModel.setIgnoreEmpty("1");
												
					} // ENDIF skipMissingChar.isSelected == true && ...
											
				} // ENDIF inheritCubeSettings.isSelected						

				// now save off the values of the UI panel into the dimensionModel
				raggedMissingPanel.saveDataToModel();
			} 
			catch (OLAPException oError)  {
				return (ExceptionHandler.handleException(oError));
			}
			
	   }	
        return true;	
    }	// end of doDataExchange()


    
    
    

    // ****************************************************************
    /**
    * Creates the panel widgets
    * 
    */
    // ****************************************************************
    public void _layoutWidgets(){
     
        inheritCubeSettings = new JCheckBox();
        VisualUtilities.setButtonTextAndMnemonic(inheritCubeSettings, bundle.getString("DimDesigner.RaggedMissing.Inherit.checkbox.label"));
    	inheritCubeSettings.setName("RaggedInheritCubeSettings");
        
    	// now build the textareas for this panel
        // one for inherited missing char; one for inherited missing num.
        
        inheritMissingChar = new WATextArea(2,1);
        inheritMissingChar.setLineWrap(true);
        inheritMissingChar.setWrapStyleWord(true);
        // The same behavior code and control colour are set on both text areas, since they only
        // display cube values.
        inheritMissingChar.setBehavior(1);
        inheritMissingChar.setBackground(SystemColor.control);

        JScrollPane inheritScrollChar = new JScrollPane(inheritMissingChar);
        JLabel missingCharLabel = new JLabel();        

        inheritMissingNum  = new WATextArea(2,1);
        inheritMissingNum.setLineWrap(true);
        inheritMissingNum.setWrapStyleWord(true);
        inheritMissingNum.setBehavior(1);
        inheritMissingNum.setBackground(SystemColor.control);

        JScrollPane inheritScrollNum  = new JScrollPane(inheritMissingNum);
        inheritMissingChar.setName("RaggedInheritMissingChar");
        inheritMissingNum.setName("RaggedInheritMissingNum");

        JLabel missingNumLabel = new JLabel();
       
        VisualUtilities.setLabelTextAndMnemonic(missingCharLabel, bundle.getString("DimDesigner.RaggedMissing.Inherit.Char.control.label"));
        missingCharLabel.setLabelFor(inheritMissingChar);
             
        VisualUtilities.setLabelTextAndMnemonic(missingNumLabel,  bundle.getString("DimDesigner.RaggedMissing.Inherit.Num.control.label"));
        missingNumLabel.setLabelFor(inheritMissingNum);
        
        // The ragged panel must exist before the listeners below are attached to its checkboxes.
        raggedMissingPanel = new RaggedMissingValuesPanel(dimensionModel);
        
        // add a listener to each of the skipMissingChar and skipMissingNum
        // checkboxes to keep the inheritCubeSettings checkbox in sync.
        
        raggedMissingPanel.skipMissingChar.addActionListener(new disableInheritListener());
        // Each box gets its own listener instance; both apply the same rule.
        raggedMissingPanel.skipMissingNum.addActionListener(new disableInheritListener());
        
        TitledBorder	titledBorder	=	new TitledBorder( bundle.getString("DimDesigner.General.Advanced.BorderTitle.groupbox.title") );
        this.setBorder( titledBorder );

        this.add(inheritCubeSettings,
        		new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
			    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			    new Insets(5, 0, 5, 5), 0, 0));        
                
        this.add(missingCharLabel,
        		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(0, 22, 0, 5), 0, 0));
        this.add(inheritScrollChar,
    			new GridBagConstraints(2, 1, 2, 2, 0.0, 0.0, GridBagConstraints.WEST,
    			GridBagConstraints.BOTH, new Insets(0, 0, 10, 5), 0, 0));
        
        
        this.add(missingNumLabel,
        		new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
			    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(0, 22, 0, 5), 0, 0));
        this.add(inheritScrollNum,
    			new GridBagConstraints(2, 4, 2, 2, 0.0, 0.0, GridBagConstraints.WEST,
    			GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        
        
        // Add Ragged/Missing Value Panel
        this.add(raggedMissingPanel,
                new GridBagConstraints(0, 6, 3, 3, 0.0, 0.0,
            	    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            	    new Insets(0, 0, 5, 5), 0, 0));

    } // End of _layoutWidgets()


    
        
    // ***************************************************************
    /**
     * Validate data
     * @return true if data is correct
     */
    // ***************************************************************
    public boolean validateData(){

    	return(true);
    	
    } // End of validateData
	
    
	public class disableInheritListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {

			// Both boxes checked clears inheritance; otherwise it is set. The second test is just
			// the negation of the first, so one of the two branches always runs.
			if (raggedMissingPanel.skipMissingChar.isSelected() && raggedMissingPanel.skipMissingNum.isSelected()) {
				inheritCubeSettings.setSelected(false);
			} else if (!raggedMissingPanel.skipMissingChar.isSelected() || !raggedMissingPanel.skipMissingNum.isSelected()) {
				inheritCubeSettings.setSelected(true);
			}

		}
		
	}
	



} // End of DimGeneralAdvancedPanel{}
