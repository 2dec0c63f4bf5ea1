/* Stand-in for the framework's impact analysis report: for impact, what is built from the cube
   (its OLAP schemas and folders); for reverse impact, the tables the cube is built from
   (the sources of its classifier maps, and of the classifier maps among its target
   transformations: the dimension tables). One line per object. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import java.util.ArrayList;
import java.util.List;

public class ImpactAnalysisReportTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public ImpactAnalysisReportTab(Cube cube, boolean impact) {
        super("Report");
        setLines(report(cube, impact));
    }

    static List<String> report(Cube cube, boolean impact) {
        List<String> l = new ArrayList<>();
        try {
            l.add(cube.getName());
            if (impact) {
                names(cube.getAssociatedOLAPSchemas(false), "  OLAP schema: ", l);
                names(cube.getTrees(false), "  Folder: ", l);
            } else {
                for (Object o : cube.getTargetClassifierMaps(false))
                    if (o instanceof ClassifierMap) names(((ClassifierMap) o).getClassifierSources(false), "  Table: ", l);
                for (Object o : cube.getTargetTransformations(false))
                    if (o instanceof ClassifierMap) names(((ClassifierMap) o).getTransformationSources(false), "  Table: ", l);
            }
        } catch (Exception e) {
            l.add(e.getLocalizedMessage());
        }
        return l;
    }
}
