package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * This class instantiates a new SaveProcOlapDialog object which can be displayed.
 * All operations for the SaveProcOlapDialog panel are defined and implemented here. 
 */

public class SaveProcOlapDialog extends WAStandardDialog  { 
	
	
	/** 
	 * Reference to the serialVersionUID
	 */  
	private static final long serialVersionUID = 1L;
	
	/**
	 *   The bundle used by this panel.
	 */
	protected static WAdminResource bundle = new WAdminResource(SaveProcOlapDialog.class); // bundle used in this panel
	

	// panel
	private SaveProcOlapPanel memberpanel;
	
	// the code to display
	private StringBuffer procCode;

	/**
	 * Constructs a new SaveProcOlapDialog object.
	 * @param title  The title to be displayed on the frame.
	 * @param saveProcCode  The code to display.
	 *
	 */ 
	public SaveProcOlapDialog(String title, StringBuffer saveProcCode) {
		// set the frame owner to the current Workspace
		super(Workspace.getWorkspace(), title, true);
		// procCode must be stored before initialize(), which hands it to the panel.
		procCode = saveProcCode;
		initialize();
	}
	
	/**
	 * The initialize method is invoked when the object is created.
	 * Creates the Save Proc dialog and layout.
	 * 
	 * @see com.ralnoro.workspace.WAStandardDialog#initialize()
	 */
	@Override
	protected void initialize() {
		// setup the main panel
		memberpanel = new SaveProcOlapPanel(procCode);
		
		// The help product and topic are set before super.initialize(), together with the main
		// panel.
		setHelpProduct("olapadmin");
		this.setHelpTopic("export_code_update");

		// make the panel the content of the the dialog
		setMainPanel(memberpanel);
		// The parent initialize runs last, once the main panel is set.
		super.initialize();
	}
}
