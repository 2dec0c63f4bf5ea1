/* Stand-in for the framework's dual list selector: two JLists (available / selected) with
   transfer buttons; models are DefaultListModels or CollectionToListModelAdapters. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class DualListSelector extends BaseDualSelector {
    private static final long serialVersionUID = 1L;

    public DualListSelector() {
        sourceAdapter = new JListDualSelectorAdapter();
        targetAdapter = new JListDualSelectorAdapter();
        initializeBaseDualSelector();
        sourceList().addMouseListener(sourceMouseListener);
        targetList().addMouseListener(targetMouseListener);
        initialized = true;
        addListeners();
        ensureButtonsEnabled();
    }

    private JList sourceList() { return ((JListDualSelectorAdapter) sourceAdapter).getList(); }

    private JList targetList() { return ((JListDualSelectorAdapter) targetAdapter).getList(); }

    protected void addListeners() {
        sourceList().addListSelectionListener(e -> {
            if (!sourceList().isSelectionEmpty()) { direction = false; targetList().clearSelection(); }
            ensureButtonsEnabled();
        });
        targetList().addListSelectionListener(e -> {
            if (!targetList().isSelectionEmpty()) { direction = true; sourceList().clearSelection(); }
            ensureButtonsEnabled();
        });
    }

    public void setModel(ListModel m) {
        ListModel old = sourceList().getModel();
        sourceList().setModel(m);
        ensureButtonsEnabled();
        firePropertyChange("sourceListModel", old, m);
    }

    public ListModel getModel() { return sourceList().getModel(); }

    public void setTargetModel(ListModel m) {
        ListModel old = targetList().getModel();
        targetList().setModel(m);
        ensureButtonsEnabled();
        firePropertyChange("targetListModel", old, m);
    }

    public ListModel getTargetModel() { return targetList().getModel(); }

    public void setSourceCellRenderer(ListCellRenderer r) { sourceList().setCellRenderer(r); }

    public void setTargetCellRenderer(ListCellRenderer r) { targetList().setCellRenderer(r); }

    public void setToolTipText(String s) {
        super.setToolTipText(s);
        if (sourceAdapter != null) { sourceList().setToolTipText(s); targetList().setToolTipText(s); }
    }
}
