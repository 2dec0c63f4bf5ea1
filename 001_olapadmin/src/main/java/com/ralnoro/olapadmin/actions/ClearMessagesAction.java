/*
 * Provides a workspace action that empties the current workspace's messages window when performed;
 * it makes no selection, connection or permission check of its own.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

public class ClearMessagesAction extends WsAbstractAction {

	private static final long serialVersionUID = 1;
	
	private static final WAdminResource bundle = new WAdminResource(ClearMessagesAction.class);
	
	
	/**
	 * Constructor
	 */
	public ClearMessagesAction() {
		super(bundle, "View.Clear", 257);
	}
	
	
	/**
	 * Clears all messages.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Workspace ws = Workspace.getWorkspace();
        ws.getMessagesWindow().clear();
	}

}
