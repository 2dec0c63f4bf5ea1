/* Stand-in for the OLAP (MDX) server as the connection hands it out. It runs in this JVM: the cubes
   on it are the built cubes (non-blank cube name) of the OLAP schemas deployed to the server contexts
   that use its logical server in the metadata store; dimensions, hierarchies and levels come from
   those cube definitions, members and cells from the library data of their tables. Each cube's
   enabled state and refresh count, the server's state and the open sessions are kept in memory,
   static, for the life of the JVM.
   Stand-in-only: the constructors, isCubeEnabled, getRefreshCount and the lookups used by
   com.ralnoro.storage.olap.sasmdx. */
package com.ralnoro.iom.orb;

import com.ralnoro.iom.SASIOMCommon.IFilteredList;
import com.ralnoro.iom.SASIOMCommon.IServerAdministration;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMCommon.IServerStatus;
import com.ralnoro.iom.SASIOMCommon.ISessionAdmin;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.SASMDX.IMDXAdmin_1_1;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Server state is keyed by the logical server id, while disabled flags and refresh counts are
 * keyed by the trimmed, upper-cased cube name, so those two are shared between servers; open
 * sessions sit in one list shared by every instance and are filtered by that id. Constructing an
 * instance moves a missing or Stopped state to Running, and only a Running server opens sessions.
 * StopServer closes this server's sessions at once, and DeferredStopServer sets Stopping until
 * sessionClosed sees the last of them go. Cubes are matched without regard to case, by cube name
 * or metadata name, and failed metadata reads come back as GenericError.
 */
