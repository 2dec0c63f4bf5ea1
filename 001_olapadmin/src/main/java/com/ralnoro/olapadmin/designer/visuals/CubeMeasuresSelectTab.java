package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 * This is the wizard tab used to select measures for OLAP cubes.
 */


public class CubeMeasuresSelectTab extends WsDescriptionWizardTab
{

	private static final long serialVersionUID = 1L;

	CubeMeasuresSelectPanel m_appPanel;	
	private OLAPCube olapCube;
	
    /** resource bundle */
    protected static WAdminResource bundle = new WAdminResource(CubeMeasuresSelectTab.class);
    
    private static final String HOLAP="HOLAP";
    private static final String NEXT="NEXT";
    
	/**  
	 * Creates the instance.
	 */
 
	public CubeMeasuresSelectTab(OLAPCube cube)
	                          
	{
		super(bundle.getString("CubeDesigner.MeasuresSelect.instruct.txt"));
				
		olapCube = cube;
		
		m_appPanel = new CubeMeasuresSelectPanel(cube);
		setHelpProduct("olapadmin"); //$NON-NLS-1$		
		setHelpTopic("cd_select_measures");
		
		layoutWidgets();		
	}
	
	
	/** Determines and returns the condition state. */
    public String getConditionState()
    {
        // The state is HOLAP only when the cube type is exactly "HOLAP"; anything else gives NEXT.
        m_conditionState = NEXT;
        if (olapCube.getType().equals(HOLAP)) {
        	m_conditionState = HOLAP;
        }
        return m_conditionState;
    }

		   
	 /**
     * Does the wizard tab data exchange between the panel and the model.
     *
     * @param bSaveToModel  Save data to the model in addition to updating the
     *      appearance of the user interface if true; update user interface
     *      only if false.
     * @exception com.ralnoro.metadata.remote.MdException Indicates
     *      one or more Metadata Server errors occurred during the data
     *      exchange (see the exception message and...the exception trace for
     *      details).
     * @exception java.rmi.RemoteException  Indicates one or more system errors
     *      occurred during the data exchange (see the exception trace for the
     *      error details).
     */
    public boolean doDataExchange(boolean bSaveToModel)
 								 throws   MdException, RemoteException
  								                    
    {   
   		// The panel result is ignored; this always reports success.
   		m_appPanel.doDataExchange(bSaveToModel);		
      	
        return true;
    }

    /** Performs layout for widgets */
     public void layoutWidgets(){
   	    
    	GridBagLayout gblayout = new GridBagLayout();
		GridBagConstraints gbc = null;
		setLayout(gblayout);
		
		// The panel fills the whole tab in both directions.
		gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		add(m_appPanel, gbc);
		
   }
     
    /**
	 * Validates the tab's data.
	 * 
	 * @return true if the data is valid false otherwise.
	 */
    
	public boolean validateData()
	{
		// Validation is delegated entirely to the panel.
		return m_appPanel.validateData( );

	}//end of validateData

    
}//end of class
