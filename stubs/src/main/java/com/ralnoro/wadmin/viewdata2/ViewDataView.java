/* Stand-in for the framework's View Data window: a view whose main panel is the table's
   PhysicalTablePanel in browse mode. */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTablePanel;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import javax.swing.Icon;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsBaseView;

public class ViewDataView extends WsAbstractNewOMAView {
    public static WsBaseView createInstance(String sID, String sType, String sName) {
        return new ViewDataView(sID, sType, sName);
    }

    protected ViewDataView(String sID, String sType, String sName) { super(sID, sType, sName); }

    protected WAPanel createMainPanel() {
        return new PhysicalTablePanel((PhysicalTable) getObject(), PhysicalTablePanel.Mode.BROWSE);
    }

    protected String getDefaultsName() { return "ViewDataView"; }

    protected WAStandardInternalFrame createFrame() {
        WAStandardInternalFrame frm = new WAStandardInternalFrame(getFrameTitle());
        frm.setOKButtonVisible(false);
        frm.setCancelButtonVisible(false);
        frm.setApplyButtonVisible(false);
        frm.setCloseButtonVisible(true);
        return frm;
    }

    protected Icon getFrameIcon() { return Resources.getImageIcon("Table.gif", 16); }

    protected String getFrameTitle() { return "View Data - " + getName(); }
}
