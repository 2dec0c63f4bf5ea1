package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Frame;
import java.util.Map;

/**
 * The designer shell for coalescing cube aggregations.
 * The wizard shows the aggregations grouped by rack, lets the user set
 * performance options and generates the code to coalesce the aggregations.
 */
public class CubeCoalesceDesigner extends WAWizardDialog {
	
	private static final long serialVersionUID = 1L;
	
	//general utility instances
	//-----------------------------------
	protected static WAdminResource bundle = new WAdminResource(CubeCoalesceDesigner.class);
    protected boolean modifyMode = false;       //Are we modifying the aggregation set, or creating a new one?
     /**
	* Constructs a new Coalesce Designer wizard and adds its pages.
	*/
	public CubeCoalesceDesigner(Frame frame, String title, OLAPCube inputCube, Map racksPerAggregation) {
		
		// The third argument makes the dialog modal, so the caller blocks until the wizard is
		// finished or cancelled.
		super(frame,title,true);
		
		setCanFinishEarly(false);
		
		// The tab keys GENERAL, AGGREGATIONS and FINISH identify the pages; only the FINISH page
		// passes true as the last argument.
		addTab(bundle.getString("CubeCoalesceDesigner.General.top.txt"),"GENERAL",new CubeCoalesceTab(inputCube, racksPerAggregation),null,null,false);
		addTab(bundle.getString("CubeUpdate.SPDE.Options.top.txt"),"AGGREGATIONS",new CubeCoalesceSPDETab(inputCube),null,null,false);
		addTab(bundle.getString("CubeUpdate.Finish.top.txt"),"FINISH",new CubeCoalesceFinishTab(inputCube),null,null,true);
	}// public CubeCoalesceDesigner(Frame frame, String title, OLAPCube inputCube, Map racksPerAggregation)

	//Ensure that the wizard can be canceled even if not all the wizard pages have been validated
	public boolean onCancel()
	{
	    // Returning true without checking page data lets cancel close the wizard even when a page
	    // has not been validated.
	    return true;
	}
	
}// public class CubeCoalesceDesigner extends WAWizardDialog
