/* Stand-in for the framework's bean utilities: design time is java.beans.Beans' design-time flag. */
package com.ralnoro.beans;

public final class Util {
    private Util() {
    }

    public static boolean isDesignTime() {
        return java.beans.Beans.isDesignTime();
    }
}
