/* Stand-in for the framework's New Document dialog: asks for a name and a text and creates a
   Document (Document object holding the text) in the selected folder. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

public class NewDocumentDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    public NewDocumentDialog(Workspace workspace, SimpleObject folder) { super(workspace, "New Document", folder, true); }

    protected void create(MdObjectStore store, Tree parent, String name) throws Exception {
        createText(store, parent, name, "Document", "Document");
    }
}
