/* Stand-in for the framework's filter on public type names. */
package com.ralnoro.workspace.models;

public interface IPublicTypeFilter {
    boolean accept(String sPublicType);
}
