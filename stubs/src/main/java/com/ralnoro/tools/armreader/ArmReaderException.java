/* Stand-in for the performance-log reader's exception: a malformed log line. */
package com.ralnoro.tools.armreader;

public class ArmReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public ArmReaderException(String message) {
        super(message);
    }
}
