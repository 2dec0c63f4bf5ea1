/*
 * Places the measure detail panel inside a wizard tab; that panel edits measures in a sortable
 * table and picks the cube's default measure. Data exchange, validation, back and next navigation
 * are all forwarded to the panel.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The tab that contains the CubeMeasuresHolapDetailPanel
 * in the OLAP Designer.
 *
 *
 */
public class CubeMeasuresHolapDetailTab
   extends WsDescriptionWizardTab {

  private static final long serialVersionUID = 1L;

  private static WAdminResource bundle =
     new WAdminResource(CubeMeasuresHolapDetailTab.class); 

   CubeMeasuresHolapDetailPanel panel;

  /**
   * Constructor 
   * 
   */
  public CubeMeasuresHolapDetailTab(OLAPCube olapCube) {
    
    super(bundle.getString("CubeDesigner.MeasuresHolapDetail.txt"));    
    panel = new CubeMeasuresHolapDetailPanel(olapCube);
    setHelpProduct("olapadmin");
    setHelpTopic("cd_edit_measure_detail");
    setLayout(new GridBagLayout());
    layoutWidgets();
 } 

  /**
   * A model-to-panel exchange refreshes the default measure list and the table from the measure
   * set; the panel returns true either way.
   */
  public boolean doDataExchange(boolean saveToModel) {
    return panel.doDataExchange(saveToModel);
  }

  /**
   * Layout the tab widgets
   *
   */
   public void layoutWidgets() {

      // add the panel the tab
       add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(5,5 ,5,5 ),0,0)); 
      
   }

   /**
     * @see com.ralnoro.workspace.WsDescriptionWizardTab#onNext()
     */
   public void onNext() {
    panel.onNext(); 
   }


   /**
   * Validate the panel data
   *
   */
   public boolean validateData() {
      // Any open cell edit is committed first; the result is false if the table model recorded an
      // error, and the check also clears that error flag.
      return panel.validateData();
   }

   

   /**
   * Stop any table editing 
   *
   */
   public void onBack() {
      panel.onBack();
   }

  
}
