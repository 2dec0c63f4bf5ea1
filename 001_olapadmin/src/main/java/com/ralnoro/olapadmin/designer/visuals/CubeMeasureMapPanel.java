/*
 * Shows the cube's stored measures in a scrolling CubeMeasureMapTable where each measure is paired
 * with an aggregate column. Loading (doDataExchange with false) reads the cube's measures again
 * and rebuilds the table, while saving does no work here. validateData requires every row to have
 * a column chosen and then writes the chosen name into each measure for every aggregation table
 * that has it. onBack and onNext commit any cell edit still open, so a pending combo choice passes
 * through the table's duplicate check first.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel to map stored measures to aggregate columns.
 */
public class CubeMeasureMapPanel extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(CubeMeasureMapPanel.class);

	protected OLAPCube cubeModel; 
	/**
	 * The table whose public values array, row model and name-to-columns map are read directly by
	 * validateData; it is created in _layoutWidgets.
	 */
	protected CubeMeasureMapTable MeasureTable;
	
	/**
	 * Constructor
	 * @param CM contains the measure values, and the aggregation and table information
	 */
	public CubeMeasureMapPanel(OLAPCube CM) 
	{
		super();

		cubeModel = CM;
	      
	    setLayout(new GridBagLayout());
	    _layoutWidgets();
	}

	@Override
   public boolean validateData()
	{   
		// The row count is 0 when the table has never been loaded, so validation then passes
		// without touching the model.
		int rowtotal = MeasureTable.tablevalues.getRowCount();
		
		for (int i = 0; i<rowtotal; i++) {
			OLAPMeasure MM = (OLAPMeasure) MeasureTable.values[i][0];
			String CP = (String) MeasureTable.values[i][3];
			List ColumnLink = null;
			// The first row with no aggregate column chosen shows the instruction warning and
			// fails validation; no later rows are written.
			if (CP==null)
			{
				MessageUtil.displayMessage(bundle.getString("CubeDesigner.MeasureMap.instruct.txt") , JOptionPane.WARNING_MESSAGE);
				return false;
			} 
			else
			{
				ColumnLink = (List) MeasureTable.aggregationColumns.get(CP.toUpperCase());
				// A name with no entry in the map is skipped; for a known name, each matching
				// column (one per aggregation table) is set on the measure by its name.
				if (ColumnLink !=null)
				{
					for(int k = 0; k<ColumnLink.size(); k++)
				    {
						OLAPColumn col = (OLAPColumn) ColumnLink.get(k);
						try {
							MM.setAggregateColumn(col.getSASColumnName());
					    }
						catch (OLAPException OLAPError) 
					   	{
					        // The first model failure ends validation and returns the handler's
					        // result.
					        return ExceptionHandler.handleException(OLAPError);
					    }
				  	}
				}
			}
		}
		return true;
	}
	

	
	@Override
	public boolean doDataExchange(boolean saveToModel) 
	{
		// Only the load direction does any work; a save call just returns true, because the
		// choices reach the model through the table's edits and validateData.
		if (!saveToModel) 
		{
			MeasureSet measureSet = null;
			OLAPList measuremodels = null;
			try {
				measureSet = cubeModel.getMeasureSet();
				measuremodels = measureSet.getMeasures();
			}
			catch (OLAPException e) {
				// After an error the table is left as it was and the handler's result is returned.
				return ExceptionHandler.handleException(e);
			}
			MeasureTable._setMeasureModel(measuremodels, cubeModel); 
			MeasureTable.revalidate();
		}
		return true;
	}
	
	
	private void _layoutWidgets() 
	{  
		MeasureTable = new CubeMeasureMapTable(); 
		JScrollPane topPanel = new JScrollPane(MeasureTable);
            
        MeasureTable.setName("MapMeasuresTable");
		MeasureTable.setPreferredScrollableViewportSize(new Dimension(200, 200));
		// Columns keep their set widths and the scroll pane scrolls sideways instead of squeezing
		// them.
		MeasureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		MeasureTable.setToolTipText(bundle.getString("CubeDesigner.MeasureMap.ToolTip.txt")); 
			
	    add(topPanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
	    		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	@Override
	public void onBack() 
	{
		// Stopping the active editor commits the combo value now, so it is applied before the page
		// changes.
		CellEditor ce = MeasureTable.getCellEditor();
		if (ce != null)
		{
			ce.stopCellEditing();
		}	    
	}
	
	@Override
	public void onNext() 
	{
		CellEditor ce = MeasureTable.getCellEditor();
		if (ce != null)
		{
		    ce.stopCellEditing();
		}	    
	}
	    
}
