/* Stand-in for the framework's password-encoding exception: thrown when an encoded password cannot be decoded. */
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {
    private static final long serialVersionUID = 1L;

    public SasPasswordEncodingException(String message) {
        super(message);
    }
}
