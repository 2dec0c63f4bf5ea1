/*
 * Opens the library dialog for one library selected in the metadata tree. isValidForContext
 * delegates to isSelectionValid, which accepts exactly one SimpleObject whose public type is
 * "Library"; actionPerformed relies on that by casting the first element without further checks.
 * The selection is converted into a SASLibrary inside a short-lived object store and its
 * IsPreassigned attribute is loaded. The store is disposed once the dialog's show call returns.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.SASLibnameDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that displays the metadata library
 * that corresponds to the selected library (in the metadata tree)
 * 
 */
public class DisplayLibnameAction extends AbstractSelectionAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(DisplayLibnameAction.class);

	/**
	 * Constructor for Display Libname action
	 */
	public DisplayLibnameAction() {
		super(bundle, "Library.DisplayLibname", 257);
	}

	/**
	 * Displays the metadata library
	 * @param aSelectedObjects the selected objects
	 */
	protected void actionPerformed(Object[] aSelectedObjects) 
	{
		// Nothing happens when the metadata server check fails.
		if (Utilities.isConnectedToMetadataServer(true))
		{
			MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();			
			SimpleObject library = (SimpleObject) aSelectedObjects[0];

			MdObjectStore store;

			try 
			{
				// A RemoteException here, or from dispose in the inner finally, is handled by the
				// outer catch; an MdException from conversion or population is handled by the
				// inner catch.
				store = factory.createObjectStore(null, "DisplayLibnameAction");
				try {
					SASLibrary mdoLibrary = (SASLibrary) ObjectConverter.getInstance().convertToJOMAObject(store, library);
					// Display a message if this is a preassigned library
					List lAttributes = new ArrayList();
					lAttributes.add("IsPreassigned");
					WsMetadataUtil.populateSimpleAttributes(mdoLibrary, lAttributes);
					// A value of 1 only adds an informational message; the library dialog is still
					// shown afterwards.
					if (mdoLibrary.getIsPreassigned() == 1)
					{
						String	sMessage = bundle.formatString("DisplayLibname.PreassignedLibrary.Message.fmt.txt",mdoLibrary.getName());
						String	sTitle = bundle.getString("DisplayLibname.PreassignedLibrary.window.title");
						MessageUtil.displayMessage(sMessage, 
												   sTitle, 
												   JOptionPane.INFORMATION_MESSAGE);
					}														
					WAStandardDialog dlg = new SASLibnameDialog(mdoLibrary);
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
	// Enabled if a single library is selected
	// @param selectedObjects the selected objects
	protected boolean isSelectionValid(Object[] selectedObjects) {
		// The count must be exactly one, so an empty or multiple selection disables the action.
		return (selectedObjects.length==1
				&& selectedObjects[0] instanceof SimpleObject
				&& "Library".equals(((SimpleObject)selectedObjects[0]).getPublicType()));
	}

	public boolean isValidForContext(WsActionContextInterface context) {
		return isSelectionValid(context.getSelectedObjects());
	}
}
