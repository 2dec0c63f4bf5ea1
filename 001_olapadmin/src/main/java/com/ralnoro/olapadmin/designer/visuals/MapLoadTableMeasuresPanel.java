package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.CellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The <code>MapLoadTableMeasuresPanel</code> class is the class that
 * uses to map a SAS dataSet column to measures.
 */
public class MapLoadTableMeasuresPanel extends WAPropertyTab
implements TableModelListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Measures panel of the load-table wizard: one row per measure with an editable column choice,
     * written back to the load table by saveToModel.
     */
    private static WAdminResource bundle = new WAdminResource(MapLoadTableMeasuresPanel.class);

    /**
     * The <code>WsTable</code> that shows the measures.
     */
    private WsTable detailsTable;

    /**
     * The <code>MapLoadTableMeasuresTableModel</code> contains the data to
     * in the <code>detailsTable</code>.
     */
    private MapLoadTableMeasuresTableModel tableModel;

    /**
     * The  <code>MeasureSet</code> 
     */
    private MeasureSet measureSet;
    
    /**
     * The mapped SAS dataset that the user wants to connection to the cube
     */
    private PhysicalTable mappedTable;

    /**
     * Is the panel initialized yet.
     */
    private boolean initialized;

    /**
     * This is the main panel that will contain all information for
     * the measure mapping.
     *
     * @param inputMeasureSet   inputMeasureSet
     * @param inputMappedTable  inputMappedTable
     */
    public MapLoadTableMeasuresPanel(MeasureSet inputMeasureSet,
                                     PhysicalTable inputMappedTable) {
        measureSet = inputMeasureSet;
        mappedTable = inputMappedTable;
        setLayout(new GridBagLayout());
        layoutWidgets();
        // The table-model listener is added on the first initialize so it is attached once even
        // though the tab is loaded repeatedly.
        initialized = false;
    }

    /**
     * Loads the table when data is not being saved to the model.
     *
     * @param saveToModel whether data is saved to the model
     *
     * @return always true
     */
    public boolean doDataExchange(boolean saveToModel) {
        if (!saveToModel) {
            // Each load re-reads the mappings, discarding any choices not yet saved.
            initialize();
        }
        return true;
    }

    /**
     * Initialize the dialog.
     */
    protected void initialize() {
        // The flag only guards listener registration; repopulating runs on every call.
        if (!initialized) {
            initialized = true;
            detailsTable.getModel().addTableModelListener(this);
        }
        /* Populate the store */
        tableModel.populateStore();
        /* Put the data from the model into the displayed table */
        tableModel.moveDataToModel();
        if (tableModel.getRowCount() > 0) {
            detailsTable.selectCell(0, 0);
        }
    }

    /**
     * Lay out all the widgets on the panel.
     */
    protected void layoutWidgets() {
    	
        // If the model cannot be built, the error is reported and detailsTable stays null, so
        // later calls on it throw NullPointerException.
        try {
            /* Uses table model */
            tableModel = new MapLoadTableMeasuresTableModel(measureSet,
            		                                        mappedTable);

            /* Create table with column options */
            detailsTable = new WsTable(tableModel);
            detailsTable.setSortingEnabled(false);
            detailsTable.setColumnHidingEnabled(false);
            detailsTable.setColumnsReorderable(false);
            detailsTable.setRowHoldingEnabled(false);
            detailsTable.setColumnHeaderPopupMenuEnabled(false);
            detailsTable.setOriginPopupMenuEnabled(false);
            detailsTable.setPopupMenuEnabled(false);
            detailsTable.setRowHeaderPopupMenuEnabled(false);
            detailsTable.setTablePopupMenuEnabled(false);
            detailsTable.setViewportPopupMenuEnabled(false);
            detailsTable.setToolTipText(
                    bundle.getString(
                        "MapLoadTable.MeasureDetail.TableToolTip.txt"));
            detailsTable.setName("MeasuresDetailTable");
            detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            JScrollPane topPanel = new JScrollPane(detailsTable);
            topPanel.setPreferredSize(new Dimension(500, 200));

            add(topPanel,
                new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        } catch (com.ralnoro.olapadmin.designer.model.OLAPException error) {
            ExceptionHandler.handleException(error);
        }
    }

    /**
     * Validates the fields on the dialog.  Here is where server-side or
     * database-side validation can be performed.
     *
     * @return whether the data in the dialog is valid
     */
    public boolean validateData() {
        /* For now, just stop the cell editing on the table, if one is
         * active.  When using the cell edit to enforce validation
         * in the table, this will stop the editing and check the values in
         * the table */
        CellEditor cellEditor = detailsTable.getCellEditor();
        if (cellEditor != null) {
            // Stopping the editor commits the value being typed so saveToModel reads it.
            cellEditor.stopCellEditing();
        }

        return true;
    }

    /**
     * Method is called when back button is clicked.  This will stop all
     * cell editing in the table if some editing is active by the user.
     */
    public void onBack() {
        /* Back button must be pressed, so stop the cell editing immediately. */
        CellEditor cellEditor = detailsTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }

    }

    /**
     * Method is fired when next button is clicked.  This will stop all
     * cell editing in the table if some editing is active by the user.
     */
    public void onNext(){
        /* Next button must be pressed, so stop the cell editing immediately. */
        CellEditor cellEditor = detailsTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
    }

    /**
     * Maps each measure to the column chosen in the table.
     */
    void saveToModel() {
    	// Rows with a blank choice or a name missing from the numeric columns are skipped, so an
    	// existing mapping for that measure is left as it was.
    	for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
    		OLAPMeasure measure = (OLAPMeasure) tableModel.getValueAt(i,
    		                        MapLoadTableMeasuresTableModel.MEASURE_NAME);
    		String columnName = (String) tableModel.getValueAt(i,
    		                        MapLoadTableMeasuresTableModel.COLUMN_NAME);
    		Column column = null;
    		if (!ModelUtilities.isBlank(columnName))
    			column = tableModel.getColumn(columnName);
    		
    		if (column != null) {
                OLAPCube owningCube = measureSet.getOwningCube();
                TableSet tableSet = owningCube.getTableSet();
                // Failures are handled per measure, so one error does not stop the other rows from
                // being mapped.
                try {
                    LoadTable loadTable = tableSet.getLoadTable();
                    loadTable.mapMeasure(measure, column);
                } catch (com.ralnoro.olapadmin.designer.model.OLAPException error) {
                	ExceptionHandler.handleException(error);
                }
    		}
    	}
    }

	public void tableChanged(TableModelEvent tableModelEvent) {
	}
}
