/* Stand-in for the framework's export package wizard: one step - pick the package file - then
   writes one tab-separated line per selected object (public type, metadata type, name, ID,
   description) in UTF-8. A software component export writes its own line. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import java.io.File;
import java.rmi.RemoteException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class ExportWizard extends PackageWizard {
    private final SimpleLogicalObjectInterface[] objects;
    private final SoftwareComponent component;

    public ExportWizard(SimpleLogicalObjectInterface[] objects, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        super(types, title, true);
        this.objects = objects;
        this.component = null;
    }

    public ExportWizard(SoftwareComponent component, TypeInterface[] types, String title) throws LogicalTypeException, RemoteException {
        super(types, title, true);
        this.objects = new SimpleLogicalObjectInterface[0];
        this.component = component;
    }

    private static String clean(String s) { return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '); }

    /** Writes the package file. */
    void run(File f) throws Exception {
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "Export");
        try (PrintWriter w = new PrintWriter(f, StandardCharsets.UTF_8.name())) {
            if (component != null)
                w.println("SoftwareComponent\tSoftwareComponent\t" + clean(component.getName()) + "\t" + clean(component.getFQID()) + "\t");
            for (SimpleLogicalObjectInterface o : objects) {
                TypeInterface t = o.getTypeInterface();
                if (t == null || !CopyPasteUtil.supported(t.getPublicType(), types)) continue;
                Root mdo = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, o.getName(), t.getMetadataType(), o.getID());
                w.println(clean(t.getPublicType()) + "\t" + clean(t.getMetadataType()) + "\t" + clean(o.getName()) + "\t"
                        + clean(o.getID()) + "\t" + clean(mdo.getDesc()));
            }
        } finally {
            store.dispose();
        }
    }
}
