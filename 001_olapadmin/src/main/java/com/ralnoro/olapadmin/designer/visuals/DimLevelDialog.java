package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class DimLevelDialog extends WAStandardDialog{

	private static final long serialVersionUID = 1L;
      static WAdminResource bundle = new WAdminResource(DimLevelDialog.class);
      
      /** The panel containing the level control */
      private DimLevelPanel levelPanel;
      
      /** The dimension this panel will get it's information from */
      private OLAPDimension dimensionObject;

      /**
       * DimLevelDialog - constructor for DimLevelDialog.  Latches the dimension model
       * <br><br>
       * @param owner the workspace that this dialog is being constructed from
       * @param title the title of this dialog
       * @param inDimensionObject the dimension this dialog will be giving information to
       */
      public DimLevelDialog(Workspace owner, String title, OLAPDimension inDimensionObject) {
         // The final true makes the dialog modal.
         super(owner, title, true);
	     // The panel is not built here but in initialize, which WAStandardDialog runs later, so
	     // dimensionObject must be set first.
	     dimensionObject=inDimensionObject; 
      }

      /**
       * initialize - sets up the panel and the help topic of this dialog
       */
      protected void initialize() {
         levelPanel = new DimLevelPanel(dimensionObject);
	     setHelpProduct( "olapadmin" );
	     setHelpTopic( "dim_levels" );
         setMainPanel(levelPanel);
         super.initialize();       
      }
      
      /**
       * setOKButton - sets the ok button enabled to true or false depending
       * on changes the user has made to the selected column list
       */
      public void setOKButton(boolean flag)
      {
    	  // Called by DimLevelPanel so OK is only enabled while at least one column is selected.
    	  m_btnOk.setEnabled(flag);
      }
      
    
}
