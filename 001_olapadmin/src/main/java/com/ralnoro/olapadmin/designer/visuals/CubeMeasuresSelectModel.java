package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.PopulateOnDemandDisabledWideCombo;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * This is the table model for the OLAPMeasure objects 
 * associated with the current OLAP cube. 
 */
public class CubeMeasuresSelectModel extends WsAbstractTableModel  {

	private static final long serialVersionUID = 1L;
	/** resource bundle */
	private static WAdminResource bundle = WAdminResource.getBundle(CubeMeasuresSelectModel.class);
	
	//Column Indices
	public static final int MEASURE_ICON = 0;
	public static final int COLUMN_NAME =  1;
	public static final int MEASURE_NAME = 2;
	public static final int STATISTIC = 3;
	public static final int CAPTION = 4;
	public static final int FORMAT = 5;
	public static final int UNITS = 6;
	public static final int DESC = 7;
	public static final int MEASURE = 8;
	public static final int STATISTICOBJ = 9;
	
    /**
     * Only the first eight columns are shown to the user; MEASURE and STATISTICOBJ sit past this
     * count as hidden columns, so 8 + 2 = 10 slots in all.
     */
    private static final int TOTAL_COLS = 10 - 2;
    
    // hidden columns not shown to the user
    private static final int TOTAL_HIDDEN_COLS = 2;

	// The backing store for the measure data
	private OLAPList measures;
	
	/** List of all statistic values for this model */
	private List allstats;
	

	/** If the cube is HOLAP, AggregationTable for the current measure */
	private AggregationTable aggrTable;

	/** The current cube object */
	private OLAPCube olapCube;
	private boolean isHolap;
	
	//the calling panel
	private CubeMeasuresSelectPanel owningTab;
	
	private static final String SELECT_ONE = bundle.getString("Common.SelectOne.txt");
	private static final String NONE       = bundle.getString("Common.None.txt");
	private static final String DERIVED     = bundle.getString("Common.Derived.txt");
	
	private static final String NUNIQUE_INCLUDE     = bundle.getString("MeasuresTab.MeasuresSelectInclude.txt");
	private static final String NUNIQUE_EXCLUDE    = bundle.getString("MeasuresTab.MeasuresSelectExclude.txt");
	
	private boolean error;
	

	/**
	 * Constructor for the table model for the measures section of the 
	 * enhanced grid
	 */
	public CubeMeasuresSelectModel(OLAPCube cube, CubeMeasuresSelectPanel measuresTab) {
		super();
		olapCube = cube;
		// The HOLAP check ignores case here, while the wizard tab compares it case-sensitively.
		isHolap = olapCube.getType().equalsIgnoreCase("HOLAP");
		allstats = new ArrayList();
		owningTab = measuresTab;
		createColumnDefinitions();
		
	}//end of constructor
	
	/** Add the passed-in measures to the table model */
	public void addMeasures(List newmeasures) {
		if (newmeasures != null) {
		    // Rows are appended after the existing ones, so the insert event covers only the new
		    // range; for example 3 existing rows plus 2 new gives rows 3 to 4.
		    int start = this.getRowCount();
			for (int i=0; i<newmeasures.size(); i++) {
				OLAPMeasure measure = (OLAPMeasure)newmeasures.get(i);
				createRow(measure);
			}
			int end = this.getRowCount();
			// No event is fired when nothing was added, since an insert range needs end-1 >=
			// start.
			if (start != end) {
			    this.fireTableRowsInserted( start, end-1 );
			}    
		}
	}

