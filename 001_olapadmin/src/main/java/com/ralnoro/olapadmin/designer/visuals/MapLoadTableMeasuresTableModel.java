/*
 * Builds the rows of a four-column table that pairs cube measures with numeric columns of a
 * physical table. The constructor picks stored or all measures depending on the load type and
 * skips those flagged by isNunique. It orders the rest with unmapped measures first and indexes
 * only the table's numeric columns by upper-cased name. moveDataToModel turns that fixed order
 * into rows showing each measure's current column, statistic and description.
 * MapLoadTableMeasuresPanel reads rows back through MEASURE_NAME and COLUMN_NAME and resolves
 * names with getColumn.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapLoadTableMeasuresTableModel extends WsAbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = WAdminResource.getBundle(MapLoadTableMeasuresTableModel.class);

    /**
     * Package-visible so that MapLoadTableMeasuresPanel.saveToModel can read the measure and the
     * chosen column name from each row by position.
     */
    static final int MEASURE_NAME       = 0;
    static final int COLUMN_NAME        = 1;

    /**
     * Each column constant is both a slot in m_aColumns and an index into each row list.
     */
    private final int STATISTIC_NAME    = 2;
    private final int CAPTION           = 3;

    private final int TOTAL_COLS        = 4;
    private final int TOTAL_HIDDEN_COLS = 0;

    /**
     * The measure order built once by the constructor; moveDataToModel makes rows in exactly this
     * order.
     */
    private List measures;
    private MeasureSet measureSet;
    private PhysicalTable mappedTable;
    private String[] columns;
    /**
     * Holds numeric columns only, keyed by upper-cased name.
     */
    private Map columnMap;


    /**
     * Collect the measures to map and the numeric columns of the mapped table.
     *
     * @param inputMeasureSet measure set holding the measures
     * @param inputMappedTable table whose columns can be mapped
     */
    public MapLoadTableMeasuresTableModel(MeasureSet inputMeasureSet, PhysicalTable inputMappedTable)
    throws OLAPException {
    	measureSet = inputMeasureSet;
    	mappedTable = inputMappedTable;
    	measures = new ArrayList();
        OLAPCube owningCube = measureSet.getOwningCube();
        TableSet tableSet = owningCube.getTableSet();
        LoadTable loadTable = tableSet.getLoadTable();

        OLAPList olapMeasures = null;
        // Classic SAS loads offer only the stored measures, while other loads offer every measure
        // of the set.
        if (tableSet.isLoadClassicSAS())
        	olapMeasures = measureSet.getStoredMeasures();
        else
        	olapMeasures = measureSet.getMeasures();
        	
        // Unmapped measures go to the front of the list
        for (int i = olapMeasures.size() - 1; i >= 0; i--) {
            OLAPMeasure measure = (OLAPMeasure)olapMeasures.get(i);
            // Measures for which isNunique returns true get no row.
            if (!measure.isNunique()) {
            	Column column = loadTable.getMappedMeasure(measure);
            	if (column == null)
                    measures.add(0, measure);
            	else
                    measures.add(measure);
            }
        }

        try {
            columnMap = new HashMap();
            AssociationList jomaColumns = mappedTable.getColumns(false);
            // Sized for all columns but filled only with numeric ones, then trimmed to the
            // numeric count below.
            columns = new String[jomaColumns.size()];
            int count = 0;
            for (int i = jomaColumns.size() - 1; i >= 0; i--) {
                Column column = (Column)jomaColumns.get(i);
                // Only columns whose SAS type is N in either case are offered and indexed; others
                // cannot be chosen and getColumn does not find them.
                if (column.getSASColumnType().equalsIgnoreCase("N")) {
                    String name = column.getSASColumnName();
                    columnMap.put(name.toUpperCase(), column);
                    columns[count] = column.getSASColumnName();
                    count++;
                }
            }
            // Example: five columns of which three are numeric leave count at 3, so the first
            // three slots are copied and the two unused null slots are dropped.
            String[] numericColumns = new String[count];
            System.arraycopy(columns, 0, numericColumns, 0, count);
            columns = numericColumns;
        } catch (MdException error) {
        } catch (RemoteException re) {
            // Remote failures go to the workspace handler, and the constructor still goes on to
            // define the columns.
            Workspace.handleRemoteException(re);
        }

        createColumnDefinitions();
    }

    /**
     * Case-insensitive lookup limited to numeric columns; it returns null for an unknown or
     * non-numeric name.
     */
    Column getColumn(String name) {
        return (Column)columnMap.get(name.toUpperCase());
    }

    /**
     * Creates and sets the column definitions for this table model.
     */
    protected void createColumnDefinitions() {
        // Four slots, one per column constant, since there are no hidden columns.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() +
                                               getHiddenColumnCount()];

        m_aColumns[MEASURE_NAME] = new WsStringTableColumn(MEASURE_NAME,
        		bundle.getString(
                    "CubeDesigner.MeasuresModel.Name.header.title"), 100,
            32);

        m_aColumns[MEASURE_NAME].setEditable(false);

        // This is the only editable column, and it is given the numeric column names, listed in
        // reverse of the table's column order.
        m_aColumns[COLUMN_NAME] = new WsStringTableColumn(COLUMN_NAME,
        		bundle.getString("MapLoadTable.Detail.Column.txt"), 100, columns);
        m_aColumns[COLUMN_NAME].setEditable(true);

        m_aColumns[STATISTIC_NAME] = new WsStringTableColumn(STATISTIC_NAME,
        		bundle.getString("CubeDesigner.MeasuresDetail.Stat.txt"), 100,
                                                      10);
        m_aColumns[STATISTIC_NAME].setEditable(false);

        m_aColumns[CAPTION] = new WsStringTableColumn(CAPTION,
        		bundle.getString(
                    "CubeDesigner.MeasuresModel.Caption.header.title"),
                    200, 200);
        m_aColumns[CAPTION].setEditable(false);
    }

    /**
     * Returns the number of displayed columns.
     * @return the count as an <code>int</code>
     */
    public int getColumnCount()
    {
        return TOTAL_COLS ;
    }

    /**
     * Returns the number of hidden columns.
     * @return the hidden column count as an <code>int</code>
     */
    public int getHiddenColumnCount()
    {
        return TOTAL_HIDDEN_COLS ;
    }

    /**
     * Fill the table rows with the measures and their mapped columns.
     */
    public void moveDataToModel() {

        try {
            // Clear all existing rows.
            int nRows = m_lData.size();
            // Old rows are cleared and a deletion event fired before any new rows are added.
            if (nRows > 0) {
                m_lData.clear();
                fireTableRowsDeleted(0,nRows - 1);
            }
            nRows = measures.size();
            
            for (int i = 0; i < nRows; i++) {
                // Create new row.
                ArrayList alRow = new ArrayList(
                    (getColumnCount() + getHiddenColumnCount()));
                OLAPMeasure measure = (OLAPMeasure) measures.get(i);
                alRow.add(MEASURE_NAME, measure);
                // A measure with no mapped column shows an empty string, which the panel's save
                // step treats as blank and skips.
                Column column = measureSet.getMappedMeasure((OLAPMeasure) measures.get(i));
                if (column != null) {
                    alRow.add(COLUMN_NAME, column.getSASColumnName());
                } else
                	alRow.add(COLUMN_NAME, "");
                // The statistic name and the description are copied as plain values when the row
                // is built.
                alRow.add(STATISTIC_NAME, measure.getStatistic().getName());
                alRow.add(CAPTION, measure.getDesc());
                m_lData.add(alRow);
            }
            if (nRows > 0) {
                fireTableRowsInserted(0,nRows - 1);
            }
            // The recorded row count matches the rows just added, and it is zero when no measures
            // qualified.
            m_nRowInstances = nRows;
        } catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Does nothing.
     */
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Does nothing.
     */
    public void populateStore() {
    }

    /**
     * Set the specified object at the cell specified.
     * @param object the new value to set
     * @param iRow the row position
     * @param iCol the column position
     */
    public void setValueAt(Object object, int iRow, int iCol) {
        // Every column falls to the default branch, so the superclass handles every edit.
        switch (iCol) {
        default:
            super.setValueAt(object, iRow, iCol);
            break;
        }
    }

}
