/* Stand-in for the framework's Display LIBNAME dialog: shows the statement that assigns the
   library's libref to the directories it uses (LibraryUtil.getAccessPath). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

public class SASLibnameDialog extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    public SASLibnameDialog(SASLibrary library) {
        super(Workspace.getWorkspace(), "LIBNAME", true, new TextPanel(statement(library)));
    }

    static String statement(SASLibrary library) {
        try {
            return "/* " + library.getName() + " */\n" + LibraryUtil.getAccessPath(library) + "\n";
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }
}
