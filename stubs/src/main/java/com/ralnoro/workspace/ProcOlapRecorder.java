/* Stand-in for what the code-running server's PROC OLAP writes to the metadata server when it runs a program:
   WsAppServer hands it each accepted program; it reads the PROC OLAP steps as the project generates them and
   commits their outcome to the metadata store. A cube step (CUBE = "folder/name") without an action builds the
   cube (CubeName = its name); DELETE_PHYSICAL clears CubeName; ADD_DATA with UPDATE_INPLACE adds a partition
   (the NRACKS option) to each aggregation, COALESCE_AGGREGATIONS folds them back to one; ADD_DATA with OUTCUBE
   makes the new generation's cube, linked to the old one both ways. A shared-dimension step
   (DIMENSION "folder/name" SHARED) without an action builds the dimension (UniqueName = [name]);
   DELETE_PHYSICAL clears it. Unlike the real server it builds no files, reads no data and checks nothing: a
   step whose object is not in the store is passed over, and the new generation shares the definition objects
   (dimensions, hierarchies, measures, aggregations, files, load map) of the cube it came from where the real
   server copies them. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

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
            else
                return false;
            return true;
        }
        if (dimensionPath.find()) {
            String path = dimensionPath.group(1) != null ? dimensionPath.group(1) : dimensionPath.group(2);
            Root dimension = find(store, "SharedDimension", path);
            if (dimension == null || !actions.isEmpty() && !actions.contains("DELETE_PHYSICAL"))
                return false;
            dimension.setUniqueName(actions.isEmpty() ? "[" + dimension.getName() + "]" : "");
            return true;
        }
        return false;
    }

    /** Adds a partition to each aggregation of the cube, or folds each back to one. */
    private static void partitions(MdObjectStore store, Cube cube, boolean add) throws Exception {
        AssociationList aggregations = cube.getAggregations(false);
        for (Object aggregation : aggregations) {
            Property racks = null;
            AssociationList properties = ((Root) aggregation).getProperties(false);
            for (Object p : properties)
                if ("NRACKS".equalsIgnoreCase(((Property) p).getPropertyName())
                        && "OLAPOption".equalsIgnoreCase(((Property) p).getPropertyRole()))
                    racks = (Property) p;
            if (racks == null) {
                racks = (Property) store.getFactory().createComplexMetadataObject(store, "NRACKS", "Property",
                        ((Root) aggregation).getFQID());
                racks.setPropertyName("NRACKS");
                racks.setPropertyRole("OLAPOption");
                racks.setDefaultValue("1");
                properties.add(racks);
            }
            racks.setDefaultValue(add ? String.valueOf(Integer.parseInt(racks.getDefaultValue().trim()) + 1) : "1");
        }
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
