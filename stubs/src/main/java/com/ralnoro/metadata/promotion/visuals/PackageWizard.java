/* Stand-in-only: the part the export and import package wizards share - the check that there are types to
   transport, and their one step: pick the package file in a file chooser, then export to it or import from it. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import java.io.File;
import javax.swing.JFileChooser;

abstract class PackageWizard {
    final TypeInterface[] types;
    private final String title;
    private final boolean save;

    PackageWizard(TypeInterface[] types, String title, boolean save) throws LogicalTypeException {
        if (types == null || types.length == 0) throw new LogicalTypeException("No transportable types");
        this.types = types;
        this.title = title;
        this.save = save;
    }

    public void show() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(title);
        int answer = save ? fc.showSaveDialog(Workspace.getWorkspace()) : fc.showOpenDialog(Workspace.getWorkspace());
        if (answer != JFileChooser.APPROVE_OPTION) return;
        try {
            run(fc.getSelectedFile());
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }

    /** Writes the package file (export) or reads it (import). */
    abstract void run(File file) throws Exception;
}
