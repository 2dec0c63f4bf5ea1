/* Stand-in for the framework's general panel of a metadata object: name and description fields
   that load from the object (when made and on refresh) and save to it (setName/setDesc). Location, responsibilities and the
   other options the real panel offers are left out. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class WAGeneralPanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    protected CMetadata m_oMetadata;
    protected WATextField m_txtName = new WATextField();
    protected WATextArea m_txtDescription = new WATextArea(4, 30);
    private boolean m_bValidateName;

    public WAGeneralPanel(CMetadata oMetadata, Object parent, boolean b1, boolean b2, boolean b3, boolean b4,
                          Object extra) {
        m_oMetadata = oMetadata;
        setLayout(new GridBagLayout());
        add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(new JScrollPane(m_txtDescription), new GridBagConstraints(1, 1, 1, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
        try {
            refresh();
        } catch (MdException | RemoteException e) {
            // shown empty
        }
    }

    public void enableNameValidation(boolean b) { m_bValidateName = b; }

    public void setWAUndoManager(Object undoManager) { setUndoManager(undoManager); }

    public void updateWorkspaceUIComponents(boolean bActive) { }

    public java.awt.Component getNameComponent() { return m_txtName; }
    public java.awt.Component getDescriptionComponent() { return m_txtDescription; }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_txtName.setEditable(bEditable);
        m_txtDescription.setEditable(bEditable);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (bSaveToModel)
            moveDataToStore();
        else
            refresh();
        return true;
    }

    /** Reloads the fields from the object. */
    public void refresh() throws MdException, RemoteException {
        m_txtName.setText(m_oMetadata == null ? "" : m_oMetadata.getName());
        m_txtDescription.setText(m_oMetadata == null ? "" : m_oMetadata.getDesc());
        setDataChanged(false);
    }

    public void moveDataToStore() throws MdException, RemoteException {
        if (m_oMetadata == null)
            return;
        m_oMetadata.setName(m_txtName.getText().trim());
        m_oMetadata.setDesc(m_txtDescription.getText());
    }

    public boolean validateData() {
        if (m_bValidateName && m_txtName.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "A name is required.", "Name", JOptionPane.ERROR_MESSAGE);
            m_txtName.requestFocusInWindow();
            return false;
        }
        return true;
    }
}
