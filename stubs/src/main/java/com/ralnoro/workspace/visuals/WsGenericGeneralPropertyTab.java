/* Stand-in for the framework's generic ("Advanced") property tab: the object's id, type and main
   attributes, read-only. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

public class WsGenericGeneralPropertyTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    private final WsGenericAttributesPanel m_pnlAttributes;

    public WsGenericGeneralPropertyTab(CMetadata oMetadata) {
        setName("Advanced");
        m_pnlAttributes = new WsGenericAttributesPanel(oMetadata);
        setLayout(new BorderLayout());
        add(m_pnlAttributes, BorderLayout.CENTER);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        return m_pnlAttributes.doDataExchange(bSaveToModel);
    }

    public boolean validateData() { return true; }
}
