package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * DimHierTab.java
 * <br><br>
 * DimHierTab provides the functionality of a WsDescriptionWizardTab and provides the 
 * functionality for a user to select hierarchies.  
 */

class DimHierTab extends WsDescriptionWizardTab
{
    private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(DimHierTab.class);
	private DimHierPanel m_appPanel;
	private OLAPDimension dimensionModel;
	
	/**
	 * DimHierTab - constructor for DimHierTab, latches dimension model and makes call to layout controls
	 * <br><br>
	 * @param indimension the dimension model that is being edited
	 */
	public DimHierTab(OLAPDimension indimension)
	{
		super();
		dimensionModel = indimension;
		// The panel is built once here; each load and save goes through it.
		m_appPanel = new DimHierPanel(dimensionModel);
		setHelpProduct( "olapadmin" );
	    setHelpTopic( "dim_hierarchy" );
		setLayout(new GridBagLayout());
		_layoutWidgets();
		
	}

	
	/**
	 * doDataExchange - moves data either from user input controls to the OLAPDimension model or vice-versa
	 * <br><br>
	 * @param bSaveToModel true -=> saves data to the model, false -=> retrieves data from the model
	 */
	public boolean doDataExchange(boolean bSaveToModel)
	{
	   if(!bSaveToModel)
	   {
		   // The description is rebuilt on each load, so a renamed dimension shows its current
		   // name.
		   setDescription(bundle.formatString("DimDesigner.Hierarchy.instruct.txt", dimensionModel.getName()));
		   m_appPanel.doDataExchange(false);
	   }
	   else
	   {
		   m_appPanel.doDataExchange(true);	    
	   }

	   // Always true: the panel's own result is ignored in both directions.
	   return true;
	}//end doDataExchange
	
	public void _layoutWidgets()
	{
	   add(m_appPanel,    new GridBagConstraints(0,  0,       1,  1,           1.0,           1.0,   GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),         0,         0));
	}
	
	

	/**
	 * validateData - validates the user input
	 * <br><br>
	 * @return true if the data is valid, otherwise false
	 */
	public boolean validateData()
	{
	   // This is the only check the tab makes; it passes on the panel's result as it is.
	   return m_appPanel.validateData();
	}
	
	
}//end DimHierTab class
