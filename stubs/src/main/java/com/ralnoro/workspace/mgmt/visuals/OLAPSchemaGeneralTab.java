/* Stand-in for the framework's OLAP schema "General" tab: name and description. On an existing
   schema it loads from the object (when made and in doDataExchange) and saves to it; in the new-schema wizard (built on an object store)
   it saves them as wizard data "NAME" and "DESCRIPTION". */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class OLAPSchemaGeneralTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_schema;
    protected final String m_sReposId;
    protected final JTextField m_txtName = new JTextField(30);
    protected final JTextArea m_txtDescription = new JTextArea(4, 30);

    public OLAPSchemaGeneralTab(MdObjectStore store, String sReposId) {
        this((CMetadata) null, sReposId);
    }

    public OLAPSchemaGeneralTab(CMetadata schema, String sReposId) {
        m_schema = schema;
        m_sReposId = sReposId;
        setName("General");
        setLayout(new GridBagLayout());
        add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(new JScrollPane(m_txtDescription), new GridBagConstraints(1, 1, 1, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
        try {
            if (m_schema != null)
                doDataExchange(false);
        } catch (MdException | RemoteException e) {
            // shown empty
        }
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        String sName = m_txtName.getText().trim();
        if (m_schema != null) {
            if (bSaveToModel) {
                m_schema.setName(sName);
                m_schema.setDesc(m_txtDescription.getText());
            } else {
                m_txtName.setText(m_schema.getName());
                m_txtDescription.setText(m_schema.getDesc());
            }
        } else if (bSaveToModel && getTopLevelAncestor() instanceof WAWizardDialog) {
            WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
            wizard.addWizardData("NAME", sName);
            wizard.addWizardData("DESCRIPTION", m_txtDescription.getText());
        }
        return true;
    }

    public boolean validateData() {
        if (m_txtName.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "A name is required.", "Name", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
