/* Stand-in for the framework's plug-in interface that adds property tabs for a metadata object. */
package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.remote.Root;

import java.util.List;

public interface PluginViewInterface {
    /** The WAPropertyTabs to add for the object, or null. */
    List getPropertyTabs(Root object);
}
