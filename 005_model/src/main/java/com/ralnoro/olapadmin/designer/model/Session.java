/*
 * Holds the values that an OlapServer reports for one query session. All of them except the cube
 * names are fixed at construction, and only the ID is read back here.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.iom.SASIOMDefs.UUID;

/**
 * One query session that an {@link OlapServer} lists.
 */
public class Session {
	private OlapServer server;
	private UUID id;
	private String owner;
	private String name;
	private String description;
	private int secondsInactive;
	private int openResults;
	/**
	 * Set separately through setCubeNames; null until that call.
	 */
	private String cubeNames;

	public Session(OlapServer inServer, UUID inId, String inOwner, String inName,
			String inDescription, int inSecondsInactive, int inOpenResults) {
		server = inServer;
		id = inId;
		owner = inOwner;
		name = inName;
		description = inDescription;
		secondsInactive = inSecondsInactive;
		openResults = inOpenResults;
	}

	public UUID getId() {
		return id;
	}

	public void setCubeNames(String inCubeNames) {
		cubeNames = inCubeNames;
	}
}
