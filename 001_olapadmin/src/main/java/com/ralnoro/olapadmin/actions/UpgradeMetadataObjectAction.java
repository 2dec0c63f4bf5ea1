/*
 * Upgrades the logical version of the selected metadata objects and then recomputes whether the
 * action should stay enabled. actionPerformed converts the selection to logical objects, logging
 * or reporting conversion errors, and hands the result to UpgradeLogicalObjectVersionUI. It then
 * re-reads the current selection from the actions manager and sets the enabled state from
 * isSelectionValid. isValidForContext applies a stricter test for context menus and also sets the
 * enabled state as a side effect.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.visuals.UpgradeLogicalObjectVersionUI;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.visuals.Resources;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

public class UpgradeMetadataObjectAction extends AbstractSelectionAction {

	private static final long serialVersionUID = 4972104012965636926L;
	private static final WAdminResource bundle = WAdminResource.getBundle(UpgradeMetadataObjectAction.class);

	public UpgradeMetadataObjectAction() {
		super(bundle, "OLAPActionsManager.ContextAction.UpgradeMetadataObject", 257);
		putValue(SMALL_ICON, Resources.getImageIcon("UpgradeMetadata.gif", 16));
		setHidable(true);
	}

	@Override
	protected void actionPerformed(Object[] selectedObjects) {
		// execute logical version upgrade effectively
		LogicalObjectInterface[] los = null;
		try {
			// If conversion throws, los stays null and is passed on unchanged.
			los = ObjectConverter.getInstance().convertToLogicalObjects(selectedObjects);
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		} catch (MdException e) {
			Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
		} catch (LogicalTypeException e) {
			Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
		}
		UpgradeLogicalObjectVersionUI ui = new UpgradeLogicalObjectVersionUI();
		ui.executeLogicalVersionUpgrade(los);

		// we need to update actions's state after execution
		WsAbstractApplicationActionsManager actionsMgr = WsAbstractApplicationActionsManager.getInstance();
		if (actionsMgr != null) {
			WsSelectionProvider selectionProvider = actionsMgr.getSelectionProvider();
			if (null != selectionProvider) {
				Object[] aSelectedObjects = selectionProvider.getSelectedObjects();
				if (!isSelectionCompatible(aSelectedObjects)) {
					// Because isEnabledForIncompatibleObjects returns true in this class, an
					// incompatible selection falls through to isSelectionValid.
					if (isEnabledForIncompatibleObjects() == false) {
						setEnabled(false);
						return;
					}
				}

				boolean available = isSelectionValid(aSelectedObjects);
				setEnabled(available);
				return;
			}

		}

		// With no actions manager or selection provider the action is disabled.
		setEnabled(false);

	}

	protected boolean isSelectionValid(Object[] selectedObjects) {

		// An empty selection is invalid; every object must be a SimpleObject that the validator
		// reports as upgradeable.
		if (selectedObjects.length == 0)
			return false;

		for (int iObject = 0; iObject < selectedObjects.length; iObject++) {
			if (!(selectedObjects[iObject] instanceof SimpleObject))
				return false;
			SimpleObject sObject = (SimpleObject) selectedObjects[iObject];

			if (!m_validator.isUpgradeable(sObject))
				return false;
		}

		// all is valid if we got here....
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context) {
		boolean ret_val = true;

		// get the selected objects
		Object[] aObjects = context.getSelectedObjects();
		// Each object must be a SimpleObject that supports versioning, is not already at a
		// supported version, and is upgradeable; the first failure stops the loop.
		if (aObjects.length != 0) {
			for (int iObject = 0; iObject < aObjects.length; iObject++) {
				// if non-metadata object
				if (!(aObjects[iObject] instanceof SimpleObject)) {
					ret_val = false;
					break;
				}
				SimpleObject sObject = (SimpleObject) aObjects[iObject];
				// we must support versioning
				if (!m_validator.isSupportedForVersioning(sObject)) {
					ret_val = false;
					break;
				}
				// check that objects are at lower level
				if (m_validator.isVersionSupported(sObject)) {
					ret_val = false;
					break;
				}
				if (!m_validator.isUpgradeable(sObject)) {
					ret_val = false;
					break;
				}

			}
		} else
			// selection is empty...
			ret_val = false;

		setEnabled(ret_val);
		return ret_val;
	}

	@Override
	protected boolean isEnabledForIncompatibleObjects() {
		return true;
	}
}
