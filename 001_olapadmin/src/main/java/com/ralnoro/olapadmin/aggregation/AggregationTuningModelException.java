/*
 * Checked exception carrying a message, and optionally a cause, for failures in aggregation
 * tuning.
 */
package com.ralnoro.olapadmin.aggregation;

public class AggregationTuningModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public  AggregationTuningModelException(String message) {
	   super(message);
	}
	
	/**
	 * Keeps the given throwable as the cause, so its stack trace stays attached.
	 */
	public AggregationTuningModelException(String string,Throwable e) {
		super(string,e);
	}

}
