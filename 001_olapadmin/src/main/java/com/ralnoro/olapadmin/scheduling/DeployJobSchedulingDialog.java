package com.ralnoro.olapadmin.scheduling;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPJobCube;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;

/*
 * Dialog provides for scheduling OLAPCubeContainer objects
 */
public class DeployJobSchedulingDialog extends AbstractJobSchedulingDialog
{

  protected static WAdminResource bundle = WAdminResource
    .getBundle(DeployJobSchedulingDialog.class);
  
  /**
   * Kept for subclasses; this class does not read it.
   */
  protected SimpleObject[] aObjects;

  // ==========================================================
  //
  // Constructor
  //
  // ==========================================================
  /**
   * Construct the dialog.
   * <p>
   * Save references to the parent frame (for dialog ownership, centring etc.) and to the
   * cube code generator to be notified when things are happening.
   * 
   * @param frmParent the parent frame
   */
  public DeployJobSchedulingDialog(JFrame frmParent, SimpleObject[] aObjects, OLAPJobCube jc)
  {
    // get the preferences management object
    fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
    // save parent frame and code generator refs for other use
    parentFrame = frmParent;
    // Required by the inherited show, setAppServer and setJob, which call it without a null check.
    codeGenerator = jc;

    this.aObjects = aObjects;
  }

  // ==========================================================
  //
  // Implementation of abstract methods from superclass
  //
  // ==========================================================
  protected void setDialogDefaults(DeployedJobDialog dialog)
  {
    // Starts the dialog in the directory saved by the last successful setJob, or with null if none
    // exists.
    dialog.setDefaultDirectory(getLastDeploymentDir());
  }

  // Get the name used for storing dialog position/size preferences
  protected String getStoreName()
  {
    // Key for saving dialog position and size, so it must differ from the redeploy dialog's.
    return "Deploy Job for scheduling";
  }

  // get the title for the dialog. The list of jobs is known, but unused at this point
  protected String getTitle(List Jobs)
  {
    // A single title whatever the list holds, because a deploy always covers exactly one job.
    return bundle.getString("DeployJobSchedulingDialog.Single.title.txt");
  }

  // The list of jobs is to be set up for later use. The list is empty on entry.
  protected void populateDeploymentList(List jobs) throws OLAPException,
    RemoteException, MdException, SchedulerException
  {
    // list of things that can use our job...
    jobs.add(codeGenerator.getRoot());
  }

  // Specialized creation of the dialog
  protected DeployedJobDialog createDialog() throws MdException, RemoteException,
    SchedulerException
  {
    // Argument order is userContext before jobs, unlike the RedeployedJobDialog constructor.
    DeployedJobDialog deployDialog = new DeployedJobDialog(dialogParms.owner,
                                                           dialogParms.userContext,
                                                           dialogParms.jobs,
                                                           dialogParms.callback,
                                                           dialogParms.sTitle,
                                                           dialogParms.store,
                                                           dialogParms.reposid,
                                                           dialogParms.folder,
                                                           dialogParms.jobFileContent);
    return deployDialog;
  }
}
