package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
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
 * The dialog for the reorganize shared dimension levels functionality
 */

public class ReorganizeSharedDimensionLevelsDialog extends WAStandardDialog {
    private static final long serialVersionUID = 1;
    private static final WAdminResource bundle = new WAdminResource(ReorganizeSharedDimensionLevelsDialog.class);
    private OLAPSharedDimension olapDim;
    private JButton exportCode;
    /**
     * Use WAStandardDialog for constructing this dialog.
     * 
     */
    public ReorganizeSharedDimensionLevelsDialog(Frame frmOwner, String strTitle,
            boolean bModal, WAPanel pnlMain, OLAPSharedDimension dim) {
        // pnlMain must be a ReorganizeSharedDimensionLevelsPanel, or the cast below throws
        // ClassCastException.
        super(frmOwner, strTitle, bModal, pnlMain);
        this.olapDim = dim;
        // set parent
        ((ReorganizeSharedDimensionLevelsPanel) m_pnlMain).setParentDialog(this);
        // set help topic
        setHelpProduct("olapadmin");
        setHelpTopic("shared_dim_reorg_levels");
    }

    /**
     * This adds the "Submit Now" button and "Export Code" button
     */
    protected void updateButtonsPanel() {
        // The key listeners are detached before the buttons are replaced and added back at the
        // end, so the new buttons get the same key handling.
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        JPanel subPanel1 = new JPanel(new WsButtonsLayout());

        // "Submit Now"/"Cancel"/"Help" buttons on the right.
        setOKButtonVisible(true);
        setCancelButtonVisible(true);
        setCloseButtonVisible(false);
        setApplyButtonVisible(false);
        setHelpButtonVisible(true);

        // set action text
        Utilities.setButtonTextAndMnemonic(m_btnOk, bundle
                .getString("ReorganizeDialog.SubmitNow.action.label"));
        m_btnOk.setToolTipText(bundle.getString("ReorganizeDialog.SubmitNow.tip"));

        subPanel1.add(m_btnOk);
        subPanel1.add(m_btnCancel);
        subPanel1.add(m_btnHelp);

        // Export button on the left.
        JPanel subPanel2 = new JPanel(new WsButtonsLayout());
        exportCode = new JButton();

        Utilities.setButtonTextAndMnemonic(exportCode, bundle
                .getString("ReorganizeDialog.ExportCode.action.label"));
        exportCode.addActionListener(new ExportCodeActionListener());
        exportCode.setToolTipText(bundle.getString("ReorganizeDialog.ExportCode.tip"));
        subPanel2.add(exportCode);

        // Make the export button the real default button.
        ((WARootPane) getRootPane()).setRealDefaultButton(exportCode);

        // Now put the pieces on the panel.
        m_pnlButtons.setLayout(new java.awt.BorderLayout());
        m_pnlButtons.add(subPanel2, java.awt.BorderLayout.WEST);
        m_pnlButtons.add(subPanel1, java.awt.BorderLayout.EAST);
        
        // Add the key listeners
        addKeyListeners(m_pnlButtons, m_KeyHandler);
    }

    /**
     * Updates the state of the button by enabling or disabling it.
     */
    public void updateButtonState(boolean enabled) {
        // Both buttons share one state: export and submit are allowed only when the panel reports
        // a valid selection.
        exportCode.setEnabled(enabled);
        // m_btnOk is created in updateButtonsPanel, so calling this first would throw a
        // NullPointerException.
        m_btnOk.setEnabled(enabled);
    }

    /**
     * This button action shows the user the code so that the user can see the
     * code which is to be executed. On submit, this code would be executed.
     * 
     */
    private class ExportCodeActionListener implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            try {
                // getCode may be called with "all" selected or with nothing chosen; either way
                // reorganize-all code is exported.
                StringBuffer code = ((ReorganizeSharedDimensionLevelsPanel)m_pnlMain).getCode();
                String instructions = bundle.getString("ReorganizeDialog.ExportCodeInstructions.txt");
                Vector paths = VisualUtilities.getSaveProcCodePaths();
                ExportCodeDialog savedlg = new ExportCodeDialog(instructions, code, paths);
                savedlg.setHelpProduct("olapadmin");
                savedlg.setHelpTopic("export_code_update");
                savedlg.show();

                // If the OK button was selected, save the updated paths.
                if (savedlg.getReturnValue() == 1) {
                    VisualUtilities.setSaveProcCodePaths(paths);
                }

            } catch (OLAPException e) {
                ExceptionHandler.handleException(e);
            } catch (RemoteException e) {
                ExceptionHandler.handleException(e);
            } catch (MdException e) {
                ExceptionHandler.handleException(e);
            }

        }
    }
}
