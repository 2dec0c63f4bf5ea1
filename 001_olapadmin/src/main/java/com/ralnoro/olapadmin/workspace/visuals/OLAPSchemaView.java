/*
 * Builds the properties dialog content for an OLAP schema metadata object as an ordered group of
 * tabs. createView lets the base view set up first, then resolves the repository id of the held
 * metadata object, which the general and assign tabs need. It then adds general, assign, cube
 * list, shared dimensions, notes, extended attributes and advanced tabs in that order. A
 * RemoteException is passed to the exception handler, and the group is still returned with
 * whatever tabs were added before the failure.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaAssignTab;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaCubeListTab;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaGeneralTab;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaSharedDimensionsTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.rmi.RemoteException;

/**
 * Properties Dialog for OLAP Schema.
 *   
 *
 */
public class OLAPSchemaView extends WorkspaceOMAView {
  private static WAdminResource bundle = new WAdminResource(
      OLAPSchemaView.class );

  /*
   * Builds the property tabs of the OLAP schema.
   */
  public WAPropertyTabGroup createView() {
    super.createView();
    WAPropertyTabGroup tabs = new WAPropertyTabGroup();
    try {
      // The repository id is looked up once and shared by the general and assign tabs; if this
      // remote call throws, no tab is added and an empty group is returned.
      String reposid = Workspace.getMdFactory().getOMIUtil().getReposIdFromMetadataObject( m_metadata );
      OLAPSchemaGeneralTab tab1 = new OLAPSchemaGeneralTab(m_metadata,reposid);
      tab1.setHelpProduct("shared");
      tab1.setHelpTopic("general_tab");
      tabs.addTab(bundle.getString("General.tab.title"), tab1);
      OLAPSchemaAssignTab tab2 = new OLAPSchemaAssignTab(m_metadata,reposid);
      tab2.setHelpProduct("olapschemawiz");
      tab2.setHelpTopic("prop_schema_assign");
      tabs.addTab(bundle.getString("OLAPSchemaView.Assign.Title.txt"), 
                    tab2);  
      OLAPSchemaCubeListTab tab3 = new OLAPSchemaCubeListTab(m_metadata);
      tab3.setHelpProduct("olapschemawiz");
      tab3.setHelpTopic("prop_schema_cubes");
      // Tab order follows the addTab calls, not construction order, so the cube list still comes
      // before the shared dimensions; this tab gets no help product or topic.
      OLAPSchemaSharedDimensionsTab tab4 = new OLAPSchemaSharedDimensionsTab(m_metadata);
      tabs.addTab(bundle.getString("OLAPSchemaView.Cube.Listing.txt"), tab3);
      tabs.addTab(bundle.getString("OLAPSchemaView.SharedDimension.Listing.txt"), tab4);
      tabs.addTab( bundle.
          getString( "Notes.tab.title" ), new JOMANotesTab( m_metadata ) );
      tabs.addTab(bundle.getString("ExtendedAttributes.tab.title"), new WAExtAttrPropertyTab(m_metadata));
      WsGenericGeneralPropertyTab advTab = new WsGenericGeneralPropertyTab(m_metadata);
      advTab.setHelpProduct("olapschemawiz");
      advTab.setHelpTopic("prop_schema_advanced");
      tabs.addTab( bundle.getString("Advanced.tab.title"), advTab );
    } catch (RemoteException e) {
      ExceptionHandler.handleException(e);
    }
    return tabs;
  }
}
