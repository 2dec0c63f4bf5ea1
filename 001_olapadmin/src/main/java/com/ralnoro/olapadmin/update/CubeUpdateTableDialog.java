/*
 * Modal dialog that hosts a CubeUpdateTablePanel for choosing a table. The data-source flag is
 * passed to the panel and also picks the help topic, update table or drill table. The panel is
 * built only in initialize, so getTable works only after initialization.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

public class CubeUpdateTableDialog extends WAStandardDialog
{
   private static final long serialVersionUID = 1L;
   protected static WAdminResource bundle = new WAdminResource(CubeUpdateTableDialog.class);

   // CubeUpdateTablePanel Object
   protected CubeUpdateTablePanel memberpanel;
   private AddDataModel dataModel;
   private boolean dataSource;

   /**
    * Constructor takes the owner, title, model and data source flag.
    */
   public CubeUpdateTableDialog(final Dialog owner, final String title, AddDataModel inDataModel, boolean inputDataSource)
   {
      // Call the super class constuctor
      super(owner, title, true);
      dataModel = inDataModel;
      dataSource = inputDataSource;
   }

   /**
    * The initialize() function set the mainpanel with the CubeUpdateTablePanel's panel.
    */
   protected void initialize()
   {
      memberpanel = new CubeUpdateTablePanel(dataModel,dataSource);
      setHelpProduct("olapadmin");
      if (dataSource)
         setHelpTopic("cube_update_updatetable");
      else
         setHelpTopic("cube_update_drilltable");
      setMainPanel(memberpanel);
      super.initialize();
   }
   
   /**
    * Delegates to the panel, which is null until initialize has run.
    */
   public PhysicalTable getTable()
   {
      return memberpanel.getTable();
   }
}
