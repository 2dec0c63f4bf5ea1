/*
 * Shows one ModifyBulkPermissions tab for a physical table in a modal dialog with a batch security
 * help topic. The tab is built in initialize, and OK commits any pending grid edit before closing.
 */
package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

public class ModifyBulkPermissionsDialog extends WAStandardDialog
{
  private static final long serialVersionUID = 1L;
  protected static WAdminResource bundle = new WAdminResource(ModifyBulkPermissionsDialog.class);
  protected ModifyBulkPermissions memberpanel;
  protected PhysicalTable table;

  public ModifyBulkPermissionsDialog(Dialog owner, String title, PhysicalTable inTable)
  {
    super(owner, title, true);
    setHelpProduct("shared");
    setHelpTopic("security_batch_modify");
    this.table = inTable;
  }

  /**
   * Builds the tab from table, so it relies on the constructor having stored table first; the main
   * panel is set before the base initialize runs.
   */
  protected void initialize()
  {
    this.memberpanel = new ModifyBulkPermissions(this.table);

    setMainPanel(this.memberpanel);
    super.initialize();
  }

  public PhysicalTablePanelEdit getPermissionPanel()
  {
    return this.memberpanel.getPermissionPanel();
  }

  /**
   * Always returns true after committing the pending row edit.
   */
  protected boolean onOK()
  {
    this.memberpanel.onParentOK();

    return true;
  }
}
