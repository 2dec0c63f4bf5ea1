/*
 * Builds the selected cube on the OLAP server once the metadata connection is up and the user may
 * read and write the whole cube. It loads the cube from a temporary metadata object store,
 * verifies it, asks for confirmation, and submits generated code through a WsRunCode session.
 * Existing physical data is deleted by one submission before the create code is submitted.
 * Afterwards a modification event for the cube's FQID is fired so other views refresh. The object
 * store and the run session are released in the finally block whatever path is taken.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * 
 * The action responses for invoking cube build.
 * 
 */
public class BuildCubeAction extends AbstractCubeSelectionAction {

    /**
     * Serial number for the class.
     */
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(BuildCubeAction.class);

    /**
     * Constructor for BuildCubeAction object.
     */
    public BuildCubeAction() {
        super(bundle, "Cube.Build", 2);
        mustExist = false;
    }

    /**
     * Build the cube using the action selection.
     * The steps consist of:
     * 1. Validating the selection
     * 2. Getting the object from the metadata server connection
     * 3. Creating the OLAPCube object and running verify on the cube.
     * 4. Confirm that the metadata is valid.
     * 5. Confirm that the user wants to create the cube.
     * 6. Delete the existing Physical representation of the cube, if any.
     * 7. Generate the code to create the cube.
     * 8. Run the code and report back on the results.
     * 
     * @param selection The selected object to build.
     * 
     */
    @Override
    protected void actionPerformed(Object[] selection) {
        // test for a valid metadata connecton.
        if (Utilities.isConnectedToMetadataServer(true)) {
            clearCurrentObject();
            // A user without both full read and full write access to the cube gets the
            // no-permissions message and nothing is built.
            if (!isSelectionValid(selection)) {
                MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
            } else {
                // isCurrentGeneration is checked on the first selected object; when it is false
                // the action ends without any message.
                if (isCurrentGeneration(selection[0])) {
                    // --- get a metadata store ---
                    MdObjectStore store = null;
                    Workspace workspace = Workspace.getWorkspace();
                    String errMsg = "";
                    String compMsg = "";
                    WsRunCode run = null;

                    try {

                        // A fresh object store is created for this action only; it is disposed in
                        // the finally block, so every early return below still releases it.
                        store = Workspace.getMdFactory().createObjectStore(null, "BuildActionPerformed");

                        SimpleObject obj = (SimpleObject) selection[0];
                        Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);
                        // The wait cursor covers only the OLAPCube construction; if that throws,
                        // the finally block restores the default cursor.
                        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        OLAPCube olapCube = new OLAPCube(cube);
                        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        // Any verification error stops the build and shows the collected verify
                        // messages as details; no code is run.
                        if (olapCube.getErrorLevel() != OLAPCube.NO_ERROR) {
                            MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"),
                                                              JOptionPane.ERROR_MESSAGE,
                                                              olapCube.getCubeVerifyMessage().
                                                                      toString());
                        } else {

                            int createConf = MessageUtil.displayMessage(bundle.getString("Create.prompt.txt"),
                                                                                        bundle.getString("Create.Overwrite.window.title"),
                                                                                        JOptionPane.WARNING_MESSAGE,
                                                                                        JOptionPane.OK_CANCEL_OPTION);
                            // Cancelling or closing the prompt leaves the cube untouched; the
                            // return still passes through the finally block.
                            if (createConf != JOptionPane.OK_OPTION) {
                                return;
                            }

                            WsAppServer wss = WsRunCode.getServer();
                            if (wss == null) {
                                MessageUtil.displayMessage(bundle.getString("CubeTreeNode.NoCreate.txt"));
                                return;
                            }
                            run = new WsRunCode(wss);

                            // A session that failed to submit is abandoned here; the finally block
                            // still terminates it because run is already set.
                            if (run.hasSubmitError) {
                                return;
                            }

                            // Deletion of the old physical cube is submitted first so the create
                            // step starts from no physical data; a cube that does not physically
                            // exist goes straight to creation.
                            if (olapCube.physicallyExists()) {
                                compMsg = bundle.getString("DeleteCubeProgressIndicator.Msg.Message.txt");
                                errMsg = bundle.getString("DeleteCubeProgressIndicator.Msg.window.title");
                                run.executeCode(olapCube.generateCodeDeletePhysical(), compMsg, errMsg);
                            }
                            compMsg = bundle.getString("CreateCubeProgressIndicator.Msg.Message.txt");
                            errMsg = bundle.getString("CreateCubeProgressIndicator.Msg.window.title");
                            run.executeCode(olapCube.generateCodeCreate(), compMsg, errMsg);
                            run.term();

                            MdFactory factory = workspace.getMdObjectFactory();
                            // The event map holds a single entry, the cube's FQID mapped to its
                            // metadata type, so listeners are told about this cube only.
                            HashMap arrs = new HashMap(1);
                            arrs.put(cube.getFQID(), cube.getCMetadataType());

                            MdFactory wfactory = Workspace.getMdFactory();
                            // The event is built with the workspace's object factory as its source
                            // but fired on the factory returned by Workspace.getMdFactory.
                            wfactory.fireMdObjectsModified(new MdFactoryEvent(factory, arrs));
                        }
                    } catch (OLAPException olape) {
                        ExceptionHandler.handleException(olape);
                    } catch (RemoteException re) {
                        ExceptionHandler.handleException(re);
                    } catch (MdException me) {
                        ExceptionHandler.handleException(me);
                    } finally {
                        try {
                            if (run != null) {
                                run.term();
                            }

                            if (store != null) {
                                store.dispose();
                            }
                        } catch (RemoteException re) {
                            ExceptionHandler.handleException(re);

                        }
                        // The default cursor is restored last so it also covers exits through
                        // exceptions raised while the wait cursor was shown.
                        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        }
    }

    /**
     * 
     * Returns whether the selection is valid and the user can read and write the whole cube.
     * 
     * @param objects the selection.
     * 
     * @return boolean <b>true</b> if the action is enabled, <b>false</b> otherwise.
     */
    @Override
    protected boolean isSelectionValid(Object[] objects) {
        boolean isValid = super.isSelectionValid(objects);
        if (isValid) {
            // The permission lookup runs only after the base selection check passes, and its
            // return value is not used; the result comes from the cube-wide read and write flags
            // combined next.
            AbstractCubeSelectionAction.getCubePermissions((SimpleObject) objects[0]);
            // Both flags must be true, so write access to all of the cube without read access to
            // all of it yields false.
            isValid = canWriteAllCube & canReadAllCube;
        }

        return isValid;
    }

}
