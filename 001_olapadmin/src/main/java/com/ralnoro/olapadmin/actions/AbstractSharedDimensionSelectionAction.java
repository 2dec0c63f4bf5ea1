package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
* com.ralnoro.olapadmin.actions.AbstractSharedDimensionSelectionAction
*/
public abstract class AbstractSharedDimensionSelectionAction extends AbstractSelectionAction {

	private static final long serialVersionUID = 1L;

    // Permissions returned based on shared dimension metadata object permissions
    public static boolean canWriteAllDim;
    public static boolean canReadAllDim;
    public static boolean canReadAllDimData;
    public static boolean canReadDim;
    public static boolean canWriteDim;
    public static boolean exists;

    // fetch the shared dimension permissions only when clicked on a new shared dimension
    private static SimpleObject currentObject;    
    
    // true if checking if a shared dimension passed in as the selection object exists
    // (pass must exist)        
    protected boolean mustExist;
    
    /**
     * Constructor
     */
    public AbstractSharedDimensionSelectionAction() {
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
    public AbstractSharedDimensionSelectionAction(WAdminResource bundle, String sResourceKey, int fFlags) {
        super(bundle, sResourceKey, fFlags);
        setEnabled(isEnabledWhenNoSelectionProvider());
        this.mustExist = true;
    }

    /**
     * Returns true if the selection is a SimpleObject and the type is SharedDimension 
     */
    protected boolean isSelectionValid(Object[] selectedObjects) {
        boolean selectionOK = false;

        if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject) {
            SimpleObject obj = (SimpleObject) selectedObjects[0];
            if ("SharedDimension".equals(obj.getPublicType())) { //$NON-NLS-1$
                selectionOK = true;
            }
        }
        return selectionOK;
    }

    public boolean isValidForObjects(Object[] selectedObjects) {
        boolean selectionOK = false;

        if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject) {
            SimpleObject obj = (SimpleObject) selectedObjects[0];
            if ("SharedDimension".equals(obj.getPublicType())) //$NON-NLS-1$
                if (mustExist) {
                    // Fills the static flags, including exists, which is read immediately after.
                    getSharedDimensionPermissions(obj);
                    selectionOK = exists;
                } else
                    selectionOK = true;
        }
        return selectionOK;
    }

    /**
     * This method saves the SharedDimension permissions for future use.
     * 
     * @param obj
     *            The SimpleObject the action is performed against
     */
    public static void getSharedDimensionPermissions(SimpleObject obj) {
        if (obj == null)
            return;

        // Same caching rule as for cubes: a fetch happens only when the object or its ID differs
        // from the last one, and the fields are static and shared by all shared dimension actions.
        if (!obj.equals(currentObject) || (currentObject != null && !obj.getID().equals(currentObject.getID()))) {

            MdObjectStore store = null;

            try {
                // Recorded only after a successful fetch, so a failed fetch is retried for this
                // object, and the flags are cleared first so they stay false when it fails.
                canWriteAllDim = canReadAllDim = canReadAllDimData = canReadDim = canWriteDim = exists = false;
                store = Workspace.getMdFactory().createObjectStore(null, "getSharedDimPermissionsStore"); //$NON-NLS-1$
                SharedDimension dim = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(dim, null, null, "", 8); //$NON-NLS-1$

                String dimUniqueName = dim.getUniqueName();

                canWriteAllDim = ModelUtilities.canWriteAllSharedDimensionMetadata(dim);
                canReadAllDim = ModelUtilities.canReadAllSharedDimensionMetadata(dim);
                // This flag is computed with the same metadata read check as canReadAllDim, so the
                // two always hold the same value.
                canReadAllDimData = ModelUtilities.canReadAllSharedDimensionMetadata(dim);
                canReadDim = ModelUtilities.canRead("SharedDimension", dim); //$NON-NLS-1$
                canWriteDim = ModelUtilities.canWrite("SharedDimension", dim); //$NON-NLS-1$

                // A shared dimension with a blank unique name is treated as not existing.
                exists = !ModelUtilities.isBlank(dimUniqueName);
                currentObject = obj;

            } catch (MdException mde) {
                ExceptionHandler.handleException(mde);
            } catch (RemoteException re) {
                ExceptionHandler.handleException(re);
            } finally {
                try {
                    // The temporary store is disposed whether or not the fetch succeeded.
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
}
