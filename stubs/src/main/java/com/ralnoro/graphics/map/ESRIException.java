/* Stand-in for the map-service client's exception. */
package com.ralnoro.graphics.map;

public class ESRIException extends Exception {
    private static final long serialVersionUID = 1L;

    public ESRIException(String message) {
        super(message);
    }
}
