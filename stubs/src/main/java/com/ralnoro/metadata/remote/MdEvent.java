/* Stand-in for the metadata server's object event: an EventObject from the factory naming the object ids. */
package com.ralnoro.metadata.remote;

import java.util.List;

public class MdEvent extends java.util.EventObject {
    private final List<String> ids;
    public MdEvent(Object source, List<String> ids) { super(source); this.ids = ids; }
    public List<String> getObjectIDs() { return ids; }
}
