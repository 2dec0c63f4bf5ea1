/*
 * Modal dialog that shows an UpdateOptionsTablePanel for picking a drill-through physical table,
 * its option string and a multilingual drill-through flag. The constructor only stores the cube,
 * the current table, the options and the flag, and initialize builds the panel from them. The
 * three getters read from that panel, so they need initialize to have run, and they give the
 * user's choice once the panel's validateData has stored it.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

public class UpdateOptionsTableDialog extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    protected static WAdminResource bundle = new WAdminResource(UpdateOptionsTablePanel.class);

    protected UpdateOptionsTablePanel memberpanel;

    private OLAPCube olapCube;
    
    private PhysicalTable physicalTable;
    
    private String tableOptions;
    
    private boolean dtlangsupport;

    public UpdateOptionsTableDialog(Dialog owner,
    		String title,
    		OLAPCube inCube,
    		PhysicalTable inPhysTable,
    		String options,
    		boolean dtlangsupport) {
        super(owner, title, true);
        olapCube = inCube;
        physicalTable = inPhysTable;
        tableOptions = options;
        this.dtlangsupport = dtlangsupport;
    }

    protected void initialize() {
        // The panel is built before setMainPanel and super.initialize, which both need it as the
        // dialog's content.
        memberpanel = new UpdateOptionsTablePanel(olapCube, physicalTable, tableOptions, dtlangsupport);
        setHelpProduct("olapadmin");
        setHelpTopic("cube_update_drilltable");
        setMainPanel(memberpanel);
        super.initialize();
    }
    
    /**
     * Get the table which was selected
     */
    public PhysicalTable getTable() {
    	// memberpanel is null until initialize has run, so this needs the dialog to be initialized
    	// first.
    	return memberpanel.getTable();
    }
    
    /**
     * Get the table options
     */
    public String getOptions() {
    	return memberpanel.getOptions();
    }
    
    /**
     * Get whether the drill thru language support checkbox is checked
     */
    public boolean getMLSDrillThruState() {
    	return memberpanel.getMLSDrillThruState();
    }

}
