/*
 * Adds an action that, when exactly one metadata object is selected, has the application framework
 * manager locate it in the folder tree. Validity depends on the object's public type: its type
 * descriptor is fetched from the metadata server, and any lookup failure is reported and treated
 * as invalid.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
 * Action class used for locating the selected object in the folder tree.
 * 
 */
public class FindInFoldersAction extends AbstractSelectionAction {
	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = WAdminResource.getBundle(FindInFoldersAction.class);
	
	public FindInFoldersAction() {
		super(bundle, "Edit.FindInFolders", 2);
	}

	/**
	 * Casts element 0 without checking, so the selection is expected to have passed
	 * isSelectionValid.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		WsAbstractApplicationFrameworkManager.getInstance().findInFolders((SimpleObject) aSelectedObjects[0]);
	}

	protected boolean isSelectionValid(Object[] selectedObjects) {
		try {
			if ((selectedObjects.length != 1) || !(selectedObjects[0] instanceof SimpleObject))
				return false;

			SimpleObject obj = (SimpleObject) selectedObjects[0];
			String publicType = obj.getPublicType();
			TypeDescriptorInterface typeDescriptor = Factory.getInstance().getMetadataServerInterface().getTypeDescriptor(publicType);
			// Only types whose container type is exactly "Folder" qualify; a null descriptor means
			// the type is unknown and is rejected.
			return (typeDescriptor != null) && ("Folder".equals(typeDescriptor.getContainerType()));
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		} catch (ServiceException e) {
			ExceptionHandler.handleException(e);
		}
		// Reached only after a RemoteException or ServiceException has been reported.
		return false;
	}

	public boolean isValidForContext(WsActionContextInterface context) {
		return (isSelectionValid(context.getSelectedObjects()));
	}
}
