/*
 * Modal dialog holding a cube's advanced settings in three tabs, added in this order: global
 * performance options seeded from the given original values, code to submit, and the format search
 * path. On OK each tab saves into the cube model, but only after the base dialog's own OK check
 * passes; cancel writes nothing.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.visuals.GeneralAdvancedFMTSearchTab;
import com.ralnoro.olapadmin.designer.visuals.GeneralAdvancedSASCodeTab;
import com.ralnoro.olapadmin.utilities.studio.PerformanceDefaultOptionsTab;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class GeneralAdvancedDialog extends WAPropertyDialog {
	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(
			GeneralAdvancedDialog.class);
	
	/** advanced tabs */
	protected GeneralAdvancedFMTSearchTab FMTTab;
	protected GeneralAdvancedSASCodeTab codeTab;
	protected PerformanceDefaultOptionsTab performanceTab;

	public GeneralAdvancedDialog(OLAPCube olapCube, Integer originalIndexSortSize, Integer originalConcurrent, Integer originalMaxThreads) {
		super(Workspace.getWorkspace(), bundle.getString("CubeUpdate.Advanced.window.title"), true);

		performanceTab = new PerformanceDefaultOptionsTab(olapCube, null, null,
				true, originalIndexSortSize, originalConcurrent, originalMaxThreads, null, false);

		codeTab = new GeneralAdvancedSASCodeTab(olapCube);
		codeTab.setName("genAdvSASCodeTab");

		addTab(bundle.getString("CubeUpdate.Advanced.GlobalOptions.tab.title"), performanceTab);

		addTab(bundle.getString("CubeUpdate.Advanced.SubmitSASCode.tab.title"), codeTab);

		// General Advanced FMT Search Path Options
		FMTTab = new GeneralAdvancedFMTSearchTab(olapCube);
		FMTTab.setName("genAdvFMTSearchTab");
		addTab(bundle.getString("CubeUpdate.Advanced.FormatSearchPath.tab.title"), FMTTab);
	}

	@Override
	protected boolean onOK() {
		// If the base OK check fails, no tab saves; otherwise the performance tab is applied
		// first, then the format search path, then the code tab.
		if (super.onOK()) {

			performanceTab.onParentOK();

			FMTTab.saveDataToCubeModel();

			codeTab.saveDataToCubeModel();

			return true;
		}
		return false;
	}

	/**
	 * Returns true without reverting anything, since the tabs write to the cube model only in
	 * onOK.
	 */
	public boolean onCancel() {
		return true;
	}
}
