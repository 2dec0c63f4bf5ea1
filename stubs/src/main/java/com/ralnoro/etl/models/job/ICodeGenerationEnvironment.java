/* Stand-in for the job code generator's environment: the server the code is for. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.other.IServer;

public interface ICodeGenerationEnvironment {
    IServer getServer();
}
