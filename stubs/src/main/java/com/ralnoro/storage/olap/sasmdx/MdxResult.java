/* Stand-in-only: the result of an MDX query on the OLAP server stand-in. It reads
   SELECT <set> ON COLUMNS [, <set> ON ROWS] FROM [cube] [WHERE (...)], where a set is a member,
   {a, b, ...}, CROSSJOIN(set, set), or a hierarchy, dimension, level or member followed by
   .MEMBERS/.ALLMEMBERS/.CHILDREN, or a hierarchy's .DefaultMember[.Children|.Level.Members];
   NON EMPTY is accepted and ignored. Every name must resolve in the cube's definition. It holds
   the captions of each axis's positions and the cells of the columns and rows (CellValues). It also checks
   CREATE [GLOBAL|SESSION] MEMBER|SET [cube].<name> AS <expression>[, <property>...]: the cube, a
   member's parent and every bracketed name of the expression must resolve (a result with no axes). */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.orb.OlapServerObject;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.List;

public final class MdxResult {
    private final String cubeName;
    private final List<List<String>> axes = new ArrayList<>();
    private Object[][] cells = new Object[0][0];

    private MdxResult(String cubeName) {
        this.cubeName = cubeName;
    }

    public String getCubeName() {
        return cubeName;
    }

    public int getAxisCount() {
        return axes.size();
    }

    public String[] getAxisPositions(int axis) {
        return axis < 0 || axis >= axes.size() ? new String[0] : axes.get(axis).toArray(new String[0]);
    }

    /** The cell at the row's and the column's positions (row 0 when there is no row axis); null when empty. */
    public Object getCellValue(int row, int column) {
        return row < 0 || row >= cells.length || column < 0 || column >= cells[row].length ? null : cells[row][column];
    }

