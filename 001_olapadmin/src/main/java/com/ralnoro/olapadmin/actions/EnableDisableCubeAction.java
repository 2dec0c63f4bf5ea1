package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This action sets the status of a cube to enabled or disabled.
 * 
 */
public class EnableDisableCubeAction extends AbstractCubeSelectionAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(EnableDisableCubeAction.class);

	public static final int ENABLE = 0;
	public static final int DISABLE = 1;

	private int m_type;

	/**
	 * Constructor
	 * 
	 * @param type
	 *            the enable/disable type
	 */
	public EnableDisableCubeAction(int type) {
		// The action is built with the enable key; a DISABLE instance then overwrites text, icon,
		// tooltip and mnemonic, so any type other than DISABLE keeps the enable look.
		super(bundle, "Cube.Enable", 2);

		m_type = type;

		if (m_type == EnableDisableCubeAction.DISABLE) {
			String text = bundle.getString("Cube.Disable.txt");

			this.setIcon(bundle.getImageIcon("Cube.Disable.image"));
			this.setToolTipText(bundle.getString("Cube.Disable.tip"));

			// Set mnemonic and label
			int cMnem = Util.getDisplayedMnemonic(text);
			int iMnem = Util.getDisplayedMnemonicIndex(text);
			text = Util.getLabelWithoutMnemonic(text);
			this.setText(text);
			this.putValue("MnemonicKey", new Integer(cMnem));
			this.putValue("MnemonicIndex", new Integer(iMnem));
		}
	}

	/**
	 * This method is called when the user selects this action.
	 * 
	 * @param aSelectedObjects
	 *            the objects selected
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		if (Utilities.isConnectedToMetadataServer(true) == false)
			return;
		List servers = null;
		String name = "";

		Workspace workspace = Workspace.getWorkspace();
		MdObjectStore store = null;

		try {
			// Get the selected cube
			store = Workspace.getMdFactory().createObjectStore(null, "EnableDisableAction");
			// Only the first selected object is acted on; any further selected cubes are ignored.
			SimpleObject obj = (SimpleObject) aSelectedObjects[0];
			Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

			// Set cursor to busy
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			servers = ModelUtilities.getServersForCube(cube);
			name = cube.getName();

			// Servers and name are read while the object store is still open, because the finally
			// block disposes of it.
			this.doEnableDisable(servers, name, workspace);

		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		} catch (MdException e) {
			ExceptionHandler.handleException(e);
		} catch (UnsupportedOperationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} finally {
			// Set cursor back to normal mode
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			try {
				if (store != null) {
					store.dispose();
				}
			} catch (RemoteException e1) {
				ExceptionHandler.handleException(e1);
			}
		}
	}

	/**
	 * Changes the enabled/disabled status of the cube on all servers.
	 * 
	 * @param servers
	 *            the servers
	 * @param cubeName
	 *            the cube
	 * @param workspace
	 *            Workspace
	 */
	private void doEnableDisable(List servers, String cubeName, Workspace workspace) {
		// A null or empty server list, or a blank cube name, does nothing and shows no message.
		if (servers == null || servers.size() <= 0 || ModelUtilities.isBlank(cubeName) == true)
			return;

		int count = 0;
		int numServers = servers.size();

		for (int i = 0; i < numServers; i++) {
			OlapServer olapServer = null;

			try {
				LogicalServer server = (LogicalServer) servers.get(i);
				olapServer = new OlapServer(server);

				if (m_type == ENABLE) {
					olapServer.enableCube(cubeName);
					count++;
					// The summary is shown only after the last server succeeds; if that server
					// throws, no summary appears even when earlier ones worked. For example, with
					// 3 servers and the second failing, the message reads 2 of 3.
					if (i == numServers - 1)
						MessageUtil.displayMessage(bundle.formatString("CubeEnableAction.Success.fmt.txt", cubeName, String
								.valueOf(count), String.valueOf(numServers)), JOptionPane.INFORMATION_MESSAGE);
				} else if (m_type == DISABLE) {
					olapServer.disableCube(cubeName);
					count++;
					if (i == numServers - 1)
						MessageUtil.displayMessage(bundle.formatString("CubeDisableAction.Success.fmt.txt", cubeName, String
								.valueOf(count), String.valueOf(numServers)), JOptionPane.INFORMATION_MESSAGE);
				}
				workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}
	}

	/**
	 * This method is called to determine whether or not this action can operate
	 * on the array of objects specified by the parameter.
	 * 
	 * @param selectedObjects -
	 *            the objects currently selected in the view
	 * 
	 * @return - true if this action can process the selected objects; otherwise
	 *         false.
	 */
	protected boolean isSelectionValid(Object[] selectedObjects) {
		boolean selectionOk = super.isSelectionValid(selectedObjects);
		if (selectionOk == true) {
			// This call fills inherited permission flags from the selection; exists is read from
			// those flags right after, so the order must stay.
			AbstractCubeSelectionAction.getCubePermissions((SimpleObject) selectedObjects[0]);
			selectionOk = exists;
		}
		return selectionOk;
	}
}
