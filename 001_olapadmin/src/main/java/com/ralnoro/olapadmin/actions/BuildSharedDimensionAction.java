/*
 * Builds a shared dimension on the OLAP server in the same pattern as a cube build, with one extra
 * guard: if any cube using the dimension is physically present, the build is refused and those
 * cubes are listed instead. Otherwise the dimension is verified, confirmed by the user, its
 * existing physical data deleted if present, and generated create code submitted through a
 * WsRunCode session. A modification event for the dimension's FQID then notifies other views. The
 * temporary object store and session are released and the cursor reset in the finally block.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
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
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 
 * The class to perform the functionality of the Shared Dimension 
 * "Build" menu item to create and load the Shared Dimension on 
 * the configured OLAP server.
 */
public class BuildSharedDimensionAction extends AbstractSharedDimensionSelectionAction {

    /**
     * Serial number for the class.
     */
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(BuildSharedDimensionAction.class);

    public List cubeList;

    public BuildSharedDimensionAction() {
        super(bundle, "SharedDimension.Build", 1);
        mustExist = false;
    }

    /**
     * Build or Create the Shared Dimension using the given 
     * selection. This performs the following things: <ol> 
     * <li> Check the read/write permissions on the selected dimension and related cubes.
     * <li> Run the verify checks on the selected dimension. 
     * <li> Giving a warning message in case of any physical cubes exists. 
     * <li> Delete the existing Physical representation of the dimension. 
     * <li> Generate the code to create the shared dimension. 
     * <li> Run the code and report back on the results. </ol>
     * 
     * @param selection the selected dimension to build.
     */
    @Override
    protected void actionPerformed(Object[] selection) {

        // test for a valid metadata connecton.
        if (Utilities.isConnectedToMetadataServer(true)) {
            clearCurrentObject();

            // Without full read and write access to the dimension the user gets the no-permissions
            // message and no store is created.
            if (!isSelectionValid(selection)) {
                MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
            } else {
                
                Workspace workspace = Workspace.getWorkspace();
                MdObjectStore store = null;
                String errMsg = "";
                String compMsg = "";
                WsRunCode run = null;

                try {

                    // The store lives only for this action; every return inside the try still
                    // reaches the finally block that disposes it.
                    store = Workspace.getMdFactory().createObjectStore(null, "BuildActionPerformed");

                    SimpleObject obj = (SimpleObject) selection[0];
                    SharedDimension dimension = (SharedDimension) ObjectConverter.getInstance()
                                                                                 .convertToJOMAObject(store, obj);

                    // The wait cursor stays set until the cube warning switches it back or the
                    // finally block restores it, so it spans the permission, verification and
                    // listing steps too.
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    OLAPSharedDimension sharedDimension = new OLAPSharedDimension(dimension);

                    boolean canPerformAction = sharedDimension.canActionBePerformed();

                    // When canActionBePerformed reports false the user is told they lack
                    // permission to remove physical files, and no verification results are shown.
                    if (!canPerformAction) {
                        MessageUtil.displayMessage(bundle.getString("Action.SharedDimension.NoPermissionsRemovePhysicalFiles.txt"));
                    } else {
                        // The list of physically existing cubes is fetched before the error level
                        // is read, so this lookup runs even when verification then fails.
                        List cubes = sharedDimension.physicallyExistingCubes();

                        // A verification error ends the action with the verify messages in a
                        // details dialog; nothing is deleted or created.
                        if (sharedDimension.getErrorLevel() != OLAPSharedDimension.NO_ERROR) {
                            MessageUtil.displayDetailsMessage(bundle.getString("SharedDimension.MetadataChanges.txt"),
                                                              JOptionPane.ERROR_MESSAGE,
                                                              sharedDimension.getVerifyMessage().
                                                                      toString());
                        } else {
                            // Any physically present cube blocks the build: the user only sees
                            // their names and the action ends without a confirmation prompt or
                            // code run.
                            if (!cubes.isEmpty()) {
                                String indentBuffer = "   ";
                                String delimeter = ", ";

                                // The cursor is reset before the message so the user is not shown
                                // a wait cursor while reading the list.
                                workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                                    
                                // The cube names are joined by ModelUtilities.stringListFormatter
                                // with a three-space indent and a comma-plus-space delimiter, then
                                // inserted into the formatted message.
                                MessageUtil.displayMessage(bundle.formatString("BuildSharedDimension.Cubes.PhysicallyExists.fmt.txt",
                                                                               ModelUtilities.stringListFormatter(cubes, indentBuffer, delimeter)));
                            } else {

                                int createConf = MessageUtil.displayMessage(bundle.getString("CreateSD.prompt.txt"),
                                                                                            bundle.getString("CreateSD.Overwrite.window.title"),
                                                                                            JOptionPane.WARNING_MESSAGE,
                                                                                            JOptionPane.OK_CANCEL_OPTION);
                                // Cancelling the confirmation returns before any server session is
                                // opened.
                                if (createConf != JOptionPane.OK_OPTION) {
                                    return;
                                }

                                WsAppServer wss = WsRunCode.getServer();
                                // With no application server the dimension cannot be created; the
                                // user is told so and run stays null.
                                if (wss == null) {
                                    MessageUtil.displayMessage(bundle.getString("SharedDimension.NoCreate.txt"));
                                    return;
                                }
                                run = new WsRunCode(wss);

                                // A session with a submit error is abandoned; the finally block
                                // still terminates it because run is already assigned.
                                if (run.hasSubmitError) {
                                    return;
                                }

                                // Existing physical dimension data is removed by its own
                                // submission first, so the create submission does not run against
                                // old physical data.
                                if (sharedDimension.physicallyExists()) {
                                    compMsg = bundle.getString("DeleteSharedDimProgressIndicator.Msg.Message.txt");
                                    errMsg = bundle.getString("DeleteSharedDimProgressIndicator.Msg.window.title");
                                    run.executeCode(sharedDimension.generateCodeDeletePhysical(false), compMsg,
                                                    errMsg);
                                }
                                compMsg = bundle.getString("CreateSharedDimProgressIndicator.Msg.Message.txt");
                                errMsg = bundle.getString("CreateSharedDimProgressIndicator.Msg.window.title");
                                run.executeCode(sharedDimension.generateCodeCreate(), compMsg, errMsg);
                                run.term();

                                MdFactory factory = workspace.getMdObjectFactory();
                                HashMap arrs = new HashMap(1);
                                // The event map carries only the dimension's FQID and metadata
                                // type, so listeners are told about just this dimension.
                                arrs.put(dimension.getFQID(), dimension.getCMetadataType());
                                
                                MdFactory wfactory = Workspace.getMdFactory();
                                wfactory.fireMdObjectsModified(new MdFactoryEvent(factory, arrs));

                            }
                        }
                    }
                } catch (OLAPException olape) {
                    ExceptionHandler.handleException(olape);
                } catch (RemoteException re) {
                    ExceptionHandler.handleException(re);
                } catch (MdException me) {
                    ExceptionHandler.handleException(me);
                } finally {
                    // Session termination and store disposal share one try, and a RemoteException
                    // from either is passed to the exception handler.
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
                    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * 
     * Returns whether the selection is valid and the user can read and write the whole shared dimension.
     * 
     * @param objects the selection.
     * 
     * @return boolean <b>true</b> if the action is enabled, <b>false</b> otherwise.
     */
    @Override
    protected boolean isSelectionValid(Object[] objects) {
        boolean isValid = super.isSelectionValid(objects);
        if (isValid) {
            // Permissions are looked up only after the base selection check succeeds; the return
            // value is ignored and the decision comes from the dimension-wide read and write
            // flags.
            AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject) objects[0]);
            // Both flags must be true, so write access to the whole dimension without read access
            // to all of it still disables the build.
            isValid = canWriteAllDim & canReadAllDim;
        }

        return isValid;
    }
}
