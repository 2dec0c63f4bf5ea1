package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
 * This action prepares the current selection for copying.  This action is
 * enabled only if the selected object supports the Transportable interface.
 *
 */
public class CopyAction extends AbstractSelectionAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(CopyAction.class);

	/**
	 * Creates the action instance.
	 */
	public CopyAction() {
		super(bundle, "Edit.Copy", 2);
	}

	/**
	 * Determines if the selection is in a valid state for this action to be
	 * performed.  The selection is considered valid only if the number of
	 * selected objects is greater than zero, only if all objects are kept
	 * in folders and only if all objects implement the Transportable interface.
	 * 
	 * @param selectedObjects The current selection.
	 * @return True if this action can be performed.  False otherwise.
	 */
	protected boolean isSelectionValid(Object[] selectedObjects)
	{
		// An empty selection is invalid, so at least one object is required.
		if (selectedObjects.length == 0) { return false; }
		for (int i = 0; i < selectedObjects.length; ++i)
		{
			// A single non-SimpleObject entry makes the whole selection invalid.
			if (!(selectedObjects[i] instanceof SimpleObject)) { return false; }
			else
			{
				try
				{
					SimpleObject obj = (SimpleObject) selectedObjects[i];
					String publicType = obj.getPublicType();
					TypeDescriptorInterface type =
						Factory.getInstance().getMetadataServerInterface().getTypeDescriptor(publicType);
					// Objects whose type has no descriptor, or whose container type is not Folder,
					// are rejected.
					if (type == null)
					{
						return false;
					}
					else if (!"Folder".equals(type.getContainerType()))
					{
						return false;
					}
				}
				catch (RemoteException e)
				{
					ExceptionHandler.handleException(e);
				}
				catch (ServiceException e)
				{
					ExceptionHandler.handleException(e);
				}
			}
		}
		// The selection is copied into a typed array because TransportUtil expects SimpleObject[].
		// Every element is already known to be a SimpleObject at this point.
		SimpleObject[] aObjects = new SimpleObject[selectedObjects.length];
		System.arraycopy(selectedObjects, 0, aObjects, 0, selectedObjects.length);
		return TransportUtil.areObjectsTransportable(aObjects);
	}

	/**
	 * Copies the selected objects.
	 *
	 * @param aSelectedObjects The current selection.
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		if (!Utilities.isConnectedToMetadataServer(true)) { return; }
		// This assumes the selection was already validated, because the arraycopy fails if any
		// element is not a SimpleObject.
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		TransportUtil.doCopy(aObjects);
	}
}
