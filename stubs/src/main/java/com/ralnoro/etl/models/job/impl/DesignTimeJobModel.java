/* Stand-in for the model layer's model of a job at design time: holds the job read from the
   metadata store by its id. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

public class DesignTimeJobModel {
    private final String jobId;
    private Job job;

    private DesignTimeJobModel(String jobId) {
        this.jobId = jobId;
    }

    public static DesignTimeJobModel createModelForExistingJob(Object jobId) {
        return new DesignTimeJobModel(String.valueOf(jobId));
    }

    public void loadFromOMR(MdFactory factory) throws RemoteException, MdException {
        Object o = factory.getObject(jobId);
        if (!(o instanceof Job))
            throw new MdException("No job with the id " + jobId);
        job = (Job) o;
    }

    public Job getJob() {
        return job;
    }
}
