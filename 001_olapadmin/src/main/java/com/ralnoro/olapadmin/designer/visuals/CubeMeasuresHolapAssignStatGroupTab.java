/*
 * Places the panel that assigns statistics and analysis groups to stored measures inside a wizard
 * tab. The tab keeps no state of its own, so data exchange, validation and back navigation all
 * pass straight to the panel.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The tab that contains the CubeMeasuresHolapAssignStatGroupPanel
 * in the OLAP Designer.
 *
 */
public class CubeMeasuresHolapAssignStatGroupTab
   extends WsDescriptionWizardTab {

   private static final long serialVersionUID = 1L;

  private static WAdminResource bundle =
     new WAdminResource(CubeMeasuresHolapAssignStatGroupTab.class); 

   CubeMeasuresHolapAssignStatGroupPanel panel;

  /**
   * Constructor 
   * 
   */
  public CubeMeasuresHolapAssignStatGroupTab(OLAPCube olapCube) {
    
    super(bundle.getString("CubeDesigner.MeasuresHolapAssignStatGroup.txt"));    
    try {
       // Building the panel reads the cube's measure set and creates its table; an OLAPException
       // here skips the help and layout steps below.
       panel = new CubeMeasuresHolapAssignStatGroupPanel(olapCube);
       setHelpProduct("olapadmin");
       setHelpTopic("cd_assign_measure");
       setLayout(new GridBagLayout());
       layoutWidgets();
    } catch (OLAPException error) {
       ExceptionHandler.handleException(error);
    }
 } 

  /**
   * With saveToModel false the panel reloads the stored measures into its table; with true it
   * returns true without writing, since edits reach the model as each cell is set.
   */
  public boolean doDataExchange(boolean saveToModel) {
    return panel.doDataExchange(saveToModel);
  }

  /**
   * Layout the dialog widgets
   *
   */
   public void layoutWidgets() {
      // add the panel the tab

       add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(5,5 ,5,5 ),0,0)); 
      
   }

   /**
   * Validate the panel data
   *
   */
   public boolean validateData() {
      // The panel first commits any open cell edit, then has the measure set verify statistics and
      // group names; on error the result comes from ExceptionHandler.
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
