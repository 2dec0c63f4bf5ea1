/* Stand-in for the framework's search folder view: a window that runs the search folder's search and
   lists the objects that match, with their public types. A search folder here is a Tree of public
   type SearchFolder whose attribute SearchCriteria holds the search in the metadata server's search
   syntax (e.g. *[@PublicType='Table']); the real one keeps richer criteria. */
package com.ralnoro.wadmin.search;

import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import javax.swing.Icon;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsBaseView;
import java.awt.BorderLayout;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.workspace.Workspace;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class SearchFolderView extends WsAbstractNewOMAView {
    public static WsBaseView createInstance(String sID, String sType, String sName) {
        return new SearchFolderView(sID, sType, sName);
    }

    protected SearchFolderView(String sID, String sType, String sName) { super(sID, sType, sName); }

    protected WAPanel createMainPanel() {
        WAPanel p = new WAPanel();
        p.setLayout(new BorderLayout());
        DefaultListModel<String> found = new DefaultListModel<>();
        String title;
        try {
            CMetadata folder = (CMetadata) getObject();
            String search = folder.getAttribute("SearchCriteria");
            title = "Search folder: " + folder.getName() + " - " + search;
            MdFactory factory = Workspace.getMdFactory();
            for (Object o : factory.getOMIUtil().getMetadataObjectsNoCache(null, "", "<XMLSELECT search=\"" + search + "\"/>", 0)) {
                CMetadata match = factory.getObject((String) ((Map) o).get("Id"));
                found.addElement(match.getName() + " (" + match.getPublicType() + ")");
            }
        } catch (Exception e) {
            title = e.getLocalizedMessage();
        }
        p.add(new JLabel(title), BorderLayout.NORTH);
        p.add(new JScrollPane(new JList<>(found)), BorderLayout.CENTER);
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
