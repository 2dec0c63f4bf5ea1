/*
 * Builds a two-tab performance options dialog for an OLAP cube on top of the workspace returned by
 * Workspace.getWorkspace(). The default tab gets the global data and index paths plus the original
 * index sort size, concurrency and thread values. The aggregation tab gets the aggregation paths.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.Vector;

public class PerformancePropertyDialog extends WAPropertyDialog {

    private static final long serialVersionUID = 1L;

    static WAdminResource bundle = new WAdminResource(PerformancePropertyDialog.class);

    private PerformanceDefaultOptionsTab defaultTab;
    private PerformanceAggregationOptionsTab aggregationTab;
    private boolean isAggregationTuning = false;

    public PerformancePropertyDialog(OLAPCube olapCube, Vector globalDataPaths, Vector globalIndexPaths,
            Vector aggrDataPaths, Vector aggrIndexPaths, boolean tuning, Integer iOriginalIndexSortSize,
            Integer iOriginalConcurrent, Integer iOriginalMaxThreads, boolean isAggrTuning) {

        super( Workspace.getWorkspace(), bundle.getString("PerformanceOptions.window.title"),
                true);

        // One list instance is handed to both tabs, so anything one tab puts in it is visible to
        // the other.
        ArrayList sharedOptions = new ArrayList();
        // Stored before the default tab is built, because that constructor takes this value.
        isAggregationTuning = isAggrTuning;
        defaultTab = new PerformanceDefaultOptionsTab(olapCube, globalDataPaths, globalIndexPaths, tuning,
            iOriginalIndexSortSize, iOriginalConcurrent, iOriginalMaxThreads, sharedOptions, isAggregationTuning);
        defaultTab.setName("defaultOptionsTab");
        this.addTab(bundle.getString("Performance.Default.tab.title"), defaultTab);

        aggregationTab = new PerformanceAggregationOptionsTab(olapCube, aggrDataPaths, aggrIndexPaths, false, sharedOptions, tuning);
        aggregationTab.setName("aggrOptionsTab");
        this.addTab(bundle.getString("Performance.Aggregation.tab.title"), aggregationTab);
    }	
}
