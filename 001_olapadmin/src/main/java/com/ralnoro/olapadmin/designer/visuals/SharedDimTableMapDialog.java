/*
 * Modal dialog for mapping a shared dimension to an existing physical table. A levels tab is
 * always added, and a member-properties tab is added only when the dimension's property set has
 * properties. On OK both tabs save their mappings, but only when the dimension table's mapped
 * message has content.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

/**
 * Class for mapping columns to members and properties when using an existing table. 
 * The class extends WAPropertyDialog as a dialog for member property wizard 
 * when mapping to a shared dimension.   
 *
 */
public class SharedDimTableMapDialog extends WAPropertyDialog
{
   private static final long serialVersionUID = 1L;
   private static WAdminResource bundle = new WAdminResource(SharedDimTableMapDialog.class);

   private OLAPSharedDimension sharedDim;
   private PhysicalTable mappedTable;
   private MapLoadTableLevelsTab mapLoadTableLevelsTab;
   private MapLoadTableOLAPMemberPropertiesTab mapLoadTableMemberPropertiesTab;

   public SharedDimTableMapDialog(Dialog owner, AbstractOLAPModel inputObject,
                                  PhysicalTable inputMappedTable)
   {
      // The true argument makes the dialog modal.
      super(owner, bundle.getString("CubeDesigner.MapLoadTable.title.txt"), true);

      // The cast requires inputObject to be an OLAPSharedDimension, otherwise a ClassCastException
      // is thrown here.
      sharedDim = (OLAPSharedDimension)inputObject;
      mappedTable = inputMappedTable;

      try {
         mapLoadTableLevelsTab = new MapLoadTableLevelsTab(inputObject, mappedTable);
         mapLoadTableLevelsTab.setName("mapLevelsTab");
         addTab(bundle.getString("MapLoadTable.Levels.tab.txt"), mapLoadTableLevelsTab);

         OLAPMemberPropertySet propertySet = sharedDim.getOLAPMemberPropertySet(); 
         OLAPList properties = propertySet.getOLAPProperties();
         int size = properties.size();
         // With no properties the tab is never built, so the field stays null, which onOK checks
         // for.
         if ( size > 0 )
         {
            mapLoadTableMemberPropertiesTab = new MapLoadTableOLAPMemberPropertiesTab(
               propertySet, mappedTable);
            mapLoadTableMemberPropertiesTab.setName("mapPropertiesTab");
            addTab(bundle.getString("MapLoadTable.MemberProperties.tab.txt"), 
               mapLoadTableMemberPropertiesTab);
         }

         setHelpProduct("olapadmin");
         setHelpTopic("cd_map_new_table");

      } catch ( OLAPException error )
      {
         // An OLAPException while building the tabs is reported, and the dialog keeps whichever
         // tabs were already added.
         ExceptionHandler.handleException(error);
      }
   }

   protected void initialize()
   {
      super.initialize();
   }

   /**
    * The levels tab saves first, then the properties tab if it exists. The method returns true
    * whether or not saving succeeded.
    */
   protected boolean onOK()
   {
      try {
         SharedDimensionTable dimTable = sharedDim.getSharedDimensionTable();
         StringBuffer mappedMessage = dimTable.getMappedMessage(); 
         // Saving runs only when the buffer is non-empty. An empty buffer closes the dialog
         // without saving either tab.
         if ( mappedMessage.length() > 0 )
         {
            mapLoadTableLevelsTab.saveToModel();
            if ( mapLoadTableMemberPropertiesTab != null )
            {
               mapLoadTableMemberPropertiesTab.saveToModel();
            }
         }
      } catch ( OLAPException error )
      {
         ExceptionHandler.handleException(error);
      }
      return(true);
   }

}
