/* Stand-in for the servers' UUID value type: wraps a java.util.UUID. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * Wraps a java.util.UUID, taking equality, hash and text from it.
 */
public final class UUID implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final java.util.UUID id;

    public UUID(java.util.UUID id) {
        this.id = id;
    }

    public static UUID random() {
        return new UUID(java.util.UUID.randomUUID());
    }

    public java.util.UUID toJavaUUID() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof UUID && ((UUID) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id.toString();
    }
}