public class OlapServerObject extends ObjectImpl implements IMDXServer, IMDXAdmin_1_1, IServerAdministration,
        IServerInformation, IServerStatus, ISessionAdmin {

    public static final String RUNNING = "Running";
    public static final String PAUSED = "Paused";
    public static final String STOPPING = "Stopping";
    public static final String STOPPED = "Stopped";

    private static final Map<String, String> STATES = new HashMap<>();
    private static final Map<String, Boolean> DISABLED_CUBES = new HashMap<>();
    private static final Map<String, Integer> REFRESHES = new HashMap<>();
    static final List<OlapSessionObject> SESSIONS = new ArrayList<>();

    private final LogicalServer logicalServer;
    private final String key;
    private final String name;

    public OlapServerObject(LogicalServer logicalServer) {
        this.logicalServer = logicalServer;
        String id = null, serverName = null;
        try {
            if (logicalServer != null) {
                id = logicalServer.getId();
                serverName = logicalServer.getName();
            }
        } catch (Exception e) {
            throw new GenericError("cannot read the logical server: " + e.getMessage());
        }
        key = id == null ? "" : id;
        name = serverName == null ? "" : serverName;
        synchronized (STATES) {
            // A new connection starts a stopped server again.
            String state = STATES.get(key);
            if (state == null || STOPPED.equals(state))
                STATES.put(key, RUNNING);
        }
    }

    /** The logical server with this id in the connected metadata store. */
    public OlapServerObject(String logicalServerId) {
        this(lookup(logicalServerId));
    }

    private static LogicalServer lookup(String id) {
        try {
            return (LogicalServer) Workspace.getMdFactory().getObject(id);
        } catch (Exception e) {
            throw new GenericError("no logical server " + id + ": " + e.getMessage());
        }
    }

    public String[] _ids() {
        return new String[] { "IDL:StandIn/OlapServer:1.0" };
    }

    public String getServerName() {
        return name;
    }

    // ------------------------------------------------------------ cube definitions

    private static String cubeKey(String cubeName) {
        return cubeName == null ? "" : cubeName.trim().toUpperCase();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The OLAP schemas deployed to the server contexts that use this logical server. */
    private List<OLAPSchema> getSchemas() {
        List<OLAPSchema> schemas = new ArrayList<>();
        if (logicalServer == null)
            return schemas;
        try {
            AssociationList contexts = logicalServer.getUsedByComponents(true);
            for (int i = 0; i < contexts.size(); i++) {
                Object context = contexts.get(i);
                if (!(context instanceof ServerContext))
                    continue;
                AssociationList packages = ((ServerContext) context).getDataPackages(true);
                for (int j = 0; j < packages.size(); j++) {
                    Object p = packages.get(j);
                    if (p instanceof OLAPSchema && !schemas.contains(p))
                        schemas.add((OLAPSchema) p);
                }
            }
        } catch (Exception e) {
            throw new GenericError("cannot read the server's schemas: " + e.getMessage());
        }
        return schemas;
    }

    /** The cube name of a built cube; null when it is blank (not built). */
    private static String cubeName(Cube cube) {
        try {
            String cubeName = cube.getCubeName();
            return isBlank(cubeName) ? null : cubeName;
        } catch (Exception e) {
            throw new GenericError(e.getMessage());
        }
    }

    /** The built cubes of the named schema, or of all schemas when blank, in the order of their schemas. */
    private List<Cube> getCubeDefinitions(String schemaName) {
        List<Cube> cubes = new ArrayList<>();
        try {
            for (OLAPSchema schema : getSchemas()) {
                if (!isBlank(schemaName) && !schemaName.equalsIgnoreCase(schema.getName()))
                    continue;
                AssociationList list = schema.getCubes();
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    if (o instanceof Cube && cubeName((Cube) o) != null && !cubes.contains(o))
                        cubes.add((Cube) o);
                }
            }
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("cannot read the server's cubes: " + e.getMessage());
        }
        return cubes;
    }

    /** The built cube of that name (metadata name or cube name), in the named schema when one is given; null if none. */
    public Cube findCube(String schemaName, String cubeName) {
        try {
            for (Cube cube : getCubeDefinitions(schemaName))
                if (cubeName(cube).equalsIgnoreCase(cubeName) || cubeName.equalsIgnoreCase(cube.getName()))
                    return cube;
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("cannot read the server's cubes: " + e.getMessage());
        }
        return null;
    }

    /** The built cube of that name on this server; a GenericError when there is none. */
    private Cube cubeOnServer(String cubeName) {
        Cube cube = findCube(null, cubeName);
        if (cube == null)
            throw new GenericError("cube " + cubeName + " is not on server " + name);
        return cube;
    }

    /** The built shared dimensions (non-blank unique name) of the named schema, or of all schemas when blank. */
    public List<SharedDimension> getSharedDimensionDefinitions(String schemaName) {
        List<SharedDimension> dims = new ArrayList<>();
        try {
            for (OLAPSchema schema : getSchemas()) {
                if (!isBlank(schemaName) && !schemaName.equalsIgnoreCase(schema.getName()))
                    continue;
                AssociationList list = schema.getDimensions();
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    if (o instanceof SharedDimension && !isBlank(((SharedDimension) o).getUniqueName()) && !dims.contains(o))
                        dims.add((SharedDimension) o);
                }
            }
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("cannot read the server's shared dimensions: " + e.getMessage());
        }
        return dims;
    }

    /** The built shared dimension of that name in the named schema (any schema when blank); null if none. */
    public SharedDimension findSharedDimension(String schemaName, String dimensionName) {
        try {
            for (SharedDimension dim : getSharedDimensionDefinitions(schemaName))
                if (dim.getName().equalsIgnoreCase(dimensionName))
                    return dim;
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("cannot read the server's shared dimensions: " + e.getMessage());
        }
        return null;
    }

    public static boolean isCubeEnabled(String cubeName) {
        synchronized (DISABLED_CUBES) {
            return !Boolean.TRUE.equals(DISABLED_CUBES.get(cubeKey(cubeName)));
        }
    }

    public static int getRefreshCount(String cubeName) {
        synchronized (REFRESHES) {
            Integer n = REFRESHES.get(cubeKey(cubeName));
            return n == null ? 0 : n;
        }
    }

    void refreshCube(String cubeName) {
        Cube cube = cubeOnServer(cubeName);
        synchronized (REFRESHES) {
            String k = cubeKey(cubeName(cube));
            REFRESHES.put(k, getRefreshCount(k) + 1);
        }
    }

    // ------------------------------------------------------------ state

    public String getState() {
        synchronized (STATES) {
            return STATES.get(key);
        }
    }

    private void setState(String state) {
        synchronized (STATES) {
            STATES.put(key, state);
        }
    }

    List<OlapSessionObject> sessions() {
        List<OlapSessionObject> mine = new ArrayList<>();
        synchronized (SESSIONS) {
            for (OlapSessionObject s : SESSIONS)
                if (s.getServerKey().equals(key))
                    mine.add(s);
        }
        return mine;
    }

    void sessionClosed(OlapSessionObject session) {
        synchronized (SESSIONS) {
            SESSIONS.remove(session);
        }
        if (STOPPING.equals(getState()) && sessions().isEmpty())
            setState(STOPPED);
    }

    String getKey() {
        return key;
    }

    // ------------------------------------------------------------ IMDXServer

    public ISession CreateSession(String locale) {
        String state = getState();
        if (!RUNNING.equals(state))
            throw new GenericError("server " + name + " is " + state + " and accepts no new session");
        OlapSessionObject session = new OlapSessionObject(this, locale);
        synchronized (SESSIONS) {
            SESSIONS.add(session);
        }
        return session;
    }

    // ------------------------------------------------------------ IMDXAdmin, IMDXAdmin_1_1

    public void ListCubes(StringSeqHolder cubes, BooleanSeqHolder enabled, LongSeqHolder sessionCounts) {
        List<Cube> defs = getCubeDefinitions(null);
        cubes.value = new String[defs.size()];
        enabled.value = new boolean[defs.size()];
        sessionCounts.value = new int[defs.size()];
        List<OlapSessionObject> open = sessions();
        for (int i = 0; i < defs.size(); i++) {
            String cubeName = cubeName(defs.get(i));
            cubes.value[i] = cubeName;
            enabled.value[i] = isCubeEnabled(cubeName);
            for (OlapSessionObject s : open)
                if (s.usesCube(cubeName))
                    sessionCounts.value[i]++;
        }
    }

    public void EnableCubes(String[] cubes) {
        setCubesDisabled(cubes, false);
    }

    public void DisableCubes(String[] cubes) {
        setCubesDisabled(cubes, true);
    }

    private void setCubesDisabled(String[] cubes, boolean disabled) {
        for (String cubeName : cubes) {
            Cube cube = cubeOnServer(cubeName);
            synchronized (DISABLED_CUBES) {
                DISABLED_CUBES.put(cubeKey(cubeName(cube)), disabled);
            }
        }
    }

    public void ListMDXSessions(String userFilter, UUIDSeqHolder ids, StringSeqHolder owners, StringSeqHolder names,
            StringSeqHolder descriptions, LongSeqHolder secondsInactive, LongSeqHolder openResults) {
        ListMDXSessions_2(userFilter, "", ids, owners, names, descriptions, secondsInactive, openResults,
                new LongSeqHolder(), new StringSeqHolder());
    }

    public void ListMDXSessions_2(String userFilter, String cubeFilter, UUIDSeqHolder ids, StringSeqHolder owners,
            StringSeqHolder names, StringSeqHolder descriptions, LongSeqHolder secondsInactive,
            LongSeqHolder openResults, LongSeqHolder activeCubeCounts, StringSeqHolder activeCubeNames) {
        List<OlapSessionObject> chosen = new ArrayList<>();
        for (OlapSessionObject s : sessions())
            if ((isBlank(userFilter) || userFilter.equalsIgnoreCase(s.getOwner()))
                    && (isBlank(cubeFilter) || s.usesCube(cubeFilter)))
                chosen.add(s);
        int n = chosen.size();
        ids.value = new UUID[n];
        owners.value = new String[n];
        names.value = new String[n];
        descriptions.value = new String[n];
        secondsInactive.value = new int[n];
        openResults.value = new int[n];
        activeCubeCounts.value = new int[n];
        List<String> cubeNames = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            OlapSessionObject s = chosen.get(i);
            ids.value[i] = s.getId();
            owners.value[i] = s.getOwner();
            names.value[i] = s.getSessionName();
            descriptions.value[i] = s.getDescription();
            secondsInactive.value[i] = s.getSecondsInactive();
            openResults.value[i] = s.getOpenResultCount();
            List<String> cubes = s.getActiveCubes();
            activeCubeCounts.value[i] = cubes.size();
            cubeNames.addAll(cubes);
        }
        activeCubeNames.value = cubeNames.toArray(new String[0]);
    }

    // ------------------------------------------------------------ IServerAdministration

    public void PauseServer() {
        setState(PAUSED);
    }

    public void ContinueServer() {
        setState(RUNNING);
    }

    public void StopServer() {
        for (OlapSessionObject s : sessions())
            s.Close();
        setState(STOPPED);
    }

    public void DeferredStopServer() {
        setState(sessions().isEmpty() ? STOPPED : STOPPING);
    }

    // ------------------------------------------------------------ IServerInformation, IServerStatus

    public static String getVersion() {
        return System.getProperty("olapadmin.olapserver.version", "9.4");
    }

    public IFilteredList UseCategory(String category, String filter) {
        if (!"Information".equalsIgnoreCase(category))
            throw new GenericError("unknown attribute category " + category);
        return new IFilteredList() {
            public void GetAttribute(String attribute, String field, AnySeqHolder values) {
                String value;
                if ("IOM.ServerState".equalsIgnoreCase(attribute))
                    value = getState();
                else if ("Server.Version".equalsIgnoreCase(attribute))
                    value = getVersion();
                else
                    throw new GenericError("unknown attribute " + attribute);
                values.value = new Any[] { new ValueAny(value) };
            }
        };
    }

    public void ServerStatusGetInfo(StringSeqHolder info) {
        info.value = new String[] { name, getVersion(), getState() };
    }

    // ------------------------------------------------------------ ISessionAdmin

    public org.omg.CORBA.Object GetSession(UUID sessionId) {
        for (OlapSessionObject s : sessions())
            if (s.getId().equals(sessionId))
                return s;
        throw new GenericError("no open session " + sessionId);
    }
}
