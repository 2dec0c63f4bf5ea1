package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog that displays the panel with options to reorganize a dimension's levels.
 */
public class ReorganizeLevelsDialog extends WAStandardDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * bundle for this class
	 */
	private static final WAdminResource bundle = new WAdminResource(ReorganizeLevelsDialog.class);

	/**
	 * Button that, when pushed, shows the generated code in the Export Code dialog.
	 */
	private JButton exportCode;

	/********************************************************************************
	 *****************************Public Methods************************************
 	 ********************************************************************************/
	/**
	 * Constructor for this dialog
	 * @param frmOwner Frame that is the parent of this dialog
	 * @param title String for the dialog title
	 * @param modal boolean, true if modal dialog, otherwise false
	 * @param pnlMain WAPanel that is the panel in this dialog
	 */
	public ReorganizeLevelsDialog(Frame frmOwner, String title, boolean modal, WAPanel pnlMain)
	{
		super(frmOwner, title, modal, pnlMain);

		/* Set this as the parent dialog of the panel */
		((ReorganizeLevelsPanel) m_pnlMain).setParentDialog(this);

		/* Set the help topic */
		setHelpProduct("olapadmin");
		setHelpTopic("reorganize_levels");

	}

	/**
	 * Updates the buttons panel at the bottom of the dialog. The ok button is renamed and
	 * a export code button is added.
	 */
	protected void updateButtonsPanel()
	{
		/* Removes keys and any old comps */
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		// The button bar is rebuilt from scratch. Key listeners come off first and are re-added at
		// the end, so they are bound to the new buttons.
		m_pnlButtons.removeAll();

		/* Add the normal buttons */
		JPanel subPanel1 = new JPanel(new WsButtonsLayout());
		setOKButtonVisible(true);
		setCancelButtonVisible(true);
		setCloseButtonVisible(false);
		setApplyButtonVisible(false);
		setHelpButtonVisible(true);

		/* Add the ok button with a new name */
		Utilities.setButtonTextAndMnemonic(m_btnOk, bundle.getString("ReorganizeDialog.SubmitNow.action.label"));
		m_btnOk.setToolTipText(bundle.getString("ReorganizeDialog.SubmitNow.tip"));

		subPanel1.add(m_btnOk);
		subPanel1.add(m_btnCancel);
		subPanel1.add(m_btnHelp);

		/* Add a button to export the code */
		JPanel subPanel2 = new JPanel(new WsButtonsLayout());
		exportCode = new JButton();
		Utilities.setButtonTextAndMnemonic(exportCode, bundle.getString("ReorganizeDialog.ExportCode.action.label"));
		exportCode.addActionListener(new ExportCodeActionListener());
		exportCode.setToolTipText(bundle.getString("ReorganizeDialog.ExportCode.tip"));
		subPanel2.add(exportCode);

		/* Set the export code button as the default button */
		((WARootPane) getRootPane()).setRealDefaultButton(exportCode);

		m_pnlButtons.setLayout(new BorderLayout());
		/* Make sure the export button is always docked to the left */
		m_pnlButtons.add(subPanel2, BorderLayout.WEST);
		m_pnlButtons.add(subPanel1, BorderLayout.EAST);

		addKeyListeners(m_pnlButtons, m_KeyHandler);
	}

	/**
	 * Enables/disables buttons depending on whether enabled is true or false.
	 * @param enabled if true, the buttons are enabled, otherwise  the buttons are disabled.
	 */
	public void updateButtonState(boolean enabled)
	{
		// Export Code and OK are enabled or disabled together. exportCode exists only after
		// updateButtonsPanel has run.
		exportCode.setEnabled(enabled);
		m_btnOk.setEnabled(enabled);
	}

	/**
	 * Listener for Export Code button.
	 */
	private class ExportCodeActionListener implements ActionListener
	{
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				/* get the code that was generated */
				StringBuffer code = ((ReorganizeLevelsPanel) m_pnlMain).getCode();
				String instructions = bundle.getString("ReorganizeDialog.ExportCodeInstructions.txt");

				/* Show the Export Code dialog */
				Vector paths = VisualUtilities.getSaveProcCodePaths();
				ExportCodeDialog savedlg = new ExportCodeDialog(instructions, code, paths);
				savedlg.setHelpProduct("olapadmin");
				savedlg.setHelpTopic("export_code_update");
				savedlg.show();
				// The saved paths are stored back only when the export dialog returns 1.
				if ( savedlg.getReturnValue() == 1 ) {
					VisualUtilities.setSaveProcCodePaths(paths);
				}
			}
			catch ( OLAPException e )
			{
				ExceptionHandler.handleException(e);
			}
			catch ( RemoteException e )
			{
				ExceptionHandler.handleException(e);
			}
			catch ( MdException e )
			{
				ExceptionHandler.handleException(e);
			}
		}
	}
}
