package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.SASLibraryServerDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
 * Action that displays the library server dialog for the selected table (in the metadata tree)
 * 
 */
public class DisplayLibraryServerAction extends AbstractSelectionAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(DisplayLibraryServerAction.class);

	/**
	 * Constructor for Display Library Server action
	 */
	public DisplayLibraryServerAction() {
		super(bundle, "Table.DisplayLibServer", 257);
	}

	/**
	 * Displays the library server dialog for the selected table
	 * @param aSelectedObjects the selected objects
	 */
	protected void actionPerformed(Object[] aSelectedObjects) 
	{
		if (Utilities.isConnectedToMetadataServer(true))
		{
			MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();			
			// Despite its name, this variable holds the selected table, which isSelectionValid
			// requires to be of public type "Table".
			SimpleObject library = (SimpleObject) aSelectedObjects[0];

			MdObjectStore store;

			try 
			{
				// The store is disposed in the inner finally block, after the dialog closes,
				// because the dialog works with objects that belong to it.
				store = factory.createObjectStore(null, "DisplayLibraryserverAction");
				try {
					PhysicalTable mdoTable = (PhysicalTable) ObjectConverter.getInstance().convertToJOMAObject(store, library);
					// A null attribute list is passed here, unlike the single named attribute used
					// for libraries.
					WsMetadataUtil.populateSimpleAttributes(mdoTable, null);
					WAStandardDialog dlg = new SASLibraryServerDialog(mdoTable);
					dlg.show();
				}
				catch (MdException ex)
				{
					ExceptionHandler.handleException(ex);
				}
				finally
				{
					store.dispose();
				}
			} 
			catch (RemoteException ex)
			{
				ExceptionHandler.handleException(ex);
			}
		}
	}

	// Checks the selection is valid for this action
	// Enabled if a single table is selected
	// @param selectedObjects the selected objects
	protected boolean isSelectionValid(Object[] selectedObjects) {
		// Enabled only when exactly one object is selected and its public type is "Table".
		return (selectedObjects.length==1
				&& selectedObjects[0] instanceof SimpleObject
				&& "Table".equals(((SimpleObject)selectedObjects[0]).getPublicType()));
	}

	public boolean isValidForContext(WsActionContextInterface context) {
		return isSelectionValid(context.getSelectedObjects());
	}
}
