/* Stand-in for the MDX storage layer's metadata access. It asks the OLAP server stand-in for the
   cube (or shared dimension) the filter names and builds its dimensions, hierarchies, levels and
   members from that definition in the metadata store. Without cell data the members are each
   hierarchy's all member ("All <hierarchy>", level "(All)") and the cube's measures. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.orb.OlapServerObject;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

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
                    if (hierarchyNamed ? !matches(h.getName(), h.getUniqueName(), filter.getHierarchyName(),
                            filter.getUniqueHierarchyName()) : h != d.getDefaultHierarchy())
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
        try {
            if (!isBlank(filter.getCubeName())) {
                Cube cube = server.findCube(filter.getSchemaName(), filter.getCubeName());
                if (cube == null)
                    throw new OLAPException("cube " + filter.getCubeName() + " is not on server " + server.getServerName());
                if (!OlapServerObject.isCubeEnabled(cube.getCubeName()))
                    throw new OLAPException("cube " + filter.getCubeName() + " is disabled");
                Filter base = new Filter();
                base.setSchemaName(filter.getSchemaName());
                base.setCubeName(filter.getCubeName());
                buildCube(base, cube, dims);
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
                            sd.getLevels(), null));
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

    private void buildCube(Filter base, Cube cube, List<Dimension> dims) throws Exception {
        AssociationList list = cube.getDimensions();
        boolean measures = false;
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            Dimension d;
            if (o instanceof com.ralnoro.metadata.remote.Dimension) {
                com.ralnoro.metadata.remote.Dimension md = (com.ralnoro.metadata.remote.Dimension) o;
                boolean isMeasures = "MEASURES".equalsIgnoreCase(md.getDimensionType());
                d = buildDimension(base, md.getName(), md.getDimensionType(), md.getHierarchies(), md.getLevels(),
                        isMeasures ? md.getMeasures() : null);
            } else if (o instanceof SharedDimension) {
                SharedDimension sd = (SharedDimension) o;
                d = buildDimension(base, sd.getName(), sd.getDimensionType(), sd.getHierarchies(), sd.getLevels(), null);
            } else
                continue;
            measures |= d.getType() == 2;
            dims.add(d);
        }
        if (!measures)
            dims.add(buildDimension(base, "Measures", "MEASURES", null, null, cube.getMeasures()));
        else
            for (Dimension d : dims)
                if (d.getType() == 2 && d.hierarchies.get(0).members.isEmpty())
                    addMeasures(d.hierarchies.get(0), cube.getMeasures());
    }

    private Dimension buildDimension(Filter base, String name, String type, AssociationList hierarchies,
            AssociationList levels, AssociationList measureList) throws Exception {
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
                addHierarchy(d, mh.getName(), mh.getLevels());
            }
        if (d.hierarchies.isEmpty())
            addHierarchy(d, name, levels);
        return d;
    }

    private void addHierarchy(Dimension d, String name, AssociationList levels) throws Exception {
        Hierarchy h = new Hierarchy(d, name);
        Level all = new Level(h, "(All)", 0);
        h.levels.add(all);
        if (levels != null)
            for (int i = 0; i < levels.size(); i++)
                h.levels.add(new Level(h, ((com.ralnoro.metadata.remote.Level) levels.get(i)).getName(), i + 1));
        h.members.add(new Member(h, all, null, "All " + name, Member.ALL));
        d.hierarchies.add(h);
    }

    private void addMeasures(Hierarchy h, AssociationList measureList) throws Exception {
        if (measureList == null)
            return;
        Level level = h.levels.get(0);
        for (int i = 0; i < measureList.size(); i++) {
            Object m = measureList.get(i);
            if (m instanceof com.ralnoro.metadata.remote.Measure)
                h.members.add(new Member(h, level, null, ((com.ralnoro.metadata.remote.Measure) m).getName(),
                        Member.MEASURE));
        }
    }
}
