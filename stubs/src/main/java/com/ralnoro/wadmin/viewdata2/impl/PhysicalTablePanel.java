/* Stand-in for the framework's table data panel: shows a table's columns and the rows of its
   view data model, in browse (read-only) or edit mode; in edit mode buttons above the grid add a row
   and remove the selected rows. The rows come from the table's library data, not from a server. */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.workspace.WAPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.rmi.RemoteException;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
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

    public PhysicalTable getPhysicalTable() { return table; }

    /** Makes the factory of the view data; subclasses give their own. */
    protected ViewDataAbstractFactory createFactory() throws ViewDataException {
        final boolean edit = mode == Mode.EDIT;
        return new ViewDataAbstractFactory() {
            protected ViewDataModel createModel() { return new ViewDataModel(table, edit); }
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
        JPanel content = new JPanel(new BorderLayout());
        try {
            factory = createFactory();
            ViewDataModel model = factory.getDefaultModel();
            model.setEditable(m == Mode.EDIT);
            model.load();
            ViewDataTable grid = factory.getDefaultTable();
            content.add(new JScrollPane(grid), BorderLayout.CENTER);
            if (m == Mode.EDIT) {
                JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
                JButton add = new JButton("Add Row");
                add.addActionListener(e -> {
                    grid.commitEditRow();
                    int r = grid.convertRowIndexToView(model.addRow());
                    grid.changeSelection(r, 0, false, false);
                });
                JButton remove = new JButton("Delete Rows");
                remove.addActionListener(e -> {
                    grid.commitEditRow();
                    model.removeRows(grid.getSelectedRowsFromSelectedCells());
                });
                buttons.add(add);
                buttons.add(remove);
                content.add(buttons, BorderLayout.NORTH);
            }
        } catch (ViewDataException e) {
            content.add(new JLabel(e.getLocalizedMessage()), BorderLayout.CENTER);
        }
        // Added without constraints, so that it also fits a layout the owner sets on this panel.
        add(content);
        revalidate();
        repaint();
    }

    /** Reads the rows again. */
    public void moveDataToView() throws MdException, RemoteException {
        ViewDataModel model = getDefaultModel();
        try {
            if (model != null) model.load();
        } catch (ViewDataException e) {
            throw new MdException(e.getLocalizedMessage());
        }
    }
}
