/*
 * Opens the calculated members dialog for the first selected cube. The cube is loaded from a
 * temporary metadata object store and verified; if verification passes, it is paired with an
 * OlapServer in a CalculatedMembersPanel shown inside a standard dialog whose title includes the
 * cube name and whose help points at the calculated member topic. Verification errors are shown
 * instead of the dialog. The store is disposed and the cursor restored in the finally block.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.calcmembers.CalculatedMembersPanel;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * 
 * The action responses for invoking Calculated Members Dialog.
 * 
 */
public class CalcMemberAction extends AbstractCubeSelectionAction {

    /**
     * Serial number for the class.
     */
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(CalcMemberAction.class);

    public CalcMemberAction() {
        super(bundle, "Cube.CalcMem", 2);
        mustExist = false;
    }

    /**
     * Open the calculated members dialog
     *
     * @param selection array with the selected cube as its first element.
     */
    @Override
    protected void actionPerformed(Object[] selection) {

        // test for a valid metadata connecton.
        if (Utilities.isConnectedToMetadataServer(true)) {

            Workspace workspace = Workspace.getWorkspace();
            MdObjectStore store = null;

            try {
                // Failures creating the store or converting the selected object land in the catch
                // blocks below, and the finally block still disposes whatever store was created.
                store = Workspace.getMdFactory().createObjectStore(null, "CalcMemberAction");
                
                SimpleObject obj = (SimpleObject) selection[0];
                Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

                // The wait cursor surrounds only the OLAPCube construction; if that throws, the
                // finally block resets it.
                workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                OLAPCube olapCube = new OLAPCube(cube);
                workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
                // Any verification error shows the collected verify messages as details and no
                // dialog is opened.
                if(olapCube.getErrorLevel() != OLAPCube.NO_ERROR){
                    MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"),
                                                      JOptionPane.ERROR_MESSAGE,
                                                      olapCube.getCubeVerifyMessage().
                                                              toString());
                }
                else {
                    // The OlapServer is built from the same verified OLAPCube that is passed to
                    // the panel alongside it.
                    OlapServer olapServer = new OlapServer(olapCube);

                    WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
                    appDefaults.getPropertyBoolean("PromptAboutDataChanged", true);

                    
                    String cubeName = olapCube.getName();
                    // The window title is the formatted resource string with the cube's name
                    // inserted, so each cube's dialog is labelled by its own name.
                    String title = bundle.formatString("CalculatedMembersDialog.window.title.fmt.txt",
                                                                         cubeName);
                    WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
                                                                   title, true);               	
                    // Help product and topic are set before the panel is attached and the dialog
                    // shown.
                    dialog.setHelpProduct("olapadmin");
                    dialog.setHelpTopic("calculate_member_calc");
                    CalculatedMembersPanel membersPane = new CalculatedMembersPanel(olapCube,
                                                                                          olapServer);
                    dialog.setMainPanel(membersPane);
                    dialog.show();
                }
            } catch (OLAPException olape) {
                ExceptionHandler.handleException(olape);
            } catch (RemoteException re) {
                ExceptionHandler.handleException(re);
            } catch (MdException me) {
                ExceptionHandler.handleException(me);
            } finally {
                // The cursor is reset before store disposal so a RemoteException from dispose
                // cannot leave the wait cursor showing.
                workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                try {
                    if (store != null) {
                        store.dispose();
                    }
                } catch (RemoteException re) {
                    ExceptionHandler.handleException(re);

                }
            }
        }
    }

    /**
     * 
     * Returns whether the selection is valid and the user can write the cube and its job.
     * 
     * @param objects the selection.
     * 
     * @return boolean <b>true</b> if the action is enabled, <b>false</b> otherwise.
     */
    @Override
    protected boolean isSelectionValid(Object[] objects) {
        boolean isValid = super.isSelectionValid(objects);
        if (isValid) {
            // The permission lookup runs only after the base check passes; its return value is
            // ignored and the result comes from the cube and job write flags combined next.
            AbstractCubeSelectionAction.getCubePermissions((SimpleObject) objects[0]);
            // Both the cube and its job must be writable; read access is not checked here.
            isValid = canWriteCube & canWriteJob;
        }

        return isValid;
    }

}
