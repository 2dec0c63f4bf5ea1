/* Stand-in for the framework's Tools-menu plug-in interface. */
package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;

import javax.swing.JMenuItem;

public interface ToolsMenuPluginInterface extends PluginInterface {
    JMenuItem[] getToolsMenuItems();
    void onSelected();
}
