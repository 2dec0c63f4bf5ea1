/*
 * Wizard tab that holds the general settings of a dimension. It wraps a DimGeneralPanel, and its
 * two methods forward data exchange and validation to that panel. The tab adds its page title from
 * the resource bundle and a help topic, and it lays the panel out to fill the whole tab.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

//*************************************************************************************
/**
* Tab for the general settings of a dimension
*/
// ************************************************************************************
class DimGeneralTab extends WsDescriptionWizardTab{

	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(DimGeneralTab.class);

    DimGeneralPanel			m_appPanel;

    // ******************************************************************************
    /**
    * Constructor
    */
    // ******************************************************************************
    public DimGeneralTab(OLAPDimension inDimension) {

        // The title string is passed to the base wizard tab's constructor.
        super(bundle.getString("DimDesigner.Top.txt"));

        // The panel receives the dimension itself, so any save through it writes straight to that
        // dimension.
        m_appPanel = new DimGeneralPanel(inDimension);

        setHelpProduct("olapadmin");
        setHelpTopic("dim_general");
        setLayout(new GridBagLayout());

        _layoutWidgets();
        
    }	// End of DimGeneralTab()


    // ****************************************************************
    /**
     * Transfer data to/from screen
     * @param  bSaveToModel if true save to, otherwise load from
     */
    // ****************************************************************
    public boolean doDataExchange(boolean bSaveToModel) {
    	
        // The panel's result is discarded, so this method returns true whatever the panel reports.
        m_appPanel.doDataExchange(bSaveToModel);
        return true;
        
    }	// end of doDataExchange


    // ****************************************************************
    /**
     * Layout widgets
     */
    // ****************************************************************
    public void _layoutWidgets() {
        
    	// Zero insets and weight 1.0 in both directions let the panel fill the entire tab.
    	this.add(m_appPanel,
			    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			    new Insets(0, 0, 0, 0), 0, 0));
    	
    } // End of _layoutWidgets()

  
    
    
    // ****************************************************************
    /**
     * Validate User Selections
     */
    // ****************************************************************
    public boolean validateData() {
    	
        // Validation is left entirely to the panel; the tab adds no checks of its own.
        return(m_appPanel.validateData());
        
    } // End of validateData()
        
}	// end of class DimGeneralTab
