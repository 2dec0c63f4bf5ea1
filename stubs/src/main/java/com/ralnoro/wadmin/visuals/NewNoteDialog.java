/* Stand-in for the framework's New Note dialog: asks for a name and a text and creates a
   Note (TextStore object holding the text) in the selected folder. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

public class NewNoteDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    public NewNoteDialog(Workspace workspace, SimpleObject folder) { super(workspace, "New Note", folder, true); }

    protected void create(MdObjectStore store, Tree parent, String name) throws Exception {
        createText(store, parent, name, "TextStore", "Note");
    }
}
