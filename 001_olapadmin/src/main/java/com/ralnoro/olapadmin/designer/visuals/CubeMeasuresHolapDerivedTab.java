/*
 * Places the derived measures panel inside a wizard tab with fixed help settings, and forwards
 * data exchange and validation to it.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The tab that contains the CubeMeasuresHolapDerivedPanel
 * in the OLAP Designer.
 *
 *
 */
public class CubeMeasuresHolapDerivedTab
   extends WsDescriptionWizardTab {

  private static final long serialVersionUID = 1L;

  private static WAdminResource bundle =
     new WAdminResource(CubeMeasuresHolapDerivedTab.class); 

   CubeMeasuresHolapDerivedPanel panel;

  /**
   * Constructor 
   * 
   */
  public CubeMeasuresHolapDerivedTab(OLAPCube olapCube) {
    // The title text comes from the resource bundle and has to be passed to the superclass before
    // any other statement in the constructor.
    super(bundle.getString("CubeDesigner.Derived.instruct.txt"));    
    panel = new CubeMeasuresHolapDerivedPanel(olapCube);
    setHelpProduct("olapadmin");
    setHelpTopic("cd_select_derived_meas");
    setLayout(new GridBagLayout());
    // The panel is added across a three by three grid area with horizontal weight only, so unlike
    // the sibling tabs it is given no vertical weight.
    layoutWidgets();
 } 

  public boolean doDataExchange(boolean saveToModel) {
    return panel.doDataExchange(saveToModel);
  }

  /**
   * Layout the tab widgets
   *
   */
   public void layoutWidgets() {
      // add the panel the tab

       add(panel, new GridBagConstraints(0, 0, 3, 3, 1.0, 0.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0,0,0,0),0,0)); 
      
   }

   /**
   * Validate the panel data
   *
   */
   public boolean validateData() {
      return panel.validateData();
   }

  
}
