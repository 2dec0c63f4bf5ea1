/* Stand-in for the framework's copy/paste of logical objects: copy() keeps the objects on an
   in-memory clipboard; paste() creates, in the target folder, a new repository object of the
   same type, name and description for each copied object whose type is among the given types,
   and commits. Only the object itself is copied, not its associated objects. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;
import java.util.ArrayList;
import java.util.List;

public class CopyPasteUtil {
    private static SimpleLogicalObjectInterface[] clipboard = new SimpleLogicalObjectInterface[0];
    private static List pasted = new ArrayList();

    public static synchronized void copy(SimpleLogicalObjectInterface[] objects) {
        clipboard = objects != null ? objects.clone() : new SimpleLogicalObjectInterface[0];
    }

    public static synchronized boolean isPasteAllowed() { return clipboard.length > 0; }

    public static synchronized void paste(FolderInterface folder, TypeInterface[] types) throws LogicalTypeException {
        pasted = new ArrayList();
        MdObjectStore store = null;
        try {
            store = Workspace.getMdFactory().createObjectStore(null, "Paste");
            Tree target = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, folder.getName(), "Tree", folder.getID());
            for (SimpleLogicalObjectInterface o : clipboard) {
                TypeInterface t = o.getTypeInterface();
                if (t == null || !supported(t.getPublicType(), types)) continue;
                Root source = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, o.getName(), t.getMetadataType(), o.getID());
                Root copy = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, o.getName(), t.getMetadataType(), target.getRepositoryID());
                copy.setDesc(source.getDesc());
                copy.getTrees().add(target);
                pasted.add(copy);
            }
            store.updatedMetadataAll();
        } catch (Exception e) {
            pasted = new ArrayList();
            throw new LogicalTypeException(e.getLocalizedMessage(), e);
        } finally {
            if (store != null) try { store.dispose(); } catch (Exception e) { /* ignore */ }
        }
    }

    /** True when the public type is among the types (any type when there are none given). */
    static boolean supported(String publicType, TypeInterface[] types) {
        if (types == null) return true;
        for (TypeInterface s : types)
            if (s != null && s.getPublicType() != null && s.getPublicType().equals(publicType)) return true;
        return false;
    }

    public static synchronized boolean objectsWerePasted() { return !pasted.isEmpty(); }

    /** The new repository objects of the last paste. */
    public static synchronized List getObjectsPasted() { return new ArrayList(pasted); }
}
