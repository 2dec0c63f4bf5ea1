/*
 * Opens the Cube Designer to create a cube, placing it in the selected folder when exactly one
 * folder is selected. The action tracks the MetadataProfile workspace property and stays disabled
 * while a project repository is active. For a folder selection it also requires
 * WriteMemberMetadata permission on that folder. The folder is converted to a Tree in the
 * designer's own object store and handed over as wizard data before the dialog is shown.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.visuals.CubeDesigner;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

/**
 * 
 * This class opens the Cube Designer to create a new cube, optionally in the
 * selected folder.
 * 
 */
public class NewCubeAction extends AbstractSelectionAction implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(NewCubeAction.class);

    public NewCubeAction() {
        super(bundle, "File.New.Cube", 256);
        setIcon(Resources.getImageIcon("OLAPCube.gif", 16));
        // Registers for MetadataProfile changes so propertyChange can re-evaluate enablement when
        // the profile switches.
        Workspace.getWorkspace().addPropertyChangeListener("MetadataProfile", this);
        // Initial enablement: the action is enabled only when no project repository is set.
        setEnabled((Workspace.getWorkspace().getProjectRepository()) == null);
    }

    public void actionPerformed(ActionEvent e) {
        // With no selection provider, null is passed on and the designer opens without a target
        // folder.
        Object[] objects = null;
        if (m_provider != null) {
            objects = m_provider.getSelectedObjects();
        }

        actionPerformed(objects);
    }

    protected void actionPerformed(Object[] aSelectedObjects) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            CubeDesigner dialog = new CubeDesigner(Workspace.getWorkspace(), bundle
                    .getString("CubeDesigner.window.title"));

            Tree folder = null;

            // Only a single Folder selection preselects a target; empty, multiple or non-folder
            // selections still open the designer, just without one.
            if (aSelectedObjects != null && aSelectedObjects.length == 1
                    && aSelectedObjects[0] instanceof SimpleObject
                    && "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) {

                try {
                    // Converts the folder in the designer's own OBJECTSTORE, so the Tree belongs
                    // to the same store the designer uses.
                    MdObjectStore store = (MdObjectStore) dialog.getWizardData("OBJECTSTORE");
                    folder = (Tree) ObjectConverter.getInstance().convertToJOMAObject(store,
                            (SimpleObject) aSelectedObjects[0]);
                } catch (RemoteException e) {
                    ExceptionHandler.handleException(e);
                } catch (MdException error) {
                    ExceptionHandler.handleException(error);
                }

                // If the conversion failed, the exception has already been reported, and the
                // designer opens without a GROUP entry.
                if (folder != null) {
                    dialog.addWizardData("GROUP", folder);
                }
            }

            dialog.show();
        }
    }

    /**
     * Keeps the action available even when the selection holds incompatible objects;
     * isSelectionValid still decides when a folder is involved.
     */
    protected boolean isEnabledForIncompatibleObjects() {
        return true;
    }

    protected boolean isEnabledWhenNoSelectionProvider() {
        return true;
    }

    protected boolean isSelectionValid(Object[] selectedObjects) {
        // An active project repository always disables the action, whatever the selection.
        if (Workspace.getWorkspace().getProjectRepository() != null) { return false; }

        // check whether the user has permission to create a new cube in the
        // selected folder; if not, disable it

        if (selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) selectedObjects[0]).getPublicType())) {
            SimpleObject folder = (SimpleObject) selectedObjects[0];
            // For a single selected folder, enablement depends on the current user holding
            // WriteMemberMetadata on that folder's ID.
            return ModelUtilities.getPermissionFromId("WriteMemberMetadata", folder.getMetadataType(),
                    folder.getID());
        }

        // Null, empty, multiple or non-folder selections are accepted, since the cube is then
        // created without a preselected folder.
        return true;
    }

    /**
     * Every context offers this action.
     */
    public boolean isValidForContext(WsActionContextInterface context) {
        return true;
    }

    /**
     * Any MetadataProfile change repeats the constructor's rule: enabled only when no project
     * repository is set.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        setEnabled((Workspace.getWorkspace().getProjectRepository()) == null);
    }
}
