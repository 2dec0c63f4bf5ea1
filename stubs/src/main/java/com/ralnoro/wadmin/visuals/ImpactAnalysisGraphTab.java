/* Stand-in for the framework's impact analysis graph: the same relations as the report, drawn
   as an indented tree (no graphics). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Cube;
import java.util.ArrayList;

public class ImpactAnalysisGraphTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public ImpactAnalysisGraphTab(Object object, boolean impact) {
        super("Graph");
        setLines(object instanceof Cube ? ImpactAnalysisReportTab.report((Cube) object, impact) : new ArrayList<>());
    }
}
