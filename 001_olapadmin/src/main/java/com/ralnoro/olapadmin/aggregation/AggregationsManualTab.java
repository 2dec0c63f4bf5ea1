package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The AggregationsManualTab class implements the tab used by the aggregations
 * dialog to define aggregations by hand.
 */
public class AggregationsManualTab extends WAPropertyTab {

	private static final long serialVersionUID = 1L;

	private OLAPCube olapCube;
	private AggregationsManualPanel tuningManualPanel;

	public AggregationsManualTab(OLAPCube inputOlapCube) {
		super();
		olapCube = inputOlapCube;
		// initialize builds the panel from olapCube, so the cube must be assigned before this
		// call.
		initialize();
	}

	/**
	 * Valid only after initialize, which creates the panel this call is forwarded to.
	 */
	public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
		tuningManualPanel.setAnalysisDisplay(displayObject);
	}

	/** Set up the panel and sub-components */
	public void initialize(){
		tuningManualPanel = new AggregationsManualPanel(olapCube);

		this.setLayout(new GridBagLayout());
		// The panel is the tab's only child and fills it in both directions.
		this.add(tuningManualPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
}
