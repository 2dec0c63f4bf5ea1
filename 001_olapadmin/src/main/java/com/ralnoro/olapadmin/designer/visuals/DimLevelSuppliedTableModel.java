/*
 * Supplies the rows of a fixed checklist of nine supplied date hierarchies. Each row pairs a
 * checkbox with a hierarchy name, the level names it would create and the formats of those levels.
 * The constructor builds the column definitions, and that step also fills three parallel lists
 * (hierarchy names, level strings, format strings) whose entries at the same index describe one
 * hierarchy. moveDataToModel then reads those lists index by index to make the rows. Every cell
 * edit rescans the checkboxes and tells the owning dialog whether its OK button should be enabled,
 * so setDialog must be called before any value is set.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>DimLevelSuppliedTableModel</code> is used in the DimLevelSuppliedDialog.
 * 
 */

public class DimLevelSuppliedTableModel extends WsAbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; supplies the column header titles and the localized hierarchy and
     * level names used both as row text and as map keys.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(DimLevelSuppliedTableModel.class);

    /** Checkbox Column ID */
    public static final int CHECKBOX = 0;
    /** Hierarchies Column ID */
    public static final int HIERARCHIES = 1;
    /** Levels Column ID */
    public static final int LEVELS = 2;

    /**
     * Format column id; CHECKBOX through FORMAT also index m_aColumns and each row list, so they
     * must stay contiguous from 0 and below TOTAL_COLS.
     */
    public static final int FORMAT = 3;

    /** Hidden Record Number Column ID */
    public static final int RECORDNUMBER = 9;

    /** Total number of columns */
    private static final int TOTAL_COLS = 4;
    /** Total Hidden Columns */
    private static final int TOTAL_HIDDEN_COLS = 0;

    /** default date format */
    private static final String YEAR = "YEAR4.";

    /**
     * createFormatNames joins these constants with spaces for each row, and mapOfFormats maps each
     * localized level name to one of them.
     */
    private static final String QUARTER = "QTR1.";

    private static final String MONTH = "MONNAME9.";

    private static final String WEEK = "WEEKV3.";

    private static final String DAY = "DOWNAME.";

    private static final String HOUR = "HOUR4.";

    /**
     * The level names to create for each supplied hierarchy, one entry per row.
     */
    private List levelsToCreate;

    /**
     * Localized hierarchy names in row order; entry i must describe the same hierarchy as entry i
     * of levelsToCreate and formatNames.
     */
    private List hierarchyNames;

    /**
     * Space-separated format text per row, built by createFormatNames in the same order as
     * hierarchyNames.
     */
    private List formatNames;

    /**
     * Owning dialog whose OK button setValueAt toggles; it stays null until setDialog is called.
     */
    private DimLevelSuppliedDialog dialog;

    /**
     * Maps each hierarchy name to the ordered list of level names it contains, keyed by the same
     * localized strings as hierarchyNames.
     */
    Map mapOfHierarchyLevels;

    /**
     * Maps each localized level name (year, quarter, month, week, day) to its format constant.
     */
    Map mapOfFormats;

    /**
     * Maps each localized level name to its own distinct Integer type code.
     */
    Map mapOfTypes;

    /**
     * Default Constructor
     * 
     */
    public DimLevelSuppliedTableModel() {
        // Column setup also builds every row source list, so moveDataToModel can run any time
        // after construction.
        createColumnDefinitions();
    }

    /**
     * Creates column definitions. Defines number of data columns and hidden columns.
     */
    protected void createColumnDefinitions() {
        m_aColumns = new WsAbstractTableColumn[TOTAL_COLS]; // define space for each column

        WsBooleanTableColumn booleanColumn = new WsBooleanTableColumn(CHECKBOX,
                " ", 40);
        // The single-space title leaves the header of the 40-wide checkbox column blank.
        booleanColumn.setUseCheckboxSemantics(true);
        m_aColumns[CHECKBOX] = booleanColumn;

        // Hierarchies Column
        m_aColumns[HIERARCHIES] = new WsStringTableColumn(HIERARCHIES, bundle
                .getString("DimDesigner.AddSupplied.SuppliedHierarchies.header.title"), 150, 40); // id,name,width,maxlengthedit
        // Only the checkbox column can be edited; the three text columns are set read-only here
        // and below.
        m_aColumns[HIERARCHIES].setEditable(false);

        // Levels Column
        m_aColumns[LEVELS] = new WsStringTableColumn(LEVELS, bundle
                .getString("DimDesigner.AddSupplied.LevelsCreate.header.title"), 150, 40); // id,name,width,maxlengthedit
        m_aColumns[LEVELS].setEditable(false);

        m_aColumns[FORMAT] = new WsStringTableColumn(FORMAT, bundle
                .getString("DimDesigner.AddSupplied.LevelsFormat.header.title"), 200, 40); // id,name,width,maxlengthedit
        m_aColumns[FORMAT].setEditable(false);

        // The row lists are built as part of column setup; both methods must produce their nine
        // entries in the same row order.
        createHierarchyNames();
        createFormatNames();
    }

    /**
     * Creates ability to have column value changes to change OK Button on
     * DimLevelSuppliedDialog. Overridden only to setOKButton to true or false.
     * 
     * @param inValue
     *            the value to be set
     * @param row
     *            the row position
     * @param column
     *            the column position
     */
    @Override
    public void setValueAt(Object inValue, int row, int column) {
        // The value is stored first so that the scan below sees the new checkbox state.
        super.setValueAt(inValue, row, column);

        int numberRows = getRowCount();

        // now determine if at least one object has been selected on the list
        boolean found = false;

        // The scan stops at the first checked row; e.g. with row 3 checked it ends after i = 3 and
        // enables OK, while unchecking the only checked row leaves found false and disables OK.
        for (int i = 0; i < numberRows && !found; i++) {
            List rowValues = getRowValues(i);
            // Every row is created with a Boolean in this column, so the cast and unboxing hold
            // for rows made by moveDataToModel.
            Boolean checkbox = (Boolean) rowValues.get(CHECKBOX);
            if (checkbox.booleanValue()) {
                found = true;
            }
        }

        // Throws NullPointerException if setDialog has not been called yet.
        dialog.setOKButton(found);

    }

    /**
     * Method to set the Dialog to the table model.
     * 
     * @param inDialog
     */
    public void setDialog(DimLevelSuppliedDialog inDialog) {
        dialog = inDialog;
    }

    /**
     * Returns total number of columns. Including hidden columns
     * 
     * @return int the total column count
     */
    public int getColumnCount() {
        return TOTAL_COLS;
    }

    /**
     * Returns total number of hidden columns
     * 
     * @return int the number of hidden columns
     */
    @Override
    public int getHiddenColumnCount() {
        return TOTAL_HIDDEN_COLS;
    }

    /**
     * Creates WsTableRows including hidden columns
     * 
     */
    public void moveDataToModel() {

        // Nine matches the entry count of hierarchyNames, levelsToCreate and formatNames; adding a
        // hierarchy means extending all three lists and this count, or get(i) throws.
        int nRows = 9;
        //
        // now create the table rows and add them
        for (int i = 0; i < nRows; i++) {
            ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

            // Each value is inserted at its column id. add(index, value) throws when the index is
            // past the current size, so these adds must follow ascending id order.
            alRow.add(CHECKBOX, Boolean.FALSE);

            alRow.add(HIERARCHIES, hierarchyNames.get(i));

            alRow.add(LEVELS, levelsToCreate.get(i));

            alRow.add(FORMAT, formatNames.get(i));

            // Rows are appended to the existing data; nothing is cleared first.
            m_lData.add(alRow); // add generated row to table data
        }
        // Listeners are notified once, after all nine rows are in place.
        fireTableModelPopulated();

    }

    /**
     * Not implemented
     * 
     * @throws MdException,
     *             RemoteException if applicable
     */
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Not implemented
     * 
     */
    public void populateStore() {

    }

    /*
     * Builds the supplied hierarchy names, their level lists, the level formats and types, and
     * the level names to create for each row.
     */
    public void createHierarchyNames() {

        // Each call replaces all four collections, so any earlier contents are discarded.
        hierarchyNames = new ArrayList();
        mapOfHierarchyLevels = new HashMap();
        mapOfFormats = new HashMap();
        mapOfTypes = new HashMap();

        // Hierarchy names are added in table row order; the level lists, levelsToCreate below and
        // createFormatNames repeat this order.
        String hierarchy1 = bundle.getString("DimDesigner.Level.Supplied.WDHMS.txt");
        hierarchyNames.add(hierarchy1);

        String hierarchy2 = bundle.getString("DimDesigner.Level.Supplied.YM.txt");
        hierarchyNames.add(hierarchy2);

        String hierarchy3 = bundle.getString("DimDesigner.Level.Supplied.YMD.txt");
        hierarchyNames.add(hierarchy3);

        String hierarchy4 = bundle.getString("DimDesigner.Level.Supplied.YQ.txt");
        hierarchyNames.add(hierarchy4);

        String hierarchy5 = bundle.getString("DimDesigner.Level.Supplied.YQD.txt");
        hierarchyNames.add(hierarchy5);

        String hierarchy6 = bundle.getString("DimDesigner.Level.Supplied.YQM.txt");
        hierarchyNames.add(hierarchy6);

        String hierarchy7 = bundle.getString("DimDesigner.Level.Supplied.YQMD.txt");
        hierarchyNames.add(hierarchy7);

        String hierarchy9 = bundle.getString("DimDesigner.Level.Supplied.YW.txt");
        hierarchyNames.add(hierarchy9);

        String hierarchy10 = bundle.getString("DimDesigner.Level.Supplied.YWD.txt");
        hierarchyNames.add(hierarchy10);

        // These names serve as the keys of mapOfFormats and mapOfTypes and as the entries of the
        // level lists, so row text and map lookups share the same localized strings.
        String yearName = bundle.getString("DimDesigner.Level.SuppliedName.Year.txt");
        String quarterName = bundle.getString("DimDesigner.Level.SuppliedName.Quarter.txt");
        String monthName = bundle.getString("DimDesigner.Level.SuppliedName.Month.txt");
        String weekName = bundle.getString("DimDesigner.Level.SuppliedName.Week.txt");
        String dayName = bundle.getString("DimDesigner.Level.SuppliedName.Day.txt");

        mapOfFormats.put(yearName, YEAR);
        mapOfFormats.put(quarterName, QUARTER);
        mapOfFormats.put(monthName, MONTH);
        mapOfFormats.put(weekName, WEEK);
        mapOfFormats.put(dayName, DAY);

        // If two level names resolve to the same text, the later put replaces the earlier code and
        // format for that key.
        mapOfTypes.put(yearName, new Integer(16));
        mapOfTypes.put(quarterName, new Integer(64));
        mapOfTypes.put(monthName, new Integer(128));
        mapOfTypes.put(weekName, new Integer(256));
        mapOfTypes.put(dayName, new Integer(512));

        List hier1List = new ArrayList();
        List hier2List = new ArrayList();
        List hier3List = new ArrayList();
        List hier4List = new ArrayList();
        List hier5List = new ArrayList();
        List hier6List = new ArrayList();
        List hier7List = new ArrayList();
        List hier9List = new ArrayList();
        List hier10List = new ArrayList();

        // The lists are registered before they are filled; the map holds the same list objects, so
        // the adds below are visible through it. A duplicate hierarchy name would keep only the
        // later list here.
        mapOfHierarchyLevels.put(hierarchy1, hier1List);
        mapOfHierarchyLevels.put(hierarchy2, hier2List);
        mapOfHierarchyLevels.put(hierarchy3, hier3List);
        mapOfHierarchyLevels.put(hierarchy4, hier4List);
        mapOfHierarchyLevels.put(hierarchy5, hier5List);
        mapOfHierarchyLevels.put(hierarchy6, hier6List);
        mapOfHierarchyLevels.put(hierarchy7, hier7List);
        mapOfHierarchyLevels.put(hierarchy9, hier9List);
        mapOfHierarchyLevels.put(hierarchy10, hier10List);

        // Each list holds its hierarchy's level names in the same order as that row's level text;
        // e.g. the YQMD hierarchy gets year, quarter, month, day.
        hier1List.add(weekName);
        hier1List.add(dayName);
        hier2List.add(yearName);
        hier2List.add(monthName);
        hier3List.add(yearName);
        hier3List.add(monthName);
        hier3List.add(dayName);
        hier4List.add(yearName);
        hier4List.add(quarterName);
        hier5List.add(yearName);
        hier5List.add(quarterName);
        hier5List.add(dayName);
        hier6List.add(yearName);
        hier6List.add(quarterName);
        hier6List.add(monthName);
        hier7List.add(yearName);
        hier7List.add(quarterName);
        hier7List.add(monthName);
        hier7List.add(dayName);
        hier9List.add(yearName);
        hier9List.add(weekName);
        hier10List.add(yearName);
        hier10List.add(weekName);
        hier10List.add(dayName);

        // One StringBuffer per row, in hierarchyNames order, with the level names joined by single
        // spaces; e.g. the YQM row holds the year, quarter and month names.
        levelsToCreate = new ArrayList();

        StringBuffer setUpWDH = new StringBuffer();
        setUpWDH.append(weekName).append(" ").append(dayName).append(" ");
        levelsToCreate.add(setUpWDH);

        StringBuffer setUpYM = new StringBuffer();
        setUpYM.append(yearName).append(" ").append(monthName);
        levelsToCreate.add(setUpYM);

        StringBuffer setUpYMD = new StringBuffer();
        setUpYMD.append(yearName).append(" ").append(monthName).append(" ").append(dayName);
        levelsToCreate.add(setUpYMD);

        StringBuffer setUpYQ = new StringBuffer();
        setUpYQ.append(yearName).append(" ").append(quarterName);
        levelsToCreate.add(setUpYQ);

        StringBuffer setUpYQD = new StringBuffer();
        setUpYQD.append(yearName).append(" ").append(quarterName).append(" ").append(dayName);
        levelsToCreate.add(setUpYQD);

        StringBuffer setUpYQM = new StringBuffer();
        setUpYQM.append(yearName).append(" ").append(quarterName).append(" ").append(monthName);
        levelsToCreate.add(setUpYQM);

        StringBuffer setUpYQMD = new StringBuffer();
        setUpYQMD.append(yearName).append(" ").append(quarterName).append(" ").append(monthName).append(" ")
                .append(dayName);
        levelsToCreate.add(setUpYQMD);

        StringBuffer setUpYW = new StringBuffer();
        setUpYW.append(yearName).append(" ").append(weekName);
        levelsToCreate.add(setUpYW);

        StringBuffer setUpYWD = new StringBuffer();
        setUpYWD.append(yearName).append(" ").append(weekName).append(" ").append(dayName);
        levelsToCreate.add(setUpYWD);
    }

    // ***************************************************************************************************
    /*
     * Builds the format names shown for each supplied hierarchy row.
     */
    public void createFormatNames() {
        // Rebuilt on each call; the entries are StringBuffers in the same nine-row order as
        // hierarchyNames.
        formatNames = new ArrayList();

        StringBuffer setUpWDH = new StringBuffer();
        setUpWDH.append(WEEK).append(" ").append(DAY);
        formatNames.add(setUpWDH);

        StringBuffer setUpYM = new StringBuffer();
        setUpYM.append(YEAR).append(" ").append(MONTH);
        formatNames.add(setUpYM);

        StringBuffer setUpYMD = new StringBuffer();
        setUpYMD.append(YEAR).append(" ").append(MONTH).append(" ").append(DAY);
        formatNames.add(setUpYMD);

        StringBuffer setUpYQ = new StringBuffer();
        setUpYQ.append(YEAR).append(" ").append(QUARTER);
        formatNames.add(setUpYQ);

        StringBuffer setUpYQD = new StringBuffer();
        setUpYQD.append(YEAR).append(" ").append(QUARTER).append(" ").append(DAY);
        formatNames.add(setUpYQD);

        StringBuffer setUpYQM = new StringBuffer();
        setUpYQM.append(YEAR).append(" ").append(QUARTER).append(" ").append(MONTH);
        formatNames.add(setUpYQM);

        // For example, this row becomes "YEAR4. QTR1. MONNAME9. DOWNAME.", giving one format per
        // level of the matching levelsToCreate entry.
        StringBuffer setUpYQMD = new StringBuffer();
        setUpYQMD.append(YEAR).append(" ").append(QUARTER).append(" ").append(MONTH).append(" ")
                .append(DAY);
        formatNames.add(setUpYQMD);

        StringBuffer setUpYW = new StringBuffer();
        setUpYW.append(YEAR).append(" ").append(WEEK);
        formatNames.add(setUpYW);

        StringBuffer setUpYWD = new StringBuffer();
        setUpYWD.append(YEAR).append(" ").append(WEEK).append(" ").append(DAY);
        formatNames.add(setUpYWD);

    }

    /**
     * Method to return the <code>List</code> of indices corresponding to the rows whose checkboxes
     * are selected.
     * 
     * @return List
     */
    public List getSelectedCheckboxValues() {
        List selectedItems = new ArrayList();

        int numberRows = getRowCount();

        // Rows are scanned in order, so the Integer positions come out ascending; e.g. rows 0 and
        // 4 checked give [0, 4], and no checked rows give an empty list.
        for (int i = 0; i < numberRows; i++) {
            List rowValues = getRowValues(i);
            Boolean checkbox = (Boolean) rowValues.get(CHECKBOX);

            if (checkbox.booleanValue()) {
                // These are model row positions; for rows from one moveDataToModel call, position
                // i refers to hierarchyNames entry i.
                selectedItems.add(new Integer(i));
            }
        }
        return selectedItems;
    }
}
