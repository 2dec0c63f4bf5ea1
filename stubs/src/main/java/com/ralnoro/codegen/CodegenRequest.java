/* Stand-in for the code generator's request: builds program text from the metadata it is given -
   libname statements for the libraries of the tables asked for, a job's user-written code, and the
   code of a job's steps through the class named by each step's CLASS property. Plain and short; the
   text is only submitted to the code-running stand-in, which runs nothing. */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class CodegenRequest {
    static final String NL = System.getProperty("line.separator", "\n");

    public String m_serverID;

    private final WsAppServer server;
    private boolean rcSetCalls;
    private final StringBuilder source = new StringBuilder();
    private final List<SASLibrary> libraries = new ArrayList<SASLibrary>();

    public CodegenRequest(PhysicalTable table, WsAppServer server, int type, boolean initialize) {
        this.server = server;
    }

    public CodegenRequest(Job job, WsAppServer server, int type, boolean initialize) {
        this.server = server;
    }

    /** The server the code is for: not kept, the code-running stand-in runs nothing. */
    public void setCurrentServer(Object serverContext) {
    }

    public void setGenerateRCSetCalls(boolean generate) {
        rcSetCalls = generate;
    }

    public void genReturnCodeSetup() {
        source.append("%global RC;").append(NL).append("%let RC=0;").append(NL);
    }

    public void addSourceCode(String code) {
        if (code != null)
            source.append(code).append(NL);
    }

    public String getSource() {
        return source.toString();
    }

    public void clearSourceCode(boolean all) {
        source.setLength(0);
    }

    void addLibrary(SASLibrary library) {
        if (!libraries.contains(library))
            libraries.add(library);
    }

    /** Writes one libname statement for each library that accessPath asked for. */
    public void doCodegen() throws MdException, RemoteException {
        for (SASLibrary library : libraries) {
            source.append("libname ").append(library.getLibref().trim()).append(" meta library=\"")
                .append(library.getName()).append("\";").append(NL);
            if (rcSetCalls)
                source.append("%let RC=%sysfunc(max(&RC,&syslibrc));").append(NL);
        }
    }

    public void cleanupCodeGen() {
        libraries.clear();
        if (server != null)
            server.closeSASCodeSession();
    }

    /** The job's own (user-written) code. */
    public void genUWC(Job job) throws MdException, RemoteException {
        appendSourceCodes(job.getSourceCodes());
    }

    /** The code kept with a transformation (a pre- or post-process step). */
    public void genUWC(Transformation transformation, boolean scriptable) throws MdException, RemoteException {
        appendSourceCodes(transformation.getSourceCodes());
    }

    /** The code of every step of the job, activity by activity. Used by the job code generator. */
    public void genJobSteps(Job job) throws MdException, RemoteException {
        source.append("/* Job: ").append(job.getName()).append(" */").append(NL);
        for (Object activity : job.getJobActivities()) {
            if (!(activity instanceof TransformationActivity))
                continue;
            for (Object step : ((TransformationActivity) activity).getSteps())
                if (step instanceof TransformationStep)
                    genStep((TransformationStep) step);
        }
    }

    private void genStep(TransformationStep step) throws MdException, RemoteException {
        source.append("/* Step: ").append(step.getName()).append(" */").append(NL);
        String className = null;
        for (Object p : step.getProperties())
            if (p instanceof Property && "CLASS".equals(((Property) p).getPropertyName()))
                className = ((Property) p).getDefaultValue();
        for (Object t : step.getTransformations()) {
            if (!(t instanceof ClassifierMap))
                continue;
            ClassifierMapUtilityInterface utility = utility(className);
            if (utility != null)
                utility.executeUtility(this, (ClassifierMap) t);
            else
                source.append("/* ").append(((ClassifierMap) t).getName()).append(": no code generator */").append(NL);
        }
    }

    private static ClassifierMapUtilityInterface utility(String className) {
        if (className == null || className.trim().length() == 0)
            return null;
        try {
            Object o = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            return o instanceof ClassifierMapUtilityInterface ? (ClassifierMapUtilityInterface) o : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    private void appendSourceCodes(AssociationList codes) throws MdException, RemoteException {
        if (codes.isEmpty())
            return;
        Object code = codes.get(0);
        if (code instanceof TextStore)
            source.append(((TextStore) code).getStoredText()).append(NL);
        else if (code instanceof File)
            source.append("%include \"").append(((File) code).getFileName()).append("\";").append(NL);
    }
}
