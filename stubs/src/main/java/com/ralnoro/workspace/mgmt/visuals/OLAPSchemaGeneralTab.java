/* Stand-in for the framework's OLAP schema "General" tab: the general tab (name and description,
   a name required). On an existing schema it loads from and saves to the object; in the new-schema
   wizard (built on an object store) it saves them as wizard data "NAME" and "DESCRIPTION". */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

import java.rmi.RemoteException;

import javax.swing.text.JTextComponent;

public class OLAPSchemaGeneralTab extends WAGeneralPropertyTab {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_schema;

    public OLAPSchemaGeneralTab(MdObjectStore store, String sReposId) {
        this((CMetadata) null, sReposId);
    }

    public OLAPSchemaGeneralTab(CMetadata schema, String sReposId) {
        super(schema, null, false, false, false, false);
        m_schema = schema;
        m_pnlGeneral.enableNameValidation(true);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        super.doDataExchange(bSaveToModel);
        if (m_schema == null && bSaveToModel && getTopLevelAncestor() instanceof WAWizardDialog) {
            WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
            wizard.addWizardData("NAME", ((JTextComponent) getNameComponent()).getText().trim());
            wizard.addWizardData("DESCRIPTION", ((JTextComponent) getDescriptionComponent()).getText());
        }
        return true;
    }
}
