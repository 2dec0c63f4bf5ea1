/*
 * Gathers scheduling information for selected Job and JFJob metadata objects and opens a
 * RedeployedJobDialog for them, passing itself as that dialog's
 * DeployedJobCodeGenerationInterface. One constructor filters a given selection; the other builds
 * a one-element selection from a name, type and FQID. showRedeployDialog loads each object into a
 * temporary object store, collects JobInfo entries keyed by job id, and shows the dialog with
 * them. setAppServer and setJob store the app server and job that generateSource uses to produce
 * code. The app server and the store are disposed when showRedeployDialog finishes.
 */
package com.ralnoro.wadmin.scheduling;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.api.deployjob.DeployedJobCodeGenerationInterface;
import com.ralnoro.scheduler.api.deployjob.RedeployedJobDialog;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.model.JobInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RedeployJobSchedulingDialog implements DeployedJobCodeGenerationInterface {
    // Resources
    private static WAdminResource bundle = WAdminResource.getBundle(RedeployJobSchedulingDialog.class);
    
    // common member variables
    protected JFrame            m_parentFrame;
    /**
     * After the first constructor this holds only Job and JFJob objects, matched ignoring case.
     */
    protected SimpleObject[]    m_aObjects;
    protected Job               m_CurrentJob;
    /**
     * Owned here: replaced and disposed by setAppServer, and disposed and cleared at the end of
     * showRedeployDialog.
     */
    protected WsAppServer       m_CurrentAppServer;
    protected String            m_CurrentFilename;
    /**
     * Set only by the single-job constructor.
     */
    protected String            m_JFJobFQID;
    
    // constructor for a set of selected objects
    public RedeployJobSchedulingDialog(JFrame frmParent, SimpleObject[] aObjects)
    {
        m_parentFrame = frmParent;
        
        // Weed out any SimpleObjects that are not Jobs or JFJobs
        List list = new ArrayList(aObjects.length);
        // Example: a selection of a Job, a Table and a JFJob keeps two objects; an empty selection
        // gives an empty array, and showRedeployDialog then returns without showing anything.
        for (int i = 0; i < aObjects.length; i++)
        {
            if (aObjects[i].getMetadataType().equalsIgnoreCase("Job") ||
                aObjects[i].getMetadataType().equalsIgnoreCase("JFJob"))
            {
                list.add(aObjects[i]);
            }
        }
        // When nothing was dropped, the caller's array itself is kept instead of a copy.
        if (list.size() == aObjects.length)
        {
            m_aObjects = aObjects;
        }
        else
        {
            m_aObjects = new SimpleObject[list.size()];
            for (int i = 0; i < list.size(); i++)
            {
                m_aObjects[i] = (SimpleObject)list.get(i);
            }
        }
    }
    
    // constructor for a single deployed job
    public RedeployJobSchedulingDialog(JFrame frmParent, String sName, String sMetadataType, String sFQID)
    {
        m_parentFrame = frmParent;
        
        MdObjectStore oStore = null;
        try {
            // This store is used only to build the one JFJob and is disposed in the finally block
            // below.
            oStore = Workspace.getMdFactory().createObjectStore(null, "Redeploy scheduled jobs");
        } catch (RemoteException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        
        try {
            m_JFJobFQID = sFQID;
            // The FQID is recorded before the lookup, so it is set even if the lookup throws.
            JFJob jfJob = (JFJob) Workspace.getMdFactory().createComplexMetadataObject(oStore, sName, sMetadataType, sFQID);
            try {
                jfJob.getVariables(true); // need this to make the variables collection be listed
            } catch (MdException mde) {
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            
            // The loaded JFJob is turned back into a SimpleObject so showRedeployDialog handles
            // both constructors the same way.
            SimpleObject simpleObject = ObjectConverter.getInstance().convertToSimpleObject(jfJob);       
            m_aObjects = new SimpleObject[1];
            m_aObjects[0] = simpleObject;
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        finally {
            try {
                oStore.dispose();
            } catch (RemoteException e1) {
                MessageUtil.displayMessage(e1.getLocalizedMessage());
            }
        }
    }
    
    public void showRedeployDialog() {
    
        UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
        
        // We need a title for the dialog, a list of the jobs (as JobInfo) and code gen info.
        MdObjectStore oStore = null;
        
        try {
            // The store lives for the whole method and is passed to RedeployedJobDialog; the
            // finally block disposes it after makeVisible returns or after a handled error.
            oStore = Workspace.getMdFactory().createObjectStore(null, "Redeploy scheduled jobs");
        } catch (RemoteException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        
        try {
            //use our own JobInfo HashMap so we can keep track of JobInfo by their Job ID's
            Map m_aJOMA_Jobs = new HashMap();
            Tree tree = null;
            for (int i = 0; i < m_aObjects.length; i++) {
                // must be either a Job or JFJob now that we weeded them out in the constructor
                Root root = convertToJOMAObject(oStore, m_aObjects[i]);
                // Only the first selected object can supply the tree; if it has none, tree stays
                // null even when later objects have trees.
                if (i == 0 && root.getTrees() != null && root.getTrees().size() > 0)
                {
                    //use the first tree encountered
                    tree = (Tree)root.getTrees().get(0);
                }
                
                if (root instanceof JFJob) {
                    JFJob jfJob = (JFJob) root;
                    Job job = jfJob.getAssociatedJob();
                    // A JFJob with no associated job is reported by name and skipped, and the loop
                    // goes on with the rest.
                    if (null == job)
                    {
                        String msg = bundle.formatString("RedeploySchedulingPlugin.Dialog.NoJob.fmt.txt", jfJob.getName()); 
                        MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
                    } else {
                        JobInfo jobInfo = MetaUtilities.getJobInfo(jfJob);
                        // A null JobInfo is skipped without a message.
                        if( jobInfo != null )
                        {
                            //now add this JobInfo to our local map
                            m_aJOMA_Jobs.put( jobInfo.getId(), jobInfo);
                        }
                    }
                } else if (root instanceof Job) {
                    Job job = (Job) root;
                    // A Job contributes every JFJob in its association list, which may add several
                    // entries or none.
                    AssociationList listOfJFJobs = job.getJFJobs();
                    for (int iDeployedJobs = 0; iDeployedJobs < listOfJFJobs.size(); iDeployedJobs++) {
                        JFJob jfJob = (JFJob)listOfJFJobs.get(iDeployedJobs);
                        JobInfo jobInfo = MetaUtilities.getJobInfo(jfJob);
                        if( jobInfo != null )
                        {
                            //now add this JobInfo to our local map
                            m_aJOMA_Jobs.put( jobInfo.getId(), jobInfo);
                        }
                    }
                }
            }
            
            // When nothing was collected no dialog is shown, and the finally block still disposes
            // the store.
            if (m_aJOMA_Jobs.size() == 0) {
                //no need to display an error message, just return
                return;
            }

            String sTitle = bundle.getString("RedeploySchedulingPlugin.Dialog.Single.title.txt");
            // Example: three collected entries give the multiple-job title formatted with 3, while
            // exactly one gives the single-job title.
            if (m_aJOMA_Jobs.size() > 1)
                sTitle = bundle.formatString("RedeploySchedulingPlugin.Dialog.Multiple.title.fmt.txt", 
                                             Integer.toString(m_aJOMA_Jobs.size()));

            String sJobFileContent = null;

            //put the JobInfo's from the map into a list for passing to the RedeployedJobDialog
            
            Object[] aJobs = m_aJOMA_Jobs.values().toArray();
            List listOfJobs = new ArrayList();
            for( int i = 0; i < aJobs.length; i++ )
            {
                JobInfo job = (JobInfo) aJobs[i];
                listOfJobs.add(job);
            }
            String reposid = Workspace.getWorkspace().getDefaultRepository().getId();
            
            // This object is passed as the code generation callback, and the job file content
            // argument is always null on this path.
            RedeployedJobDialog redeployDialog = new RedeployedJobDialog(m_parentFrame, 
                                                                         listOfJobs,
                                                                         userContext, 
                                                                         this, 
                                                                         sTitle, 
                                                                         oStore, 
                                                                         reposid,
                                                                         tree, 
                                                                         sJobFileContent);
            redeployDialog.setHelpProduct("wdb");
            redeployDialog.setHelpTopic("redeploy_for_sched");
            redeployDialog.makeVisible();

        } catch (RemoteException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (SchedulerException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (InvalidParameterException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        finally {
            // Any app server stored through setAppServer is disposed and cleared, so a later
            // showRedeployDialog call starts without one.
            if (m_CurrentAppServer != null) {
                m_CurrentAppServer.dispose();
                m_CurrentAppServer = null;
            }
            try {
                if (oStore != null) {
                    oStore.dispose();
                }
            } catch (RemoteException e1) {
                MessageUtil.displayMessage(e1.getLocalizedMessage());
            }
        }
    }

    /**
     * Builds the metadata object for a SimpleObject's type, ID and name in the given store, and
     * loads its associations through getMetadataAllDepths only when isNewObject reports false,
     * with the depth argument passed as given. Errors propagate to the caller.
     */
    public Root convertToJOMAObject(MdObjectStore store, SimpleObject obj) throws MdException, RemoteException
    {
        String sType = obj.getMetadataType();
        String sFQID = obj.getID();
        String sName = obj.getName();

        Root mdo = (Root)Workspace.getMdFactory().createComplexMetadataObject(store, sName, sType, sFQID);
        
        if (mdo.isNewObject() == false)
        {
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(mdo, null, null, "", 8);
        }
        return mdo;
    }
    
    //Returns the code for the current Job
    public String generateSource() throws SchedulerException
    {
        // Uses whatever setAppServer and setJob last stored; before either is called, both are
        // null.
        return DeployJobSchedulingDialog.generateSourceCode(m_CurrentAppServer, m_CurrentJob);
    }

    //written for the DeployedJobCodeGenerationInterface interface
    public boolean setAppServer( ServerContext serverContext)
    {
        try {
            // The login callback host follows the server context name on every call, and a
            // RemoteException here is only logged before the switch goes ahead.
            Workspace.getWorkspace().getConnectionManager().setLoginCallbackHostName(serverContext.getName());
        } catch (RemoteException ex) {
            Workspace.getDefaultLogger().error("", ex);
        }
        
        // Identity comparison: the same ServerContext instance keeps the current app server, while
        // an equal but different instance gets a new one.
        if (m_CurrentAppServer != null && m_CurrentAppServer.getServerContext() == serverContext) {
            return true;
        }

        // The previous app server is disposed before it is replaced, so at most one is held at a
        // time.
        if (m_CurrentAppServer != null) {
            m_CurrentAppServer.dispose();
            m_CurrentAppServer = null;
        }
        // A new app server is created for the context, and the method returns true in every case.
        m_CurrentAppServer = WsAppServer.createAppServer(serverContext);
        return true;
    }

    //written for the DeployedJobCodeGenerationInterface interface
    public boolean setFilename( String currentFilename)
    {
        // Stores the name and returns true in every case.
        m_CurrentFilename = currentFilename;
        return true;
    }
    
    //written for the DeployedJobCodeGenerationInterface interface
    public boolean setJob(Job job)
    {
        // Stores the job that the next generateSource call uses, and returns true in every case.
        m_CurrentJob = job;
        return true;
    }

}
