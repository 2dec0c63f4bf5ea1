/*
 * Table that pairs each stored measure of a cube with one aggregate column name. _setMeasureModel
 * finds the numeric columns whose names appear in every aggregation table and offers those names
 * in a combo editor on the last column. It also fills the rows with each measure's input column,
 * statistic and current mapping. The inner model reads the shared values array and, when a name is
 * chosen, checks the choice against usedAggregateColumns to refuse a name already taken by another
 * row. It then sets the chosen name on the measure once for each matching column. Rows in values,
 * storedMeasures and usedAggregateColumns line up by index.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CubeMeasureMapTable extends JTable
{
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(CubeMeasureMapTable.class);
	
    /**
     * Holds no data of its own; it reads and writes the outer values array, so it has no rows
     * until _setMeasureModel assigns values.
     */
    public TableValues tablevalues = new TableValues();
	/**
	 * One row per stored measure with four cells: the measure, its input column name, its
	 * statistic name, and the chosen aggregate column name, which is null when nothing valid is
	 * mapped.
	 */
	public Object[][] values;
	public TableColumnModel tcm;
	/**
	 * Stored measures in model order, so row i here is the same measure as row i of values, which
	 * setValueAt relies on.
	 */
	private List storedMeasures;
	/**
	 * Numeric column names found in every aggregation table, in the first table's order; these are
	 * the only choices in the combo.
	 */
	private List aggregateColumnsVector;
	/**
	 * The name chosen for each row, or "0" for a row with no valid mapping; used to reject a name
	 * already held by another row.
	 */
	private List usedAggregateColumns;
	/**
	 * Maps each common column name to its OLAPColumn from each aggregation table: the tables after
	 * the first in order, then the first table's column last.
	 */
	protected Map aggregationColumns;
	private OLAPCube cubeModel;
	/**
	 * Count of aggregation tables holding the current name; reset to 1 for each candidate column.
	 */
	private int match = 1;	
	protected OLAPList aggrTables;
	
	public CubeMeasureMapTable() 
	{
		super();
		setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);
	}
	
	public void _setReadOnly()
	{
		setEnabled(false);
	}
	
	//puts measures from the cubeModel into the table
	public void _setMeasureModel(OLAPList MeasureModels, OLAPCube CM) 
	{
		OLAPMeasure measureModel;
		cubeModel = CM;
		
		if (storedMeasures == null)
	    	storedMeasures = new ArrayList();
	    storedMeasures.clear();
	    
	    if (aggregationColumns == null)
	    	aggregationColumns = new HashMap();

	    if (usedAggregateColumns == null)
	    	usedAggregateColumns = new ArrayList();
	    usedAggregateColumns.clear();
	    aggregationColumns.clear();
	    
		for (int i = 0; i < MeasureModels.size(); i++) 
		{
			measureModel = (OLAPMeasure) MeasureModels.get(i);
			if (measureModel.isStoredStatistic()) 
			    storedMeasures.add(measureModel);
		}
		//create an array for the comboboxes from the aggregationtables that link to a table
		
	    AggregationSet aggregationSet = cubeModel.getAggregationSet();
	    
	    if (aggregateColumnsVector == null)
	    	aggregateColumnsVector = new ArrayList();
	    aggregateColumnsVector.clear();
	   
	    // Errors are reported and the build continues; a failed load-table lookup leaves
	    // inputTable null, which only changes the table chosen further on.
	    try {
	    	aggrTables = aggregationSet.getTables();
	    }
	    catch (OLAPException e) 
		{
			ExceptionHandler.handleException(e);
		}
	    LoadTable inputTable = null;
	    TableSet tableSet = cubeModel.getTableSet();
	    AggregationTable Phytable;
	    try 
	    {
	    	inputTable = tableSet.getLoadTable();
		}
		catch (OLAPException e) 
		{
			ExceptionHandler.handleException(e);
		}
		// With no aggregation tables the common-column search is skipped, the choice list stays
		// empty and the warning below is shown.
		int aggrtablesize = (aggrTables == null) ? 0 : aggrTables.size();
		
		if (aggrtablesize > 0)
		{
			List columnpropfirst = null;
			AggregationTable firstTable = (AggregationTable) aggrTables.get(0);
			try {
				columnpropfirst = firstTable.getAllNumericColumns();
			}
			catch (OLAPException OLAPError) 
			{
			    ExceptionHandler.handleException(OLAPError);
			}
		
			//transform this to string since type combobox will display the string value
			//go through all tables, collect set of common metadata columns
			//list of tables to a map
			for (int i = 0; columnpropfirst != null && i < columnpropfirst.size(); i++)
			{
				List aggregatecols = new ArrayList();
				OLAPColumn CP = (OLAPColumn) columnpropfirst.get(i);
				String columnName = CP.getSASColumnName();
				// Starts at 1 because the name comes from the first table itself.
				match = 1;
				if (aggrtablesize > 1)
				{
					for (int t = 1; t < aggrtablesize; t++)
					{
						Phytable = (AggregationTable) aggrTables.get(t);
						List columns = null;
						try {
							columns = Phytable.getAllNumericColumns();
						}
						catch (OLAPException e) 
						{
							ExceptionHandler.handleException(e);
						}
				
						for (int a = 0; columns != null && a < columns.size(); a++)
						{
							OLAPColumn ColumnP = (OLAPColumn) columns.get(a);    					
							String checkingname = ColumnP.getSASColumnName();
							// Names are compared exactly and case-sensitively; the first hit in a
							// table is counted, and the loop then ends by moving a past the end.
							if (columnName.equals(checkingname))
							{
								match++;
								aggregatecols.add(ColumnP);
								a = columns.size();//end this loop
							}
						}
					}
				}
		
				// Keeps only names present in every table: with 3 tables, a name found in tables 0
				// and 2 reaches match 2 and is dropped, while one in all three reaches 3 and is
				// kept.
				if (match == aggrtablesize)
				{
					aggregateColumnsVector.add(columnName);
				
					aggregatecols.add(CP);
					aggregationColumns.put(columnName, aggregatecols);
				}
			}
		
		}
	  
		// Warns when no name is common to all tables, which includes the case of no aggregation
		// tables.
		if( aggregateColumnsVector.size() < 1	)
		{
			MessageUtil.displayMessage(bundle.getString("CubeDesigner.MeasureMap.noColumns.txt"), JOptionPane.WARNING_MESSAGE);	
		}
		//copy the models into values. 
		int testsize = MeasureModels.size();
	
		for (int i = 0; i < MeasureModels.size(); i++) 
		{
			OLAPMeasure MM = (OLAPMeasure) MeasureModels.get(i);
			if (!MM.isStoredStatistic()) 
	    	{
				testsize--;
		    }
		}
    
		values = new Object[testsize][4];
	    int modelnumber = 0;//if non stored statistic then can't use just for loop.
	    Phytable = null;
	    // The current mapping is read from the second table when the load table is first in a list
	    // of several, and otherwise from the first table.
	    if((aggrtablesize > 1) && (aggrTables.indexOf(inputTable) == 0))
	    	Phytable = (AggregationTable) aggrTables.get(1); //table should be different
	    else if (aggrtablesize > 0)
	    	Phytable = (AggregationTable) aggrTables.get(0); //get the first file even if it is input so that can check if column is in it.
		for (int i = 0; i < MeasureModels.size(); i++) 
		{
			OLAPMeasure MM = (OLAPMeasure) MeasureModels.get(i);
			if (!MM.isStoredStatistic()) 
	    	{
				modelnumber++;
		    } 
			else 
			{
				// modelnumber counts the non-stored measures skipped so far: for [stored A,
				// non-stored B, stored C], A goes to row 0 and C to row 2-1 = 1.
				values[i - modelnumber][0] = MM;
				
				OLAPColumn CP = null;
				try {
					String name2 = MM.getInputColumn().getSASColumnName();
					values[i - modelnumber][1] = name2;
					String name3 = MM.getStatistic().getName();
					values[i - modelnumber][2] = name3;
				
					// With no aggregation tables there is no table to ask, so the row starts
					// unmapped.
					CP = (Phytable == null) ? null : MM.getAggregateColumn(Phytable);
				}
				catch (OLAPException OLAPError) 
				{
				    ExceptionHandler.handleException(OLAPError);
				}
			 			
				// An existing mapping is shown only if its name is one of the common columns;
				// otherwise the cell stays null and "0" is recorded.
				if ((CP != null) && (aggregateColumnsVector
						.contains(CP.getSASColumnName()))) 
				{
					values[i - modelnumber][3] = CP.getSASColumnName();
					// The index always equals the list's current size, because rows are filled in
					// order.
					usedAggregateColumns.add(i - modelnumber, CP.getSASColumnName());
				} 
				else 
				{
					usedAggregateColumns.add(i - modelnumber, "0");
				}
			}
		} //values are all set
		//configure JTable
		setModel(tablevalues);
		
	    tcm = getColumnModel();
	    
	    TableColumn MeasureName = tcm.getColumn(0);
	    MeasureName.setPreferredWidth(150);
		
		TableColumn InputColumn = tcm.getColumn(1);	
		InputColumn.setPreferredWidth(145);
		
		TableColumn Statistic1 = tcm.getColumn(2);
		Statistic1.setPreferredWidth(140);
		
		TableColumn Aggrcolumn = tcm.getColumn(3);
		// The editor offers only the common names, and with editing turned off the user must pick
		// one from the list.
		JComboBox Typecombobox = new JComboBox(aggregateColumnsVector.toArray());
		Typecombobox.setName("AggregateColumn");
		Typecombobox.setEditable(false);//user must select from list
		DefaultCellEditor TypeEditor = new DefaultCellEditor(Typecombobox);
		Aggrcolumn.setCellEditor(TypeEditor); 
		Aggrcolumn.setPreferredWidth(150);
	}
	
	
	/**
	 * Row and column model backed by the outer values array; only the aggregate column can be
	 * changed.
	 */
	class TableValues extends AbstractTableModel 
	{
		private static final long serialVersionUID = 1L;
		// getRowCount, getColumnCount and getValueAt are inherited so they must
		// be implemented
		public static final int MEASURE_NAME = 0;
		public static final int INPUT_NAME = 1;
		public static final int STAT = 2;
		public static final int AGGR_COL = 3;
		public final String[] columnNames = {bundle.getString("CubeDesigner.Measure.Name.txt"),
				bundle.getString("CubeDesigner.Measure.Input.name.txt"),
				bundle.getString("CubeDesigner.Measure.Statistic.txt"),
				bundle.getString("CubeDesigner.Measure.Aggr.column.txt")	};
		
		@Override
		public int getRowCount() 
		{
			if (values == null) 
			{
				return 0;
			}
			return values.length;
		}
		
		@Override
		public int getColumnCount() 
		{
			if (values == null) 
			{
				return 0;
			}
			// Column count comes from the first row; an empty but non-null array has no row 0,
			// so the header count is used.
			return (values.length == 0) ? columnNames.length : values[0].length;
		}
        
		@Override
		public Object getValueAt(int row, int column) 
		{
			// No bounds check: row and column must fall within values.
			return values[row][column];
		}
        
		@Override
		public String getColumnName(int column) 
		{
			return columnNames[column];
		}

		@Override
		public boolean isCellEditable(int row, int Column) 
		{
		    // Only AGGR_COL is editable; the measure, input and statistic cells are read-only.
		    boolean notEditable = Column == MEASURE_NAME | Column == INPUT_NAME
				    | Column == STAT;
			if (notEditable) 
			{
			    return false;
			} 
			else 
			{
			    return true;
			}
		}

		// aggregates to correct column AND CHECK for dups. 
		@Override
		public void setValueAt(Object value, int row, int column) 
		{ 
			fireTableCellUpdated(row, column);
			// The edited row's measure is taken from storedMeasures at the same index.
			OLAPMeasure MModel= (OLAPMeasure) storedMeasures.get(row);
			List tablesvector; //holds a list of columns
			switch (column) 
			{			
			    case AGGR_COL:
			    	String checkvalue = String.valueOf(value);
			    	// A null value, such as from a cleared editor, leaves the row and the model
			    	// unchanged.
			    	if (value == null)
				    {
			    		break;
				    } //if column has been selected and it is already referenced by another row
			    	else 
			    	if (usedAggregateColumns.contains(checkvalue)
								& usedAggregateColumns.indexOf(checkvalue) != row) 
			    	{
						MessageUtil.displayMessage(bundle.getString("CubeDesigner.Measure.Duplicate.txt") , JOptionPane.WARNING_MESSAGE);
						//user must create a new referenced column or used assigned column. 
					  	break;  
					} 
			    	else 
					{
						// The row's name is recorded before the map lookup, so a name with no map
						// entry is reserved but not shown in the cell.
						usedAggregateColumns.set(row, checkvalue);
						tablesvector = (List) aggregationColumns.get(checkvalue);
						if(tablesvector !=null)
						{
							for(int k = 0; k<tablesvector.size(); k++)
							{
								OLAPColumn col = (OLAPColumn) tablesvector.get(k);
								try {
									 // One call for each matching column, each passing the same
									 // column name.
									 MModel.setAggregateColumn(col.getSASColumnName());
								    }
								catch (OLAPException OLAPError) 
							   	{
							        ExceptionHandler.handleException(OLAPError);
							    }  
							}
							values[row][column] = value; //only set the value once the columns are assigned
					    }
					}
			    	break;	
			    default:
			    	break;
			}
		}		
	}
}
