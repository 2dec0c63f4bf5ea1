/* Stand-in for the framework's change-management listener registry (one per JVM). The stand-in
   has no change-managed repository, so no change-management event ever comes: listeners are
   accepted and never called. */
package com.ralnoro.workspace.changemanagement;

public class CMListenerManager {
    private static final CMListenerManager s_instance = new CMListenerManager();

    public static CMListenerManager getInstance() { return s_instance; }

    public void addChangeListener(CMEventListener l) { }
    public void removeChangeListener(CMEventListener l) { }
}
