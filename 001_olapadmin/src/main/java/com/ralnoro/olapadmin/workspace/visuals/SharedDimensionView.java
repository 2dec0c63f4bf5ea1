/*
 * Builds the properties dialog tabs for a shared dimension after wrapping it in an
 * OLAPSharedDimension model and checking that model's error level. A consistent dimension gets
 * general, options, cubes, structure, notes, extended attributes and advanced tabs; the options
 * and structure tabs use the wrapper, the others the raw metadata object. If verification reports
 * an error, its details are shown in an error message and no tab group is built. Callers receive
 * null both then and when an OLAPException is handled.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.properties.OAGeneralPropertyTab;
import com.ralnoro.olapadmin.properties.OAGenericGeneralPropertyTab;
import com.ralnoro.olapadmin.properties.SharedDimensionCubesTab;
import com.ralnoro.olapadmin.properties.SharedDimensionPropertiesOptionsTab;
import com.ralnoro.olapadmin.properties.SharedDimensionStructurePropertyTab;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;

import javax.swing.JOptionPane;

/**
 * Properties Dialog for Shared Dimension.
 * <p>
 *   This dialog shows information about a shared dimension including the
 *   related cubes the dimensions belong to and dimension properties such as 
 *   its structure.
 *   
 *
 */
public class SharedDimensionView extends WorkspaceOMAView {
  /**
   * Strings come from the bundle for CubeView, which also supplies the
   * CubeView.Structure.Title.txt key used below.
   */
  private static WAdminResource bundle = new WAdminResource( CubeView.class );

  /*
   * Builds the property tabs of the shared dimension, or reports the
   * verification problems if the dimension is not consistent.
   */
  public WAPropertyTabGroup createView() {
    super.createView();
    WAPropertyTabGroup tabs = null;

    try {
      // The view's metadata object must be a SharedDimension; any other type raises a
      // ClassCastException, which the OLAPException catch below does not cover.
      SharedDimension dim = ( SharedDimension ) m_metadata;
      OLAPSharedDimension olapDim = null;
      olapDim = new OLAPSharedDimension( dim );
      int errorLevel = olapDim.getErrorLevel();
      // Any level other than NO_ERROR blocks the dialog, and the verification message text is
      // passed as the message details.
      if ( errorLevel != OLAPSharedDimension.NO_ERROR ) {
        MessageUtil.displayDetailsMessage( bundle.
            getString( "SharedDimension.MetadataChanges.txt" ),
            JOptionPane.ERROR_MESSAGE, 
            olapDim.getVerifyMessage().toString() );
      } else {

        // The group is created only on this branch, so a null return means the dimension failed
        // verification or an OLAPException occurred.
        tabs = new WAPropertyTabGroup();
        tabs
            .addTab( bundle.getString( "General.tab.title" ),
                new OAGeneralPropertyTab( m_metadata, true ) );

        tabs
            .addTab( bundle.
                getString( "SharedDimensionView.Options.Title.txt" ),
                new SharedDimensionPropertiesOptionsTab( olapDim ) );

        tabs
            .addTab( bundle.
                getString( "SharedDimensionView.Cubes.Title.txt" ),
                new SharedDimensionCubesTab( m_metadata ) );

        tabs
            .addTab(
                bundle.getString( "CubeView.Structure.Title.txt" ),
                new SharedDimensionStructurePropertyTab( olapDim ) );

        tabs
            .addTab( bundle.
                getString( "Notes.tab.title" ),
                new JOMANotesTab( m_metadata ) );

        tabs
            .addTab(
                bundle.getString( "ExtendedAttributes.tab.title" ),
                new WAExtAttrPropertyTab( m_metadata ) );

        OAGenericGeneralPropertyTab advTab = new OAGenericGeneralPropertyTab(
            m_metadata );
        // Only the help topic is set on this tab; no help product is given.
        advTab.setHelpTopic( "prop_shared_advanced" );
        tabs.addTab( bundle.
            getString( "Advanced.tab.title" ), advTab );
      }
    } catch ( OLAPException error ) {
      ExceptionHandler.handleException( error );
    }

    return tabs;
  }
}
