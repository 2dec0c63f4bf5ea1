/*
 * Opens a coalesce dialog for one selected cube's aggregation racks, after checks on connection,
 * permissions, existence and generation. actionPerformed converts the selected SimpleObject to a
 * remote Cube through a temporary object store and wraps it in an OLAPCube. It then tests, in
 * order: verification errors, isLoadClassicSAS, isNWAYGenerated being false, and an empty racks
 * map. Each failed test stops with a message, and only a cube passing all four reaches
 * CubeCoalesceDesigner. finally disposes the store and resets the cursor.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.update.CubeCoalesceDesigner;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.Map;

import javax.swing.JOptionPane;

public class CoalesceCubeAction extends AbstractCubeSelectionAction {
	private static final long serialVersionUID = 1;

	private static final WAdminResource bundle = new WAdminResource(CoalesceCubeAction.class);

	
	/**
	 * Constructor
	 */
	public CoalesceCubeAction() {
		super(bundle, "Cube.Coalesce", 257);
	}
	
    
    /**
     * Coalesce the selected Cube
     * @param aSelectedObjects An array of <code>SimpleObject</code>s that will
     * be coalesced.
     */
    protected void actionPerformed(Object[] aSelectedObjects)
    {
		if (!Utilities.isConnectedToMetadataServer(true)) { return; }
		clearCurrentObject();
	
        if (isSelectionValid(aSelectedObjects)) {
			// A selection that is not the current generation ends the action here, with no message
			// and without creating a store.
			if (isCurrentGeneration(aSelectedObjects[0])) {
	            Workspace workspace = Workspace.getWorkspace();
	            
	            // Get the selected cube
	            SimpleObject SimpleObject = (SimpleObject)aSelectedObjects[0];
	            // Create Metadata OMA cube
	            MdObjectStore store = null;
				try {
	                // create the object store
	                store = Workspace.getMdFactory().createObjectStore(null, "CoalesceActionPerformed");
	                // Convert the JOMA SimpleObject into  JOMA Cube
	                com.ralnoro.metadata.remote.Cube deployedCube = (Cube)ObjectConverter.getInstance().convertToJOMAObject(store, SimpleObject);
					// Show the wait cursor
				    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                
					// Create the OLAP cube.
					OLAPCube cube = new OLAPCube(deployedCube);

					// Restore the default cursor.
				    workspace.setCursor(Cursor.getDefaultCursor());

				    if( cube.getErrorLevel()!=OLAPCube.NO_ERROR)
					{
					 	MessageUtil.displayDetailsMessage(
							bundle.getString("Cube.MetadataChanges.txt"),
					 		JOptionPane.WARNING_MESSAGE,
					 		cube.getCubeVerifyMessage().toString());
				    }
					else if (cube.getTableSet().isLoadClassicSAS()) {
						MessageUtil.displayMessage(bundle.getString("CubeTreeNode.FunctionNotAvailable.ClassicSAS.txt"));
				    } 
					else if (!cube.getAggregationSet().isNWAYGenerated()) {
						MessageUtil.displayMessage(bundle.getString("CubeTreeNode.FunctionNotAvailable.NONWAY.txt"));
				    }                	
					else
					{
						// If cube has racks then create cube coalesce Dialog
			            Map listOfRacks = cube.getAggregationSet().getRacksPerAggregation();
			            // The same map is handed to the dialog; an empty map shows the no-racks
			            // message instead of opening it.
			            if (!listOfRacks.isEmpty())
						{
							 // creates the cube coalesce dialog
							CubeCoalesceDesigner wacubedlg = new CubeCoalesceDesigner(workspace, 
							   					bundle.formatString("CubeCoalesce.window.title.fmt.txt",cube),cube,listOfRacks);
							wacubedlg.show();
						 }
						 else
						 {
								// Cube does not have racks, display a message and  return
								MessageUtil.displayMessage(bundle.getString("CubeTreeNode.RacksNotAvailable.txt"));
					
						 }
				     } 
				} catch(OLAPException error) {
					ExceptionHandler.handleException(error);
				} catch(RemoteException error) {
					ExceptionHandler.handleException(error);
				} catch(MdException error) {
					ExceptionHandler.handleException(error);
				} finally {
			        // Runs on every path out of the try, so a throwing OLAPCube constructor cannot
			        // leave the wait cursor set; dispose failures are ignored.
			        workspace.setCursor(Cursor.getDefaultCursor());
			    	try {
			    		if (store != null) { store.dispose(); }
			    	} catch (RemoteException e) { }
				}
			}
		} else {
            // Pairs with the isSelectionValid test, so this message covers a failed superclass
            // check, missing permissions and a false exists flag alike.
            MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
        }

    }

	/*
		@see com.ralnoro.workspace.WsAbstractAction#isSelectionValid(Object[])
	**/
	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = super.isSelectionValid(selectedObjects);
		if (selectionOk)
		{
			getCubePermissions((SimpleObject)selectedObjects[0]);
			// getCubePermissions must run first because it sets the inherited flags read here;
			// unlike ChangeSchemaAction, exists is also required.
			selectionOk = canReadAllCube & canWriteAllCube & exists;
		}
		return selectionOk;
	}  

}
