package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.editor.LogListHolder;

import java.util.List;

/**
 * The OLAPException class extends the Exception class and encapsulates information about an error condition within the package.
 */
public class OLAPException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	// Exception levels
	public static final int ERROR   = 0;
	/**
	 * Levels are not ordered by severity value: SEVERE is 12, WARNING is 2, ERROR is 0.
	 */
	public static final int SEVERE  = 12;
	public static final int WARNING = 2;
	
	/**
	 * -1 means no level was set; every constructor overwrites it.
	 */
	private int exceptionLevel = -1;	// error = 0, severe = 12, warning = 2
	private List errorList;
	private String debugMessage;

	/**
	 * logData is not kept; the message is empty and the error list stays null.
	 */
	public OLAPException(LogListHolder logData, int exceptionLevel)
	{
		super("");
		this.exceptionLevel = exceptionLevel;
	}

	/**
	 * Create an OLAPException with the specified information
	 * 
	 * @param inputErrorList a list of input error messages
	 * @param inputExceptionLevel the level of the exception represented by this object
	 */
	public OLAPException (List inputErrorList, int inputExceptionLevel)
	{
		// The first entry becomes the message, so the list must be non-empty with a String first
		// entry; an empty list throws IndexOutOfBoundsException.
		super(((String)inputErrorList.get(0)));
		this.errorList = inputErrorList;
		this.exceptionLevel = inputExceptionLevel;
	}

	/**
	 * Create an OLAPException with the specified message
	 * 
	 * @param message the message PERT to the context of the exception
	 * @param inputExceptionLevel the level of the exception represented by this object
	 */
	public OLAPException (String message, int inputExceptionLevel)
	{
		super(message);
		this.exceptionLevel = inputExceptionLevel;
	}

	/**
	 * Create an OLAPException with the specified message and exception level
	 * 
	 * @param message - the message PERT to the context of the exception
	 * @param inputExceptionLevel - the level of the exception represented by this object
	 * @param inputDebugMessage - a message useful for debugging, it should not be presented to the user
	 */
	public OLAPException (String message, int inputExceptionLevel, String inputDebugMessage)
	{
		super(message);
		this.debugMessage = inputDebugMessage;
		this.exceptionLevel = inputExceptionLevel;
	}

	/**
	 * Create an OLAPException with the specified message, cause and exception level
	 * 
	 * @param message the message PERT to the context of the exception
	 * @param cause the throwable cause of the exception
	 * @param inputExceptionLevel the level of the exception represented by this object
	 */
	public OLAPException(String message, Throwable cause, int inputExceptionLevel)
	{
		super(message, cause);
		this.exceptionLevel = inputExceptionLevel;
	}

	/**
	 * Create an OLAPException with the specified information
	 * 
	 * @param message the message PERT to the context of the exception
	 * @param cause the throwable cause of the exception
	 * @param inputExceptionLevel the level of the exception represented by this object
	 * @param inputDebugMessage a message useful for debugging, it should not be presented to the user
	 */
	public OLAPException (String message, Throwable cause, int inputExceptionLevel, String inputDebugMessage)
	{
		super(message, cause);
		this.debugMessage = inputDebugMessage;
		this.exceptionLevel = inputExceptionLevel;
	}

	/**
	 * Get the list of error messages associated with this exception.
	 * 
	 * @return a list of error messages
	 */
	public List getErrorList()
	{
		// Null unless the list constructor was used.
		return errorList;
	}

	/**
	 * Get the message useful for debugging --- should not be presented to the user 
	 * 
	 * @return a debug message
	 */
	public String getDebugMessage()
	{
		// Null unless a constructor taking a debug message was used.
		return debugMessage;
	}

	/**
	 * Get the level of the exception
	 * 
	 * @return the exception level: error, warning, or severe
	 */
	public int getExceptionLevel()
	{
		return exceptionLevel;
	}

	/**
	 * Set the level of the exception.
	 * 
	 * @param inputExceptionLevel the level of the exception represented by this object
	 */
	public void setExceptionLevel (int inputExceptionLevel)
	{
		this.exceptionLevel = inputExceptionLevel;
	}
}
