/* Stand-in for the job code generator's bad server definition error: a plain checked exception. */
package com.ralnoro.etl.models.other;

public class BadServerDefinitionException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadServerDefinitionException(String message) {
        super(message);
    }
}
