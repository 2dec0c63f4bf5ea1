/*
 * Modal dialog that shows the advanced ragged and missing-value options of one dimension. The
 * constructor only stores the dimension. initialize then builds a DimGeneralAdvancedPanel for it,
 * sets the help topic and main panel, and hands over to the base dialog.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class DimGeneralAdvancedDialog extends WAStandardDialog 
{
    private static final long serialVersionUID = 1L;
    
    static WAdminResource bundle = new WAdminResource(DimGeneralAdvancedDialog.class);
    
    private DimGeneralAdvancedPanel       ragHierTab;
	private OLAPDimension				dimensionObject;

	
    //************************************************************
    /** Constructor, sets up panels
     * @param owner parent frame
     * @param title dialog title
     */
    //************************************************************
    public DimGeneralAdvancedDialog(Workspace owner, String title, OLAPDimension inDimensionObject)
    {
        super(owner,title,true);  // modal
        // Kept until initialize runs, because the panel is built there and not in the constructor.
        dimensionObject = inDimensionObject;				  
    }

    
    
    // ***************************************************************
    /** create the advanced options panel and call to super
     **/
    // ***************************************************************
    protected void initialize(){
    	   
        ragHierTab = new DimGeneralAdvancedPanel(dimensionObject);
        setHelpProduct("olapadmin");
        setHelpTopic("dim_advanced_dim_options");
        setMainPanel(ragHierTab);
        // Called last, after the main panel and help settings are in place.
        super.initialize();
        
    }	// end of initialize()

	
}	// end of DimGeneralAdvancedDialog()
