package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This table model handles mapping of fact table keys for an owning cube
 */

public class MapLoadTableFactKeysTableModel extends WsAbstractTableModel {

	/*
	 * Serialization for the table model class
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * Language-specific resources for this class
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(MapLoadTableFactKeysTableModel.class);

	/*
	 * The column indexes for the properties control.
	 */
	final static int DIMENSION_NAME = 0;

	/**
	 * saveToModel() in the panel reads cells by these indexes, so they must match the order used
	 * in createColumnDefinitions() and moveDataToModel().
	 */
	final static int COLUMN_NAME = 1;

	/*
	 * Table column constants
	 */
	private static final int TOTAL_COLS = 2;

	/**
	 * No hidden columns, so the column array is exactly TOTAL_COLS long.
	 */
	private static final int TOTAL_HIDDEN_COLS = 0;

	/*
	 * The list of dimension names suitable for mapping to columns
	 */
	private Object[] dimensions;

	/*
	 * The DimensionSet object under consideration
	 */
	private DimensionSet dimensionSet;

	/*
	 * A handle to the physical table found from the extensible wizard
	 */
	private PhysicalTable mappedTable;

	/*
	 * A list of column names found from the physical table selected
	 */
	private String[] columns;

	/*
	 * A map that will bind a logical name to a physical table column
	 */
	private Map columnMap;

	/**
	 * Constructor for the table model
	 * 
	 * @param inputDimensionSet -
	 *            the dimension set to which this model binds
	 * @param inputMappedTable -
	 *            the table provided through the extensible wizard UI
	 */
	public MapLoadTableFactKeysTableModel(DimensionSet inputDimensionSet,
			PhysicalTable inputMappedTable) throws OLAPException {

		// call super constructor
		super();

		// grab the input dimension set
		this.dimensionSet = inputDimensionSet;

		// grab the provided table
		this.mappedTable = inputMappedTable;

		// get all candidate dimensions from the dimension set
		List tempDimensions = dimensionSet.getAllCubeDimensions();

		// split the star dimensions into unmapped and mapped ones
		List missingColumns = new ArrayList();
		// Despite its name this list holds dimensions that already have a fact key mapped.
		List allColumns = new ArrayList();
		for (int i = tempDimensions.size() - 1; i >= 0; i--) {

			// grab the dimension at this array position
			OLAPDimension dimension = (OLAPDimension) tempDimensions.get(i);

			// only process star dimensions
			if (dimension.isStarDimension()) {

				// grab the column for this dimension from the model
				Column column = dimensionSet.getMappedFactKey(dimension);
				// Only star dimensions are listed; others never appear in the table.
				if (column == null) {

					// add this column to the missing columns list
					missingColumns.add(dimension);
				} else {

					// add this column to the all columns list
					allColumns.add(dimension);
				}
			}
		}

		// store all valid dimensions in a sorted list
		Object[] tempAllColumns = allColumns.toArray();
		// Sorting uses the natural ordering of the dimension objects, so they must be Comparable
		// or this throws.
		Arrays.sort(tempAllColumns);
		// store all missing columns in a sorted list
		Object[] tempMissingColumns = missingColumns.toArray();
		Arrays.sort(tempMissingColumns);

		// write the mapped dimensions back into the list in sorted order
		allColumns.clear();
		// Inserting at index 0 while walking backwards keeps the sorted order; for sorted [A, B]
		// the list becomes [A, B].
		for (int i = tempAllColumns.length - 1; i >= 0; i--) {

			// copy and insert this entry to the beginning of the array
			allColumns.add(0, tempAllColumns[i]);
		}

		// write the missing columns to the top of the array
		for (int i = tempMissingColumns.length - 1; i >= 0; i--) {

			// copy and insert this entry to the beginning of the array
			allColumns.add(0, tempMissingColumns[i]);
		}

		// grab all the dimension names in a sorted list
		dimensions = allColumns.toArray();

		// construct the map from column names to columns
		columnMap = new HashMap();

		// grab a list of columns from the joma table
		AssociationList jomaColumns = null;
		// If reading the columns fails the error is silently dropped and columns may stay null,
		// leaving the column editor with no choices.
		try {

			// grab the columns from the mappedTable
			jomaColumns = mappedTable.getColumns(false);

			// store all valid columns in an array list
			columns = new String[jomaColumns.size()];
			// Columns keep the table's order; a repeated SAS name keeps only one entry in
			// columnMap, the one from the lowest index.
			for (int i = jomaColumns.size() - 1; i >= 0; i--) {

				// get the joma column
				Column column = (Column) jomaColumns.get(i);

				// get SAS name
				String name = column.getSASColumnName();

				// store into map
				columnMap.put(name, column);

				// drop into panel column definition
				columns[i] = name;
			}

		} catch (MdException error) {
		} catch (RemoteException re) {
		}

		// create the column definitions for this table
		createColumnDefinitions();
	}

