/* Stand-in for the model layer's job-as-a-step object: it leads to the job it stands for. */
package com.ralnoro.etl.models.job;

public interface IJobTransform {
    Object getBaseJob();
}
