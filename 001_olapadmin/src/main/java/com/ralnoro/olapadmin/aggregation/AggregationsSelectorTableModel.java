/*
 * Backs a one-row table in which each column is one cube hierarchy and each cell is a combo box of
 * that hierarchy's levels, used to pick levels for a new aggregation by hand. Choosing a level in
 * a column records that level and every level before it, both per column in levelsByColumnName and
 * merged without duplicates in levelsSelectedForAggregation. createOLAPAggregationInSelector turns
 * the merged list into a named MOLAP aggregation in the cube's aggregation set, and
 * resetAllSelections sets every column back to the none value and clears both records.
 */
package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AggregationsSelectorTableModel extends WsAbstractTableModel {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(
			AggregationsSelectorTableModel.class);

	private static final int COLUMN_WIDTH = 100;

	/**
	 * First item of every column's combo box, meaning no level is chosen for that hierarchy.
	 */
	private static final String NONE_VALUE = bundle
			.getString("Aggregations.Manual.NONE_VALUE.txt");

	/**
	 * Column index p stands for hierarchies.get(p), so column order follows the cube's hierarchy
	 * order.
	 */
	private List hierarchies;

	private OLAPCube olapCube;

	private AggregationSet aggregationSet;

	/**
	 * Levels from all columns merged, each level held once, in the order they were first chosen.
	 */
	private List levelsSelectedForAggregation = null;

	int totalNumberOfColumns;

	/**
	 * Maps a hierarchy column name to the levels currently chosen in that column, so one column's
	 * choice can be undone without touching levels another column still holds.
	 */
	private Map levelsByColumnName;	

	/**
	 * Creates the model with one column per hierarchy of the given cube.
	 */

	public AggregationsSelectorTableModel(OLAPCube cube) {
		olapCube = cube;
		try {
			hierarchies = cube.getDimensionSet().getHierarchies();
			aggregationSet = olapCube.getAggregationSet();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		
		levelsSelectedForAggregation = new ArrayList();
		// Columns are built before levelsByColumnName is created.
		setupHierarchyColumns();
		
		levelsByColumnName = new HashMap();		
	}

	/**
	 * The implementation of super class.
	 */

	public void moveDataToModel() throws MdException, RemoteException {
	}

	public void populateStore() throws MdException, RemoteException {
	}

	public void moveDataToStore() throws MdException, RemoteException {
	}

	/**
	 * Build a column for each hierarchy in the cube.
	 */

	private void setupHierarchyColumns() {
		m_aColumns = new WsAbstractTableColumn[getColumnCount()];

		int hierarchyCount = getHierarchyCount();

		OLAPList levels = null;

		for (int p = 0; p < hierarchyCount; p++) {
			OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(p);
			try {
				levels = hierarchy.getLevels();
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}

			// One slot more than the level count, since slot 0 holds the none value.
			String[] suggestedValues = new String[levels.size() + 1];
			suggestedValues[0] = NONE_VALUE;
			
			for (int m = 0; m < levels.size(); m++) {
				// Levels are shown numbered from 1, so a hierarchy with Year and Quarter offers
				// the none value, "1.Year" and "2.Quarter"; setValueAt strips the text up to the
				// first dot to get the level name back.
				String levelNumber = m+1 + ".";
				suggestedValues[m + 1] = levelNumber.concat(levels.get(m).toString());
												
			}
			String hierName = hierarchy.getName();
			WsStringTableColumn tableColumn = new WsStringTableColumn(p,
					hierName, COLUMN_WIDTH, suggestedValues);
			((Object[]) m_aColumns)[p] = tableColumn;

			// The same value array feeds the renderer and the editor, so the shown and editable
			// choices match.
			m_aColumns[p].setCellRenderer(
					new MyComboBoxRenderer(suggestedValues));
			DefaultCellEditor defaultEditor = new DefaultCellEditor(
					new JComboBox(suggestedValues));
			m_aColumns[p].setCellEditor(defaultEditor);
		}

		//	add the data model row of defaults
		List defaultRowValues = createDefaultRowValues();
		// The table holds this single row; every selection in the model uses row 0.
		m_lData.add(defaultRowValues);

		fireTableModelPopulated();
	}

	/**
	 * One column for each hierarchy.
	 */
	public int getColumnCount() {
		return getHierarchyCount();
	}

	/**
	 * gives a count of OLAP Cube hierarchies
	 * 
	 * @return - hierarchy count.
	 */

	public int getHierarchyCount() {
		return hierarchies.size();
	}

	/**
	 * True when any column has at least one level chosen.
	 */
	public boolean levelSelected() {
		boolean isLevel = false;
		if (!levelsSelectedForAggregation.isEmpty())
			isLevel = true;
		return isLevel;
	}

	/**
	 * Tells whether a level to be dropped from one column is still chosen in another column, so it
	 * must stay in the merged list; the column being changed is skipped by identity.
	 */
	private boolean isLevelSelectedOnAnotherHierarchy(OLAPHierarchy hierarchyRemovingLevel, OLAPLevel checkLevel) {
		boolean isDuplicateLevelSelected = false;

		for (int i = 0; i< hierarchies.size(); i++) {
			OLAPHierarchy hierarchyToCheck = (OLAPHierarchy)hierarchies.get(i);
			if (hierarchyToCheck != hierarchyRemovingLevel) {
				if (levelsByColumnName.containsKey(hierarchyToCheck.getName())) {
					ArrayList levelsSelectedForHierarchy = (ArrayList)levelsByColumnName.get(hierarchyToCheck.getName());
					if (levelsSelectedForHierarchy.contains(checkLevel)) {
						isDuplicateLevelSelected = true;
					}
				}
			}
		}
		return isDuplicateLevelSelected;
	}
	
	/**
	 * creates an aggregation in the cube's aggregation set from the
	 * currently selected levels.
	 */
	public OLAPAggregation createOLAPAggregationInSelector() {
		OLAPAggregation aggregation = null;
		// With nothing chosen no aggregation is created and null is returned.
		if (!levelsSelectedForAggregation.isEmpty()) {
			OLAPList aggrLevels = null;

			try {
				aggregation = aggregationSet.createOLAPAggregation();

				String aggrname = createUniqueAggregationName();
				aggregation.setName(aggrname);
				aggregation.setDesc(
						createAggregationDescription(levelsSelectedForAggregation));

				aggrLevels = aggregation.getLevels();
				for (int p = 0; p < levelsSelectedForAggregation.size(); p++) {
					aggrLevels.add(levelsSelectedForAggregation.get(p));
				}
				// Levels are added in the merged-list order, which is also the order used for the
				// description.
				aggregation.setType("MOLAP");
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}
		return aggregation;
	}

	public void resetAllSelections() {
		for (int i = 0; i< hierarchies.size(); i++) {
			// Calls the superclass setter directly so the cell shows the none value without
			// running the level bookkeeping of the override below.
			super.setValueAt(NONE_VALUE, 0, i);
		}
		levelsSelectedForAggregation.clear();
		levelsByColumnName.clear();
	}
	
	/**
	 * Records the levels selected for the hierarchy column, then stores the
	 * value in the table.
	 * 
	 * @param value
	 *            the selected display value.
	 */

	public void setValueAt(Object value, int iRow, int iCol) {
		String selectedDisplayValue = (String)value;
		// Keeps the text after the first dot, e.g. "3.Month" gives "Month"; when there is no dot
		// indexOf returns -1 and the whole string is kept.
		String selectedValue = selectedDisplayValue.substring(selectedDisplayValue.indexOf(".")+1);
		
		OLAPHierarchy hierarchyColumn = (OLAPHierarchy)hierarchies.get(iCol);
		List hierarchyLevels = null;
		try {
			hierarchyLevels = hierarchyColumn.getLevels();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		
		String columnName = getColumnName(iCol);
		if (selectedValue != NONE_VALUE) {
			List levelsSelectedForHierarchy;
			
			// A column that already had a choice first gives back its old levels, so a new pick
			// replaces rather than adds to the old one.
			if (levelsByColumnName.containsKey(columnName)) { //levels selected for hierarchy
				levelsSelectedForHierarchy = (ArrayList)levelsByColumnName.get(columnName);
				removePreviousLevelsForSelectedColumn(levelsSelectedForHierarchy, 
						hierarchyColumn, columnName);
			}	else { //create an arrayList of levels selected for hierarchy
				levelsSelectedForHierarchy = new ArrayList();
			}
			
			// Finds the position of the chosen level by name; if no name matches, index stays 0
			// and only the first level is used.
			int index = 0;
			for (int m = 0; m< hierarchyLevels.size(); m++) {
				String levelString= hierarchyLevels.get(m).toString();
				if (levelString.equals(selectedValue)) index = m;
			}
			
			// Takes the chosen level and all levels before it, e.g. picking Month in Year,
			// Quarter, Month adds all three; the merged list skips levels already present while
			// the column list takes every one.
			for (int i = 0; i<= index; i++) {
				OLAPLevel levelToAdd = (OLAPLevel)hierarchyLevels.get(i);
				if (!levelsSelectedForAggregation.contains(levelToAdd))
					levelsSelectedForAggregation.add(levelToAdd);		
				levelsSelectedForHierarchy.add(levelToAdd);				
			}
			levelsByColumnName.put(columnName, levelsSelectedForHierarchy);
		}	else {//none selected
			List previousLevels = (List)levelsByColumnName.get(columnName);
			
			//remove from local variable and levelByColumnName mapping
			if (previousLevels != null) {
				removePreviousLevelsForSelectedColumn(previousLevels, 
						hierarchyColumn, columnName);
			}
			
			previousLevels = null;
		}
		
		//set table value to selected value
		super.setValueAt(value, iRow, iCol);
		}

	/**
	 * Walks the column's old levels from the end and drops each from the merged list unless
	 * another column still holds it, then forgets the column's entry and empties the list passed
	 * in, which the caller may refill and store again.
	 */
	private void removePreviousLevelsForSelectedColumn(List prevLevels,
			OLAPHierarchy hierColumn, String colName) {
		for (int i=prevLevels.size()-1; i>=0; i--) {
			OLAPLevel levelToRemove = (OLAPLevel)prevLevels.get(i);	
			if (levelsSelectedForAggregation.contains(levelToRemove)) {
				if (!isLevelSelectedOnAnotherHierarchy(hierColumn, levelToRemove)) {
					 levelsSelectedForAggregation.remove(levelToRemove);
				}
			}
		}
		levelsByColumnName.remove(colName);
		prevLevels.clear();
	}
	/**
	 * Build a name for the new aggregation. Makes sure the new aggregation name
	 * is unique.
	 * 
	 * @return the string for the new aggregation name.
	 */

	private String createUniqueAggregationName() {
		OLAPList existingAggregations = null;
		try {
			existingAggregations = aggregationSet.getAggregations();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		// Starts at one past the number of existing aggregations, e.g. three existing gives
		// "AGGR4"; if that name is taken, tries AGGR5, AGGR6 and so on until one is free.
		int aggrCounter = existingAggregations.size();
		aggrCounter++;
		String uniqueName = "AGGR" + aggrCounter;

		while (!uniqueAggregationNameVerified(uniqueName)) {
			aggrCounter++;
			uniqueName = "AGGR" + aggrCounter;
		}
		return uniqueName;
	}

	/**
	 * verifies that a new OLAP aggregation in a OLAP Cube has a unique name
	 * 
	 * @return indicator that aggregation name is unique.
	 */
	private boolean uniqueAggregationNameVerified(String name) {
		boolean unique = true;
		OLAPList existingAggregations = null;
		try {
			existingAggregations = aggregationSet.getAggregations();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		for (int i = 0; i < existingAggregations.size(); i++) {
			OLAPAggregation aggregation = (OLAPAggregation) existingAggregations
					.get(i);
			// Names are compared without regard to case, so "aggr4" also blocks "AGGR4".
			if (aggregation.getName().equalsIgnoreCase(name)) {
				unique = false;
				break;
			}
		}
		return unique;
	}

	/**
	 * a description of the new aggregation in the cube
	 */
	private String createAggregationDescription(List levelList) {
		String aggrDescription = "";
		// Joins level names with a trailing space after each, e.g. Year and Quarter give "Year
		// Quarter ".
		for (int n = 0; n < levelList.size(); n++) {
			aggrDescription = aggrDescription.concat(((OLAPLevel) levelList
					.get(n)).toString()
					+ " ");
		}
		return aggrDescription;
	}

	/**
	 * Draws each cell as a combo box showing the cell's value as its selected item, using the
	 * table's selection colors for selected cells and its normal colors otherwise.
	 */
	public class MyComboBoxRenderer extends WAComboBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		public MyComboBoxRenderer(String[] items) {
			super(items);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			setSelectedItem(value);

			return this;
		}
	}
}
