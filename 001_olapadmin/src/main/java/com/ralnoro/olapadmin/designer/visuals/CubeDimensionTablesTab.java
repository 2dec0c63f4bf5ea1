/*
 * Puts a CubeDimensionTablesPanel, built from the cube passed in, into a wizard tab and forwards
 * the wizard's calls (validation, data exchange, back, clean-up, finish check, deleted tables) to
 * that panel. The tab holds no data of its own, so each result comes from the panel, except that
 * doDataExchange always reports true.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CubeDimensionTablesTab extends WsDescriptionWizardTab {

  private CubeDimensionTablesPanel appPanel;
  private static WAdminResource bundle = new WAdminResource(CubeDimensionTablesTab.class);
  private static final long        serialVersionUID = 1L;
  

  public CubeDimensionTablesTab(OLAPCube inputOLAPCube) {
    // The instruction text comes from the static bundle, which is already loaded when the
    // superclass constructor runs; an instance field could not be used in this call.
    super(bundle.getString("CubeDesigner.DimensionTables.instruct.txt"));
    
    // Must be created before layoutWidgets runs at the end of the constructor, because that method
    // adds it to the tab.
    appPanel = new CubeDimensionTablesPanel(inputOLAPCube);
            
    setHelpProduct("olapadmin");
    setHelpTopic("cd_dimension_tables");
    setLayout(new GridBagLayout());
    layoutWidgets();
  }
  
  public void saveSettingsAndCleanUp() {
    appPanel.saveSettingsAndCleanUp();
  }
  
  public void setCheckFinish(boolean finish) {
    appPanel.setCheckFinish(finish);
  }
  
  public String getDeletedTables() {
    return appPanel.getDeletedTables();
  }
  
  public boolean validateData() {
    return appPanel.validateData();
  }
  
  public boolean doDataExchange(boolean bSaveToModel) {
    appPanel.doDataExchange(bSaveToModel);
    return true;
  }
  
  public void onBack() {
    appPanel.onBack();
  }
  
  /**
   * layoutWidgets positions all the widgets within the tab.
   */
  protected void layoutWidgets() {
    // A single cell with weights 1.0 and BOTH fill lets the panel take all of the tab's space,
    // less a 5-pixel margin on each side.
    add(appPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 
                               0, 0));
  }

}
