/*
 * Wizard tab that edits multilingual captions through two sub-tabs, one for tables and one for
 * identifiers, held in a CaptionsTabber. Both sub-tabs get the same cube and the same tabber. Data
 * exchange, help lookup and validation all go through the tabber, and the tables sub-tab adds its
 * own check.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JTabbedPane;

public class MLSCaptionsTab extends WsDescriptionWizardTab {

	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(
			MLSCaptionsTab.class);

	private OLAPCube olapCube;

	private CaptionsTabber tabber;

	private MLSCaptionsTabTables tablesTab;

	private MLSCaptionsTabIdentifiers idTab;

	public MLSCaptionsTab(OLAPCube cube) {
		super(bundle.getString("CubeDesigner.MLSCaptions.Instructions.txt"));
		olapCube = cube;

		layoutWidgets();
	}

	@Override
	public boolean doDataExchange(boolean saveToModel) throws MdException,
			RemoteException {

		// Saving moves the view into the store. Loading fills the store first and then shows it,
		// so the view never shows an unfilled store.
		if (saveToModel) {
			tabber.moveDataToStore();
		} else {
			tabber.populateStore();
			tabber.moveDataToView();
		}

		return true;
	}

	/**
	 * Help goes to the tabber, so the reported topic follows the sub-tab it reports.
	 */
	public String getHelpProduct() {
		return tabber.getHelpProduct();
	}

	public String getHelpTopic() {
		return tabber.getHelpTopic();
	}

	@Override
	public boolean validateData() {
		// The tables tab check runs only after the tabber's validation passes, so at most one
		// failure is reported.
		boolean dataOK = tabber.validateData();
		if (dataOK)
			dataOK = tablesTab.verifyTabData();
		return dataOK;
	}

	/**
	 * Lays out the tabbed panel holding the tables and identifiers caption
	 * tabs.
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		tabber = new CaptionsTabber();
		tablesTab = new MLSCaptionsTabTables(olapCube, tabber);
		tabber.addTab(
                         bundle.getString("CubeDesigner.MLSCaptions.Tables.tab.title")
                         , tablesTab);
		idTab = new MLSCaptionsTabIdentifiers(olapCube, tabber);
		tabber.addTab(
                         bundle.getString("CubeDesigner.MLSCaptions.Identifiers.tab.title")
                         , idTab);
		add(tabber, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Passed to both sub-tabs so they can enable or disable a tab by index.
	 */
	class CaptionsTabber extends WATabbedPanel {
		private static final long serialVersionUID = 1L;

		public void setTabEnabled(int index, boolean state) {
			// The cast assumes the wrapped component is a JTabbedPane. setEnabledAt throws
			// IndexOutOfBoundsException for an index outside the tab count.
			JTabbedPane tabPane = (JTabbedPane) m_Tabs.getComponent();
			tabPane.setEnabledAt(index, state);
		}
	}
}
