/*
 * Shows a RaggedMissingValuesPanel for the cube inside a titled border and passes data to it in
 * both directions. Loading goes through doDataExchange(false) and saving through
 * saveDataToCubeModel, which calls the panel's saveDataToModel. This tab performs no validation of
 * its own.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.utilities.studio.RaggedMissingValuesPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class CubeGeneralRaggedHierarchyTab extends WAPropertyTab
{
    private static final long serialVersionUID = 1L;
    protected static WAdminResource bundle = new WAdminResource(CubeGeneralRaggedHierarchyTab.class);
    RaggedMissingValuesPanel raggedMissingPanel;
    OLAPCube olapCube;

    public CubeGeneralRaggedHierarchyTab(OLAPCube inObject)
    {
        // olapCube must be set before _layoutWidgets, which builds the inner panel from it.
        olapCube = inObject;
        setHelpProduct("olapadmin");
        setHelpTopic("cd_general_ragged");
        setLayout(new GridBagLayout());
        _layoutWidgets();
    }// end constructor

    public boolean doDataExchange(boolean bSaveToModel)
    {
        // Only the load direction is forwarded; a call with true does nothing, and saving happens
        // in saveDataToCubeModel.
        if ( bSaveToModel == false )
            raggedMissingPanel.doDataExchange(bSaveToModel);
        return true;
    }

    public void saveDataToCubeModel()
    {
        raggedMissingPanel.saveDataToModel();
    }

    public void _layoutWidgets()
    {
        raggedMissingPanel = new RaggedMissingValuesPanel(olapCube);
        TitledBorder titledBorder = new TitledBorder(bundle.getString("CubeDesigner.Hierarchy.BorderTitle.groupbox.title"));
        raggedMissingPanel.setBorder(titledBorder);

        this.add(raggedMissingPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1D, 1D,
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                     new Insets(5, 5, 5, 5), 0, 0));

    }//layoutWidgets
    /**
     * Always accepts, with no checks on the ragged-hierarchy settings at this level.
     */
    public boolean validateData()
    {
        return true;
    }// end validateData

}
