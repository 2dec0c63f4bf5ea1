/*
 * Modal dialog that shows a SharedDimFinishButtonPanel for a shared dimension and reports which
 * finish choice the user picked, while setOKButton lets callers enable or disable the inherited OK
 * button.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class SharedDimFinishButtonDialog extends WAStandardDialog {
	private static final long serialVersionUID = 1L;
	static WAdminResource bundle = new WAdminResource(SharedDimFinishButtonDialog.class);

	private OLAPSharedDimension dimensionModel;

	private SharedDimFinishButtonPanel memberPanel;

	private WAWizardDialog parent;

	public SharedDimFinishButtonDialog(Workspace owner, String title,
			OLAPSharedDimension inOLAPDim) {
		super(owner, title, true);
		this.dimensionModel = inOLAPDim;
	}

	@Override
	protected void initialize() {
		// The panel is created here and not in the constructor, so isBuildSelected works only
		// after initialize has run.
		memberPanel = new SharedDimFinishButtonPanel(this.dimensionModel);
		setHelpProduct("olapadmin");
		setHelpTopic("shared_dim_finish");
		setMainPanel(memberPanel);
		super.initialize();
	}

	public void setOKButton(boolean flag) {
		m_btnOk.setEnabled(flag);
	}

	public boolean isBuildSelected() {
		return memberPanel.isBuildSelected();
	}
}
