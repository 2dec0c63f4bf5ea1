/*
 * Holds three aggregation tuning tabs over one cube, added in the order ARM log, cardinality, then
 * manual selection, with titles from the class resource bundle. setAnalysisDisplay hands the same
 * display object to all three tabs, so results from any tab go to one shared view; it must be
 * called after construction before the tabs can show results. Only the ARM log and manual tabs are
 * exposed through getters.
 */
package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;

/**
 * Panel for the aggregations tabs
 */
public class AggregationsTabberPanel extends WATabbedPanel {
	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(
			AggregationsTabberPanel.class);

	//ARM log tuning tab
	private AggregationsARMLogTab tuningGuidedTab;

	//aggr selector tab
	private AggregationsManualTab tuningManualTab;

	// the cardinality tuning tab
	private AggregationsCardinalityTab tuningCardinalityTab;

	/**
	 * Create new tabbed panel with the aggregation tuning tabs
	 */
	public AggregationsTabberPanel(OLAPCube olapCube) {
		super();

		// Each tab gets a component name, which lets code find it by name rather than by tab
		// position.
		tuningGuidedTab = new AggregationsARMLogTab(olapCube);
		tuningGuidedTab.setName("guidedTab");
		addTab(bundle.getString("Aggregations.ARM.tab.title"), tuningGuidedTab);

		tuningCardinalityTab = new AggregationsCardinalityTab(olapCube);
		tuningCardinalityTab.setName("cardinalityTab");
		addTab(bundle.getString("Aggregations.Cardinality.tab.title"),
				tuningCardinalityTab);

		tuningManualTab = new AggregationsManualTab(olapCube);
		tuningManualTab.setName("manualTab");
		addTab(bundle.getString("Aggregations.Manual.tab.title"),
				tuningManualTab);
	}

	public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
		tuningGuidedTab.setAnalysisDisplay(displayObject);
		tuningManualTab.setAnalysisDisplay(displayObject);
		tuningCardinalityTab.setAnalysisDisplay(displayObject);
	}

	public AggregationsARMLogTab getARMLogTab() {
		return tuningGuidedTab;
	}

	public AggregationsManualTab getManualTab() {
		return tuningManualTab;
	}
}
