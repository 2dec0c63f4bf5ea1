/*
 * Shows a CubeFinishButtonPanel for the cube in a modal standard dialog and passes its two
 * choices, build and disable, back to the caller. The panel is created in initialize rather than
 * in the constructor, so isDisabled and isBuildSelected only work once initialize has run.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class CubeFinishButtonDialog extends WAStandardDialog {

  static WAdminResource bundle           = new WAdminResource(CubeFinishButtonDialog.class);
  private static final long     serialVersionUID = 1L;
  private OLAPCube              olapCube;
  private CubeFinishButtonPanel memberPanel;
  private WAWizardDialog        parent;

  /**
   * Create a new modal CubeFinishButtonDialog.
   * 
   * @param owner      Workspace object.
   * @param title      name for dialog.
   * @param inOLAPCube OLAPCube object.
   * @see #initialize()
   */
  public CubeFinishButtonDialog(Workspace owner, String title, OLAPCube inOLAPCube) {
    super(owner, title, true);
    olapCube = inOLAPCube;
    
    setHelpProduct("olapadmin");
    setHelpTopic("cd_finish");
  }

  protected void initialize() {
    // Installed as the main panel before the base initialize runs.
    memberPanel = new CubeFinishButtonPanel(olapCube); 
    setMainPanel(memberPanel);

    super.initialize();
  }

  public void setOKButton(boolean flag) {
    // m_btnOk is the OK button inherited from WAStandardDialog.
    m_btnOk.setEnabled(flag);
  }
  
  public boolean isDisabled() {
    return memberPanel.isDisabled();
  }
  
  public boolean isBuildSelected() {
    return memberPanel.isBuildSelected();
  }
}
