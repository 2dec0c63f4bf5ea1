package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * <code>CubeMeasuresHolapDetailTableModel</code> This is the Cube Designer
 * Measures Detail Table model
 */
public class CubeMeasuresHolapDetailTableModel extends WsAbstractTableModel {

	private static final long serialVersionUID = 1L;

    /**
     * <pre>
     * bundle - The java resource bundle
     * measures - The measure list
     * olapCube - The defining cube for this designer
     * error - in error flag
     * </pre>
     */
    private static WAdminResource bundle = WAdminResource.getBundle(CubeMeasuresHolapDetailTableModel.class);

    /**
     * The Name of the measure.
     */
    public static final int MEASURE_NAME = 0;

    /**
     * The name of the column associated with the measure.
     */
    public static final int COLUMN_NAME = 1;

    /**
     * The statistic calculated for the measure
     */
    public static final int STATISTIC_NAME = 2;

    /**
     * The Group Name of the measure
     */
    public static final int ANALYSIS_GROUP = 3;

    /**
     * Measure Caption
     */
    public static final int CAPTION = 4;

    /**
     * Measure Format
     */
    public static final int FORMAT = 5;

    /**
     * Measure Units
     */
    public static final int UNITS = 6;

    /**
     * Measure Notes
     */
    public static final int NOTES = 7;

    /**
     * There are 8 visible columns in the table model. The zero-based index is
     * used to specify a column.
     */
    private static final int TOTAL_COLS = 8;

    /**
     * There are 1 hidden column in the Measure table model.
     */
    private static final int TOTAL_HIDDEN_COLS = 1;

    /**
     * The measures that are defined to this model
     */
    private ArrayList measures;

    /**
     * Specifies if we are in error or not.
     */
    private boolean error;

    /**
     * The defining cube for this designer
     */
    private OLAPCube olapCube;

    /**
     * Create the CubeMeasuresHolapDetailTableModel for inserting measures into
     * the holap model.
     * 
     * @param cube
     *            The defining cube for this designer
     */
    public CubeMeasuresHolapDetailTableModel(OLAPCube cube) {
        // The cube must be set before createColumnDefinitions runs; measures stay null until
        // setSortedList is called, and moveDataToModel dereferences them.
        olapCube = cube;
        createColumnDefinitions();
    }

    /**
     * Creates the table adapter columns for the cube measures table model
     */
    protected void createColumnDefinitions() {
        /*---------------------*/
        /* Create the columns. */
        /*---------------------*/
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        // Each column is stored at the index named by its constant, so the constants and the array
        // slots must stay in step; the last argument is the maximum text length.
        m_aColumns[MEASURE_NAME] = new WsStringTableColumn(MEASURE_NAME, // Column
                // index
                bundle.getString("CubeDesigner.MeasuresModel.Name.header.title"),// Header
                // text
                100, // Column width
                32);

        // The input column is derived from the measure and load table, so it is shown but cannot
        // be edited here.
        m_aColumns[COLUMN_NAME] = new WsStringTableColumn(COLUMN_NAME, // Column
                // index
                bundle.getString("CubeDesigner.MeasuresModel.Column.header.title"),// Header
                100, // Column width
                32);
        m_aColumns[COLUMN_NAME].setEditable(false); // readonly
        m_aColumns[STATISTIC_NAME] = new WsStringTableColumn(STATISTIC_NAME, // Column
                // index
                bundle.getString("CubeDesigner.MeasuresModel.Stat.header.title"), // Header
                // text
                100, // Column width
                10);
        m_aColumns[STATISTIC_NAME].setEditable(false); // readonly
        m_aColumns[ANALYSIS_GROUP] = new WsStringTableColumn(ANALYSIS_GROUP, // Column
                // index
                bundle.getString("CubeDesigner.MeasuresDetail.Analysis.txt"), // Header
                // text
                100, // Column width
                32);
        m_aColumns[ANALYSIS_GROUP].setEditable(false); // readonly

        m_aColumns[CAPTION] = new WsStringTableColumn(CAPTION, // Column index
                bundle.getString("CubeDesigner.MeasuresModel.Caption.header.title"), // Header
                // text
                200, // Column width
                200);

        // The format column takes the shared format list instead of a length, giving the user a
        // set of choices.
        m_aColumns[FORMAT] = new WsStringTableColumn(FORMAT, // Column index
                bundle.getString("CubeDesigner.MeasuresModel.Formats.header.title"), // Header
                // text
                100, // Column width
                ModelUtilities.formats);

        m_aColumns[UNITS] = new WsStringTableColumn(UNITS, // Column index
                bundle.getString("CubeDesigner.MeasuresModel.Units.header.title"), // Header
                100, // Column width
                32);

        m_aColumns[NOTES] = new WsStringTableColumn(NOTES, // Column index
                bundle.getString("CubeDesigner.MeasuresModel.Notes.header.title"), // Header
                100, // Column width
                256);

        // Create the hidden column(s)
        m_aColumns[getColumnCount()] = new WsObjectTableColumn();
    }

