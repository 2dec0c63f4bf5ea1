/* Stand-in for the framework's last wizard page: a read-only text in a scroll pane at component 0
   of a GridBagLayout, which subclasses may re-lay out. It is page type 2, which the wizard loads
   each time it shows it: loading writes the instructions it is given, then the summary that the
   wizard's pages visited before it give (createFinishString), page by page. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WizardFinishTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    protected JTextArea m_txtFinish = new JTextArea();
    private final String m_sInstructions;

    public WizardFinishTab() {
        this("Press Finish to complete the wizard.");
    }

    public WizardFinishTab(String sText) {
        setName("FinishTab");
        m_sInstructions = sText;
        m_txtFinish.setText(sText);
        m_txtFinish.setEditable(false);
        m_txtFinish.setLineWrap(true);
        m_txtFinish.setWrapStyleWord(true);
        setLayout(new GridBagLayout());
        add(new JScrollPane(m_txtFinish), new GridBagConstraints(0, 0, 1, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public int getWizardPageType() {
        return 2;
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel && getTopLevelAncestor() instanceof WAWizardDialog) {
            StringBuilder text = new StringBuilder(m_sInstructions == null ? "" : m_sInstructions);
            for (WizardTabInfo info : ((WAWizardDialog) getTopLevelAncestor()).getWizardModel().getVisitedPanels()) {
                String sSummary = info.getTab() instanceof WsDescriptionWizardTab
                    ? ((WsDescriptionWizardTab) info.getTab()).createFinishString() : null;
                if (sSummary != null && sSummary.trim().length() > 0)
                    text.append("\n\n").append(sSummary.trim());
            }
            m_txtFinish.setText(text.toString());
            m_txtFinish.setCaretPosition(0);
        }
        return true;
    }

    public boolean validateData() {
        return true;
    }
}
