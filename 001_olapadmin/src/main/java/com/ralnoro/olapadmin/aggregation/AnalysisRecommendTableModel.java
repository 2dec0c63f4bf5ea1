package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This class instantiates a table model for the Analysis Recommendation table.
 * A WsAbstractTableModel is a (2-d) table of Objects indexed by row and column.
 * The WsAbstractTableModel arranges the data using a list of row items and a list   
 * of columns. When you retrieve an item, its row must be transformed to a row   
 * instance and its column must be converted to the respective column instance name.
 */

public class AnalysisRecommendTableModel extends WsAbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	// bundle 
	private static WAdminResource bundle = new WAdminResource(AnalysisRecommendTableModel.class);
	// column postions
	protected static final int SELECTED = 0;
	protected static final int COUNT = 1;
	protected static final int TIME = 2;
	protected static final int AVGTIME = 3;
	protected static final int NAME_IN_FIFTH_COLUMN = 4;
	protected static final int NAME_IN_SECOND_COLUMN = 1;
	// column widths
	private static final int COLUMN_SELECTED_WIDTH = 40;
	private static final int COLUMN_WIDTH = 85;
	private static final int COLUMN_NUMERIC_WIDTH = 45;
	private static final int COLUMN_TIME_WIDTH = 90;

	//table type options
	public static final int ARM_RESULTS = 0;
	public static final int CARDINALITY_RESULTS = 1;
	
	//the OLAP objects
	//the aggregations that are to be the rows in the table
	private List aggregationList;
	private List aggregationsInTable;
	//the hierarchies that are to be the leading columns in the table
	private List hierarchies;
	private List hierarchyRemember;
	private OLAPHierarchy hierarchy;
	//maps each hierarchy name to its column position
	private Map hierarchyPositionMap;
	private boolean showLevelNumber;

	// offsets
	int totalNumberOfColumns;
	int totalStaticColumns;
	int nameColumn;
	private int resultType;
	private List existingAggregations;
	
	/**
	 * Creates the new AnalysisRecommendTableModel with the specified hierarchy list.
	 * Also intializes all of the translated column headers.  
	 * This intializes the columns.
	 * <br>The rows will be constructed from the aggregations passed
	 * to addAggregationsToTable().
	 *   
	 * @param hierarchyList - the hierarchies that become columns of the table
	 * @param rType - whether the table is from arm results or cardinality results
	 * @param allAggregations - the existing aggregations 
	 */
	public AnalysisRecommendTableModel (List hierarchyList, int rType, List allAggregations) {
		// The result type decides how many fixed columns lead the table. ARM results get five
		// (checkbox, count, time, average time, name) and cardinality results get two (checkbox,
		// name). Hierarchy columns start right after them.
		resultType = rType;
		if (resultType == ARM_RESULTS)
			totalStaticColumns = NAME_IN_FIFTH_COLUMN + 1;
		else
			totalStaticColumns = NAME_IN_SECOND_COLUMN + 1;
		// The hierarchy list must be set before initialize(), because column counting and column
		// setup both read its size.
		this.hierarchies = hierarchyList;
		this.existingAggregations = allAggregations;
		
		// initialize() depends on totalStaticColumns and hierarchies already being assigned above.
		initialize();
		
	}
	/**
	 * Intiialize aggregations table model
	 */
	private void initialize() {
		// This keeps its own copy of the starting hierarchies, so later changes to the caller's
		// list do not alter it.
		hierarchyRemember = new ArrayList();
		hierarchyRemember.addAll(this.hierarchies);
		//initialize the main list of the aggregations, which are the rows for the table model
		this.aggregationList = new ArrayList();
		this.aggregationsInTable= new ArrayList();
		//initially we are in show mode
		showLevelNumber = true;
		// set the first columns
		setupFirstColumns();
		// set up the hierarchy columns
		setupHierarchyColumns();
	}
	/**
	 *  Setup the first columns of the table 
	 */
	private void setupFirstColumns() {
		// This must run before setupHierarchyColumns(), because it allocates m_aColumns at the
		// full width that the hierarchy loop then fills.
		WsAbstractTableColumn column = null;
		// setup the total number of columns
		totalNumberOfColumns = this.getColumnCount();
		//the column headers
		this.m_aColumns = new WsAbstractTableColumn [this.totalNumberOfColumns];
		//define the column for the selection checkbox
		WsBooleanTableColumn booleanColumn = new WsBooleanTableColumn (SELECTED, " ", COLUMN_SELECTED_WIDTH); 
		booleanColumn.setUseCheckboxSemantics(true);
		booleanColumn.setEditable(true);
		m_aColumns[SELECTED] = booleanColumn;
		//define the count column
		WsIntegerTableColumn integerColumn = new WsIntegerTableColumn(COUNT, bundle
									.getString("AggregationsTableModel.Count.header.title"), COLUMN_NUMERIC_WIDTH); 
		// A missing count is represented by -1, which matches the value moveDataToModel stores
		// when an aggregation has no count.
		integerColumn.setMissingValue(new Integer(-1));
		// Only ARM results have count and time columns. In cardinality tables, slots 2 and 3 are
		// never assigned here, and the name moves to column 1.
		if (resultType == ARM_RESULTS) {
			m_aColumns[COUNT] = integerColumn;
			m_aColumns[COUNT].setEditable(false);
			//define the time column
			column = new WsStringTableColumn(TIME, bundle
			        .getString("AggregationsTableModel.Time.header.title"), COLUMN_TIME_WIDTH); 
			m_aColumns[TIME] = column;
			m_aColumns[TIME].setEditable(false);
			//define the average time column
			column = new WsStringTableColumn(AVGTIME, bundle
			        .getString("AggregationsTableModel.AvgTime.header.title"), COLUMN_TIME_WIDTH); 
			m_aColumns[AVGTIME] = column;
			m_aColumns[AVGTIME].setEditable(false);
			//define the name column
			column = new WsStringTableColumn(NAME_IN_FIFTH_COLUMN, bundle
			        .getString("AggregationsTableModel.Name.header.title"), COLUMN_WIDTH , 60);
			m_aColumns[NAME_IN_FIFTH_COLUMN] = column;
			m_aColumns[NAME_IN_FIFTH_COLUMN].setEditable(true);
			// nameColumn records where the editable name lives, so setValueAt can find name edits
			// for either layout.
			nameColumn = NAME_IN_FIFTH_COLUMN;
		} else {
			column = new WsStringTableColumn(NAME_IN_SECOND_COLUMN, bundle
			        .getString("AggregationsTableModel.Name.header.title"), COLUMN_WIDTH, 60);
			m_aColumns[NAME_IN_SECOND_COLUMN] = column;
			m_aColumns[NAME_IN_SECOND_COLUMN].setEditable(true);
			nameColumn = NAME_IN_SECOND_COLUMN;
		} 

	}
	/**
	 * setup the hierarchy columns
	 */
	private void setupHierarchyColumns() {
		OLAPHierarchy currentHierarchy;
		WsStringTableColumn column = null;
		String hierarchyToUse;
		int position;
		// The map is rebuilt on every call, so hierarchy names from an earlier setHierarchies are
		// dropped.
		hierarchyPositionMap = new HashMap();
		int hierCount = this.getHierarchyCount();
		//for each hierarchy create a label column in the model
		for (int k=0;k< hierCount ;k++) {
			currentHierarchy = (OLAPHierarchy)hierarchies.get(k);
			
			hierarchyToUse = currentHierarchy.getName();
			// Hierarchy k goes in column k plus the static column count. For ARM results, the
			// first hierarchy lands in column 5; for cardinality results, in column 2.
			position = k + this.totalStaticColumns;
			column = new WsStringTableColumn (position, hierarchyToUse, COLUMN_WIDTH); 
			m_aColumns[position] = column;
			m_aColumns[position].setEditable(false);
			Integer pos = new Integer(position);
			// Hierarchies are keyed by name. moveDataToModel uses this map to place each
			// aggregation's level text under the right column, so two hierarchies with the same
			// name would share one entry.
			hierarchyPositionMap.put(hierarchyToUse, pos);
		}
	}
	/**
	 * Returns the number of columns of data in the table: the static
	 * columns plus one column per hierarchy
	 * @return int - The column count
	 */
	public int getColumnCount() {
		// With ARM results and three hierarchies, this gives 5 + 3 = 8 columns.
		return totalStaticColumns + this.getHierarchyCount();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WsAbstractTableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return aggregationsInTable.size();
	}

	/**
	 * Returns the number of hierarchies that are in this table
	 * @return int - The hierarchy count
	 */
	public int getHierarchyCount() {
		return hierarchies.size();
	}

	/**
	 * Sets the ordered list of hierarchies that are going to be columns 
	 * for the table
	 * @param cubeHierarchies - the OLAPList of OLAPHierarchy objects to
	 *                          use in constructing the columns
	 */
	public void setHierarchies (List cubeHierarchies)
	{
		// The column array is rebuilt in setupFirstColumns, so it is sized for the new list.
		this.hierarchies = cubeHierarchies;
		
		this.setupFirstColumns();
		this.setupHierarchyColumns();
	}
	
	/**
	 * Only edits to the name column are checked. Any other column, such as the checkbox, is stored
	 * unchanged.
	 */
	@Override
	public void setValueAt (Object value, int iRow, int iCol)
	{
		boolean isUnique = true;
		Object newValue = value;
		//Get the currrent aggr from the row
		OLAPAggregation aggregation = (OLAPAggregation)this.aggregationsInTable.get(iRow);
		// A rejected name is not applied to the aggregation. The cell is written back with its old
		// text, so the table and the aggregation stay in step.
		if(iCol == nameColumn)   {
			String nameValue = (String)value;
			String oldValue = (String)this.getValueAt(iRow,iCol);
			//if empty don't let it through.
			if (Utilities.isBlank(nameValue)) {
				MessageUtil.displayMessage(
					bundle.getString("AggregationName.Required.txt"),
					JOptionPane.INFORMATION_MESSAGE);
					newValue = oldValue;		
			} else { 
				//check for duplicate names
				isUnique = this.isAggregationNameUnique(nameValue, iRow);
				if (isUnique) {
					aggregation.setName(nameValue);
				} else {
					String msg = bundle.formatString("AggregationName.Duplicate.OfNewOrExisting.txt", nameValue);
					MessageUtil.displayMessage(msg, JOptionPane.INFORMATION_MESSAGE);
					newValue = oldValue;
				}
			}
			
		}
		super.setValueAt(newValue,iRow,iCol);
	}
	/**
	 * Name comparison ignores case, so "Agg1" and "AGG1" count as duplicates. Both loops skip the
	 * aggregation of the row being edited, so a row may keep its own name.
	 */
	public boolean isAggregationNameUnique(String name, int row) {
		boolean unique = true;
		OLAPAggregation aggregation;
		//check duplicates in names just created in the table
		for(int i= 0; i < aggregationsInTable.size(); i++) {
			aggregation = (OLAPAggregation)this.aggregationsInTable.get(i);
			if (row != i && aggregation.getName().equalsIgnoreCase(name)) {
				unique = false;
				break;
			}
		}
		// Existing aggregations are scanned only when no clash was found among the rows in the
		// table.
		if (unique) {
			for(int i= 0; i < existingAggregations.size(); i++) {
				aggregation = (OLAPAggregation)existingAggregations.get(i);
				if (aggregation != aggregationsInTable.get(row) && aggregation.getName().equalsIgnoreCase(name)) {
					unique = false;
					break;
				}
			}			
		}

		return unique;
	}	
	/**
	 * Sets whether the level number should be shown or not
	 */
	public void hideDrillpathNumber() {
		this.showLevelNumber = false;
	}
	/**
	 * Sets whether the level number should be shown or not
	 */
	public void showDrillpathNumber() {
		this.showLevelNumber = true;
	}
	/**
	 * Builds the rows in m_lData from the aggregation list 
	 * and informs the listeners of the change to the model data structure.
	 */
	public void moveDataToModel() {
		OLAPAggregation aggregation;
		OLAPList levels = null;
		OLAPList hierarchiesInAggregation;
		String tooltipToDisplay = "";
		int nRows = m_lData.size();
		// The old rows are cleared before rebuilding, so rows from an earlier call never remain.
		this.clear();
		nRows = aggregationList.size();
		int columnCount = this.getColumnCount();
		this.m_aColumns[SELECTED].setName(" ");
		for (int i=0; i<nRows; i++) {
			ArrayList alRow = new ArrayList(columnCount);
			aggregation = (OLAPAggregation)aggregationList.get(i);
			try {
				// Level names are gathered into a space-separated string. If getLevels fails, the
				// error is reported and the row is still built.
				levels = aggregation.getLevels();
				tooltipToDisplay = "";
				for (int m=0;m<levels.size();m++) {
					OLAPLevel levelToProcess = (OLAPLevel)levels.get(m);
					String levelName = levelToProcess.getName().concat(" ");
					tooltipToDisplay = tooltipToDisplay.concat(levelName);
				}
			} catch (OLAPException e1) {
				ExceptionHandler.handleException(e1);
			}
 
			//set the checkbox to false, all aggregations are initially unselected
			alRow.add(0, Boolean.FALSE);

			Integer count;
			double avgTimeValue;
			if (resultType == ARM_RESULTS) {
				//add the data value
				count = aggregation.getCount();
				// An aggregation with no count shows -1, the column's missing value.
				if (count == null) 
					count = new Integer (-1);
				
				alRow.add(1, count);	

				Double timeValue = aggregation.getTime();
				String time;
				String avgtime;
				// With no time recorded, both time cells are blank. Otherwise the average is time
				// divided by count; for example, a time of 10.0 with a count of 4 gives 2.5.
				if (timeValue != null) {
					time = Utilities.formatTime(timeValue, true);
					avgTimeValue = timeValue.doubleValue()/count.doubleValue();
					avgtime = Utilities.formatTime(avgTimeValue, true);
				} else {
					time = "";
					avgtime = "";
				}	
				
				alRow.add(TIME, time);
				alRow.add(AVGTIME, avgtime);
				alRow.add(NAME_IN_FIFTH_COLUMN, aggregation.getName());
			} else {
				alRow.add(NAME_IN_SECOND_COLUMN, aggregation.getName());
			}

			try
			{
				int level = 0;
				hierarchiesInAggregation = aggregation.getHierarchies();
				String hierarchyName;
				String stringToDisplay;
				// Every hierarchy cell is first filled with an empty string, so a hierarchy the
				// aggregation does not use shows blank.
				for (int p=0; p<columnCount; p++) {
					alRow.add(this.totalStaticColumns + p, "");
				}
				// Each hierarchy the aggregation uses gets the name of its deepest level. It is
				// prefixed with its depth when showLevelNumber is set; for example, three levels
				// ending in "Month" show "3. Month".
				for (int p =0; p<hierarchiesInAggregation.size(); p++) {
					hierarchy = (OLAPHierarchy)hierarchiesInAggregation.get(p);
					List levelsInAggregation = aggregation.getLevelsByHierarchy(hierarchy);

					hierarchyName = hierarchy.getName();
			        // The position comes from hierarchyPositionMap, so the hierarchy name must
			        // match one of the table's column hierarchies.
			        Integer columnPosition = (Integer)this.hierarchyPositionMap.get(hierarchyName);
			        level = levelsInAggregation.size()- 1;
			        OLAPLevel lastLevel = (OLAPLevel)levelsInAggregation.get(level);
			        if (this.showLevelNumber) {
			        	stringToDisplay = levelsInAggregation.size() + ". " + lastLevel.toString();
			        } else {
			        	stringToDisplay = lastLevel.toString();
			        }
					alRow.set(columnPosition.intValue(), stringToDisplay);
				}
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
			m_lData.add(alRow);
		}
		
		// Indicate that the model data has changed
		fireTableModelPopulated();
		m_nRowInstances = nRows;
	}
	
	/**
	 * Replaces the aggregations held by the table with the given ones
	 * and rebuilds the model data.
	 *  
	 *@param aggregations - the aggregations to show in the table
	 */
	public void addAggregationsToTable (List aggregations) 
	{
		OLAPAggregation aggregationToCheck;
		// Both lists are cleared first, so each call replaces the table's contents rather than
		// adding to them.
		this.aggregationsInTable.clear();
		this.aggregationList.clear();
		// add to the local list of aggregations 
		for (int p=0; p<aggregations.size(); p++) {
			aggregationToCheck = (OLAPAggregation)aggregations.get(p);
			this.aggregationsInTable.add(aggregationToCheck);
			this.aggregationList.add(aggregationToCheck);
		}
		// set the data in the model
		this.moveDataToModel();
	}

	/**
	 * Returns the list of aggregations that are in the table
	 * @return List - The list of aggregation displayed on the table
	 */
	public List getAggregationsInTable() {
		// This returns the live list, so changes by the caller also change the table's rows and
		// the name checks.
		return this.aggregationsInTable;
	}
	
	/**
	 * Does nothing; this model does not write back to a store.
	 */
	public void moveDataToStore () throws MdException, RemoteException {
	}
	
	/**
	 * Marks the store as populated if it is not already.
	 */
	public void populateStore () throws MdException, RemoteException {
  		
		// If already done 
		if ( isStorePopulated() ) return;

		// Nothing is loaded; the store is only flagged as populated so later calls return at once.
		setStorePopulated(true);

	}

	//clear selections
	public void clearSelections() {
		int rowCount = this.getRowCount();
		for(int p=0; p<rowCount; p++) {
			// Each checkbox is set through setValueAt. The name check is skipped because the
			// column is SELECTED.
			setValueAt(Boolean.FALSE, p, SELECTED);
		}
		
	}	
	//select all
	public void selectAll() {
		int rowCount = this.getRowCount();
		for(int p=0; p<rowCount; p++) {
			setValueAt(Boolean.TRUE, p, SELECTED);
		}
			
	}
	/**
	 * Return the list of selected aggregations from the checkbox values
	 * @return List - the selected aggregations in checkbox
	 */
	public List getSelectedCheckboxValues() {
		List selectedItems = new ArrayList();
		List rowValues;
		int numberRows = this.getRowCount();
		OLAPAggregation tempAggr;
		Boolean checkbox;
		for (int i = 0; i < numberRows; i++) {
			rowValues = this.getRowValues(i);
			// get the value in the column
			checkbox = (Boolean)rowValues.get(0);
			if (checkbox.booleanValue()) {
				// The row index maps straight to aggregationsInTable, which holds because both
				// lists are built in the same order.
				tempAggr = (OLAPAggregation)this.aggregationsInTable.get(i); 
	    		selectedItems.add(tempAggr);  			   						
			}
		}
		return selectedItems;
	}

}
