package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.util.List;

/**
 * This panel creates a shared dimension dialog OLAP Administrator
 */ 

public class CubeSharedDimensionDialog extends WAStandardDialog
{
    private static final long serialVersionUID = 1L;
    protected static WAdminResource bundle = new WAdminResource(CubeSharedDimensionDialog.class);
    protected CubeSharedDimensionPanel memberpanel;
    private OLAPCube olapCube;

    /**
     * This method creates the modal shared dimension dialog for the given cube.
     * @param owner - owning dialog
     * @param title - dialog title
     * @param inOLAPCube - OLAP cube
     */
    public CubeSharedDimensionDialog(Dialog  owner, String title, OLAPCube inOLAPCube)
    {
        // The dialog is modal (true), so the caller blocks until it closes.
        super(owner, title, true);
        olapCube = inOLAPCube;
        setHelpProduct("olapadmin");

        // Help product and topic must be set before the dialog is shown for the help button to
        // resolve.
        setHelpTopic("cd_use_shared_dim");
        
    }

    /**
     * This method defines how the dialog is initialized. 
     */
    @Override
    protected void initialize()
    {
       
	    // The panel is created here, not in the constructor. The getters below touch memberpanel,
	    // so they need initialize to have run first.
	    memberpanel = new CubeSharedDimensionPanel(olapCube);
        
        // Set the main panel.
        setMainPanel(memberpanel);

        // Pass any remaining initialization up to our superclass.
        super.initialize();
    }
    
    /**
     * This method just returns the selected sorting options as a string array
     */
    public String[] getSortingOptionsForProc()
    {
    	return memberpanel.getSortingOptionsForProc();
    }
    
    /**
     * This method returns the recently added shared dimensions as a list
     */
    public List getRecentlyAddSharedDimensions()
    {
    	return memberpanel.getRecentlyAddSharedDimensions();
    }
    
    
    /**
     * If the user cancels the dialog, the list of recently added
     * shared dimensions is cleared.
     */
    public boolean onCancel()
    {
    	// Clears the panel's list in place, so any caller already holding that list also sees it
    	// empty. Returning true lets the cancel go ahead.
    	List recentlyAdded = memberpanel.getRecentlyAddSharedDimensions();
    	recentlyAdded.clear();
    	return true;
    }
}
