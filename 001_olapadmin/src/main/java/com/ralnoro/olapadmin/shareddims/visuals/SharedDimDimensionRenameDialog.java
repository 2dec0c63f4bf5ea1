package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class SharedDimDimensionRenameDialog extends WAStandardDialog
{
    private static final long serialVersionUID = 1L;
    protected static WAdminResource bundle = new WAdminResource(SharedDimDimensionRenameDialog.class);
    protected SharedDimDimensionRenamePanel memberpanel;
    protected OLAPSharedDimension dimensionObject;
    protected String newName;
    
    /**
	 * Constructor.
	 * 
	 * @param owner The owning workspace.
	 * @param title The title of the dialog.
	 */
    public SharedDimDimensionRenameDialog(Workspace owner, String title, OLAPSharedDimension inDimensionObject)
    {
        super(owner,title,true);
        dimensionObject= inDimensionObject;
    }
    
    protected void initialize()
    {
        // Create the member panel.
        memberpanel = new SharedDimDimensionRenamePanel(dimensionObject);
        
        // Set the help product ID and help topic ID so help can be provided.
        setHelpProduct("olapadmin");
        setHelpTopic("dim_rename_db");
        
        // Set the dimension panel.
        setMainPanel(memberpanel);
        
        // Call base class method.
        super.initialize();
    }
    
    protected void setDimensionName(String inName)
    {
        // Only stored here; nothing in this class applies the name to dimensionObject.
        newName  = inName;
    }
    
    protected String getDimensionName()
    {
        return newName;
    }
    

}
