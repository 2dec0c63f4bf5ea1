/* Stand-in for the framework's copy/paste helper on tree objects: copying puts the logical
   objects on CopyPasteUtil's clipboard; pasting copies them into the selected (or default)
   folder; both tell the metadata listeners which objects changed. Paste special is a plain
   paste here. */
package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TransportUtil {
    private static SimpleObject lastTarget;

    public static boolean areObjectsTransportable(SimpleObject[] objects) {
        if (objects == null || objects.length == 0) return false;
        try {
            LogicalObjectInterface[] l = ObjectConverter.getInstance().convertToLogicalObjects(objects);
            return l instanceof SimpleLogicalObjectInterface[];
        } catch (Exception e) {
            return false;
        }
    }

    public static void doCopy(SimpleObject[] objects) {
        try {
            CopyPasteUtil.copy((SimpleLogicalObjectInterface[]) ObjectConverter.getInstance().convertToLogicalObjects(objects));
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }

    public static void doPaste() { doPaste(lastTarget); }

    public static void doPaste(SimpleObject target) {
        if (target == null) {
            MessageUtil.displayMessage("Select a folder to paste into.");
            return;
        }
        lastTarget = target;
        try {
            LogicalObjectInterface folder = ObjectConverter.getInstance().convertToLogicalObject(target);
            if (!(folder instanceof FolderInterface)) {
                MessageUtil.displayMessage(target.getName() + " is not a folder.");
                return;
            }
            CopyPasteUtil.paste((FolderInterface) folder, Factory.getInstance().getTypesSupported());
            if (CopyPasteUtil.objectsWerePasted()) generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }

    public static void doPasteSpecial() { doPaste(); }

    public static void doPasteSpecial(SimpleObject target) { doPaste(target); }

    /** Tells the metadata listeners that the given objects changed: IDs (FQIDs), repository objects or logical objects, as an array or a collection. */
    public static void generateObjectsModifiedEvent(Object objects) {
        if (objects == null) return;
        Collection c = objects instanceof Collection ? (Collection) objects
                : objects instanceof Object[] ? Arrays.asList((Object[]) objects) : Arrays.asList(objects);
        Map map = new HashMap();
        try {
            for (Object o : c) {
                if (o instanceof CMetadata) map.put(((CMetadata) o).getFQID(), ((CMetadata) o).getCMetadataType());
                else if (o instanceof LogicalObjectInterface) {
                    LogicalObjectInterface l = (LogicalObjectInterface) o;
                    map.put(l.getID(), l.getTypeInterface() != null ? l.getTypeInterface().getMetadataType() : null);
                } else if (o != null) map.put(o.toString(), null);
            }
            if (!map.isEmpty())
                Workspace.getMdFactory().fireMdObjectsModified(new MdFactoryEvent(Workspace.getMdFactory(), map));
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }
}
