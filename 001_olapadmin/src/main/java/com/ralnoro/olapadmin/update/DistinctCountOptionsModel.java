/*
 * Table model listing a cube's distinct count (nunique) measures, with a choice for each to
 * include or exclude calculated members. setLists supplies the measures, and moveDataToModel
 * rebuilds the rows from them, recording each measure's starting choice as "1" or "0" in
 * originalStatValue. The StatisticsColumn combo offers the two labels, setValueAt records edits,
 * and getHashMap compares every row with its recorded start to return only the measures whose
 * choice differs. Each row holds name, statistic label and caption, plus the measure object in a
 * hidden fourth column.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.PopulateOnDemandDisabledWideCombo;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;

public class DistinctCountOptionsModel extends WsAbstractTableModel {

	/* Class Variables */
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = WAdminResource
			.getBundle(DistinctCountOptionsModel.class);

	public static final int MEASURE_NAME = 0;

	public static final int STATISTIC = 1;

	public static final int CAPTION = 2;

	public static final int MEASURE = 3;

	/**
	 * The visible columns are indices 0 to 2; MEASURE, index 3, is the one hidden column, so each
	 * row and the column array hold 3 + 1 = 4 entries.
	 */
	private static final int TOTAL_COLS = 3;

	/** Hides the MEASURE column from the user */
	private static final int TOTAL_HIDDEN_COLS = 1;

	/**
	 * Set by setLists; moveDataToModel reads it, so setLists must be called first.
	 */
	private OLAPList measures;

	/**
	 * These localized labels are the values shown in the combo and the text that setValueAt and
	 * getHashMap compare against.
	 */
	private static final String NUNIQUE_INCLUDE = bundle
			.getString("UpdateCountOptions.include.txt");

	private static final String NUNIQUE_EXCLUDE = bundle
			.getString("UpdateCountOptions.exclude.txt");

	/**
	 * Keys are measure objects; values are the choice as loaded: "1" for include, "0" for exclude.
	 */
	private HashMap originalStatValue = new HashMap();

	/**
	 * setValueAt stores "1"/"0" codes here, while getHashMap replaces each row's entry with the
	 * current label when it differs from the original, or removes it when it matches.
	 */
	private HashMap changedStatValue = new HashMap();

	public DistinctCountOptionsModel(OLAPCube cube,
			DistinctCountOptionsPanel measuresTab) {
		super();

		createColumnDefinitions();
	}

	public void addMeasures(List newmeasures) {
		if (newmeasures != null) {
			// New rows go after the existing ones and one insert event covers them; e.g. with 2
			// rows and 3 new measures, rows 2 to 4 are reported. An empty list fires no event.
			int start = getRowCount();
			for (int i = 0; i < newmeasures.size(); i++) {
				OLAPMeasure measure = (OLAPMeasure) newmeasures.get(i);
				createRow(measure);
			}
			int end = getRowCount();
			if (start != end)
				fireTableRowsInserted(start, end - 1);
		}
	}

	protected void createColumnDefinitions() {
		m_aColumns = new WsAbstractTableColumn[(getColumnCount() + getHiddenColumnCount())];

		m_aColumns[MEASURE_NAME] = new WsStringTableColumn(MEASURE_NAME, bundle
				.getString("CubeDesigner.MeasuresModel.Name.header.title"), 130,
				32);
		m_aColumns[MEASURE_NAME].setEditable(false);

		m_aColumns[STATISTIC] = new StatisticsColumn(STATISTIC, bundle
				.getString("CubeDesigner.MeasuresModel.Stat.header.title"), 240);

		m_aColumns[CAPTION] = new WsStringTableColumn(CAPTION, bundle
				.getString("CubeDesigner.MeasuresModel.Caption.header.title"),
				220, 32);
		m_aColumns[CAPTION].setEditable(false);

		// The hidden column carries the measure object, so getMeasureForRow and the combo can
		// reach it from a row index.
		m_aColumns[MEASURE] = new WsObjectTableColumn();
	}

	private void createRow(OLAPMeasure measure) {
		ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
		try {
			// Only nunique measures get name and statistic cells; the include flag gives the
			// include label and baseline "1", otherwise the exclude label and "0".
			if (measure.isNunique() != null && measure.isNunique()) {
				alRow.add(MEASURE_NAME, measure.getName());
				boolean include = measure.getIncludeCalculatedMembers();
				if (include){
					originalStatValue.put(measure, "1");
					alRow.add(STATISTIC, NUNIQUE_INCLUDE);
				}
				else{
					originalStatValue.put(measure, "0");
					alRow.add(STATISTIC, NUNIQUE_EXCLUDE);
				}
				
			}

			alRow.add(CAPTION, measure.getDesc());
			alRow.add(MEASURE, measure);
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		// The row is still added after a read error has been reported.
		m_lData.add(alRow);

	}

	public int getColumnCount() {
		return TOTAL_COLS;
	}

	public int getHiddenColumnCount() {
		return TOTAL_HIDDEN_COLS;
	}

	public OLAPMeasure getMeasureForRow(int rowNum) {
		return (OLAPMeasure) getValueAt(rowNum, MEASURE);
	}

	public boolean isCellEditable(int row, int col) {
		boolean isEditable = true;

		// The statistic cell is editable only for nunique measures; all other columns defer to the
		// base model.
		if (col == STATISTIC) {
			OLAPMeasure measure = getMeasureForRow(row);
			if (measure.isNunique())
				isEditable = true;
			else
				isEditable = false;
		} else
			isEditable = super.isCellEditable(row, col);
		return isEditable;
	}

	public void moveDataToModel() {
		int nRows = m_lData.size();
		// Old rows are removed with one delete event before rebuilding, so listeners never see old
		// and new rows mixed.
		if (nRows > 0) {
			m_lData.clear();
			fireTableRowsDeleted(0, nRows - 1);
		}

		// loop through the measures and add the distinct count ones to the table
		nRows = measures.size();
		for (int i = 0; i < nRows; i++) {
			OLAPMeasure measure = (OLAPMeasure) measures.get(i);
			// Measures that are not nunique are skipped, including those whose isNunique returns
			// null.
			if (measure.isNunique() != null && measure.isNunique()) {
				createRow(measure);
			}

		}
		fireTableModelPopulated();
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// Do nothing
	}

	public void populateStore() {
		// Do nothing
	}

	public void setValueAt(Object value, int iRow, int iCol) {
		// The measure is read first so the change is keyed to this row; any label other than the
		// exclude label is recorded as "1".
		OLAPMeasure measure = (OLAPMeasure) getValueAt(iRow, MEASURE);
		if (iCol == STATISTIC) {
			String newStatValue = (String) value;
			if (newStatValue.equals(NUNIQUE_EXCLUDE)){
				changedStatValue.put(measure, "0");
			}
			else
				changedStatValue.put(measure, "1");
		
		}
		super.setValueAt(value, iRow, iCol);
	}

	public void setLists(OLAPList measures) {
		this.measures = measures;
	}

	/*
	 * Combo column offering the include/exclude choices for distinct count
	 * measures.
	 */
	private class StatisticsColumn extends PopulateOnDemandDisabledWideCombo {
		protected String nuniqueStats[];

		public StatisticsColumn(int modelIndex, String name, int cxWidth) {
			super(modelIndex, name, cxWidth);
			// Exclude comes first and is also the default that populate offers.
			nuniqueStats = new String[2];
			nuniqueStats[0] = NUNIQUE_EXCLUDE;
			nuniqueStats[1] = NUNIQUE_INCLUDE;

		}

		protected void populate(JTable table, int row, int column) {
			// The view row is converted to a model row because the table may be sorted.
			row = ((WsTable) table).convertRowIndexToModel(row);
			OLAPMeasure measure = (OLAPMeasure) DistinctCountOptionsModel.this.getValueAt(row, MEASURE);

			// Choices are supplied only for nunique measures; other rows get no list.
			if (measure.isNunique() != null && measure.isNunique()) {
				setDefaultValue(nuniqueStats[0]);
				setPossibleValues(Arrays.asList(nuniqueStats));
			}

		}
	}
	
	public HashMap getHashMap(){
		
		// For each row the baseline code is turned back into its label and compared with the cell;
		// e.g. a measure loaded as "0" now showing the include label is stored with that label,
		// while one set back to exclude is removed. The model's own map is returned.
		int rowCount = this.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			List row = getRowValues(i);
			Object rowObjs[] = row.toArray();
			if (rowObjs[DistinctCountOptionsModel.MEASURE] instanceof AbstractOLAPModel) {
				String origValueString = null;
				AbstractOLAPModel olapObj = (AbstractOLAPModel) rowObjs[DistinctCountOptionsModel.MEASURE];
				String currentValue = (String) rowObjs[DistinctCountOptionsModel.STATISTIC];
				String origValue = (String) originalStatValue.get(olapObj);
				 if (origValue == "1"){
					 origValueString = bundle.getString("UpdateCountOptions.include.txt");
				 }
				 else if (origValue == "0"){
					 origValueString = bundle.getString("UpdateCountOptions.exclude.txt");
				 }
				// A null cell counts as a change only when the measure has a baseline label.
				if ((currentValue != null && !currentValue.equals(origValueString)) || (currentValue == null && origValueString != null))
					changedStatValue.put(olapObj, currentValue);
				else
					changedStatValue.remove(olapObj);
			}
		}
		return changedStatValue;
	}

}
