package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

class SharedDimDetailLevelTab extends WsDescriptionWizardTab
{   
    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = new WAdminResource(SharedDimDetailLevelTab.class);
    private SharedDimDetailLevelPanel m_appPanel;
    private OLAPSharedDimension dimensionModel;
    
    /**
     * Constructor
     * @param inDimensionModel - shared dimension model
     */   
    public SharedDimDetailLevelTab(OLAPSharedDimension inDimensionModel)
    {
        super();
        dimensionModel = inDimensionModel;
        
        // Create the panel for the tab.
        m_appPanel = new SharedDimDetailLevelPanel(dimensionModel);
        
        // Set the help product ID and help topic ID.
        setHelpProduct("olapadmin");
        setHelpTopic("shared_dim_level");
        
        // Set the layout for the dialog.
        setLayout(new GridBagLayout());
        
        // Layout the form.
        _layoutWidgets();
    }
        
    /**
     * Performs data transfer to and from the model.
     * @param bSaveToModel Boolean value indicating whether to read in or read out to the model.
     */ 
    public boolean doDataExchange(boolean bSaveToModel)
    {
        // On load, the description is rebuilt from the dimension name stored in the wizard data
        // under "DIMENSIONNAME", so it tracks renames made on an earlier tab.
        if (!bSaveToModel)
        {
            // Update the description panel description.
            WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
            String dimensionName = (String)parent.getWizardData("DIMENSIONNAME");
            setDescription(bundle.formatString("SharedDimDesigner.LevelDetail.fmt", dimensionName));
            m_appPanel.doDataExchange(false);   
        }
        else
        {
            m_appPanel.doDataExchange(true);
        }
        // Always reports success; validation is done separately in validateData.
        return true;
    }
    
    public void _layoutWidgets()
    {
        add(m_appPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
          new Insets(5, 5, 5 ,5), 0, 0));	    
    }
    
    public boolean validateData()
    {
        // The wizard's Finish and export code call this to check the tab.
        return m_appPanel.validateData();
    }
    
    /**
	 * Perform any necessary processing for data entered into this panel
	 * when the Next button is pressed.
	 */
    public void onNext()
    {
        m_appPanel.onNext();
    }
    
    /**
	 * Perform any necessary processing for data entered into this panel
	 * when the Back button is pressed.
	 */
    public void onBack()
    {
        m_appPanel.onBack();
    }
         
}
