/* Stand-in for the framework's comparator interface: java.util.Comparator under the framework's name. */
package com.ralnoro.util;

public interface Comparator extends java.util.Comparator {
}
