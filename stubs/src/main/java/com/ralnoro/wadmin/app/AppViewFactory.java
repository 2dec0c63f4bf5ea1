/* Stand-in for the application's view factory: the framework's WsViewFactory plus the hook that
   says whether an object can be opened in a view (the base opens none). */
package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;

public class AppViewFactory extends WsViewFactory {
    public AppViewFactory() { }

    public boolean isOpenViewSupported(SimpleObject object) { return false; }
}
