/*
 * A wizard tab whose title comes from the resource bundle and which holds a single
 * CubeGeneralPanel for the cube. Data exchange, validation, cleanup and the finish summary are all
 * passed to that panel.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

class CubeGeneralTab
    extends     WsDescriptionWizardTab
{
    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = new WAdminResource(CubeGeneralTab.class);

    private CubeGeneralPanel panel;

    public CubeGeneralTab( OLAPCube olapCube )
    {
        super( bundle.getString("CubeDesigner.General.txt") );
        // The panel is created before layoutWidgets runs, since the layout adds it to the tab.
        panel = new CubeGeneralPanel( olapCube );
        setHelpProduct("olapadmin");
        setHelpTopic("cd_general");
        setLayout(new GridBagLayout());
        layoutWidgets();
    }


    public boolean doDataExchange(boolean saveToModel)
    {
        // The panel's return value is ignored, so this tab reports success for both directions.
        panel.doDataExchange(saveToModel);
        return true;
    }


    public void saveSettingsAndCleanUp()
    {
        panel.saveSettingsAndCleanUp();
    }


    protected void layoutWidgets()
    {
        add(panel, new GridBagConstraints(0, 0, 1, 1, 1d, 1d,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.BOTH,
                                          new Insets(5, 5, 5, 5), 0, 0));
    }


    public boolean validateData()
    {
        return panel.validateData();
    }


    /**
     * The summary text shown when the wizard finishes comes entirely from the panel.
     */
    public String createFinishString()
    {
        return panel.createFinishString();
    }
}
