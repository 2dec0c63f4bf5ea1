/* Stand-in for the framework's interface of authorization-tab plug-ins: a plug-in view whose
   property tabs (getPropertyTabs) edit the object's authorizations. */
package com.ralnoro.wadmin.plugins.authtab;

import com.ralnoro.workspace.plugins.PluginViewInterface;

public interface AuthorizationTabPluginInterface extends PluginViewInterface {
}
