/* Stand-in for the job code generator: writes a job's program from its metadata - its own code when
   it is user-written, otherwise the code of each step (see CodegenRequest.genJobSteps). */
package com.ralnoro.etl.models.job;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

public class GenerateSource {
    private GenerateSource() {
    }

    /** The job's code-running server, named after the app server's repository definition. */
    public static IServer getServerForAppServer(DesignTimeJobModel model, WsAppServer appServer)
            throws RemoteException, MdException {
        if (appServer == null || appServer.getServerContext() == null)
            return null;
        ServerContext context = appServer.getServerContext();
        final String name = context.getName();
        return () -> name;
    }

    public static String genSource(boolean disableStatistics, DesignTimeJobModel model, ICodeGenerationEnvironment environment)
            throws CodegenException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException,
            RemoteException, MdException {
        Job job = model.getJob();
        if (job == null)
            throw new CodegenException("The job has not been loaded");
        IServer server = environment == null ? null : environment.getServer();
        CodegenRequest request = new CodegenRequest(job, null, 1, true);
        request.addSourceCode("/* Job " + job.getName() + (server == null ? "" : " for server " + server.getName()) + " */");
        if (disableStatistics)
            request.addSourceCode("/* Job statistics are not collected */");
        request.genReturnCodeSetup();
        if (job.getIsUserDefined() > 0)
            request.genUWC(job);
        else
            request.genJobSteps(job);
        return request.getSource();
    }
}
