package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimDesigner;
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
 * Action behind "File.New.SharedDim": opens the shared dimension designer, placed in the selected
 * folder when there is one.
 */
public class NewSharedDimensionAction extends AbstractSelectionAction implements
        PropertyChangeListener {
    private static final long       serialVersionUID = 1L;
    private static final WAdminResource bundle   = new WAdminResource(NewSharedDimensionAction.class);

    public NewSharedDimensionAction() {

        super(bundle, "File.New.SharedDim", 256);
        setIcon(Resources.getImageIcon("OLAPDimension_shared.gif",
                16));

        // Add PropertyChangeListener to make sure actions are updated for
        // MetadataProfile changes

        Workspace ws = Workspace.getWorkspace();
        ws.addPropertyChangeListener("MetadataProfile", this);

        // Update the enable/disable state of these actions based on the current
        // metadata profile
        setEnabled(Workspace.getWorkspace().getProjectRepository() == null);

    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#actionPerformed(
     * {@link ActionEvent})
     */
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

        // The designer is built before the folder lookup because the folder must be converted in
        // the designer's own "OBJECTSTORE".
        if (Utilities.isConnectedToMetadataServer(true)) {

            // Show the Shared Dimension wizard
            SharedDimDesigner wizard = new SharedDimDesigner(
                    Workspace.getWorkspace(), bundle.getString("SharedDimension.window.title"));

            Tree Folder = null;
            MdObjectStore objectStore = null;

            // With no folder selected, "GROUP" is never set and the designer picks its own
            // location.
            if (aSelectedObjects != null && aSelectedObjects.length == 1
                    && aSelectedObjects[0] instanceof SimpleObject
                    && "Folder".equals(((SimpleObject) aSelectedObjects[0])
                            .getPublicType())) {

                try {
                    // This store belongs to the wizard, so it is not disposed here.
                    objectStore = (MdObjectStore) wizard
                            .getWizardData("OBJECTSTORE");
                    Folder = (Tree) ObjectConverter.getInstance()
                            .convertToJOMAObject(objectStore, (SimpleObject) aSelectedObjects[0]);

                    // A null conversion result is skipped rather than stored as "GROUP".
                    if (Folder != null) {
                        wizard.addWizardData("GROUP", Folder);
                    }
                } catch (RemoteException e) {
                    ExceptionHandler.handleException(e);
                } catch (MdException e) {
                    ExceptionHandler.handleException(e);
                }

            }

            // The designer is shown even when the folder lookup failed, once the error has been
            // reported.
            wizard.show();

        }

    }

    @Override
	protected boolean isEnabledWhenNoSelectionProvider() {
        return true;
    }

    @Override
	protected boolean isSelectionValid(Object aSelectedObjects[]) {
        // An open project repository disables the action regardless of selection.
        if (Workspace.getWorkspace().getProjectRepository() != null) {
            return false;
        } else if (aSelectedObjects != null && aSelectedObjects.length == 1
                && aSelectedObjects[0] instanceof SimpleObject
                && "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) {
            SimpleObject folderObject = (SimpleObject) aSelectedObjects[0];
            // Must have write
            return ModelUtilities.getPermissionFromId("WriteMemberMetadata",
                    folderObject.getMetadataType(), folderObject.getID());
        } else {
            return true;
        }
    }

    /**
     * Override isEnabledForIncompatibleObjects() to return true since this
     * action requires all of its enabling/disabling logic to be performed.
     *
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#
     *      isEnabledForIncompatibleObjects()
     */
    @Override
	protected boolean isEnabledForIncompatibleObjects() {
        return true;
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

    /**
     * Override propertyChange() to just enable/disable depending on the current
     * metadata profile.
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Unlike the schema action, super.propertyChange is not called, so only the profile rule
        // sets the enabled state.
        setEnabled(Workspace.getWorkspace().getProjectRepository() == null);
    }
}
