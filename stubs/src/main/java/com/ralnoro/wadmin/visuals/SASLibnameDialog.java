/* Stand-in for the framework's Display LIBNAME dialog: shows the LIBNAME statement that assigns
   the library's libref (the stand-in library has no engine or path options to add). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

public class SASLibnameDialog extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    public SASLibnameDialog(SASLibrary library) {
        super(Workspace.getWorkspace(), "LIBNAME", true, new TextPanel(statement(library)));
    }

    static String statement(SASLibrary library) {
        try {
            return "/* " + library.getName() + " */\nLIBNAME " + library.getLibref() + ";\n";
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }
}
