package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Message dialog that adds a Help button beside the inherited buttons; the help product and topic
 * must be set before the button is pressed.
 */
public class DetailsMessage extends MessageUtil.cMessageDialog {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle =
		new WAdminResource(DetailsMessage.class);
	private JButton helpButton = new JButton();
	private String helpProduct;
	private String helpTopic;

	/**
	 * Constructor for DetailsMessage.
	 * 
	 * @param dlgParent the dialog owner for the message dialog.
	 * @param sMessage the message to display.
	 * @param sTitle the title of the dialog.
	 * @param eType the type of dialog to display:
	 * ERROR_MESSAGE,INFORMATION_MESSAGE,QUESTION_MESSAGE,WARNING_MESSAGE.
	 * @param eOptions the actions to display: OK_CANCEL_OPTION,
	 * YES_NO_OPTION,YES_NO_CANCEL_OPTION.
	 * @param cmpDetails a comonent to display details (inside a scroll pane)
	 */
	DetailsMessage(
		JDialog dlgParent,
		String sMessage,
		String sTitle,
		int eType,
		int eOptions,
		JComponent cmpDetails) {
		// The superclass builds m_pnlButtons, so the Help button can only be added after this
		// call.
		super(dlgParent, sMessage, sTitle, eType, eOptions, cmpDetails);
		helpButton.setName("Help");
		VisualUtilities.setButtonTextAndMnemonic(
			helpButton,
			bundle.getString("Common.help.txt"));
		m_pnlButtons.add(helpButton);
		// The listener reads the product and topic when clicked, so setting them after
		// construction still takes effect.
		helpButton.addActionListener(new HelpButtonListener(this));
	}

	/**
	 * Show an modal dialog displaying a message.
	 * 
	 * @param message message to display.
	 * @param title title of the dialog.
	 * @param type the type of dialog to display:
	 * ERROR_MESSAGE,INFORMATION_MESSAGE,QUESTION_MESSAGE,WARNING_MESSAGE.
	 * @param options options to display on submit:
	 * OK_CANCEL_OPTION,YES_NO_OPTION,YES_NO_CANCEL_OPTION.
	 * @param component a comonent to display details (inside a scroll pane)
	 * @return int the value returned by the dialog.
	 */
	public static int showDialog(
		String message,
		String title,
		int type,
		int options,
		JComponent component) {
		// The dialog is owned by whichever window has keyboard focus, falling back to the main
		// window when none is focused or it is hidden.
		Window focusWindow =
			KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		if (focusWindow == null || !focusWindow.isVisible()) {
			focusWindow = MessageUtil.getMainWindow();
		}
		// The dialog has no owner when the owner window is not a JDialog, including the
		// main-window fallback if that is a frame. A null message throws before the
		// dialog is built.
		DetailsMessage detailsMessage =
			new DetailsMessage(
				focusWindow instanceof JDialog ? (JDialog) focusWindow : null,
				message.toString(),
				title,
				type,
				options,
				component);
		detailsMessage.setHelpProduct("olapadmin");
		detailsMessage.setHelpTopic("cd_map_message");
		// Packing before centering gives the dialog its final size, so centerOver works from real
		// dimensions.
		detailsMessage.pack();
		WorkspaceUtil.centerOver(detailsMessage, focusWindow);
		// Blocks here while the dialog is modal; getReturn then reports the button the user chose.
		detailsMessage.setVisible(true);
		return detailsMessage.getReturn();
	}

	/**
	 * (re)Construct the contents of the dialog.
	 */
	protected void layoutComponents() {
		// Grid rows: 0 holds the icon and message, 1 the optional values, 2 the buttons, 3 the
		// optional separator and 4 the optional details. Rows 2 to 4 span both columns.
		Container pnlContents = getContentPane();

		pnlContents.setLayout(new GridBagLayout());
		// Place the critical dialog widgets into the GridBag.
		pnlContents.add(
			m_lblIcon,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL,
				new Insets(7, 7, 7, 7),
				0,
				0));
		pnlContents.add(
			m_txtMessage,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(7, 7, 7, 7),
				0,
				0));

		// Only layout the values if they exist.
		if (m_scrValues != null) {
			// Only the values pane and the details take weight, so they absorb extra space when
			// the dialog is resized.
			pnlContents.add(
				m_scrValues,
				new GridBagConstraints(
					1,
					1,
					1,
					1,
					1.0,
					1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(0, 7, 7, 7),
					0,
					0));
		}
		pnlContents.add(
			m_pnlButtons,
			new GridBagConstraints(
				0,
				2,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.SOUTH,
				GridBagConstraints.NONE,
				new Insets(7, 7, 7, 7),
				0,
				0));

		if (m_sepDetails != null) {
			pnlContents.add(
				m_sepDetails,
				new GridBagConstraints(
					0,
					3,
					2,
					1,
					0.0,
					0.0,
					GridBagConstraints.SOUTH,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 7, 0, 7),
					0,
					0));
		}

		if (m_cmpDetails != null) {
			// If exists layout the optional details
			pnlContents.add(
				m_cmpDetails,
				new GridBagConstraints(
					0,
					4,
					2,
					1,
					1.0,
					1.0,
					GridBagConstraints.SOUTH,
					GridBagConstraints.BOTH,
					new Insets(7, 7, 7, 7),
					0,
					0));
		}
		// Repacks because this may rebuild the layout after the dialog was first sized.
		pack();
	}

	/** @return the help product */
	String getHelpProduct() {
		return helpProduct;
	}

	/** @return the help topic */
	String getHelpTopic() {
		return helpTopic;
	}

	/** @param inputHelpProduct the help product */
	void setHelpProduct(String inputHelpProduct) {
		helpProduct = inputHelpProduct;
	}

	/** @param inputHelpTopic the help topic */
	void setHelpTopic(String inputHelpTopic) {
		helpTopic = inputHelpTopic;
	}

	/**
	 * Passes the owning dialog to showHelp so the help is shown relative to it.
	 */
	private class HelpButtonListener implements ActionListener {
		private JDialog dialog;

		HelpButtonListener(JDialog inputDialog) {
			dialog = inputDialog;
		}

		public void actionPerformed(ActionEvent event) {
			Workspace.getWorkspace().showHelp(
				getHelpProduct(),
				getHelpTopic(),
				dialog);
		}
	}
}
