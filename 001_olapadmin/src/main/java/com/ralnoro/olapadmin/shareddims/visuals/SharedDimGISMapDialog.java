/*
 * Modal dialog that wraps a SharedDimGISMapPanel for one shared dimension. The panel is built in
 * initialize, after the constructor has stored the dimension, and is set as the main panel before
 * the superclass initialization runs.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class SharedDimGISMapDialog extends WAStandardDialog {
	private static final long serialVersionUID = 1L;

	protected static WAdminResource bundle = new WAdminResource(SharedDimGISMapDialog.class);

	protected SharedDimGISMapPanel memberpanel;

	protected OLAPSharedDimension geoDimension;

	protected String newName;

	public SharedDimGISMapDialog(Workspace owner, String title,
			OLAPSharedDimension inGeoDimension) {
		super(owner, title, true);
		geoDimension = inGeoDimension;

	}

	@Override
	protected void initialize() {
		memberpanel = new SharedDimGISMapPanel(geoDimension);
		setHelpProduct("olapadmin");
		setHelpTopic("dim_gis_maps");
		setMainPanel(memberpanel);
		super.initialize();
	}
}
