package com.ralnoro.olapadmin.utilities;

/**
 * Error that occurred during MDX Query generation.
 */
public class MDXQueryGenerationException extends Exception
{

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an error using the specified text.
	 * @param text The text of the error.
	 */
	public MDXQueryGenerationException(
		String text )
	{
		super( text );
	}
	
	/**
	 * Keeps the underlying cause so its root causes can be reported together with the message.
	 */
	public MDXQueryGenerationException(
		String text,
		Throwable cause )
	{
		super( text, cause );
	}
	
}
