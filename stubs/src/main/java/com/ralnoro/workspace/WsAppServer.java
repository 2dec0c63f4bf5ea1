/* Stand-in for the framework's code-running server: it runs nothing. Each submitted program is kept
   (getSubmittedPrograms, for tests) and the server's log holds the submitted lines; what its PROC OLAP
   steps would do to the metadata is committed by ProcOlapRecorder. Servers are the
   ServerContext objects of the metadata repository; the default one is kept in the preferences under
   AppServer.Default. SQL queries run on the library data files (rio.MVAConnection); macro variables are read from the
   %let statements in the log. The server version is system property olapadmin.appserver.version
   (default 9.4). */
package com.ralnoro.workspace;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ServerContextInterface;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

public class WsAppServer {
    public static final String DEFAULT_KEY = "AppServer.Default";

    private static final List<String> submitted = Collections.synchronizedList(new ArrayList<String>());

    private final String fqid;
    private ServerContext context;
    private final List<String> log = new ArrayList<String>();
    private boolean open;
    private boolean codeSession;
    private MVAConnection sql;

    private WsAppServer(String fqid, ServerContext context) {
        this.fqid = fqid;
        this.context = context;
    }

    public static WsAppServer createAppServer(ServerContext serverContext) {
        String id = null;
        try {
            id = serverContext.getFQID();
        } catch (Exception e) {
            // the FQID stays unknown; test() reports it
        }
        return new WsAppServer(id, serverContext);
    }

    public static WsAppServer createAppServer(ServerContextInterface serverContext) {
        String id = null;
        try {
            id = serverContext.getIdentifier();
        } catch (Exception e) {
            // the identifier stays unknown; test() reports it
        }
        return new WsAppServer(id, lookup(id));
    }

    /** The server chosen in the options dialog, or null when none is set. */
    public static WsAppServer createDefaultAppServer() {
        WorkspaceFile prefs = WorkspaceFile.ofWorkspace();
        String id = prefs == null ? "" : prefs.getPropertyString(DEFAULT_KEY);
        if (id.trim().length() == 0)
            return null;
        return new WsAppServer(id, lookup(id));
    }

    public static void setDefaultAppServerFQID(String fqid) {
        WorkspaceFile prefs = WorkspaceFile.ofWorkspace();
        if (prefs != null)
            prefs.setPropertyString(DEFAULT_KEY, fqid == null ? "" : fqid);
    }

    /** Stand-in only: every program submitted in this JVM, in order. */
    public static List<String> getSubmittedPrograms() {
        synchronized (submitted) {
            return new ArrayList<String>(submitted);
        }
    }

    private static ServerContext lookup(String id) {
        if (id == null || id.length() == 0)
            return null;
        try {
            Object o = Workspace.getMdFactory().getObject(id);
            return o instanceof ServerContext ? (ServerContext) o : null;
        } catch (Exception e) {
            return null;
        }
    }

    public ServerContext getServerContext() {
        if (context == null)
            context = lookup(fqid);
        return context;
    }

    public String getServerFQID() {
        return fqid;
    }

    public void validateDefinition() throws WsAppServerFailException, MdException, RemoteException, ServiceException {
        validateServer();
    }

    public void test() throws WsAppServerFailException {
        validateServer();
        open = true;
    }

    public void removeCredentials() {
        // the stand-in keeps no credentials
    }

    public String getServerVersion() throws WsAppServerCodeException, WsAppServerFailException, SQLException {
        test();
        return System.getProperty("olapadmin.appserver.version", "9.4");
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        closeSQLConnection();
        codeSession = false;
        open = false;
    }

    public void dispose() {
        close();
        context = null;
    }

    public void openSASCodeSession() throws WsAppServerFailException {
        test();
        codeSession = true;
    }

    public boolean isSASCodeSessionOpen() {
        return codeSession;
    }

    public void closeSASCodeSession() {
        codeSession = false;
    }

    /** Keeps the program, copies its lines to the log and records its PROC OLAP steps in the metadata; nothing is run. */
    public void submitSASCode(String code) throws WsAppServerFailException, WsAppServerCodeException {
        if (!codeSession)
            openSASCodeSession();
        String program = code == null ? "" : code;
        submitted.add(program);
        for (String line : program.split("\r?\n", -1))
            log.add(line);
        ProcOlapRecorder.record(program);
    }

    public LogListHolder getLog() throws WsAppServerFailException {
        return new LogListHolder(log);
    }

    /** The value that the last %let in the log (the submitted programs) gives the variable, or null. */
    public String getMacroVariableValue(String name) throws WsAppServerFailException, SQLException {
        Pattern let = Pattern.compile("%let\\s+" + Pattern.quote(name) + "\\s*=([^;]*);", Pattern.CASE_INSENSITIVE);
        String value = null;
        Matcher m = let.matcher(String.join("\n", log));
        while (m.find())
            value = m.group(1).trim();
        return value;
    }

    public void assignLibref(SASLibrary library) throws WsAppServerLibraryException, WsAppServerFailException, WsAppServerCodeException {
        String libref;
        String name;
        try {
            libref = library.getLibref();
            name = library.getName();
        } catch (Exception e) {
            throw new WsAppServerLibraryException(e.getLocalizedMessage());
        }
        if (libref == null || libref.trim().length() == 0)
            throw new WsAppServerLibraryException("The library " + name + " has no libref");
        submitSASCode("libname " + libref.trim() + " meta library=\"" + name + "\";");
    }

    public boolean isSQLConnectionOpen() {
        return sql != null && sql.isOpen();
    }

    public MVAConnection getSQLConnection() throws WsAppServerFailException {
        return isSQLConnectionOpen() ? sql : openSQLConnection();
    }

    public MVAConnection openSQLConnection() throws WsAppServerFailException {
        test();
        sql = new MVAConnection(query -> log.add(query));
        return sql;
    }

    private void closeSQLConnection() {
        if (sql != null)
            sql.close();
        sql = null;
    }

    /** Browses the directories of this machine, starting at the given path. */
    public String promptForDirectory(String title, String startPath, Object filter, boolean allowFiles)
            throws GenericError, WsAppServerFailException {
        validateServer();
        JFileChooser chooser = new JFileChooser(startPath == null ? null : new File(startPath));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(allowFiles ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        return chooser.getSelectedFile().getPath().replace(File.separatorChar, '/');
    }

    private void validateServer() throws WsAppServerFailException {
        if (getServerContext() == null)
            throw new WsAppServerFailException("No server is defined in the repository with the id " + fqid);
    }
}
