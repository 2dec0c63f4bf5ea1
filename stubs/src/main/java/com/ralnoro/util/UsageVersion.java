/* Stand-in for the framework's usage version (major.minor.micro). Stored in metadata as a double:
   major * 1000000 + minor * 10000 + micro * 100 (5.0.0 is 5000000.0). */
package com.ralnoro.util;

public class UsageVersion implements Comparable<UsageVersion> {
    private final int major;
    private final int minor;
    private final int micro;

    public UsageVersion(int major, int minor) {
        this(major, minor, 0);
    }

    public UsageVersion(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    public static UsageVersion decode(double encoded) {
        long v = Math.round(encoded);
        return new UsageVersion((int) (v / 1000000), (int) (v / 10000 % 100), (int) (v / 100 % 100));
    }

    public double encode() {
        return major * 1000000.0 + minor * 10000.0 + micro * 100.0;
    }

    public int getMajorVersion() {
        return major;
    }

    /** Compares major, then minor; the micro part is ignored. */
    public int compareMajorMinor(UsageVersion other) {
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    /** True when this version is at least min (major.minor) and its major is at most max's. */
    public boolean isCompatible(UsageVersion min, UsageVersion max) {
        return compareMajorMinor(min) >= 0 && major <= max.major;
    }

    public int compareTo(UsageVersion other) {
        int c = compareMajorMinor(other);
        return c != 0 ? c : Integer.compare(micro, other.micro);
    }

    public boolean equals(Object o) {
        return o instanceof UsageVersion && compareTo((UsageVersion) o) == 0;
    }

    public int hashCode() {
        return (major * 100 + minor) * 100 + micro;
    }

    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