    /*-------------------------------------------------------
    - Get # exposed columns accessed through the table model
    -------------------------------------------------------*/
    public int getColumnCount() {
        return TOTAL_COLS;
    }

    /*---------------------------------------------------
    Get # hidden columns accessed through the table model
    ---------------------------------------------------*/
    @Override
    public int getHiddenColumnCount() {
        return TOTAL_HIDDEN_COLS;
    }

    /**
     * Returns in error or not
     * 
     * @return boolean
     */
    public boolean isInError() {
        return error;
    }

    /**
     * <pre>
     * Update the table model row set to represent the current contents of the
     * data in the measures within the cube model. The table model rows
     * contain the following data:
     *
     * 0 - Measure Name
     * 1 - Column Name that the measure is based on
     * 2 - Statistic
     * 3 - Analysis Group Name
     * 4 - Measure Desc
     * 5 - Measure Format
     * 6 - Measure Units
     * 7 - Measure Notes
     * 8 - Measure (hidden)
     * </pre>
     */
    public void moveDataToModel() {
        // Rebuilds every row from the measures list; rows hold eight display values plus the
        // measure object at index 8.
        ArrayList alRow;
        int nRows;
        boolean isSummarized;
        AggregationSet aggregationSet;
        OLAPAggregation defaultAggregation;
        AggregationTable loadTable;
        OLAPMeasure measure;
        Statistic stat;
        int i;
        OLAPColumn olapColumn;
        String inputColumnName;
        String analysisGroup;

        /*--------------------------------------------------------
                Delete all rows and reinsert the new set into the table.
                --------------------------------------------------------*/
        nRows = m_lData.size();
        // Rows are cleared and the deletion fired first so listeners never see stale rows mixed
        // with the new ones.
        if (nRows > 0) {
            m_lData.clear();
            this.fireTableRowsDeleted(0, nRows - 1);
        }
        try {
            // A summarized (classic SAS) load table has no input column for derived statistics, so
            // those rows show a blank column name.
            isSummarized = olapCube.getTableSet().isLoadClassicSAS();
            aggregationSet = olapCube.getAggregationSet();
            defaultAggregation = aggregationSet.getDefaultAggregation();
            loadTable = defaultAggregation.getAggregationTable();

            // nRows is reused: after the loop it holds the measure count, which drives the insert
            // event and m_nRowInstances.
            for (nRows = measures.size(), i = 0; i < nRows; i++) {
                alRow = new ArrayList(this.getColumnCount() + getHiddenColumnCount());

                measure = (OLAPMeasure) measures.get(i);
                stat = measure.getStatistic();

                // Set Name
                alRow.add(MEASURE_NAME, measure.getName());

                // Set Input Column
                inputColumnName = "";
                // need to handle nunique before HOLAP
                if (measure.isNunique()) {
                    // An nunique measure is based on a level, not a load-table column, so its
                    // level name is shown instead.
                    inputColumnName = measure.getLevel().getName();
                } else if (!isSummarized | (isSummarized && !stat.isDerived())) {
                    olapColumn = measure.getAggregateColumn(loadTable);
                    // A measure with no column in the default aggregation table keeps the empty
                    // name.
                    if (olapColumn != null) {
                        inputColumnName = olapColumn.getSASColumnName();
                    }
                }
                alRow.add(COLUMN_NAME, inputColumnName);

                // Set Statistic Name
                alRow.add(STATISTIC_NAME, stat.getName());

                // Set Group Name
                analysisGroup = "";
                // Need to handle nunique before holap measures
                if (!measure.isNunique()) {
                    // Nunique measures show an empty analysis group.
                    analysisGroup = measure.getGroupName();
                }
                alRow.add(ANALYSIS_GROUP, analysisGroup);

                // Set Desc
                alRow.add(CAPTION, measure.getDesc());

                // Set Format
                alRow.add(FORMAT, measure.getSASFormat());

                // Set Units
                alRow.add(UNITS, measure.getUnits());

                // Set Notes
                alRow.add(NOTES, measure.getNotes());

                // Set OLAPMeasure
                alRow.add(getColumnCount(), measure);
                m_lData.add(alRow);
            }
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }

        // If the cube lookups throw, nRows still holds the earlier row count while no rows were
        // added, so the insert event and row count may not match the data.
        if (nRows > 0) {
            fireTableRowsInserted(0, nRows - 1);
        }
        m_nRowInstances = nRows;
    }

