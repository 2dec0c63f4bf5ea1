/* Stand-in for the framework's table data panel: shows a table's columns and the rows of its
   view data model, in browse (read-only) or edit mode. The stand-in reads no rows from a server. */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.workspace.WAPanel;
import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PhysicalTablePanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    public enum Mode { BROWSE, EDIT }

    private final PhysicalTable table;
    private Mode mode;
    private ViewDataAbstractFactory factory;

    public PhysicalTablePanel(PhysicalTable table, boolean editable) { this(table, editable ? Mode.EDIT : Mode.BROWSE); }

    public PhysicalTablePanel(PhysicalTable table, Mode mode) {
        this.table = table;
        this.mode = mode;
        setLayout(new BorderLayout());
        show(mode);
    }

    static List<String> columnNames(PhysicalTable table) {
        List<String> l = new ArrayList<>();
        try {
            for (Object o : table.getColumns(false)) l.add(o instanceof Column ? ((Column) o).getName() : String.valueOf(o));
        } catch (Exception e) {
            // no columns
        }
        return l;
    }

    public PhysicalTable getPhysicalTable() { return table; }

    /** Makes the factory of the view data; subclasses give their own. */
    protected ViewDataAbstractFactory createFactory() throws ViewDataException {
        final boolean edit = mode == Mode.EDIT;
        return new ViewDataAbstractFactory() {
            protected ViewDataModel createModel() { return new ViewDataModel(columnNames(table), edit); }
        };
    }

    public ViewDataAbstractFactory getFactory() { return factory; }

    public ViewDataModel getDefaultModel() { return factory != null ? factory.getDefaultModel() : null; }

    public void clearAllEdit() {
        try {
            if (factory != null) factory.dispose();
        } catch (ViewDataException e) {
            // the edit stays; nothing to clear
        }
    }

    public void changeMode(Mode m) {
        mode = m;
        show(m);
    }

    private void show(Mode m) {
        removeAll();
        try {
            factory = createFactory();
            if (factory.getDefaultModel() != null) factory.getDefaultModel().setEditable(m == Mode.EDIT);
            add(new JScrollPane(factory.getDefaultTable()), BorderLayout.CENTER);
        } catch (ViewDataException e) {
            add(new JLabel(e.getLocalizedMessage()), BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    public void moveDataToView() throws MdException, RemoteException {
        ViewDataModel model = getDefaultModel();
        if (model != null) model.fireTableDataChanged();
    }
}
