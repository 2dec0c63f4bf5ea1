/* Stand-in for the CORBA helper of ISession_1_1: narrow is a plain cast (null when the object does not
   implement it), since the stand-in servers live in this JVM. */
package com.ralnoro.iom.SASMDX;

public final class ISession_1_1Helper {
    private ISession_1_1Helper() {
    }

    /**
     * An object of another type gives null in this stub, where a generated CORBA helper throws
     * BAD_PARAM.
     */
    public static ISession_1_1 narrow(org.omg.CORBA.Object obj) {
        return obj instanceof ISession_1_1 ? (ISession_1_1) obj : null;
    }
}
