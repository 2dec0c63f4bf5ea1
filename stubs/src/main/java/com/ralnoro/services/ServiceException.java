/* Stand-in for the platform services' exception: a plain checked exception with an optional cause. */
package com.ralnoro.services;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause == null ? null : cause.getLocalizedMessage(), cause);
    }
}
