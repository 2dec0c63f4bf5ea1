/* Stand-in for the job code generator's bad library definition error: a plain checked exception. */
package com.ralnoro.etl.models.data;

public class BadLibraryDefinitionException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadLibraryDefinitionException(String message) {
        super(message);
    }
}
