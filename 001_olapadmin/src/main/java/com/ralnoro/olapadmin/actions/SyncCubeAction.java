/*
 * Synchronizes the first selected cube by running code generated from its model on an application
 * server. This happens after permission checks and a confirmation prompt. The tree object is
 * converted into a remote Cube through a temporary object store and wrapped in an OLAPCube. A
 * verification error stops the action with a details message. Otherwise, if the user confirms and
 * a server is available, a WsRunCode instance executes the generated synchronization code with a
 * progress message. The finally block terminates that runner, disposes the store and restores the
 * cursor, in that order.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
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

import javax.swing.JOptionPane;

/**
 * The Synchronize cube action.
 *
 */
public class SyncCubeAction extends AbstractCubeSelectionAction 
{
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource (SyncCubeAction.class);


    /**
     * The action constructor
     */
    public SyncCubeAction()
    {
        super(bundle, "Cube.Synch", 257); //$NON-NLS-1$
    }
    
    /**
     * The action's event handler.
     * 
     * Prompts for and runs the synchronization code of the first selected cube.
     * 
     * @param aSelectedObjects   the currently selected object in the tree
     */
    protected void actionPerformed (Object[] aSelectedObjects) 
    {
        if (Utilities.isConnectedToMetadataServer(true)) {
            clearCurrentObject();

        	// A failed base class check and a missing permission both lead to the no-permissions
        	// message in the else branch.
        	if (isSelectionValid(aSelectedObjects)) {
        	    SimpleObject obj;
        	    Cube cube;
        	    OLAPCube olapCube;
        	    int choice;
        	    Workspace workspace = Workspace.getWorkspace();
        	    WsRunCode wsRunCode = null;
        	    MdObjectStore store = null;
	
        	    try {
        	        // Assigned inside the try block so the finally block can dispose it; it stays
        	        // null if creation throws.
        	        store = Workspace.getMdFactory().createObjectStore(null,
					    "SynchronizeCubeAction"); //$NON-NLS-1$
        		
        	        // Get JOMA Cube object from the first selected object
        	        // (should be the only selected)
        	        obj = (SimpleObject) aSelectedObjects[0];
        	        cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);
        		
        	        // The wait cursor covers only building the OLAPCube; the finally block resets
        	        // it on every exit path.
        	        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	        olapCube = new OLAPCube(cube);
        	        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        		
        	        // A cube with verification errors is never offered for synchronization; the
        	        // prompt is skipped.
        	        if (olapCube.getErrorLevel() != OLAPCube.NO_ERROR) {
        	            MessageUtil.displayDetailsMessage(
								bundle.getString ("Cube.MetadataChanges.txt"), //$NON-NLS-1$
								JOptionPane.WARNING_MESSAGE,
								olapCube.getCubeVerifyMessage().toString());
        		} else {
        		    // prompt before synchronizing
        		    choice = MessageUtil.displayMessage
                    (                
        			    bundle.getString("Synchronize.prompt.txt"), //$NON-NLS-1$
					    bundle.getString("SynchronizePrompt.window.title"), //$NON-NLS-1$
					    JOptionPane.WARNING_MESSAGE,
					    JOptionPane.OK_CANCEL_OPTION
                    );
        		    // Only OK continues; Cancel, or closing the prompt with any other result, ends
        		    // the action with no further message.
        		    if (choice == JOptionPane.OK_OPTION) {
        			// execute code
        			WsAppServer applicationserver;
        			// A null server means there is nothing to run the code on, so the user gets
        			// the no-synchronize message instead.
        			applicationserver = WsRunCode.getServer();
        			if (applicationserver != null) {
        			    wsRunCode = new WsRunCode (applicationserver);
        		
        			    // This return is inside the try block, so the finally block still
        			    // terminates wsRunCode, disposes the store and resets the cursor.
        			    if (wsRunCode.hasSubmitError) {
        				return;
        			    }
        			    final String message    = bundle.getString("SynchronizeProgressIndicator.Msg.Message.txt"); //$NON-NLS-1$
        			    final String title      = bundle.getString("SynchronizeProgressIndicator.Msg.window.title"); //$NON-NLS-1$
        			    // The synchronization code is generated from the cube model only at this
        			    // point, after the prompt is confirmed and the server is known.
        			    wsRunCode.executeCode 
                        ( 
        			        olapCube.generateCodeSynchronize (),
        			        message,
        			        title
                        );
        			} else	{
        			    final String message    = bundle.getString("CubeTreeNode.NoSynchronize.txt"); //$NON-NLS-1$
        			    MessageUtil.displayMessage (message);
        			}
        		    }
        		}
        	    } catch (OLAPException e) {
        		ExceptionHandler.handleException(e);
        	    } catch (RemoteException e) {
        		ExceptionHandler.handleException(e);
        	    } catch (MdException error) {
        		ExceptionHandler.handleException(error);
        	    } catch (UnsupportedOperationException e) {
        		// Shows the exception's localized text to the user instead of passing it to
        		// ExceptionHandler.
        		MessageUtil.displayMessage(e.getLocalizedMessage());
        	    } finally {
        		// Terminated before the store is disposed, and the field is set to null after
        		// term().
        		if (wsRunCode != null) {
        		    wsRunCode.term();
        		    wsRunCode = null;
        		}
        		// A RemoteException from dispose is caught here so it cannot stop the cursor reset
        		// below.
        		if (store != null) {
        		    try {
        			store.dispose();
        		    } catch (RemoteException e) {
        		    }
        		}
        		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	    }
        	} else {
        	    MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt")); //$NON-NLS-1$
        	}
        }
    }


    /**
     * Validate the current selection
     * 
     * @param selectedObjects the currently selected objects in the tree
     * 
     * @return true if the current selected objects are valid else false
     */
    protected boolean isSelectionValid(Object[] selectedObjects) 
    {
        boolean selectionOk = false;

        selectionOk = super.isSelectionValid(selectedObjects);
        
        if(selectionOk){
            // The return value is not used; the flags on the next line are read only after this
            // call for the first selected object.
            AbstractCubeSelectionAction.getCubePermissions((SimpleObject)selectedObjects[0]);
            // Every flag is evaluated, and write, read and existence must all hold; data-read
            // permission is not checked here.
            selectionOk = canWriteAllCube & canReadAllCube & exists;
        }
        
        return selectionOk;
    }
}
