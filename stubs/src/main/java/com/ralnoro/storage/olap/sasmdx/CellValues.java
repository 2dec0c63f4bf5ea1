/* Stand-in-only: the cells of an MDX query on the OLAP server stand-in, which the real server reads from
   the built cube's aggregations. Here a cell is its measure's statistic over the rows of the measure's
   (fact) table that belong to each member of the cell's tuples and of the slicer: a member stands for
   its value and those of its ancestors in the columns of their levels, joined to the fact table through
   the dimension's keys when the levels' table is another one. The SQL runs on an in-memory database of
   the library data (rio.LibraryData). A cell is empty (null) for a calculated member, a measure without
   a column, a statistic with no SQL aggregate here (T, PRT, LCLM, UCLM) or members it cannot join. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.rio.LibraryData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CellValues {
    /** The SQL aggregate of each statistic, %1$s standing for the measure's column. */
    private static final Map<String, String> STATISTICS = Map.ofEntries(Map.entry("SUM", "SUM(%1$s)"),
            Map.entry("N", "COUNT(%1$s)"), Map.entry("NMISS", "COUNT(*) - COUNT(%1$s)"), Map.entry("MIN", "MIN(%1$s)"),
            Map.entry("MAX", "MAX(%1$s)"), Map.entry("AVG", "AVG(%1$s)"), Map.entry("RANGE", "MAX(%1$s) - MIN(%1$s)"),
            Map.entry("USS", "SUM(%1$s * %1$s)"), Map.entry("CSS", "SUM(%1$s * %1$s) - SUM(%1$s) * SUM(%1$s) / COUNT(%1$s)"),
            Map.entry("VAR", "VAR_SAMP(%1$s)"), Map.entry("STD", "STDDEV_SAMP(%1$s)"),
            Map.entry("STDERR", "STDDEV_SAMP(%1$s) / SQRT(COUNT(%1$s))"), Map.entry("CV", "100 * STDDEV_SAMP(%1$s) / AVG(%1$s)"),
            Map.entry("NUNIQUE", "COUNT(DISTINCT %1$s)"));

    private CellValues() {
    }

    /** The cells [row][column] of the tuples on the rows and the columns, within the slicer's members. */
    static Object[][] compute(List<Dimension> dims, List<List<Member>> rows, List<List<Member>> columns, List<Member> slicer)
            throws Exception {
        Member defaultMeasure = null;
        for (Dimension d : dims)
            if (d.getType() == 2 && !d.hierarchies.isEmpty())
                defaultMeasure = (Member) d.hierarchies.get(0).getDefaultMember();
        Object[][] cells = new Object[rows.size()][columns.size()];
        try (LibraryData.Database db = new LibraryData.Database()) {
            for (int r = 0; r < rows.size(); r++)
                for (int c = 0; c < columns.size(); c++) {
                    List<Member> members = new ArrayList<>(slicer);
                    members.addAll(rows.get(r));
                    members.addAll(columns.get(c));
                    cells[r][c] = value(db, members, defaultMeasure);
                }
        }
        return cells;
    }

    private static Object value(LibraryData.Database db, List<Member> members, Member measure) throws Exception {
        for (Member m : members)
            if (m.getType() == Member.FORMULA)
                return null;
            else if (m.getType() == Member.MEASURE)
                measure = m;
        if (measure == null || measure.measure == null)
            return null;
        Column column = Metadata.sourceColumn(measure.measure.getTargetFeatureMaps(), "FeatureSources");
        String statistic = STATISTICS.get(measure.measure.getStatistic().trim().toUpperCase());
        if (column == null || column.getTable() == null || statistic == null)
            return null;
        PhysicalTable fact = (PhysicalTable) column.getTable();
        StringBuilder where = new StringBuilder();
        List<Object> parameters = new ArrayList<>();
        for (Member m : members) {
            if (m.getType() != Member.REGULAR)
                continue;
            StringBuilder condition = new StringBuilder();
            PhysicalTable table = null;
            for (Member p = m; p != null && p.getType() == Member.REGULAR; p = (Member) p.getParentMember()) {
                Column levelColumn = ((Level) p.getLevel()).column;
                condition.append(condition.length() == 0 ? "" : " AND ").append(LibraryData.quote(LibraryData.columnName(levelColumn)))
                        .append(p.value == null ? " IS NULL" : " = ?");
                if (p.value != null)
                    parameters.add(p.value);
                table = (PhysicalTable) levelColumn.getTable();
            }
            Dimension d = (Dimension) m.getDimension();
            if (!fact.equals(table)) {
                if (d.dimensionKey == null || d.factKey == null)
                    return null;
                condition.insert(0, LibraryData.quote(LibraryData.columnName(d.factKey)) + " IN (SELECT "
                        + LibraryData.quote(LibraryData.columnName(d.dimensionKey)) + " FROM " + db.table(table) + " WHERE ")
                        .append(")");
            }
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(condition);
        }
        String aggregate = String.format(statistic, "CAST(" + LibraryData.quote(LibraryData.columnName(column)) + " AS DECFLOAT(34))");
        ResultSet rs = db.query("SELECT " + aggregate + " FROM " + db.table(fact) + where, parameters);
        Object value = rs.next() ? rs.getObject(1) : null;
        return value instanceof BigDecimal ? new BigDecimal(((BigDecimal) value).toPlainString()) : value;
    }
}
