/* Stand-in for the framework's code generation environment factory: the environment only holds
   the server it generates for. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.other.IServer;

public class CodeGenerationEnvironmentFactory {
    private static final CodeGenerationEnvironmentFactory instance = new CodeGenerationEnvironmentFactory();

    public static CodeGenerationEnvironmentFactory getInstance() { return instance; }

    public ICodeGenerationEnvironment createCodeGenerationEnvironment(Object job, IServer server) {
        return () -> server;
    }
}
