/*
 * Hosts a StructurePanel built from the given OLAPCube and forwards validation and data exchange
 * to it unchanged. initialize makes the panel the only grid cell, filling both directions, with a
 * preferred size of 350 by 400 pixels.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Property tab that shows the structure of a cube.
 */
public class StructurePropertyTab extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   static WAdminResource bundle = new WAdminResource(StructurePropertyTab.class);

   private StructurePanel structurePanel;

   public StructurePropertyTab( OLAPCube olapCube)
   { 
      structurePanel = new StructurePanel(olapCube);
      setHelpProduct("shared");
      // Uses the same help product as the shared dimension tabs, with a cube-specific topic.
      setHelpTopic("prop_cube_structure");
      initialize();
   }
   
   
   public boolean validateData()
   {
      return structurePanel.validateData();
   } 
   
   public boolean doDataExchange(boolean saveToModel)
   {  
      // The panel's return value is passed back as is for both the load (false) and save (true)
      // directions.
      return structurePanel.doDataExchange(saveToModel);
   }

   public void initialize()
   {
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
      structurePanel.setPreferredSize( new Dimension(350,400) );
      add(structurePanel);
   }

}
