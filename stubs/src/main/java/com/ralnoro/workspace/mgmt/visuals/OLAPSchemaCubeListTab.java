/* Stand-in for the framework's OLAP schema "Cubes" tab: the names of the schema's cubes, read-only. */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class OLAPSchemaCubeListTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_schema;
    private final DefaultListModel<String> m_model = new DefaultListModel<>();

    public OLAPSchemaCubeListTab(CMetadata schema) {
        m_schema = schema;
        setName("Cubes");
        setLayout(new BorderLayout());
        add(new JScrollPane(new JList<>(m_model)), BorderLayout.CENTER);
    }

    public void moveDataToView() throws MdException, RemoteException {
        if (m_schema instanceof OLAPSchema) {
            m_model.clear();
            for (Object o : ((OLAPSchema) m_schema).getCubes(true))
                m_model.addElement(((CMetadata) o).getName());
        }
    }

    public boolean validateData() { return true; }
}
