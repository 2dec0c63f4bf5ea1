/* Stand-in for the code-running server's SQL connection: runs no SQL; each query is handed to the
   owning server's log and answers with an empty result whose columns are the query's select list. */
package com.ralnoro.rio;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.Consumer;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public class MVAConnection {
    private final Consumer<String> log;
    private boolean open = true;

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
                default:
                    throw new SQLException("Not supported: " + method.getName());
                }
            });
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    private ResultSet executeQuery(String sql) throws SQLException {
        log.accept(sql);
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        String[] columns = selectList(sql);
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(columns.length);
        for (int i = 0; i < columns.length; i++) {
            md.setColumnName(i + 1, columns[i]);
            md.setColumnLabel(i + 1, columns[i]);
            md.setColumnType(i + 1, java.sql.Types.VARCHAR);
        }
        rs.setMetaData(md);
        return rs;
    }

    // The column names between "select" and "from", e.g. "Select A, B from T" gives A and B.
    private static String[] selectList(String sql) {
        String lower = sql.toLowerCase();
        int start = lower.indexOf("select");
        int end = lower.indexOf(" from ");
        if (start < 0 || end < start)
            return new String[0];
        String list = sql.substring(start + 6, end).trim();
        if (list.isEmpty() || list.equals("*"))
            return new String[0];
        String[] cols = list.split(",");
        for (int i = 0; i < cols.length; i++)
            cols[i] = cols[i].trim();
        return cols;
    }
}
