/* Stand-in-only: the rows of a library's tables, shared by the stand-in servers (View Data, the OLAP
   server, the SQL connection). A table's data is the file <library directory>/<table name>.csv: a
   header row of column names, then one line a row, read and written with H2's Csv tool; the real
   servers read the library's own data sets. Database is an in-memory H2 database that loads tables
   from these files (schema = the libref; numeric columns NUMERIC, the others VARCHAR) to run SQL. */
package com.ralnoro.rio;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.h2.tools.Csv;
import org.h2.tools.SimpleResultSet;

public final class LibraryData {
    private static final String CHARSET = "UTF-8";

    private LibraryData() {
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The table's name in its library: the SAS table name, else the table name, else the name. */
    public static String tableName(PhysicalTable table) throws Exception {
        for (String name : new String[] { table.getSASTableName(), table.getAttribute("TableName"), table.getName() })
            if (!isBlank(name))
                return name.trim();
        return "";
    }

    /** A column's name: the SAS column name, else its name. */
    public static String columnName(Column column) throws Exception {
        String name = column.getSASColumnName();
        return isBlank(name) ? column.getName() : name.trim();
    }

    /** The names of the table's columns, in order. */
    public static List<String> columnNames(PhysicalTable table) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object o : table.getColumns(false))
            if (o instanceof Column)
                names.add(columnName((Column) o));
        return names;
    }

    /** The table's data file: <name>.csv (case ignored) in the first directory of its library that holds one,
        else <name>.csv in the library's first directory; null when the library has no directory. */
    public static File file(PhysicalTable table) throws Exception {
        SASLibrary library = LibraryUtil.getLibrary(table, null);
        if (library == null)
            return null;
        String name = tableName(table) + ".csv";
        File first = null;
        AssociationList using = library.getUsingPackages();
        for (int i = 0; i < using.size(); i++) {
            if (!(using.get(i) instanceof Directory) || isBlank(((Directory) using.get(i)).getDirectoryName()))
                continue;
            File dir = new File(((Directory) using.get(i)).getDirectoryName().trim());
            File[] files = dir.listFiles((d, n) -> n.equalsIgnoreCase(name));
            if (files != null && files.length > 0)
                return files[0];
            if (first == null)
                first = new File(dir, name);
        }
        return first;
    }

    /** The rows of the file, each in the order of the columns (matched by name, case ignored; a column the
        file lacks is empty); no rows when there is no file. */
    public static List<Object[]> read(File file, List<String> columns) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        if (file == null || !file.isFile())
            return rows;
        try (ResultSet rs = new Csv().read(file.getPath(), null, CHARSET)) {
            ResultSetMetaData md = rs.getMetaData();
            int[] at = new int[columns.size()];
            for (int c = 0; c < at.length; c++)
                for (int i = md.getColumnCount(); i > 0; i--)
                    if (md.getColumnLabel(i).equalsIgnoreCase(columns.get(c)))
                        at[c] = i;
            while (rs.next()) {
                Object[] row = new Object[at.length];
                for (int c = 0; c < at.length; c++)
                    row[c] = at[c] == 0 ? "" : Objects.toString(rs.getString(at[c]), "");
                rows.add(row);
            }
        }
        return rows;
    }

    /** Writes the rows to the file under a header row of the columns. */
    public static void write(File file, List<String> columns, List<Object[]> rows) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        for (String column : columns)
            rs.addColumn(column, Types.VARCHAR, 0, 0);
        for (Object[] row : rows)
            rs.addRow(row);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        new Csv().write(file.getPath(), rs, CHARSET);
    }

    /** The library with the libref (case ignored) in the connected metadata store; null if none. */
    public static SASLibrary library(String libref) throws Exception {
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "LibraryData");
        for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, null, "SASLibrary", 0, null))
            if (libref.equalsIgnoreCase(((SASLibrary) o).getLibref()))
                return (SASLibrary) o;
        return null;
    }

    /** The table of the library with the name (case ignored); null if none. */
    public static PhysicalTable table(SASLibrary library, String name) throws Exception {
        AssociationList tables = library.getAssociation("Tables");
        for (int i = 0; i < tables.size(); i++)
            if (tables.get(i) instanceof PhysicalTable && tableName((PhysicalTable) tables.get(i)).equalsIgnoreCase(name))
                return (PhysicalTable) tables.get(i);
        return null;
    }

    /** A value as a member or cell shows it: a number without an exponent, null as empty. */
    public static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : Objects.toString(value, "");
    }

    public static String quote(String identifier) {
        return "\"" + identifier.toUpperCase().replace("\"", "\"\"") + "\"";
    }

    /** An in-memory database of its own, into which tables are loaded from their files. */
    public static final class Database implements AutoCloseable {
        private final Connection connection;
        private final Set<String> loaded = new HashSet<>();

        public Database() throws SQLException {
            connection = DriverManager.getConnection("jdbc:h2:mem:");
        }

        public Connection getConnection() {
            return connection;
        }

        /** Loads the table once, as <libref>.<name> with the columns it has in the metadata (a numeric one
            NUMERIC with the most decimals its values have); its quoted name. */
        public String table(PhysicalTable table) throws Exception {
            SASLibrary library = LibraryUtil.getLibrary(table, null);
            String schema = quote(library == null || isBlank(library.getLibref()) ? "WORK" : library.getLibref().trim());
            String name = schema + "." + quote(tableName(table));
            if (!loaded.add(name))
                return name;
            List<String> columns = new ArrayList<>();
            List<Boolean> numeric = new ArrayList<>();
            for (Object o : table.getColumns(false))
                if (o instanceof Column) {
                    columns.add(columnName((Column) o));
                    numeric.add("N".equalsIgnoreCase(((Column) o).getSASColumnType()));
                }
            List<Object[]> rows = read(file(table), columns);
            StringBuilder create = new StringBuilder();
            for (int c = 0; c < columns.size(); c++) {
                int scale = 0;
                for (Object[] row : rows) {
                    String v = ((String) row[c]).trim();
                    if (numeric.get(c) && v.matches("[-+]?\\d*\\.\\d+"))
                        scale = Math.max(scale, v.length() - v.indexOf('.') - 1);
                }
                create.append(c == 0 ? "" : ", ").append(quote(columns.get(c)))
                        .append(numeric.get(c) ? " NUMERIC(31, " + scale + ")" : " VARCHAR");
            }
            try (Statement s = connection.createStatement()) {
                s.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
                s.execute("CREATE TABLE " + name + " (" + create + ")");
            }
            String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
            try (PreparedStatement p = connection.prepareStatement("INSERT INTO " + name + " VALUES (" + marks + ")")) {
                for (Object[] row : rows) {
                    for (int c = 0; c < row.length; c++)
                        p.setObject(c + 1, numeric.get(c) && isBlank((String) row[c]) ? null : row[c]);
                    p.executeUpdate();
                }
            }
            return name;
        }

        /** The rows the query selects, its values given as parameters. */
        public ResultSet query(String sql, List<Object> parameters) throws SQLException {
            PreparedStatement p = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < parameters.size(); i++)
                p.setObject(i + 1, parameters.get(i));
            return p.executeQuery();
        }

        public void close() throws SQLException {
            connection.close();
        }
    }
}
