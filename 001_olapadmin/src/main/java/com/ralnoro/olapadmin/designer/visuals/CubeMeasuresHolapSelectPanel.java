package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.OLAPDualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * <code>CubeMeasuresHolapSelectPanel</code> Panel for selecting the numeric
 * columns of the load table that become stored measures.
 */
public class CubeMeasuresHolapSelectPanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * This component contains a resource bundle.
	 * 
	 * @see java.util.PropertyResourceBundle
	 */
    protected static WAdminResource bundle = new WAdminResource(CubeMeasuresHolapSelectPanel.class);

    /**
     * A reference to the dual list box containing the dual listbox selector
     * object.
     */
    private OLAPDualListSelector listbox;

    /**
     * Default bordered list data model supplying the data to the dual list box.
     */
    private DefaultListModel available;

    /**
     * Default bordered list data model supplying the selected data to the dual
     * list box.
     */
    private DefaultListModel selected;

    /**
     * The defining cube for the tab
     */
    private OLAPCube olapCube;

    /**
     * The Measure set for the cube
     */
    private MeasureSet measureSet;

    /**
     * The TableSet for the cube. (Used to get the load table).
     */
    private TableSet tableSet;

    /**
     * Is the panel initialized
     */
    private boolean initialized;

    /**
     * The list of measures in the model
     */
    private OLAPList measures;

    /**
     * <pre>
     * loadTable - The load table
     * </pre>
     * 
     */
    private LoadTable loadTable;

    /**
     * <pre>
     * oldLoadTable - Used to see if the load table was changed.
     * </pre>
     * 
     */
    private PhysicalTable oldLoadTable;

    /**
     * Constructor for CubeMeasuresHolapSelectPanel.
     * 
     * @param inputOLAPCube
     *            The cube whose measures are to be defined
     */
    public CubeMeasuresHolapSelectPanel(OLAPCube inputOLAPCube) {
        olapCube = inputOLAPCube;
        setLayout(new GridBagLayout());
        layoutWidgets();
    }

    /**
     * Validate the data for the panel. This validations ensures that all
     * measures that are to be defined are part of the measures definition list.
     * 
     * @see WAPanel#validateData
     */
    @Override
    public boolean validateData() {
        // The sync check below runs even when there are no measures or deletion failed, and its
        // result can replace the earlier result.
        boolean returned = true;

        /*--------------------------------------------
           Warn the user that there are no measures !
           --------------------------------------------*/
        if (selected.isEmpty()) {
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.MeasuresDetails.NoMeasures.txt"), JOptionPane.WARNING_MESSAGE);
            returned = false;
        } else {
            // Deletion runs before creation, and creation is skipped if the user declines to
            // delete dependent derived measures.
            returned = deleteMeasures();
            if (returned) {
                returned = createMeasures();
            }
        }
        /*------------------------------------
        *                                    *
        * Check the rolap measures are in    *
        * synch.                             *
        *                                    *
        ------------------------------------*/
        try {
            // Check for STAR/TIME/Rolap out of synch.
            StringBuffer isRolapOutOfSynch = measureSet.isRolapOutOfSynch();
            // A non-empty message means stored and ROLAP measures disagree; it is raised as an
            // exception so the shared handler reports it.
            if (isRolapOutOfSynch.length() > 0) {
                throw new OLAPException(isRolapOutOfSynch.toString(), OLAPException.ERROR);
            }
        } catch (OLAPException error) {
            returned = ExceptionHandler.handleException(error);
        }

        return returned;
    }

    /**
     * <pre>
     * Create a measure for each selected column. Names will be computed at a
     * later time.
     *
     * @return a boolean indicating whether the
     * measure creation succeeded or failed.
     * </pre>
     */
    private boolean createMeasures() {
        boolean returned = true;
        OLAPColumn selectedColumn;
        OLAPList columnMeasures;

        /*-------------------------------------------------
           Populate the cube with the defined measures.
           -------------------------------------------------*/
        try {
            if (measureSet == null) {
                measureSet = olapCube.getMeasureSet();
            }
            // A column already backing a measure gets no second one, so repeated validation does
            // not duplicate measures.
            for (int i = selected.size() - 1; i >= 0; i--) {
                selectedColumn = (OLAPColumn) selected.get(i);
                columnMeasures = measureSet.getMeasuresByColumn(selectedColumn);
                if (columnMeasures.isEmpty()) {
                    measureSet.createOLAPMeasure(selectedColumn);
                }
            }
        } catch (OLAPException error) {
            returned = ExceptionHandler.handleException(error);
        }
        return returned;
    }

    /**
     * Get the measures to delete.
     * 
     * @return a list of measures to delete
     */
    private List getMeasuresToDelete() {
        List measuresToDelete;
        measuresToDelete = new ArrayList();
        OLAPColumn selectedColumn;
        OLAPList columnMeasures;

        // Columns left in the available list are the unselected ones; any measure on them is to be
        // removed.
        for (int i = available.size() - 1; i >= 0; i--) {
            selectedColumn = (OLAPColumn) available.get(i);
            columnMeasures = measureSet.getMeasuresByColumn(selectedColumn);
            if (!columnMeasures.isEmpty()) {
                // Only the first measure of the column is taken
                measuresToDelete.add(columnMeasures.get(0));
            }
        }
        return measuresToDelete;
    }

    /**
     * Check to see if we have to delete any derived measures. This is required
     * when a stored measures must be deleted that a derived measure depends
     * upon.
     * 
     * @param measuresToDelete
     *            The measures that are to be deleted
     * @return true if deleting the derived measures is required else false
     */
    private boolean isDeleteDerivedRequired(List measuresToDelete) throws OLAPException {
        boolean deleteDerivedRequired;
        OLAPMeasure measure;
        OLAPMeasure derivedMeasure;
        Statistic statistic;
        String groupName;
        OLAPList statistics;
        OLAPList measuresByGroupName;
        OLAPMeasure tempMeasure;
        OLAPList possibleDerivedStatistics;
        OLAPList derivedMeasures;
        int i, iMax, j, jMax;

        List groupNames;
        Map statisticsByGroupName;

        deleteDerivedRequired = false;

        // Collect all of the statistics for a group name using a map. The map
        // is keyed by the group name
        groupNames = new ArrayList();
        statisticsByGroupName = new HashMap();
        iMax = measuresToDelete.size();
        for (i = 0; i < iMax; i++) {
            measure = (OLAPMeasure) measuresToDelete.get(i);

            // Only group measures where the name is populated.
            if (!ModelUtilities.isBlank(measure.getName())) {
                statistic = measure.getStatistic();
                groupName = measure.getGroupName();

                statistics = (OLAPList) statisticsByGroupName.get(groupName);
                // The first time a group is seen its list is filled with the statistics of all its
                // stored measures; each measure being deleted then removes its own.
                if (statistics == null) {
                    statistics = new OLAPList(Statistic.class);
                    statisticsByGroupName.put(groupName, statistics);

                    measuresByGroupName = measureSet.getStoredMeasuresByGroupName(groupName);
                    for (j = measuresByGroupName.size() - 1; j >= 0; j--) {
                        tempMeasure = (OLAPMeasure) measuresByGroupName.get(j);
                        statistics.add(tempMeasure.getStatistic());
                    }
                }
                // Remove the statistic of the measure being deleted.
                statistics.remove(statistic);
                if (!groupNames.contains(groupName) && !ModelUtilities.isBlank(groupName)) {
                    groupNames.add(groupName);
                }
            }
        }

        // Now determine if there are any derived measures that depend upon
        // those statistics
        for (Iterator groupIterator = statisticsByGroupName.keySet().iterator(); (groupIterator.hasNext()) && (!deleteDerivedRequired);) {
            groupName = (String) groupIterator.next();
            statistics = (OLAPList) statisticsByGroupName.get(groupName);
            // The remaining statistics decide which derived statistics can still be computed for
            // the group.
            possibleDerivedStatistics = Statistic.getPossibleDerivedStatistics(statistics);
            derivedMeasures = measureSet.getDerivedMeasuresByGroupName(groupName);
            for (j = 0, jMax = derivedMeasures.size(); (j < jMax) && (!deleteDerivedRequired); j++) {
                derivedMeasure = (OLAPMeasure) derivedMeasures.get(j);
                // Deletion is required when a derived measure can no longer be computed and is not
                // already being deleted; both loops stop at the first such measure.
                deleteDerivedRequired = ((!possibleDerivedStatistics.contains(derivedMeasure.getStatistic())) & (!measuresToDelete.contains(derivedMeasure)));
            }
        }

        return deleteDerivedRequired;
    }

    /**
     * <pre>
     * Delete all measures that have not been selected.
     *
     * @return a boolean indicating whether measure delete
     * succeeded or failed.
     * </pre>
     */
    private boolean deleteMeasures() {
        boolean returned = true;
        boolean deleteDerivedRequired;
        OLAPMeasure measure;
        List measuresToDelete;
        String[] choices;
        int choice;

        /*--------------------------------------------------------
           Remove all of the measures that are no longer required
           and if they are alread defined.
           --------------------------------------------------------*/
        try {
            measuresToDelete = getMeasuresToDelete();
            if (!measuresToDelete.isEmpty()) {
                deleteDerivedRequired = isDeleteDerivedRequired(measuresToDelete);

                // The user must confirm before stored measures that derived measures rely on are
                // deleted; declining deletes nothing and fails validation.
                if (deleteDerivedRequired) {
                    choices = new String[] { bundle.getString("CubeDesigner.Delete.Choice1.txt"), bundle.getString("CubeDesigner.Delete.Choice2.txt") };
                    choice = JOptionPane.showOptionDialog(Workspace.getWorkspace(),
                            bundle.getString("CubeDesigner.DeleteDerivedMeasures.txt"),
                            bundle.getString("CubeDesigner.DeleteDerivedMeasures.window.title"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, choices,
                            bundle.getString("CubeDesigner.Delete.Choice2.txt"));
                    // Choice1 maps to YES_OPTION; closing the dialog returns CLOSED_OPTION and
                    // counts as declining.
                    if (choice == JOptionPane.YES_OPTION) {
                        for (int i = measuresToDelete.size() - 1; i >= 0; i--) {
                            measure = (OLAPMeasure) measuresToDelete.get(i);
                            measure.delete();
                        }
                    } else {
                        returned = false;
                    }
                } else {
                    for (int i = measuresToDelete.size() - 1; i >= 0; i--) {
                        measure = (OLAPMeasure) measuresToDelete.get(i);
                        measure.delete();
                    }
                }
            }
        } catch (OLAPException error) {
            returned = ExceptionHandler.handleException(error);
        }
        return returned;
    }

    /**
     * @see WAPanel#doDataExchange
     */
    public boolean doDataExchange(boolean saveToModel) {
        // Only loading the panel does work here; saving happens through validateData and onBack.
        if (!saveToModel) {
            initialize();
        }
        return true;
    }

    /**
     * @see WAPanel#onBack
     */
    public void onBack() {
        // Going back applies the current selection to the model without the empty-list check of
        // validateData; results are ignored.
        deleteMeasures();
        createMeasures();
    }

    /**
     * initialize the panel
     */
    @Override
    protected void initialize() {
        OLAPList availableColumns;
        OLAPMeasure measure;
        OLAPColumn olapColumn;

        // Widgets and list models are built once; later calls only refresh the lists.
        if (!initialized) {
            available = new DefaultListModel();
            selected = new DefaultListModel();

            listbox.setDragAndDropEnabled(false);
            listbox.setSourceLabel(bundle.getString("Common.Available.txt"));
            listbox.setTargetLabel(bundle.getString("Common.Selected.txt"));

            JLabel label = (JLabel) listbox.getSourceLabelComponent();
            VisualUtilities.setLabelTextAndMnemonic(label, bundle.getString("CubeDesigner.DualListbox.leftlistbox.txt"));
            label = (JLabel) listbox.getTargetLabelComponent();
            VisualUtilities.setLabelTextAndMnemonic(label, bundle.getString("CubeDesigner.DualListbox.rightlistbox.txt"));

            listbox.setTargetControlsVisible(false);
            listbox.setTransferAllControlsVisible(true);
            tableSet = olapCube.getTableSet();
            initialized = true;
        }
        try {

            // The lists are rebuilt only when no load table is cached yet or the cached one
            // differs from the table seen last time.
            if ((loadTable == null) || (!loadTable.equals(oldLoadTable))) {
                if (loadTable == null) {
                    loadTable = tableSet.getLoadTable();
                }
                // The physical table is recorded so a later call can detect a changed load table.
                oldLoadTable = tableSet.getLoadTable().getTable();

                /*
                 * ------------------------------------------------ Sync the
                 * available data "numeric columns" with the list boxes
                 * ------------------------------------------------
                 */

                available.clear();
                availableColumns = loadTable.getAvailableNumericColumns();
                for (int i = availableColumns.size() - 1; i >= 0; i--) {
                    // Inserting at index 0 while walking backwards keeps the column order.
                    available.add(0, availableColumns.get(i));
                }

                /*
                 * ----------------------------------------- Sync the selected
                 * data "measures" with the list boxes
                 * -----------------------------------------
                 */
                selected.clear();
                if (measureSet == null) {
                    measureSet = olapCube.getMeasureSet();
                }
                if (measures == null) {
                    measures = measureSet.getStoredMeasures();
                }
                // Selected columns follow the sorted measure order; each is removed from the
                // available list so no column shows in both.
                measures.sort();
                for (int i = measures.size() - 1; i >= 0; i--) {
                    measure = (OLAPMeasure) measures.get(i);
                    olapColumn = measure.getInputColumn();
                    selected.add(0, olapColumn);
                    available.removeElement(olapColumn);
                }
            }

        } catch (OLAPException error) {
            ExceptionHandler.handleException(error);
        }

        // Models are reattached on every call so the selector shows the refreshed lists.
        listbox.setModel(available);
        listbox.setTargetModel(selected);

        return;
    }

    /**
     * <pre>
     * Lay out the widgets for this panel. The layout is a dual list selector
     * as follows:
     *
     *   --------------------
     *   | Dual List Selector |
     *   --------------------
     * </pre>
     */
    public void layoutWidgets() {
        listbox = new OLAPDualListSelector(bundle.getString("CubeDesigner.DeleteMeasure.window.title"), bundle.getString("CubeDesigner.DeleteMeasures.window.title"),
                bundle.getString("CubeDesigner.DeleteMeasures.txt"), bundle.getString("CubeDesigner.DeleteAllMeasures.txt"));
        listbox.setPreferredSize(new Dimension(150, 200));
        listbox.setName("dualListBoxSelector");
        add(listbox, new GridBagConstraints(0, // gridx
                0, // gridy
                1, // gridwidth
                1, // gridheight
                1.0, // weightx
                1.0, // weighty
                GridBagConstraints.NORTHWEST, // alignment
                GridBagConstraints.BOTH, // fill
                new Insets(0, // top
                        0, // left
                        0, // bottom
                        0), // right
                0, // ipadx
                0)); // ipady

        return;
    }
}
