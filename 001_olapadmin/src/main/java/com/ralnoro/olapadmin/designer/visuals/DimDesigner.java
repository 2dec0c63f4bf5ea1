package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Frame;

import javax.swing.ImageIcon;

// **********************************************************************************
/**
* Dimension Designer dialog class.
* 
*/
//**********************************************************************************
public class DimDesigner extends WAWizardDialog {
	
	private static final long serialVersionUID = 1L;
	
	protected static WAdminResource bundle = new WAdminResource(DimDesigner.class);

	protected boolean modifyMode = false; // are we modifying an existing dimension during this session

	protected OLAPDimension dimensionModel; // Base model, in case we need to delete the dim, or properties/etc.

	//**********************************************************************************
	/**
	* Constructor
	*
	* @param  frame  parent frame
	*/
	//**********************************************************************************
	public DimDesigner(Frame frame, String title, OLAPDimension inputDimensionModel)  {
		super(frame, title, true);
		
		// The wizard must not finish before all tabs are visited, so every tab's data exchange
		// runs before the dimension is saved.
		setCanFinishEarly(false);

		// Save reference to Dimension so that we can create it later, or delete it if deleted in designer.
		dimensionModel = inputDimensionModel;
		
		ImageIcon image = bundle.getImageIcon("DimDesigner.General.image"); // Get the image icon from locale properties.
		ImageIcon image2 = bundle.getImageIcon("DimDesigner.LevelDetail.image"); // Get the image icon from locale properties.
		ImageIcon image3 = bundle.getImageIcon("DimDesigner.Hierarchy.image"); // Get the image icon from locale properties.

		String imagename = bundle.getString("DimDesigner.General.image");
		String imagename2 = bundle.getString("DimDesigner.LevelDetail.image");
		String imagename3 = bundle.getString("DimDesigner.Hierarchy.image");

		// general settings tab
		DimGeneralTab generalTab = new DimGeneralTab(dimensionModel);
		// Each tab's image is passed twice, as the key's resolved string and as the loaded icon;
		// both are looked up under the same resource key.
		addTab(bundle.getString("DimDesigner.General.top.txt"), "tab1", generalTab, imagename, image, false);

		// level details tab
		DimDetailLevelTab optionTab = new DimDetailLevelTab(dimensionModel);
		addTab(bundle.getString("DimDesigner.DetailLevel.top.txt"), "tab2", optionTab, imagename2, image2, false);
		
		// hierarchy tab
		DimHierTab hierTab = new DimHierTab(dimensionModel);
		// Only the hierarchy tab, the last one, passes true as the final argument to addTab; the
		// two earlier tabs pass false.
		addTab(bundle.getString("DimDesigner.Hierarchypanel.txt"), "tab3", hierTab, imagename3, image3, true);
 	        
	} // End of DimDesigner()

	//**********************************************************************************
	/*
	 * This is an override of the existing onCancel behavior of the dialog.
	 */
	//**********************************************************************************
	public boolean onCancel() {
		// Cancel rolls back the dimension itself and then each of its levels and hierarchies,
		// since the tabs may have written edits into any of them.
		try {
		
			// Let us reset the model.
			dimensionModel.undo();
			
			// Also levels in case they were changed. Undo any changes.
			OLAPList listOfLevels = dimensionModel.getLevels();
	        // Size is read once before the loop, so the list must not change while undo runs.
	        int size = listOfLevels.size(); 
	        for (int i = 0; i<size; i++) {
	        	OLAPLevel	level =	(OLAPLevel) listOfLevels.get(i);
	        	level.undo();
	        }

	        OLAPList listOfHierarchies = dimensionModel.getHierarchies();
	        int size1 = listOfHierarchies.size(); 
	        for (int i = 0; i<size1; i++) {
	        	OLAPHierarchy	hierarchy =	(OLAPHierarchy) listOfHierarchies.get(i);
	        	hierarchy.undo();
	        }
	        
			// Delete the dimension? If name is still blank we can assume that the dimension
			//	is new and that we should remove it from the model.
			if (ModelUtilities.isBlank(dimensionModel.getName())) {
				dimensionModel.delete();
			}

		} catch (OLAPException oError) {
			// A model failure is reported but does not block the cancel; the dialog closes anyway.
			ExceptionHandler.handleException(oError);
		}
		
		// Always true, so cancelling can never be refused.
		return true;
		
	} // End of onCancel()
		
} // End of DimDesigner{}
