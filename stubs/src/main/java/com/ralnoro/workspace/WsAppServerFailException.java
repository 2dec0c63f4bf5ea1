/* Stand-in for the framework's "code-running server unavailable" exception: a plain checked exception. */
package com.ralnoro.workspace;

public class WsAppServerFailException extends Exception {
    private static final long serialVersionUID = 1L;

    public WsAppServerFailException(String message) {
        super(message);
    }
}
