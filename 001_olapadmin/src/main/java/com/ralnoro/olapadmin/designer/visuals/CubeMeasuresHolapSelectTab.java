package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * <code>CubeMeasuresHolapSelectTab</code> Wizard tab for selecting the stored
 * measures of a cube.
 */
public class CubeMeasuresHolapSelectTab extends WsDescriptionWizardTab {

	private static final long serialVersionUID = 1L;

	/** This component contains a resource bundle.
     * @see java.util.PropertyResourceBundle
     */
    private static WAdminResource bundle = new WAdminResource(CubeMeasuresHolapSelectTab.class);

    /**
     * Panel for selecting columns containing measures.
     */
    private CubeMeasuresHolapSelectPanel panel;

    /**
     * The CubeMeasuresHolapSelectTab tab
     * @param olapCube The current cube
     */
    public CubeMeasuresHolapSelectTab(OLAPCube olapCube) {
        // The tab only wraps the panel and forwards back, exchange and validation calls to it.
        super(bundle.getString("CubeDesigner.MeasuresHolapSelect.txt"));
        panel = new CubeMeasuresHolapSelectPanel(olapCube);
        setHelpProduct("olapadmin");
        setHelpTopic("cd_select_stored_meas");
        setLayout(new GridBagLayout());
        layoutWidgets();
    }

    @Override
    public void onBack() {
        panel.onBack();
    }
    /**
     * @param bSaveToModel The flag indicating whether the data should be saved to the model.
     */
    @Override
    public boolean doDataExchange(boolean bSaveToModel) {
        // The panel's result is ignored; this tab always reports success.
        panel.doDataExchange(bSaveToModel);
        return true;
    }

    /**
     * <pre>
     * Perform the widget layout.
     *
     * The layout is a panel with dual listbox column selector.
     * </pre>
     */
    public void layoutWidgets() {
        /*--------------------
          Specify the location of each special widget.
          --------------------*/
        add(panel, new GridBagConstraints(0, //gridx
                                          0, //gridy
                                          1, //gridwidth
                                          1, //gridheight
                                          1.0, //weightx
                                          1.0, //weighty
                                          GridBagConstraints.NORTHWEST, //alignment
                                          GridBagConstraints.BOTH, //fill
                                          new Insets(5, //top
                                                     5, //left
                                                     5, //bottom
                                                     5), //right
                                          0, //ipadx
                                          0)); //ipady
    }

    @Override
    public boolean validateData() {
        // Validation creates and deletes measures, so leaving the tab forward changes the cube
        // model.
        return panel.validateData();
    }
}
