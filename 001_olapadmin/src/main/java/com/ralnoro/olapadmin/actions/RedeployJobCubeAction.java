/*
 * Redeploys cube build jobs that were deployed for scheduling, either from the current selection
 * or from a job fixed when the action is built. A static helper adds one submenu per deployed job
 * to a popup. Each submenu holds an action bound to that one job, so it ignores the later
 * selection. Each path that builds an OLAPJobCube from an object's type, metadata type, ID and
 * name calls cleanup on it once done. When the action runs, the objects are gathered, the job cube
 * is handed to a scheduling dialog, and cleanup follows after the dialog's show call returns.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPJobCube;
import com.ralnoro.olapadmin.scheduling.RedeployJobSchedulingDialog;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Redeploys the Job associated with the currently selected OLAP cube.
 */
public class RedeployJobCubeAction extends AbstractSelectionAction
{
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(RedeployJobCubeAction.class);
    
    /**
     * A null value means the action works on the selection; otherwise it always works on this one
     * object.
     */
    protected SimpleObject mySimpleObject;

    /**
     * Creates the action working on the current selection.
     */
    public RedeployJobCubeAction()
    {
        super(bundle, "JobCube.Redeploy", 1);
        mySimpleObject = null;
    }
    
    /**
     * Creates the action working on the given object instead of the
     * current selection.
     */
    public RedeployJobCubeAction(SimpleObject aObject)
    {
        // Unlike the default constructor, this one fixes the target object; the third argument
        // differs from the other constructor's.
        super(bundle, "JobCube.Redeploy", 257);
        
        mySimpleObject = aObject;
    }
    
    /**
     * Returns true only if at least one job submenu was added to the popup.
     */
    public static boolean addDeployedJobsToMenu(JPopupMenu mnuPopup, WsActionContextInterface aContext)
    {
        boolean ret_val = false;
        Object[] aObjects = aContext.getSelectedObjects();
        SimpleObject[] aSimpleObjects = new SimpleObject[aObjects.length];
        // Nothing is added unless exactly one object is selected; arraycopy throws
        // ArrayStoreException if that object is not a SimpleObject.
        if(aSimpleObjects.length == 1)
        {
            System.arraycopy(aObjects, 0, aSimpleObjects, 0, aObjects.length);
            
            ret_val = attachRelatedJobsTo(mnuPopup, aSimpleObjects[0]);
        }
        
        return ret_val;
    }
    
    /**
     * Each deployed job yields a submenu named after the job, holding a single redeploy item bound
     * to that job.
     */
    private static boolean attachRelatedJobsTo(JPopupMenu mnuPopup, SimpleObject aObject)
    {
        boolean ret_val = false;
        OLAPJobCube temp = createJobCubeFor(aObject);
        try
        {
            // A null job cube means the object was not a cube build job, so the popup is left
            // unchanged and false is returned.
            if(temp != null)
            {
                List jobs = temp.getDeployedJobs();
                if(jobs != null)
                {
                    for (Iterator i = jobs.iterator(); i.hasNext();)
                    {
                        SimpleObject curJob = (SimpleObject)i.next();
                        
                        WsAbstractAction action = new SchedulingMenuAction();
                        JMenu jobMenu = new JMenu(action);
                        jobMenu.setText(curJob.getName());
                        jobMenu.setIcon(Resources.getImageIcon("Job_deployed.gif", 16));
                        // The menu action is enabled explicitly so that the submenu can open at
                        // once.
                        action.setEnabled(true);
                        
                        JPopupMenu redeployJob = jobMenu.getPopupMenu();
                        
                        RedeployJobCubeAction redeployAction = new RedeployJobCubeAction(curJob);
                        redeployAction.setEnabled(true);
                        // The bound action still gets the application's selection provider, like
                        // the other actions do.
                        redeployAction.setSelectionProvider(WsAbstractApplicationActionsManager.getInstance().getSelectionProvider());
                        JMenuItem menuItem = WsUIUtilities.createMenuItem(redeployAction);
                        redeployJob.add(menuItem);
                        
                        mnuPopup.add(jobMenu);
                        
                        ret_val = true;
                    }
                }
            }
        }
        catch(OLAPException olapex)
        {
            ExceptionHandler.handleException(olapex);
        }
        finally
        {
            try
            {
                if(temp != null)
                {
                    // Cleanup runs even when reading the deployed jobs failed, and its own failure
                    // is handled separately so the return value is kept.
                    temp.cleanup();
                }
            }
            catch (OLAPException cleanupex)
            {
                ExceptionHandler.handleException(cleanupex);
            }
        }

        return ret_val;
    }
    
