/* Stand-in for the code-running server's SQL connection: each query is handed to the owning server's log
   and run on an in-memory H2 database (LibraryData.Database) of the connection, into which each
   <libref>.<table> that the query reads (FROM or JOIN) is loaded from its library's data file; the libref
   is looked up among the libraries of the metadata store. Unlike the real server it speaks H2's SQL: of
   the data set options after a table, only (obs=n) is kept, as a row limit on the whole query. */
package com.ralnoro.rio;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVAConnection {
    private static final Pattern TABLE = Pattern.compile(
            "(?i)\\b(FROM|JOIN)\\s+([A-Za-z_]\\w*)\\.([A-Za-z_]\\w*)(\\s*\\(([^)]*)\\))?");
    private static final Pattern OBS = Pattern.compile("(?i)\\bobs\\s*=\\s*(\\d+)");

    private final Consumer<String> log;
    private boolean open = true;
    private LibraryData.Database database;

    public MVAConnection(Consumer<String> log) {
        this.log = log;
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        if (!open)
            throw new SQLException("Connection is closed");
        return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
            (proxy, method, args) -> {
                switch (method.getName()) {
                case "executeQuery":
                    return executeQuery((String) args[0]);
                case "hashCode":
                    return Integer.valueOf(System.identityHashCode(proxy));
                case "equals":
                    return Boolean.valueOf(proxy == args[0]);
                case "toString":
                    return "Statement";
                // Any other Statement method throws SQLException in this stub, close and
                // setMaxRows included, while a JDBC Statement supports them; only executeQuery and
                // the Object methods answer.
                default:
                    throw new SQLException("Not supported: " + method.getName());
                }
            });
    }

    public void close() {
        open = false;
        try {
            if (database != null)
                database.close();
        } catch (SQLException e) {
            // the in-memory database is gone with its connection
        }
        database = null;
    }

    public boolean isOpen() {
        return open;
    }

    private ResultSet executeQuery(String sql) throws SQLException {
        log.accept(sql);
        try {
            if (database == null)
                database = new LibraryData.Database();
            Matcher m = TABLE.matcher(sql);
            StringBuffer query = new StringBuffer();
            String limit = "";
            while (m.find()) {
                SASLibrary library = LibraryData.library(m.group(2));
                PhysicalTable table = library == null ? null : LibraryData.table(library, m.group(3));
                if (table == null)
                    throw new SQLException("Table " + m.group(2) + "." + m.group(3) + " does not exist.");
                Matcher obs = OBS.matcher(m.group(5) == null ? "" : m.group(5));
                if (obs.find())
                    limit = " FETCH FIRST " + obs.group(1) + " ROWS ONLY";
                m.appendReplacement(query, Matcher.quoteReplacement(m.group(1) + " " + database.table(table)));
            }
            m.appendTail(query);
            return database.query(query + limit, new ArrayList<>());
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getLocalizedMessage(), e);
        }
    }
}
