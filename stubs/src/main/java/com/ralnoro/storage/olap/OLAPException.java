/* Stand-in for the OLAP storage layer's exception: a checked exception with a message and cause. */
package com.ralnoro.storage.olap;

public class OLAPException extends Exception {
    private static final long serialVersionUID = 1L;

    public OLAPException(String message) {
        super(message);
    }

    public OLAPException(String message, Throwable cause) {
        super(message, cause);
    }
}
