/* Stand-in for the OLAP server's CORBA holder of a boolean[] sequence: a plain public value field. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * A CORBA holder also has a constructor taking the value and Streamable methods; this stub has
 * neither.
 */
public final class BooleanSeqHolder {
    public boolean[] value;
}
