/* Stand-in for the metadata factory's event: the factory and a map of object id to metadata type. */
package com.ralnoro.metadata.remote;

import java.util.Map;

public class MdFactoryEvent extends java.util.EventObject {
    private final Map map;
    public MdFactoryEvent(MdFactory factory, Map map) { super(factory); this.map = map; }
    public Map getObjectMap() { return map; }
    public String[] getObjectIDs() { return (String[]) map.keySet().stream().map(String::valueOf).toArray(String[]::new); }
}
