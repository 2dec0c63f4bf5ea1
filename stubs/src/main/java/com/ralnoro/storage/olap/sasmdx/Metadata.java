/* Stand-in for the MDX storage layer's metadata access. It asks the OLAP server stand-in for the
   cube (or shared dimension) the filter names and builds its dimensions, hierarchies, levels and
   members from that definition in the metadata store. A hierarchy's members are its all member
   ("All <hierarchy>", level "(All)") and below it the distinct values of each level's column (the source of
   its feature map, else of its transformation) in the data of the dimension's table (rio.LibraryData), nested in the order of the levels, ascending; the
   measures dimension's members are the cube's measures. The real server reads them from the built cube. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.orb.OlapServerObject;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.rio.LibraryData;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Metadata implements MetadataInterface {
    private final OlapServerObject server;

    public Metadata(IMDXServer mdxServer) throws OLAPException {
        if (!(mdxServer instanceof OlapServerObject))
            throw new OLAPException("not connected to an OLAP server");
        server = (OlapServerObject) mdxServer;
    }

    public DimensionInterface[] getDimensions(Filter filter) throws OLAPException {
        List<Dimension> chosen = new ArrayList<>();
        for (Dimension d : build(filter))
            if (matches(d.getName(), d.getUniqueName(), filter.getDimensionName(), filter.getUniqueDimensionName()))
                chosen.add(d);
        return chosen.toArray(new Dimension[0]);
    }

    public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException {
        List<Member> found = new ArrayList<>();
        List<Dimension> dims = build(filter);
        String unique = filter.getUniqueMemberName();
        if (!isBlank(unique)) {
            for (Dimension d : dims)
                for (Hierarchy h : d.hierarchies)
                    for (Member m : h.members)
                        if (m.getUniqueName().equalsIgnoreCase(unique.trim()))
                            found.add(m);
        } else {
            boolean hierarchyNamed = !isBlank(filter.getHierarchyName()) || !isBlank(filter.getUniqueHierarchyName());
            for (Dimension d : dims) {
                if (!matches(d.getName(), d.getUniqueName(), filter.getDimensionName(), filter.getUniqueDimensionName()))
                    continue;
                for (Hierarchy h : d.hierarchies) {
                    // The metadata names a hierarchy [dimension].[hierarchy]; the stand-in [hierarchy].
                    if (hierarchyNamed ? !matches(h.getName(), h.getUniqueName(), filter.getHierarchyName(),
                            filter.getUniqueHierarchyName()) && !matches(h.getName(), d.getUniqueName() + "."
                            + h.getUniqueName(), filter.getHierarchyName(), filter.getUniqueHierarchyName())
                            : h != d.getDefaultHierarchy())
                        continue;
                    for (Member m : h.members)
                        if (filter.getLevelNumber() < 0 || ((Level) m.getLevel()).getDepth() == filter.getLevelNumber())
                            found.add(m);
                }
            }
        }
        int from = Math.min(Math.max(start, 0), found.size());
        int to = count < 0 ? found.size() : Math.min(found.size(), from + count);
        return found.subList(from, to).toArray(new Member[0]);
    }

    OlapServerObject getServer() {
        return server;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static boolean matches(String name, String uniqueName, String wantedName, String wantedUnique) {
        if (!isBlank(wantedUnique))
            return uniqueName.equalsIgnoreCase(wantedUnique.trim());
        return isBlank(wantedName) || name.equalsIgnoreCase(wantedName.trim());
    }

    /** The dimensions of the cube, or the shared dimension, that the filter names. */
    List<Dimension> build(Filter filter) throws OLAPException {
        List<Dimension> dims = new ArrayList<>();
        try (LibraryData.Database db = new LibraryData.Database()) {
            if (!isBlank(filter.getCubeName())) {
                Cube cube = server.findCube(filter.getSchemaName(), filter.getCubeName());
                if (cube == null)
                    throw new OLAPException("cube " + filter.getCubeName() + " is not on server " + server.getServerName());
                if (!OlapServerObject.isCubeEnabled(cube.getCubeName()))
                    throw new OLAPException("cube " + filter.getCubeName() + " is disabled");
                Filter base = new Filter();
                base.setSchemaName(filter.getSchemaName());
                base.setCubeName(filter.getCubeName());
                buildCube(base, cube, dims, db);
            } else if (filter.isIncludeSharedDimensions()) {
                List<SharedDimension> shared = new ArrayList<>();
                if (isBlank(filter.getDimensionName()))
                    shared.addAll(server.getSharedDimensionDefinitions(filter.getSchemaName()));
                else {
                    SharedDimension one = server.findSharedDimension(filter.getSchemaName(), filter.getDimensionName());
                    if (one == null)
                        throw new OLAPException("shared dimension " + filter.getDimensionName() + " is not on server "
                                + server.getServerName());
                    shared.add(one);
                }
                Filter base = new Filter();
                base.setSchemaName(filter.getSchemaName());
                base.setIncludeSharedDimensions(true);
                for (SharedDimension sd : shared)
                    dims.add(buildDimension(base, sd.getName(), sd.getDimensionType(), sd.getHierarchies(),
                            sd.getLevels(), null, db));
            } else
                throw new OLAPException("the filter names no cube and no shared dimension");
        } catch (OLAPException e) {
            throw e;
        } catch (GenericError e) {
            throw new OLAPException(e.getMessage(), e);
        } catch (Exception e) {
            throw new OLAPException("cannot read the definition from the metadata server: " + e.getMessage(), e);
        }
        return dims;
    }

    private void buildCube(Filter base, Cube cube, List<Dimension> dims, LibraryData.Database db) throws Exception {
        AssociationList list = cube.getDimensions();
        boolean measures = false;
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            Dimension d;
            if (o instanceof com.ralnoro.metadata.remote.Dimension) {
                com.ralnoro.metadata.remote.Dimension md = (com.ralnoro.metadata.remote.Dimension) o;
                boolean isMeasures = "MEASURES".equalsIgnoreCase(md.getDimensionType());
                d = buildDimension(base, md.getName(), md.getDimensionType(), md.getHierarchies(), md.getLevels(),
                        isMeasures ? md.getMeasures() : null, db);
                d.dimensionKey = keyColumn(md.getCustomAssociations(), "DimKeyDimension", null);
                // A cube's own dimension keeps its fact key; the cube keeps the fact key of a shared one.
                d.factKey = o instanceof SharedDimension ? keyColumn(cube.getCustomAssociations(), "FactKeyDimension", md)
                        : keyColumn(md.getCustomAssociations(), "FactKeyDimension", null);
            } else
                continue;
            measures |= d.getType() == 2;
            dims.add(d);
        }
        if (!measures)
            dims.add(buildDimension(base, "Measures", "MEASURES", null, null, cube.getMeasures(), db));
        else
            for (Dimension d : dims)
                if (d.getType() == 2 && d.hierarchies.get(0).members.isEmpty())
                    addMeasures(d.hierarchies.get(0), cube.getMeasures());
    }

    /** The first column of the first custom association with the partner name (and the object among its objects). */
    private static Column keyColumn(AssociationList customs, String partnerName, CMetadata object) throws Exception {
        for (int i = 0; i < customs.size(); i++) {
            if (!(customs.get(i) instanceof CustomAssociation))
                continue;
            CustomAssociation custom = (CustomAssociation) customs.get(i);
            AssociationList objects = custom.getAssociatedObjects();
            if (partnerName.equals(custom.getPartnerName()) && (object == null || objects.contains(object)))
                for (int j = 0; j < objects.size(); j++)
                    if (objects.get(j) instanceof Column)
                        return (Column) objects.get(j);
        }
        return null;
    }

    /** The column a level or measure is mapped from: the first source column of its feature maps. */
    static Column sourceColumn(AssociationList featureMaps, String sources) {
        for (int i = 0; i < featureMaps.size(); i++) {
            if (!(featureMaps.get(i) instanceof CMetadata))
                continue;
            AssociationList columns = ((CMetadata) featureMaps.get(i)).getAssociation(sources);
            for (int j = 0; j < columns.size(); j++)
                if (columns.get(j) instanceof Column)
                    return (Column) columns.get(j);
        }
        return null;
    }

    private Dimension buildDimension(Filter base, String name, String type, AssociationList hierarchies,
            AssociationList levels, AssociationList measureList, LibraryData.Database db) throws Exception {
        int kind = "MEASURES".equalsIgnoreCase(type) ? 2 : "TIME".equalsIgnoreCase(type) ? 1 : 3;
        Dimension d = new Dimension(this, base, name, kind);
        if (kind == 2) {
            Hierarchy h = new Hierarchy(d, name);
            h.levels.add(new Level(h, "MEASURES", 0));
            d.hierarchies.add(h);
            addMeasures(h, measureList);
            return d;
        }
        if (hierarchies != null)
            for (int i = 0; i < hierarchies.size(); i++) {
                com.ralnoro.metadata.remote.Hierarchy mh = (com.ralnoro.metadata.remote.Hierarchy) hierarchies.get(i);
                addHierarchy(d, mh.getName(), mh.getLevels(), db);
            }
        if (d.hierarchies.isEmpty())
            addHierarchy(d, name, levels, db);
        return d;
    }

    private void addHierarchy(Dimension d, String name, AssociationList levels, LibraryData.Database db) throws Exception {
        Hierarchy h = new Hierarchy(d, name);
        Level all = new Level(h, "(All)", 0);
        h.levels.add(all);
        for (int i = 0; levels != null && i < levels.size(); i++) {
            com.ralnoro.metadata.remote.Level ml = (com.ralnoro.metadata.remote.Level) levels.get(i);
            Level level = new Level(h, ml.getName(), i + 1);
            level.column = sourceColumn(ml.getTargetFeatureMaps(), "FeatureSources");
            if (level.column == null)
                level.column = sourceColumn(ml.getTargetTransformations(), "TransformationSources");
            h.levels.add(level);
        }
        Member top = new Member(h, all, null, "All " + name, Member.ALL);
        h.members.add(top);
        d.hierarchies.add(h);
        // The members come from the table of the levels' columns, when they all have one and the same.
        StringBuilder columns = new StringBuilder();
        PhysicalTable table = null;
        for (Level level : h.levels.subList(1, h.levels.size())) {
            if (level.column == null || table != null && !table.equals(level.column.getTable()))
                return;
            table = (PhysicalTable) level.column.getTable();
            columns.append(columns.length() == 0 ? "" : ", ").append(LibraryData.quote(LibraryData.columnName(level.column)));
        }
        if (table == null)
            return;
        ResultSet rs = db.query("SELECT DISTINCT " + columns + " FROM " + db.table(table) + " ORDER BY " + columns,
                new ArrayList<>());
        List<Member> path = new ArrayList<>();
        while (rs.next()) {
            // Rows come in hierarchy order: a member is new when its value or one above it changed.
            for (int i = 1; i < h.levels.size(); i++) {
                Object value = rs.getObject(i);
                if (path.size() >= i && java.util.Objects.equals(path.get(i - 1).value, value))
                    continue;
                while (path.size() >= i)
                    path.remove(path.size() - 1);
                Member m = new Member(h, h.levels.get(i), i == 1 ? top : path.get(i - 2), LibraryData.text(value),
                        Member.REGULAR);
                m.value = value;
                path.add(m);
                h.members.add(m);
            }
        }
    }

    private void addMeasures(Hierarchy h, AssociationList measureList) throws Exception {
        if (measureList == null)
            return;
        Level level = h.levels.get(0);
        for (int i = 0; i < measureList.size(); i++) {
            Object m = measureList.get(i);
            if (m instanceof com.ralnoro.metadata.remote.Measure) {
                Member member = new Member(h, level, null, ((com.ralnoro.metadata.remote.Measure) m).getName(), Member.MEASURE);
                member.measure = (com.ralnoro.metadata.remote.Measure) m;
                h.members.add(member);
            }
        }
    }
}
