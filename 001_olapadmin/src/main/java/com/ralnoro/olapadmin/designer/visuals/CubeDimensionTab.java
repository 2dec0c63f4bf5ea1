/*
 * Wraps a CubeDimensionPanel as the DIMENSIONS wizard page, and that panel shares the cube model.
 * Loading, saving, validation and going back all pass straight to the panel. getConditionState
 * picks the branch the wizard follows next by returning HOLAP or NEXT.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CubeDimensionTab extends WsDescriptionWizardTab
{
	private static final long serialVersionUID = 1L;

static protected WAdminResource bundle = new WAdminResource(CubeDimensionTab.class);

    protected CubeDimensionPanel m_appPanel;

    protected OLAPCube   cubeModel;

    /**
     * Both values are condition strings that are matched against the plugin's Transitions rows.
     */
    private static final String HOLAP_CUBE = "HOLAP";

    private static final String NON_HOLAP_CUBE = "NEXT";

    public CubeDimensionTab(OLAPCube CM)
    {
        super(bundle.getString("CubeDesigner.Dimensions.instruct.txt"));

        cubeModel = CM;

        m_appPanel = new CubeDimensionPanel(cubeModel);

        setHelpProduct("olapadmin");
        setHelpTopic("cd_dimensions");

        setLayout(new GridBagLayout());

        _layoutWidgets();
    }

    /**
     * Always reports success; whatever the panel returns is ignored.
     */
    public boolean doDataExchange(boolean bSaveToModel)
    {
        m_appPanel.doDataExchange(bSaveToModel);
        return true;
    }

    public boolean validateData()
    {
        return (m_appPanel.validateData());

    }

    /**
     * Example: a cube typed "holap" in any letter case, whose table set reports isLoadClassicSAS()
     * true, yields HOLAP; any other type, or a HOLAP cube without that flag, yields NEXT.
     */
    public String getConditionState()
    {
        String ConditionState;
        TableSet tableSet = cubeModel.getTableSet();
        ConditionState = NON_HOLAP_CUBE;
        try
        {

            String cubeType = cubeModel.getType();

            if (tableSet.isLoadClassicSAS() & cubeType.equalsIgnoreCase(HOLAP_CUBE))
            {
                ConditionState = HOLAP_CUBE;
            }
        }
        catch (OLAPException e)
        {
            // NEXT was set before the try, so if reading the type fails, the error is reported and
            // the default branch is taken.
            ExceptionHandler.handleException(e);
        }
        return ConditionState;
    }

    public void _layoutWidgets()
    {

        // The panel fills the single grid cell with a 5-pixel margin on each side.
        add(m_appPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
    }
    public void onBack()
    {
        m_appPanel.onBack();
        
    }
}
