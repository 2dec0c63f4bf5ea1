/* Stand-in for the framework's application-server chooser: a combo box of the ServerContext objects
   of the repository, a Test button (runs test(), which subclasses give the real check), and, when
   asked to, saving the choice as the default server (WsAppServer.setDefaultAppServerFQID). */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class WsAppServerPanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    protected JComboBox<ServerItem> m_cmbServers = new JComboBox<>();
    protected JButton m_btnTest = new JButton("Test Connection");
    private boolean m_bUpdateDefault;

    public WsAppServerPanel() {
        setLayout(new GridBagLayout());
        add(new JLabel("Server:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(m_cmbServers, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        add(m_btnTest, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_btnTest.addActionListener(e -> test());
        listenForDataChangesTo(m_cmbServers);
    }

    /** Checks the selected server; true when it is usable. */
    public boolean test() {
        return getSelectedOMRServerObject() != null;
    }

    public void setUpdateDefault(boolean b) { m_bUpdateDefault = b; }
    public boolean willUpdateDefault() { return m_bUpdateDefault; }

    public ServerContextInterface getSelectedOMRServerObject() {
        return (ServerItem) m_cmbServers.getSelectedItem();
    }

    public String getSelectedServerFQID() {
        ServerContextInterface server = getSelectedOMRServerObject();
        return server == null ? null : server.getIdentifier();
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_cmbServers.setEnabled(bEditable);
        m_btnTest.setEnabled(bEditable);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (bSaveToModel) {
            if (m_bUpdateDefault && getSelectedServerFQID() != null)
                WsAppServer.setDefaultAppServerFQID(getSelectedServerFQID());
            return true;
        }
        m_cmbServers.removeAllItems();
        MdFactory factory = Workspace.getMdFactory();
        if (factory == null)
            return true;
        String sDefault = Workspace.getWorkspace() == null ? null
            : Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(WsAppServer.DEFAULT_KEY);
        List servers = factory.getOMIUtil().getMetadataObjectsNoCache("ServerContext",
            factory.getOMIUtil().getFoundationReposID(), null, 0);
        for (Object o : servers) {
            Map m = (Map) o;
            ServerItem item = new ServerItem((String) m.get("Id"), (String) m.get("Name"));
            m_cmbServers.addItem(item);
            if (item.getIdentifier().equals(sDefault))
                m_cmbServers.setSelectedItem(item);
        }
        return true;
    }

    public boolean validateData() {
        return m_cmbServers.getItemCount() == 0 || getSelectedOMRServerObject() != null;
    }

    /** A repository ServerContext as the information service presents it. */
    public static class ServerItem implements ServerContextInterface {
        private final String m_sID, m_sName;
        public ServerItem(String sID, String sName) { m_sID = sID; m_sName = sName; }
        public String getIdentifier() { return m_sID; }
        public String toString() { return m_sName; }
    }
}
