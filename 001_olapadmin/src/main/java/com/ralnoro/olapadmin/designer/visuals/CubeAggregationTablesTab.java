/*
 * A wizard step that wraps CubeAggregationTablesPanel for the same cube and forwards validation,
 * data exchange, back navigation and cleanup to it. getConditionState picks the token that
 * controls the wizard's next branch from the cube's aggregation set. No aggregation tables gives
 * NOAGGRS, while tables combined with a table set that does not load classic SAS give NOTNWAY.
 * NEXT is returned otherwise, and also when the server is disconnected or the tables cannot be
 * read.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Wizard step for assigning sas tables to an aggregation set.
 * 
 */
public class CubeAggregationTablesTab extends WsDescriptionWizardTab
{
	private static final long serialVersionUID = 1L;
	
    /** The resource bundle */
    private static WAdminResource bundle = new WAdminResource(CubeAggregationTablesTab.class);
    
    private CubeAggregationTablesPanel panel;
    
    /* Condition states returned to the wizard by getConditionState */
    private static final String ROLAP_CUBE = "NEXT";
    private static final String NON_ROLAP_CUBE = "NOAGGRS";
    private static final String FULLY_ROLAP_CUBE = "NOTNWAY";
    
    private OLAPCube olapCube;
    
	public CubeAggregationTablesTab(OLAPCube inputOlapCube)
	{
		// The instruction text for this step comes from the resource bundle and is shown by the
		// base tab.
		super(bundle.getString("CubeDesigner.AggregationTables.instruct.txt"));
		
        // The tab and the panel share one OLAPCube, so changes the panel makes to the model are
        // visible in getConditionState.
        panel = new CubeAggregationTablesPanel(inputOlapCube);
        olapCube=inputOlapCube;
        
        setHelpProduct("olapadmin");
        setHelpTopic("cd_aggr_tables");
        
        setLayout(new GridBagLayout());
        
        layoutWidgets();
	}
    @Override
	public boolean validateData()
	{
		return panel.validateData();
	}
    
    @Override
	public boolean doDataExchange(boolean bSaveToModel)
	{
		return panel.doDataExchange(bSaveToModel);
	}
    
    @Override
	public void saveSettingsAndCleanUp()
	{
		panel.saveSettingsAndCleanUp();
	}
    
    @Override
	public void onBack()
	{
		panel.onBack();
	}
    
    @Override
    public String getConditionState() 
    {
        String conditionState;
        // NEXT is the default, and it is kept when the server is disconnected or the tables cannot
        // be read.
        conditionState = ROLAP_CUBE;
        
        TableSet tableSet = olapCube.getTableSet();
        
        if (Utilities.isConnectedToMetadataServer(true))
        {
            AggregationSet aggregationSet = olapCube.getAggregationSet();

            tableSet = olapCube.getTableSet();
            try
            {
                OLAPList aggregationTables = aggregationSet.getTables();
                // An aggregation set with a null or empty list of tables selects NOAGGRS.
                if (aggregationTables == null || aggregationTables.isEmpty())
                {
                    conditionState = NON_ROLAP_CUBE;
                }
                else 
                {
                    // Aggregation tables are present: if isLoadClassicSAS is false the state
                    // becomes NOTNWAY, and otherwise it stays NEXT.
                    if (!tableSet.isLoadClassicSAS())
                        conditionState = FULLY_ROLAP_CUBE;
                }
            }
            catch (OLAPException e)
            {
                // The error is reported and the default NEXT is returned, because the exception
                // comes from getTables before any state is assigned.
                ExceptionHandler.handleException(e);
            }
        }
        
        return conditionState; 
    }

    /** Build the UI for the panel.
     */
    protected void layoutWidgets()
    {
        // The panel fills the tab with a 5-pixel margin on each side.
        add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
    }
}
