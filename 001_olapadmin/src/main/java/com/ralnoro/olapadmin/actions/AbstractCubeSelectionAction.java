package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
* com.ralnoro.olapadmin.actions.AbstractCubeSelectionAction
*/
public abstract class AbstractCubeSelectionAction extends AbstractSelectionAction {

    private static final long serialVersionUID = 1L;


    /**
     * Resource Bundle for this class
     */
    private static final WAdminResource bundle = new WAdminResource(AbstractCubeSelectionAction.class);

    // Permissions returned based on cube metadata object permissions
    public static boolean canWriteAllCube;
    public static boolean canReadAllCube;
    public static boolean canReadAllCubeData;
    public static boolean canReadCube;
    public static boolean canWriteCube;
    public static boolean exists;
    public static boolean canWriteJob;

    // fetch the cube permissions only when clicked on a new cube
    private static SimpleObject currentObject;

    // true if checking if a cube passed in as the selection object exists
    // (pass must exist)
    protected boolean mustExist;

    /**
     * Constructor
     */
    public AbstractCubeSelectionAction() {
        // The no-argument constructor relies on the superclass default constructor, so the action
        // starts enabled only if a subclass overrides isEnabledWhenNoSelectionProvider.
        setEnabled(isEnabledWhenNoSelectionProvider());
        this.mustExist = true;
    }

    /**
     * Constructor
     * 
     * @param bundle
     *            The WAdminResource for the action
     * @param sResourceKey
     *            The resource key
     * @param fFlags
     *            action parameters
     */
    public AbstractCubeSelectionAction(WAdminResource bundle, String sResourceKey, int fFlags) {
        super(bundle, sResourceKey, fFlags);
        setEnabled(isEnabledWhenNoSelectionProvider());
        this.mustExist = true;
    }

    /**
     * Returns true if the selection is a SimpleObject and the type is Cube
     */
    protected boolean isSelectionValid(Object[] selectedObjects) {
        boolean selectionOK = false;

        if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject) {
            SimpleObject obj = (SimpleObject) selectedObjects[0];
            if ("Cube".equals(obj.getPublicType())) {
                selectionOK = true;
            }
        }
        return selectionOK;
    }

    /**
     * Checks that we have a SimpleObject and that it is a cube
     * @param selectedObjects the currently selected object(s)
     *           
     * @return true if the selected object is a cube
     */
    public boolean isValidForObjects(Object[] selectedObjects) {
        boolean selectionOK = false;

        if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject) {
            SimpleObject obj = (SimpleObject) selectedObjects[0];
            if ("Cube".equals(obj.getPublicType()))             
                if (mustExist) {
                    getCubePermissions(obj);
                    // Reads the static flag set just above; it is false when the fetch for this
                    // selection failed.
                    selectionOK = exists;
                } else
                    selectionOK = true;
        }
        return selectionOK;
    }

    /**
     * This method saves the cube permissions for future use.
     * 
     * @param obj
     *            The SimpleObject the action is performed against
     */
    public static void getCubePermissions(SimpleObject obj) {
        if (obj == null)
            return;

        // Permissions are cached in static fields shared by every cube action, so they are
        // refetched only when the object differs from the last one asked about; clearCurrentObject
        // forces the next call to refetch.
        if (!obj.equals(currentObject) || (currentObject != null && !obj.getID().equals(currentObject.getID()))) {

            MdObjectStore store = null;

            try {
                // Set only after a successful fetch, so a failed fetch is retried for this object,
                // and the flags are cleared first so they stay false when it fails.
                canWriteAllCube = canReadAllCube = canReadAllCubeData = canReadCube = canWriteCube = canWriteJob = exists = false;
                store = Workspace.getMdFactory().createObjectStore(null, "getCubePermissionsStore");
                Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

                // Loads the cube with its associations to depth 8 so the permission and job checks
                // below can reach related metadata without more server calls.
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(cube, null, null, "", 8);

                String cubeName = cube.getCubeName();

                canWriteAllCube = ModelUtilities.canWriteAllCubeMetadata(cube);
                canReadAllCube = ModelUtilities.canReadAllCubeMetadata(cube);
                canReadAllCubeData = ModelUtilities.canReadAllCubeData(cube);
                canReadCube = ModelUtilities.canRead("Cube", cube);
                canWriteCube = ModelUtilities.canWrite("Cube", cube);

                // A cube whose name is blank is treated as not existing, which disables actions
                // when mustExist is true.
                exists = !ModelUtilities.isBlank(cubeName);

                Job cubeJob = ModelUtilities.getJobCube(cube);
                if (cubeJob != null)
                    canWriteJob = ModelUtilities.canWrite("Job", cubeJob); //$NON-NLS-1$
                else
                    //If cube does not have a job, job writing is allowed
                    canWriteJob = true;
                currentObject = obj;

            } catch (MdException mde) {
                ExceptionHandler.handleException(mde);
            } catch (RemoteException re) {
                ExceptionHandler.handleException(re);
            } finally {
                // The store is disposed on every path, including after a metadata or remote
                // failure, so temporary stores do not accumulate.
                try {
                    if (store != null)
                        store.dispose();
                } catch (RemoteException re) {
                    ExceptionHandler.handleException(re);
                }
            }
        }
    }

    /**
     * clears the current object
     */
    public static void clearCurrentObject(){
        currentObject = null;
    }
    

    /**
     * Tests if the given SimpleObject is the current generation and if not the current
     * generation displays a message notifying the user.
     * 
     * @param obj
     *            the SimpleObject to test for current generation.
     * @return true, if the obj is the current generation
     */
    protected boolean isCurrentGeneration(Object obj) {
        boolean currentGeneration = false;
        MdObjectStore store = null;

        try {
            store = Workspace.getMdFactory().createObjectStore(null, "CurrentGenerationCheck");
            Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, (SimpleObject) obj);

            //Retrieve all cube information including all associated NextGeneration cubes
            List associations = new ArrayList();
            associations.add("NextGenerations"); //$NON-NLS-1$

            // Only the NextGenerations association is requested, which is enough to tell whether a
            // newer generation of this cube exists.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(cube, null, associations, "", 8);

            currentGeneration = ModelUtilities.isCurrentGeneration(cube);
            if (currentGeneration == false) {
                MessageUtil.displayMessage(bundle.formatString("Cube.NotCurrentGeneration.fmt.txt", cube.getName()));
            }
        } catch (MdException mde) {
            ExceptionHandler.handleException(mde);
        } catch (RemoteException re) {
            ExceptionHandler.handleException(re);

        } finally {
            try {
                if (store != null)
                    store.dispose();
            } catch (RemoteException re) {
                ExceptionHandler.handleException(re);
            }
        }
        // Returns false on any metadata or remote failure, so the caller treats the cube as not
        // current.
        return currentGeneration;
    }

}
