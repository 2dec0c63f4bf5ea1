/* Stand-in for the scheduler's metadata helpers: the job description of a deployed job object. */
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.scheduler.model.JobInfo;
import com.ralnoro.scheduler.model.SchedulerException;

public class MetaUtilities {
    private MetaUtilities() {
    }

    public static JobInfo getJobInfo(JFJob job) throws SchedulerException {
        if (job == null)
            return null;
        try {
            return new JobInfo(job.getFQID(), job.getName());
        } catch (Exception e) {
            SchedulerException se = new SchedulerException(e.getLocalizedMessage());
            se.initCause(e);
            throw se;
        }
    }
}
