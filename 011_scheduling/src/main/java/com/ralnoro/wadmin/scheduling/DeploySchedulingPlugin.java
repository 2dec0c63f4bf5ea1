package com.ralnoro.wadmin.scheduling;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsLockManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.ContextMenuPluginInterface;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
 *         Plugin for deploying a job for scheduling. This plugin will appear in
 *         the context menu when the user right- clicks on a job. Optional: 1)
 *         When the user right- clicks on a deployed job, the context menu will
 *         display an option to have a redeploy action. 2) When the user
 *         right-clicks on a job that has a deployed job, a sub- menu is
 *         displayed for each deployed job.
 */
public class DeploySchedulingPlugin implements ContextMenuPluginInterface,
        PluginInterface {
    /** Class to find associated WAdminResource bundle */
    private static WAdminResource bundle = WAdminResource
            .getBundle(DeploySchedulingPlugin.class);
    /** Job object we are redeploying */
    protected Job m_redeploy_job = null;
    /** Holds the return messages from the redeploy job action */
    protected List m_messages;

    /**
     * This method will be called by the application framework when this plugin
     * is loaded.
     */
    public void initPlugin() {
    }

    /**
     * This method will be called by the application framework when this plugin
     * is unloaded, and the application exits.
     */
    public void dispose() {
    }

    /**
     * Returns the plugin's full name
     * 
     * @return the name of the plugin
     */
    public String getName() {
        return bundle.getString("DeploySchedulingPlugin.Name.txt");
    }

    /**
     * Returns the plugin's full description
     * 
     * @return the plugin's description
     */
    public String getDescription() {
        return bundle.getString("DeploySchedulingPlugin.Description.txt");
    }

    /**
     * Returns an Icon object which represents the icon associated with this
     * menu entry.
     * 
     * @return
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Returns the menu items to display in the context menu
     * 
     * This method will be called by the framework in response to a right click
     * on a tree node in the framework's tree. The framework also passes into
     * the interface implementation an array of SimpleObjects representing the
     * selected objects. If this method returns null, no context menu item
     * will be displayed. If not, the Actions represented by the menu items will
     * be fired when the user selects the menu item.
     * 
     * @param aSimpleObjects
     *            array of SimpleObjects that is passed into the interface
     *            implementation by the framework.
     * @return complete list of Actions/Menu Items to display on the context
     *         menu.
     */
    public ArrayList getMenuItems(SimpleObject[] aSimpleObjects) {
        try {
            MdObjectStore store = null;
            aSimpleObjects[0].getMetadataType();

            ArrayList menuItems = null;

            final String repositoryId = aSimpleObjects[0].getID();
            final String projectRepositoryId = 
                Workspace.getWorkspace().getProjectRepositoryId();
            // The first 8 characters of a selection's ID are compared with the project repository
            // ID. Objects from that repository get no menu at all. Only the first selected object
            // is checked.
            if ((projectRepositoryId != null)
                && (repositoryId.substring(0, 8)
                    .equals(projectRepositoryId))) {
                return null; // don't display any menu for project repository
                             // jobs
            }
            // If you select an object that is not a Job or
            // JFJob then do not display the menu item.
            for (int i = 0; i < aSimpleObjects.length; i++) {
                // One unsupported or ineligible object in the selection hides the whole menu, so
                // the menu is shown only when every selection qualifies.
                if (aSimpleObjects[i].getPublicType().equals("Job") == false &&
                    aSimpleObjects[i].getPublicType().equalsIgnoreCase(
                        "DeployedJob") == false)
                    return null;

                if (aSimpleObjects[i].getPublicType().equalsIgnoreCase(
                        "Job")) {
                    // Determine if the job's TransformRole is SCHEDULER_JOB.
                    boolean canDeploy = isJobASCHEDULER_JOB(aSimpleObjects[i]);
                    if (!canDeploy) {
                        return null;
                    }
                }

                if (aSimpleObjects[i].getPublicType().equalsIgnoreCase(
                        "DeployedJob")) {
                    // Determine if the job can be redeployed.
                    boolean canRedeploy = canJFJobBeRedeployed(aSimpleObjects[i]);
                    if (!canRedeploy) {
                        return null;
                    }
                }
            }

            // If the filtered list has a job or a deployed job,
            // go on and process.
            final ArrayList lSimpleObjects = new ArrayList(0);
            for (int i = 0; i < aSimpleObjects.length; i++) {
                // Keep every object that is not a JFJob. If the first selection is a DeployedJob,
                // keep everything instead, so a selection of deployed jobs survives this filter.
                // The earlier loop already rejected any type other than Job or DeployedJob.
                if (aSimpleObjects[i].getMetadataType()
                        .equals("JFJob") == false ||
                    ((aSimpleObjects[0].getPublicType().equalsIgnoreCase(
                        "DeployedJob") == true))) {
                    lSimpleObjects.add(aSimpleObjects[i]);
                }
            }
            aSimpleObjects = new SimpleObject[lSimpleObjects.size()];
            aSimpleObjects = (SimpleObject[]) lSimpleObjects
                    .toArray(aSimpleObjects);

            // Create the Scheduling menu
            menuItems = new ArrayList();
            JMenu schedulingMenu = null;

            try {
                Job job = null;
                JFJob jfJob = null;
                store = Workspace.getMdFactory().createObjectStore(null,
                        "Scheduling.getMenuItems Store");

                // Use the ObjectConverter to create a Root object from a
                // SimpleObject
                final Root root = ObjectConverter.getInstance()
                        .convertToJOMAObject(store, aSimpleObjects[0]);
                if (root instanceof JFJob) {
                    jfJob = (JFJob) root;
                } else {
                    if (root instanceof Job) {
                        job = (Job) root;
                    }
                }

                // If the first object converts to neither type, menuItems stays an empty list
                // rather than null.
                if (job != null || jfJob != null) {

                    // Action for the scheduling menu itself
                    final SchedulingMenuAction menuAction = new SchedulingMenuAction();
                    schedulingMenu = new JMenu(menuAction);

                    // Add the Scheduling menu to the array of menu items
                    menuItems.add(schedulingMenu);

                    // Action for deploying a job
                    if (job != null) {
                        final DeployForSchedulingAction newAction = new DeployForSchedulingAction(
                                aSimpleObjects);
                        final JMenuItem menuItem2 = new JMenuItem(newAction);
                        schedulingMenu.add(menuItem2);
                    }
                }
                // Check job OR jfJob to allow Deployed
                // Jobs to be redeployed.
                if (job != null || jfJob != null) {

                    // Action for redeploying a job
                    // If there are no deployed jobs, then we should not
                    // display this menu option.
                    if (job != null) {
                        final AssociationList lJFJobs = job.getJFJobs();
                        // If there are JFJob associations on the job,
                        // make sure that one of them is a deployed job.
                        // This check is done, in order to eliminate the
                        // case where the job only has a package or cube
                        // association.
                        for (int i=0; i < lJFJobs.size(); i++) {
                            // Removing an entry shifts the later ones down by one. The i-- makes
                            // the next pass look at the element that moved into the freed slot.
                            // For example, with [A, B, C] and A removed, i returns to 0 so B is
                            // checked next.
                            final JFJob oJFJob = (JFJob)lJFJobs.get(i);
                            if (oJFJob.getPublicType().equalsIgnoreCase(
                                    "DeployedJob") == false) {
                                lJFJobs.remove(oJFJob);
                                i--;
                            }
                        }
                        // If after that the size of the list is greater
                        // than 0 add the redeploy menu option.
                        // .size() > 0 = there are deployed jobs associated.
                        if (lJFJobs.size() > 0) {
                            addRedeployMenuItem(schedulingMenu,
                                    aSimpleObjects);
                        }
                    }
                    else {
                        // Deployed jobs will automatically have a redeploy option.
                        addRedeployMenuItem(schedulingMenu, aSimpleObjects);
                    }
                }

                // Per-deployed-job submenus are built only for a single selected Job. With several
                // jobs, only the generic Deploy and Redeploy items appear.
                if (aSimpleObjects.length == 1 && job != null) {
                    // If there are deployed jobs associated with the job, add
                    // an option to
                    // redeploy them.
                    final AssociationList jfJobs = job.getJFJobs();
                    final Iterator i = jfJobs.iterator();
                    while (i.hasNext()) {
                        final Object object = i.next();
                        if (object instanceof JFJob) {
                            final JFJob jfJob2 = (JFJob) object;

                            // Only deployed jobs get a submenu in the
                            // scheduling menu.
                            if (jfJob2.getPublicType().equalsIgnoreCase(
                                    "DeployedJob")) {
                                final JMenu subMenu = new JMenu(jfJob2
                                        .getName());

                                // Display Scheduling->Properties
                                final DeployedJobForSchedulingPropertiesAction propertiesAction = new DeployedJobForSchedulingPropertiesAction(
                                        jfJob2.getName(), jfJob2
                                                .getCMetadataType(), jfJob2
                                                .getFQID());
                                final JMenuItem menuItem2 = new JMenuItem(
                                        propertiesAction);
                                subMenu.add(menuItem2);

                                // Redeploy for Scheduling
                                final RedeployForSchedulingAction redeployAction = new RedeployForSchedulingAction(
                                        aSimpleObjects, jfJob2.getName(),
                                        jfJob2.getCMetadataType(), jfJob2
                                                .getFQID());

                                subMenu.add(redeployAction);

                                // Server lock issues
                                // If the object is not editable
                                // or the server is locked then you won't be
                                // able to redeploy.
                                for (int iCurrentSimpleObject=0;
                                iCurrentSimpleObject <
                                aSimpleObjects.length;
                                iCurrentSimpleObject++) {
                                    // e.g., Report Levels
                                    if (!Workspace.getWorkspace()
                                            .isObjectEditable(aSimpleObjects[iCurrentSimpleObject])) {
                                        redeployAction.setEnabled(false);
                                    }
                                    // this is for the case when
                                    // WA is locked.
                                    if (WsLockManager.getInstance()
                                           .isLocked(aSimpleObjects[iCurrentSimpleObject].getID())) {
                                        redeployAction.setEnabled(false);
                                    }
                                }

                                // Add the deployed job's submenu, holding
                                // Properties and Redeploy, to the
                                // Scheduling menu.
                                schedulingMenu.add(subMenu);
                            }
                        }
                    }
                }
            } catch (final MdException mde) {
                // A metadata failure is reported as a read error, and the partial menu is still
                // shown.
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
                return menuItems;
            } catch (final RemoteException re) {
                Workspace.handleRemoteException(re);
                return menuItems;
            } finally {
                // The store is created only inside this try, so it can still be null here if
                // creation failed.
                if (store != null)
                    store.dispose();
                store = null;
            }

            return menuItems;
        } catch (final RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return null;
    }

    /**
     * Adds the RedeployMenuItem to the Scheduling Menu
     * 
     * @param schedulingMenu
     *            - The menu to add the menu item to.
     * @param aSimpleObjects
     *            - Used for determining if any locks are on the objects. 
     */
    public void addRedeployMenuItem(final JMenu schedulingMenu, 
            final SimpleObject[] aSimpleObjects) {
        final RedeployMenuAction redeployMenuAction = new RedeployMenuAction();
        new JMenuItem(redeployMenuAction);
        // This constructor leaves the FQID null, so the action opens the dialog for the whole
        // selection rather than for one deployed job.
        final RedeployForSchedulingAction redeployForSchedulingAction = 
                                new RedeployForSchedulingAction(aSimpleObjects);
        // Locks are checked even when there is no menu. The action is disabled if any selected
        // object is not editable or is locked.
        if (schedulingMenu != null)
            schedulingMenu.add(new JMenuItem(redeployForSchedulingAction));
        
        // Process server locking issues
        // If the object is not editable
        // or the server is locked then you won't be
        // able to redeploy.
        for (int iCurrentSimpleObject=0; 
                 iCurrentSimpleObject< aSimpleObjects.length; 
                 iCurrentSimpleObject++) {
            // e.g., Report Levels
            if(!Workspace.getWorkspace()
                    .isObjectEditable(aSimpleObjects[iCurrentSimpleObject])) {
                redeployForSchedulingAction.setEnabled(false);
            }
            // this is for the case when
            // WA is locked.
            if (WsLockManager.getInstance()
               .isLocked(aSimpleObjects[iCurrentSimpleObject].getID())) {
                redeployForSchedulingAction.setEnabled(false);
            }
        }
    }

    /**
     * Returns Jobs that are selected in the tree
     * 
     * @param selectedNodes
     *            array of TreeNodes that are currently selected, passed in by
     *            the framework
     * @return array of CMetadata objects representing Jobs that were selected.
     *         Returns null if list of selected objects includes something other
     *         than a Job
     */
    public CMetadata[] getSelectedJobs(final TreeNode[] selectedNodes) {
        // An empty selection yields null. A node that is not a data node, or has an unsupported
        // type, also yields null for the whole selection.
        if (selectedNodes.length <= 0) {
            return null;
        }
        final CMetadata[] selectedJobs = new CMetadata[selectedNodes.length];
        int nodeCount = 0;
        try {
            for (int i = 0; i < selectedJobs.length; i++) {
                if (!(selectedNodes[i] instanceof WsDataTreeNode)) {
                    return null;
                }
                final WsDataTreeNode node = (WsDataTreeNode) selectedNodes[i];
                if (!isTypeSupported(node.getMetadata().getCMetadataType())) {
                    // one unsupported object is enough to disqualify the
                    // entire bunch, no menu displayed.
                    return null;
                }
                selectedJobs[i] = node.getMetadata();
                nodeCount++;
            }
        } catch (final RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        if (nodeCount == 0) {
            return null;
        }
        return selectedJobs;
    }

    public boolean isTypeSupported(final String type) {
        // Only the exact type "Job" is supported. The comparison is case sensitive.
        return ("Job".equals(type));
    }

    protected class DeployForSchedulingAction extends WsAbstractAction {
        protected SimpleObject[] m_simpleObjects;

        public DeployForSchedulingAction(final SimpleObject[] jobs) {
            super(bundle, "DeploySchedulingPlugin.DeployMenuItem", false);
            m_simpleObjects = jobs;
        }

        public void actionPerformed(
                @SuppressWarnings("unused")final ActionEvent e) {
            
            // Collect the names of non-editable or locked objects
            final List lUneditable = 
                    checkEditableSimpleObjects(m_simpleObjects);

            // The size comparison works because checkEditableSimpleObjects adds at most one name
            // per object. Equal sizes therefore mean every selection is blocked.
            if (lUneditable.size() == m_simpleObjects.length) {
                // All objects are non-editable
                // Display message and stop processing.
                if (lUneditable.size() == 1) {
                    MessageUtil.displayMessage(
                            bundle.getString(
                    "DeploySchedulingPlugin.ObjectNonEditable.txt"));
                }
                else {
                    MessageUtil.displayMessage(
                            bundle.getString(
                    "DeploySchedulingPlugin.ObjectNonEditable.txt"));
                }
                return;
            }
            if (lUneditable.size() > 0) {
                // Some objects are non-editable
                // Display message and remove from further processing.
                int response = MessageUtil
                        .displayListMessage(
                                bundle
                        .getString(
                        "DeploySchedulingPlugin.SomeObjectsNonEditable.txt"),
                lUneditable,
                bundle.getString(
                        "DeploySchedulingPlugin.UneditableObjects.Title.txt"),
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.YES_NO_OPTION);
                // Any answer other than the first button cancels the whole deploy. Otherwise
                // processing continues with only the editable objects.
                if (response != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // Filtering replaces m_simpleObjects, so later runs of this same action start from the
            // reduced set.
            if (lUneditable.size() > 0) {
                // Remove un-editable objects from processing
                // and continue
                m_simpleObjects = 
                    removeUneditableSelections(m_simpleObjects);
            }

            final DeployJobSchedulingDialog deployJobSchedulingDialog = new DeployJobSchedulingDialog(
                    Workspace.getWorkspace(), m_simpleObjects);

            deployJobSchedulingDialog.showDeployDialog();
        }
    }

    /**
     * Method checkEditableSimpleObjects
     * 
     * Returns a list of non-editable objects.
     * 
     * @param aSimpleObjects
     * 
     * @return List
     */
    public static List checkEditableSimpleObjects(
            final SimpleObject[] aSimpleObjects) {

        final List lSimpleObjects = new ArrayList();

        for (int iCurrentSimpleObject=0; 
                 iCurrentSimpleObject<aSimpleObjects.length; 
                 iCurrentSimpleObject++) {
            // e.g., Report Levels
            if(!Workspace.getWorkspace().
                    isObjectEditable(aSimpleObjects[iCurrentSimpleObject])) {
                // Each object is listed at most once, because the lock check runs only when the
                // object is editable. Names, not objects, are collected for display.
                lSimpleObjects.add(aSimpleObjects[iCurrentSimpleObject].getName());
            } // this is for the case when
              // WA is locked.
            else if (WsLockManager.getInstance()
                    .isLocked(aSimpleObjects[iCurrentSimpleObject].getID())) {
                lSimpleObjects.add(aSimpleObjects[iCurrentSimpleObject].getName());
                }
            }
        return lSimpleObjects;
    }

    /**
     * Method removeUneditableSelections. Removes the non-editable simple
     * objects from the array and returns a new array.
     * 
     * @param aSimpleObjects
     * 
     * @return SimpleObject[]
     */
    public static SimpleObject[] removeUneditableSelections(
            SimpleObject[] aSimpleObjects) {

        // An object is kept only if it is editable and also not locked. This mirrors
        // checkEditableSimpleObjects, so both agree on which objects are excluded.
        final List lSimpleObjects = new ArrayList();
        for (int iCurrentSimpleObject=0; 
                 iCurrentSimpleObject< aSimpleObjects.length; 
                 iCurrentSimpleObject++) {
            // e.g., Report Levels
            if(Workspace.getWorkspace().
                    isObjectEditable(aSimpleObjects[iCurrentSimpleObject])) {
                if (WsLockManager.getInstance()
                   .isLocked(aSimpleObjects[iCurrentSimpleObject].getID()) == false) {
                    lSimpleObjects.add(aSimpleObjects[iCurrentSimpleObject]);
                }


            }
        }
        // Create a new array of simple objects
        aSimpleObjects = new SimpleObject[lSimpleObjects.size()];
        aSimpleObjects = (SimpleObject[]) lSimpleObjects
                .toArray(aSimpleObjects);
        return aSimpleObjects;
    }

    protected class SchedulingMenuAction extends WsAbstractAction {

        public SchedulingMenuAction() {
            // This action only labels the Scheduling submenu, so selecting it does nothing.
            super(bundle, "DeploySchedulingPlugin.SchedulingMenuItem", false,
                    false);
        }

        public void actionPerformed(
                @SuppressWarnings("unused")final ActionEvent e) {
        }
    }

    protected class RedeployMenuAction extends WsAbstractAction {

        public RedeployMenuAction() {
            // This action only carries the Redeploy label and performs no work.
            super(bundle, "DeploySchedulingPlugin.RedeployMenuItem", false,
                    false);
        }

        public void actionPerformed(
                @SuppressWarnings("unused")final ActionEvent e) {
        }
    }

    /**
     * JPI implementation: getContextMenuItems()
     * 
     * This version of the method is called by JPI, while the WA framework calls
     * the getMenuItems method. This method simply verifys that the object
     * selected are SimpleObjects before calling getMenuItems().
     * 
     * @param context -
     *            the WsActionContextInterface
     * 
     * @return List - The list is null if the object is not a SimpleObject
     *         otherwise a list of JMenuItems is returned by the getMenuItems
     *         method.
     */
    public List getContextMenuItems(final WsActionContextInterface context) {
        // Restrict the type of trees to be only the
        // FolderTree and InventoryTree.
        final String sType = context.getType();
        // The menu is offered only in these two tree types. Every other context returns null
        // before the selection is read.
        if(!sType.equals("InventoryTree") && !sType.equals("FoldersTree")) {
            return null;
        }

        // If the object is not a Simple Object, return
        final Object[] aObjects = context.getSelectedObjects();

        final SimpleObject[] aSimpleObjects = new SimpleObject[aObjects.length];

        // Verify that the objects are SimpleObjects.
        boolean bAllSimpleObjects = true;
        if(aObjects == null || aObjects.length == 0) {
            bAllSimpleObjects = false;
        }
        for (int i = 0; i < aObjects.length; i++) {

            if (!(aObjects[i] instanceof SimpleObject)) {
                bAllSimpleObjects = false;
            }
        }

        // Any element that is not a SimpleObject makes the method return null. Otherwise the
        // Object[] is copied into a typed array, because getMenuItems needs SimpleObject[].
        if (bAllSimpleObjects) {
            System.arraycopy(aObjects, 0, aSimpleObjects, 0, aObjects.length);
            return getMenuItems(aSimpleObjects);
        }

        return null;

    }

    /**
     * Determines whether a JFJob of type = DeployedJob can be redeployed,
     * based on the job associated with it.
     * 
     * @param simpleObject
     *            The deployed job
     * @return false if the associated job is a cube build or a scheduler job,
     *         or if the lookup failed; true otherwise
     */
    protected boolean canJFJobBeRedeployed(final SimpleObject simpleObject) {

        try {
            final Filter filter = new Filter();
            // Only the AssociatedJob association is fetched along with the JFJob. Its PublicType
            // and TransformRole decide eligibility.
            filter.setOMRTemplate("<Templates><JFJob><AssociatedJob/></JFJob></Templates>");
            filter.setOMRFlags(-2080374772);

            // Fetch the object
            final String sKey = simpleObject.getID()
                    + "/" + simpleObject.getMetadataType();

            final ServerInterface server = Workspace.getWorkspace()
                    .getUserContext().getAuthServer();

            final BrowseMetadataInterface jfjob = server.browseFetch(sKey,
                    filter);

            final List lTables = (List) jfjob.get("AssociatedJob");
            // A deployed job with no associated job counts as redeployable. Only the first
            // associated job is inspected.
            if (lTables!=null && !lTables.isEmpty()) {
                final BrowseMetadataInterface job = (BrowseMetadataInterface) lTables.get(0);
                final String sPublicType = (String) job.get("PublicType");
                // Cube-build jobs and scheduler jobs are not redeployed from this menu.
                if (sPublicType.equals("Job.CubeBuild")) {
                    return false;
                }
                final String sTransformRole = (String) job.get("TransformRole");
                if (sTransformRole.equals("SCHEDULER_JOB")) {
                    return false;
                }
            }
        } catch (final RemoteException e) {
            Workspace.handleRemoteException(e);
            return false;
        } catch (final ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
            return false;
        }
        return true;
    }

    protected boolean isJobASCHEDULER_JOB(SimpleObject simpleObject) {
        try {
            final Filter filter = new Filter();
            filter.setOMRTemplate("<Templates><Job><AssociatedJob/></Job></Templates>");
            filter.setOMRFlags(-2080374772);

            // Fetch the object
            final String sKey = simpleObject.getID()
                    + "/" + simpleObject.getMetadataType();

            final ServerInterface server = Workspace.getWorkspace()
                    .getUserContext().getAuthServer();

            final BrowseMetadataInterface jfjob = server.browseFetch(sKey,
                    filter);
            // TransformRole is read straight from the fetched Job. Only jobs whose role is
            // SCHEDULER_JOB can be deployed.
            final Object transformRole = jfjob.get("TransformRole");

            if (transformRole.equals("SCHEDULER_JOB"))
                // The job is a scheduler job, so it can be deployed.
                return true;

        } catch (final RemoteException e) {
            Workspace.handleRemoteException(e);
        } catch (final ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        }

        // This is also reached after a failed lookup, so a failure hides the Deploy menu.
        return false;
    }

    /**
     * Implementation for "Redeploy for Scheduling"->Properties"
     */
    protected class DeployedJobForSchedulingPropertiesAction extends
            WsAbstractAction {
        protected String m_deployedJobName;
        protected String m_fqid;
        protected String m_type;

        public DeployedJobForSchedulingPropertiesAction(final String name,
                final String type, final String fqid) {
            super(bundle, "DeploySchedulingPlugin.Menu.Properties", false,
                    false);
            m_deployedJobName = name;
            m_type = type;
            m_fqid = fqid;
        }

        public void actionPerformed(
                @SuppressWarnings("unused")final ActionEvent e) {
            MdObjectStore store = null;
            try {
                store = Workspace.getMdFactory().createObjectStore(null,
                        "DeploySchedulingPlugin.DeployedJobForSchedulingPropertiesAction Store");
                // The JFJob is built in its own store, which is disposed in the finally block
                // after the dialog call returns.
                store.setIsObjectCopiedFromParentOnCreation(false);

                final JFJob jfJob = (JFJob) Workspace.getMdFactory()
                        .createComplexMetadataObject(store, m_deployedJobName,
                                m_type, m_fqid);
                try {
                    // A failure loading the variables is reported but does not stop the properties
                    // dialog from opening.
                    jfJob.getVariables(true);
                } catch (final MdException mde) {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
                } catch (final RemoteException re) {
                    Workspace.handleRemoteException(re);
                }

                // Convert to a SimpleObject because the properties dialog
                // requires it.
                final SimpleObject simpleObject = ObjectConverter
                        .getInstance().convertToSimpleObject(jfJob);

                AppPropertiesDialogFactory.getInstance().showPropertiesDialog(
                        Workspace.getWorkspace(), simpleObject);
            } catch (final RemoteException re) {
                Workspace.handleRemoteException(re);
            } finally {
                // A failure while disposing the store is ignored, so cleanup cannot replace an
                // error already reported.
                try {
                    if (store != null) {
                        store.dispose();
                    }
                } catch (final RemoteException re) {
                }
                store = null;
            }
        }
    }

    protected class RedeployForSchedulingAction extends WsAbstractAction {
        protected SimpleObject[] m_simpleObjects;
        protected String m_FQID;
        protected String m_sName;
        protected String m_sMetadataType;

        public RedeployForSchedulingAction(
                final SimpleObject[] aSimpleObjects) {
            super(bundle, "DeploySchedulingPlugin.RedeployMenuItem", false);
            m_simpleObjects = aSimpleObjects;
        }

        public RedeployForSchedulingAction(
                final SimpleObject[] aSimpleObjects, final String sName,
                final String sMetadataType, final String sFQID) {
            super(bundle, "DeploySchedulingPlugin.RedeployMenuItem", false);
            m_simpleObjects = aSimpleObjects;
            m_sName = sName;
            m_sMetadataType = sMetadataType;
            m_FQID = sFQID;
        }

        public void actionPerformed(
                @SuppressWarnings("unused")final ActionEvent e) {
            RedeployJobSchedulingDialog redeployJobSchedulingDialog;
            // A null FQID marks the constructor that takes only the selection. Such actions
            // redeploy from the selected jobs, while the others target one deployed job by name,
            // type and FQID.
            if (m_FQID == null) {
                redeployJobSchedulingDialog = new RedeployJobSchedulingDialog(
                        Workspace.getWorkspace(), m_simpleObjects);
            } else {
                redeployJobSchedulingDialog = new RedeployJobSchedulingDialog(
                        Workspace.getWorkspace(), m_sName, m_sMetadataType,
                        m_FQID);
            }

            redeployJobSchedulingDialog.showRedeployDialog();
        }
    }
}
