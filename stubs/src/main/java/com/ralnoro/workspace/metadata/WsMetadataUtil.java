/* Stand-in for the framework's metadata helpers, over the metadata stand-in (Workspace.getMdFactory()):
   default folder, folder choosers (a dialog with a folders-only FoldersTree), simple attributes. */
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WsMetadataUtil {
    private WsMetadataUtil() { }

    /** The folder new objects go to: "Shared Data" if there is one, else the first folder. */
    public static Tree getDefaultFolder(MdObjectStore store) throws MdException, RemoteException, com.ralnoro.services.ServiceException {
        MdFactory factory = store.getFactory();
        List trees = factory.getOMIUtil().getMetadataObjectsSubset(store,
            factory.getOMIUtil().getFoundationReposID(), "Tree", 0, null);
        Tree first = null;
        for (Object o : trees) {
            Tree tree = (Tree) o;
            if ("Shared Data".equals(tree.getName()))
                return tree;
            if (first == null && "Folder".equals(tree.getPublicType()))
                first = tree;
        }
        return first;
    }

    /** The value of a plain attribute of a stored object, or null. */
    public static String getSimpleAttribute(String sMetadataType, String sID, String sAttribute)
        throws MdException, RemoteException {
        CMetadata object = Workspace.getMdFactory().getObject(sID);
        return object == null ? null : object.getAttribute(sAttribute);
    }

    /** The stand-in's objects always carry all their attributes, so there is nothing to load. */
    public static void populateSimpleAttributes(CMetadata object, List lAttributes) throws MdException, RemoteException {
    }

    public static void updateModifiedByFor(CMetadata object) throws RemoteException {
        object.touch();
    }

    public static Object promptForFolder(Component parent, boolean bAllowNew) throws MdException, RemoteException {
        return promptForFolder(parent, bAllowNew, null);
    }

    /** Lets the user pick a folder; the folder (a Tree in a store of its own), or null if cancelled. */
    public static Object promptForFolder(Component parent, boolean bAllowNew, SimpleObject[] aObjects)
        throws MdException, RemoteException {
        String sID = chooseFolderID(parent, aObjects);
        return sID == null ? null : Workspace.getMdFactory().getObject(sID);
    }

    /** Lets the user pick a folder; its repository path, or null if cancelled. */
    public static PathUrl promptForPathUrl(String sInitialPath, boolean bAllowNew, SimpleObject[] aObjects)
        throws MdException, RemoteException {
        Tree folder = (Tree) promptForFolder(null, bAllowNew, aObjects);
        if (folder == null)
            return null;
        return new PathUrl(Workspace.getMdFactory().getOMIUtil()
            .getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false));
    }

    /** Creates a folder under the folder with the given id and commits it; the new folder. */
    public static Tree createFolder(String sName, String sParentID) {
        try {
            MdFactory factory = Workspace.getMdFactory();
            MdObjectStore store = factory.createObjectStore(null, "createFolder");
            Tree parent = (Tree) factory.createComplexMetadataObject(store, factory.getObject(sParentID));
            Tree folder = newFolder(store, parent, sName);
            folder.updateMetadataAll();
            return folder;
        } catch (Exception ex) {
            Workspace.getDefaultLogger().error("", ex);
            return null;
        }
    }

    /** A new folder (a Tree of public type Folder) under the parent folder, in the parent's store
        and repository; not yet committed. */
    public static Tree newFolder(MdObjectStore store, Tree parent, String sName) throws RemoteException {
        Tree folder = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, sName, "Tree",
            parent.getRepositoryID());
        folder.setPublicType("Folder");
        folder.setTreeType("BIP Folder");
        folder.setParentTree(parent);
        return folder;
    }

    private static String chooseFolderID(Component parent, SimpleObject[] aObjects) {
        FoldersTreeModel model = new FoldersTreeModel(Workspace.getWorkspace().getUserContext());
        model.setNodeFilter(o -> false);   // folders only
        FoldersTree tree = new FoldersTree(model);
        tree.setContextMenusEnabled(false);
        Window owner = parent == null ? Workspace.getWorkspace() : SwingUtilities.getWindowAncestor(parent);
        JDialog dialog = new JDialog(owner, "Select a Folder", JDialog.DEFAULT_MODALITY_TYPE);
        final String[] result = new String[1];
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            Object[] sel = tree.getSelectedObjects();
            if (sel.length == 1 && sel[0] instanceof SimpleObject) {
                result[0] = ((SimpleObject) sel[0]).getID();
                dialog.dispose();
            }
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(300, 350));
        dialog.getContentPane().add(scroll, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        model.dispose();
        return result[0];
    }
}
