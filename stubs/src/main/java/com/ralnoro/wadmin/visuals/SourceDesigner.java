/* Stand-in for the framework's table registration wizard, as one plain dialog: pick a library of the
   repository (the one selected in the desktop's tree, else the first); its path (the directory it uses)
   holds one data file per table, TABLE.csv with a header row of column names, read with H2's Csv. The
   tables of the path not yet registered in the library are listed, all selected; OK registers each
   selected one as a PhysicalTable of public type Table (current usage version) in the library and in the
   given folder when that is the one selected in the tree, else in the library's folders (beside it, as
   the sample's tables are), with its rows counted and its columns: numeric (N, length 8) when every value
   is a number, else character as long as the longest value. The real wizard reads the tables through the
   library's engine and offers more steps. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;
import java.awt.BorderLayout;
import java.io.File;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import org.h2.tools.Csv;

public class SourceDesigner extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    public SourceDesigner(Workspace workspace, String title, Tree folder, boolean fromWizard) {
        super(workspace, title, true, new RegisterPanel(folder));
    }

    static class RegisterPanel extends WAPanel {
        private static final long serialVersionUID = 1L;
        private final Tree folder;
        private final String selected = selectedId();
        private final JComboBox<Library> libraries = new JComboBox<>();
        private final DefaultListModel<String> tables = new DefaultListModel<>();
        private final JList<String> tableList = new JList<>(tables);

        RegisterPanel(Tree folder) {
            this.folder = folder;
            setLayout(new BorderLayout(5, 5));
            WAPanel top = new WAPanel();
            top.setLayout(new BorderLayout(5, 5));
            top.add(new JLabel("Library:"), BorderLayout.WEST);
            top.add(libraries, BorderLayout.CENTER);
            top.add(new JLabel("Tables to register:"), BorderLayout.SOUTH);
            add(top, BorderLayout.NORTH);
            add(new JScrollPane(tableList), BorderLayout.CENTER);
            try {
                for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsNoCache("SASLibrary", "", null, 0)) {
                    libraries.addItem(new Library((String) ((Map) o).get("Id"), (String) ((Map) o).get("Name")));
                    if (selected.equals(((Map) o).get("Id"))) libraries.setSelectedIndex(libraries.getItemCount() - 1);
                }
            } catch (Exception e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }
            libraries.addActionListener(e -> listTables());
            listTables();
        }

        /** Lists the data files of the chosen library's path whose tables the library does not have yet, all selected. */
        private void listTables() {
            tables.clear();
            Library library = (Library) libraries.getSelectedItem();
            if (library == null) return;
            try {
                SASLibrary lib = (SASLibrary) Workspace.getMdFactory().getObject(library.id);
                List<String> registered = new ArrayList<>();
                for (Object t : lib.getAssociation("Tables")) registered.add(((CMetadata) t).getAttribute("TableName"));
                for (File f : dataFiles(lib)) {
                    String name = f.getName().substring(0, f.getName().length() - 4);
                    if (!registered.contains(name)) tables.addElement(name);
                }
            } catch (RemoteException | MdException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
            }
            tableList.setSelectionInterval(0, tables.size() - 1);
        }

        /** The .csv files of the library's paths, by name. */
        private static List<File> dataFiles(SASLibrary library) throws RemoteException, MdException {
            TreeSet<File> files = new TreeSet<>();
            for (Object p : library.getUsingPackages()) {
                if (!(p instanceof Directory)) continue;
                File[] found = new File(((Directory) p).getDirectoryName()).listFiles((d, n) -> n.toLowerCase().endsWith(".csv"));
                if (found != null) files.addAll(List.of(found));
            }
            return new ArrayList<>(files);
        }

        public boolean validateData() {
            if (libraries.getSelectedItem() != null && !tableList.isSelectionEmpty()) return true;
            MessageUtil.displayMessage("Choose a library and the tables to register.");
            return false;
        }

        public boolean doDataExchange(boolean toModel) {
            if (!toModel) return true;
            MdObjectStore store = null;
            try {
                MdFactory factory = Workspace.getMdFactory();
                store = factory.createObjectStore(null, "Register table");
                SASLibrary library = (SASLibrary) factory.createComplexMetadataObject(store, null, "SASLibrary",
                        ((Library) libraries.getSelectedItem()).id);
                List<?> targets = folder != null && folder.getId().equals(selected) ? List.of(factory.createComplexMetadataObject(store, folder)) : library.getTrees();
                for (File f : dataFiles(library))
                    if (tableList.getSelectedValuesList().contains(f.getName().substring(0, f.getName().length() - 4)))
                        register(store, library, targets, f);
                store.updatedMetadataAll();
                return true;
            } catch (Exception e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
                return false;
            } finally {
                if (store != null) try { store.dispose(); } catch (Exception e) { /* ignore */ }
            }
        }

        /** The id of the one object selected in the desktop's tree, or "". */
        private static String selectedId() {
            WsSelectionProvider provider = WsAbstractApplicationActionsManager.getInstance() == null ? null : WsAbstractApplicationActionsManager.getInstance().getSelectionProvider();
            Object[] selection = provider == null ? new Object[0] : provider.getSelectedObjects();
            return selection.length == 1 && selection[0] instanceof SimpleObject ? ((SimpleObject) selection[0]).getID() : "";
        }

        /** Registers the table of the data file, with its columns, in the library and the folders. */
        private static void register(MdObjectStore store, SASLibrary library, List<?> folders, File data) throws Exception {
            MdFactory factory = Workspace.getMdFactory();
            String repository = library.getRepositoryID();
            String name = data.getName().substring(0, data.getName().length() - 4);
            PhysicalTable table = (PhysicalTable) factory.createComplexMetadataObject(store, name, "PhysicalTable", repository);
            Factory.setPublicType(table, "Table");
            table.setTableName(name);
            table.setSASTableName(name);
            table.setMemberType("DATA");
            table.getTablePackages().add(library);
            table.getTrees().addAll(folders);
            try (ResultSet rs = new Csv().read(data.getPath(), null, "UTF-8")) {
                int n = rs.getMetaData().getColumnCount(), rows = 0;
                String[] names = new String[n];
                for (int i = 0; i < n; i++) names[i] = rs.getMetaData().getColumnLabel(i + 1); // read before the rows: the end of the rows closes the set
                boolean[] numeric = new boolean[n], nullable = new boolean[n];
                int[] length = new int[n];
                java.util.Arrays.fill(numeric, true);
                for (; rs.next(); rows++)
                    for (int i = 0; i < n; i++) {
                        String v = rs.getString(i + 1);
                        if (v == null || v.isEmpty()) { nullable[i] = true; continue; }
                        length[i] = Math.max(length[i], v.length());
                        try { Double.parseDouble(v); } catch (NumberFormatException e) { numeric[i] = false; }
                    }
                table.setNumRows(rows);
                for (int i = 0; i < n; i++) {
                    String col = names[i];
                    int len = numeric[i] ? 8 : Math.max(1, length[i]);
                    Column c = (Column) factory.createComplexMetadataObject(store, col, "Column", repository);
                    c.setColumnName(col);
                    c.setSASColumnName(col);
                    c.setSASColumnType(numeric[i] ? "N" : "C");
                    c.setAttribute("ColumnType", numeric[i] ? "8" : "12");
                    c.setColumnLength(len);
                    c.setSASColumnLength(len);
                    c.setIsNullable(nullable[i] ? 1 : 0);
                    table.getColumns(true).add(c);
                }
            }
        }
    }

    /** A library of the repository, shown by name. */
    private static class Library {
        final String id, name;
        Library(String id, String name) { this.id = id; this.name = name; }
        public String toString() { return name; }
    }
}
