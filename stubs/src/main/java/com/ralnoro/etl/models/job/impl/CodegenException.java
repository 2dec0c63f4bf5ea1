/* Stand-in for the job code generator's code generation error: a plain checked exception. */
package com.ralnoro.etl.models.job.impl;

public class CodegenException extends Exception {
    private static final long serialVersionUID = 1L;

    public CodegenException(String message) {
        super(message);
    }
}
