/* Stand-in for the framework's base plug-in interface. */
package com.ralnoro.plugins;

import javax.swing.Icon;

public interface PluginInterface {
    void initPlugin();
    void dispose();
    String getName();
    String getDescription();
    Icon getIcon();
}
