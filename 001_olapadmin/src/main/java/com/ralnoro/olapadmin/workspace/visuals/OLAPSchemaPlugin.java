package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaAssignTab;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaGeneralTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The main Plugin class for the OLAP Schema Wizard.
 * 
 */
public class OLAPSchemaPlugin {
  private static WAdminResource bundle = new WAdminResource( OLAPSchemaPlugin.class );

  // tab transitions of the wizard
  public String[][] transitions = { { "tab1", "NEXT", "tab2" }, {
      "tab2", "NEXT", "tab3" } };

  /**
   * Get the description for the wizard.
   * 
   * @return <code>String</code>
   */
  public String getDescription() {
    return bundle.getString( "OLAPSchemaLabel.Plugin.txt" );
  }

  /**
   * Nothing to initialize.
   */
  public void initPlugin() {

  }

  /**
   * Nothing to release.
   */
  public void dispose() {

  }

  /**
   * Get the name of the plugin.
   * 
   * @return String
   */
  public String getName() {
    return bundle.getString( "OLAPSchemaLabel.Plugin.txt" );
  }

  /**
   * Get the icon for this plugin.
   * 
   * @return Icon
   */
  public Icon getIcon() {
    return Resources.getImageIcon( "OLAPSchema.gif", 16 );
  }

  /**
   * Get the initial tab name.
   * 
   * @return <code>String</code>
   */
  public String getInitialTabName() {
    return "tab1";
  }

  /**
   * Get the tool tip for this plugin.
   * 
   * @return String
   */
  public String getToolTip() {
    return bundle.getString( "OLAPSchemaLabel.Plugin.txt" );
  }

  /*
   * Initialize the wizard.
   * 
   */
  public boolean initializeWizard( WAWizardDialog wizard,
      WATransitionWizardModel model ) {

    //Disable the finished button on first tabs
    wizard.setCanFinishEarly( false );

    // Both wizard data values are cast without a check, so whoever opens the wizard must store an
    // MdObjectStore under "OBJECTSTORE" and a CMetadata under "REPOSITORY".
    MdObjectStore objectStore = ( MdObjectStore ) wizard.
        getWizardData( "OBJECTSTORE" );
    CMetadata rep = ( CMetadata ) wizard.
        getWizardData( "REPOSITORY" );

    // Get the Repository FQID
    String reposId = null;
    // If the FQID lookup fails, the exception is handed to the workspace and reposId stays null,
    // yet both tabs are still built with it.
    try {
      reposId = rep.getFQID();
    } catch ( RemoteException error ) {
      Workspace.handleRemoteException( error );
    }

    // icons and names for the tabs
    ImageIcon name = bundle.getImageIcon(
        "Common.NameDescriptionTab.image" );
    ImageIcon options = bundle.getImageIcon(
        "Common.PropertiesTab.image" );
    ImageIcon finish = bundle.getImageIcon(
        "Common.FinishTab.image" );
    // The button names are read with the same keys as the images above, so each key must resolve
    // as both a string and an image in the bundle.
    String nameBName = bundle.getString(
        "Common.NameDescriptionTab.image" );
    String optionsButtonName = bundle.getString(
        "Common.PropertiesTab.image" );
    String finishButtonName = bundle.getString(
        "Common.FinishTab.image" );

    // The ids "tab1" to "tab3" given here must match the names used in transitions and in
    // getInitialTabName.
    wizard.addTab( bundle.getString( "General.tab.title" ), "tab1",
        new OLAPSchemaGeneralTab( objectStore, reposId ),
        nameBName, name, false );

    wizard.addTab( bundle.
        getString( "OLAPSchemaWizard.Assign.title" ), "tab2",
        new OLAPSchemaAssignTab( objectStore, reposId ),
        optionsButtonName, options, false );

    wizard.addTab( bundle.
        getString( "OLAPSchemaFinishTab.title" ), "tab3",
        new WizardFinishTab(),
        finishButtonName, finish, false );

    // Transitions are registered only after all three tabs exist, so every id they name is already
    // known to the model.
    model.addTransitions( transitions );

    return true;
  }

  /**
   * Get the category of this plugin.
   * 
   * @return String
   */
  public String getCategory() {
    return "";
  }
}
