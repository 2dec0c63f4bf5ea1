package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

/**
 * This dialog is used to specify on the hierarchy page of the dim details
 * window. It contains a SharedDimHierDetailsPanel and OK, Help, and Cancel
 * buttons.
 */
public class SharedDimHierDetailsDialog extends WAStandardDialog
{
	private static final long serialVersionUID = 1L;
    /**
     * Resources are looked up relative to this class.
     */
    protected static WAdminResource bundle = new WAdminResource(SharedDimHierDetailsDialog.class);
    
    /**
     * the panel shown in this dialog.
     */
    protected SharedDimHierDetailsPanel memberpanel;

    protected OLAPDimension dimensionModel;
    protected OLAPHierarchy hierarchy;
    
    /**
     * Constructs a SharedDimHierDetailsDialog object with specified
     * parameters.
     * 
     * @param owner
     *                   The dialog that owns this dialog.
     * @param title
     *                   The title to be used for this dialog.
     * @param dimension
     *                   the dimension whose levels can be chosen
     * @param inhierarchy
     *                   the hierarchy to edit
     */
    public SharedDimHierDetailsDialog(
        Dialog owner,
        String title,
		OLAPDimension dimension,
		OLAPHierarchy inhierarchy)
    {
        // modal dialog
		super(owner, title, true);
		dimensionModel = dimension;
		hierarchy = inhierarchy;
    }

    /**
     * The panel is built here rather than in the constructor, so the dimension and hierarchy
     * fields must be set before super.initialize runs; building it uses both.
     */
    protected void initialize()
    {
		memberpanel = new SharedDimHierDetailsPanel(dimensionModel,hierarchy);
		setHelpProduct("olapadmin");
		setHelpTopic("dim_define_hier");
		setMainPanel(memberpanel);	    	
        // Called last so the main panel and help topic are in place when the base dialog lays
        // itself out.
        super.initialize( );	
    }

}
