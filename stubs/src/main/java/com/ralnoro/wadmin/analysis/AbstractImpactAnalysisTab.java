/* Stand-in for the framework's impact analysis tab: a tab for one object and one analysis type
   (2 = reverse impact, others = impact) that shows the report and the graph component its
   subclass makes, as two inner tabs. */
package com.ralnoro.wadmin.analysis;

import com.ralnoro.workspace.WAPropertyTab;
import java.awt.BorderLayout;
import javax.swing.JTabbedPane;

public abstract class AbstractImpactAnalysisTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    private final Object object;
    private final int analysisType;

    public AbstractImpactAnalysisTab(Object object, int analysisType) {
        this.object = object;
        this.analysisType = analysisType;
        setName(analysisType == 2 ? "Reverse Impact Analysis" : "Impact Analysis");
        setLayout(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        WAPropertyTab report = createReportComponent();
        WAPropertyTab graph = createGraphComponent();
        if (report != null) tabs.addTab("Report", report);
        if (graph != null) tabs.addTab("Graph", graph);
        add(tabs, BorderLayout.CENTER);
    }

    public Object getObject() { return object; }

    public int getAnalysisType() { return analysisType; }

    protected abstract WAPropertyTab createReportComponent();

    protected abstract WAPropertyTab createGraphComponent();
}
