/* Stand-in for the framework's "General" property tab: a WAGeneralPanel (name, description) of the
   metadata object on a property tab. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.rmi.RemoteException;

public class WAGeneralPropertyTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    protected WAGeneralPanel m_pnlGeneral;

    public WAGeneralPropertyTab(CMetadata oMetadata, Object parent, boolean b1, boolean b2, boolean b3, boolean b4) {
        m_pnlGeneral = new WAGeneralPanel(oMetadata, parent, b1, b2, b3, b4, null);
        setName("General");
        setLayout(new BorderLayout());
        add(m_pnlGeneral, BorderLayout.CENTER);
        listenForDataChangesTo(m_pnlGeneral);
    }

    public Component getNameComponent() { return m_pnlGeneral.getNameComponent(); }
    public Component getDescriptionComponent() { return m_pnlGeneral.getDescriptionComponent(); }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_pnlGeneral.setEditable(bEditable);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        return m_pnlGeneral.doDataExchange(bSaveToModel);
    }

    public boolean validateData() { return m_pnlGeneral.validateData(); }
}
