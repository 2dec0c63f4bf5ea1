/* Stand-in for the framework's generic attributes panel: a two-column table of the metadata
   object's id, type and main attributes. Values are shown, not edited, so change listeners are
   never told of a change. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class WsGenericAttributesPanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_oMetadata;
    private final DefaultTableModel m_model = new DefaultTableModel(new Object[] {"Attribute", "Value"}, 0) {
        private static final long serialVersionUID = 1L;
        public boolean isCellEditable(int row, int col) { return false; }
    };

    public WsGenericAttributesPanel(CMetadata oMetadata) {
        m_oMetadata = oMetadata;
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
    }

    public void addChangeListener(ChangeListener l) { }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel) {
            m_model.setRowCount(0);
            m_model.addRow(new Object[] {"Id", m_oMetadata.getFQID()});
            m_model.addRow(new Object[] {"MetadataType", m_oMetadata.getCMetadataType()});
            m_model.addRow(new Object[] {"Name", m_oMetadata.getName()});
            m_model.addRow(new Object[] {"Desc", m_oMetadata.getDesc()});
            m_model.addRow(new Object[] {"PublicType", m_oMetadata.getPublicType()});
            m_model.addRow(new Object[] {"MetadataCreated", m_oMetadata.getMetadataCreated()});
            m_model.addRow(new Object[] {"MetadataUpdated", m_oMetadata.getMetadataUpdated()});
        }
        return true;
    }

    public boolean validateData() { return true; }
}
