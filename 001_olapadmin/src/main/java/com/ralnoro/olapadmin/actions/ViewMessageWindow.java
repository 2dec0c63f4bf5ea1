/*
 * Toggles the messages window; its initial selected state comes from the app defaults file, and
 * each action shows or hides the window according to the current selection.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractToggleAction;

import java.awt.event.ActionEvent;

public class ViewMessageWindow extends WsAbstractToggleAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Workspace Resource bundle
	 */
	private static final WAdminResource bundle = new WAdminResource(ViewMessageWindow.class);

	/**
	 * Constructor, initializes the action.
	 */
	public ViewMessageWindow() {
		super(bundle, "View.MessageWindow", 257);
		// The property defaults to 0 when absent, and only the value 1 starts the toggle selected.
		int state = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("Workspace.MessagesWindow", 0);

		setSelected(state == 1);
	}

	/**
	 * View.MessageWindow action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (isSelected())
			Workspace.getWorkspace().showMessagesWindow();
		else
			Workspace.getWorkspace().hideMessagesWindow();
	}

}
