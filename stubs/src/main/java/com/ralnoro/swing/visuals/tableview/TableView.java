/* Stand-in for the framework's sortable table view: a JTable with an auto row sorter whose
   header implements HoldInterface (while leading columns are held, no column can be moved). */
package com.ralnoro.swing.visuals.tableview;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableView extends JTable {
    private static final long serialVersionUID = 1L;

    public TableView() { this(null); }

    public TableView(TableModel model) {
        super(model);
        setAutoCreateRowSorter(true);
    }

    protected JTableHeader createDefaultTableHeader() {
        return new HoldHeader(columnModel);
    }

    public static class HoldHeader extends JTableHeader implements HoldInterface {
        private static final long serialVersionUID = 1L;
        public HoldHeader(TableColumnModel cm) { super(cm); }

        public void hold(int firstColumn, int count) {
            setReorderingAllowed(firstColumn + count == 0);
        }
    }
}
