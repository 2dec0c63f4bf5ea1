/* Stand-in for the framework's OLAP result view: a plain JTable over an OLAPTableModelAdapter;
   the pop-up menu flag is kept but no pop-up menu exists. */
package com.ralnoro.swing.visuals.olaptableview;

import com.ralnoro.swing.models.OLAPTableModelAdapter;
import javax.swing.JTable;

public class OLAPTableView extends JTable {
    private static final long serialVersionUID = 1L;
    private boolean popupMenuEnabled = true;

    public OLAPTableView() { }

    public void setModel(OLAPTableModelAdapter model) { super.setModel(model); }

    public void setPopupMenuEnabled(boolean b) { popupMenuEnabled = b; }

    public boolean isPopupMenuEnabled() { return popupMenuEnabled; }
}
