package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Frame;

/**
 * The designer shell for updating a cube using wizard pages. 
 * It creates the data model shared by the pages.
 */

public class CubeUpdateDesigner extends WAWizardDialog 
{
	private static final long serialVersionUID = 1L;
	
	//general utility instances
	//-----------------------------------
	protected static WAdminResource bundle = new WAdminResource(CubeUpdateDesigner.class);
	
   
	/**
	 * Constructs a new Cube Update Designer.
	 */
	public CubeUpdateDesigner(Frame frame, String title, OLAPCube inputCube, int typeOfUpdate)
	{
		super(frame,title,true);
		
		//Instantiate the model based on the cube being updated
	    try{
        // If the model cannot be built, the error is reported and the dialog is left with no
        // pages.
        AddDataModel dataModel = new AddDataModel(inputCube);
			
        // The update type is stored in the shared model before any page is created, so each page
        // sees it from the start.
        dataModel.setTypeOfUpdate(typeOfUpdate);
		setCanFinishEarly(false);
		
		addTab(bundle.getString("CubeUpdate.General.header.title"), "GENERAL", new CubeUpdateGeneralTab(dataModel),null,null,false);
		addTab(bundle.getString("CubeUpdate.Dimension.Dimensions.header.title"),"DIMENSIONS", new CubeUpdateDimensionsTab(dataModel),null,null,false);
		addTab(bundle.getString("CubeUpdate.Finish.groupbox.title"), "FINISH", new CubeUpdateFinishTab(dataModel), null, null, true);
	    } 
        catch(OLAPException oError) {
           ExceptionHandler.handleException(oError);
        }
		
	}// public CubeUpdateDesigner(Frame frame, String title, OLAPCube inputCube, int typeOfUpdate)

	//Ensure that the wizard can be canceled even if not all the wizard pages have been validated
	public boolean onCancel()
	{
	    // Returning true without checking page data lets cancel close the wizard even when a page
	    // has not been validated.
	    return true;
	}
	
}// public class CubeUpdateDesigner extends WAWizardDialog
