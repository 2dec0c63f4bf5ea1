/*
 * Shows a dialog for one dimension. Its content is a CubeDimensionMapPanel, which is given both
 * the dimension and this dialog. The title is formatted from the dimension's name, and help points
 * at the olapadmin dim_gis_maps topic.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class CubeDimensionMapDialog extends WAStandardDialog{
    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = new WAdminResource(CubeDimensionMapDialog.class);

    public CubeDimensionMapDialog(OLAPDimension dimension){
        
        super(Workspace.getWorkspace(), true);
        
        // The dimension must be non-null; its name is read once, to fill the title pattern.
        String name = dimension.getName();
        
        // Set dialog title.
        String title = bundle.formatString("CubeDimensionMap.Title.txt", name);
        setTitle(title);
        setHelpProduct("olapadmin");
        setHelpTopic("dim_gis_maps");

        // Create panel layout.
        CubeDimensionMapPanel dimensionMapPanel = new CubeDimensionMapPanel(dimension, this);
        
        setMainPanel(dimensionMapPanel);
    }
}
