/* Stand-in for the framework's table registration wizard: a plain dialog that asks for the table
   name; OK
   registers a PhysicalTable of public type Table in the given folder and commits. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import java.awt.FlowLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SourceDesigner extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    public SourceDesigner(Workspace workspace, String title, Tree folder, boolean fromWizard) {
        super(workspace, title, true, new RegisterPanel(folder));
    }

    static class RegisterPanel extends WAPanel {
        private static final long serialVersionUID = 1L;
        private final Tree folder;
        private final JTextField name = new JTextField(30);

        RegisterPanel(Tree folder) {
            this.folder = folder;
            setLayout(new FlowLayout(FlowLayout.LEFT));
            add(new JLabel("Table name:"));
            add(name);
        }

        public boolean validateData() { return !name.getText().trim().isEmpty() && folder != null; }

        public boolean doDataExchange(boolean toModel) {
            if (!toModel) return true;
            String n = name.getText().trim();
            if (n.isEmpty() || folder == null) return false;
            MdObjectStore store = null;
            try {
                store = Workspace.getMdFactory().createObjectStore(null, "Register table");
                PhysicalTable t = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(store, n,
                        "PhysicalTable", folder.getRepositoryID());
                t.setPublicType("Table");
                t.setTableName(n);
                t.setSASTableName(n);
                t.getTrees().add(folder);
                store.updatedMetadataAll();
                return true;
            } catch (Exception e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
                return false;
            } finally {
                if (store != null) try { store.dispose(); } catch (Exception e) { /* ignore */ }
            }
        }
    }
}
