/* Stand-in for the CORBA helper of IServerAdministration: narrow is a plain cast (null when the object does not
   implement it), since the stand-in servers live in this JVM. */
package com.ralnoro.iom.SASIOMCommon;

public final class IServerAdministrationHelper {
    private IServerAdministrationHelper() {
    }

    /**
     * An object of another type gives null in this stub, where a generated CORBA helper throws
     * BAD_PARAM.
     */
    public static IServerAdministration narrow(org.omg.CORBA.Object obj) {
        return obj instanceof IServerAdministration ? (IServerAdministration) obj : null;
    }
}
