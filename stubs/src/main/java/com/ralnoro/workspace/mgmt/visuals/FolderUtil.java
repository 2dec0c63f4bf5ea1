/* Stand-in for the framework's folder helpers. The stand-in general panel has no location field,
   so there is no folder chooser to restrict to the object's repository. */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

public class FolderUtil {
    private FolderUtil() { }

    public static void setPanelLocationRepositoryFilter(WAGeneralPanel panel, CMetadata object) {
    }
}
