/*
 * Runs the OLAP schema wizard and, when it finishes with return value 1 or 3, makes the schema it
 * produced the default OLAP schema. The action listens for MetadataProfile changes on the
 * workspace and is enabled only while no project repository is set. That rule is applied at
 * construction, on each profile change and again in isSelectionValid. Each invocation creates its
 * own object store, resolves the target folder in it, passes the folder to the wizard as GROUP
 * data, reads the result as MASTEROBJECT and disposes the store in finally.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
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
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaWizard;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

public class NewOLAPSchemaAction extends AbstractSelectionAction implements PropertyChangeListener {

    private static final long                              serialVersionUID = 1L;
    private static final WAdminResource bundle                   = new WAdminResource(
                                                                        NewOLAPSchemaAction.class);

    public NewOLAPSchemaAction() {
        super(bundle, "File.New.OLAPSchema", 256);
        setIcon(Resources.getImageIcon("OLAPSchema.gif", 16));

        // Add PropertyChangeListener to make sure actions are updated for MetadataProfile changes
        Workspace ws = Workspace.getWorkspace();
        // The action registers itself as the listener, so propertyChange re-evaluates enablement
        // whenever the metadata profile changes.
        ws.addPropertyChangeListener("MetadataProfile", this);

        // Update the enable/disable state of these actions based on the current
        // metadata profile
        setEnabled(Workspace.getWorkspace().getProjectRepository() == null);

    }

    @Override
	public void actionPerformed(ActionEvent e) {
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
            String reposId = "";
            Tree Folder = null;
            MdObjectStore objectStore = null;

            try {

                workspace = Workspace.getWorkspace();
                // The repository ID here is always the foundation repository, whatever folder is
                // selected. The folder reaches the wizard only as GROUP data.
                reposId = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
                objectStore = Workspace.getMdFactory().createObjectStore(null, "CreateOLAPSchema");

                // Exactly one SimpleObject of public type Folder is converted into the store.
                // Otherwise the default folder from the same store is used.
                if (aSelectedObjects != null && aSelectedObjects.length == 1
                        && aSelectedObjects[0] instanceof SimpleObject
                        && "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) {
                    Folder = (Tree) ObjectConverter.getInstance().convertToJOMAObject(objectStore,
                            (SimpleObject) aSelectedObjects[0]);
                }

                if (Folder == null) {
                    Folder = WsMetadataUtil.getDefaultFolder(objectStore);
                }

                wizardDialog = new OLAPSchemaWizard(workspace,
						bundle.getString("OLAPSchemaWizard.window.title"), reposId, objectStore, true);
                // Set before show() so the wizard holds the target folder when it opens. Folder
                // may still be null here if no default folder was found.
                wizardDialog.addWizardData("GROUP", Folder);
                wizardDialog.show();

                // Only return values 1 and 3 lead to reading MASTEROBJECT; any other value leaves
                // the default schema unchanged. This runs before finally disposes the store that
                // was handed to the wizard.
                if (wizardDialog.getReturnValue() == 1 || wizardDialog.getReturnValue() == 3) {
                    OLAPSchema resultSchema = (OLAPSchema) wizardDialog.getWizardData("MASTEROBJECT");

                    // make the newly created schema the default one
                    ModelUtilities.setDefaultOLAPSchema(resultSchema);

                }

            } catch (RemoteException e) {
                ExceptionHandler.handleException(e);
            } catch (MdException e) {
                ExceptionHandler.handleException(e);
            } catch (ServiceException e) {
                ExceptionHandler.handleException(e);
            } finally {
                // Dispose is attempted on every path out of the try, including exceptions not
                // caught here.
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
        // A set project repository disables the action before the selection is examined, matching
        // the state set in the constructor and in propertyChange.
        if (Workspace.getWorkspace().getProjectRepository() != null) {
            return false;
        } else if (aSelectedObjects != null && aSelectedObjects.length == 1
                && aSelectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) {
            // A single folder requires WriteMemberMetadata; any other selection returns true.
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
     * result in the Action being enabled all the time when an explicit context
     * is passed in.
     * 
     * @param inContext
     */
    @Override
	public boolean isValidForContext(WsActionContextInterface inContext) {
        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Called after super.propertyChange, so the project-repository rule decides the final
        // enabled state.
        setEnabled(Workspace.getWorkspace().getProjectRepository() == null);

    }
}
