/* Stand-in for the framework's "library could not be assigned" exception: a plain checked exception. */
package com.ralnoro.workspace;

public class WsAppServerLibraryException extends Exception {
    private static final long serialVersionUID = 1L;

    public WsAppServerLibraryException(String message) {
        super(message);
    }
}
