/* Stand-in for the framework's import package wizard: one step - pick a package file written
   by ExportWizard - then creates, in the target folder, one new repository object per line
   (its metadata type, name and description) for the supported types, and commits. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import java.io.File;
import java.rmi.RemoteException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;

public class ImportWizard {
    private final Tree folder;
    private final SoftwareComponent component;
    private final TypeInterface[] types;
    private final String title;
    private File file;
    private int returnValue;
    private final List targetObjectIDs = new ArrayList();

    public ImportWizard(Tree folder, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        this.folder = folder;
        this.component = null;
        this.types = types;
        this.title = title;
        if (types == null || types.length == 0) throw new LogicalTypeException("No transportable types");
    }

    public ImportWizard(SoftwareComponent component, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        this.folder = null;
        this.component = component;
        this.types = types;
        this.title = title;
        if (types == null || types.length == 0) throw new LogicalTypeException("No transportable types");
    }

    public void setFile(File f) { file = f; }

    public void show() {
        if (file == null) {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(title);
            if (fc.showOpenDialog(Workspace.getWorkspace()) != JFileChooser.APPROVE_OPTION) return;
            file = fc.getSelectedFile();
        }
        try {
            read(file);
            returnValue = 1;
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }

    private boolean supported(String publicType) {
        if (types == null) return true;
        for (TypeInterface t : types) if (t != null && publicType.equals(t.getPublicType())) return true;
        return false;
    }

    /** Reads the package file and creates its objects. */
    public void read(File f) throws Exception {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "Import");
        try {
            Tree target = folder == null ? null
                    : (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, folder.getName(), "Tree", folder.getFQID());
            String repository = target != null ? target.getRepositoryID() : Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
            List<Root> created = new ArrayList<>();
            for (String line : lines) {
                String[] p = line.split("\t", -1);
                if (p.length < 3 || "SoftwareComponent".equals(p[1]) || !supported(p[0])) continue;
                Root o = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, p[2], p[1], repository);
                if (p.length > 4 && !p[4].isEmpty()) o.setDesc(p[4]);
                if (target != null) o.getTrees().add(target);
                created.add(o);
            }
            store.updatedMetadataAll();
            for (Root o : created) targetObjectIDs.add(o.getFQID());
        } finally {
            store.dispose();
        }
    }

    public int getReturnValue() { return returnValue; }

    public List getTargetObjectIDs() { return targetObjectIDs; }

    public boolean objectsWereImported() { return !targetObjectIDs.isEmpty(); }
}
