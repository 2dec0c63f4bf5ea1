package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * The Help contents action.
 */
public class HelpContentsAction extends WsAbstractAction {
	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(HelpContentsAction.class);
	
	/**
	 * Constructor.
	 */
	public HelpContentsAction() {
		super(bundle, "Help.Contents", 257);
	}

	/**
	 * This method is called when the user selects this action.
	 * 
	 * @param event -
	 *            the action event
	 */
	public void actionPerformed(ActionEvent event) {
		// "about" is the help topic key that is opened.
		Workspace.getWorkspace().showHelp("about");
	}
}
