/* Stand-in for the scheduler's exception: a plain checked exception. */
package com.ralnoro.scheduler.model;

public class SchedulerException extends Exception {
    private static final long serialVersionUID = 1L;

    public SchedulerException(String message) {
        super(message);
    }
}
