/* Stand-in helper (not named by the project): the properties view of a plain repository object - a tab
   group with its general tab (name, description), notes and extended attributes; the Document,
   Library and Note views of this package are made of it. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WorkspaceOMAView;

class ObjectView extends WorkspaceOMAView {
    public WAPropertyTabGroup createView() {
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab("General", new com.ralnoro.workspace.visuals.WAGeneralPropertyTab(m_metadata, null, false, false, true, true));
        tabs.addTab("Notes", new JOMANotesTab(m_metadata));
        tabs.addTab("Extended Attributes", new WAExtAttrPropertyTab(m_metadata));
        return tabs;
    }
}
