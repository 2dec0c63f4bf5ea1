/* Stand-in for the metadata server's checked exception: a plain Exception with a message or a cause. */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {
    public MdException(String message) { super(message); }
    public MdException(Throwable cause) { super(cause == null ? null : cause.getMessage(), cause); }
}
