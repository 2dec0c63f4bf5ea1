package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractVersionedObjectManager;
import com.ralnoro.workspace.models.SimpleObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;

/**
 *  This class is used to validate if a metadata object is supported for
 *  versioning and whether its version is supported.
 */

public class VersionValidator {

    public static final String VERSION_INCOMPATIBLE_EVENT = "VersionIncompatibleEvent";

    public static final String VERSION_COMPATIBLE_EVENT = "VersionCompatibleEvent";

    /**
     * The class object serves as the lock for lazy creation of the singleton.
     */
    private static final Object classLock = VersionValidator.class;

    private static VersionValidator myInstance;

    private WsAbstractVersionedObjectManager manager = WsAbstractVersionedObjectManager.getInstance();

    private final PropertyChangeSupport versionInfoListeners = new PropertyChangeSupport(this);

    /**
     * Creates a new instance of VersionValidator
     */
    private VersionValidator() {
        // These checks run after the field initializers, so manager and the listener support are
        // already assigned.
        if (manager == null) {
            throw new IllegalStateException("Unable to create a versioned object manager");
        } else if (versionInfoListeners == null) {
            throw new IllegalStateException("Unable to obtain version validator PropertyChangeSupport");
        }
        registerVersions();
    }

    public static VersionValidator getInstance() {
        // Only the creation is guarded; the read after the block returns the instance set inside
        // it.
        synchronized (classLock) {
            if (myInstance == null) {
                myInstance = new VersionValidator();
            }
        }
        return myInstance;
    }

    /**
     * this method used to registers the types of metadata objects
     * we support and their associated versions
     */
    private void registerVersions() {
        //Create UsageVersion objects to hold the version info
        UsageVersion defaultMin = new UsageVersion(1, 0);
        UsageVersion defaultMax = new UsageVersion(1, 0);
        UsageVersion deployJobMax = new UsageVersion(2, 0);

        UsageVersion cubeAttrMax = new UsageVersion(5, 0);
        UsageVersion cubeAttrMin = new UsageVersion(4, 0);

        // Add to the list the publicTypesString and their version numbers
        if (!manager.isRegistered("Cube")) {
            manager.registerVersion("Cube", cubeAttrMin, cubeAttrMax);
        }
        if (!manager.isRegistered("OLAPSchema")) {
            manager.registerVersion("OLAPSchema", defaultMin, defaultMax);
        }
        if (!manager.isRegistered("SharedDimension")) {
            manager.registerVersion("SharedDimension", defaultMin, defaultMax);
        }
        if (!manager.isRegistered("DeployedJob")) {
            manager.registerVersion("DeployedJob", defaultMin, deployJobMax);
        }
        if (!manager.isRegistered("Job.CubeBuild")) {
            manager.registerVersion("Job.CubeBuild", defaultMin, defaultMax);
        }
        if (!manager.isRegistered("Table")) {
            manager.registerVersion("Table", defaultMin, defaultMax);
        }
        if (!manager.isRegistered("Library")) {
            manager.registerVersion("Library", defaultMin, defaultMax);
        }
        if (!manager.isRegistered("Note")) {
            manager.registerVersion("Note", defaultMin, defaultMax);
        }
        if (!manager.isRegistered("Document")) {
            manager.registerVersion("Document", defaultMin, defaultMax);
        }
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        //make sure the listener isn't null and that it hasn't been added previously
        if (listener != null) {
            // PropertyChangeSupport would accept duplicates, which would deliver each event twice,
            // so an equal listener is skipped.
            PropertyChangeListener[] list = versionInfoListeners.getPropertyChangeListeners();
            boolean containsListener = false;
            for (int i = 0; i < list.length; i++) {
                PropertyChangeListener current = list[i];
                if (listener.equals(current)) {
                    containsListener = true;
                    break;
                }
            }
            if (!containsListener) {
                versionInfoListeners.addPropertyChangeListener(listener);
            }
        }
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        versionInfoListeners.removePropertyChangeListener(listener);
    }

