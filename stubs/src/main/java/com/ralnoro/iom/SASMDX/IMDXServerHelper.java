/* Stand-in for the CORBA helper of IMDXServer: narrow is a plain cast (null when the object does not
   implement it), since the stand-in servers live in this JVM. */
package com.ralnoro.iom.SASMDX;

public final class IMDXServerHelper {
    private IMDXServerHelper() {
    }

    /**
     * An object of another type gives null in this stub, where a generated CORBA helper throws
     * BAD_PARAM.
     */
    public static IMDXServer narrow(org.omg.CORBA.Object obj) {
        return obj instanceof IMDXServer ? (IMDXServer) obj : null;
    }
}
