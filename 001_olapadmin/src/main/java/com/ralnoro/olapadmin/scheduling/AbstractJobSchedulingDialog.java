package com.ralnoro.olapadmin.scheduling;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPJobCube;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.scheduler.api.deployjob.DeployedJobCodeGenerationInterface;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/*
 * Dialog provides for scheduling OLAPCubeContainer objects
 */
public abstract class AbstractJobSchedulingDialog implements
  DeployedJobCodeGenerationInterface
{

  /**
   * Preference key under which the last chosen deployment directory is kept across sessions.
   */
  private static final String LAST_DEPLOYDIR = "CubeStudio.LastDeploymentDir";
  protected JFrame parentFrame; // dialog owner
  protected OLAPJobCube codeGenerator; // generates the code for the job
  protected WorkspaceFile fileAppDefaults; // where we store our preference info...
  protected String currFilename; // the name of the file from which the job comes
  private DeployedJobDialog dialog; // the dialog created by the subclass

  // Common data for displaying the dialog
  protected static class JobDialogCreationParms
  {
    public JFrame owner;
    public UserContextInterface userContext;
    public List jobs;
    public DeployedJobCodeGenerationInterface callback;
    public String sTitle;
    public MdObjectStore store;
    public String reposid;
    public Tree folder;
    public String jobFileContent;
  }

  protected JobDialogCreationParms dialogParms;

  /**
   * Get the object that generates the xml that represents this job.
   * 
   * @return String The xml for this job.
   * @throws SchedulerException
   */
  public String generateSource() throws SchedulerException
  {
    // OLAPException is rewrapped as a SchedulerException, keeping the original as cause, since the
    // interface only allows SchedulerException.
    String generatedCode = null;
    try
    {
      generatedCode = codeGenerator.generateSource();
    }
    // Change the exception type so that the caller will accept the return.
    catch (OLAPException chained)
    {
      String msg = chained.getLocalizedMessage();
      SchedulerException ex = new SchedulerException(msg);
      ex.initCause(chained);
      throw ex;
    }
    return (generatedCode);
  }

  private void setLastDeploymentDir(String value)
  {
    // Without a preferences file the directory is neither saved nor read, and getLastDeploymentDir
    // returns null.
    if (fileAppDefaults != null)
    {
      fileAppDefaults.setPropertyString(LAST_DEPLOYDIR, value);
    }
  }

  protected String getLastDeploymentDir()
  {
    String retVal = null;
    if (fileAppDefaults != null)
    {
      retVal = fileAppDefaults.getPropertyString(LAST_DEPLOYDIR);
    }

    return retVal;
  }

  // ==========================================================
  //
  // Implementation of DeployedJobCodeGenerationInterface
  //
  // ==========================================================
  /**
   * Set the current app server object
   * <p>
   * As real app server objects are never created, we must pass in the current object
   * representing the selected app server
   */
  public boolean setAppServer(ServerContext serverContext)
  {
    try
    {
      // The login callback host name must follow the chosen server; a remote failure is only
      // logged.
      Workspace.getWorkspace().getConnectionManager().setLoginCallbackHostName(
        serverContext.getName());
    }
    catch (RemoteException ex)
    {
      Workspace.getDefaultLogger().error("", ex);
    }
    finally
    {
      // Done in finally so the code generator receives the server even when the remote call above
      // fails.
      codeGenerator.setAppServer(serverContext);
    }
    return true;
  }

  /**
   * Set the .CUBE filename we are working with
   */
  public boolean setFilename(String currentFilename)
  {
    currFilename = currentFilename;
    // not bothering with return value -- always true
    return true;
  }

  /**
   * Set the job we should use to generate code on
   */
  public boolean setJob(Job job)
  {
    String lastUsedDir = null;
    try
    {
      // Reading the directory can fail remotely; the early return true below is then overridden by
      // the finally block.
      lastUsedDir = dialog.getDirectoryName();
    }
    catch (RemoteException e)
    {
      ExceptionHandler.handleException(e);
      return true;
    }
    finally
    {
      // set the selected job on the code generator
      boolean b = codeGenerator.isUsingJob(job);
      // Returning from finally replaces any earlier return, so a job the generator refuses always
      // gives false, and the directory is stored only for an accepted job.
      if (!b)
      {
        // failure
        return false;
      }
      else if (lastUsedDir != null)
      {
        setLastDeploymentDir(lastUsedDir);
      }
    }
    return true;
  }

  /**
   * Create the dialog this class actuates upon. The implementation of this method
   * determines the specific form of the dialog, but the data it works against is well
   * known.
   * 
   * @return the dialog.
   * @throws MdException
   * @throws RemoteException
   * @throws SchedulerException
   */
  protected abstract DeployedJobDialog createDialog() throws MdException,
    RemoteException, SchedulerException;

  protected abstract void setDialogDefaults(DeployedJobDialog dialog);

  protected abstract String getStoreName();

  protected abstract String getTitle(List Jobs);

  protected abstract void populateDeploymentList(List jobs) throws OLAPException,
    RemoteException, MdException, SchedulerException;

  // ==========================================================
  //
  // The main implementation of this class
  //
  // ==========================================================
  /**
   * Show the dialog.
   * <p>
   * Create a DeployJobDialog with the required functionality and show it.
   */
  public final void show()
  {
    // Read outside the try, so a failure here is not caught by the handlers below.
    UserContextInterface userContext = (UserContextInterface) codeGenerator.getUserContext();
    try
    {
      List jomaJobs = new ArrayList();

      // The generator is prepared before the job list is built and its root, store and folder are
      // read.
      codeGenerator.prepareForDeployment();

      // The subclass fills the empty list; its contents also determine the title below.
      populateDeploymentList(jomaJobs);
      // Collect the common parameters needed to create the dialog
      dialogParms = new JobDialogCreationParms();
      dialogParms.owner = parentFrame;
      dialogParms.userContext = userContext;
      dialogParms.jobs = jomaJobs;
      dialogParms.callback = this;
      dialogParms.sTitle = getTitle(jomaJobs);
      dialogParms.store = (MdObjectStore) codeGenerator.getStore();
      dialogParms.reposid = Workspace.getMdFactory().getOMIUtil()
        .getFoundationReposID();
      dialogParms.folder = (Tree) codeGenerator.getFolder();
      // No job file content is passed to the dialog
      dialogParms.jobFileContent = null;

      // This causes implementing class to instantiate dialog object
      dialog = createDialog();

      setDialogDefaults(dialog);

      dialog.makeVisible();
    }
    catch (OLAPException e)
    {
      // Every failure is handed to the common handler and the dialog is then not shown.
      ExceptionHandler.handleException(e);
    }
    catch (RemoteException e)
    {
      ExceptionHandler.handleException(e);
    }
    catch (MdException e)
    {
      ExceptionHandler.handleException(e);
    }
    catch (SchedulerException e)
    {
      ExceptionHandler.handleException(e);
    }
    catch (InvalidParameterException e)
    {
      ExceptionHandler.handleException(e);
    }
  }
}