	/**
	 * Creates the column definition objects for the measure table.
	 */
	protected void createColumnDefinitions() {

		// The array is sized visible + hidden (8 + 2 = 10) so the hidden MEASURE and STATISTICOBJ
		// indices 8 and 9 fit.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		
		m_aColumns[MEASURE_ICON] = new WsIconTableColumn(MEASURE_ICON, " ", 18);
		
		m_aColumns[COLUMN_NAME] = new WsStringTableColumn(COLUMN_NAME, bundle.getString("CubeDesigner.MeasuresModel.Column.header.title"), 100, 32);
		m_aColumns[COLUMN_NAME].setEditable(false);

		m_aColumns[STATISTIC] = new StatisticsColumn(STATISTIC, bundle.getString("CubeDesigner.MeasuresModel.Stat.header.title"), 150);
		
		m_aColumns[MEASURE_NAME] = new WsStringTableColumn(MEASURE_NAME, bundle.getString("CubeDesigner.MeasuresModel.Name.header.title"), 100, 32);
		m_aColumns[CAPTION] = new WsStringTableColumn(CAPTION, bundle.getString("CubeDesigner.MeasuresModel.Caption.header.title"), 200, 200);
		
		m_aColumns[FORMAT] = new WsStringTableColumn(FORMAT, bundle.getString("CubeDesigner.MeasuresModel.Formats.header.title"), 100, ModelUtilities.formats);
		
		m_aColumns[UNITS] = new WsStringTableColumn(UNITS, bundle.getString("CubeDesigner.MeasuresModel.Units.header.title"), 100, 32);
		m_aColumns[DESC] = new WsStringTableColumn(DESC, bundle.getString("CubeDesigner.MeasuresModel.Notes.header.title"), 100, 256);
		
		// add hidden columns to store OLAPMeasure and Statistic
		m_aColumns[MEASURE] = new WsObjectTableColumn();
		m_aColumns[STATISTICOBJ] = new WsObjectTableColumn();
		
	}
	
	/** Create the data values for one row in the table 
	 * @param measure -- the OLAPMeasure to display
	 */
	private void createRow(OLAPMeasure measure) {
		OLAPColumn column;
		// Row values are inserted by column index with add(index, value), so they must be added in
		// ascending index order or the list throws IndexOutOfBoundsException.
		ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
		Statistic stat = null;
		try {
			if (measure.isNunique() != null && measure.isNunique()) {
				//  column value is level object
				alRow.add(MEASURE_ICON,  Resources.getImageIcon("OLAPLevel.gif", 16));
				OLAPLevel level = measure.getLevel();
				// When the distinct count measure has no level, a placeholder COLUMN_NAME entry is
				// added so every later value keeps its column index.
				if (level != null)
					alRow.add(COLUMN_NAME,  level.getName());
				else
					alRow.add(COLUMN_NAME,  SELECT_ONE);

				// measure name is measure object name
				alRow.add(MEASURE_NAME,  measure.getName());

				// statistic value is whether to incude detail values or not  
				boolean include = measure.getIncludeCalculatedMembers();
				if (include)
					alRow.add(STATISTIC,  NUNIQUE_INCLUDE);
				else
					alRow.add(STATISTIC,  NUNIQUE_EXCLUDE);
								
				// For distinct count rows the Statistic label is not shown; the STATISTIC cell
				// holds the include or exclude text instead.
				stat = measure.getStatistic();
			} else {
				// step 1 - column value is measure's inputColumn
				alRow.add(MEASURE_ICON,  Resources.getImageIcon("TypeNumeric.gif", 16));
				column = measure.getInputColumn();
				if (column != null) {
					alRow.add(COLUMN_NAME,  column.getSASColumnName() );
				} else {
					alRow.add(COLUMN_NAME,   SELECT_ONE);
				}
				
				// measure's name
				alRow.add(MEASURE_NAME, measure.getName());
				
				// statistic value is measure's Statistic 
				stat = measure.getStatistic();
				// With no statistic, a placeholder STATISTIC entry is added so later values keep
				// their indices.
				if (stat == null)
					alRow.add(STATISTIC, SELECT_ONE);
				if (stat != null) {
					alRow.add(STATISTIC, stat.getLabel());
					// aggrColValue is computed but never added to the row.
					Object aggrColValue = SELECT_ONE;
					if (isHolap && !stat.isDerived() && aggrTable != null) {
						OLAPColumn aggrCol = measure.getAggregateColumn(aggrTable);
						if (aggrCol != null) {
							aggrColValue = aggrCol;
						}
					} else {
						aggrColValue = NONE;
					}
				}	
			}
			
			
			//measure's caption
			alRow.add(CAPTION,  measure.getDesc());
						
			// measure's SASFormat
			alRow.add(FORMAT, measure.getSASFormat());
			 
			//measure's units
			alRow.add(UNITS, measure.getUnits());
			
			//measure's notes
			alRow.add(DESC,  measure.getNotes());
			
			// add hidden OLAPMeasure object
			alRow.add(MEASURE, measure);
			
			// add hidden Statistic object
			if (stat != null) {
				// STATISTICOBJ is the last column, so leaving it out only shortens the row.
				alRow.add(STATISTICOBJ, stat);
			}
			
		} catch (OLAPException e) {
			// On failure the partly built row is still added below, so the row count still grows
			// by one per measure.
			ExceptionHandler.handleException(e);
		
		}
		m_lData.add(alRow);
	}
	
