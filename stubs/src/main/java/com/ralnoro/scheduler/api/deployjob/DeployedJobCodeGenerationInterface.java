/* Stand-in for the scheduler's call-back interface: the deploy dialogs hand it the chosen server,
   job and file name, then ask it for the job's generated program. */
package com.ralnoro.scheduler.api.deployjob;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.scheduler.model.SchedulerException;

public interface DeployedJobCodeGenerationInterface {
    boolean setAppServer(ServerContext serverContext);
    boolean setJob(Job job);
    boolean setFilename(String sFilename);
    String generateSource() throws SchedulerException;
}
