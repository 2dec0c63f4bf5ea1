/* Stand-in for the framework's OLAP schema "Assign" tab: the server contexts of the repository in a
   list, those the schema is deployed to selected. On an existing schema it saves the choice to the
   schema's DeployedComponents; in the new-schema wizard it saves the chosen ids as wizard data
   "SERVERS" (a List of ids). */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class OLAPSchemaAssignTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_schema;
    private final String m_sReposId;
    private final DefaultListModel<Item> m_model = new DefaultListModel<>();
    private final JList<Item> m_list = new JList<>(m_model);

    public OLAPSchemaAssignTab(MdObjectStore store, String sReposId) {
        this((CMetadata) null, sReposId);
    }

    public OLAPSchemaAssignTab(CMetadata schema, String sReposId) {
        m_schema = schema;
        m_sReposId = sReposId;
        setName("Assign");
        setLayout(new BorderLayout(0, 5));
        add(new JLabel("Select the servers the schema is assigned to:"), BorderLayout.NORTH);
        m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        add(new JScrollPane(m_list), BorderLayout.CENTER);
        listenForDataChangesTo(m_list);
    }

    public void moveDataToView() throws MdException, RemoteException {
        MdFactory factory = Workspace.getMdFactory();
        m_model.clear();
        List<String> assigned = new ArrayList<>();
        if (m_schema instanceof OLAPSchema)
            for (Object o : ((OLAPSchema) m_schema).getDeployedComponents(true))
                assigned.add(((CMetadata) o).getFQID());
        String sRepos = m_sReposId != null ? m_sReposId : factory.getOMIUtil().getFoundationReposID();
        for (Object o : factory.getOMIUtil().getMetadataObjectsNoCache("ServerContext", sRepos, null, 0)) {
            Map m = (Map) o;
            m_model.addElement(new Item((String) m.get("Id"), (String) m.get("Name")));
            if (assigned.contains(m.get("Id")))
                m_list.addSelectionInterval(m_model.size() - 1, m_model.size() - 1);
        }
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel)
            return super.doDataExchange(false);
        MdFactory factory = Workspace.getMdFactory();
        List<String> ids = new ArrayList<>();
        for (Item item : m_list.getSelectedValuesList())
            ids.add(item.m_sID);
        if (m_schema instanceof OLAPSchema) {
            OLAPSchema schema = (OLAPSchema) m_schema;
            MdObjectStore store = schema.getObjectStore();
            schema.getDeployedComponents(true).clear();
            for (String sID : ids)
                schema.getDeployedComponents(true).add(factory.createComplexMetadataObject(store, null, "ServerContext", sID));
        } else if (getTopLevelAncestor() instanceof WAWizardDialog) {
            ((WAWizardDialog) getTopLevelAncestor()).addWizardData("SERVERS", ids);
        }
        return true;
    }

    public boolean validateData() { return true; }

    private static class Item {
        final String m_sID, m_sName;
        Item(String sID, String sName) { m_sID = sID; m_sName = sName; }
        public String toString() { return m_sName; }
    }
}
