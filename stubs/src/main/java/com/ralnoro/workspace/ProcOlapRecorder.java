/* Stand-in for what the code-running server's PROC OLAP writes to the metadata server when it runs a program:
   WsAppServer hands it each accepted program; it reads the PROC OLAP steps as the project generates them and
   commits their outcome to the metadata store. A cube step (CUBE = "folder/name") without an action builds the
   cube (CubeName = its name); DELETE_PHYSICAL clears CubeName; ADD_DATA with UPDATE_INPLACE adds a partition
   (the NRACKS option) to each aggregation, COALESCE_AGGREGATIONS folds them back to one; ADD_DATA with OUTCUBE
   makes the new generation's cube, linked to the old one both ways. Each AGGREGATION statement adds to the
   cube an aggregation of its NAME with the listed levels (Type MOLAP, Nway 0); each DROP_AGGREGATION removes
   the cube's aggregations of the listed levels. A shared-dimension step (DIMENSION "folder/name" SHARED)
   without an action builds the dimension (UniqueName = [name]); DELETE_PHYSICAL clears it. An
   UPDATE_DISPLAY_NAMES step, of a cube or a shared dimension, sets the Desc of each dimension, hierarchy,
   level and measure whose CAPTION it names (and of the cube, from the DESCRIPTION of its PROC OLAP
   statement), and the "Default Member" OLAPOption property of each hierarchy whose DEFAULT_MEMBER it
   names. Unlike the real server it builds no files, reads no data and checks nothing: a step whose object is
   not in the store is passed over, and the new generation shares the definition objects (dimensions,
   hierarchies, measures, aggregations, files, load map) of the cube it came from where the real server copies
   them. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProcOlapRecorder {
    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern STEP = Pattern.compile("\\bPROC\\s+OLAP\\b(.*?)\\bRUN\\s*;", FLAGS);
    private static final Pattern CUBE = Pattern.compile("\\bCUBE\\s*=\\s*\"([^\"]*)\"", FLAGS);
    private static final Pattern OUTCUBE = Pattern.compile("\\bOUTCUBE\\s*=\\s*\"([^\"]*)\"", FLAGS);
    private static final Pattern OUTSCHEMA = Pattern.compile("\\bOUTSCHEMA\\s*=\\s*\"([^\"]*)\"", FLAGS);
    private static final Pattern SHARED = Pattern.compile("\\bDIMENSION\\s+(?:\"([^\"]*)\"|(\\S+))\\s+SHARED\\b", FLAGS);
    /** The words that make a step something other than a build. */
    private static final Pattern ACTION = Pattern.compile("\\b(DELETE|DELETE_PHYSICAL|ADD_DATA|UPDATE_INPLACE"
            + "|COALESCE_AGGREGATIONS?|REORGANIZE_LEVELS?|SYNCHRONIZE_LEVELS|UPDATE_DISPLAY_NAMES|UPDATE_DIMENSION"
            + "|AGGREGATION|DROP_AGGREGATION)\\b", FLAGS);
    /** A statement's parts: quoted strings, comments and the semicolons that end statements. */
    private static final Pattern PART = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|/\\*.*?\\*/|;", FLAGS);
    /** A statement's words: quoted names or strings, slashes and the runs of other characters. */
    private static final Pattern WORD = Pattern.compile("'(?:[^']|'')*'n?|\"[^\"]*\"|/|[^\\s/'\"]+", FLAGS);
    private static final String[] DEFINITION = { "Dimensions", "Hierarchies", "Measures", "Aggregations",
            "AssociatedFiles", "TargetClassifierMaps" };

    private ProcOlapRecorder() {
    }

    /** Commits what each PROC OLAP step of the program does to the metadata of its cube or shared dimension. */
    static void record(String program) throws WsAppServerCodeException {
        MdFactory factory = Workspace.getMdFactory();
        if (factory == null)
            return;
        Matcher step = STEP.matcher(program);
        while (step.find()) {
            MdObjectStore store = null;
            try {
                store = factory.createObjectStore(null, "PROC OLAP");
                if (record(store, step.group(1)))
                    store.updatedMetadataAll();
            } catch (Exception e) {
                throw new WsAppServerCodeException("PROC OLAP could not update the metadata: " + e.getMessage());
            } finally {
                try {
                    if (store != null)
                        store.dispose();
                } catch (Exception e) {
                    // nothing is left to undo
                }
            }
        }
    }

    /** Applies one step to the store; whether it changed anything. */
    private static boolean record(MdObjectStore store, String step) throws Exception {
        Set<String> actions = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Matcher word = ACTION.matcher(step.replaceAll("'[^']*'|\"[^\"]*\"", " "));
        while (word.find())
            actions.add(word.group(1));
        Matcher cubePath = CUBE.matcher(step);
        Matcher dimensionPath = SHARED.matcher(step);
        if (cubePath.find()) {
            Cube cube = (Cube) find(store, "Cube", cubePath.group(1));
            if (cube == null)
                return false;
            if (actions.isEmpty())
                cube.setCubeName(cube.getName());
            else if (actions.contains("DELETE_PHYSICAL"))
                cube.setCubeName("");
            else if (actions.contains("COALESCE_AGGREGATIONS"))
                partitions(store, cube, false);
            else if (actions.contains("ADD_DATA") && actions.contains("UPDATE_INPLACE"))
                partitions(store, cube, true);
            else if (actions.contains("ADD_DATA") && OUTCUBE.matcher(step).find())
                nextGeneration(store, cube, step);
            else if (actions.contains("UPDATE_DISPLAY_NAMES"))
                displayNames(store, cube, step);
            else if (actions.contains("AGGREGATION") || actions.contains("DROP_AGGREGATION"))
                aggregations(store, cube, step);
            else
                return false;
            return true;
        }
        if (dimensionPath.find()) {
            String path = dimensionPath.group(1) != null ? dimensionPath.group(1) : dimensionPath.group(2);
            Root dimension = find(store, "SharedDimension", path);
            if (dimension == null || !actions.isEmpty() && !actions.contains("DELETE_PHYSICAL")
                    && !actions.contains("UPDATE_DISPLAY_NAMES"))
                return false;
            if (actions.contains("UPDATE_DISPLAY_NAMES"))
                displayNames(store, dimension, step);
            else
                dimension.setUniqueName(actions.isEmpty() ? "[" + dimension.getName() + "]" : "");
            return true;
        }
        return false;
    }

    /** Adds a partition to each aggregation of the cube, or folds each back to one. */
    private static void partitions(MdObjectStore store, Cube cube, boolean add) throws Exception {
        AssociationList aggregations = cube.getAggregations(false);
        for (Object aggregation : aggregations) {
            Property racks = option(store, (Root) aggregation, "NRACKS", "1");
            racks.setDefaultValue(add ? String.valueOf(Integer.parseInt(racks.getDefaultValue().trim()) + 1) : "1");
        }
    }

    /** The OLAPOption property of the name on the object; made, with the value, if it has none. */
    private static Property option(MdObjectStore store, Root owner, String name, String value) throws Exception {
        AssociationList properties = owner.getProperties(false);
        for (Object p : properties)
            if (name.equalsIgnoreCase(((Property) p).getPropertyName())
                    && "OLAPOption".equalsIgnoreCase(((Property) p).getPropertyRole()))
                return (Property) p;
        Property option = (Property) store.getFactory().createComplexMetadataObject(store, name, "Property", owner.getFQID());
        option.setPropertyName(name);
        option.setPropertyRole("OLAPOption");
        option.setDefaultValue(value);
        properties.add(option);
        return option;
    }

    /** Adds an aggregation for each AGGREGATION statement and removes those of each DROP_AGGREGATION's levels. */
    private static void aggregations(MdObjectStore store, Cube cube, String step) throws Exception {
        for (String statement : statements(step)) {
            List<String> words = words(statement);
            String levels = String.join(" ", words.subList(1, words.size()));
            if ("DROP_AGGREGATION".equalsIgnoreCase(words.get(0)))
                for (Object aggregation : new ArrayList<Object>(cube.getAggregations(false))) {
                    StringBuilder its = new StringBuilder();
                    for (Object level : ((Aggregation) aggregation).getLevels(false))
                        its.append(its.length() == 0 ? "" : " ").append(((Root) level).getName());
                    if (its.toString().equalsIgnoreCase(levels)) {
                        cube.getAggregations(false).remove(aggregation);
                        ((Aggregation) aggregation).delete();
                    }
                }
            if (!"AGGREGATION".equalsIgnoreCase(words.get(0)))
                continue;
            Aggregation aggregation = (Aggregation) store.getFactory().createComplexMetadataObject(store,
                    value(statement, "NAME"), "Aggregation", cube.getRepositoryID());
            aggregation.setType("MOLAP");
            aggregation.setNway(0);
            for (String level : words.subList(1, words.size()))
                aggregation.getLevels(false).add(named(cube, "LEVEL", level));
            cube.getAggregations(false).add(aggregation);
        }
    }

    /** Sets the captions and default members that the step's statements name on the cube or shared dimension. */
    private static void displayNames(MdObjectStore store, Root owner, String step) throws Exception {
        List<String> statements = statements(step);
        String description = value(statements.get(0), "DESCRIPTION");
        if (owner instanceof Cube && description != null)
            owner.setDesc(description);
        for (String statement : statements) {
            List<String> words = words(statement);
            Root object = words.size() > 1 ? named(owner, words.get(0), words.get(1)) : null;
            String caption = value(statement, "CAPTION");
            String member = value(statement, "DEFAULT_MEMBER");
            if (object != null && caption != null)
                object.setDesc(caption);
            if (object != null && member != null && "HIERARCHY".equalsIgnoreCase(words.get(0)))
                option(store, object, "Default Member", member).setDefaultValue(member);
        }
    }

    /** The dimension, hierarchy, level or measure (by the statement's word) of the name in the cube or shared dimension; null if none. */
    private static Root named(Root owner, String word, String name) throws Exception {
        List<Object> objects = new ArrayList<Object>();
        if ("MEASURE".equalsIgnoreCase(word) && owner instanceof Cube)
            objects.addAll(((Cube) owner).getMeasures());
        for (Object dimension : owner instanceof Cube ? ((Cube) owner).getDimensions() : List.of(owner))
            if ("DIMENSION".equalsIgnoreCase(word))
                objects.add(dimension);
            else if ("HIERARCHY".equalsIgnoreCase(word))
                objects.addAll(((Root) dimension).getHierarchies());
            else if ("LEVEL".equalsIgnoreCase(word))
                objects.addAll(((Root) dimension).getLevels());
        for (Object o : objects)
            if (name.equalsIgnoreCase(((Root) o).getName()))
                return (Root) o;
        return null;
    }

    /** The step's statements, without their comments, each up to its semicolon. */
    private static List<String> statements(String step) {
        List<String> statements = new ArrayList<String>();
        StringBuilder statement = new StringBuilder();
        Matcher part = PART.matcher(step);
        int at = 0;
        while (part.find()) {
            statement.append(step, at, part.start());
            at = part.end();
            if (!part.group().equals(";"))
                statement.append(part.group().startsWith("/*") ? " " : part.group());
            else if (statement.toString().trim().length() > 0) {
                statements.add(statement.toString().trim());
                statement.setLength(0);
            }
        }
        return statements;
    }

    /** The statement's keyword and the words after it up to its first slash, a 'name'n unquoted. */
    private static List<String> words(String statement) {
        List<String> words = new ArrayList<String>();
        Matcher word = WORD.matcher(statement);
        while (word.find() && !word.group().equals("/"))
            words.add(word.group().startsWith("'") ? word.group().substring(1, word.group().lastIndexOf('\''))
                    .replace("''", "'") : word.group());
        if (words.isEmpty())
            words.add("");
        return words;
    }

    /** The quoted value of the option (OPTION = 'value') in the statement; null if it has none. */
    private static String value(String statement, String option) {
        Matcher m = Pattern.compile("\\b" + option + "\\s*=\\s*'((?:[^']|'')*)'", FLAGS).matcher(statement);
        return m.find() ? m.group(1).replace("''", "'") : null;
    }

    /** Makes the OUTCUBE cube, built, in its folder and schema, as the next generation of the cube. */
    private static void nextGeneration(MdObjectStore store, Cube cube, String step) throws Exception {
        Matcher out = OUTCUBE.matcher(step);
        out.find();
        String path = out.group(1);
        String name = path.substring(path.lastIndexOf('/') + 1);
        Cube next = (Cube) store.getFactory().createComplexMetadataObject(store, name, "Cube", cube.getRepositoryID());
        next.setDesc(cube.getDesc());
        next.setPublicType(cube.getPublicType());
        next.setUsageVersion(cube.getUsageVersion());
        next.setCubeType(cube.getCubeType());
        next.setCubeName(name);
        for (String association : DEFINITION)
            next.getAssociation(association).addAll(cube.getAssociation(association));
        Root folder = find(store, "Tree", path.substring(0, Math.max(path.lastIndexOf('/'), 0)));
        next.getTrees(false).addAll(folder != null ? List.of(folder) : cube.getTrees(false));
        Matcher schema = OUTSCHEMA.matcher(step);
        Root outSchema = schema.find() ? find(store, "OLAPSchema", schema.group(1)) : null;
        next.getAssociatedOLAPSchemas(false).addAll(outSchema != null ? List.of(outSchema) : cube.getAssociatedOLAPSchemas(false));
        cube.getNextGenerations(false).add(next);
        next.getPreviousGenerations(false).add(cube);
    }

    /** The object of the type with the name, or at the folder path ("/Folder/Sub/name"); null if none. */
    private static Root find(MdObjectStore store, String type, String path) throws Exception {
        for (Object o : store.getFactory().getOMIUtil().getMetadataObjectsSubset(store, null, type, 0, null))
            if (path.equals(((Root) o).getName()) || path.equals(pathOf(store, (Root) o)))
                return (Root) o;
        return null;
    }

    private static String pathOf(MdObjectStore store, Root object) throws Exception {
        MdOMIUtil omi = store.getFactory().getOMIUtil();
        if (object instanceof Tree)
            return omi.getObjectPath(store, (Tree) object, false);
        AssociationList trees = object.getTrees(false);
        return (trees.isEmpty() ? "" : omi.getObjectPath(store, (Tree) trees.get(0), false)) + "/" + object.getName();
    }
}