    /**
     * Checks if version is supported. Calls manager to see if the min version is
     * supported and if the instanceVersion is too new
     * @param publicType metadata object type
     * @param instanceVersion current version
     */
    private boolean isVersionSupported(
        String publicType,
        UsageVersion instanceVersion) {
        boolean returnValue = true;

        // A null manager short-circuits into the branch and then throws on getCurrentVersion, so
        // the null test guards nothing.
        if ((manager == null) || (manager.isVersionSupported(publicType, instanceVersion))) {
            //See if the version of the current installation is newer than the instance version
            UsageVersion max = manager.getCurrentVersion(publicType);

            //if instanceVersion is newer than max supported,we should return false
            if (instanceVersion.compareMajorMinor(max) > 0) {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Determines whether or not the version of an item is supported and
     * notifies the listeners of the result.
     * @param obj SimpleObject
     * @return boolean
     */
    public boolean isVersionSupported(SimpleObject obj) {
        boolean returnValue = true;
        // A null object returns true and fires no event. Conversion or metadata errors are only
        // logged, and the method still returns true.
        if (obj != null && obj instanceof SimpleObject) {
            try {
                LogicalObjectInterface lo = ObjectConverter.getInstance().convertToLogicalObject(obj);
                if (lo != null) {
                    String publicType = lo.getTypeInterface().getPublicType();
                    // A blank public type is treated as supported and fires no event.
                    if (publicType != null && publicType.length() > 0) {
                        UsageVersion instanceVersion = lo.getUsageVersion();
                        returnValue = isVersionSupported(publicType, instanceVersion);
                        if (!returnValue) {
                            // The object is passed as the new value, so listeners receive the
                            // object itself rather than a version.
                            versionInfoListeners.firePropertyChange(
                                VersionValidator.VERSION_INCOMPATIBLE_EVENT, instanceVersion, obj);
                        } else {
                            versionInfoListeners.firePropertyChange(
                                VersionValidator.VERSION_COMPATIBLE_EVENT, instanceVersion, obj);
                        }
                    }
                }
            } catch (MdException me) {
                Workspace.getDefaultLogger().error(me.getLocalizedMessage(), me);
            } catch (RemoteException e) {
                Workspace.handleRemoteException(e);
            } catch (LogicalTypeException e) {
                Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
            }
        }
        return returnValue;
    }

    /**
     * This checks to make sure that an object with a public type has that type
     * registered with the <code>VersionedObjectManager</code>.
     * @param sObject SimpleObject
     * @return boolean
     */
    public boolean isSupportedForVersioning(SimpleObject sObject) {
        boolean returnValue = true;
        String publicType = sObject.getPublicType();

        // A blank type counts as supported. Otherwise the type must have a registered minimum
        // version.
        if (publicType != null && publicType.length() > 0) {
            if (manager != null) {
                UsageVersion uv = manager.getMinimumSupportedVersion(publicType);
                if (uv == null) {
                    returnValue = false;
                }
            } else {
                returnValue = false;
            }

        }
        return returnValue;
    }

    public boolean isUpgradeable(SimpleObject sObject) {
        boolean returnValue = true;
        String sType = sObject.getPublicType();
        if(sType != null && sType.length() != 0) {
            LogicalObjectInterface lo = null;
            try {
                lo = ObjectConverter.getInstance().convertToLogicalObject(sObject);
            } catch (RemoteException e) {
                Workspace.handleRemoteException(e);
            } catch (MdException e) {
                Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
            } catch (LogicalTypeException e) {
                Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
            }

            // A failed conversion leaves lo null, so the object is reported as not upgradeable.
            if (lo != null) {
                if (!WsAbstractVersionedObjectManager.isUpgradeable(sType, lo.getUsageVersion())) {
                    returnValue = false;
                }
            } else {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Determines for objects that implement <code>IComplexPersistableObject</code>
     * whether or not their version is supported and notifies the listeners of
     * the result.
     * @param publicType The public type of the object
     * @param obj IComplexPersistableObject
     * @return boolean
     */
    public boolean isVersionSupported(String publicType, IComplexPersistableObject obj) {
        boolean returnValue = true;
        if (publicType != null && publicType.length() > 0) {
            UsageVersion instanceVersion = obj.getArchitectureVersionNumber();
            // A null architecture version skips the check, returns true and fires no event.
            if (instanceVersion != null) {
                returnValue = isVersionSupported(publicType, instanceVersion);
                if (!returnValue) {
                    versionInfoListeners.firePropertyChange(
                        VersionValidator.VERSION_INCOMPATIBLE_EVENT, instanceVersion, obj);
                } else {
                    versionInfoListeners.firePropertyChange(
                        VersionValidator.VERSION_COMPATIBLE_EVENT, instanceVersion, obj);
                }
            }
        }
        return returnValue;
    }

    /**
     * Removes all cached objects contained with the underlying converter
     */
    public void clearObjectCache() {
        ObjectConverter.getInstance().clearObjectCache();
    }
}
