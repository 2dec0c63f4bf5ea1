package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.plugins.PluginInterface;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 *   This interface will be implemented by the external tool plugins to be
 *   able to implement the required methods to hook the external tools
 *   into the plugin framework. Note that different vendors can implement
 *   their own versions of this interface or can define common Abstract classes
 *   that implement this interface and also do other common functionality.
 *   Tools can then extend the Abstract class and possibly override any default
 *   logic. Tools that don't really want any support from vendor neutral classes
 *   can implement or extend the base interface.
 * 
 *
 */
public interface OLAPToolInterface
  extends PluginInterface{
  
  /**
   * This method gets the menu item associated with this plugin.
   * 
   * @return a menu item to appear in the menu bar.
   */
  public JMenuItem getMenuItem();
  
  /**
   * This is the action that invokes the external plugin once the right set of
   * metadata objects is selected.
   * 
   * @return the action invoking the plugin
   */
  public Action getAction();
  
  /**
   * Return the icon to be used in the short cutBar
   * 
   * @return the shortcut bar icon
   */
  public Icon getShortcutBarIcon();

}
