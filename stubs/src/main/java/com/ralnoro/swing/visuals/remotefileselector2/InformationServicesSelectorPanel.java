/* Stand-in for the framework's metadata folder selector: the user enters the repository path
   ("/Folder/Sub") that the caller then resolves through the information service. */
package com.ralnoro.swing.visuals.remotefileselector2;

public class InformationServicesSelectorPanel extends BaseRemoteFileSelectorPanel {
    private static final long serialVersionUID = 1L;
    public InformationServicesSelectorPanel(Object parent, Object userContext, Object startPath, boolean showFolders) {
        if (startPath != null) pathField.setText(startPath.toString());
    }
}
