/* Stand-in for the framework's OLAP schema "Shared Dimensions" tab: the names of the schema's shared dimensions, read-only. */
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

public class OLAPSchemaSharedDimensionsTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_schema;
    private final DefaultListModel<String> m_model = new DefaultListModel<>();

    public OLAPSchemaSharedDimensionsTab(CMetadata schema) {
        m_schema = schema;
        setName("Shared Dimensions");
        setLayout(new BorderLayout());
        add(new JScrollPane(new JList<>(m_model)), BorderLayout.CENTER);
    }

    public void moveDataToView() throws MdException, RemoteException {
        if (m_schema instanceof OLAPSchema) {
            m_model.clear();
            for (Object o : ((OLAPSchema) m_schema).getDimensions())
                m_model.addElement(((CMetadata) o).getName());
        }
    }

    public boolean validateData() { return true; }
}
