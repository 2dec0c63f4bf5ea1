/* Stand-in for the OLAP server's CORBA holder of a org.omg.CORBA.Any[] sequence: a plain public value field. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * A CORBA holder also has a constructor taking the value and Streamable methods; this stub has
 * neither.
 */
public final class AnySeqHolder {
    public org.omg.CORBA.Any[] value;
}
