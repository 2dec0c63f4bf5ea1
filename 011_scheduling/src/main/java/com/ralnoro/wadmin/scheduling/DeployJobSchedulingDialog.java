/*
 * Narrows a selection of workspace objects to jobs, loads each into a metadata object store, and
 * opens a scheduler deploy dialog for them, with this class acting as the dialog's code-generation
 * callback. The dialog drives setAppServer, setJob and setFilename to choose a target, and
 * generateSource then builds code from the current app server and job, so setAppServer and setJob
 * must be called before generateSource. After makeVisible returns, showDeployDialog disposes both
 * the app server connection and the object store. Checked errors from model loading and code
 * generation reach callers only as SchedulerException, with the original exception kept as the
 * cause.
 */
package com.ralnoro.wadmin.scheduling;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.GenerateSource;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.api.deployjob.DeployedJobCodeGenerationInterface;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * scheduling of a deployed Job
 *
 */
public class DeployJobSchedulingDialog implements DeployedJobCodeGenerationInterface
{
    /**
     * Localized strings for the dialog title, one text for a single job and a format for several.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(DeployJobSchedulingDialog.class);

    protected JFrame m_parentFrame;
    /**
     * Holds only entries whose metadata type is Job, in their original order.
     */
    protected SimpleObject[] m_aJobs;

    protected Job m_CurrentJob;
    /**
     * Connection created by setAppServer and owned here; it is disposed when the target server
     * changes and in the finally block of showDeployDialog.
     */
    protected WsAppServer m_CurrentAppServer;
    protected String m_CurrentFilename;

    public DeployJobSchedulingDialog(JFrame frmParent, SimpleObject[] aJobs)
    {
        m_parentFrame=frmParent;

        // The type match ignores case. If every entry is a job, the caller's array is kept as is;
        // otherwise a new array is built. For example, three objects of which two are jobs give a
        // new array of length two.
        List list = new ArrayList(aJobs.length);
        for (int i=0; i<aJobs.length; i++)
        {
            if (aJobs[i].getMetadataType().equalsIgnoreCase("Job"))
                list.add(aJobs[i]);
        }

        if(list.size()==aJobs.length)
            m_aJobs=aJobs;
        else
        {
            m_aJobs = new SimpleObject[list.size()];
            for (int i=0; i<list.size(); i++)
            {
                m_aJobs[i]= (SimpleObject)list.get(i);
            }
        }
    }

