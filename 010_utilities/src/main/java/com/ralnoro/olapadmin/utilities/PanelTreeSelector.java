package com.ralnoro.olapadmin.utilities;

import com.ralnoro.beans.Util;
import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.JTreeDualSelectorAdapter;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.visuals.dualselector.JPanelDualSelectorAdapter;
import com.ralnoro.workspace.visuals.dualselector.SelectorPanel;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * A dual selector bean with a JPanel source and a JTree target panel.
 */
public class PanelTreeSelector extends BaseDualSelector implements WsSelectionChangedListener,
        TreeSelectionListener {

	/**
	 * UID for serializable class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Is the selection being cleared.
	 */
	private boolean clearSelection;
	
    /**
     * The tree model for the target selection.
     */
    private transient DefaultTreeModel targetTreeModel;
    
    /**
     * The source JPanel
     */
    protected JPanel m_sourceJPanel;
    
    /**
     * The source JPanel as a SelectorPanel.
     */
    protected SelectorPanel m_sourceSelectorPanel;
    
    /**
     * The target JTree.
     */
    protected JTree m_targetJTree;

    /**
     * Constructor.
     * 
     * @param panel The source panel.
     * @exception IllegalArgumentException If panel does not implement the SelectorPanel interface.
     */
    public PanelTreeSelector(JPanel panel) {
        // This check runs before anything else, because the panel is later cast to SelectorPanel.
        if (!(panel instanceof SelectorPanel)) {
            throw new IllegalArgumentException("The JPanel must implement the SelectorPanel interface.");
        }

        setDesignTime(Util.isDesignTime());
        // A value of -1 appears to mean no limit on the number of target items.
        targetMaximumCount = -1;
        dragAndDropEnabled = true;

        sourceAdapter = new JPanelDualSelectorAdapter(panel, this);
        targetAdapter = new JTreeDualSelectorAdapter(this);
        m_sourceJPanel = panel;
        m_sourceSelectorPanel = (SelectorPanel)panel;
        // The target JTree is created by the adapter, not passed in, so it must be fetched after
        // the adapter is built.
        m_targetJTree = (JTree)targetAdapter.getComponent();

        // Must run after both adapters and component fields are set, and before the mouse
        // listeners are attached below.
        initializeBaseDualSelector();

        m_sourceJPanel.addMouseListener(sourceMouseListener);
        m_targetJTree.addMouseListener(targetMouseListener);

        // A tree with a null model is given an empty root, so later calls to the model do not
        // fail.
        if (m_targetJTree.getModel() == null) {
        	m_targetJTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        }
        // Set before the buttons are updated, because ensureButtonsEnabled may depend on the
        // initialized flag.
        initialized = true;
        ensureButtonsEnabled();
        addListeners();
        updateUI();
    }
    
    /**
     * Adds the listeners for this component.
     */
    protected void addListeners() {
    	super.addListeners();
    	
        // Removing before adding keeps this method safe to call more than once without registering
        // duplicate listeners.
        m_sourceSelectorPanel.removeSelectionChangedListener(this);
        m_sourceSelectorPanel.addSelectionChangedListener(this);
        
        m_targetJTree.removeTreeSelectionListener(this);
        m_targetJTree.addTreeSelectionListener(this);
    }

    /**
     * Retrieves the target JTree's cell renderer.
     * 
     * @return The target JTree's cell renderer.
     */
    public TreeCellRenderer getTargetCellRenderer() {
        return m_targetJTree.getCellRenderer();
    }

    /**
     * Sets the target JTree cell renderer.
     * 
     * @param newValue The target JTree cell renderer.
     */
    public void setTargetCellRenderer(TreeCellRenderer newValue) {
        TreeCellRenderer oldValue = m_targetJTree.getCellRenderer();

        if (newValue == oldValue) {
            return;
        }

        m_targetJTree.setCellRenderer(newValue);
        // The property name says "List" although the renderer is for a tree; listeners must use
        // this exact name.
        firePropertyChange("targetListCellRenderer", oldValue, newValue);
    }
    
    /**
     * Retrieves the target selection's default tree model.
     * 
     * @return The target selection's default tree model.
     */
    public DefaultTreeModel getTargetModel() {
        return targetTreeModel;
    }

    /**
     * Sets the target selection's default tree model.
     * 
     * @param listModel The target selection's default tree model.
     * @exception IllegalArgumentException If the model is not a DefaultTreeModel.
     */
    public void setTargetModel(DefaultTreeModel listModel) throws IllegalArgumentException {
    	// A null argument fails this instanceof test and throws IllegalArgumentException, so the
    	// null check inside is always true.
    	if (listModel instanceof DefaultTreeModel) {
            TreeModel oldModel = targetTreeModel;
            if (listModel != null) {
                targetTreeModel = listModel;
            }

            if (m_targetJTree != null) {
            	m_targetJTree.setModel(targetTreeModel);
            } else {
                // With no target tree yet, the model just assigned is replaced by an empty one.
                targetTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
                if (m_targetJTree != null) {
                	m_targetJTree.setModel(targetTreeModel);
                }
            }
            // Fires even when the model has not changed.
            firePropertyChange("targetListModel", oldModel, targetTreeModel);
    	} else {
    		throw new IllegalArgumentException();
    	}
    }

    /**
     * Updates the button state according to the number of items selected in the source panel.
     * 
     * @param ev The selection changed event.
     */
    public void selectionChanged(WsSelectionChangedEvent ev) {
    	WsSelectionProvider source = (WsSelectionProvider)ev.getSource();
    	Object[] aObjects = source.getSelectedObjects();
    	if (aObjects != null && aObjects.length > 0) {
    		// direction false means moving from source to target, because the source now has items
    		// selected.
    		direction = false;
    	} else {
    		direction = true;
    	}
        if (aObjects != null && aObjects.length > 0) {
            // Update alternating buttons if necessary.
            if (alternatingMultipleButtonStyle) {
                alternatingMultipleButton.setIcon(getAlternatingButtonIcon("alternatingMultipleButton", false));
            }
            if (alternatingSingleButtonStyle) {
                alternatingSingleButton.setIcon(getAlternatingButtonIcon("alternatingSingleButton", false));
            }
            ensureButtonsEnabled();
            // The flag stops valueChanged, which runs as the target selection is cleared, from
            // clearing the source selection in turn. This keeps the two panels from clearing each
            // other in a loop.
            clearSelection = true;
            try {
            	m_targetJTree.getSelectionModel().clearSelection();
        		// Set again because clearing the target makes valueChanged set direction to true.
        		direction = false;
            } finally {
                clearSelection = false;
            }
        }
    }

	/**
	 * Update the button state according to the number of 
	 * items selected from the target tree.
	 * 
	 * @param ie The TreeSelectionEvent.
	 */
    public void valueChanged(TreeSelectionEvent ie) {
        // Removed paths, including those from clearing the selection, switch direction back to
        // source-to-target.
        if (ie.isAddedPath()) {
    		direction = true;
    	} else {
    		direction = false;
    	}
        Object source = ie.getSource();
        // Only a new selection made by the user in the target tree clears the source panel and
        // switches the arrow icons.
        if (!clearSelection && ie.isAddedPath() && source == m_targetJTree) {
            // Update alternating buttons if necessary.
            if (alternatingMultipleButtonStyle) {
                alternatingMultipleButton.setIcon(getAlternatingButtonIcon("alternatingMultipleButton", true));
            }
            if (alternatingSingleButtonStyle) {
                alternatingSingleButton.setIcon(getAlternatingButtonIcon("alternatingSingleButton", true));
            }
            ensureButtonsEnabled();
            clearSelection = true;
            try {
            	m_sourceSelectorPanel.clearSelection();
            	direction = true;
            } finally {
                clearSelection = false;
            }
        }
    }
}