    public static MdxResult evaluate(OlapServerObject server, String query) throws OLAPException {
        String q = query == null ? "" : query.trim();
        if (startsWithWord(q, "CREATE"))
            return create(server, q);
        if (!startsWithWord(q, "SELECT"))
            throw new OLAPException("not an MDX query: " + q);
        int from = indexOfWord(q, "FROM", 6);
        if (from < 0)
            throw new OLAPException("the query has no FROM clause: " + q);
        String rest = q.substring(from + 4);
        int where = indexOfWord(rest, "WHERE", 0);
        String cubeRef = (where < 0 ? rest : rest.substring(0, where)).trim();
        List<String> cubeParts = parts(cubeRef);
        if (cubeParts.isEmpty())
            throw new OLAPException("the query names no cube: " + q);
        String cube = cubeParts.get(cubeParts.size() - 1);

        Metadata metadata = new Metadata(server);
        Filter filter = new Filter();
        filter.setCubeName(cube);
        List<Dimension> dims = metadata.build(filter);
        MdxResult result = new MdxResult(cube);

        String select = q.substring(6, from);
        List<List<List<Member>>> tuples = new ArrayList<>();
        int start = 0;
        while (true) {
            int on = indexOfWord(select, "ON", start);
            if (on < 0)
                break;
            String expression = select.substring(start, on).trim();
            if (expression.startsWith(","))
                expression = expression.substring(1).trim();
            int end = on + 2;
            while (end < select.length() && select.charAt(end) != ',')
                end++;
            int axis = axisNumber(select.substring(on + 2, end).trim());
            while (result.axes.size() <= axis) {
                result.axes.add(new ArrayList<String>());
                tuples.add(new ArrayList<List<Member>>());
            }
            tuples.set(axis, set(expression, dims));
            for (List<Member> tuple : tuples.get(axis)) {
                StringBuilder caption = new StringBuilder();
                for (Member m : tuple)
                    caption.append(caption.length() == 0 ? "" : " / ").append(m.getLabel());
                result.axes.get(axis).add(caption.toString());
            }
            start = end;
        }
        if (select.substring(start).replace(',', ' ').trim().length() > 0)
            throw new OLAPException("an axis of the query has no ON clause: " + select.substring(start).trim());
        List<Member> slicerMembers = new ArrayList<>();
        if (where >= 0) {
            String slicer = rest.substring(where + 5).trim();
            if (slicer.startsWith("(") && slicer.endsWith(")"))
                slicer = slicer.substring(1, slicer.length() - 1);
            for (String item : splitTopLevel(slicer))
                for (List<Member> tuple : set(item, dims))
                    slicerMembers.addAll(tuple);
        }
        List<List<Member>> none = List.of(List.of());
        try {
            result.cells = CellValues.compute(dims, tuples.size() > 1 ? tuples.get(1) : none,
                    tuples.isEmpty() ? none : tuples.get(0), slicerMembers);
        } catch (Exception e) {
            throw new OLAPException("cannot compute the cells from the data: " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    private static MdxResult create(OlapServerObject server, String q) throws OLAPException {
        String s = q.substring(6).trim();
        for (String scope : new String[] { "GLOBAL", "SESSION" })
            if (startsWithWord(s, scope))
                s = s.substring(scope.length()).trim();
        boolean isSet = startsWithWord(s, "SET");
        if (!isSet && !startsWithWord(s, "MEMBER"))
            throw new OLAPException("CREATE takes MEMBER or SET: " + q);
        s = s.substring(isSet ? 3 : 6).trim();
        int as = indexOfWord(s, "AS", 0);
        List<String> name = parts(as < 0 ? s : s.substring(0, as));
        if (as < 0 || name.size() < (isSet ? 2 : 3))
            throw new OLAPException("CREATE needs [cube].<name> AS <expression>: " + q);
        Filter filter = new Filter();
        filter.setCubeName(name.get(0));
        List<Dimension> dims = new Metadata(server).build(filter);
        if (!isSet && !names(unique(name.subList(1, name.size() - 1)), dims))
            throw new OLAPException("unknown parent of the member in cube: " + unique(name.subList(1, name.size() - 1)));
        List<String> items = splitTopLevel(s.substring(as + 2)); // the expression, then its properties
        if (items.isEmpty())
            throw new OLAPException("CREATE has no expression: " + q);
        String e = items.get(0);
        for (int i = 0; i < e.length(); i++) {
            char c = e.charAt(i);
            if (c == '"' || c == '\'') {
                int close = e.indexOf(c, i + 1);
                i = close < 0 ? e.length() : close;
            } else if (c == '[') {
                int end = i;
                while (end < e.length() && e.charAt(end) == '[') {
                    int close = e.indexOf(']', end);
                    end = close < 0 ? e.length() : close + 1;
                    if (end + 1 < e.length() && e.charAt(end) == '.' && e.charAt(end + 1) == '[')
                        end++;
                }
                String reference = unique(parts(e.substring(i, end)));
                if (!names(reference, dims))
                    throw new OLAPException("unknown name in cube " + name.get(0) + ": " + reference);
                i = end - 1;
            }
        }
        // Nothing of the CREATE is kept: the result has no axes, and a later SELECT that names the
        // new member or set does not find it in the cube's definition, whereas an MDX server keeps
        // it for later queries.
        return new MdxResult(name.get(0));
    }

    /** Whether the unique name is a dimension, hierarchy, level or member of the cube. */
    private static boolean names(String unique, List<Dimension> dims) throws OLAPException {
        for (Dimension d : dims) {
            if (d.getUniqueName().equalsIgnoreCase(unique))
                return true;
            for (Hierarchy h : d.hierarchies) {
                if (h.getUniqueName().equalsIgnoreCase(unique))
                    return true;
                for (Level l : h.levels)
                    if (l.getUniqueName().equalsIgnoreCase(unique))
                        return true;
                for (Member m : h.members)
                    if (m.getUniqueName().equalsIgnoreCase(unique))
                        return true;
            }
        }
        return false;
    }

    private static int axisNumber(String name) throws OLAPException {
        String n = name.toUpperCase().replace(" ", "");
        if (n.equals("COLUMNS") || n.equals("0") || n.equals("AXIS(0)"))
            return 0;
        if (n.equals("ROWS") || n.equals("1") || n.equals("AXIS(1)"))
            return 1;
        try {
            if (n.startsWith("AXIS(") && n.endsWith(")"))
                return Integer.parseInt(n.substring(5, n.length() - 1));
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            throw new OLAPException("unknown axis " + name);
        }
    }

    /** The tuples of a set expression. */
    private static List<List<Member>> set(String expression, List<Dimension> dims) throws OLAPException {
        String e = expression.trim();
        // The NON EMPTY words are cut off and no tuple is removed, so empty rows and columns stay
        // in the result, whereas an MDX server drops them.
        if (startsWithWord(e, "NON")) {
            int empty = indexOfWord(e, "EMPTY", 0);
            e = e.substring(empty + 5).trim();
        }
        List<List<Member>> tuples = new ArrayList<>();
        if (startsWithWord(e, "CROSSJOIN")) {
            String args = e.substring(9).trim();
            if (!args.startsWith("(") || !args.endsWith(")"))
                throw new OLAPException("bad CROSSJOIN: " + e);
            tuples.add(new ArrayList<Member>());
            for (String arg : splitTopLevel(args.substring(1, args.length() - 1))) {
                List<List<Member>> product = new ArrayList<>();
                for (List<Member> left : tuples)
                    for (List<Member> right : set(arg, dims)) {
                        List<Member> t = new ArrayList<>(left);
                        t.addAll(right);
                        product.add(t);
                    }
                tuples = product;
            }
        } else if (e.startsWith("{") && e.endsWith("}")) {
            for (String item : splitTopLevel(e.substring(1, e.length() - 1)))
                tuples.addAll(set(item, dims));
        } else if (e.startsWith("(") && e.endsWith(")")) {
            return set(e.substring(1, e.length() - 1), dims);
        } else {
            for (Member m : members(e, dims)) {
                List<Member> t = new ArrayList<>();
                t.add(m);
                tuples.add(t);
            }
        }
        return tuples;
    }

    /** The members a reference names, with an optional .MEMBERS, .ALLMEMBERS or .CHILDREN. */
    private static List<Member> members(String reference, List<Dimension> dims) throws OLAPException {
        String ref = reference.trim();
        int dm = ref.toUpperCase().lastIndexOf(".DEFAULTMEMBER");
        if (dm > 0 && ref.lastIndexOf(']') < dm) {
            String tail = ref.substring(dm + 14).replace(" ", "").toUpperCase();
            List<Member> result = new ArrayList<>();
            for (Member m : members(ref.substring(0, dm), dims)) {
                if (tail.equals(".CHILDREN"))
                    result.addAll(m.children);
                else if (tail.equals(".LEVEL.MEMBERS")) {
                    for (Member o : m.getHierarchy().members)
                        if (o.getLevel() == m.getLevel())
                            result.add(o);
                } else if (tail.isEmpty())
                    result.add(m);
                else
                    throw new OLAPException("unknown function " + tail + " on " + ref.substring(0, dm));
            }
            return result;
        }
        String function = "";
        int dot = ref.lastIndexOf('.');
        if (dot > 0 && ref.lastIndexOf(']') < dot) {
            function = ref.substring(dot + 1).trim().toUpperCase();
            ref = ref.substring(0, dot).trim();
        }
        String unique = unique(parts(ref));
        List<Member> result = new ArrayList<>();
        for (Dimension d : dims)
            for (Hierarchy h : d.hierarchies) {
                for (Member m : h.members)
                    if (m.getUniqueName().equalsIgnoreCase(unique)) {
                        if (function.equals("CHILDREN"))
                            result.addAll(m.children);
                        else if (function.isEmpty())
                            result.add(m);
                        else
                            throw new OLAPException("unknown function " + function + " on " + unique);
                        return result;
                    }
                for (Level l : h.levels)
                    if (l.getUniqueName().equalsIgnoreCase(unique) && function.endsWith("MEMBERS")) {
                        for (Member m : h.members)
                            if (m.getLevel() == l)
                                result.add(m);
                        return result;
                    }
                boolean isDimension = d.getUniqueName().equalsIgnoreCase(unique) && h == d.getDefaultHierarchy();
                if (h.getUniqueName().equalsIgnoreCase(unique) || isDimension) {
                    if (function.endsWith("MEMBERS"))
                        result.addAll(h.members);
                    else if (function.isEmpty() && h.getDefaultMember() != null)
                        result.add((Member) h.getDefaultMember());
                    else if (!function.isEmpty())
                        throw new OLAPException("unknown function " + function + " on " + unique);
                    return result;
                }
            }
        throw new OLAPException("unknown member or set in cube: " + reference.trim());
    }

    private static String unique(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts)
            b.append(b.length() == 0 ? "" : ".").append('[').append(p).append(']');
        return b.toString();
    }

    /** The names of a dotted reference: [a].[b] or a.b. */
    private static List<String> parts(String ref) {
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < ref.length()) {
            char c = ref.charAt(i);
            if (c == '[') {
                int close = ref.indexOf(']', i);
                if (close < 0)
                    close = ref.length();
                parts.add(ref.substring(i + 1, close));
                i = close + 1;
            } else if (c == '.' || Character.isWhitespace(c)) {
                i++;
            } else {
                int end = i;
                while (end < ref.length() && ref.charAt(end) != '.')
                    end++;
                parts.add(ref.substring(i, end).trim());
                i = end;
            }
        }
        return parts;
    }

    /** Splits at commas outside brackets, braces and parentheses. */
    private static List<String> splitTopLevel(String s) {
        List<String> items = new ArrayList<>();
        int start = 0;
        for (int comma; (comma = indexOfWord(s, ",", start)) >= 0; start = comma + 1)
            items.add(s.substring(start, comma).trim());
        if (s.substring(start).trim().length() > 0)
            items.add(s.substring(start).trim());
        return items;
    }

    private static boolean startsWithWord(String s, String word) {
        return s.regionMatches(true, 0, word, 0, word.length())
                && (s.length() == word.length() || !Character.isLetterOrDigit(s.charAt(word.length())));
    }

    /** The index of a keyword (a whole word) or a comma outside [names] and outside braces and
        parentheses; -1 if none. */
    private static int indexOfWord(String s, String word, int from) {
        int depth = 0;
        boolean inName = false, isWord = Character.isLetter(word.charAt(0));
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inName) {
                inName = c != ']';
            } else if (c == '[') {
                inName = true;
            } else if (c == '{' || c == '(') {
                depth++;
            } else if (c == '}' || c == ')') {
                depth--;
            } else if (depth == 0 && s.regionMatches(true, i, word, 0, word.length())
                    && (!isWord || (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)))
                            && (i + word.length() == s.length() || !Character.isLetterOrDigit(s.charAt(i + word.length()))))) {
                return i;
            }
        }
        return -1;
    }
}
