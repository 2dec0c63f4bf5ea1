/* Stand-in for the job code generator's server error: a plain checked exception. */
package com.ralnoro.etl.models;

public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }
}
