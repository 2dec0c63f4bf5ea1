/*
 * Modal dialog that wraps a CubeUserAggregationAddPanel for adding or editing one aggregation of a
 * cube. The constructor only stores the cube, the aggregation and the candidate level list.
 * initialize later builds the panel from those fields, attaches its help topic and hands the panel
 * to the base dialog as the main panel.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.util.List;

/**
* This class provides the Dialog for allowing the user to add a new User Aggregation Model to the current Cube Model
*/
public class CubeUserAggregationAddDialog extends WAStandardDialog
{
   private static final long         serialVersionUID = 1L;

   static protected WAdminResource   bundle           = new WAdminResource(CubeUserAggregationAddDialog.class);

   protected CubeUserAggregationAddPanel memberpanel;
   protected OLAPCube                    cubeModel;
   protected OLAPAggregation             UAM;
   protected List                        allLevels;

   /**
   * Constructor
   */
   public CubeUserAggregationAddDialog(Dialog owner, String title, OLAPCube CM, OLAPAggregation inUAM, List inAllLevels)
   {
      super(owner, title, true);

      cubeModel = CM;
      allLevels = inAllLevels;
      UAM = inUAM;
   }

   @Override
   protected void initialize()
   {
      memberpanel = new CubeUserAggregationAddPanel(cubeModel, UAM, allLevels);
      this.setHelpProduct("olapadmin");
      this.setHelpTopic("cd_generated_aggr_add");
      setMainPanel(memberpanel);
      super.initialize();
   }

}