	/**
	 * Gets the number of columns in the table displayed to the user.
	 * 
	 * @return The number of columns.
	 */
	public int getColumnCount() {
		return TOTAL_COLS;
	}

	/**
	 * Gets the number of hidden columns in the table not displayed to the
	 * user.
	 * 
	 * @return The number of columns.
	 */
	public int getHiddenColumnCount() {
		return TOTAL_HIDDEN_COLS;
	}

    public OLAPMeasure getMeasureForRow( int rowNum ) {
    	return (OLAPMeasure)getValueAt(rowNum, MEASURE);
    }
    public boolean isCellEditable(int row, int col){
		boolean isEditable = true;
		if (col == STATISTIC) {
			//if a distinct count row, then always editable (can always toggle values Include vs. Exclude)
			OLAPMeasure measure = getMeasureForRow(row);
			// A measure whose isNunique() is null is treated as not distinct count.
			if (measure.isNunique() != null && measure.isNunique())
				isEditable = true;
			else {	
				isEditable = false;
			}
	    }
		
		// else invoke the super classes method
		else
	    	isEditable = super.isCellEditable(row,col);
	    
	    return isEditable;
	}//end of isCellEditable()
	
    public boolean isInError(){
    	return error;
    }
    
	/**
	 * Clears the table and fills it again with one row per measure
	 * from the backing store.
	 */
	public void moveDataToModel() {
		// Old rows are cleared and announced as deleted before refilling, so listeners never see
		// rows that no longer exist.
		int nRows = m_lData.size();
		if (nRows > 0) {
			m_lData.clear();
			fireTableRowsDeleted(0, nRows - 1);
		}
		
		// measures must have been set through setLists before this is called.
		nRows = measures.size();
		for (int i = 0; i < nRows; i++) {
			OLAPMeasure measure = (OLAPMeasure)measures.get(i);
			createRow(measure);
		}
		fireTableModelPopulated();
	}
    
    /**
	 * Does nothing for this model.
	 * 
	 * @exception MdException  
	 * @exception RemoteException
	 */
	public void moveDataToStore() throws MdException, RemoteException {

	}
    

	/** Does nothing for this model. */
	public void populateStore() {

	} // populateStore()
    
    public void resetError() {
    	error = false;
    }
    
	/**
	 * Sets the value of the column.
	 *
	 * @param value  The new value of the column.
	 *
	 * @param iRow  The row index of the column to be set.
	 *
	 * @param iCol  The column index.
	 */
	public void setValueAt(Object value, int iRow, int iCol) {
		
		// The error flag reflects only the most recent edit.
		error = false;
		
		// Every edited column is read as a String, so the old value is kept to restore a blank or
		// rejected entry.
		String oldValue = (String)getValueAt(iRow, iCol);
		OLAPMeasure measure = (OLAPMeasure)getValueAt(iRow, MEASURE);
		try {
			// if column = MEASURE_NAME
			if (iCol == MEASURE_NAME) {
				// check to ensure it is not blank and if so reset to the old value
				if (ModelUtilities.isBlank(value.toString()))
				{
					value = oldValue;
				}
				else
				{
					// verify the measure name 
					measure.setName((String)value);
					try {
					 	measure.verifyName();
					 	value = measure.getName();
					 } catch (OLAPException e) {
					 	ExceptionHandler.handleException(e);

						// On a rejected name the table cell keeps its old value because
						// super.setValueAt is skipped by the return.
						measure.setName(oldValue);
						error = true;
						return;
                 	}
					 	
				}

	        }
			
			// if column = STATISTIC
			else if (iCol == STATISTIC) {
				Statistic stat = (Statistic)getValueAt(iRow, STATISTICOBJ);
				
				// if a distinct count measure, then set the selected Include or Exclude value
				if (measure.isNunique() != null && measure.isNunique()) {
					boolean include = NUNIQUE_INCLUDE.equals(value);
					if (include)
						measure.setIncludeCalculatedMembers("1");
					else
						measure.setIncludeCalculatedMembers("0");
					
					stat = measure.getStatistic();
				}
				
				// else, if there is a statistic 
				else if (stat != null) {
					setStatisticDefaults(iRow, measure, stat);
			    } 
				
				
			}
			
			// if column = CAPTION
			else if (iCol == CAPTION) {
				if (ModelUtilities.isBlank((String)value))
				{
					value = oldValue;
				}
				else
					measure.setDesc((String)value);
					
	        }
			
			// if column = FORMAT
			else if (iCol == FORMAT) {
				String format = (String)value;
				// The format is set before the blank check so that getSASFormat returns the
				// default for a blank entry, which is then shown and stored.
				measure.setSASFormat((String)value);
				
				if (ModelUtilities.isBlank(format))
	    		{
					// reset format to defaults
					format = measure.getSASFormat();
	    			MessageUtil.displayMessage(bundle.formatString("CubeDesigner.MeasuresModel.UseDefault.txt", format), JOptionPane.INFORMATION_MESSAGE);
	    			value = format;
	    		}
				
				measure.setSASFormat((String)value);
	    		
	    	}
			
			// if column = UNITS
			else if (iCol == UNITS) {
				measure.setUnits((String)value);
			}
			
			
			// if column = DESC
			else if (iCol == DESC) {
				measure.setNotes((String)value);
			}
                 
	 		super.setValueAt(value, iRow, iCol);
	 	} catch (OLAPException e) {
	 		ExceptionHandler.handleException(e);
	 	}
	 	
	}//end of setValueAt()


