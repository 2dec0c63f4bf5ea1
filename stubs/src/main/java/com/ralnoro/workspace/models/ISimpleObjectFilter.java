/* Stand-in for the framework's filter on tree objects. */
package com.ralnoro.workspace.models;

public interface ISimpleObjectFilter {
    boolean accept(SimpleObject simpleObject);
}
