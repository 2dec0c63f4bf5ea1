/*
 * Opens the shared dimension designer for one selected shared dimension. isSelectionValid combines
 * the inherited selection test with write and read permission flags, which are read after
 * getSharedDimensionPermissions runs. actionPerformed converts the selection into a
 * SharedDimension inside an object store, wraps it in an OLAPSharedDimension, and proceeds only
 * when canActionBePerformed allows it. It refuses when any dependent cube physically exists.
 * Otherwise it turns the verify message and error level into a warning or details dialog, opens
 * SharedDimDesigner for the accepted levels and fires a modification event. The finally block
 * resets the cursor and disposes the store.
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
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimDesigner;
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
import java.util.List;

import javax.swing.JOptionPane;

/**
 * An action which shows the Shared Dimension Designer for a selected shared dimension
 */

public class EditSharedDimensionAction extends AbstractSharedDimensionSelectionAction
{
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(EditSharedDimensionAction.class);

	/**
	 * Creates a new <code>EditSharedDimensionAction</code> instance.
	 */
	public EditSharedDimensionAction()
	{
		super(bundle, "SharedDimension.Edit", 1); 
		mustExist = false;
	}

	/**
	 * Shows the SharedDimensionDesigner Dialog for the selected shared dimension.
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// make sure we have connection to metadata server
		if (Utilities.isConnectedToMetadataServer(true))
		{	
			clearCurrentObject();
			// Failing the selection or permission check shows the no-permissions message in the
			// else branch below.
			if (isSelectionValid(aSelectedObjects))
			{
				Workspace workspace = Workspace.getWorkspace();
				MdObjectStore store = null;
				try
				{
					// Need a fully populated object for the sharedDimension designer for error report
					store = Workspace.getMdFactory().createObjectStore(null, "EditSharedAction");
					SimpleObject obj = (SimpleObject) aSelectedObjects[0];
					SharedDimension dimension = (SharedDimension) ObjectConverter.getInstance().convertToJOMAObject(store, obj);	
					workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Constructing the model may throw OLAPException; the cursor is still restored
					// in finally.
					OLAPSharedDimension olapDimension = new OLAPSharedDimension(dimension);
					workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					boolean canSeeAllCubes = olapDimension.canActionBePerformed();
					// When this is false, the designer is not opened and a permissions message
					// about physical files is shown instead.
					if (canSeeAllCubes) 
					{
						String verifyMessage = olapDimension.getVerifyMessage().toString();
						int errorLevel = olapDimension.getErrorLevel();
						List checkPhysicalCubes = olapDimension.physicallyExistingCubes();
						// This is checked before the verify message: if physicallyExistingCubes
						// returns any cube, only that list is shown and the verify message is
						// ignored. Each name is formatted with a three-space indent and the names
						// are joined with a comma and a space.
						if (!checkPhysicalCubes.isEmpty())
						{
							String indentBuffer = "   ";
							String delimeter = ", ";
							MessageUtil.displayMessage(bundle.formatString("BuildSharedDimension.Cubes.PhysicallyExists.fmt.txt", 
									ModelUtilities.stringListFormatter(checkPhysicalCubes, indentBuffer, delimeter)));
							// The level is set to 0 after the message; the designer opens only for
							// 2, NO_ERROR or ERROR_MISSING_TABLE.
							errorLevel = 0; //don't continue any further
						}
						else if (!ModelUtilities.isBlank(verifyMessage))
						{
							String message = "";
							if (errorLevel == OLAPSharedDimension.ERROR_MISSING_TABLE_LIBRARY)
							{
								MessageUtil.displayMessage(verifyMessage);
								errorLevel = 0; //dont continue any further
							}
							else if (errorLevel == OLAPSharedDimension.ERROR_MISSING_TABLE)
							{
								// A missing table only warns and keeps its level, so the designer
								// still opens.
								MessageUtil.displayMessage(bundle.getString("SharedDimension.EditStructure.NoTable.txt"), JOptionPane.WARNING_MESSAGE);
							}
							else //changes have been made to the metadata
							{
								// Other levels with a message become 2, which the test below
								// accepts, so the designer opens after the details dialog.
								errorLevel = 2;
								message = bundle.getString("SharedDimesnion.EditStructure.MetadataChanges.txt");
								MessageUtil.displayDetailsMessage(message, errorLevel, verifyMessage);
							}
						}
						if (errorLevel == 2 
								|| errorLevel == OLAPSharedDimension.NO_ERROR
								|| errorLevel == OLAPSharedDimension.ERROR_MISSING_TABLE) 
						{
							SharedDimDesigner wacubedlg = new SharedDimDesigner(workspace, bundle.getString("SharedDimension.window.title"), olapDimension);
							wacubedlg.show();
							MdFactory factory = workspace.getMdObjectFactory();
							// Notifies factory listeners with the dimension's FQID mapped to its
							// metadata type, since the designer may have changed the dimension.
							HashMap map = new HashMap(1);
							map.put(dimension.getFQID(), dimension.getCMetadataType());
							Workspace.getMdFactory().fireMdObjectsModified(new MdFactoryEvent(factory, map));
						}						
					}
					else 
					{
						MessageUtil.displayMessage(bundle.getString("Action.SharedDimension.NoPermissionsRemovePhysicalFiles.txt"));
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
						// store is still null if createObjectStore threw; a RemoteException from
						// dispose is swallowed.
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
			else 
			{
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
			// The return value is ignored; the result comes from the two flags read next, combined
			// with the non-short-circuit &, so both must be true.
			AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject) selectedObjects[0]);
			selectionOk = canWriteAllDim & canReadAllDim;
		}
		return selectionOk;
	}
}
