/* Stand-in for the framework's import package wizard: one step - pick a package file written
   by ExportWizard - then creates, in the target folder, one new repository object per line
   (its metadata type, name and description) for the supported types, and commits. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import java.io.File;
import java.rmi.RemoteException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ImportWizard extends PackageWizard {
    private final Tree folder;
    private int returnValue;
    private final List targetObjectIDs = new ArrayList();

    public ImportWizard(Tree folder, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        super(types, title, false);
        this.folder = folder;
    }

    public ImportWizard(SoftwareComponent component, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        super(types, title, false);
        this.folder = null;
    }

    /** Reads the package file and creates its objects. */
    void run(File f) throws Exception {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "Import");
        try {
            Tree target = folder == null ? null
                    : (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, folder.getName(), "Tree", folder.getFQID());
            String repository = target != null ? target.getRepositoryID() : Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
            List<Root> created = new ArrayList<>();
            for (String line : lines) {
                String[] p = line.split("\t", -1);
                if (p.length < 3 || "SoftwareComponent".equals(p[1]) || !CopyPasteUtil.supported(p[0], types)) continue;
                Root o = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, p[2], p[1], repository);
                if (p.length > 4 && !p[4].isEmpty()) o.setDesc(p[4]);
                if (target != null) o.getTrees().add(target);
                created.add(o);
            }
            store.updatedMetadataAll();
            for (Root o : created) targetObjectIDs.add(o.getFQID());
            returnValue = 1;
        } finally {
            store.dispose();
        }
    }

    public int getReturnValue() { return returnValue; }

    public List getTargetObjectIDs() { return targetObjectIDs; }

    public boolean objectsWereImported() { return !targetObjectIDs.isEmpty(); }
}
