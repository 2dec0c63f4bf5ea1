/* Stand-in for the framework's view data error: a plain checked exception. */
package com.ralnoro.wadmin.viewdata2;

public class ViewDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public ViewDataException(String message) { super(message); }

    public ViewDataException(String message, Throwable cause) { super(message, cause); }
}
