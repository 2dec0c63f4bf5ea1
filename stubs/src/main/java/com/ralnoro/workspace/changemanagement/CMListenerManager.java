/* Stand-in for the framework's change-management listener registry (one per JVM). The stand-in
   has no change-managed repository, so events only come from fire* calls. */
package com.ralnoro.workspace.changemanagement;

import java.util.ArrayList;
import java.util.List;

public class CMListenerManager {
    private static final CMListenerManager s_instance = new CMListenerManager();
    private final List<CMEventListener> m_listeners = new ArrayList<>();

    public static CMListenerManager getInstance() { return s_instance; }

    public synchronized void addChangeListener(CMEventListener l) { m_listeners.add(l); }
    public synchronized void removeChangeListener(CMEventListener l) { m_listeners.remove(l); }

    private synchronized List<CMEventListener> listeners() { return new ArrayList<>(m_listeners); }

    public void fireObjectsCreated(CMEvent ev) { for (CMEventListener l : listeners()) l.CMObjectsCreated(ev); }
    public void fireObjectsUpdated(CMEvent ev) { for (CMEventListener l : listeners()) l.CMObjectsUpdated(ev); }
    public void fireObjectsDeleted(CMEvent ev) { for (CMEventListener l : listeners()) l.CMObjectsDeleted(ev); }
}
