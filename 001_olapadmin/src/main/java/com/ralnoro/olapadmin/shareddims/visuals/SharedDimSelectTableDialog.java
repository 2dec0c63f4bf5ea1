package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

/**
 * This class displays the Select Table dialog.
 * 
 */
public class SharedDimSelectTableDialog extends WAStandardDialog {
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	 /**
	  * Bundle
	  */
	    protected static WAdminResource bundle = new WAdminResource(SharedDimSelectTableDialog.class);

	    /**
	     * Table selection panel
	     */
	    protected SharedDimSelectTablePanel memberpanel;
	    
	    /**
	     * Reference to the parent dialog
	     */
	    private SharedDimDesigner parent;
	    
	    /**
	     * The shared dimension associated with this dialog.
	     */
	    private OLAPSharedDimension olapDim;

	    /**
	     * Instantiate the dialog and set the shared dimension associated with this dialog.
	     * @param owner Parent dialog of this dialog.
	     * @param title The title for the dialog.
	     * @param inOLAPDim The shared dimension associated with this dialog.
	     */
	    public SharedDimSelectTableDialog(Dialog owner, String title, OLAPSharedDimension inOLAPDim) {
	        // The dialog is modal, so the caller is held until it closes.
	        super(owner, title, true);
	        olapDim = inOLAPDim;
	        // The cast requires the owner to be a SharedDimDesigner; any other Dialog throws
	        // ClassCastException.
	        parent = (SharedDimDesigner)owner;
	        
	    }

	    protected void initialize() {		
	        // The panel is built here rather than in the constructor so it exists before
	        // super.initialize() lays out the main panel.
	        memberpanel = new SharedDimSelectTablePanel(olapDim, parent);
	        memberpanel.setHelpProduct("olapadmin");
	        memberpanel.setHelpTopic("shared_dim_select");
	        setMainPanel(memberpanel);
	        super.initialize();
	    }
}
