/*
 * Opens a dialog for editing an existing cube's captions in place, but only when the cube's
 * metadata loads into a designer model without errors. Selection checks ask for read and write
 * access on the whole cube, plus existence, before any metadata is opened. The selected tree
 * object is converted into a metadata cube through a temporary object store, and the store is
 * disposed once the work ends. If building the model reports any messages, they are shown as a
 * warning instead of opening the editor.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.update.QuickEditDialog;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class QuickEditAction extends AbstractCubeSelectionAction
{
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(QuickEditAction.class);

    public QuickEditAction()
    {
        // The inherited mustExist flag is switched on here, so existence is required from the very
        // first selection check.
        super(bundle, "Cube.QuickEdit", 1);
        mustExist = true;
    }

    protected void actionPerformed(Object[] aSelectedObjects)
    {
        if (Utilities.isConnectedToMetadataServer(true))
        {
            // Clears the inherited current object before validation runs, so nothing from an
            // earlier selection carries over.
            clearCurrentObject();

            if (isSelectionValid(aSelectedObjects))
            {
                Workspace workspace = Workspace.getWorkspace();
                MdObjectStore store = null;

                try
                {
                    // The store lives only for this call; the finally block below disposes it on
                    // every path that created it.
                    store = Workspace.getMdFactory().createObjectStore(null, "UpdateCaptionsAction");

                    SimpleObject obj = (SimpleObject)aSelectedObjects[0];
                    Cube cube = (Cube)ObjectConverter.getInstance().convertToJOMAObject(store, obj);

                    // create the cube designer model for the metadata
                    // cube
                    // can throw cube exception during model build process
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Building the model can throw OLAPException, so the cursor is reset twice:
                    // here on success, and in the finally block when the build fails.
                    OLAPCube olapCube = new OLAPCube(cube);
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    // Any level other than NO_ERROR, including one that only carries informational
                    // messages, keeps the editor closed and shows the verify messages.
                    int errorLevel = olapCube.getErrorLevel();
                    // errorLevel -1 means no errors
                    if (errorLevel != OLAPCube.NO_ERROR)
                    {
                        // there are warnings or errors
                        // or informational messages
                        // display the messages to the user
                        MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"),
                                                          JOptionPane.WARNING_MESSAGE,
                                                          olapCube.getCubeVerifyMessage().toString());
                    }
                    else
                    {
                        // The dialog is built on the validated model, so captions are edited only
                        // on a cube whose metadata checked out cleanly.
                        QuickEditDialog dialog = new QuickEditDialog(workspace, 
                            bundle.getString("CubeUpdateCaptions.window.title"), true, olapCube);
                        dialog.setResizable(true);
                        dialog.show();
                    }

                }
                catch (OLAPException error)
                {
                    ExceptionHandler.handleException(error);
                }
                catch (RemoteException error)
                {
                    ExceptionHandler.handleException(error);
                }
                catch (MdException error)
                {
                    ExceptionHandler.handleException(error);
                }
                finally
                {
                    // Resetting the cursor here covers the case where an exception skipped the
                    // reset that follows the model build.
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    try
                    {
                        // A RemoteException while disposing is swallowed, so a failed dispose
                        // neither hides an earlier error nor shows one of its own.
                        if (store != null)
                            store.dispose();
                    }
                    catch (RemoteException e)
                    {
                    }
                }
            }
            else
                MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
        }
    }

    protected boolean isSelectionValid(Object[] selectedObjects)
    {
        // The base check runs first, and the permission lookup below happens only when it passes,
        // so selectedObjects[0] is known to be present.
        boolean selectionOk = super.isSelectionValid(selectedObjects);
        if (selectionOk)
        {
            SimpleObject object = (SimpleObject)selectedObjects[0];
            // The inherited flags read below are taken right after this call for the same object.
            getCubePermissions(object);

            // returns true only if these are true
            selectionOk = canReadAllCube & canWriteAllCube & exists;
        }

        // The non-short-circuit & evaluates all three flags, and the result is true only when
        // read, write and existence are all true.
        return selectionOk;
    }
}
