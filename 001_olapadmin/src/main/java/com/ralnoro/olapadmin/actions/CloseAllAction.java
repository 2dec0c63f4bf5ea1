/*
 * Provides a workspace action that asks the workspace's desktop to close all of its windows.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

/**
 * Closes all the open windows on the desktop.
 */
public class CloseAllAction extends WsAbstractAction {
	
	private static final long serialVersionUID = 1;
	private static final WAdminResource bundle = new WAdminResource(CloseAllAction.class);

	
	/**
	 * Constructor
	 */
	public CloseAllAction() {
		super(bundle, "Window.CloseAll", 257);
	}
	
	
	/**
     * Called when the user chooses the action.
     */
	public void actionPerformed(ActionEvent e)
	{
		try {
            Workspace ws = Workspace.getWorkspace();
	        CustomDesktop deskTop = ws.getDesktopWindowHandle();
			// When there is no desktop handle the action does nothing. A PropertyVetoException,
			// which a window can raise to refuse closing, is caught and ignored, so the action
			// ends without a message.
			if (deskTop != null) { deskTop.closeAll(); }
		} catch (PropertyVetoException ex) {
		}
	}
}
