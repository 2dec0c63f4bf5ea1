/* Stand-in for the framework's change-management listener. */
package com.ralnoro.workspace.changemanagement;

import java.util.EventListener;

public interface CMEventListener extends EventListener {
    void CMObjectsCreated(CMEvent ev);
    void CMObjectsUpdated(CMEvent ev);
    void CMObjectsDeleted(CMEvent ev);
}
