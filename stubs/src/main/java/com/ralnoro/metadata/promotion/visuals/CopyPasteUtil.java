/* Stand-in for the framework's copy/paste of logical objects: copy() keeps the objects on an
   in-memory clipboard; paste() copies each whole object whose type is among the given types (its
   attributes, its parts and the objects it uses, see MdCopyUtil) into the target folder, and commits.
   Paste special first lets a chooser pick, among the objects the copied ones use, those to copy along. */
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdCopyUtil;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

public class CopyPasteUtil {
    private static SimpleLogicalObjectInterface[] clipboard = new SimpleLogicalObjectInterface[0];
    private static List pasted = new ArrayList();

    public static synchronized void copy(SimpleLogicalObjectInterface[] objects) {
        clipboard = objects != null ? objects.clone() : new SimpleLogicalObjectInterface[0];
    }

    public static synchronized boolean isPasteAllowed() { return clipboard.length > 0; }

    public static synchronized void paste(FolderInterface folder, TypeInterface[] types) throws LogicalTypeException {
        paste(folder, types, null);
    }

    /** Stand-in-only: the paste, copying along the used objects that the chooser returns (it may return null: no paste). */
    public static synchronized void paste(FolderInterface folder, TypeInterface[] types, UnaryOperator<List<CMetadata>> chooser)
            throws LogicalTypeException {
        pasted = new ArrayList();
        MdObjectStore store = null;
        try {
            MdFactory factory = Factory.getInstance().getMdFactory();
            store = factory.createObjectStore(null, "Paste");
            CMetadata target = factory.createComplexMetadataObject(store, null, "Tree", folder.getID());
            List<CMetadata> roots = new ArrayList<>();
            Set<CMetadata> objects = new LinkedHashSet<>();
            for (SimpleLogicalObjectInterface o : clipboard) {
                TypeInterface t = o.getTypeInterface();
                if (t == null || !supported(t.getPublicType(), types)) continue;
                CMetadata source = factory.createComplexMetadataObject(store, null, t.getMetadataType(), o.getID());
                if (source.isNewObject()) continue; // deleted since it was copied
                roots.add(source);
                objects.addAll(MdCopyUtil.wholeObject(source));
            }
            List<CMetadata> along = chooser == null ? List.of() : chooser.apply(MdCopyUtil.usedObjects(new ArrayList<>(objects)));
            if (along == null) return;
            for (CMetadata used : along) objects.addAll(MdCopyUtil.wholeObject(used));
            Map<String, CMetadata> copies = MdCopyUtil.copy(store, new ArrayList<>(objects), target, target.getRepositoryID());
            List<CMetadata> made = new ArrayList<>();
            for (CMetadata root : roots) {
                CMetadata copy = copies.get(root.getFQID());
                if (MdCopyUtil.folders(copy).isEmpty()) MdCopyUtil.folders(copy).add(target);
                made.add(copy);
            }
            store.updatedMetadataAll();
            pasted.addAll(made);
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
