/* Stand-in for the MDX command flag enumeration: an int value. */
package com.ralnoro.iom.SASMDX;

public final class CommandFlag {
    private final int value;

    private CommandFlag(int value) {
        this.value = value;
    }

    /**
     * Any int is accepted and gives a new object, unlike a CORBA enum, which throws BAD_PARAM on
     * unknown values and reuses its constants.
     */
    public static CommandFlag from_int(int value) {
        return new CommandFlag(value);
    }

    public int value() {
        return value;
    }
}