    private static OLAPJobCube createJobCubeFor(SimpleObject aObject)
    {
        OLAPJobCube jc = null;
        // Only objects of type "Job.CubeBuild" get a job cube, and an IllegalStateException from
        // the constructor is handled here, giving null instead.
        if (aObject != null && "Job.CubeBuild".equals(aObject.getPublicType())) //$NON-NLS-1$
        {
            try
            {
                jc = new OLAPJobCube(aObject.getPublicType(), aObject.getMetadataType(),
                            aObject.getID(), aObject.getName());
            }
            catch (IllegalStateException e)
            {
                ExceptionHandler.handleException(e);
            }
        }

        return jc;
    }

    /**
     * Try to create a jobcube object from the given selections.
     * If selections arent correct for creating a jobcube, then
     * it throws an IllegalArgument exception.
     * @param aObjects
     * @return OLAPJobCube
     * @throws IllegalStateException type must be "Job.CubeBuild"
     */
    private OLAPJobCube createJobCube(SimpleObject[] aObjects)
    {
        OLAPJobCube jc = null;
        // No type check is made here; callers are expected to pass a cube build job. Any array
        // other than one element raises IllegalArgumentException.
        if (aObjects != null && aObjects.length == 1)
        {
            jc = new OLAPJobCube(aObjects[0].getPublicType(), aObjects[0].getMetadataType(),
                aObjects[0].getID(), aObjects[0].getName());
        }
        else
        {
            throw new IllegalArgumentException("Invalid object");
        }
        return jc;
    }

    /**
     * This is the action method.
     */
    protected void actionPerformed(Object[] aSelectedObjects)
    {
        if (Utilities.isConnectedToMetadataServer(true))
        {
            SimpleObject[] aObjects = null;
            OLAPJobCube jobcube = null;
            
            // For example, an action built for one job from the popup ignores aSelectedObjects and
            // acts on that job alone.
            if(mySimpleObject == null)
            {
                //if there is not an object specified, use the current selections
                aObjects = new SimpleObject[aSelectedObjects.length];
                System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
            }
            else
            {
                //use the object provided
                aObjects = new SimpleObject[1];
                aObjects[0] = mySimpleObject;
            }
            
            // The job cube lives only while the dialog is shown; cleanup follows right after
            // showDialog returns.
            jobcube = createJobCube(aObjects);
            // Launch window to re-deploy job
            // if re-deploy is enabled (see isSelectionValid)
            showDialog(aObjects, jobcube);
            try
            {
                jobcube.cleanup();
                jobcube = null;
            }
            catch (OLAPException e)
            {
                ExceptionHandler.handleException(e);
                jobcube = null;
            }
            finally
            {
                jobcube = null;
            }
        }
    }

    protected boolean isSelectionValid(Object[] selectedObjects)
    {
        boolean selectionOk = false;

        // Only a single SimpleObject can qualify, and its public type decides the result.
        if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject)
        {
            SimpleObject[] aObjects = new SimpleObject[1];
            System.arraycopy(selectedObjects, 0, aObjects, 0, selectedObjects.length);
            
            SimpleObject obj = null;
            
            obj = aObjects[0];
            
            String type = obj.getPublicType();
            // Objects of type "DeployedJob" are accepted without building a job cube.
            if ("DeployedJob".equals(type)) //$NON-NLS-1$
            {
                selectionOk = true;
            }
            else if ("Job.CubeBuild".equals(type)) //$NON-NLS-1$
            {
                // A "Job.CubeBuild" object qualifies only if its job cube reports it is deployed
                // for scheduling; an OLAPException leaves the result false.
                OLAPJobCube temp = createJobCube(aObjects);
                try
                {
                    if (temp.isDeployedForScheduling())
                        selectionOk = true;
                }
                catch (OLAPException e)
                {
                    ExceptionHandler.handleException(e);
                }
                finally
                {
                    try
                    {
                        if(temp != null)
                        {
                            temp.cleanup();
                        }
                    }
                    catch (OLAPException cleanupex)
                    {
                        ExceptionHandler.handleException(cleanupex);
                    }
                }

            }
        }

        return selectionOk;
    }
    
    public boolean isValidForContext(WsActionContextInterface aContext)
    {
        // Context checks use only the selection, even on an action bound to a fixed object.
        return isSelectionValid(aContext.getSelectedObjects());
    }

    private void showDialog(SimpleObject[] aObjects, OLAPJobCube jobcube)
    {
        Workspace workspace = Workspace.getWorkspace();
        RedeployJobSchedulingDialog dialog = new RedeployJobSchedulingDialog(workspace, aObjects, jobcube);
        // The wait cursor is set before show and restored after show returns.
        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.show();
        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
