package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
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
 * This defines a panel widget that will allow the user to enter a set of
 * dimensions with direct associations to column names found in the fact table
 * of the selected cube.
 * 
 */
public class MapLoadTableFactKeysPanel extends WAPropertyTab implements
		TableModelListener {

	/*
	 * Serialization for this GUI class
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * The display table model
	 */
	private MapLoadTableFactKeysTableModel tableModel;

	/*
	 * The display table
	 */
	private WsTable detailsTable;

	/*
	 * Initialization flag for panel
	 */
	private boolean initialized;

	/*
	 * A handle to the object that owns this properties tab
	 */
	private DimensionSet dimensionSet;

	/*
	 * The table chosen in the wizard
	 */
	private PhysicalTable mappedTable;

	/*
	 * Language-specific resources for this class
	 */
	private static WAdminResource bundle = new WAdminResource(
			MapLoadTableFactKeysPanel.class);

	/**
	 * Constructor for the widget.
	 * 
	 * @param inputDimensionSet -
	 *            the dimension set that owns this properties tab
	 * @param inputMappedTable -
	 *            the table provided through the wizard
	 */
	public MapLoadTableFactKeysPanel(DimensionSet inputDimensionSet,
			PhysicalTable inputMappedTable) {

		// grab the handles to the dimension set and the mapped table
		dimensionSet = inputDimensionSet;
		// The table model reads both handles while it is built in layoutWidgets(), so they must be
		// assigned before that call.
		mappedTable = inputMappedTable;

		// layout the widgets
		setLayout(new GridBagLayout());
		// If the model constructor throws, the failure is only reported and tableModel and
		// detailsTable stay null, so later calls on this panel will fail.
		layoutWidgets();

		// flag as uninitialized
		initialized = false;
	}

	/**
	 * The doDataExchange method informs the properties tab when the user has
	 * indicated the need to save data or when it needs to initialize data. This
	 * is necessary because the tree does not specifically send events to tell
	 * the property page that it has come into focus. Therefore, we typically
	 * call initialize() here if we are moving data into the property.
	 * 
	 * @param saveToModel -
	 *            true if the user wants to save data in to the model
	 * @return boolean - true if successful, false otherwise
	 */
	public boolean doDataExchange(boolean saveToModel) {
		// A save request does nothing here; mappings are written only when the owning tab calls
		// saveToModel().
		if (!saveToModel) {
			// initialize data in the widget
			initialize();
		}
		// return success
		return true;
	}

	/**
	 * Setup the widget to begin receiving data from the model.
	 */
	protected void initialize() {

		// attach the table model listener the first time through
		if (!initialized) {
			// The flag keeps the listener from being added again on every data exchange, which
			// would register this panel once per visit.
			initialized = true;
			detailsTable.getModel().addTableModelListener(this);
		}

		// populate the table model
		tableModel.populateStore();
		// Each call rebuilds the rows from the dimension set, so edits not yet saved are replaced
		// by the stored mappings.
		tableModel.moveDataToModel();

		// select the first row
		if (tableModel.getRowCount() > 0) {
			// Guarded because an empty model has no cell at row 0.
			detailsTable.selectCell(0, 0);
		}
	}

	/**
	 * The layoutWidgets() method constructs the table within a scroll pane and
	 * assigns default values to it.
	 */
	protected void layoutWidgets() {

		try {

			// construct the table model
			tableModel = new MapLoadTableFactKeysTableModel(dimensionSet,
					mappedTable);

			// construct table
			detailsTable = new WsTable(tableModel);

			// suppress sorting and other table options
			detailsTable.setSortingEnabled(false);
			// Column order matters: saveToModel() reads cells by fixed index, so reordering and
			// hiding stay off.
			detailsTable.setColumnHidingEnabled(false);
			detailsTable.setColumnsReorderable(false);
			detailsTable.setRowHoldingEnabled(false);
			detailsTable.setColumnHeaderPopupMenuEnabled(false);
			detailsTable.setOriginPopupMenuEnabled(false);
			detailsTable.setPopupMenuEnabled(false);
			detailsTable.setRowHeaderPopupMenuEnabled(false);
			detailsTable.setTablePopupMenuEnabled(false);
			detailsTable.setViewportPopupMenuEnabled(false);
			detailsTable.setToolTipText(bundle
					.getString("MapLoadTable.FactKeysDetail.TableToolTip.txt"));
			detailsTable.setName("FactKeyTable");

			// disable autoresizing of the columns
			detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			JScrollPane topPanel = new JScrollPane(detailsTable);
			topPanel.setPreferredSize(new Dimension(500, 200));

			// add the table to the widget
			this.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		} catch (OLAPException error) {

			// handle exception unable to access dimension
			ExceptionHandler.handleException(error);
		}

	}

	/**
	 * The validateData() method is fired by the widget right after the data has
	 * been exchanged. Here any cell still being edited is committed.
	 */
	public boolean validateData() {

		CellEditor cellEditor = detailsTable.getCellEditor();
		if (cellEditor != null) {
			// Committing the editor first makes the value being typed part of the model before the
			// wizard moves on.
			cellEditor.stopCellEditing();
		}
		return true;
	}

	/**
	 * The listener for when the user hits the back button of the wizard's tab
	 * panel.
	 */
	public void onBack() {

		CellEditor cellEditor = detailsTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}

	}

	/**
	 * The listener for when the user hits the next button of the wizard's tab
	 * panel.
	 */
	public void onNext() {

		CellEditor cellEditor = detailsTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}

	}

	/*
	 * This is a callback method called when the table model changes. It
	 * currently does nothing.
	 * 
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent tableModelEvent) {
	}

	/**
	 * Save any changes in the table model to the load table. A fact key mapping
	 * is only set if a column was chosen.
	 */
	void saveToModel() {

		// walk through the rows in the model
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {

			// grab the dimension for this entry
			OLAPDimension dimension = (OLAPDimension) tableModel.getValueAt(i,
					MapLoadTableFactKeysTableModel.DIMENSION_NAME);

			// grab the column name entered in this row
			String columnName = (String) tableModel.getValueAt(i,
					MapLoadTableFactKeysTableModel.COLUMN_NAME);

			// determine what column the user selected
			Column column = null;
			// A blank entry leaves the dimension unmapped rather than clearing an existing
			// mapping.
			if (!ModelUtilities.isBlank(columnName)) {
				// Returns null for a name not found in the mapped table, which also skips the row.
				column = tableModel.getColumn(columnName);
			}

			// if the column is null, don't map it
			if (column != null) {

				// grab the table set from the cube
				OLAPCube owningCube = dimensionSet.getOwningCube();
				// The load table is looked up per row; an error on one row is reported and the
				// loop goes on with the rest.
				TableSet tableSet = owningCube.getTableSet();
				try {
					// grab the load table
					LoadTable loadTable = tableSet.getLoadTable();

					// map the dimension to the column in the load table
					loadTable.mapFactKey(dimension, column);
				} catch (OLAPException error) {
					// The exception is reported but not rethrown, so the save carries on and the
					// caller is not told it failed.
					ExceptionHandler.handleException(error);
				}
			}
		}
	}
}
