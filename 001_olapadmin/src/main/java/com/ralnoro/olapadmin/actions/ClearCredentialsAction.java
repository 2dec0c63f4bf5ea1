/*
 * Provides a workspace action that asks the workspace's connection manager to clear its
 * credentials cache. A RemoteException from that remote call is passed to the shared
 * ExceptionHandler instead of propagating out of actionPerformed, and the action needs no
 * selection or connection check first.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * This action clears the cached credentials.
 * 
 */
public class ClearCredentialsAction extends WsAbstractAction {
	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(ClearCredentialsAction.class);

	public ClearCredentialsAction() {
		super(bundle, "Tools.ClearCredentials", 257);
	}
	
	/**
     * Perform the action
     * @param e
     */
    public void actionPerformed(ActionEvent e)
    {
		try {
			Workspace.getWorkspace().getConnectionManager().clearCredentialsCache();
		} catch (RemoteException ex) {
			ExceptionHandler.handleException(ex);
		}
	}

}
