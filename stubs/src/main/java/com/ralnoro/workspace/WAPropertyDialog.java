/* Stand-in for the framework's property-sheet dialog: a WAStandardDialog whose main panel is a
   WATabbedPanel of the tabs added to it (or the panel set with setMainPanel). The metadata
   object it is given is written back on OK (updateMetadataAll), as is a smart object (metadata
   service object, update). */
package com.ralnoro.workspace;

import java.awt.Dialog;
import java.awt.Frame;

public class WAPropertyDialog extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    private final WATabbedPanel m_pnlTabs = new WATabbedPanel();
    private Object m_metadataObject;
    private Object m_metadataServiceObject;

    public WAPropertyDialog(Frame owner, String sTitle, boolean bModal) {
        super(owner, sTitle, bModal);
        m_pnlMain = m_pnlTabs;
    }

    public WAPropertyDialog(Dialog owner, String sTitle, boolean bModal) {
        super(owner, sTitle, bModal);
        m_pnlMain = m_pnlTabs;
    }

    public void addTab(String sTitle, WAPropertyTab tab) {
        m_pnlTabs.addTab(sTitle, tab);
    }

    public void setMetadataObject(Object obj) {
        m_metadataObject = obj;
    }

    protected boolean onOK() {
        if (!super.onOK())
            return false;
        try {
            if (m_metadataServiceObject instanceof com.ralnoro.services.information.metadata.MetadataInterface)
                ((com.ralnoro.services.information.metadata.MetadataInterface) m_metadataServiceObject).update();
            else if (m_metadataObject instanceof com.ralnoro.metadata.remote.CMetadata)
                ((com.ralnoro.metadata.remote.CMetadata) m_metadataObject).updateMetadataAll();
            return true;
        } catch (com.ralnoro.metadata.remote.MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
        } catch (java.rmi.RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } catch (com.ralnoro.services.ServiceException ex) {
            Workspace.handleServiceException(ex);
        }
        return false;
    }

    public void setMetadataServiceObject(Object obj) {
        m_metadataServiceObject = obj;
    }
}
