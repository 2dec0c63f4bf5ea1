package com.ralnoro.olapadmin.update;

import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * This is to get the path from the user to save code.
 */

public class CubeUpdateSaveProcOlapDialog extends WAStandardDialog
{
   private static final long serialVersionUID = 1L;

   // Static resource Table
   protected static WAdminResource bundle = new WAdminResource(CubeUpdateSaveProcOlapDialog.class);

   //CubeUpdateSaveProcOlapPanel Object
   protected CubeUpdateSaveProcOlapPanel memberpanel;

   // Generic Object
   protected Object model;
   
   /**
    * Constructor takes the workspace, title, and model
    * parameters.
    * @param owner Workspace that owns the dialog
    * @param title String that constructed title for the dialog
    * @param inputModel Model
    */
   public CubeUpdateSaveProcOlapDialog(final Workspace owner, final String title,
      final Object inputModel)
   {
      //Call the super class constuctor
      super(owner, title, true);
      // The model is kept untyped; the panel decides by its class which code to save.
      model = inputModel;      
   }

   /**
    * The initialize() function set the mainpanel with the
    * CubeUpdateSaveProcOlapPanel's panel.
    */
   protected void initialize()
   {
      // The panel is built here, not in the constructor, so the superclass initialize() sees it as
      // the main panel.
      memberpanel = new CubeUpdateSaveProcOlapPanel(model);
      setHelpProduct("olapadmin");
      setHelpTopic("export_code_update");
      setMainPanel(memberpanel);
      super.initialize();
   }
}
