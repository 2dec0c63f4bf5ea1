/* Stand-in for the framework's "submitted code ended in error" exception: a plain checked exception. */
package com.ralnoro.workspace;

public class WsAppServerCodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public WsAppServerCodeException(String message) {
        super(message);
    }
}
