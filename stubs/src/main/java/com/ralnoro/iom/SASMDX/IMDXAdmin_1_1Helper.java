/* Stand-in for the CORBA helper of IMDXAdmin_1_1: narrow is a plain cast (null when the object does not
   implement it), since the stand-in servers live in this JVM. */
package com.ralnoro.iom.SASMDX;

public final class IMDXAdmin_1_1Helper {
    private IMDXAdmin_1_1Helper() {
    }

    /**
     * An object of another type gives null in this stub, where a generated CORBA helper throws
     * BAD_PARAM.
     */
    public static IMDXAdmin_1_1 narrow(org.omg.CORBA.Object obj) {
        return obj instanceof IMDXAdmin_1_1 ? (IMDXAdmin_1_1) obj : null;
    }
}
