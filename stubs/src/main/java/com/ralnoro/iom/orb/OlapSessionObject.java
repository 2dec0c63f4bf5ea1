/* Stand-in for a session on the OLAP server stand-in: answers MDX queries from the cube definitions
   and their tables' data (axes' members, cells), keeps its open result sets and the cubes it has used, and refreshes
   cubes on "REFRESH CUBE [name]", the one MDX command it knows. */
package com.ralnoro.iom.orb;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASMDX.CommandFlag;
import com.ralnoro.iom.SASMDX.ISession_1_1;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.MdxResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Each session gets a random id and a name numbered from a counter shared by all sessions in the
 * JVM. Query results are kept under fresh random ids until CloseResultSet or Close; MDXQuery,
 * MDXCommand and CloseResultSet reset the inactivity clock and raise GenericError once the session
 * is closed. Close drops the results and tells the server, which removes the session from its open
 * list.
 */
public class OlapSessionObject extends ObjectImpl implements ISession_1_1 {
    private static final Pattern REFRESH = Pattern.compile("\\s*REFRESH\\s+CUBE\\s+\\[(.*)\\]\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static int counter;

    private final OlapServerObject server;
    private final UUID id = UUID.random();
    private final String owner = System.getProperty("user.name", "");
    private final String sessionName;
    private final String description;
    private final Map<UUID, MdxResult> results = new LinkedHashMap<>();
    private final List<String> activeCubes = new ArrayList<>();
    private long lastUsed = System.currentTimeMillis();
    private boolean closed;

    OlapSessionObject(OlapServerObject server, String locale) {
        this.server = server;
        synchronized (OlapSessionObject.class) {
            sessionName = "MDX session " + (++counter);
        }
        description = locale == null ? "" : locale;
    }

    public String[] _ids() {
        return new String[] { "IDL:StandIn/OlapSession:1.0" };
    }

    private void use() {
        if (closed)
            throw new GenericError("the session is closed");
        lastUsed = System.currentTimeMillis();
    }

    public void MDXCommand(String command, CommandFlag flag) {
        use();
        Matcher m = REFRESH.matcher(command);
        if (!m.matches())
            throw new GenericError("command not supported by the stand-in OLAP server: " + command);
        server.refreshCube(m.group(1));
    }

    public UUID MDXQuery(String query, IntHolder axisCount) {
        use();
        MdxResult result;
        try {
            result = MdxResult.evaluate(server, query);
        } catch (OLAPException e) {
            throw new GenericError(e.getMessage());
        }
        UUID resultId = UUID.random();
        synchronized (this) {
            results.put(resultId, result);
            if (!usesCube(result.getCubeName()))
                activeCubes.add(result.getCubeName());
        }
        if (axisCount != null)
            axisCount.value = result.getAxisCount();
        return resultId;
    }

    /** Stand-in-only: the result set opened by MDXQuery. */
    public synchronized MdxResult getResult(UUID resultId) {
        return results.get(resultId);
    }

    public synchronized void CloseResultSet(UUID resultId) {
        use();
        if (results.remove(resultId) == null)
            throw new GenericError("no open result set " + resultId);
    }

    public void Close() {
        if (closed)
            return;
        closed = true;
        synchronized (this) {
            results.clear();
        }
        server.sessionClosed(this);
    }

    String getServerKey() {
        return server.getKey();
    }

    public UUID getId() {
        return id;
    }

    String getOwner() {
        return owner;
    }

    String getSessionName() {
        return sessionName;
    }

    String getDescription() {
        return description;
    }

    int getSecondsInactive() {
        return (int) ((System.currentTimeMillis() - lastUsed) / 1000);
    }

    synchronized int getOpenResultCount() {
        return results.size();
    }

    synchronized List<String> getActiveCubes() {
        return new ArrayList<>(activeCubes);
    }

    synchronized boolean usesCube(String cubeName) {
        for (String c : activeCubes)
            if (c.equalsIgnoreCase(cubeName))
                return true;
        return false;
    }
}
