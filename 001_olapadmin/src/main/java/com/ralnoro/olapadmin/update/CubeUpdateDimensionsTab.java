/*
 * Lets the user choose, for each updateable dimension of a cube, a source table and an update
 * mode. The constructor builds the widgets, and the first doDataExchange call loads the sorted
 * dimension lists. Each dimension selection is handled in two steps: DimensionSelectionListener
 * writes the radio state and the tree's selected table back into the dimension shown before
 * (lastSelected), then setUpNewSelection loads the newly chosen dimension into the controls.
 * validateData commits whichever dimension is still shown when the page is left. When the cube's
 * table set loads a detail table (isDetail), the table tree and the "none" radio are never
 * created, and only the update option is stored per dimension.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.SystemColor;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A data entry panel for selecting the tables representing each dimension to be
 * updated. The dimension tables are selected via the PhysicalTableSelector,
 * which is populated manually and cleaned up in saveSettingsAndCleanUp().
 * This panel is initialized when doDataExchange is first called.
 */
public class CubeUpdateDimensionsTab extends WsDescriptionWizardTab {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances and used for every label, title and message text in the tab.
     */
    protected static WAdminResource bundle = new WAdminResource(CubeUpdateDimensionsTab.class);
    /**
     * Backs the updateable-dimension list and is filled from a sorted set in initialize.
     */
    private CollectionToListModelAdapter listModel;
    /**
     * Created only if non-updateable dimensions exist while the layout is built; otherwise it
     * stays null, together with listNON.
     */
    private CollectionToListModelAdapter listModelNON;
    private JList listNON;
    private JList list;
    private PhysicalTableSelector tree;
    /**
     * Becomes true only at the end of a successful initialize; if the metadata server is not
     * connected or a call throws, the next doDataExchange tries again.
     */
    private boolean initialized;
    /**
     * processNone stays null in detail mode, so every use of it is guarded by !isDetail.
     */
    private JRadioButton processMembers, processAll, processNone;
    private AddDataModel dataModel;
    private OLAPCube olapCube;
    /**
     * The dimension whose settings the controls currently show; the listener writes the controls
     * back into it before switching to another one.
     */
    private OLAPDimension lastSelected;
    private List allDimensions;
    private TableSet tableSet;
    private JLabel labelOption;
    /**
     * Set once in _layoutWidgets from the table set and never changed; it decides which controls
     * exist.
     */
    private boolean isDetail;

    /**
     * Widgets are built right away, but dimension data is loaded later by doDataExchange.
     */
    public CubeUpdateDimensionsTab(AddDataModel inputDataModel) {
        super(bundle.getString("CubeUpdate.Dimension.Dimensions.instructions.txt"));
        dataModel = inputDataModel;
        olapCube = dataModel.getOLAPCube();
        setHelpProduct("olapadmin");
        setHelpTopic("cube_update_dimensions");
        setLayout(new java.awt.GridBagLayout());
        _layoutWidgets();
    }

