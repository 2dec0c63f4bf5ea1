/* Stand-in for the framework's context-menu plug-in interface: the framework calls getMenuItems
   with the selected tree objects; the list holds JMenuItems or Actions (null adds nothing). */
package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.ArrayList;

public interface ContextMenuPluginInterface extends PluginInterface {
    ArrayList getMenuItems(SimpleObject[] aSimpleObjects);
}
