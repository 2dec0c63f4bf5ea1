/*
 * Final wizard page for a shared dimension. It keeps the summary text area from WizardFinishTab,
 * restyles it and adds a closing statement below it. Validation always passes, and the summary is
 * filled only when loading.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class SharedDimFinishTab extends WizardFinishTab {
	private static final long serialVersionUID = 1L;

	protected static WAdminResource bundle = new WAdminResource(SharedDimFinishTab.class);

	protected OLAPCube cubeModel;

	public SharedDimFinishTab() {
		// The help topic is set twice; the second call, made after layout, is the one left in
		// effect.
		super(bundle.getString("SharedDimDesigner.Finish.instruct.txt"));
		setHelpProduct("olapadmin");
		setHelpTopic("cd_finish");

		_layoutWidgets();
		setHelpProduct("olapadmin");
		setHelpTopic("shared_dim_summary");
	}

	@Override
	public boolean validateData() {
		return true;
	}

	@Override
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
		// Only loading passes through to the superclass, which fills the summary; saving does
		// nothing here.
		if (!bSaveToModel) {
			super.doDataExchange(bSaveToModel);
		}

		return true;
	}

	protected void _layoutWidgets() {
		// Assumes the superclass added a JScrollPane as its first child, and the cast fails if it
		// did not. removeAll then drops the superclass layout so the pane can be re-added with a
		// 200 by 200 preferred size.
		Component component = getComponent(0);
		JScrollPane componentPanel = (JScrollPane) component;
		removeAll();
		componentPanel.setPreferredSize(new Dimension(200, 200));
		componentPanel.setName("FinishStringTextArea");
		add(componentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		JLabel bottomLabel = new JLabel(bundle
				.getString("SharedDimDesigner.Finish.Finish.statement.txt"));
		// Row 0 takes all the vertical weight, so extra height goes to the summary and the
		// statement stays at the bottom.
		add(bottomLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// change color scheme fro wizard pages if new style selected
		if (WAWizardDialog.isUsingNewStyle())
			setBackground(SystemColor.window);
	}
}
