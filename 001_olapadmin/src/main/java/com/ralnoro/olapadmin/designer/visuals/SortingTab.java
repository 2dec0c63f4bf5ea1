/*
 * Wizard tab that places one SortingPanel, built for either a cube or a shared dimension, inside a
 * titled border with the linguistic-sorting help topic. Validation, saving and cancelling are
 * forwarded unchanged to the panel. doDataExchange returns true whatever the panel reports.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class SortingTab extends WsDescriptionWizardTab {
	
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(SortingTab.class);
	/**
	 * Built in each constructor before layoutWidgets runs, because layoutWidgets sets its border
	 * and adds it.
	 */
	private SortingPanel sortPanel;

	public SortingTab(OLAPCube cube) {

		super(bundle.getString("CubeDesigner.MLSCaptions.Instructions.txt"));
		this.setHelpProduct("olapadmin");
		this.setHelpTopic("linguistic_sorting");

		sortPanel = new SortingPanel(cube);
		layoutWidgets();
	}

	public SortingTab(OLAPSharedDimension inputDimension) {

		super(bundle.getString("CubeDesigner.MLSCaptions.Instructions.txt"));
		this.setHelpProduct("olapadmin");
		this.setHelpTopic("linguistic_sorting");

		sortPanel = new SortingPanel(inputDimension);	
		layoutWidgets();
	}

	@Override
	public boolean doDataExchange(boolean bSaveToModel) {
		// The panel's result is discarded; this tab reports true.
		sortPanel.doDataExchange(bSaveToModel);
		return true;
	}

	/**
	 * Writes the chosen collation and locale into the cube or shared dimension the panel was built
	 * for.
	 */
	public void saveDataToCubeModel(){
		sortPanel.saveDataToCubeModel();	
	}

	protected void layoutWidgets() {
		
		setLayout(new GridBagLayout());
		TitledBorder titledBorder = new TitledBorder(
				bundle.getString("CubeDesigner.Sorting.BorderTitle.groupbox.title"));
		sortPanel.setBorder(titledBorder);
		
		// A horizontal fill stretches the panel to the tab's width; the weights give it the spare
		// space.
		this.add(sortPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		

	}

	@Override
	public boolean validateData() {
		// A false result from the panel means the user declined a warning and the wizard should
		// stay open.
		return sortPanel.validateData();
	}

	public void onCancel() {
		sortPanel.onCancel();
	}
}
