package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPJobCube;
import com.ralnoro.olapadmin.scheduling.DeployJobSchedulingDialog;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;

/**
 * Deploy Cube Build action.
 * Lets you schedule cube builds as well as run them now.
 * Brings up DeployJobSchedulingDialog dialog.
 */

public class DeployJobCubeAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = new WAdminResource(DeployJobCubeAction.class);
	private static final long serialVersionUID = 42L;

	/**
	 * Constructor.
	 */
	public DeployJobCubeAction() 
	{
		super(bundle, "JobCube.Deploy", 1);
	}


	/**
	 * Handles the action actionPerformed method.  
	 * Bring up the Deploy Scheduling dialog box for the selected cube.
	 * 
	 * @param aSelectedObjects Simple Objects (in an array), of the objects that were selected (cubes) in the metadata tree view
	 */

	protected void actionPerformed(Object[] aSelectedObjects)
	{ 
		// check for metadata connectivity
		if (Utilities.isConnectedToMetadataServer(true))
		{  
			// Get the cube objects
			SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
			// Copies the selection into a SimpleObject array; a selected item that is not a
			// SimpleObject makes arraycopy throw ArrayStoreException, so this relies on
			// isSelectionValid having admitted only SimpleObject items.
			System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
			showDeploySchedulingDialog(aObjects);
		}
	}

	/** 
	 * Checks the selection is valid for this action
	 * @param selectedObjects the objects currently selected, of type SimpleObject
	 */
	@Override
	protected boolean isSelectionValid(Object[] selectedObjects) 
	{
		boolean selectionOk = false;
		// Valid only for exactly one selected object whose public type is "Job.CubeBuild"; an
		// empty selection or a multi-selection disables the action.
		if (selectedObjects.length==1) {
			if (selectedObjects[0] instanceof SimpleObject)
			{
				String type = ((SimpleObject) selectedObjects[0]).getPublicType();
				if ("Job.CubeBuild".equals(type)) {
					selectionOk = true;
				}
			}
		}
		return selectionOk;                    
	}

	/**
	 * Determines if the action is valid for a specific context.
	 * Called when the framework activates or deactivates actions.
	 * @param context  the current context
	 * @return true if a single cube build job is selected
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		return isSelectionValid(context.getSelectedObjects());
	}

	/**
	 * Show the Deploy Scheduling Dialog for the selected cube job
	 * @param aObjects - simple object for the cube job
	 */
	private void showDeploySchedulingDialog(SimpleObject[] aObjects) 
	{
		// Create an OLAPJobCube for the selected job
		OLAPJobCube jobCube = new OLAPJobCube(aObjects[0].getPublicType(), aObjects[0].getMetadataType(), aObjects[0].getID(), aObjects[0].getName());

		// Only aObjects[0] is used to build the job cube, though the whole array goes to the
		// dialog.
		Workspace workspace = Workspace.getWorkspace();
		DeployJobSchedulingDialog deployJobSchedulingDialog = new DeployJobSchedulingDialog(workspace, aObjects, jobCube);

		// The wait cursor stays up while the dialog is shown and through the Redeploy refresh
		// below; it is put back after that.
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		deployJobSchedulingDialog.show();
		
		// Once dialog closes, the job may no longer have deployment records, 
		// so the Redeploy action may no longer be valid.
		// For now, the easiest way to ensure it's got the right state 
		// is to update its selection from the metadata tree.
		WsAbstractApplicationActionsManager actionsMgr = WsAbstractApplicationActionsManager.getInstance();
		// actionsMgr is dereferenced here before the null test on the next line, so that test
		// cannot prevent a failure from this call.
		WsAbstractAction action = actionsMgr.getAction("JobCube:Redeploy");
		if (actionsMgr != null && action instanceof AbstractSelectionAction) 
		{
			AbstractSelectionAction redeploy = (AbstractSelectionAction)action;
			// get select action's selection provider
			WsSelectionProvider selectionProvider = actionsMgr.getSelectionProvider();
			if(selectionProvider != null)
			{
				// Update redeploy's selection
				redeploy.setSelectionProvider(null);
				// Clearing the provider and then setting it again makes Redeploy re-read the tree
				// selection, so its enabled state reflects deployment records the dialog may have
				// removed.
				redeploy.setSelectionProvider(selectionProvider);
			}
		}
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		try 
		{
			// The job cube is cleaned up only after the dialog has closed and Redeploy has been
			// refreshed; a failure is reported but not rethrown.
			jobCube.cleanup();
		} 
		catch (OLAPException e) 
		{
			ExceptionHandler.handleException(e);
		}
	}
}
