package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.search.SearchFolderView;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;

public class ViewSearchAction extends AbstractSelectionAction {

	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(ViewSearchAction.class);

	/**
	 * Create a new ViewSearchAction.
	 */
	public ViewSearchAction() {
		super(bundle, "Search.View", 257);
	}

	/**
	 * The actionPerformed method in this class is called each time the "View
	 * Search" action is performed.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		if (Utilities.isConnectedToMetadataServer(true)) {
			// Index 0 is safe only because isSelectionValid allows exactly one SearchFolder.
			SimpleObject object = (SimpleObject) aSelectedObjects[0];

			String sMetadataType = object.getMetadataType();
			String sName = object.getName();
			String sFQID = object.getID();

			WsViewFactory.showView(sName, sMetadataType, sFQID, SearchFolderView.class);
		}
	}

	/**
	 * Returns true only if a single SearchFolder is selected.
	 * 
	 * @param selectedObjects
	 *            an array of selected objects
	 * @return true if the action can process the type of objects present in the
	 *         array
	 */
	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = false;

		// Exactly one SimpleObject with public type "SearchFolder" is accepted; the comparison is
		// case-sensitive.
		if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject) {
			String type = ((SimpleObject) selectedObjects[0]).getPublicType();
			if ("SearchFolder".equals(type)) {
				selectionOk = true;
			}
		}

		return selectionOk;
	}

	/**
	 * This uses the same test as the action itself, so the context menu and the action always
	 * agree.
	 */
	public boolean isValidForContext(WsActionContextInterface context) {
		return isSelectionValid(context.getSelectedObjects());
	}

}
