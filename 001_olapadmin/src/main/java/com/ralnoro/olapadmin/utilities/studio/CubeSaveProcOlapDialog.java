/*
 * Modal dialog that hosts the code-export panel for one OLAP model object and points its help at
 * the code export topic.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class CubeSaveProcOlapDialog extends WAStandardDialog {

	private static final long serialVersionUID = 1L;
	
    protected static WAdminResource bundle = new WAdminResource(CubeSaveProcOlapDialog.class);
    protected CubeSaveProcOlapPanel memberpanel;
    protected AbstractOLAPModel object;
    
    public CubeSaveProcOlapDialog(Workspace owner, String title, AbstractOLAPModel inputObject) {
        super( owner, title, true);
        object = inputObject;
    }
    
    /**
     * The panel is built here, from the model the constructor stored, and is set as the main panel
     * before the base class initialize runs.
     */
    protected void initialize() {
        memberpanel = new CubeSaveProcOlapPanel(object);
        setHelpProduct("olapadmin");
        setHelpTopic("export_code"); 
        setMainPanel( memberpanel);
        super.initialize();
    }
}
