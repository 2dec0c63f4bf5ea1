/* Stand-in for the framework's copy/paste helper on tree objects: copying puts the logical
   objects on CopyPasteUtil's clipboard; pasting copies them whole into the selected (or last)
   folder and tells the metadata listeners which objects changed. Paste special first asks, in a
   plain dialog, which of the objects they use (tables, schema, ...) to copy along with them. */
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
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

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

    public static void doPaste(SimpleObject target) { paste(target, null); }

    private static void paste(SimpleObject target, UnaryOperator<List<CMetadata>> chooser) {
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
            CopyPasteUtil.paste((FolderInterface) folder, Factory.getInstance().getTypesSupported(), chooser);
            if (CopyPasteUtil.objectsWerePasted()) generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }

    public static void doPasteSpecial() { doPasteSpecial(lastTarget); }

    public static void doPasteSpecial(SimpleObject target) { paste(target, TransportUtil::chooseUsed); }

    /** Paste special's step: the used objects ticked to be copied along (none at first); null when cancelled. */
    private static List<CMetadata> chooseUsed(List<CMetadata> used) {
        if (used.isEmpty()) return used;
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel("Copy these objects, which the pasted objects use, along with them:"));
        List<JCheckBox> boxes = new ArrayList<>();
        try {
            for (CMetadata o : used) boxes.add((JCheckBox) panel.add(new JCheckBox(o.getName() + " (" + o.getPublicType() + ")")));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        if (JOptionPane.showConfirmDialog(Workspace.getWorkspace(), panel, "Paste Special", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return null;
        List<CMetadata> chosen = new ArrayList<>();
        for (int i = 0; i < used.size(); i++) if (boxes.get(i).isSelected()) chosen.add(used.get(i));
        return chosen;
    }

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
