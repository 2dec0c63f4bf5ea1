package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Description: This is a wizard tab which provides the ability to manage
 * generated aggregations
 */

public class CubeUserAggregationsTab extends WsDescriptionWizardTab
{
    private static final long serialVersionUID = 1L;

    private CubeUserAggregationsPanel m_appPanel;
    private OLAPCube olapCube;

    // Resource Bundle object for localization
    private static final WAdminResource bundle = new WAdminResource(
            CubeUserAggregationsTab.class);

    // condition state leading to the multiple language captions page
    private static final String MLS_CAPTIONS = "MLSCAPTIONS";

    /**
     * Constructor
     * 
     */
    public CubeUserAggregationsTab(OLAPCube cube)
    {
	// The panel handles the generated aggregations; this tab only places it and chooses the next
	// page.
	super(bundle.getString("CubeDesigner.UserAggregations.instruct.txt"));
	olapCube = cube;
	m_appPanel = new CubeUserAggregationsPanel(cube);
	this.setHelpProduct("olapadmin");
	this.setHelpTopic("cd_generated_aggr");
	this.setLayout(new GridBagLayout());
	_layoutWidgets();
    }

    /**
     * Returns the next wizard state, depending on multiple language support
     * of the cube
     */
    @Override
    public String getConditionState()
    {
	// "NEXT" is the default state, also returned when the language check throws after the error is
	// reported.
	String state = "NEXT";
	try
	{
	    LanguageSet languageSet = olapCube.getLanguageSet();
	    // Cubes with multiple language support continue to the captions page instead of the next
	    // page.
	    if(languageSet.isCubeMultipleLanguageSupported())
		state = MLS_CAPTIONS;
	}
	catch (OLAPException e)
	{
	    ExceptionHandler.handleException(e);
	}
	return state;
    }
    
    /**
     * Overrides the base class implementation. When user goes back and forth
     * the data has to be loaded from and saved to the model object
     * 
     */
    @Override
    public boolean doDataExchange(boolean bSaveToModel)
    {
	// The panel's result is ignored, so a failed load never blocks moving between pages.
	m_appPanel.doDataExchange(bSaveToModel);
	return true;
    }

    /**
     * Lays out the tab widgets
     */
    public void _layoutWidgets()
    {
	this.add(m_appPanel, //
		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, //
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, //
			new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Validates the data of the panel
     */
    @Override
    public boolean validateData()
    {
	// Passes on the panel's result; false from the NWAY update stops the wizard from moving on.
	return m_appPanel.validateData();
    }

}