	/**
	 * The createColumnDefinitions method is responsible for defining all of the
	 * columns in the table that is associated with this model.
	 */
	protected void createColumnDefinitions() {

		// create a new definition
		this.m_aColumns = new WsAbstractTableColumn[getColumnCount()
				+ getHiddenColumnCount()];

		// create the column for the dimension name
		((Object[]) this.m_aColumns)[DIMENSION_NAME] = new WsStringTableColumn(
				DIMENSION_NAME, bundle
						.getString("MapLoadTable.FactKeys.Dimension.header.title"),
				100, 32);
		// The dimension is fixed per row; only the column choice may be edited.
		m_aColumns[DIMENSION_NAME].setEditable(false);

		// create the column for the column name
		((Object[]) this.m_aColumns)[COLUMN_NAME] = new WsStringTableColumn(
				COLUMN_NAME, bundle
						.getString("MapLoadTable.Detail.Column.txt"), 100,
				columns);

		// flag as editable
		m_aColumns[COLUMN_NAME].setEditable(true);
	}

	/**
	 * Get the number of visible columns.
	 * 
	 * @return int
	 */
	public int getColumnCount() {
		// Must match the number of cells each row gets in moveDataToModel().
		return TOTAL_COLS;
	}

	/**
	 * Get the Column with a given name. Search for this column in the list of
	 * columns found in the mappedTable
	 * 
	 * @param columnName -
	 *            the name of the column to find
	 * @return the physical table column associated with the column name
	 */
	Column getColumn(String columnName) {
		// Null when the name is unknown; callers treat that as "not mapped".
		return (Column) columnMap.get(columnName);
	}

	/**
	 * Get the number of hidden columns.
	 * 
	 * @return int
	 */
	public int getHiddenColumnCount() {
		return TOTAL_HIDDEN_COLS;
	}

	/*
	 * A method to move the data from the dimension set to this table model
	 */
	public void moveDataToModel() {

		// Only RemoteException is handled; any other failure part way leaves a partly filled
		// model.
		try {

			// Clear the table model
			int nRows = m_lData.size();
			if (nRows > 0) {
				m_lData.clear();
				// Rows are removed before rebuilding so listeners never see stale indexes.
				fireTableRowsDeleted(0, nRows - 1);
			}

			// transfer the data from the dimension set to the table
			nRows = dimensions.length;
			for (int i = 0; i < nRows; i++) {

				// construct the row
				ArrayList alRow = new ArrayList(getColumnCount()
						+ getHiddenColumnCount());

				// get the dimension for this row
				OLAPDimension dimension = (OLAPDimension) dimensions[i];
				// The cell holds the dimension object itself, not its name; saveToModel() casts it
				// back.
				alRow.add(DIMENSION_NAME, dimension);

				// grab the column for this dimension from the model
				Column column = dimensionSet.getMappedFactKey(dimension);
				if (column != null) {

					// push this column name into the table
					alRow.add(COLUMN_NAME, column.getSASColumnName());
				} else {

					// push an empty column name
					alRow.add(COLUMN_NAME, "");
				}

				// insert the row at the end of the store
				m_lData.add(alRow);
			}

			// fire table changed event to update UI display
			if (nRows > 0) {
				// A single insert event covers all rows; with zero rows no event is fired.
				fireTableRowsInserted(0, nRows - 1);
			}

			// update the row instance total
			m_nRowInstances = nRows;
		} catch (RemoteException e) {
			// On failure m_nRowInstances is not updated and the rows built so far remain.
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Move all of the data from the table model to the store. This currently
	 * does nothing; the table data is written by the saveToModel() method of
	 * the panel instance.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
	}

	/*
	 * Populate the UI table store. This method does nothing; the data is
	 * gathered in the constructor of this model.
	 */
	public void populateStore() {
	}

	/**
	 * Set the value at an indexed position in the matrix.
	 * 
	 * @param aobjArg -
	 *            the new data value to set
	 * @param nRowArg -
	 *            the row to set
	 * @param nColArg -
	 *            the column to set
	 */
	public void setValueAt(Object aobjArg, int nRowArg, int nColArg) {

		// call the super method
		super.setValueAt(aobjArg, nRowArg, nColArg);
	}

}
