/*
 * Wraps a SharedDimensionStructurePanel built from the given shared dimension in a property tab.
 * It forwards validation and data exchange to the panel and places it as the tab's only cell,
 * stretched in both directions.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class SharedDimensionStructurePropertyTab extends WAPropertyTab {
   private static final long serialVersionUID = 6273506607842831872L;

   static WAdminResource bundle = new WAdminResource(SharedDimensionStructurePropertyTab.class);

   private SharedDimensionStructurePanel structurePanel;

   public SharedDimensionStructurePropertyTab(OLAPSharedDimension olapDim) { 
      // The panel must exist before initialize, which adds it to the layout.
      structurePanel = new SharedDimensionStructurePanel(olapDim);
      setHelpProduct("shared");
      setHelpTopic("prop_shared_structure");
      initialize();
   }

   /**
    * @see com.ralnoro.workspace.WAPropertyTab#validateData()
    */ 
   public boolean validateData() {
      return structurePanel.validateData();
   }

   /**
    * @see com.ralnoro.workspace.WAPropertyTab#doDataExchange(boolean)
    */ 
   public boolean doDataExchange(boolean saveToModel) { 
      // Returns the panel's result unchanged, for both the load (false) and save (true)
      // directions.
      return structurePanel.doDataExchange(saveToModel);
   }

   public void initialize() {
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = .1;
      gridBagConstraints.weighty = .1;

      setLayout(gridBag);
      gridBag.setConstraints(structurePanel, gridBagConstraints);
      // Asks for 350 by 400 pixels; as the sole cell with fill BOTH, the panel still grows with
      // the tab.
      structurePanel.setPreferredSize(new Dimension(350, 400));
      add(structurePanel);
   }

}
