/* Stand-in for the framework's search folder view: a window that names the search folder (a
   Tree); the stand-in runs no search. */
package com.ralnoro.wadmin.search;

import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import javax.swing.Icon;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsBaseView;
import java.awt.BorderLayout;
import javax.swing.JLabel;

public class SearchFolderView extends WsAbstractNewOMAView {
    public static WsBaseView createInstance(String sID, String sType, String sName) {
        return new SearchFolderView(sID, sType, sName);
    }

    protected SearchFolderView(String sID, String sType, String sName) { super(sID, sType, sName); }

    protected WAPanel createMainPanel() {
        WAPanel p = new WAPanel();
        p.setLayout(new BorderLayout());
        Object o = getObject();
        String name;
        try {
            name = o instanceof com.ralnoro.metadata.remote.Tree ? ((com.ralnoro.metadata.remote.Tree) o).getName() : String.valueOf(o);
        } catch (Exception e) {
            name = e.getLocalizedMessage();
        }
        p.add(new JLabel("Search folder: " + name), BorderLayout.NORTH);
        return p;
    }

    protected String getDefaultsName() { return "SearchFolderView"; }

    protected WAStandardInternalFrame createFrame() {
        WAStandardInternalFrame frm = new WAStandardInternalFrame(getFrameTitle());
        frm.setOKButtonVisible(false);
        frm.setCancelButtonVisible(false);
        frm.setApplyButtonVisible(false);
        frm.setCloseButtonVisible(true);
        return frm;
    }

    protected Icon getFrameIcon() { return Resources.getImageIcon("SearchFolder.gif", 16); }

    protected String getFrameTitle() { return "Search - " + getName(); }
}
