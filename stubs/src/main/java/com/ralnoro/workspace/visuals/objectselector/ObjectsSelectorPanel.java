/* Stand-in for the framework's object selector panel: a Folders tab and a Search (inventory) tab
   over the repository, showing the visible types, offering the inventory types, and returning the
   selected objects of the selectable types. OK needs at least the minimum selection count. */
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;
import com.ralnoro.workspace.visuals.tree.BaseTree;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreeSelectionModel;

public class ObjectsSelectorPanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    protected final UserContextInterface m_userContext;
    protected final int m_iMode;
    private final JTabbedPane m_tabs = new JTabbedPane();
    private FoldersTree m_foldersTree;
    private InventoryTree m_inventoryTree;
    private ISimpleObjectFilter m_visibleTypes, m_visibleObjects, m_selectable;
    private IPublicTypeFilter m_inventoryTypes;
    private ISimpleObjectHierarchyModel m_hierarchyModel;
    private int m_nMinSelection;

    public ObjectsSelectorPanel(UserContextInterface userContext, int iMode, String sLabel) {
        m_userContext = userContext;
        m_iMode = iMode;
        setLayout(new BorderLayout(0, 5));
        if (sLabel != null)
            add(new JLabel(sLabel), BorderLayout.NORTH);
        add(m_tabs, BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 400));
    }

    protected int getSelectionMode() { return TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION; }

    public void setVisibleTypes(String[] aTypes) { m_visibleTypes = ObjectSelectorFilterFactory.createObjectFilter(aTypes); }
    public void setVisibleObjectsFilter(ISimpleObjectFilter filter) { m_visibleObjects = filter; }
    public void setInventoryTypes(String[] aTypes) { m_inventoryTypes = ObjectSelectorFilterFactory.createTypeFilter(aTypes); }
    public void setSelectableTypes(String[] aTypes) { m_selectable = ObjectSelectorFilterFactory.createObjectFilter(aTypes); }
    public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel model) { m_hierarchyModel = model; }
    public void setMinSelectionCount(int n) { m_nMinSelection = n; }

    /** The trees are built when the panel is first shown, with the filters set by then. */
    public void addNotify() {
        super.addNotify();
        if (m_foldersTree == null)
            buildTrees();
    }

    private void buildTrees() {
        ISimpleObjectFilter filter = o -> (m_visibleTypes == null || m_visibleTypes.accept(o))
            && (m_visibleObjects == null || m_visibleObjects.accept(o));
        FoldersTreeModel folders = new FoldersTreeModel(m_userContext);
        folders.setNodeFilter(filter);
        folders.setAdditionalHierarchyModel(m_hierarchyModel);
        InventoryTreeModel inventory = new InventoryTreeModel(m_userContext);
        inventory.setNodeFilter(filter);
        inventory.setCategoryFilter(m_inventoryTypes);
        inventory.setHierarchyModel(m_hierarchyModel);
        m_foldersTree = new FoldersTree(folders);
        m_inventoryTree = new InventoryTree(inventory);
        for (BaseTree tree : new BaseTree[] {m_foldersTree, m_inventoryTree}) {
            tree.setContextMenusEnabled(false);
            tree.getSelectionModel().setSelectionMode(getSelectionMode());
        }
        m_tabs.addTab("Folders", new JScrollPane(m_foldersTree));
        m_tabs.addTab("Search", new JScrollPane(m_inventoryTree));
    }

    /** The selected objects of the selectable types in the tab shown. */
    public SimpleObject[] getSelectedObjects() {
        List<SimpleObject> result = new ArrayList<>();
        BaseTree tree = m_tabs.getSelectedIndex() == 1 ? m_inventoryTree : m_foldersTree;
        if (tree != null) {
            for (Object o : tree.getSelectedObjects())
                if (o instanceof SimpleObject && (m_selectable == null || m_selectable.accept((SimpleObject) o)))
                    result.add((SimpleObject) o);
        }
        return result.toArray(new SimpleObject[0]);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        return true;
    }

    public boolean validateData() {
        if (getSelectedObjects().length < m_nMinSelection) {
            JOptionPane.showMessageDialog(this, "Select an object of the required type.", "Selection",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public void saveSettingsAndCleanUp() {
        if (m_foldersTree != null) {
            m_foldersTree.dispose();
            m_inventoryTree.dispose();
        }
    }
}
