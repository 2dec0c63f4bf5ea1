package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.studio.RaggedMissingValuesPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * Page that contains support to define the properties of a shared dimension hierarchy.
 */
public class SharedDimRaggedHierarchyTab extends WAPropertyTab  {
	
	/**
	 * Serial version UID 
	 */
	private static final long serialVersionUID = 1L;

	/**
     *  Resource Bundle
     */
    protected static WAdminResource bundle = new WAdminResource(SharedDimRaggedHierarchyTab.class);

    /**
     * Panel which implements handling of ragged hierarchy support.
     */
    RaggedMissingValuesPanel raggedMissingPanel;
    
    /**
     * Underlying dimension object model
     */
    OLAPSharedDimension olapDim;
    
	/**
	 * Constructor for the hierarchy panel.
	 * @param inObject the shared dimension object.
	 */
	public SharedDimRaggedHierarchyTab(OLAPSharedDimension inObject) {
		
        // initialize
        olapDim = inObject;
        // Help product and topic select the help page opened from this tab.
        setHelpProduct("olapadmin");
        setHelpTopic("cd_general_ragged");
		
        // Set layout
	    setLayout(new GridBagLayout());

	    // display widgets
	    _layoutWidgets();
	}

	/**
	 * Method <code>doDataExchange</code>
	 * <p>
	 * This is where model data is transferred to the visual components.
	 * @param bSaveToModel True if data should be transferred from visual components
	 * to the model object; false if data should be transferred from the model to
	 * the visual components.
	 * 
	 */
	public boolean doDataExchange (boolean bSaveToModel)	{
		if (bSaveToModel == false) {
			// Only loading goes through doDataExchange; saving is done separately through
			// saveDataToModel.
			raggedMissingPanel.doDataExchange(bSaveToModel);
		}
		
        // Always reports success; the tab does not veto the exchange.
        return true;
	}
	
	/**
	 * Save any hierarchy data values back to the model parent.
	 */
	public void saveDataToModel() {
        raggedMissingPanel.saveDataToModel();
	}

	/**
	 * Layout ragged hierarchy options.
	 */
	public void _layoutWidgets(){
		
		// Setup the underlying panel and controls
		raggedMissingPanel = new RaggedMissingValuesPanel(olapDim);
		// The border title comes from the resource bundle so it is localized.
		TitledBorder titledBorder = new TitledBorder(bundle
							.getString("SharedDimDesigner.Hierarchy.BorderTitle.groupbox.title"));
		raggedMissingPanel.setBorder(titledBorder);
		add(raggedMissingPanel, new GridBagConstraints (0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
														new Insets(5,5,5,5),0,0));	
	
	}
	
	
	/**
	 * Perform validations and return the appropriate values. 
	 * @return True if the data panel data successfully validated and false 
	 * 		   if the data was not successfully validated. 
	 */
	public boolean validateData(){
		
		// This tab has no validation of its own and never blocks the wizard.
		return true;
	}
}
