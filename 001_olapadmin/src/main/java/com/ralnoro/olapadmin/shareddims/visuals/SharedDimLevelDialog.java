package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * This dialog is used to specify on the level page of the dim details
 * window. It contains a SharedDimLevelPanel and OK, Help, and Cancel
 * buttons.
 */

public class SharedDimLevelDialog extends WAStandardDialog 
{
	private static final long serialVersionUID = 1L;
	/**
     * resources for this dialog
     */
    static WAdminResource bundle = new WAdminResource(SharedDimLevelDialog.class);       

    /**
    * levels panel
    */
    private SharedDimLevelPanel levelPanel;

	//Dimension Object to pass to the levels panel
	private OLAPSharedDimension dimensionObject;

    /** 
    * Constructs a SharedDimLevelDialog object with specified
    * parameters.
    * 
    * @param owner
    * The workspace that owns this dialog.
    * @param title
    * The title to be used for this dialog.
    * @param inDimensionObject
    * the shared dimension whose levels are shown
    */
	public SharedDimLevelDialog(Workspace owner, String title, OLAPSharedDimension inDimensionObject) 
    {
		// modal dialog
		super(owner, title, true);
		dimensionObject = inDimensionObject;
    }
	
    /**
    * Creates the panel that this dialog contains.
    */
    protected void initialize()    
    {
		// The panel is created here, not in the constructor, so the dimension must already be
		// stored when the base dialog calls initialize.
		levelPanel = new SharedDimLevelPanel(dimensionObject);
		setHelpProduct("olapadmin");
		setHelpTopic("dim_levels");
		setMainPanel(levelPanel);
		super.initialize();
	}
	
	//Method that can set OK option
	public void setOKButton(boolean flag)
	{
		m_btnOk.setEnabled(flag);
	}
}
