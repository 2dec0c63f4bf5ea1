/*
 * Adds a Tools menu item that lets the user pick deployed jobs and hand them to
 * RedeployJobSchedulingDialog. getToolsMenuItems returns an action whose actionPerformed calls
 * onSelected. onSelected refuses to run when the default repository equals the project repository
 * or when any PFD panel is open. Otherwise it shows a selector limited to DeployedJob objects and
 * screened by cObjectFilter, and on OK passes the selection on. cObjectFilter asks the
 * authorization server for each candidate's associated job and hides cube build and scheduler
 * jobs.
 */
package com.ralnoro.wadmin.scheduling;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.ToolsMenuPluginInterface;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class RedeployFromToolsMenu implements ToolsMenuPluginInterface {
    
    // Resources
    private static WAdminResource m_bundle = new WAdminResource(RedeployFromToolsMenu.class);
    
    protected boolean m_redeployStatus = false;
    
    /**
     * Replaced with a new empty list at the start of each onSelected call.
     */
    protected List m_messages;

    /**
     * Returns a set of menu items for this plugin.
     *
     * @return Returns an array containing menu items for this plugin.
     */
    public JMenuItem[] getToolsMenuItems() 
    {
        // A single item whose action runs onSelected when chosen; a new array and action are built
        // on every call.
        JMenuItem[] menuItem = new JMenuItem[1];
        menuItem[0] = new JMenuItem(new RedeployForSchedulingAction());
        return menuItem;
    }
    
    public void dispose()
    {
    }
    
    public String getDescription() 
    {
        return m_bundle.getString("RedeployFromToolsMenu.Description.txt");
    }

    public Icon getIcon() 
    {
        return null;
    }

    public String getName() 
    {
        return m_bundle.getString("RedeployFromToolsMenu.Name.txt");
    }

    public void initPlugin() 
    {
    }
    
    public void onSelected()
    {
        String projectRepositoryId;
        String currentRepositoryId;
        
        try {
            m_messages = new ArrayList();
            // Both ids come from the workspace; when the default repository is the project
            // repository an error is shown and the method stops before any dialog opens.
            currentRepositoryId = Workspace.getWorkspace().getDefaultRepositoryId();
            projectRepositoryId = Workspace.getWorkspace().getProjectRepositoryId();
            if(currentRepositoryId.equals(projectRepositoryId)) {
                MessageUtil.displayMessage(m_bundle.getString("RedeployFromToolsMenu.NoProjectRepository.txt"), 
                                           JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Any open PFD panel blocks the run, and this is checked only once, before the
            // selector appears.
            if (PFDPanel.getPFDCount() > 0)
            {
                MessageUtil.displayMessage(m_bundle.getString("RedeployFromToolsMenu.OpenPFDs.txt"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Show the obj selector dialog for jobs
            ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 
                                                                -1,
                                                                m_bundle.getString("RedeployFromToolsMenu.Yes.txt"));
            
            // The same single type limits what can be selected, what is shown and what the
            // inventory lists, and at least one object must be chosen.
            String[] aSelectableTypes = new String[] {"DeployedJob"};
            pnl.setSelectableTypes(aSelectableTypes);
            pnl.setVisibleTypes(aSelectableTypes);
            pnl.setInventoryTypes(aSelectableTypes);
            pnl.setMinSelectionCount(1);
            
            // Per-object screening on top of the type limits; see cObjectFilter.accept.
            ISimpleObjectFilter filterJFJobs = new cObjectFilter();
            pnl.setVisibleObjectsFilter(filterJFJobs);
            
            // Bring up selection dialog
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), m_bundle.getString("RedeployFromToolsMenu.Title.txt"), true, pnl);
            dlg.setResizable(true);
            dlg.setHelpButtonVisible(false);
            // getReturnValue is read right after show, and any value other than 1 ends the run
            // without opening the redeploy dialog.
            dlg.show();
            // Check the return value was "OK"
            if (dlg.getReturnValue() != 1) {
                // user clicked cancel
                return;
            }
            
            // Selected objects whose type is neither Job nor JFJob are dropped by this dialog's
            // constructor.
            RedeployJobSchedulingDialog redeployJobSchedulingDialog = 
                                            new RedeployJobSchedulingDialog(Workspace.getWorkspace(), 
                                                                            pnl.getSelectedObjects());        
            redeployJobSchedulingDialog.showRedeployDialog();
        } catch(RemoteException e) {
            // Only RemoteException is handled here; it goes to the workspace handler and the
            // method returns normally.
            Workspace.handleRemoteException(e);
        }
        return;
    }
    
    /**
     * Collects each JFJob's trimmed name and returns those names, not the jobs, in
     * case-insensitive ascending order; an empty input list gives an empty result.
     */
    private List sortDeployedJobsByName(List lDeployedJobs)
    {
        String[] aDeployedJobNames = new String[lDeployedJobs.size()];
        List sortedList = new ArrayList();
        for (int i = 0; i < aDeployedJobNames.length; i++)
        {
            try {
                JFJob deployedJob = (JFJob)lDeployedJobs.get(i);
                aDeployedJobNames[i] = deployedJob.getName().trim();
            } catch (RemoteException e) {
                Workspace.handleRemoteException(e);
            }
        }
        
        // Each inner step swaps whenever the i-th name sorts before the j-th, ignoring case, and
        // over all i this leaves the array ascending, e.g. b, A, c becomes A, b, c.
        for (int i = 0; i < aDeployedJobNames.length; i++)
        {
            for (int j = 0; j < aDeployedJobNames.length; j++)
            {
                if (aDeployedJobNames[i].compareToIgnoreCase(aDeployedJobNames[j]) < 0)
                {
                    String temp = aDeployedJobNames[i];
                    aDeployedJobNames[i] = aDeployedJobNames[j];
                    aDeployedJobNames[j] = temp;
                }
            }
        }
        
        for (int i = 0; i < aDeployedJobNames.length; i++)
            sortedList.add(aDeployedJobNames[i]);
        return sortedList;
    }
    
    /**
     * Visibility filter for the selector: only JFJob objects pass, and those whose associated job
     * is a cube build or a scheduler job are hidden.
     */
    private class cObjectFilter implements ISimpleObjectFilter 
    {
        public boolean accept(SimpleObject simpleObject) 
        {
            // Anything whose metadata type is not JFJob is hidden, whatever types the selector
            // otherwise allows.
            if (!"JFJob".equals(simpleObject.getMetadataType())) {
                return false;
            }
            
            try {
                Filter filter = new Filter();
                // The template asks only for the AssociatedJob association of the JFJob; the flag
                // value is passed as given.
                filter.setOMRTemplate("<Templates><JFJob><AssociatedJob/></JFJob></Templates>");
                filter.setOMRFlags(-2080374772);
                
                // The browse key is the object's ID and metadata type joined by a slash, so an ID
                // X gives X/JFJob.
                String sKey = simpleObject.getID() + "/" + simpleObject.getMetadataType();
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
                BrowseMetadataInterface jfjob = 
                    server.browseFetch(sKey, filter);
                List lTables = (List) jfjob.get("AssociatedJob");
                // A deployed job with no associated job stays visible.
                if ((lTables == null) || (lTables.isEmpty())) {
                    return true;
                }
                // Only the first associated job is inspected.
                BrowseMetadataInterface job = (BrowseMetadataInterface)lTables.get(0);
                String sPublicType = (String)job.get("PublicType");
                //Exclude any cube build jobs
                if (sPublicType.equals("Job.CubeBuild")) {
                    return false;
                }
                String sTransformRole = (String)job.get("TransformRole");
                //Exclude any Scheduler Jobs
                if (sTransformRole.equals("SCHEDULER_JOB")) {
                    return false;
                }
            } catch(RemoteException e) {
                // On a server or service error the message is shown and control falls through to
                // return true, so the object stays visible.
                Workspace.handleRemoteException(e);
            } catch (ServiceException e) {
                MessageUtil.displayServiceExceptionMessage(e);
            }
            return true;
        }
    }
    
    /**
     * Loads all Job objects of the default repository into an array for getJobs; until run has
     * finished, getJobs returns null.
     */
    protected class FindJobsRunnable implements Runnable
    {
        protected Job[] m_allJobs;
        protected MdObjectStore m_store;
    
        public FindJobsRunnable(MdObjectStore store)
        {
            m_store = store;
        }
        
        public Job[] getJobs()
        {
            return m_allJobs;
        }
        
        public void run()
        {
            // Reset first so a run that finds nothing or fails leaves getJobs returning null
            // rather than an earlier result.
            m_allJobs = null;
            try {
                List jobs = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset( m_store,
                                                                                            Workspace.getWorkspace().getDefaultRepository().getFQID(),
                                                                                            "Job",
                                                                                            8448,
                                                                                            "" );
                // An empty result keeps m_allJobs null, never a zero-length array.
                if (jobs.size() <= 0)
                    return;
                m_allJobs = new Job[jobs.size()];
                for (int jobIndex=0; jobIndex<jobs.size(); jobIndex++)
                {
                    m_allJobs[jobIndex] = (Job)jobs.get(jobIndex);
                }
            } catch(MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }
    
    /**
     * Menu action built by getToolsMenuItems with the no-argument constructor; the other
     * constructors only store their arguments in the fields.
     */
    protected class RedeployForSchedulingAction extends WsAbstractAction
    {
        protected SimpleObject[] m_simpleObjects;
        protected String m_FQID;
        protected String m_sName;
        protected String m_sMetadataType;
        
        public RedeployForSchedulingAction()
        {
            super(RedeployFromToolsMenu.m_bundle, "RedeployFromToolsMenu.RedeployMenuItem", false);
        }
       
        public RedeployForSchedulingAction(SimpleObject[] jobs)
        {
            super(RedeployFromToolsMenu.m_bundle, "RedeployFromToolsMenu.RedeployMenuItem", false);
            m_simpleObjects = jobs;
        }

        public RedeployForSchedulingAction(SimpleObject[] jobs, String sName, String sMetadataType, String sFQID)
        {
            super(RedeployFromToolsMenu.m_bundle, "RedeployFromToolsMenu.RedeployMenuItem", false);
            m_simpleObjects = jobs;
            m_sName = sName;
            m_sMetadataType = sMetadataType;
            m_FQID = sFQID;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Whichever constructor built the action, none of its stored fields is read here, and
            // the outer onSelected always runs the full selection flow.
            RedeployFromToolsMenu.this.onSelected();
        }
    }
}
