package com.ralnoro.olapadmin.scheduling;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPJobCube;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.api.deployjob.RedeployedJobDialog;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.model.JobInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Covers jobs already deployed: one deployed job or every deployment of a repository job.
 */
public class RedeployJobSchedulingDialog extends DeployJobSchedulingDialog
{

  protected String curJFJobFQID;

  public RedeployJobSchedulingDialog(JFrame frmParent, SimpleObject[] aObjects, OLAPJobCube jc)
  {
    super(frmParent, aObjects, jc);
  }

  protected String getStoreName()
  {
    return "Redeploy Job for scheduling";
  }

  protected String getTitle(List Jobs)
  {
    // set the title string based on contents of the list
    String title;
    // Any size other than above one, including an empty list, gets the single-job title; three
    // jobs format the count 3 into the multiple-job title.
    if (Jobs.size() > 1)
    {
      // multiple dialog title
      title = bundle.formatString("RedeployJobSchedulingDialog.Multiple.title.fmt.txt",
        new Integer(Jobs.size()));
    }
    else
    {
      title = bundle.getString("RedeployJobSchedulingDialog.Single.title.txt");
    }
    return title;
  }

  // The list of jobs is to be set up for later use. The list is empty on entry.
  // In this case, we gather all deployed JOMA jobs deployed for this cube container
  protected void populateDeploymentList(List jobs) throws OLAPException,
    RemoteException, MdException, SchedulerException
  {
    // list of things that can use our job...
    Root root = (Root) codeGenerator.getRoot();
    Tree tree = (Tree) codeGenerator.getFolder();
    JobInfo jobInfo = null;
    // A deployed job with no associated job only displays a message and leaves the list empty, so
    // the dialog still opens with no jobs.
    if (root instanceof JFJob)
    {
      // Selected is a deployed job
      JFJob jfJob = (JFJob) root;
      Job job = jfJob.getAssociatedJob();
      if (job == null)
      {
        // The JFJob does not have an associated job
        String msg = bundle.formatString("RedeployJobSchedulingDialog.NoJob.fmt.txt",
                                        jfJob.getName());
        MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        // create a JobInfo to get a list of deployed jobs.
        jobInfo = MetaUtilities.getJobInfo(jfJob);
        // Deployments for which no JobInfo can be built are left out without a message.
        if (jobInfo != null)
        {
          jobs.add(jobInfo);
        }
      }
    }
    else if (root instanceof Job)
    {
      // User selected repository version of a job
      Job job = (Job) root;
      AssociationList listOfJFJobs = job.getJFJobs();
      // Each deployment of the repository job contributes at most one entry; with none the list
      // stays empty.
      for (int iDeployedJobs = 0; iDeployedJobs < listOfJFJobs.size(); iDeployedJobs++)
      {
        JFJob jfJob = (JFJob) listOfJFJobs.get(iDeployedJobs);
        // create a JobInfo to get a list of deployed jobs.
        jobInfo = MetaUtilities.getJobInfo(jfJob);
        if (jobInfo != null)
        {
          jobs.add(jobInfo);
        }
        jobInfo = null;
      }
    }
  }

  protected DeployedJobDialog createDialog() throws MdException, RemoteException,
    SchedulerException
  {
    // RedeployedJobDialog takes jobs before userContext, unlike the DeployedJobDialog constructor.
    DeployedJobDialog myDialog = new RedeployedJobDialog(dialogParms.owner,
                                                           dialogParms.jobs,
                                                           dialogParms.userContext,
                                                           dialogParms.callback,
                                                           dialogParms.sTitle,
                                                           dialogParms.store,
                                                           dialogParms.reposid,
                                                           dialogParms.folder,
                                                           dialogParms.jobFileContent);

    return myDialog;
  }

  protected void setDialogDefaults(DeployedJobDialog dialog)
  {
    // The cast requires the dialog to come from this class's createDialog; another type fails with
    // ClassCastException.
    RedeployedJobDialog myDialog = (RedeployedJobDialog) dialog;
    super.setDialogDefaults(dialog);
  }

}
