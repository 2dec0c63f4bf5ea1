/* Stand-in for the framework's properties view of a TextStore: a tab group with the
   object's general tab (name, description), notes and extended attributes. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WorkspaceOMAView;

public class TextStoreView extends WorkspaceOMAView {
    public TextStoreView() { }

    public WAPropertyTabGroup createView() {
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        Root mdo = (Root) m_metadata;
        tabs.addTab("General", new com.ralnoro.workspace.visuals.WAGeneralPropertyTab(mdo, null, false, false, true, true));
        tabs.addTab("Notes", new JOMANotesTab(mdo));
        tabs.addTab("Extended Attributes", new WAExtAttrPropertyTab(mdo));
        return tabs;
    }
}
