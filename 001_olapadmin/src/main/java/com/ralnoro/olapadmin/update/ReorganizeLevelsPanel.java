package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.swing.visuals.dualselector.DualTreeSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
* A panel that provides basic UI elements for choosing which levels
* from which to reorganize.
*/
public class ReorganizeLevelsPanel extends WAPanel implements ActionListener, TreeModelListener {
    private static final long serialVersionUID = 1;
    private static final WAdminResource bundle = new WAdminResource(ReorganizeLevelsPanel.class);
    private OLAPCube olapCube;
    private JRadioButton all;
    private JRadioButton specific;
    private DefaultTreeModel availableTreeModel;
    private DefaultTreeModel selectedTreeModel;
    private DualTreeSelector levelSelector;
    private ReorganizeLevelsDialog parent;
    private WsAppServer applicationServer;

    /**
     * Instantiate a new panel.
     */
    public ReorganizeLevelsPanel(OLAPCube cube) {
        this.olapCube = cube;
        layoutWidgets();
    }

    /**
     * Action listener for click events on the radio buttons.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(all)) {
            levelSelector.setEnabled(false);
        } else {
            levelSelector.setEnabled(true);
        // set focus to tree
        JTree sourceTree = (JTree) levelSelector.getSourceComponent();
        // Focus triggers TreeFocusListener, which selects row 0 when nothing is selected, so the
        // add button has a target at once.
        sourceTree.requestFocus(); // let focus listener default selection to occur
        }
        // Called after the enable change so the OK and export buttons reflect the new radio choice
        // straight away.
        updateButtonState();
    }

    /**
     * Expand all the nodes to show the full hierarchy in the JTree controls.
     */
    private void expandAll(JTree tree, TreePath parent) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // getChildCount never returns a negative value, so this test always passes; leaves just
        // yield an empty enumeration and end the recursion.
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path);
            }
        }
        // Expansion or collapse must be done bottom-up
        tree.expandPath(parent);
    }

    /**
     * Generates appropriate code based on which levels are selected.
     */
    public StringBuffer getCode() throws OLAPException, RemoteException, MdException {
        // getLevels returns an empty list both when "all" is selected and when "specific" has
        // nothing chosen, and either case produces reorganize-all code.
        StringBuffer code = null;
        List levels = getLevels();
        if (levels.isEmpty()) {
            code = olapCube.generateCodeReorganizeAll();
        } else {
            code = olapCube.generateCodeReorganizeLevels(levels);
        }

        return code;
    }

    /**
     * Returns a list of selected levels.  An empty list means to reorganize all
     * levels.
     */
    public List getLevels() {
        List levels = new ArrayList();
        // When "all" is selected the selected tree is ignored even if it still holds nodes, so the
        // result is always empty.
        if (specific.isSelected()) {
            // collect the levels from the leaves of the selected tree
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) selectedTreeModel.getRoot();
            // Only leaves are read. Dimension nodes are parents of levels, so a dimension with no
            // levels left in the target does not appear; setRemoveEmptyParentNodes drops such
            // dimensions anyway.
            DefaultMutableTreeNode leaf = root.getFirstLeaf();
            while (leaf != null) {
                Object userObject = leaf.getUserObject();
                // The instanceof check filters out non-level leaves such as the bare root, which
                // is a leaf when the tree is empty and holds a null user object.
                if (userObject instanceof OLAPLevel) {
                    levels.add(userObject);
                }
                leaf = leaf.getNextLeaf();
            }
        }
        return levels;
    }

    /**
     * Handles layout of widgets.
     */
    protected void layoutWidgets() {
        setLayout(new GridBagLayout());

        // Instructional text
        JLabel instructions = new JLabel(bundle.getString("ReorganizePanel.Instructions.txt"));
        add(instructions, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

        // Radio buttons for "all" vs. "specific levels"
        ButtonGroup group = new ButtonGroup();
        all = new JRadioButton();
        group.add(all);
        all.setSelected(true);
        all.addActionListener(this);
        Utilities.setButtonTextAndMnemonic(all,
                bundle.getString("ReorganizePanel.All.radio.label"));

        add(all, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));

        specific = new JRadioButton();
        group.add(specific);
        specific.setSelected(false);
        specific.addActionListener(this);
        Utilities.setButtonTextAndMnemonic(specific,
                bundle.getString("ReorganizePanel.SpecificLevels.radio.label"));

        add(specific, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));

        // dual tree selector tree containing the levels
        levelSelector = new DualTreeSelector();
        // Starts disabled to match the "all" button being selected by default. actionPerformed
        // toggles it from then on.
        levelSelector.setEnabled(false);
        levelSelector.setSourceCellRenderer(new ReorganizeTreeCellRenderer());
        levelSelector.setTargetCellRenderer(new ReorganizeTreeCellRenderer());
        JLabel label = (JLabel) levelSelector.getSourceLabelComponent();
        Utilities.setLabelTextAndMnemonic(label,
                bundle.getString("ReorganizePanel.AvailableTree.control.label"));
        label = (JLabel) levelSelector.getTargetLabelComponent();
        Utilities.setLabelTextAndMnemonic(label, 
                bundle.getString("ReorganizePanel.SelectedTree.control.label"));
        levelSelector.setTargetControlsVisible(false);
        levelSelector.setPreferredSize(new Dimension(400, 250));
        levelSelector.setDragAndDropEnabled(false);
        levelSelector.setSourceRootVisible(false);
        levelSelector.setTargetRootVisible(false);
        // Dimensions whose last level is moved out are removed, so they do not remain as empty,
        // misleading nodes.
        levelSelector.setRemoveEmptyParentNodes(true);
        JTree sourceTree = (JTree) levelSelector.getSourceComponent();
        // Ensures the source tree always has a selection when it gains focus, including focus
        // given from actionPerformed.
        sourceTree.addFocusListener(new TreeFocusListener());
        DefaultMutableTreeNode availableRootNode = new DefaultMutableTreeNode();
        DefaultMutableTreeNode selectedRootNode = new DefaultMutableTreeNode();
        availableTreeModel = new DefaultTreeModel(availableRootNode);
        levelSelector.setModel(availableTreeModel);
        selectedTreeModel = new DefaultTreeModel(selectedRootNode);
        levelSelector.setTargetModel(selectedTreeModel);
        // Every insert or removal in the target tree re-evaluates whether the dialog buttons may
        // be enabled.
        selectedTreeModel.addTreeModelListener(this);

        add(levelSelector, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // info label
        JLabel info = new JLabel(bundle.getString("ReorganizePanel.info.txt"));
        add(info, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
     * Submits the generated reorganize code to the application server
     * chosen during validation.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // set to hourglass
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Kept outside the try so the finally block can always call term on a created runner, even
        // if code generation or submission throws.
        WsRunCode wsRunCode = null;
        try {
            // applicationServer is set only by validateData, so it stays null if validation was
            // skipped or found no server.
            if (applicationServer != null) {
                wsRunCode = new WsRunCode(applicationServer);
                // Code is generated and submitted only when the runner reports no submit error;
                // otherwise the runner is still terminated in finally.
                if (!wsRunCode.hasSubmitError) {
                    String message = bundle.getString("ReorganizeProgressIndicator.Message.txt");
                    String title = bundle.getString("ProgressIndicator.window.title");
                    wsRunCode.executeCode(getCode(), message, title);
                }

            } else {
                MessageUtil.displayMessage(bundle.getString("ReorganizeDialog.NoServer.txt"));
            }
        } catch (OLAPException e1) {
            ExceptionHandler.handleException(e1);
        } finally {
            if (wsRunCode != null) {
                wsRunCode.term();
                wsRunCode = null;
            }
            // reset to default
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
    }
    /**
     * Invoked when the panel wants to move data from store to the view. This
     * moves the data in the store to the view data structures, so they can be
     * edited in the view.
     */
    public void moveDataToView() throws MdException, RemoteException {
        // Nodes are appended under the existing root without clearing it first, so each call adds
        // another copy of the dimensions.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) availableTreeModel.getRoot();
        try {
            OLAPList cubeDimensions = olapCube.getDimensionSet().getCubeDimensions();
            for (int j = 0; j < cubeDimensions.size(); j++) {
                OLAPDimension dimension = (OLAPDimension) cubeDimensions.get(j);
                // Measure dimensions and non-updateable dimensions are left out, so their levels
                // can never be chosen.
                if (!dimension.isMeasure() && dimension.isUpdateable()) {
                    DefaultMutableTreeNode dimensionNode = new DefaultMutableTreeNode(dimension, true);
                    availableTreeModel.insertNodeInto(dimensionNode, root, root.getChildCount());
                    OLAPList dimensionLevels = dimension.getLevels();
                    for (int levelNum = 0; levelNum < dimensionLevels.size(); levelNum++) {
                        OLAPLevel level = (OLAPLevel) dimensionLevels.get(levelNum);
                        DefaultMutableTreeNode levelNode = new DefaultMutableTreeNode(level, true);
                        availableTreeModel.insertNodeInto(levelNode, dimensionNode, dimensionNode.getChildCount());
                    }
                }
            }
        } catch (OLAPException e1) {
            // An OLAPException stops the loop early, but the dimensions added so far are still
            // shown and expanded below.
            ExceptionHandler.handleException(e1);
        }

        // After reload, expansion state is lost, so expandAll must run after it and not before.
        availableTreeModel.reload();

        // The parent may still be unset while data loads; updateButtonState then does nothing.
        updateButtonState();

        // expand to show full tree structures
        expandAll((JTree) levelSelector.getSourceComponent(), new TreePath(root));
    }

    /**
     * Invoked when the panel wants to move data from view to the store. This
     * moves the data in the view data structures to the store.
     */
    public void populateStore() throws MdException, RemoteException {
        super.populateStore();
    }
    /**
     * Sets the parent dialog associated with this panel.
     */
    public void setParentDialog(ReorganizeLevelsDialog dialog) {
        parent = dialog;
    }

    /**
     * Asks the user to confirm the reorganize and looks up the application
     * server to submit the code to.
     * 
     * @return true if the user confirmed and a server is available; false
     *         otherwise.
     */
    public boolean validateData() {
        // Returns false without prompting when there is no metadata server connection.
        boolean dataOk = false;

        // See if we have a connection.
        if (!Utilities.isConnectedToMetadataServer(true)) {
            return dataOk;
        }
        Workspace workspace = Workspace.getWorkspace();
        // Prompt the user to confirm.
        int optionSelected = MessageUtil.displayMessage(bundle
                .getString("ReorganizeDialog.ConfirmationPrompt.txt"), bundle
                .getString("ReorganizeDialog.ConfirmationPrompt.window.title"),
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        // Only option 0 of the confirmation prompt counts as confirmation; any other choice or
        // closing the prompt cancels.
        dataOk = (optionSelected == JOptionPane.YES_OPTION);

        if (dataOk) {
            // show as busy.
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // wsRunCode is never assigned in this method, so the term call in finally never runs
            // here.
            WsRunCode wsRunCode = null;
            try {
                this.applicationServer = WsRunCode.getServer();
                if (applicationServer == null) {
                    MessageUtil.displayMessage(bundle
                            .getString("ReorganizeDialog.NoServer.txt"));
                    dataOk = false;
                }

            } catch (UnsupportedOperationException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
                dataOk = false;
            } finally {
                if (wsRunCode != null) {
                    wsRunCode.term();
                    wsRunCode = null;
                }
                workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        return dataOk;
    }

    /**
     * The tree model has changed.  Update the enabled state of the
     * buttons using the parent dialog.
     */
    public void treeNodesChanged(TreeModelEvent e) {
        updateButtonState();
    }

    /**
     * The tree model has changed.  Update the enabled state of the
     * buttons using the parent dialog.
     */
    public void treeNodesInserted(TreeModelEvent e) {
        updateButtonState();
    }

    /**
     * The tree model has changed.  Update the enabled state of the
     * buttons using the parent dialog.
     */
    public void treeNodesRemoved(TreeModelEvent e) {
        updateButtonState();
    }

    /**
     * The tree model has changed.  Update the enabled state of the
     * buttons using the parent dialog.
     */
    public void treeStructureChanged(TreeModelEvent e) {
        updateButtonState();
    }

    /**
     * Send a message to the parent to enable or disable the buttons.
     * The parent may not be set if this method is invoked before the
     * parent has been established.  Therefore, a null pointer exception
     * may result if the problem is not addressed.
     */
    private void updateButtonState() {
        if (parent != null) {
            // Enabled when "all" is chosen, or when "specific" has at least one level selected.
            // "specific" with an empty target disables both buttons.
            parent.updateButtonState(all.isSelected() ||
                    (specific.isSelected() && !getLevels().isEmpty()));
        }
    }

    /**
     * A custom tree cell renderer for the reorganize panel lists.
     */
    class ReorganizeTreeCellRenderer extends StructureTreeCellRenderer {
        private static final long serialVersionUID = 1;
        public ReorganizeTreeCellRenderer() {
            super();
        }
        public Component getTreeCellRendererComponent(JTree inTree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasTheFocus) {
            super.getTreeCellRendererComponent(inTree, value, sel, expanded, leaf, row, hasTheFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object userObject = node.getUserObject();
            // The renderer component is reused across cells, so the font is reset to plain before
            // the bold marking below is applied.
            setFont(getFont().deriveFont(Font.PLAIN));
            if (userObject instanceof OLAPLevel) {
                OLAPLevel level = (OLAPLevel) userObject;
                try {
                    if (level.needsReorganizing()) {
                        // prefix asterisk and show in bold
                        setText("*" + getText());
                        setFont(getFont().deriveFont(Font.BOLD));
                    } else {
                        setFont(getFont().deriveFont(Font.PLAIN));
                    }
                } catch (OLAPException e) {
                    // If the reorganize state cannot be read, the level is shown unmarked.
                    setFont(getFont().deriveFont(Font.PLAIN));
                }
            }

            return this;
        }
    }
    
    public class TreeFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
            JTree sourceTree = (JTree) levelSelector.getSourceComponent();
            // A negative max selection row means nothing is selected.
            if (sourceTree.getMaxSelectionRow() < 0) {
                sourceTree.setSelectionRow(0);
            }
        }
        /**
         * Do nothing.
         */
        public void focusLost(FocusEvent e) {
        }
    }
}
