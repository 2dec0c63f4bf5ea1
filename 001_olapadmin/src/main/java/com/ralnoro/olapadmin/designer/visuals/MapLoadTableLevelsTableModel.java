/*
 * Builds the rows of a three-column table that pairs OLAP levels with columns of a physical table.
 * The constructor gathers levels from either a cube's dimension set or a shared dimension. In the
 * cube case it drops levels of star dimensions when the table set loads a star schema. It orders
 * the levels with unmapped ones first and indexes the table's columns by upper-cased name.
 * moveDataToModel then turns that fixed level order into rows, looking up each level's current
 * mapping, and getColumn resolves a chosen column name back to its Column.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapLoadTableLevelsTableModel extends WsAbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = WAdminResource.getBundle(MapLoadTableLevelsTableModel.class);

    /**
     * These constants are positions both in m_aColumns and in each row list, so they must stay 0
     * to TOTAL_COLS - 1.
     */
    public static final int LEVEL_NAME       = 0;
    public static final int COLUMN_NAME      = 1;
    public static final int CAPTION          = 2;

    private static final int TOTAL_COLS        = 3;
    private static final int TOTAL_HIDDEN_COLS = 0;

    /**
     * During construction this holds per-dimension level lists for a cube or the levels themselves
     * for a shared dimension; the constructor then replaces it with the final ordered level array.
     */
    private Object[] levels;
    private DimensionSet dimensionSet;
    private PhysicalTable mappedTable;
    private String[] columns;
    /**
     * Keys are upper-cased column names, so getColumn lookups ignore case.
     */
    private Map columnMap;
    /**
     * Set only when the owner is not an OLAPCube; it decides which object answers mapping lookups
     * in moveDataToModel.
     */
    private boolean isShared;
    private OLAPSharedDimension sharedDim;


    /**
     * Collect the levels to map and the columns of the mapped table.
     *
     * @param inputDimensionSet dimension set holding the levels
     * @param inputMappedTable table whose columns can be mapped
     * @param object the owning cube or shared dimension
     */
    public MapLoadTableLevelsTableModel(DimensionSet inputDimensionSet, PhysicalTable inputMappedTable,
                                        AbstractOLAPModel object)
    throws OLAPException {
        dimensionSet = inputDimensionSet;
        mappedTable = inputMappedTable;
        TableSet tableSet = null;
        // Any owner that is not an OLAPCube is cast to OLAPSharedDimension, so the owner must be
        // one of these two types.
        if (object instanceof OLAPCube) {
            OLAPCube owningCube = dimensionSet.getOwningCube();
            tableSet = owningCube.getTableSet();
            levels = dimensionSet.getLevels().values().toArray();
        } else {
            sharedDim = (OLAPSharedDimension) object;
            tableSet = sharedDim.getTableSet();
            levels = sharedDim.getLevels().toArray();
            isShared = true;
        }
        /* Split levels into unmapped and mapped ones */
        List missingColumns = (List) new ArrayList();
        List allColumns = (List) new ArrayList();
        // Each cube entry is itself a list of levels, while a shared dimension yields levels
        // directly, hence the two branches.
        for (int i = levels.length - 1; i >= 0; i--) {
            if (!isShared) {
                List listOfLevels = (List) levels[i];
                int size = listOfLevels.size();
                for (int t = 0; t < size; t++) {
                    OLAPLevel level = (OLAPLevel) listOfLevels.get(t);
                    OLAPDimension dimension = level.getDimension();
                    // The test reduces to keeping the level unless the table set loads a star
                    // schema and its dimension is a star dimension; skipped levels get no row at
                    // all.
                    if (!tableSet.isLoadStarSchema() ||
                        (tableSet.isLoadStarSchema() &&
                    	 !dimension.isStarDimension())) {
                        Column column = dimensionSet.getMappedLevel(level);
                        if (column == null) {
                            missingColumns.add(level);
                        } else {
                        	allColumns.add(level);
                        }
                    }
                }
            } else {
                OLAPLevel level = (OLAPLevel) levels[i];
                level.getDimension();
                Column column = dimensionSet.getMappedLevel(level);
                if (column == null) {
                    missingColumns.add(level);
                } else {
                	allColumns.add(level);
                }
            }
        }

        // sort, unmapped levels first
        Object[] tempAllColumns = allColumns.toArray();
        // Both groups are sorted by the levels' natural ordering, so the elements must be mutually
        // Comparable.
        Arrays.sort(tempAllColumns);
        Object[] tempMissingColumns = missingColumns.toArray();
        Arrays.sort(tempMissingColumns);
        allColumns.clear();
        // Inserting at index 0 while walking backwards keeps the sorted order, and the unmapped
        // levels are then pushed in front the same way. Example: mapped [B, D] and unmapped [A, C]
        // end as [A, C, B, D].
        for (int i = tempAllColumns.length - 1; i >= 0; i--)
        	allColumns.add(0, tempAllColumns[i]);

        for (int i = tempMissingColumns.length - 1; i >= 0; i--)
            allColumns.add(0, tempMissingColumns[i]);

        levels = allColumns.toArray();

        try {
            columnMap = new HashMap();
            // Columns are walked from last to first, so the name array lists them in reverse: an
            // association list [X, Y, Z] gives [Z, Y, X].
            AssociationList jomaColumns = mappedTable.getColumns(false);
            columns = new String[jomaColumns.size()];
            int count = 0;
                for (int i = jomaColumns.size() - 1; i >= 0; i--) {
                    Column column = (Column)jomaColumns.get(i);
                    String name = column.getSASColumnName();
                    columnMap.put(name.toUpperCase(), column);
                    columns[count] = column.getSASColumnName();
                    count++;
                }
        } catch (MdException error) {
        } catch (RemoteException re) {
            // Remote failures go to the workspace handler, and construction still goes on to
            // define the columns.
            Workspace.handleRemoteException(re);
        }
        // Must follow the column scan, because the COLUMN_NAME definition is given the columns
        // array built there.
        createColumnDefinitions();
    }

    /**
     * Creates and sets the column definitions for this table model.
     */
    protected void createColumnDefinitions() {
        // With no hidden columns the array has exactly three slots, one per column constant.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[LEVEL_NAME] = new WsStringTableColumn(LEVEL_NAME,
            bundle.getString("MapLoadTable.LevelsDetail.Name.txt"), 100,
            32);
        m_aColumns[LEVEL_NAME].setEditable(false);

        // This is the only editable column, and it receives the table's column names collected by
        // the constructor.
        m_aColumns[COLUMN_NAME] = new WsStringTableColumn(COLUMN_NAME,
        		bundle.getString("MapLoadTable.Detail.Column.txt"), 100, columns);
        m_aColumns[COLUMN_NAME].setEditable(true);

        m_aColumns[CAPTION] = new WsStringTableColumn(CAPTION,
            bundle.getString("CubeDesigner.MeasuresModel.Caption.header.title"),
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
     * Fill the table rows with the levels and their mapped columns.
     */
    public void moveDataToModel() {

        try {
            // Clear all existing rows.
            int nRows = m_lData.size();
            // Existing rows are removed and a deletion event is fired first, so listeners are told
            // about the old rows before the new ones arrive.
            if (nRows > 0) {
                m_lData.clear();
                fireTableRowsDeleted(0,nRows - 1);
            }
            nRows = levels.length;
            for (int i = 0; i < nRows; i++) {
                // Create new row.
                ArrayList alRow = new ArrayList((getColumnCount() + getHiddenColumnCount()));
                // The level object itself is stored in both the name cell and the caption cell.
                OLAPLevel level = (OLAPLevel)levels[i];
                alRow.add(LEVEL_NAME, level);
                Column column = null;
                // Cube levels are looked up in the dimension set and shared levels in the shared
                // dimension; an unmapped level shows an empty string rather than null.
                if (!isShared)
                    column = dimensionSet.getMappedLevel(level);
                else
                    column = sharedDim.getMappedLevel(level);
                
                if (column != null)
                    alRow.add(COLUMN_NAME, column.getSASColumnName());
                else
                	alRow.add(COLUMN_NAME, "");
                alRow.add(CAPTION, level);
                m_lData.add(alRow);
            }
            if (nRows > 0) {
                fireTableRowsInserted(0,nRows - 1);
            }
            // The recorded row count matches the rows just added, and it is zero when there are no
            // levels.
            m_nRowInstances = nRows;
        } catch (RemoteException e) {
        }
    }

    /**
     * Does nothing.
     */
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Returns null when no table column has this name in any letter case; a null name throws
     * NullPointerException from toUpperCase.
     */
    Column getColumn(String name) {
        return (Column)columnMap.get(name.toUpperCase());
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