    public void showDeployDialog()
    {
        UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
        MdObjectStore oStore = null;
        try
        {
            // If this fails, the error is shown and execution continues with oStore still null.
            oStore = Workspace.getMdFactory().createObjectStore(null, "Deploy job for scheduling");
        }
        catch (RemoteException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), javax.swing.JOptionPane.ERROR_MESSAGE);
        }

        try
        {
            List m_aJOMA_Jobs = new ArrayList();
            // Jobs are converted in order, and a failure on any one skips the dialog and goes
            // straight to the catch blocks.
            for (int i=0; i<m_aJobs.length; i++)
                m_aJOMA_Jobs.add(convertToJOMAObject(oStore, m_aJobs[i]));

            // get the directory for the first job, and we'll
            // expect that this location will be applied to all jobs
            AssociationList listOfTrees = m_aJOMA_Jobs.size() > 0 ? ((Job)m_aJOMA_Jobs.get(0)).getTrees() : null;
            Tree tree = null;
            // tree stays null when there are no jobs or the first job has no trees.
            if (listOfTrees != null && listOfTrees.size() > 0)
            {
                tree = (Tree)listOfTrees.get(0);
            }

            String sTitle = bundle.getString("DeploySchedulingPlugin.Dialog.Single.title.txt");
            // For three jobs the format receives the count "3".
            if(m_aJOMA_Jobs.size()>1)
                sTitle=bundle.formatString("DeploySchedulingPlugin.Dialog.Multiple.title.fmt.txt", Integer.toString(m_aJOMA_Jobs.size()));

            // No job file content is prepared here, so the dialog receives null.
            String sJobFileContent = null;

            //determine the reposid for the main job
            String reposid = "";
            if (m_aJOMA_Jobs.size() > 0) {
                // Built from a fixed prefix and the first eight characters of the first job's
                // FQID, which must therefore be at least that long. With no jobs, reposid stays
                // empty.
                reposid = "A0000001." + ((Job) m_aJOMA_Jobs.get(0)).getFQID().substring(0, 8);
            }

            DeployedJobDialog deployDialog = new DeployedJobDialog(m_parentFrame, userContext, m_aJOMA_Jobs, this, sTitle, oStore, reposid, tree, sJobFileContent);
            deployDialog.setHelpProduct("wdb");
            deployDialog.setHelpTopic("deploy_for_sched");
            // Any app server the dialog picked through setAppServer is released in the finally
            // block once this call returns.
            deployDialog.makeVisible();
        }
        catch (java.rmi.RemoteException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (com.ralnoro.metadata.remote.MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (SchedulerException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (InvalidParameterException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        finally
        {

            // Runs whether or not the dialog opened, and clears the field so that a later
            // setAppServer starts from a fresh connection.
            if (m_CurrentAppServer != null)
            {
                m_CurrentAppServer.dispose();
                m_CurrentAppServer = null;
            }

            try
            {
                if (oStore != null)
                    oStore.dispose();
            } catch (java.rmi.RemoteException e)
            {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }

        }

    }

    /**
     * Creates a complex metadata object in the given store from the object's type, ID and name.
     * Only objects that already exist have their metadata fetched, with a depth argument of 8.
     */
    public Root convertToJOMAObject(MdObjectStore store, SimpleObject obj) throws MdException, RemoteException
    {
        String  sType = obj.getMetadataType();
        String sFQID = obj.getID();
        String sName = obj.getName();

        Root mdo=(Root) Workspace.getMdFactory().createComplexMetadataObject(store, sName, sType, sFQID);
        if (!mdo.isNewObject())
        {
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(mdo,null,null,"",8);
        }
        return mdo;
    }

    public String generateSource() throws SchedulerException
    {

        // Reads the fields set by setAppServer and setJob; if they were never set, null values are
        // passed along.
        return generateSourceCode(m_CurrentAppServer, m_CurrentJob);
    }

    /**
     * Static, so code can be generated from any app server and job without a dialog instance.
     */
    public static String generateSourceCode(WsAppServer appServer, Job job) throws SchedulerException
    {
        Workspace workspace = Workspace.getWorkspace();

        WorkspaceFile appDefaultsFile = workspace.getAppDefaultsFile();

        // The second argument is the fallback used when the property is missing, so statistics are
        // overridden and disabled by default.
        boolean bOverrideAndDisableStatisticsForJobOnDeployment = appDefaultsFile.getPropertyBoolean("OverrideAndDisableStatisticsForJobOnDeployment", true);

        try
        {
            // Rebuilds the design-time model from the job's ID and loads it from the metadata
            // server before generating any code.
            DesignTimeJobModel model = com.ralnoro.etl.models.job.impl.DesignTimeJobModel.createModelForExistingJob(job.getId());
            model.loadFromOMR(Workspace.getWorkspace().getMdObjectFactory());

            // Resolves the model's server for the chosen app server; the code-generation
            // environment is then built for that server and the model's job.
            IServer server = GenerateSource.getServerForAppServer(model, appServer);
            ICodeGenerationEnvironment cg = CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(model.getJob(), server);

            try
            {
                return GenerateSource.genSource(bOverrideAndDisableStatisticsForJobOnDeployment, model, cg);
            }
            catch (CodegenException e)
            {
                // Each code-generation failure is rethrown as SchedulerException with the same
                // message and the original exception as its cause.
                SchedulerException se = new SchedulerException(e.getLocalizedMessage());
                se.initCause(e);
                throw se;
            }
            catch (BadServerDefinitionException e)
            {
                SchedulerException se = new SchedulerException(e.getLocalizedMessage());
                se.initCause(e);
                throw se;
            }
            catch (BadLibraryDefinitionException e)
            {
                SchedulerException se = new SchedulerException(e.getLocalizedMessage());
                se.initCause(e);
                throw se;
            }
            catch (ServerException e)
            {
                SchedulerException se = new SchedulerException(e.getLocalizedMessage());
                se.initCause(e);
                throw se;
            }
        }
        catch (RemoteException e)
        {
            // This outer catch covers remote and metadata failures raised while the model is
            // loaded and the server is resolved.
            SchedulerException se = new SchedulerException(e.getLocalizedMessage());
            se.initCause(e);
            throw se;
        }
        catch (MdException e)
        {
            SchedulerException se = new SchedulerException(e.getLocalizedMessage());
            se.initCause(e);
            throw se;
        }
    }

    public boolean setAppServer(ServerContext serverContext)
    {

        try
        {
            // The login callback host is updated before the comparison, so it changes even when
            // the same server is chosen again.
            Workspace.getWorkspace().getConnectionManager().setLoginCallbackHostName(serverContext.getName());
            // same server as before: keep the existing connection
            if (m_CurrentAppServer != null && m_CurrentAppServer.getServerFQID().equals(serverContext.getFQID()))
                return true;
        } catch (RemoteException ex)
        {
            // After a remote error the method only logs it and falls through, so any existing
            // connection is disposed and recreated.
            Workspace.getDefaultLogger().error("", ex);
        }

        if (m_CurrentAppServer != null)
        {
            m_CurrentAppServer.dispose();
            m_CurrentAppServer = null;
        }

        // Every path returns true.
        m_CurrentAppServer = WsAppServer.createAppServer(serverContext);

        return true;
    }

    public boolean setFilename(String currentFilename)
    {
        m_CurrentFilename = currentFilename;
        return true;
    }

    public boolean setJob(Job job)
    {
        m_CurrentJob = job;
        return true;
    }

}
