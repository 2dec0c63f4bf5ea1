package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.wadmin.viewdata2.ViewDataGlobalOptionsTab;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Options dialog of the OLAP Administrator Workspace with the general
 * and the view data option tabs.
 * 
 *
 */
public class OptionsDialog extends WAPropertyDialog {
  private static final long serialVersionUID = 1L;
  
  static WAdminResource bundle = new WAdminResource(OptionsDialog.class);

  /**
   * Instantiates a new options dialog.
   */
  public OptionsDialog() {
    // The dialog is modal and owned by the workspace window.
    super(Workspace.getWorkspace(), bundle.getString("OptionsDialog.Title.txt"), true);
    GeneralOptionsTab apsTab = new GeneralOptionsTab();
    // The general tab is given the component name "AppServerTab" so it can be found by name.
    apsTab.setName("AppServerTab");
    addTab(bundle.getString("GeneralOptionsTab.tab.title"), apsTab);
    addTab(bundle.getString("ViewDataOptionsTab.tab.title"),
        new ViewDataGlobalOptionsTab());
  }
}
