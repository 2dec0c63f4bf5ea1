package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog that displays the tabs for the Quick Edit update panels.
 */
public class QuickEditDialog extends WAPropertyDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * bundle for this class
	 */
	private static final WAdminResource bundle = new WAdminResource(QuickEditDialog.class);

	/**
	 * Button that, when pushed, generates code and displays it in the Export Code dialog.
	 */
	private JButton exportCode;

	/**
	 * Server on which submits get run.
	 */
	private WsAppServer applicationServer;

	/* The cube to update */
	private OLAPCube olapCube;

	/* The tabs on the dialog */
	private UpdateCaptionsPanel captionsPanel;
    private UpdateDefaultMemberPanel defaultMemberPanel;
    private UpdateOptionsPanel optionsPanel;
    private DistinctCountOptionsPanel countOptionsPanel;

	/*****************************************************************
	 *******************************Private Classes*******************
	 *****************************************************************/
	/**
	 * Listener for the Export Code button. When pushed, code is
	 * generated and put into the export dialog.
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
				boolean captionsChanged = false;
				// A tab that was never shown counts as unchanged, so its change check is only
				// asked once the user has opened it.
				if ( captionsPanel.hasBeenShown() ) {
					captionsChanged = captionsPanel.captionsHaveChanged();
				}

				boolean defaultMemberChanged = false;
				if ( defaultMemberPanel.hasBeenShown() ) {
					defaultMemberChanged = defaultMemberPanel.membersHaveChanged();
				}

				boolean optionsHaveChanged = false;
				if ( optionsPanel.hasBeenShown() ) {
					optionsHaveChanged = optionsPanel.optionsHaveChanged();
				}

                boolean countOptionsHaveChanged = false;
                if ( countOptionsPanel.hasBeenShown() ) {
                    countOptionsHaveChanged = countOptionsPanel.optionsHaveChanged();
                }

				/* If nothing was changed, just tell user */
				if ( !captionsChanged && !defaultMemberChanged && !optionsHaveChanged && !countOptionsHaveChanged ) {
					MessageUtil.displayMessage(
							bundle.getString("QuickEditDialog.NoChangesExport.txt"),
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					/* at least one change was made so show the export code dialog */
					StringBuffer code = getCode();
					String instructions = bundle.getString("QuickEditDialog.ExportCodeInstructions.txt");
					// The same Vector of saved paths goes to the export dialog. It is stored back
					// only when the dialog returns 1, so any other return leaves the remembered
					// paths untouched.
					Vector paths = VisualUtilities.getSaveProcCodePaths();
					ExportCodeDialog savedlg = new ExportCodeDialog(instructions, code, paths);
					savedlg.setHelpProduct("olapadmin");
					savedlg.setHelpTopic("export_code_update");
					savedlg.show();
					if ( savedlg.getReturnValue() == 1 ) {
						VisualUtilities.setSaveProcCodePaths(paths);
					}
				}
			}
			catch ( OLAPException e )
			{
				ExceptionHandler.handleException(e);
			}
		}
	}

	/*****************************************************************
	 *******************************Public Methods********************
	 *****************************************************************/
	/**
	 * Constructor for this dialog
	 * @param frmOwner Frame that is the parent of this dialog
	 * @param title String that is the title for the dialog
	 * @param modal boolean, true if modal, otherwise non-modal
	 * @param inCube OLAPCube to update
	 */
	public QuickEditDialog(Frame frmOwner, String title, boolean modal, OLAPCube inCube)
	{
		// Tabs appear in the order they are added: captions, default member, options, distinct
		// count options. Every panel gets the same cube, and all but the captions panel also get
		// this dialog.
		super(frmOwner, title, modal);

		olapCube = inCube;
	    captionsPanel = new UpdateCaptionsPanel(inCube);
		addTab(bundle.getString("UpdateCaptionsPanel.tab.title"), captionsPanel);

		defaultMemberPanel = new UpdateDefaultMemberPanel(inCube, this);
		addTab(bundle.getString("UpdateDefaultMember.tab.title"), defaultMemberPanel);

		optionsPanel = new UpdateOptionsPanel(inCube, this);
		addTab(bundle.getString("UpdateOptions.tab.title"), optionsPanel);

        countOptionsPanel = new DistinctCountOptionsPanel(inCube, this);
        addTab(bundle.getString("DistinctCountOptions.tab.title"), countOptionsPanel);
	}

	/**
	 * Creates the code and runs it when the OK button is pushed.
	 * @param saveToModel boolean, true to submit the code, otherwise the superclass handles it
	 */
	protected boolean doDataExchange(boolean saveToModel)
	{
		// This path needs applicationServer, which validateData sets just before. If the server is
		// still null here, the user is told and nothing is submitted. The method returns true on
		// every path.
		if ( saveToModel )
		{
			/* Show the wait cursor */
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			WsRunCode wsRunCode = null;
			try
			{
				if ( applicationServer == null )
				{
					MessageUtil.displayMessage(
							bundle.getString("QuickEditDialog.NoServer.txt"),
							JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					/* Create the object to run the code */
					wsRunCode = new WsRunCode(applicationServer);
					// Code is generated and submitted only when creating the runner reported no
					// submit error.
					if (!wsRunCode.hasSubmitError)
					{
						String message = bundle.getString("QuickEditProgressIndicator.Message.txt");
						String title = bundle.getString("ProgressIndicator.window.title");
						
						/* Submit the code */
						wsRunCode.executeCode(getCode(), message, title);
					}
				}
			}
			catch ( OLAPException e )
			{
				ExceptionHandler.handleException(e);
			}
			finally
			{
				// The runner is terminated and the cursor reset in finally, so both happen even
				// when code generation throws.
				if ( wsRunCode != null )
				{
					wsRunCode.term();
					wsRunCode = null;
				}
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else
		{
			super.doDataExchange(saveToModel);
		}
		return true;
	}

	/**
	 * Gets our the code to submit or show in the export dialog.
	 * @return StringBuffer that is the code
	 * @throws OLAPException indicating problems creating the code
	 */
	private StringBuffer getCode() throws OLAPException
	{
		// All four panels are asked for their changes, whether or not their tab was shown. The
		// captions panel returns one map that holds separate "Captions" and "Descriptions" maps.
		StringBuffer code = null;

		/* get captions/descriptions updates */
		HashMap changes = captionsPanel.getChanges();
		
		/* get default member updates */
		HashMap memberChanges = defaultMemberPanel.getChanges();
		
		/* get options updates */
		HashMap optionsMap = optionsPanel.getChanges();
		
        /* get distinct count options updates */
		HashMap countOptionsMap = countOptionsPanel.getChanges();
		
		// An OLAPException from generation propagates to the caller's handler, and any other
		// failure is passed on as one, so the caller reports it and neither submits nor exports.
		try
		{
			/* create the code */
			code = olapCube.generateCodeUpdateDisplayNames((HashMap) changes.get("Captions"),(HashMap) changes.get("Descriptions"), memberChanges, optionsMap, countOptionsMap);
		}
		catch (RuntimeException e)
		{
			throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.SEVERE);
		}

		return code;
	}

	/**
	 * Overrdes the method in WAPropertyDialog to add additional buttons
	 */
	protected void updateButtonsPanel()
	{
		/* Remove the key listeners and old panels */
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		// The button bar is rebuilt from scratch. Key listeners come off before the old buttons
		// are removed and go back on at the end, so they are bound to the new buttons.
		m_pnlButtons.removeAll();

		/* Panel to contain the normal buttons */
		JPanel subPanel1 = new JPanel(new WsButtonsLayout());
		setOKButtonVisible(true);
		setCancelButtonVisible(true);
		setCloseButtonVisible(false);
		setApplyButtonVisible(false);
		setHelpButtonVisible(true);

		/* set the OK button's name and tip */
		Utilities.setButtonTextAndMnemonic(m_btnOk, bundle.getString("QuickEditDialog.SubmitNow.action.label"));
		m_btnOk.setToolTipText(bundle.getString("QuickEditDialog.SubmitNow.tip"));

		/* Add buttons to the panel */
		subPanel1.add(m_btnOk);
		subPanel1.add(m_btnCancel);
		subPanel1.add(m_btnHelp);

		/* Panel to contain the export code button */
		JPanel subPanel2 = new JPanel(new WsButtonsLayout());
		exportCode = new JButton();
		Utilities.setButtonTextAndMnemonic(exportCode, bundle.getString("QuickEditDialog.ExportCode.action.label"));
		exportCode.addActionListener(new ExportCodeActionListener());
		exportCode.setToolTipText(bundle.getString("QuickEditDialog.ExportCode.tip"));
		subPanel2.add(exportCode);

		/* Make the export code button the default */
		((WARootPane) getRootPane()).setRealDefaultButton(exportCode);

		/* Add the panels to the dialog */
		m_pnlButtons.setLayout(new BorderLayout());
		m_pnlButtons.add(subPanel2, BorderLayout.WEST);
		m_pnlButtons.add(subPanel1, BorderLayout.EAST);

		/* Make sure keys work on these panels correctly */
		addKeyListeners(m_pnlButtons, m_KeyHandler);
	}

	/**
	 * Overrides function in PropertyDialog to validate data and make sure there is an active
	 * metadata repository. If there isn't one, change the boolean so the dialog won't be closed.
	 */
	protected boolean validateData()
	{
		// The result starts from the superclass check and can only be turned to false here.
		boolean dataOk = super.validateData();
		
		/* check to see if the captions have changed */
		boolean captionsChanged = false;
		if ( captionsPanel.hasBeenShown() ) {
			captionsChanged = captionsPanel.captionsHaveChanged();
		}
		
		/* check to see if the default member has changed */
		boolean defaultMemberChanged = false;
		if ( defaultMemberPanel.hasBeenShown() ) {
			defaultMemberChanged = defaultMemberPanel.membersHaveChanged();
		}
		
		/* check to see if the options have changed */
		boolean optionsHaveChanged = false;
		if ( optionsPanel.hasBeenShown() ) {
			optionsHaveChanged = optionsPanel.optionsHaveChanged();
		}
		
		/* check to see if the count options have changed */
		boolean countOptionsHaveChanged = false;
		if ( countOptionsPanel.hasBeenShown() ) {
			countOptionsHaveChanged = countOptionsPanel.optionsHaveChanged();
		}

		/* If nothing was changed, just tell user */
		if ( !captionsChanged && !defaultMemberChanged && !optionsHaveChanged && !countOptionsHaveChanged ) {
			MessageUtil.displayMessage(bundle.getString("QuickEditDialog.NoChangesSubmit.txt"), JOptionPane.INFORMATION_MESSAGE);
			// Returning false keeps the dialog open when there is nothing to submit.
			dataOk = false;
		} else if ( Utilities.isConnectedToMetadataServer(true) ) {
			/* Something was changed - see if there is a metadata repository to submit them to */
			/* Show the wait cursor */
			Workspace workspace = Workspace.getWorkspace();
			// The server is looked up only when something changed and a metadata server connection
			// exists. It is kept in applicationServer for doDataExchange to use.
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			WsRunCode wsRunCode = null;

			try
			{
				/* Get the server, if there is one*/
				applicationServer = WsRunCode.getServer();

				/* If there isn't one, warn the user and don't close the dialog */
				if ( applicationServer == null )
				{
					MessageUtil.displayMessage(bundle.getString("QuickEditDialog.NoServer.txt"), JOptionPane.INFORMATION_MESSAGE);
					// Without a server the dialog stays open, so doDataExchange is not reached
					// with no server.
					dataOk = false;
				}
			}
			catch ( UnsupportedOperationException e )
			{	/* It isn't possible to get a server.
				 * Show the message */
				MessageUtil.displayMessage(e.getLocalizedMessage());
				dataOk = false;
			}
			finally
			{
				/* Make sure the wsRunCode object is terminated first */
				if ( wsRunCode != null )
				{
					wsRunCode.term();
					wsRunCode = null;
				}

				workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		return dataOk;
	}
}
