/* Stand-in for the framework's New Document dialog: asks for a name and a text and creates a
   Document (Document object holding the text) in the selected folder. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

public class NewDocumentDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    public NewDocumentDialog(Workspace workspace, SimpleObject folder) { super(workspace, "New Document", folder, true); }

    protected void create(MdObjectStore store, Tree parent, String name) throws Exception {
        Root o = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, name, "Document", parent.getRepositoryID());
        if (o instanceof TextStore) {
            ((TextStore) o).setTextRole("Document");
            ((TextStore) o).setStoredText(text.getText());
        } else {
            o.setDesc(text.getText());
        }
        o.getTrees().add(parent);
    }
}
