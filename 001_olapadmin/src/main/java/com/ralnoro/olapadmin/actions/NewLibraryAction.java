/*
 * Opens the library wizard, which creates the new library in the one selected folder or else in a
 * default folder. The ActionEvent entry point reads the selection from the provider and hands it
 * to the array overload. That overload builds a temporary metadata object store, resolves the
 * target folder and its repository ID inside that store, and then shows the wizard. The store
 * lasts for one invocation only and is disposed once show() returns or an error is handled.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

public class NewLibraryAction extends AbstractSelectionAction {
    private static final long       serialVersionUID = 1L;
    private static final WAdminResource bundle   = new WAdminResource(NewLibraryAction.class);

    public NewLibraryAction() {

        super(bundle, "File.New.Library", 256);
        setIcon(Resources.getImageIcon("Library.gif", 16));

    }

    @Override
	public void actionPerformed(ActionEvent e) {

        // Stays null when no selection provider is attached. The array overload treats null like
        // any selection that isn't a single folder and falls back to the default folder.
        Object selectedObjects[] = null;
        if (m_provider != null) {
            selectedObjects = m_provider.getSelectedObjects();
        }
        actionPerformed(selectedObjects);

    }

    @Override
	protected void actionPerformed(Object aSelectedObjects[]) {

        if (Utilities.isConnectedToMetadataServer(true)) {

            Workspace workspace = null;
            WAWizardDialog wizardDialog = null;
            Tree Folder = null;
            MdObjectStore objectStore = null;
            String reposId = "";

            try {

                workspace = Workspace.getWorkspace();

                // The folder and its repository ID are both looked up through this store, so it
                // has to exist before the selection is converted. It is released in the finally
                // block.
                objectStore = Workspace.getMdFactory()
                        .createObjectStore(null, "newLibraryWizardStore");

                // Only a selection of exactly one SimpleObject whose public type is Folder sets
                // the target. An empty, multi-item or non-folder selection leaves Folder null.
                if (aSelectedObjects != null && aSelectedObjects.length == 1
                        && aSelectedObjects[0] instanceof SimpleObject
                        && "Folder".equals(((SimpleObject) aSelectedObjects[0])
                                .getPublicType())) {
                    Folder = (Tree) ObjectConverter.getInstance()
                            .convertToJOMAObject(objectStore, (SimpleObject) aSelectedObjects[0]);

                }

                // Covers both cases: no usable selection, and a conversion that returned null.
                if (Folder == null) {
                    Folder = WsMetadataUtil.getDefaultFolder(objectStore);

                }

                reposId = "";
                // Without a folder, fall back to the foundation repository
                if (Folder == null) {
                    reposId = Workspace.getMdFactory().getOMIUtil()
                            .getFoundationReposID();
                } else {
                    // The repository ID comes from the chosen folder itself; the foundation
                    // repository is used only when no folder could be found.
                    reposId = Workspace.getMdFactory().getOMIUtil()
                            .getReposIdFromMetadataObject(Folder);
                }

                // display the Wizard dialog
                wizardDialog = new LibraryWizard(workspace, reposId, null, null,
                        objectStore, null, Folder);

                wizardDialog.show();

            } catch (RemoteException e) {
                ExceptionHandler.handleException(e);
            } catch (MdException e) {
                ExceptionHandler.handleException(e);
            } catch (ServiceException e) {
                ExceptionHandler.handleException(e);
            } finally {
                // Runs after normal completion, after the three handled exceptions and after any
                // other exception, so dispose is attempted on every path. A RemoteException from
                // dispose is reported the same way as the others.
                try {
                    if (objectStore != null) {
                        objectStore.dispose();
                    }
                } catch (RemoteException e) {
                    ExceptionHandler.handleException(e);
                }
            }

        }

    }

    @Override
	protected boolean isEnabledWhenNoSelectionProvider() {
        return true;
    }

    @Override
	protected boolean isSelectionValid(Object aSelectedObjects[]) {

        // A single selected folder enables the action only if the user holds WriteMemberMetadata
        // on it. Any other selection, including null or empty, returns true, so the action stays
        // available and the default folder is used.
        if (aSelectedObjects != null && aSelectedObjects.length == 1
                && aSelectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) aSelectedObjects[0])
                        .getPublicType())) {
            SimpleObject folderObject = (SimpleObject) aSelectedObjects[0];
            // Must have write
            return ModelUtilities.getPermissionFromId("WriteMemberMetadata",
                    folderObject.getMetadataType(), folderObject.getID());
        } else {
            return true;
        }
    }

    /**
     * Override isValidForContext() to return true all the time. All the logic
     * to enable/disable this Action is now in isSelectionValid(). This will
     * result in the Action being enabled all the time when an explicit
     * context is passed in.
     *
     * @param inContext
     */
    @Override
	public boolean isValidForContext(WsActionContextInterface inContext) {
        return true;
    }
}
