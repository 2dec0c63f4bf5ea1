/* Stand-in for the framework's plug-in loader: loads the classes named one per line in
   the class-path resource olapadmin-plugins.txt (blank lines and # comments skipped) and adds the
   items of Tools-menu and context-menu plug-ins. No plug-in directories or jar scanning. */
package com.ralnoro.workspace.plugins;

import com.ralnoro.workspace.models.SimpleObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PluginLoader {
    public static final String RESOURCE = "olapadmin-plugins.txt";

    private List<Object> m_plugins;

    /** The loaded plug-ins, read on first use. */
    public synchronized List<Object> getPlugins() {
        if (m_plugins == null) {
            m_plugins = new ArrayList<>();
            try {
                Enumeration<URL> urls = PluginLoader.class.getClassLoader().getResources(RESOURCE);
                while (urls.hasMoreElements())
                    load(urls.nextElement());
            } catch (Exception ex) {
                System.err.println("Plug-ins could not be listed: " + ex);
            }
        }
        return m_plugins;
    }

    private void load(URL url) throws Exception {
        try (InputStream in = url.openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String sLine;
            while ((sLine = reader.readLine()) != null) {
                sLine = sLine.trim();
                if (sLine.isEmpty() || sLine.startsWith("#"))
                    continue;
                try {
                    Object plugin = Class.forName(sLine).getDeclaredConstructor().newInstance();
                    if (plugin instanceof com.ralnoro.plugins.PluginInterface)
                        ((com.ralnoro.plugins.PluginInterface) plugin).initPlugin();
                    m_plugins.add(plugin);
                } catch (Exception | LinkageError ex) {
                    System.err.println("Plug-in " + sLine + " could not be loaded: " + ex);
                }
            }
        }
    }

    /** The loaded plug-ins that implement the named interface. */
    public List getPlugins(String sInterfaceName, boolean bLoad) {
        List<Object> result = new ArrayList<>();
        for (Object plugin : getPlugins()) {
            if (implementsInterface(plugin.getClass(), sInterfaceName))
                result.add(plugin);
        }
        return result;
    }

    private static boolean implementsInterface(Class<?> c, String sName) {
        for (; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (i.getName().equals(sName) || implementsInterface(i, sName))
                    return true;
            }
        }
        return false;
    }

    public void addToolsMenuItems(JMenu tools) {
        for (Object plugin : getPlugins(ToolsMenuPluginInterface.class.getName(), true)) {
            JMenuItem[] items = ((ToolsMenuPluginInterface) plugin).getToolsMenuItems();
            if (items != null)
                for (JMenuItem item : items)
                    tools.add(item);
        }
    }

    public void addContextMenuItems(JPopupMenu menu, Object[] selection) {
        if (selection == null || selection.length == 0)
            return;
        SimpleObject[] aObjects = new SimpleObject[selection.length];
        for (int i = 0; i < selection.length; i++) {
            if (!(selection[i] instanceof SimpleObject))
                return;
            aObjects[i] = (SimpleObject) selection[i];
        }
        for (Object plugin : getPlugins(ContextMenuPluginInterface.class.getName(), true)) {
            List items = ((ContextMenuPluginInterface) plugin).getMenuItems(aObjects);
            if (items == null || items.isEmpty())
                continue;
            if (menu.getComponentCount() > 0)
                menu.addSeparator();
            for (Object item : items) {
                if (item instanceof JMenuItem)
                    menu.add((JMenuItem) item);
                else if (item instanceof Action)
                    menu.add((Action) item);
            }
        }
    }
}
