package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

import javax.swing.JFrame;

/**
 * This class performs a Move To Folder function on the selected objects. For
 * it to be enabled, the selected objects must be in the same repository and
 * must be of a type that is kept in a folder.
 * 
 */
public class MoveToFolderAction extends AbstractSelectionAction {
    private static final long serialVersionUID = 1L;

    /**
     * Reads its strings from the CopyToFolderAction bundle, so keys such as
     * MoveToFolder.NotSameRepository.txt must exist there.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(CopyToFolderAction.class);

    public MoveToFolderAction() {
        super(bundle, "Edit.MoveToFolder", 258);
    }

    /**
     * Set the references to the current active frame and current active object
     * list and show the Folder Browser so that the user may select a target
     * folder.
     */
    protected void actionPerformed(Object[] aSelectedObjects) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            // The copy relies on isSelectionValid having admitted only SimpleObject entries; any
            // other element makes System.arraycopy throw ArrayStoreException.
            SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
            System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
            showMoveToFolderDialog(Workspace.getWorkspace(), aObjects);
        }
    }

    protected boolean isSelectionValid(Object[] selectedObjects) {
        if (selectedObjects.length == 0) { return false; }

        String sRepository = null;

        // Each object must have a type whose container type is Folder and must share its
        // repository with the first object. Remote or service errors are reported, but the object
        // is then still checked for its repository.
        for (int i = 0; i < selectedObjects.length; i++) {
            if (!(selectedObjects[i] instanceof SimpleObject)) { return false; }

            // check that all selected objects are destined for a folder
            // e.g. user cannot move a table to a library
            try {
                SimpleObject obj = (SimpleObject) selectedObjects[i];
                String publicType = obj.getPublicType();
                TypeDescriptorInterface typeDescriptor = Factory.getInstance().getMetadataServerInterface()
                        .getTypeDescriptor(publicType);
                if (typeDescriptor == null) { return false; }
                if (!"Folder".equals(typeDescriptor.getContainerType())) { return false; }
            } catch (RemoteException e) {
                ExceptionHandler.handleException(e);
            } catch (ServiceException e) {
                ExceptionHandler.handleException(e);
            }

            // validate that each item is in the same repository...
            if (sRepository == null) {
                // The first 8 characters of a metadata ID are taken as the repository key; an ID
                // shorter than 8 characters throws StringIndexOutOfBoundsException.
                sRepository = ((SimpleObject) selectedObjects[0]).getID().substring(0, 8);
            }

            if (!((SimpleObject) selectedObjects[i]).getID().substring(0, 8).equals(sRepository)) { return false; }
        }

        return true;
    }

    public boolean isValidForContext(WsActionContextInterface context) {
        return isSelectionValid(context.getSelectedObjects());
    }

    /**
     * Create and show the folder browser; assuming the user clicks OK, move the
     * object to the folder.
     */
    private void showMoveToFolderDialog(JFrame frmParent, SimpleObject[] aObjects) {
        try {
            String repository = aObjects[0].getID().substring(0, 8);
            // A null result means the user cancelled the folder browser, so nothing is moved.
            Tree mdoTree = (Tree) WsMetadataUtil.promptForFolder(null, false, aObjects);
            if (mdoTree == null) { return; }

            // Moves happen only within one repository; a folder elsewhere shows a message and
            // moves nothing.
            if (mdoTree.getRepositoryID().equals(repository)) {
                LogicalObjectInterface targetFolder = ObjectConverter.getInstance().convertToLogicalObject(mdoTree);
                for (int iObject = 0; iObject < aObjects.length; iObject++) {
                    LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(
                            aObjects[iObject]);
                    // Objects that cannot be converted to logical objects are skipped without
                    // notice.
                    if (logicalObject != null) {
                        logicalObject.move((FolderInterface) targetFolder);
                    }
                }
                // Reveals the moved objects in the folders view after all moves are done.
                WsAbstractApplicationFrameworkManager.getInstance().findInFolders(aObjects);
                return;
            } else {
                MessageUtil.displayMessage(bundle.getString("MoveToFolder.NotSameRepository.txt"));
            }
        } catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        } catch (MdException e) {
            ExceptionHandler.handleException(e);
        } catch (LogicalTypeException e) {
            ExceptionHandler.handleException(e);
        }
    }
}
