/*
 * Opens the import wizard for a package, targeting either the metadata server's root folder or one
 * selected folder. actionPerformed checks the server connection and picks an overload by selection
 * size. The no-argument overload resolves the root folder's repository entity. The folder overload
 * converts the selected folder to a Tree inside a temporary object store, and disposes the store
 * afterwards. Both then reach the Root overload, which builds and shows the wizard and announces
 * the changed objects when the import completes. isSelectionValid and isValidForContext decide
 * when the action is offered.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.visuals.ImportWizard;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.workspace.visuals.OLAPFoldersTree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

/**
 * 
 * This ImportAction allows the user to import data via a SAS Package.
 * 
 */
public class ImportAction extends AbstractSelectionAction {
    private static final long serialVersionUID = 1L;

    /**
     * Resource bundle that supplies the action's text under the File.Import key and the wizard
     * window title.
     */
    private static final WAdminResource bundle = new WAdminResource(ImportAction.class);

    public ImportAction() {
        super(bundle, "File.Import", 258);
    }

    protected void actionPerformed(Object[] aSelectedObjects) {
        // Nothing happens unless a metadata server connection is available.
        if (Utilities.isConnectedToMetadataServer(true)) {
            // An empty selection is only valid from the folders tree, so the import goes to the
            // server's root folder.
            if (aSelectedObjects.length == 0) {
                showImportSASPackageDialog();
            } else {
                // Only the first element is used, because isSelectionValid accepts at most one
                // selected folder.
                showImportSASPackageDialog((SimpleObject) aSelectedObjects[0]);
            }
        }
    }

    protected boolean isSelectionValid(Object[] aSelectedObjects) {
        if (aSelectedObjects.length == 0) {
            // With nothing selected, the action is enabled only when the selection provider is the
            // OLAP folders tree; any other provider, or none, disables it.
            if (m_provider != null && m_provider instanceof OLAPFoldersTree) { return true; }
            return false;
        }

        if (aSelectedObjects.length == 1) {
            Object obj = aSelectedObjects[0];
            // A single selection must be a SimpleObject whose public type is exactly "Folder"; two
            // or more selected objects always fall through to false.
            if (obj instanceof SimpleObject && "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) { return true; }
        }
        return false;
    }

    public boolean isValidForContext(WsActionContextInterface context) {
        // Context menus of the inventory tree never offer import, whatever is selected.
        if ("InventoryTree".equals(context.getType())) { return false; }

        Object[] aObjects = context.getSelectedObjects();

        if (aObjects.length == 0) { return false; }

        // Every selected object must be a Folder; one non-folder, for example a folder plus a
        // table, rejects the whole context.
        for (int iObject = 0; iObject < aObjects.length; iObject++) {
            if (!(aObjects[iObject] instanceof SimpleObject) || !"Folder".equals(((SimpleObject) aObjects[iObject]).getPublicType())) { return false; }
        }

        return true;
    }

    private void showImportSASPackageDialog() {
        try {
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
            SoftwareComponent target = (SoftwareComponent) server.getRootFolder().getRepositoryEntity();
            showImportSASPackageDialog(target);
        } catch (RemoteException ex) {
            ExceptionHandler.handleException(ex);
        } catch (ServiceException ex) {
            ExceptionHandler.handleException(ex);
        }
    }

    private void showImportSASPackageDialog(Root target) {
        try {
            // The wait cursor covers loading the supported logical types and constructing the
            // wizard, which may involve remote calls.
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();

            String sWizardTitle = bundle.getString("ImportWizard.window.title");

            ImportWizard wizard;

            // A folder target arrives as a Tree and the server root as a SoftwareComponent, and
            // each has its own ImportWizard constructor; any other Root type is rejected.
            if (target instanceof Tree) {
                wizard = new ImportWizard((Tree) target, aSupportedTypes, sWizardTitle);
            } else if (target instanceof SoftwareComponent) {
                wizard = new ImportWizard((SoftwareComponent) target, aSupportedTypes, sWizardTitle);
            } else {
                throw new IllegalArgumentException("The supplied target must be of type Tree or SoftwareComponent");
            }

            // Restores the normal cursor before the wizard appears, so the user does not see a
            // busy cursor while working in it.
            Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());

            wizard.show();

            // Only a return value of 1 with at least one imported object fires the modified event,
            // so cancelling or importing nothing leaves listeners untouched.
            if (wizard.getReturnValue() == 1 && wizard.objectsWereImported()) {
                TransportUtil.generateObjectsModifiedEvent(wizard.getTargetObjectIDs());
            }
        } catch (LogicalTypeException ex) {
            ExceptionHandler.handleException(ex);
        } catch (RemoteException ex) {
            ExceptionHandler.handleException(ex);
        } finally {
            // Also resets the cursor when an exception, including the IllegalArgumentException
            // above, leaves the method early.
            Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
        }
    }

    private void showImportSASPackageDialog(SimpleObject folder) {
        try {
            // Temporary store that holds the converted Tree for the duration of the import.
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "Import action");
            try {
                Tree target = (Tree) ObjectConverter.getInstance().convertToJOMAObject(store, folder);
                showImportSASPackageDialog(target);
            } finally {
                // Disposes the store after the import call returns or throws, so the converted
                // folder is no longer used past this point.
                store.dispose();
            }
        } catch (RemoteException ex) {
            ExceptionHandler.handleException(ex);
        } catch (MdException error) {
            ExceptionHandler.handleException(error);
        }
    }
}
