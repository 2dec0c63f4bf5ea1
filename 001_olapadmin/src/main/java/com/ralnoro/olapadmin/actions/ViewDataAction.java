/*
 * Opens a read-only data view for one selected table when connected to the metadata server.
 * isValidForContext delegates to isSelectionValid, which accepts exactly one SimpleObject whose
 * public type is "Table".
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.HashMap;

public class ViewDataAction extends AbstractSelectionAction {

	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(ViewDataAction.class);

	public ViewDataAction() {
		super(bundle, "Table.ViewData", 257);
	}

	@Override
	protected void actionPerformed(Object[] aSelectedObjects) {
		if (Utilities.isConnectedToMetadataServer(true)) {
			SimpleObject object = (SimpleObject) aSelectedObjects[0];

			String sMetadataType = object.getMetadataType();
			String sName = object.getName();
			String sFQID = object.getID();

			HashMap userData = new HashMap();
			// The false value is autoboxed to a Boolean and passed to the view as user data.
			userData.put("Editable", false);
			WsViewFactory.showView(sName, sMetadataType, sFQID, ViewDataView.class, userData);
		}
	}

	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = false;

		if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject) {
			String type = ((SimpleObject) selectedObjects[0]).getPublicType();
			// Comparing from the literal also rejects a null public type without throwing.
			if ("Table".equals(type)) {
				selectionOk = true;
			}
		}

		return selectionOk;
	}

	public boolean isValidForContext(WsActionContextInterface context) {
		return isSelectionValid(context.getSelectedObjects());
	}

}
