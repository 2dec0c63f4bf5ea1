/*
 * Opens a cube impact analysis view for the first selected object, but only when a metadata server
 * connection is available and that object's public type is "Cube"; any other selection does
 * nothing. The object's ID, metadata type and name are handed to the view factory together with
 * the view class.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.analysis.CubeAnalysisView;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * 
 * The action responses for invoking cube impact analysis.
 * 
 */

public class AnalysisAction extends AbstractCubeSelectionAction {

    /**
     * Serial number for the class.
     */
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(ExportCodeAction.class);

    public AnalysisAction() {
        super(bundle, "Tools.ImpactAnalysis", 258);
        mustExist = false;
    }

    @Override
    protected void actionPerformed(Object[] selected) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            SimpleObject obj = (SimpleObject) selected[0];
            String publicType = obj.getPublicType();
            String metadataType = obj.getMetadataType();
            String name = obj.getName();
            String fqid = obj.getID();

            // The constant-first comparison means a null public type simply skips the view.
            if ("Cube".equals(publicType)) {
                WsViewFactory.showNewView(fqid, metadataType, name, CubeAnalysisView.class);
            }
        }
    }
}
