/* Stand-in for the CORBA helper of IServerStatus: narrow is a plain cast (null when the object does not
   implement it), since the stand-in servers live in this JVM. */
package com.ralnoro.iom.SASIOMCommon;

public final class IServerStatusHelper {
    private IServerStatusHelper() {
    }

    /**
     * An object of another type gives null in this stub, where a generated CORBA helper throws
     * BAD_PARAM.
     */
    public static IServerStatus narrow(org.omg.CORBA.Object obj) {
        return obj instanceof IServerStatus ? (IServerStatus) obj : null;
    }
}
