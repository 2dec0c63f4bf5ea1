/*
 * Opens a schema-selection dialog for one selected cube. actionPerformed converts the first
 * selected SimpleObject into a remote Cube through a temporary object store and wraps it in an
 * OLAPCube. It then shows one of three things: a verification warning, the dialog when the cube's
 * associated OLAP schema is writable, or a no-permission message. The store lives for a single
 * invocation and is disposed in finally.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ChangeSchemaAction extends AbstractCubeSelectionAction {

	private static final long serialVersionUID = 1;
	private static final WAdminResource bundle = new WAdminResource(ChangeSchemaAction.class);
	
	/**
	 * Constructor
	 */
	public ChangeSchemaAction() {
		super(bundle, "Cube.ChangeSchema", 257);
		// Sets the inherited mustExist flag to false; this class's isSelectionValid also leaves
		// out the exists flag, which CoalesceCubeAction requires.
		mustExist = false;
	}

	/**
	 * @see com.ralnoro.olapadmin.actions.AbstractCubeSelectionAction#actionPerformed(java.lang.Object[])
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		if (!Utilities.isConnectedToMetadataServer(true)) { return; }
		clearCurrentObject();
		
		// Only the first selected element is used. A false result from either the superclass check
		// or the permission flags leads to the generic no-permission message at the end.
		if (isSelectionValid(aSelectedObjects)) {
            Workspace workspace = Workspace.getWorkspace();

			// Get the selected cube
			SimpleObject SimpleObject = (SimpleObject)aSelectedObjects[0];
			
			// Create Metadata OMA cube
	        MdObjectStore store = null;
			// The three caught exception types go to ExceptionHandler, and every path then passes
			// through finally, so a throwing OLAPCube constructor cannot leave the wait cursor
			// set.
			try {
		        // create the object store
		        store = Workspace.getMdFactory().createObjectStore(null, "ChangeSchemaActionPerformed");
		        
	            // Convert the JOMA SimpleObject into  JOMA Cube 
	            com.ralnoro.metadata.remote.Cube deployedCube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, SimpleObject);

				// Show the wait cursor
			    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
				// Create the OLAP cube.
				OLAPCube cube = new OLAPCube(deployedCube);

				// Restore the default cursor.
			    workspace.setCursor(Cursor.getDefaultCursor());

				// A cube whose error level is not NO_ERROR is reported with its verify message,
				// and no dialog opens even if its schema is writable.
				if( cube.getErrorLevel()!=OLAPCube.NO_ERROR)
				{
					 MessageUtil.displayDetailsMessage(
					 	bundle.getString("Cube.MetadataChanges.txt"),
					 	JOptionPane.WARNING_MESSAGE,
					 	cube.getCubeVerifyMessage().toString());
			     }
				else if (ModelUtilities.canWrite("OLAPSchema", cube.getAssociatedOLAPSchema()))
				{
					// The panel takes an object array, so the single cube is put in a one-element
					// list first.
					List cubes = new ArrayList();
					cubes.add(cube);
					
					// creates a dialog	for schema selection
					WAStandardDialog wacubedlg = new WAStandardDialog(workspace,
													bundle.formatString("ChangeOlapSchema.window.title.fmt.txt", cube.getName()), true);
					
					com.ralnoro.olapadmin.utilities.studio.OLAPSchemaPanel wacubepanel = 
							new com.ralnoro.olapadmin.utilities.studio.OLAPSchemaPanel(cubes.toArray(),
														bundle.getString("ChangeOlapSchema.ChangeOlapSchema.txt"));
				
					// add the panel to the dialog
					wacubedlg.setMainPanel(wacubepanel);
					wacubedlg.show();
		     	} 
		     	else 
		     	{
					MessageUtil.displayMessage(
					bundle.getString("ChangeOlapSchema.NoPermissions.txt"));
				}
			} 
			catch(OLAPException error)
			{
				ExceptionHandler.handleException(error);
			}
			catch(RemoteException error)
			{
				ExceptionHandler.handleException(error);
			}
			catch(MdException error)
			{
				ExceptionHandler.handleException(error);
			}
			finally 
			{
		        workspace.setCursor(Cursor.getDefaultCursor());
		    	try
		    	{
		    		// A failure while disposing is ignored, so it does not surface after the
		    		// action has finished.
		    		if (store!= null) store.dispose();	
		    	}
		    	catch (RemoteException e) {}
			}	
        }
        else
        {
            MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
        }
	}
	/*
	 	@see com.ralnoro.workspace.WsAbstractAction#isSelectionValid(Object[])
	**/
	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = super.isSelectionValid(selectedObjects);
		// getCubePermissions sets canReadAllCube and canWriteAllCube from the first selected
		// object, so it must run before they are read; both must be true.
		if (selectionOk) {
	        getCubePermissions((SimpleObject)selectedObjects[0]);
	   		selectionOk = canWriteAllCube & canReadAllCube;
		}
		return selectionOk;
	}

}