    protected void initialize() {
        try {
            // If there is no metadata server connection, nothing is loaded and initialized stays
            // false.
            if (Utilities.isConnectedToMetadataServer(true)) {
                tableSet = olapCube.getTableSet();

                // The listener is added before setSelectedIndex(0) below, so the first selection
                // already goes through setUpNewSelection; single selection is used because
                // lastSelected tracks only one dimension.
                list.addListSelectionListener(new DimensionSelectionListener());
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                // The tree exists only outside detail mode.
                if (!isDetail) {
                    tree.populateStore();
                    tree.moveDataToView();
                }

                setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

                // The TreeSet orders dimensions by their natural ordering and merges elements that
                // compare equal, so the elements must be mutually comparable.
                TreeSet sortDimensions = new TreeSet();
                allDimensions = dataModel.getUpdateableDimensions();
                // An empty list is disabled and drawn with the control colour to show it cannot be
                // used.
                if (allDimensions.isEmpty()) {
                    list.setEnabled(false);
                    list.setBackground(SystemColor.control);
                }
                int size = allDimensions.size();
                for (int j = 0; j < size; j++) {
                    sortDimensions.add(allDimensions.get(j));
                }
                listModel.setModel(sortDimensions);

                //	add non updateable dimension list
                List allDimensionsNON = dataModel.getNonUpdateableDimensions();
                // Filled only when non-updateable dimensions exist, matching the condition under
                // which listModelNON was created.
                if (!allDimensionsNON.isEmpty()) {
                    TreeSet sortDimensionsNON = new TreeSet();
                    int sizeNON = allDimensionsNON.size();
                    for (int j = 0; j < sizeNON; j++) {
                        sortDimensionsNON.add(allDimensionsNON.get(j));
                    }
                    listModelNON.setModel(sortDimensionsNON);
                }

                // Selecting index 0 fires the listener while lastSelected is still null, so
                // nothing is written back; it only loads the first dimension into the controls.
                if (!sortDimensions.isEmpty()) {
                    list.setSelectedIndex(0);
                } else {
                    // With nothing to select, the radios are disabled; processNone exists only
                    // outside detail mode.
                    processMembers.setEnabled(false);
                    processAll.setEnabled(false);
                    if (!isDetail) {
                        processNone.setEnabled(false);
                    }
                }

                initialized = true;
            }
        } catch (OLAPException oError) {
            ExceptionHandler.handleException(oError);
        } catch (MdException mdError) {
            // The metadata exception is wrapped as a severe OLAPException so that one handler
            // reports both kinds of error.
            ExceptionHandler.handleException(new OLAPException(mdError.getLocalizedMessage(), mdError,
                    OLAPException.SEVERE));
        } catch (java.rmi.RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * saveToModel is ignored and the result is always true; the only effect is lazy
     * initialization. Dimension settings are written by the listener and validateData.
     */
    @Override
    public boolean doDataExchange(boolean saveToModel) {
        if (!initialized) {
            initialize();
        }
        return true;
    }

    /**
     * Column 0 holds the dimension lists; column 1 holds the options label, the update-process
     * radios and, outside detail mode, the table tree.
     */
    private void _layoutWidgets() {
        try {
            tableSet = olapCube.getTableSet();
            if (tableSet.isLoadDetailTable()) {
                isDetail = true;
            }

            // create a panel for the listbox
            JPanel listboxPanel = new JPanel();
            listboxPanel.setLayout(new java.awt.GridBagLayout());

            listModel = new CollectionToListModelAdapter();
            list = new JList(listModel);
            JScrollPane scrollPane = new JScrollPane(list);
            scrollPane.setName("DimensionUpdate");

            JLabel labelBox = new JLabel();
            VisualUtilities.setLabelTextAndMnemonic(labelBox, bundle
                    .getString("CubeUpdate.Dimension.dimensions.control.label"));
            labelBox.setLabelFor(list);
            // The updateable list asks for 150 by 300 pixels; the non-updateable list below asks
            // for 150 by 100.
            scrollPane.setPreferredSize(new java.awt.Dimension(150, 300));

            listboxPanel.add(labelBox, new java.awt.GridBagConstraints(0, 0, // col, row
                    1, 1, // col-span, row-span
                    0.0, 0.0, // weight-x, weight-y
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, // anchor, fill
                    new java.awt.Insets(0, 5, 0, 5), // insets
                    0, 0)); // ipad: x, y
            // The scroll pane starts at row 1 and spans rows 1 to 3, which leaves row 4 free for
            // the non-updateable label.
            listboxPanel.add(scrollPane, new java.awt.GridBagConstraints(0, 1, // col, row
                    1, 3, // col-span, row-span
                    1.0, 1.0, // weight-x, weight-y
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, // anchor, fill
                    new java.awt.Insets(5, 5, 5, 5), // insets
                    0, 0)); // ipad: x, y

            //	create a non updatable dimension panel
            if (!dataModel.getNonUpdateableDimensions().isEmpty()) {
                // The non-updateable list goes in rows 4 and 5, under the updateable list in the
                // same listbox panel.
                listModelNON = new CollectionToListModelAdapter();

                listNON = new JList(listModelNON);
                JScrollPane scrollPaneNON = new JScrollPane(listNON);
                scrollPaneNON.setName("DimensionUpdateNON");

                JLabel labelBoxNON = new JLabel(bundle.getString("CubeUpdate.Dimension.NONUpdateable.dimensions.control.label"));
                labelBoxNON.setLabelFor(listNON);
                scrollPaneNON.setPreferredSize(new java.awt.Dimension(150, 100));
                scrollPaneNON.setEnabled(false);

                listboxPanel.add(labelBoxNON, new java.awt.GridBagConstraints(0, 4, // col, row
                        1, 1, // col-span, row-span
                        0.0, 0.0, // weight-x, weight-y
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, // anchor, fill
                        new java.awt.Insets(0, 5, 0, 5), // insets
                        0, 0)); // ipad: x, y
                listboxPanel.add(scrollPaneNON, new java.awt.GridBagConstraints(0, 5, // col, row
                        1, 3, // col-span, row-span
                        1.0, 1.0, // weight-x, weight-y
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, // anchor, fill
                        new java.awt.Insets(5, 5, 5, 5), // insets
                        0, 0)); // ipad: x, y
            }

            // The listbox panel spans six rows of column 0, so the options column to its right can
            // stack several rows beside it.
            this.add(listboxPanel, new java.awt.GridBagConstraints(0, 0, // col, row
                    1, 6, // col-span, row-span
                    0.0, 0.0, // weight-x, weight-y
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, // anchor, fill
                    new java.awt.Insets(5, 5, 0, 5), // insets
                    0, 0)); // ipad: x, y

            //label for options
            labelOption = new JLabel();
            // A blank space fills the dimension-name slot until setUpNewSelection writes the
            // selected dimension's name.
            labelOption.setText(bundle.formatString("CubeUpdate.Dimension.Options.fmt.title", " "));
            this.add(labelOption, new java.awt.GridBagConstraints(1, 0, // col, row
                    1, 1, // col-span, row-span
                    0.0, 0.0, // weight-x, weight-y
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, // anchor, fill
                    new java.awt.Insets(5, 5, 5, 5), // insets
                    0, 0));

            // process panel
            JPanel updateProcess = new JPanel();
            updateProcess.setLayout(new java.awt.GridBagLayout());
            updateProcess.setBorder(new javax.swing.border.TitledBorder(bundle
                    .getString("CubeUpdate.Dimension.UpdateProcess.groupbox.title")));

            processMembers = new JRadioButton();
            VisualUtilities.setButtonTextAndMnemonic(processMembers, bundle
                    .getString("CubeUpdate.Dimension.NewMembersOnly.radio.label"));

            processAll = new JRadioButton();
            VisualUtilities.setButtonTextAndMnemonic(processAll, bundle
                    .getString("CubeUpdate.Dimension.MembersAndMemberProperties.radio.label"));

            // The group keeps at most one radio selected: two radios in detail mode, three
            // otherwise.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(processMembers);
            buttonGroup.add(processAll);

            processMembers.setName("ProcessMembers");
            processAll.setName("ProcessAll");

            // add radios to panel and panel to dialog
            updateProcess.add(processMembers, new java.awt.GridBagConstraints(0, 0, // col, row
                    1, 1, // col-span, row-span
                    1.0, 0.0, // weight-x, weight-y
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, // anchor, fill
                    new java.awt.Insets(0, 5, 0, 5), // insets
                    0, 0)); // ipad: x, y
            updateProcess.add(processAll, new java.awt.GridBagConstraints(0, 1, // col, row
                    1, 1, // col-span, row-span
                    1.0, 0.0, // weight-x, weight-y
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, // anchor, fill
                    new java.awt.Insets(0, 5, 0, 5), // insets
                    0, 0)); // ipad: x, y

            // The "none" choice exists only outside detail mode, so update option "OFF" is written
            // only in that mode.
            if (!isDetail) {
                processNone = new JRadioButton();
                processNone.setName("ProcessNone");
                VisualUtilities.setButtonTextAndMnemonic(processNone, bundle
                        .getString("CubeUpdate.Dimension.NoProcess.radio.label"));
                buttonGroup.add(processNone);
                updateProcess.add(processNone, new java.awt.GridBagConstraints(0, 2, // col, row
                        1, 1, // col-span, row-span
                        1.0, 0.0, // weight-x, weight-y
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, // anchor, fill
                        new java.awt.Insets(0, 5, 0, 5), // insets
                        0, 0)); // ipad: x, y
            }

            // The radio panel spans two columns of row 1, under the options label.
            this.add(updateProcess, new java.awt.GridBagConstraints(1, 1, // col, row
                    2, 1, // col-span, row-span
                    0.0, 0.0, // weight-x, weight-y
                    java.awt.GridBagConstraints.NORTHWEST, // anchor
                    java.awt.GridBagConstraints.HORIZONTAL, // fill
                    new java.awt.Insets(0, 5, 5, 5), // insets
                    0, 0)); // ipad: x, y

            if (!isDetail) {

                JPanel panel = new JPanel();
                panel.setLayout(new java.awt.GridBagLayout());

                boolean mls = olapCube.getLanguageSet().isCubeMultipleLanguageSupported();
                if (dataModel.getUpdateableDimensions().isEmpty()) {
                    tree = new PhysicalTableSelector(olapCube, 1, true, true,
                            mls, false, false);
                } else {
                    tree = new PhysicalTableSelector(olapCube, 1, true, true,
                            mls, false, false);
                }
                tree.setName("DimensionTablesSelection");
                panel.setBorder(new javax.swing.border.TitledBorder(bundle
                        .getString("CubeUpdate.Dimension.SelectDimension.groupbox.title")));
                panel.add(tree, new java.awt.GridBagConstraints(0, 0, // col, row
                        3, 3, // col-span, row-span
                        1.0, 1.0, // weight-x, weight-y
                        java.awt.GridBagConstraints.WEST, // anchor
                        java.awt.GridBagConstraints.BOTH, // fill
                        new java.awt.Insets(5, 5, 5, 10), // insets
                        0, 0)); // ipad: x, y

                // The tree panel sits in row 2, under the radio panel, across the same two
                // columns.
                this.add(panel, new java.awt.GridBagConstraints(1, 2, // col, row
                        2, 1, // col-span, row-span
                        0.0, 0.0, // weight-x, weight-y
                        java.awt.GridBagConstraints.WEST, // anchor
                        java.awt.GridBagConstraints.BOTH, // fill
                        new java.awt.Insets(5, 5, 5, 5), // insets
                        0, 0)); // ipad: x, y
            } //end if !isDetail

        } catch (OLAPException oError) {
            ExceptionHandler.handleException(oError);
        }
    }

    /**
     * In detail mode tree is null, so only the list data needs no cleanup.
     */
    @Override
    public void saveSettingsAndCleanUp() {
        if (tree != null)
            tree.saveSettingsAndCleanUp();
    }

    @Override
    public boolean validateData() {
        // The listener writes a dimension back only when the user moves to another one, so the
        // dimension still shown must be committed here.
        OLAPDimension dimension = (OLAPDimension) list.getSelectedValue();

        if (!isDetail) {
            PhysicalTable previousTable = null;
            try {
                // No selection, or a dimension that is not updateable, lets the page pass without
                // changes.
                if (dimension == null || !dimension.isUpdateable()) {
                    return true;
                }
                // Outside detail mode a source table is required: without one, a message is shown
                // and false keeps the user on the page.
                PhysicalTable updateTable = tree.getSelectedTable();
                if (updateTable != null) {

                    // The old table is kept so that it can be put back if verification fails.
                    previousTable = dimension.getAddDataTable();
                    dimension.setAddDataTable(updateTable);
                    dataModel.verifyDimensionSource(dimension);

                    // Tree options are stored only after verifyDimensionSource succeeds.
                    dimension.setAddDataTableOptions(tree.getOptions());

                    // Members-only maps to "MEMBERS", members and properties to
                    // "MEMBERS_AND_PROPERTIES", and the "none" radio or no selection to "OFF".
                    if (processMembers.isSelected()) {
                        dimension.setUpdateOption("MEMBERS");
                    } else if (processAll.isSelected()) {
                        dimension.setUpdateOption("MEMBERS_AND_PROPERTIES");
                    } else {
                        dimension.setUpdateOption("OFF");
                    }

                    return true;
                } else {
                    MessageUtil.displayMessage(bundle.getString("CubeUpdate.Dimensions.NoAddTableError.txt"));
                    return false;
                }

            } catch (com.ralnoro.olapadmin.designer.model.OLAPException oError) {
                // On failure the error is reported, the previous table is restored, the controls
                // are reloaded from the dimension, and false keeps the page open; if restoring
                // also fails, true is returned.
                ExceptionHandler.handleException(oError);
                try {
                    // restore the previous table after a failed verification
                    dimension.setAddDataTable(previousTable);
                    setUpNewSelection();
                    return false;
                } catch (com.ralnoro.olapadmin.designer.model.OLAPException olapError) {
                    ExceptionHandler.handleException(olapError);
                    return true;
                }
            }
        } else {
            // In detail mode there is no "none" radio; if neither radio is selected, the
            // dimension's option is left unchanged.
            if (processMembers.isSelected())
                dimension.setUpdateOption("MEMBERS");
            else if (processAll.isSelected()) {
                dimension.setUpdateOption("MEMBERS_AND_PROPERTIES");
            }
            return true;
        } //end else

    } //end validateData

    /**
     * Selection listener for the dimension list
     */
    class DimensionSelectionListener implements javax.swing.event.ListSelectionListener {

        // saves the options of the previous dimension, then shows the new one
        @Override
        public void valueChanged(javax.swing.event.ListSelectionEvent e) {
            // Intermediate events during a drag are skipped, so each finished change is written
            // back only once.
            if (e.getValueIsAdjusting())
                return;

            if (isDetail) {
                // In detail mode only the update option of the previous dimension is saved before
                // the new one is shown.
                if (lastSelected != null) {
                    if (processMembers.isSelected())
                        lastSelected.setUpdateOption("MEMBERS");
                    else if (processAll.isSelected()) {
                        lastSelected.setUpdateOption("MEMBERS_AND_PROPERTIES");
                    }
                }
                setUpNewSelection();
            } else {
                PhysicalTable previousTable = null;
                try {
                    // setUpNewSelection has not run yet, so the tree still shows the table chosen
                    // for lastSelected; if nothing is selected, null is assigned. Only the table
                    // and the update option are written back here, while validateData also stores
                    // the tree options.
                    PhysicalTable updateTable = tree.getSelectedTable();
                    if (lastSelected != null) {

                        previousTable = lastSelected.getAddDataTable();
                        lastSelected.setAddDataTable(updateTable);
                        dataModel.verifyDimensionSource(lastSelected);
                        if (processMembers.isSelected()) {
                            lastSelected.setUpdateOption("MEMBERS");
                        } else if (processAll.isSelected()) {
                            lastSelected.setUpdateOption("MEMBERS_AND_PROPERTIES");
                        } else {
                            lastSelected.setUpdateOption("OFF");
                        }
                    }
                    setUpNewSelection();

                } catch (com.ralnoro.olapadmin.designer.model.OLAPException oError) {
                    // After a failed verification, the previous dimension's old table is restored
                    // and the controls still move to the newly selected dimension.
                    ExceptionHandler.handleException(oError);
                    try {
                        lastSelected.setAddDataTable(previousTable);
                        setUpNewSelection();
                    } catch (com.ralnoro.olapadmin.designer.model.OLAPException olapError) {
                        ExceptionHandler.handleException(olapError);
                    }
                }
            }

        }

    }

    /**
     * Used by the listener after each write-back and by validateData after a failed verification;
     * it also sets lastSelected, which the next write-back depends on.
     */
    private void setUpNewSelection() {
        try {
            OLAPDimension dimension = (OLAPDimension) list.getSelectedValue();
            lastSelected = dimension;

            //set button
            String dimensionUpdate = dimension.getUpdateOption();
            if (!isDetail) {

                // A non-blank update table name makes a missing option display as members-only;
                // with a blank name it displays as "none". For example, option null with a table
                // name selects processMembers, while an unrecognised option such as "OFF" selects
                // processNone.
                String tableName = dataModel.getUpdateTableName();
                if (!ModelUtilities.isBlank(tableName)) {
                    if (dimensionUpdate != null && !dimensionUpdate.equals("MEMBERS")) {
                        if (dimensionUpdate.equals("MEMBERS_AND_PROPERTIES")) {
                            processAll.setSelected(true);
                        } else {
                            processNone.setSelected(true);
                        }
                    } else {
                        processMembers.setSelected(true);
                    }
                } else {
                    //no update table name: a missing option means no processing
                    if (dimensionUpdate != null && !dimensionUpdate.equals("OFF")) {
                        if (dimensionUpdate.equals("MEMBERS_AND_PROPERTIES")) {
                            processAll.setSelected(true);
                        } else {
                            processMembers.setSelected(true);
                        }
                    } else {
                        processNone.setSelected(true);
                    }
                }

                PhysicalTable sourceTable = dimension.getAddDataTable();
                // Clearing first keeps the previous dimension's highlighted table from remaining
                // once the new source table is marked.
                tree.clearTreeSelections();
                tree.initializeSelectedTable(sourceTable);

                //set options
                tree.setOptions(dimension.getAddDataTableOptions());
                tree.populateStore();
                tree.moveDataToView();
            } else {

                // In detail mode only two radios exist, so every option except null and "MEMBERS"
                // shows processAll.
                if (dimensionUpdate != null && !dimensionUpdate.equals("MEMBERS")) {
                    processAll.setSelected(true);
                } else {
                    processMembers.setSelected(true);
                }
            }
            String dimensionName = dimension.getName();
            // Puts the selected dimension's name into the options title that was set up with a
            // blank during layout.
            labelOption.setText(bundle.formatString("CubeUpdate.Dimension.Options.fmt.title", dimensionName));

        } catch (OLAPException oError) {
            ExceptionHandler.handleException(oError);
        } catch (MdException mdError) {
            ExceptionHandler.handleException(new OLAPException(mdError.getLocalizedMessage(),
                    OLAPException.SEVERE));
        } catch (java.rmi.RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

} //end class dimension tab
