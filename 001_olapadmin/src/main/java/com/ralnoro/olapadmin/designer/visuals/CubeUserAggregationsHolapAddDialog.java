/*
 * Modal dialog that hosts a CubeUserAggregationsHolapAddPanel for choosing an aggregation for a
 * cube. The constructor only keeps the cube and the aggregation. initialize builds the panel from
 * them, sets its help topic and makes it the main panel before the base initialization runs.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Dialog;

/**
* This Class provides the ability to display the dialog to choose from a list of stored
* aggregations.
*/

public class CubeUserAggregationsHolapAddDialog extends WAStandardDialog
{
   private static final long             serialVersionUID = 1L;
   private CubeUserAggregationsHolapAddPanel memberpanel;
   private OLAPCube olapCube;
   private OLAPAggregation aggregation;

   public CubeUserAggregationsHolapAddDialog(Dialog owner, String title, OLAPCube inputOlapCube, OLAPAggregation inputAggregation)
   {
      super(owner, title, true);
      olapCube = inputOlapCube;
      aggregation = inputAggregation;
   }

   @Override
   protected void initialize()
   {
      // The panel is built here, not in the constructor, so it depends on the fields the
      // constructor set.
      memberpanel = new CubeUserAggregationsHolapAddPanel(olapCube, aggregation);
      
      setHelpProduct("olapadmin");
      setHelpTopic("cd_stored_aggr_adding");
      setMainPanel(memberpanel);
      super.initialize();
   }

}
