/* Stand-in for the framework's New Folder dialog: asks for a name and creates a folder (a Tree
   of public type Folder) under the selected folder. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

public class NewFolderDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    public NewFolderDialog(Workspace workspace, SimpleObject folder) { super(workspace, "New Folder", folder, false); }

    protected void create(MdObjectStore store, Tree parent, String name) throws Exception {
        WsMetadataUtil.newFolder(store, parent, name);
    }
}
