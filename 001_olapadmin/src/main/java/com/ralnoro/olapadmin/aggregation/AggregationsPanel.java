package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

/**
 * The panel display for tuning options and results table
 */
class AggregationsPanel extends WAPanel {
	private static final long serialVersionUID = 1L;

	private OLAPCube olapCube;

	private AggregationsTablePanel tablePanel;

	private AggregationsDialog parentAggregationsDialog;

	/**
	 * Create new aggregations multi-panel
	 */
	public AggregationsPanel(OLAPCube cube, AggregationsDialog parent) {
		olapCube = cube;
		parentAggregationsDialog = parent;
		initialize();
	}

	/**
	 * called by constructor initialize class instance
	 */
	protected void initialize() {
		setLayout(new GridBagLayout());

		AggregationsTabberPanel tabberPanel = new AggregationsTabberPanel(
				olapCube);
		// The table panel is built after the tabber so it can take the tabber, and the tabber is
		// then given the table as its display, so each side holds the other.
		tablePanel = new AggregationsTablePanel(olapCube, tabberPanel, parentAggregationsDialog);

		// Weights 0.1 and 0.9 give the tabs about a tenth of extra height and the result table the
		// rest.
		add(tabberPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
		add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.9,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// Must run after tablePanel is assigned; the tabs report their results to this table.
		tabberPanel.setAnalysisDisplay(tablePanel);
	}

	/**
	 * @return Returns list of the aggregations shown in the table
	 */
	protected List getAggregationsInTable() {
		return tablePanel.getAggregationsInTable();
	}

	/**
	 * Save changed aggregation paths
	 */
	public void saveAggregationPaths() {
		tablePanel.saveAggregationPaths();
	}
	
	/**
	 * Validate aggregation names
	 */
	public boolean validateNames() {
		return tablePanel.validateNames();
	}
	
	/**
	 * stop editing cell, if editing
	 */
	public void stopCellEditing() {
		tablePanel.stopCellEditing();
	}
}
