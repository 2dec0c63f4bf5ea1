/* Stand-in for the framework's import package wizard: one step - pick a package file written
   by ExportWizard - then copies its objects into the repository (MdCopyUtil.copy: new ids, the
   links among them kept, used objects that the repository holds kept), those that were in a folder
   into the target folder, and commits. A file that cannot be read is named in the message. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdCopyUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /** Reads the package file and copies its objects. */
    void run(File f) throws Exception {
        List<String> lines;
        try {
            lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IOException("The package file " + f + " cannot be read.", e);
        }
        List<CMetadata> objects = MdCopyUtil.read(lines, f.toString());
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "Import");
        try {
            Tree target = folder == null ? null
                    : (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, folder.getName(), "Tree", folder.getFQID());
            String repository = target != null ? target.getRepositoryID() : Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
            Map<String, CMetadata> copies = MdCopyUtil.copy(store, objects, target, repository);
            store.updatedMetadataAll();
            for (CMetadata o : copies.values())
                if (target == null || MdCopyUtil.folders(o).contains(target)) targetObjectIDs.add(o.getFQID());
            returnValue = 1;
        } finally {
            store.dispose();
        }
    }

    public int getReturnValue() { return returnValue; }

    public List getTargetObjectIDs() { return targetObjectIDs; }

    public boolean objectsWereImported() { return !targetObjectIDs.isEmpty(); }
}
