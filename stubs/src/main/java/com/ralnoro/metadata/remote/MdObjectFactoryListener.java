/* Stand-in for the metadata object factory's listener: told of the ids of objects committed new or deleted. */
package com.ralnoro.metadata.remote;

import java.util.List;

public interface MdObjectFactoryListener extends java.util.EventListener {
    void MdObjectCreated(MdEvent event, String eventName);
    void MdObjectsCreated(MdEvent event, List newObjectIds);
    void MdObjectDeleted(MdEvent event, String eventName);
}
