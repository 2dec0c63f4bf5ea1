/* Stand-in for the framework's export package wizard: one step - pick the package file - then
   writes the selected objects of the supported types (or the software component) whole, each with
   its parts, as blocks in the repository file format (MdCopyUtil.write), in UTF-8. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdCopyUtil;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import java.io.File;
import java.rmi.RemoteException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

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

    /** Writes the package file. */
    void run(File f) throws Exception {
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore(null, "Export");
        try {
            Set<CMetadata> whole = new LinkedHashSet<>();
            if (component != null)
                whole.addAll(MdCopyUtil.wholeObject(factory.createComplexMetadataObject(store, component)));
            for (SimpleLogicalObjectInterface o : objects) {
                TypeInterface t = o.getTypeInterface();
                if (t == null || !CopyPasteUtil.supported(t.getPublicType(), types)) continue;
                whole.addAll(MdCopyUtil.wholeObject(factory.createComplexMetadataObject(store, o.getName(), t.getMetadataType(), o.getID())));
            }
            Files.writeString(f.toPath(), MdCopyUtil.write(new ArrayList<>(whole)), StandardCharsets.UTF_8);
        } finally {
            store.dispose();
        }
    }
}
