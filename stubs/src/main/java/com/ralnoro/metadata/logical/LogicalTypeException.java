/* Stand-in for the logical layer's error: a plain checked exception. */
package com.ralnoro.metadata.logical;

public class LogicalTypeException extends Exception
{
    public LogicalTypeException(String message)
    {
        super(message);
    }

    public LogicalTypeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
