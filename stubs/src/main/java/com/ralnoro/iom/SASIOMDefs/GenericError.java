/* Stand-in for the OLAP server's generic error: an unchecked exception with a message
   (the real one is a CORBA user exception); thrown by the stand-in servers on a failed request. */
package com.ralnoro.iom.SASIOMDefs;

public class GenericError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public GenericError(String message) {
        super(message);
    }
}
