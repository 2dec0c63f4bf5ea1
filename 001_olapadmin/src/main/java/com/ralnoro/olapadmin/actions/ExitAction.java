package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * The Exit action.
 */
public class ExitAction extends WsAbstractAction {
	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(ExitAction.class);

	/**
	 * Constructor.
	 */
	public ExitAction() {
		// Exit is available without any selection, unlike the selection-driven actions.
		super(bundle, "File.Exit", 257);
	}

	/**
	 * This method is called when the user selects this action.
	 * 
	 * @param event -
	 *            the action event
	 */
	public void actionPerformed(ActionEvent event) {
		// Closing goes through the workspace so its own shutdown handling runs.
		Workspace.getWorkspace().close();
	}
}
