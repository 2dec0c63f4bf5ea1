package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Description: This is a wizard tab which provides the ability to manage user
 * defined aggregations tables for HOLAP cubes.
 */

public class CubeUserAggregationsHolapTab extends WsDescriptionWizardTab
{
    private static final long serialVersionUID = 1L;
    CubeUserAggregationsHolapPanel m_appPanel;
    // Label that gets displayed at the top of the tab
    JLabel topLabel = new JLabel();

    protected static WAdminResource bundle = 
        new WAdminResource(CubeUserAggregationsHolapTab.class);

    /**
     * Constructor takes cube from the cube designer as a parameter and passes
     * it on to the CubeUserAggregationsHolapPanel which handles the model
     * interaction
     */
    public CubeUserAggregationsHolapTab(OLAPCube cube)
    {
	// The instruction text from the bundle becomes the tab's description; the panel is built
	// before layout so that _layoutWidgets has something to add.
	super(bundle.getString("CubeDesigner.UserAggregationsHolap.instruct.txt"));
	m_appPanel = new CubeUserAggregationsHolapPanel(cube);
	this.setHelpProduct("olapadmin");
	this.setHelpTopic("cd_stored_aggr");
	this.setLayout(new GridBagLayout());
	_layoutWidgets();
    }

    /**
     * Overrides the base class implementation. When user goes back and forth
     * the data has to be loaded from and saved to the model object
     * 
     */
    @Override
    public boolean doDataExchange(boolean bSaveToModel)
    {
	// The panel's result is ignored, so a failed load never blocks moving between wizard pages.
	m_appPanel.doDataExchange(bSaveToModel);
	return true;
    }

    /**
     * Lays out the tab widgets
     */
    public void _layoutWidgets()
    {
	// A single cell with weight 1.0 in both directions and BOTH fill lets the panel take all space
	// the tab gets.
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
	// Unlike doDataExchange, the panel's result is passed on here, so a false from the panel stops
	// the wizard.
	return m_appPanel.validateData();
    }

}
