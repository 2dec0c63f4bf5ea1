package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.util.List;

/**
 * Dialog for adding a member property to a level of a cube
 * or of a shared dimension.
 */
public class CubeMemberPropertiesAddDialog extends WAStandardDialog {	

    private static final long serialVersionUID = 1L;
	/**
	 * variable to store the bundle for the resource bundle
	 */
	
	protected static WAdminResource bundle = new WAdminResource(CubeMemberPropertiesAddDialog.class);
	protected CubeMemberPropertiesAddPanel memberpanel;
	protected OLAPCube cubeModel;
	protected OLAPSharedDimension sharedDim;
	protected OLAPMemberProperty MEM;
	protected List hierarchyList;
	protected List starSchemaColumns;
	protected boolean isStar;
	protected OLAPLevel level;
	
	/**
	 * Set only by the shared dimension constructor, which leaves cubeModel null.
	 */
	private boolean isShared;

	/** Constructor passing in a cube specific dimension, not a shared dimension **/
	public CubeMemberPropertiesAddDialog(Dialog owner, String title, OLAPCube cube,
			OLAPMemberProperty inMEM, List inHierarchyList, OLAPLevel inputLevel){
		super(owner, title, true);
		cubeModel = cube;
		MEM = inMEM;
		hierarchyList = inHierarchyList;
		level = inputLevel;
	}
	
	/** Constructor passing in the OLAPCube, the property and a list of columns for
	 * the star schema **/
	public CubeMemberPropertiesAddDialog(Dialog owner, String title, OLAPCube cube,
			OLAPMemberProperty inMEM, List inHierarchyList, List inStarSchemaColumns, OLAPLevel inputLevel){
		super(owner, title, true);
		cubeModel = cube; 
		MEM = inMEM;
		hierarchyList = inHierarchyList;
		starSchemaColumns = inStarSchemaColumns;
		// Both star schema constructors set isStar, which selects the panel constructor that takes
		// the column list.
		isStar = true;
		level = inputLevel;
	}
	
	/** Constructor passing in a shared dimension instead of the cube, the property
	 * and a list of columns for the star schema **/
	public CubeMemberPropertiesAddDialog(Dialog owner, String title, OLAPSharedDimension inOLAPDim,
			OLAPMemberProperty inMEM, List inHierarchyList, List inStarSchemaColumns, OLAPLevel inputLevel){
		super(owner, title, true);
		sharedDim = inOLAPDim; 
		MEM = inMEM;
		hierarchyList = inHierarchyList;
		starSchemaColumns = inStarSchemaColumns;
		isStar = true;
		level = inputLevel;
		isShared = true;
	}
	
	/**
	 * Initializes the dialog's contents.
	 */
	protected void initialize() {  
		// If star schema, normal constructor with star schema columns passed in
		if (isStar && !isShared) {
			memberpanel = new CubeMemberPropertiesAddPanel(cubeModel, MEM, hierarchyList, starSchemaColumns, level);
		}
		// If star schema and is shared
		else if (isStar && isShared) {
			memberpanel = new CubeMemberPropertiesAddPanel(sharedDim, MEM, hierarchyList, starSchemaColumns, level);
		}
		// If normal constructor with no star schema columns passed in
		else
			memberpanel = new CubeMemberPropertiesAddPanel(cubeModel, MEM, hierarchyList, level); 
		
		memberpanel.setHelpProduct("olapadmin");
		memberpanel.setHelpTopic("cd_define_member");
		
		// The main panel must be set before super.initialize lays out the dialog.
		setMainPanel(memberpanel);
		super.initialize();
	}//end of initialize()
	
	/** 
	 * Returns a boolean indicating if the dialog can be closed.
	 */
	protected boolean onCancel(){   	
		// Cancel always closes the dialog with no check.
		return true;
	}//onCancel()
}// end of class
