package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.workspace.models.SimpleObject;

/**
 * A deployed job of an {@link OLAPJobCube}, as {@link OLAPJobCube#getDeployedJobs()} lists it.
 */
public interface OLAPJobInfoI extends SimpleObject {
	/**
	 * The job cube this deployed job belongs to.
	 */
	OLAPJobCube getJobCube();
}
