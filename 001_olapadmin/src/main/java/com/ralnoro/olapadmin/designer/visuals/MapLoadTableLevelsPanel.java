package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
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
 * This defines a panel widget that will allow the user to enter a set of levels
 * with direct associations to column names found in the provided table
 * 
 */
public class MapLoadTableLevelsPanel extends WAPropertyTab implements
		TableModelListener {

	/*
	 * Serialization for this GUI class
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * The display table model
	 */
	private MapLoadTableLevelsTableModel tableModel;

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
	private OLAPCube olapCube;

	/*
	 * An alternate handle to object that owns this properties tab
	 */
	private OLAPSharedDimension sharedDim;

	/*
	 * The dimension set of the cube or shared dimension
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
			MapLoadTableLevelsPanel.class);

	/*
	 * An abstract handle to the cube or shared dimension that this property
	 * page is bound to
	 */
	private AbstractOLAPModel object;

	/*
	 * A boolean to flag whether we are working with a shared or cube dimension
	 */
	private boolean isShared;

	/**
	 * Constructor for the widget.
	 * 
	 * @param inputObject -
	 *            the cube or shared dimension that owns this properties tab
	 * @param inputMappedTable -
	 *            the table provided through the extensible wizard
	 */
	public MapLoadTableLevelsPanel(AbstractOLAPModel inputObject,
			PhysicalTable inputMappedTable) {

		// grab the handle to the cube or shared dimension that owns
		// this property tab
		if (inputObject instanceof OLAPCube) {
			// Any other model type is treated as a shared dimension; a wrong type fails on this
			// cast.
			olapCube = (OLAPCube) inputObject;
		} else {
			sharedDim = (OLAPSharedDimension) inputObject;
			// isShared selects the source of the dimension set and where mappings are written.
			isShared = true;
		}
		object = inputObject;

		// grab the handle to the mapped table provided through the wizard
		mappedTable = inputMappedTable;

		// layout the widgets
		setLayout(new GridBagLayout());
		// layoutWidgets() needs olapCube or sharedDim set first to fetch the dimension set.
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
		if (!saveToModel) {
			// initialize data in the widget
			this.initialize();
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
			// Prevents adding this panel as a listener again on later visits.
			initialized = true;
			detailsTable.getModel().addTableModelListener(this);
		}

		// populate the table model
		tableModel.populateStore();
		// Rebuilds the rows on every entry, dropping edits not yet saved.
		tableModel.moveDataToModel();

		// select the first row
		if (tableModel.getRowCount() > 0) {
			// Skipped for an empty table because there is no cell to select.
			detailsTable.selectCell(0, 0);
		}
	}

	/**
	 * The layoutWidgets() method constructs the table within a scroll pane and
	 * assigns default values to it.
	 */
	protected void layoutWidgets() {

		// On OLAPException the table is never built, and later calls on detailsTable will fail.
		try {
			// construct the table model
			if (!isShared) {
				// grab the dimension set from the cube
				dimensionSet = olapCube.getDimensionSet();
			} else {
				// grab the dimension set from the shared dimension
				dimensionSet = sharedDim.getDimensionSet();
			}
			// The owning object is passed as well as its dimension set.
			tableModel = new MapLoadTableLevelsTableModel(dimensionSet,
					mappedTable, object);

			// construct table
			detailsTable = new WsTable(tableModel);

			// suppress sorting and other table options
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
			detailsTable.setToolTipText(bundle
					.getString("MapLoadTable.LevelDetail.TableToolTip.txt"));
			// The component name is an identifier only; it is not shown to the user.
			detailsTable.setName("MeasuresDetailTable");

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
	 * been exchanged. In this method, the programmer can place code to validate
	 * and modify any data modified in the properties window. This method is not
	 * used by this class.
	 */
	public boolean validateData() {

		// Unlike the fact key panel, an open cell edit is not committed here, only on back and
		// next.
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
	 * Save any changes in the table model to the cube.
	 */
	void saveToModel() {

		// One try covers all rows, so the first failing mapping stops the rest from being saved.
		try {

			// walk through the rows in the model
			for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {

				// grab the level for this entry
				OLAPLevel level = (OLAPLevel) tableModel.getValueAt(i, 0);

				// grab the column name entered in this row
				String columnName = (String) tableModel.getValueAt(i, 1);

				// determine what column the user selected
				Column column = null;
				// Blank entries leave the level's existing mapping untouched.
				if (!ModelUtilities.isBlank(columnName)) {

					// retrieve the mapped column from the table model
					column = tableModel.getColumn(columnName);
				}

				// if the column is null, don't map it
				if (column != null) {
					// The cube path needs olapCube; shared dimensions write through sharedDim
					// instead of a load table.
					if (olapCube != null || sharedDim != null) {

						// set the column to the level if not a shared dimension
						if (!isShared) {

							// grab the table set from the cube
							TableSet tableSet = olapCube.getTableSet();

							// grab the load table
							LoadTable loadTable = tableSet.getLoadTable();

							// map the level to the column
							loadTable.mapLevel(level, column);

						} else {

							// if a shared dimension, use the shared dimension's
							// mapLevel()
							sharedDim.mapLevel(level, column);
						}
					}
				}
			}

		} catch (OLAPException error) {
			ExceptionHandler.handleException(error);
		}
	}
}
