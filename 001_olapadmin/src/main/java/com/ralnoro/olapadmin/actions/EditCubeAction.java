/*
 * Opens the cube designer for one selected cube after checking its metadata. isSelectionValid adds
 * a permission check to the inherited selection test: it calls getCubePermissions for the object
 * and then requires both the write and the read flags. actionPerformed converts the selection into
 * a Cube inside an object store and wraps it in an OLAPCube to get a verify message and an error
 * level. Those decide whether to warn and whether to open CubeDesigner, and a modification event
 * for the cube follows the designer. The cursor is reset and the store disposed in a finally
 * block.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.CubeDesigner;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * An action which shows the Cube Designer for a selected Cube
 */
public class EditCubeAction extends AbstractCubeSelectionAction 
{
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(EditCubeAction.class);

	/**
	 * Constructs an EditCubeAction
	 */
	public EditCubeAction()
	{
		super(bundle, "Cube.Edit", 2);
		mustExist = false;
	}

	/**
	 * Shows the OLAPCubeDesigner Dialog for the selected cube.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) 
	{
		// make sure we have connection to metadata server
		if (Utilities.isConnectedToMetadataServer(true))
		{
			clearCurrentObject();
			// A failed check, including missing permissions, shows the no-permissions message; a
			// selection that passes but is not the current generation does nothing at all.
			if (isSelectionValid(aSelectedObjects))
			{
				if (isCurrentGeneration(aSelectedObjects[0]))
				{				
					Workspace workspace = Workspace.getWorkspace();
					MdObjectStore store = null;
					try
					{  
						// Need a fully populated object for the cubedesigner for error report
						store = Workspace.getMdFactory().createObjectStore(null, "EditCubeAction");
						SimpleObject obj = (SimpleObject) aSelectedObjects[0];
						Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);
						// First make sure the table exists
						workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// Building the OLAPCube produces the verify message and error level read
						// below; if it throws, the finally block still restores the default
						// cursor.
						OLAPCube olapCube = new OLAPCube(cube);
						workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						
						String verifyMessage = olapCube.getCubeVerifyMessage().toString();
						int errorLevel = olapCube.getErrorLevel();
						String message = "";
												
						// The error level is only adjusted when there is a verify message; with a
						// blank message the level from OLAPCube goes unchanged into the test
						// below.
						if (!ModelUtilities.isBlank(verifyMessage))
						{
							if (errorLevel == OLAPCube.ERROR_MISSING_LOADTABLE_LIBRARY) 
							{
								MessageUtil.displayMessage(verifyMessage);
								// The level is replaced by 0; the designer then opens only if 0
								// matches one of the values accepted below (2, NO_ERROR or
								// ERROR_MISSING_LOADTABLE).
								errorLevel = 0; //dont continue any further
							}
							else if (errorLevel == OLAPCube.ERROR_MISSING_LOADTABLE) 
							{
								// A missing load table only warns; the level is kept, so the
								// designer still opens.
								MessageUtil.displayMessage(bundle.getString("Cube.EditStructure.NoTable.txt"), JOptionPane.WARNING_MESSAGE);
							}
							else //changes have been made to the metadata 
							{
								// Any other level with a message is forced to 2 so the designer
								// opens after the details dialog; for example, an unlisted level
								// with a non-blank message ends as 2 and passes the test below.
								errorLevel = 2;
								message = bundle.getString("Cube.EditCubeStructure.MetadataChanges.txt");
								MessageUtil.displayDetailsMessage(message, errorLevel, verifyMessage);
							}
						}
		
						if (errorLevel == 2 || errorLevel == OLAPCube.NO_ERROR || errorLevel == OLAPCube.ERROR_MISSING_LOADTABLE) 
						{
							CubeDesigner wacubedlg = new CubeDesigner(workspace, bundle.getString("CubeDesigner.window.title"), olapCube);
							wacubedlg.show();
							MdFactory factory = workspace.getMdObjectFactory();
							// A one-entry map from the cube's FQID to its metadata type, so that
							// factory listeners learn this cube may have changed in the designer.
							HashMap map = new HashMap(1);
							map.put(cube.getFQID(), cube.getCMetadataType());
							Workspace.getMdFactory().fireMdObjectsModified(new MdFactoryEvent(factory, map));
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
						workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						try 
						{
							// store is still null if createObjectStore threw; a RemoteException
							// from dispose is swallowed.
							if (store != null)
							{
								store.dispose();
							}
						}
						catch (RemoteException error) 
						{
						}
					}
				}
			}
			else {
				MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
			}
		}
	}


	@Override
	// Validates the selection and checks user permissions. 
	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = false;
		selectionOk = super.isSelectionValid(selectedObjects);
		// now check permissions ...
		if (selectionOk) { 
			// Its return value, if any, is ignored; the decision comes from canWriteAllCube and
			// canReadAllCube, which are read next.
			AbstractCubeSelectionAction.getCubePermissions((SimpleObject) selectedObjects[0]);
			// The non-short-circuit & evaluates both flags, and both must be true.
			selectionOk = canWriteAllCube & canReadAllCube;
		}
		return selectionOk;
	}
}