	/**
	 * Sets the statistic and resets name, caption and format to their new
	 * defaults where they still held the old defaults.
	 *
	 * @param iRow
	 * @param measure
	 * @param stat
	 * @throws OLAPException
	 */
	private void setStatisticDefaults(int iRow, OLAPMeasure measure, Statistic stat) throws OLAPException {
		
		// remember the current defaults and table values
		String oldDefaultName = measure.getDefaultName();
		// Defaults must be read before setStatistic changes them; a field is only reset when it
		// still matched the old default, case ignored, so user-entered text survives.
		String oldName = (String)getValueAt(iRow, MEASURE_NAME);
		 
		String oldDefaultDesc = measure.getDefaultDesc();
		String oldDesc = (String)getValueAt(iRow, CAPTION);
		 
		String oldDefaultFmt = measure.getDefaultSASFormat();
		String oldFmt = (String)getValueAt(iRow, FORMAT);
		
		// set new statistic in object
		measure.setStatistic(stat);
		
		// for the name, reset it both in the table and the object
		if (oldDefaultName.equalsIgnoreCase(oldName)) {
			// This reenters setValueAt, which also updates the measure and clears the error flag.
			setValueAt(measure.getDefaultName(), iRow, MEASURE_NAME);
		}
		
		// for the description, reset it both in the table and the object
		if (oldDefaultDesc.equalsIgnoreCase(oldDesc)) {
			setValueAt(measure.getDefaultDesc(), iRow, CAPTION);
		}
		
		// for the format, reset it both in the table and the object
		if (oldDefaultFmt.equalsIgnoreCase(oldFmt)) {
			setValueAt(measure.getDefaultSASFormat(), iRow, FORMAT);
		}
	}

	/**
	 * sets the value of the lists backing the table column.
	 *
	 * @param measureList 
	 * 
	 */
	public void setLists(OLAPList measureList) {  
		measures = measureList;
	}

	 //---------------------------------------------------------
	 
	 private class StatisticsColumn extends PopulateOnDemandDisabledWideCombo {
		 
		 private String[] nuniqueStats = new String[2];
		 
		 public StatisticsColumn(int modelIndex, String name, int cxWidth) {
			super(modelIndex, name, cxWidth);
			
			nuniqueStats[0] = NUNIQUE_EXCLUDE;
			nuniqueStats[1] = NUNIQUE_INCLUDE;
			
		}
		/** populates combo box menu elements for distinct count measures */
		protected void populate( JTable table, int row, int column ) {
			// The view row can differ from the model row when the table is sorted.
			row = ((WsTable)table).convertRowIndexToModel(row);
			OLAPMeasure measure = (OLAPMeasure)CubeMeasuresSelectModel.this.getValueAt(row, MEASURE);
			if (measure.isNunique() != null && measure.isNunique()) {
				// Only distinct count measures get the two fixed choices, with exclude as the
				// default.
				setDefaultValue(nuniqueStats[0]);
				setPossibleValues(Arrays.asList(nuniqueStats));
			} 
			
		}
		 
	 }
	
}
