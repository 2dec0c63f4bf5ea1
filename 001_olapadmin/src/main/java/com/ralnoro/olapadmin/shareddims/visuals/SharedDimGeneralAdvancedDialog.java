/*
 * Property dialog with three tabs for one shared dimension: ragged hierarchy, sorting and code,
 * added in that order. Changes reach the model only through onOK, and only when the base dialog
 * accepts.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.visuals.SortingTab;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class SharedDimGeneralAdvancedDialog extends WAPropertyDialog {
	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(SharedDimGeneralAdvancedDialog.class);

	protected SharedDimRaggedHierarchyTab ragHierTab;

	protected SharedDimGeneralSASCodeTab sasCodeTab;

	protected SortingTab sortingTab;

	public SharedDimGeneralAdvancedDialog(final OLAPSharedDimension dimension) {
		super(Workspace.getWorkspace(), bundle
				.getString("SharedDimDesigner.GeneralAdvanced.window.title"), true);
		ragHierTab = new SharedDimRaggedHierarchyTab(dimension);
		ragHierTab.setName("genAdvRagHierTab");
		addTab(bundle.getString("SharedDimDesigner.General.Advanced.RaggedHierarchy.tab.title"),
				ragHierTab);
		sortingTab = new SortingTab(dimension);
		sortingTab.setName("genAdvSortingTab");
		addTab(bundle.getString("SharedDimDesigner.General.Advanced.Sorting.tab.title"), sortingTab);
		sasCodeTab = new SharedDimGeneralSASCodeTab(dimension);
		sasCodeTab.setName("genAdvSASCodeTab");
		addTab(bundle.getString("SharedDimGeneral.Advanced.SASCode.tab.title"), sasCodeTab);
	}

	@Override
	protected boolean onOK() {
		// If super.onOK fails, nothing is saved. Otherwise each tab writes its data, the hierarchy
		// tab first, then the code tab, then the sorting tab.
		if (super.onOK()) {
			ragHierTab.saveDataToModel();
			sasCodeTab.saveDataToCubeModel();
			sortingTab.saveDataToCubeModel();
			return true;
		}
		return false;
	}

	/**
	 * Cancel notifies only the sorting tab and always lets the dialog close.
	 */
	public boolean onCancel() {
		sortingTab.onCancel();
		return true;
	}

}
