/* Stand-in for the scheduler's description of a deployed job: its id and name. */
package com.ralnoro.scheduler.model;

public class JobInfo {
    private final String id;
    private final String name;

    public JobInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
