package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

// **********************************************************************************
/**
 * Shows the dialog to get new name value of a  dimension
 * 
 **/
// **********************************************************************************
public class DimDimensionRenameDialog extends WAStandardDialog 
{
    private static final long serialVersionUID = 1L;
    protected static WAdminResource     bundle = new WAdminResource(DimDimensionRenameDialog.class);
    protected DimDimensionRenamePanel   memberpanel;

	protected OLAPDimension  dimensionObject;
	protected String newName;

	
    //************************************************************
    /** Constructor, sets up panels
     * @param owner parent frame
     * @param title dialog title
     */
    //************************************************************
    public DimDimensionRenameDialog(Workspace owner, String title, OLAPDimension inDimensionObject)
    {
        // Modal, so the caller reads getDimensionName only after the dialog closes.
        super(owner,title,true);  // modal
        dimensionObject = inDimensionObject;				  
    }
    
    
     
	
    // ***************************************************************
    /** create the rename panel and call to super
     **/
    // ***************************************************************
    protected void initialize(){
     
        // The panel is built here and not in the constructor, because the base class calls
        // initialize and the dimension field must already be set by then.
        memberpanel = new DimDimensionRenamePanel(dimensionObject);
        setHelpProduct("olapadmin");
        setHelpTopic("dim_rename_db");
        setMainPanel(memberpanel);
        super.initialize();
        
    }	// end of initialize()

	
	protected void setDimensionName(String inName) {
		// Set by the panel's save step; it stays null if the dialog was cancelled before a save.
		newName = inName;
	} // end of  setDimensionName

	
	protected String getDimensionName()  {
		return(newName);
	} // end of  getDimensionName	
	
		
	
}	// end of DimDimensionRenameDialog()