    public void moveDataToStore() throws MdException, RemoteException {
        // Measures are created and deleted in onBack() of the select panel
    }

    public void populateStore() {
    }

    /**
     * Resets the error status
     * 
     */
    public void resetError() {
        error = false;
    }

    /**
     * Applies an edited cell value to the measure of that row.
     */
    @Override
    public void setValueAt(Object value,
            int iRow,
            int iCol) {
        String oldValue;
        OLAPMeasure measure;
        String format;

        // The flag is cleared on each edit so isInError reflects only the latest edit.
        error = false;
        oldValue = (String) getValueAt(iRow, iCol);
        // The measure comes from the hidden column of the same row.
        measure = (OLAPMeasure) getValueAt(iRow, getColumnCount());
        if (iCol == MEASURE_NAME) {
            measure.setName((String) value);
            try {
                // verifyName may adjust the name, so the stored cell takes the name back from the
                // measure rather than the typed text.
                measure.verifyName();
                value = measure.getName(); // make sure we use the newly updated
                // name
            } catch (OLAPException e) {
                ExceptionHandler.handleException(e);
                // A rejected name restores the old one and returns before the cell is changed,
                // leaving the table as it was.
                measure.setName(oldValue);
                error = true;
                return;

            }
        } else if (iCol == CAPTION) {
            measure.setDesc((String) value);
        } else if (iCol == FORMAT) {
            format = (String) value;
            // A blank format is stored first so that getSASFormat then returns the default format,
            // which is reported to the user and put in the cell.
            measure.setSASFormat((String) value);
            if (ModelUtilities.isBlank(format)) {
                try {
                    format = measure.getSASFormat();
                } catch (OLAPException e) {
                }
                MessageUtil.displayMessage(bundle.formatString("CubeDesigner.MeasuresDetail.UseDefault.txt", format), JOptionPane.INFORMATION_MESSAGE);
                value = format;
            }
            measure.setSASFormat((String) value);
        } else if (iCol == UNITS) {
            measure.setUnits((String) value);
        } else if (iCol == NOTES) {
            measure.setNotes((String) value);

        }
        // Columns not handled above, such as the read-only ones, only change the cell and not the
        // measure.
        super.setValueAt(value, iRow, iCol);

        return;
    }

    /**
     * Sets a reference to the sorted list of measures in the model
     * 
     * @param sortedList
     */
    public void setSortedList(ArrayList sortedList) {
        measures = sortedList;
    }
}
