/* Stand-in for the framework's last wizard page: a read-only text (the instructions it is given)
   in a scroll pane at component 0 of a GridBagLayout, which subclasses may re-lay out. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WizardFinishTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    protected JTextArea m_txtFinish = new JTextArea();

    public WizardFinishTab() {
        this("Press Finish to complete the wizard.");
    }

    public WizardFinishTab(String sText) {
        setName("FinishTab");
        m_txtFinish.setText(sText);
        m_txtFinish.setEditable(false);
        m_txtFinish.setLineWrap(true);
        m_txtFinish.setWrapStyleWord(true);
        setLayout(new GridBagLayout());
        add(new JScrollPane(m_txtFinish), new GridBagConstraints(0, 0, 1, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        return true;
    }

    public boolean validateData() {
        return true;
    }
}
