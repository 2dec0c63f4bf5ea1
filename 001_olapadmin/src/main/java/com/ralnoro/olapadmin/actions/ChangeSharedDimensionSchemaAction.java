/*
 * Opens a schema-selection dialog for one selected shared dimension, following the same steps as
 * the cube variant. actionPerformed converts the first selected SimpleObject into a remote
 * SharedDimension through a temporary object store and wraps it in an OLAPSharedDimension. It then
 * shows a verification warning, the OLAPSharedDimensionSchemaPanel dialog when the associated OLAP
 * schema is writable, or a no-permission message. The store is created for each invocation and
 * disposed in finally.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.OLAPSharedDimensionSchemaPanel;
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

public class ChangeSharedDimensionSchemaAction extends AbstractSharedDimensionSelectionAction {

	private static final long serialVersionUID = 1;
	private static final WAdminResource bundle = new WAdminResource(ChangeSharedDimensionSchemaAction.class);
	
	/**
	 * Constructor
	 */
	public ChangeSharedDimensionSchemaAction() {
		super(bundle, "SharedDimension.ChangeSchema", 257);
		// Sets the inherited mustExist flag to false; isSelectionValid below checks only the read
		// and write flags, not existence.
		mustExist = false;
	}

	/**
	 * @see com.ralnoro.olapadmin.actions.AbstractSharedDimensionSelectionAction#actionPerformed(java.lang.Object[])
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		if (!Utilities.isConnectedToMetadataServer(true)) { return; }
		clearCurrentObject();
		
		// Falls through to the no-permission message at the end when the superclass check fails or
		// either dimension permission flag is false; otherwise only element zero is used.
		if (isSelectionValid(aSelectedObjects)) {
            Workspace workspace = Workspace.getWorkspace();

			// Get the selected dimension
			SimpleObject SimpleObject = (SimpleObject)aSelectedObjects[0];
			
			// Create Metadata OMA dimension
	        MdObjectStore store = null;
			// Exceptions from the conversion, the OLAPSharedDimension constructor or the schema
			// check are caught by type and passed to ExceptionHandler. finally then resets the
			// cursor so it does not stay on wait.
			try {
		        // create the object store
		        store = Workspace.getMdFactory().createObjectStore(null, "ChangeSchemaActionPerformed");
		        
	            // Convert the JOMA SimpleObject into  JOMA SharedDimension 
	            SharedDimension deployedSharedDimension = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store, SimpleObject);

				// Show the wait cursor
			    workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
				// Create the OLAP dimension.
				OLAPSharedDimension sharedDimension = new OLAPSharedDimension(deployedSharedDimension);

				// Restore the default cursor.
			    workspace.setCursor(Cursor.getDefaultCursor());

				// An error level other than NO_ERROR shows getVerifyMessage in a warning and skips
				// both the write check and the dialog.
				if( sharedDimension.getErrorLevel()!=OLAPSharedDimension.NO_ERROR)
				{
					 MessageUtil.displayDetailsMessage(
					 	bundle.getString("SharedDimension.MetadataChanges.txt"),
					 	JOptionPane.WARNING_MESSAGE,
					 	sharedDimension.getVerifyMessage().toString());
			     }
				else if (ModelUtilities.canWrite("OLAPSchema", sharedDimension.getAssociatedOLAPSchema()))
				{
					// The panel expects an object array, so the dimension is wrapped in a
					// one-element list.
					List sharedDimensions = new ArrayList();
					sharedDimensions.add(sharedDimension);
					
					// creates a dialog	for schema selection
					WAStandardDialog washaredDimensiondlg = new WAStandardDialog(workspace,
													bundle.formatString("ChangeOlapSchema.window.title.fmt.txt", sharedDimension.getName()), true);
					
					OLAPSharedDimensionSchemaPanel washaredDimensionpanel = 
						new OLAPSharedDimensionSchemaPanel(sharedDimensions.toArray(),
														bundle.getString("ChangeOlapSchemaSD.ChangeOlapSchema.txt"));
				
					// add the panel to the dialog
					washaredDimensiondlg.setMainPanel(washaredDimensionpanel);
					washaredDimensiondlg.show();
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
		    		// store is still null when createObjectStore itself threw; dispose errors are
		    		// swallowed so cleanup cannot raise a second failure.
		    		if (store!= null) store.dispose();	
		    	}
		    	catch (RemoteException ex) {}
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
		if (selectionOk) {
	        // This call must run before the flags are read, since it sets canReadAllDim and
	        // canWriteAllDim for the first selected object; the non-short-circuit & simply
	        // combines the two values.
	        getSharedDimensionPermissions((SimpleObject)selectedObjects[0]);
	   		selectionOk = canWriteAllDim & canReadAllDim;
		}
		return selectionOk;
	}

}
