/* Stand-in for the framework's new-OLAP-schema wizard: a WAWizardDialog whose pages come from the
   wizard plug-in among those the workspace's plug-in loader loaded (the first with an
   initializeWizard(WAWizardDialog, WATransitionWizardModel) that accepts the wizard). On Finish it
   creates the OLAPSchema (public type OLAPSchema at its current usage version) in the wizard's
   object store with the name, description and servers the pages saved, puts it in the folder given
   as wizard data "GROUP" (else the default folder), commits, and returns it as wizard data
   "MASTEROBJECT". */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JOptionPane;

public class OLAPSchemaWizard extends WAWizardDialog {
    private static final long serialVersionUID = 1L;

    private final String m_sReposId;

    public OLAPSchemaWizard(Workspace workspace, String sTitle, String sReposId, MdObjectStore store, boolean bModal) {
        super(workspace, sTitle, bModal, store);
        m_sReposId = sReposId;
        try {
            MdFactory factory = Workspace.getMdFactory();
            addWizardData("OBJECTSTORE", store);
            addWizardData("REPOSITORY", factory.createComplexMetadataObject(store, null, "RepositoryBase", sReposId));
            WATransitionWizardModel model = new WATransitionWizardModel();
            setWizardModel(model);
            boolean bInitialized = false;
            for (Object plugin : workspace.getPluginLoader().getPlugins()) {
                Method init;
                try {
                    init = plugin.getClass().getMethod("initializeWizard", WAWizardDialog.class, WATransitionWizardModel.class);
                } catch (NoSuchMethodException ex) {
                    continue;
                }
                if (Boolean.TRUE.equals(init.invoke(plugin, this, model))) {
                    bInitialized = true;
                    break;
                }
            }
            if (!bInitialized)
                throw new IllegalStateException("no wizard plug-in is loaded");
        } catch (Exception ex) {
            throw new IllegalStateException("The OLAP schema wizard could not be built: " + ex, ex);
        }
    }

    protected boolean onFinish() {
        if (!super.onFinish())
            return false;
        try {
            MdObjectStore store = (MdObjectStore) getWizardData("OBJECTSTORE");
            MdFactory factory = Workspace.getMdFactory();
            OLAPSchema schema = (OLAPSchema) factory.createComplexMetadataObject(store,
                (String) getWizardData("NAME"), "OLAPSchema", m_sReposId);
            schema.setDesc((String) getWizardData("DESCRIPTION"));
            Factory.setPublicType(schema, "OLAPSchema");
            Tree folder = (Tree) getWizardData("GROUP");
            if (folder == null)
                folder = WsMetadataUtil.getDefaultFolder(store);
            if (folder != null)
                schema.getTrees().add(factory.createComplexMetadataObject(store, folder));
            List servers = (List) getWizardData("SERVERS");
            if (servers != null)
                for (Object sID : servers)
                    schema.getDeployedComponents(true).add(
                        factory.createComplexMetadataObject(store, null, "ServerContext", (String) sID));
            schema.updateMetadataAll();
            addWizardData("MASTEROBJECT", schema);
            return true;
        } catch (Exception ex) {
            MessageUtil.displayMessage("The OLAP schema could not be created: " + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
