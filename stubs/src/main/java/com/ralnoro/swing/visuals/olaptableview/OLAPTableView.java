/* Stand-in for the framework's OLAP result view: a plain JTable over an OLAPTableModelAdapter;
   no pop-up menu exists, so the pop-up menu flag is ignored. */
package com.ralnoro.swing.visuals.olaptableview;

import com.ralnoro.swing.models.OLAPTableModelAdapter;
import javax.swing.JTable;

public class OLAPTableView extends JTable {
    private static final long serialVersionUID = 1L;

    public OLAPTableView() { }

    public void setModel(OLAPTableModelAdapter model) { super.setModel(model); }

    public void setPopupMenuEnabled(boolean b) { }
}
