package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

//*************************************************************************************
/**
* Tab for the level details of a dimension
*/
// ************************************************************************************
class DimDetailLevelTab extends WsDescriptionWizardTab {	
	
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(DimDetailLevelTab.class);

    private DimDetailLevelPanel		m_appPanel;
    private OLAPDimension			dimensionModel;
    
    // ******************************************************************************
    /**
    * Constructor
    */
    // ******************************************************************************
    public DimDetailLevelTab(OLAPDimension inDimensionModel) {

    	// The same dimension object is shared with the panel, so the panel's saves land in the
    	// designer's model.
    	dimensionModel = inDimensionModel;
    	
    	// Construct the detail panel
        m_appPanel = new DimDetailLevelPanel(dimensionModel);

        setHelpProduct("olapadmin");
        setHelpTopic("dim_level_prop");
        
        setLayout(new GridBagLayout());
        
        _layoutWidgets();
        
    }	// end of DimDetailLevelTab()




    
    // ****************************************************************
    /**
     * Transfer data to/from screen
     * @param  bSaveToModel if true saves to the model, otherwise loads from the model
     */
    // ****************************************************************
    public boolean doDataExchange(boolean bSaveToModel) {
    	
        // Loading refreshes the description with the dimension's current name, since the name may
        // have been set on the general tab after this tab was built.
        if (bSaveToModel == false) {
        	
        	// Load from the model into the UI.
            setDescription(bundle.formatString("DimDesigner.LevelDetail.txt",dimensionModel.getName()));  
            m_appPanel.doDataExchange(false); 
        }
        else {
        	
        	// Save the data to the model
            m_appPanel.doDataExchange(true);
        }
        
        // Always reports success; the panel's own result is ignored and errors surface through
        // validateData instead.
        return true;
        
    }	// end of doDataExchange()

    
    
    
    
    // ****************************************************************
    /**
     * Layout widgets
     */
    // ****************************************************************
    public void _layoutWidgets() {
        add(m_appPanel,
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    			GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }	// end of _layoutWidgets


    
    
    
    
    
    // ****************************************************************
    /**
     * Validate User entered data
     */
    // ****************************************************************
    public boolean validateData() {
    	
        // Validation is delegated wholly to the panel, which decides whether the wizard may leave
        // this tab.
        return m_appPanel.validateData();

    }	// end of validateData()
    
    
    
    
    
    

    // ***************************************************************
    /**
     * override of onNext() - called when pressing next button on tab
     */
    public void onNext() {
    	
    	// Navigation is forwarded so the panel can react when the user leaves the tab in either
    	// direction.
    	m_appPanel.onNext();

    }	// end of onNext()
    
    
    
    
    

    // ***************************************************************
    /**
     * override of onBack() - called when pressing back button on tab
     */
    public void onBack() {
        
    	m_appPanel.onBack();

    }	// end of onBack()
    
    
    
     
}	// end of class DimDetailLevelTab
