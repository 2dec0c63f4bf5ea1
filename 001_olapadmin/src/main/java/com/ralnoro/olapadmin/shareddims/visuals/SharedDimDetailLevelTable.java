/*
 * Table model behind a level grid for one shared dimension. Each row shows a level's name, input
 * column, format, caption, type, sort order, missing-member value and notes, and holds the level
 * object itself in a hidden ninth slot. populateStore reads the dimension set and level list from
 * the dimension model, and it must run before moveDataToModel, which turns those levels, or a
 * caller-supplied order of them, into rows and records each one in levelsByName. Edits arrive
 * through setValueAt, which writes the change onto the matching level before storing the cell
 * value. The format, type, sort-order and missing-member columns use combo editors whose choices
 * are rebuilt for the clicked row each time an editor opens.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.awt.Color;
import java.awt.SystemColor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * Rows live in the superclass list m_lData. Each row is a list of nine entries indexed by the
 * column constants below, and the last entry is the OLAPLevel that the row edits.
 */
public class SharedDimDetailLevelTable extends WsAbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    /**
     * Static, so the inner column classes and the preset entries can all read headers, combo
     * labels and the Inherit format string from the same bundle.
     */
    protected static WAdminResource bundle = new WAdminResource(
            SharedDimDetailLevelTable.class);
    public Object[][] values;
    public SharedDimDetailLevelTable tableModel;
    /**
     * Refreshed by populateStore. It converts stored sort values to display indexes and back, and
     * it checks that level names are unique after a rename.
     */
    private DimensionSet dimensionSet;
    private OLAPSharedDimension dimensionModel;
    /**
     * Maps a level name to the level for each row that has been added. moveDataToModel skips any
     * level whose name is already a key, and setValueAt finds a row's level through it, so a
     * rename must re-key the map.
     */
    private Map levelsByName;
    /**
     * Maps a level to the custom missing-member text it held when its row was built. It is only
     * filled when that text is neither blank nor ".", and createEmpty offers the stored text again
     * as the last choice.
     */
    private Map initialEmpty;
    /**
     * Ten labels for a time dimension. Their order lines up with the type-code mapping in
     * moveDataToModel and with the index switch in setValueAt.
     */
    protected String[] dimensionTimeList;
    /**
     * Holds a single label, used for any dimension that is not a time dimension.
     */
    protected String[] dimensionStandardList;
    protected String[] sortList;
    /**
     * Read again by moveDataToModel and by LevelTypeTableColumn.populate. setValueAt's TYPE branch
     * depends on one of these having set it first.
     */
    protected String dimensionType;
    /**
     * The model's level list. It is null until populateStore runs, and moveDataToModel reads its
     * size.
     */
    protected OLAPList levels;
    /**
     * Set to true when setOrderLevels installs an order, and to false at the start of
     * moveDataToModel.
     */
    private boolean backedUp;
    /**
     * Read once, when the columns are defined. A value of "HOLAP" makes the format column
     * read-only in isCellEditable.
     */
    private String type;
    /**
     * The row count before the last moveDataToModel, which is the first row it appended.
     */
    private int startSelected;
    /**
     * The number of model levels at the last moveDataToModel.
     */
    private int stopSelected;
    /**
     * Placement 4. Choosing it lets the user type a custom missing-member value.
     */
    private EnterStringValue enterString;
    /** To inherit either Missing Member values or leave as Do not ignore */
    private EnterStringValue inheritIgnore;
    /** To inherit either Missing Member values or leave as Do not ignore */
    private EnterStringValue inheritNotSpecified;
    /**
     * Placement 2. setValueAt stores this as a blank for character columns.
     */
    private EnterStringValue blankSpace;
    /**
     * Shares placement 2 with blankSpace. setValueAt decides between blank and "." from the column
     * type, not from which entry was picked.
     */
    private EnterStringValue singlePeriod;
    /**
     * Placement 3. Choosing it sets the level's ignore flag to "1".
     */
    private EnterStringValue ignore;
    /**
     * Placement 6 falls through to the branch in setValueAt that clears the level's value, so the
     * level inherits.
     */
    private EnterStringValue inheritBlankSpace;
    private EnterStringValue inheritSinglePeriod;
    /**
     * Built by moveDataToModel from the dimension's character default. It is offered by
     * createEmpty and shown for levels that inherit that default.
     */
    private EnterStringValue dimensionEmptyCharValue;
    /**
     * The numeric counterpart of dimensionEmptyCharValue, built from the dimension's numeric
     * default.
     */
    private EnterStringValue dimensionEmptyNumValue;
    private EnterStringValue cubeEmptyCharValue;
    private EnterStringValue cubeEmptyNumValue;
    /**
     * Maps a column type code ("C" or "N") to the custom formats seen on levels of that type. The
     * lists only grow, so once a format is seen it stays offered for every level of that type.
     */
    private Map previousFormats;
    /**
     * A single list shared by createEmpty and createFormats. Each clears and refills it, which
     * works because setPossibleValues copies the items into the combo box before the next populate
     * call.
     */
    private List newList;
    /**
     * Maps a level to text the user typed into its missing-member cell, kept when it differs from
     * the level's initial value. createEmpty puts it first among the choices.
     */
    private Map userEnteredValue;
    /**
     * Five sort labels in display-index order 0 to 4. Both moveDataToModel and createSortOrder
     * index this list with dimensionSet.getDisplaySort values.
     */
    private List listOfSortOrders;
    /**
     * Created on demand by getOrderLevels. When it is non-empty, moveDataToModel uses it in place
     * of the model's level list.
     */
    private List listOfOrderedLevels;
    /**
     * Compared against the level column's type code to choose between character and numeric
     * handling.
     */
    private static final String CHARACTER = "C";
    private static final String NUMERIC = "N";
    /**
     * Column indexes into each row list. Every index up to LEVEL is filled for each row, in this
     * order.
     */
    public static final int LEVEL_NAME = 0;
    public static final int INPUT_COLUMN = 1;
    public static final int FORMAT = 2;
    public static final int CAPTION = 3;
    public static final int TYPE = 4;
    public static final int SORT_ORDER = 5;
    public static final int EMPTY = 6;
    public static final int NOTES = 7;
    /**
     * The hidden slot that holds the row's OLAPLevel. The editors' populate methods read the level
     * from here.
     */
    public static final int LEVEL = 8;
    /**
     * getColumnCount reports eight, so the LEVEL slot is never shown, but rows and m_aColumns both
     * have room for nine entries.
     */
    private static final int TOTAL_COLS = 8;
    private static final int TOTAL_HIDDEN_COLS = 1;
    /**
     * Case-insensitive comparator, used to spot the "None" format label in whatever case it
     * arrives.
     */
    private SASStringComparator stringCompare;
    /**
     * Receives the LEVELSCHANGED flag when a level is renamed. It stays null until setParentDialog
     * is called.
     */
    private WAWizardDialog parent;

    /**
     * dimensionModel must be assigned before createColumnDefinitions, because that method reads
     * the model's type. The constructor adds no rows; populateStore and then moveDataToModel do
     * that.
     */
    public SharedDimDetailLevelTable(OLAPSharedDimension dimensionModel)
      {
        this.dimensionModel = dimensionModel;
        this.dimensionSet = dimensionModel.getDimensionSet();
        this.tableModel = this;
        createColumnDefinitions();
      }

    public void moveDataToStore() throws MdException, RemoteException
      {

      }

    /**
     * Resets every per-table map and list, builds the labels and preset missing-member entries,
     * then creates a column object for each visible slot. Calling it again drops user-entered
     * values, seen formats and recorded initial values.
     */
    public void createColumnDefinitions()
      {
        this.newList = new ArrayList();
        this.levelsByName = new HashMap();
        this.initialEmpty = new HashMap();
        this.previousFormats = new HashMap();
        this.userEnteredValue = new HashMap();
        this.listOfSortOrders = new ArrayList();
        // The order of these adds sets the display sort index: ascending 0, descending 1,
        // ascending formatted 2, descending formatted 3, and the ds-order entry 4.
        this.listOfSortOrders.add(bundle
                .getString("SharedDimDesigner.General.dimsortascending.txt"));
        this.listOfSortOrders.add(bundle
                .getString("SharedDimDesigner.General.dimsortdescending.txt"));
        this.listOfSortOrders
                .add(bundle
                        .getString("SharedDimDesigner.General.dimsortascformatted.txt"));
        this.listOfSortOrders
                .add(bundle
                        .getString("SharedDimDesigner.General.dimsortdescformatted.txt"));
        this.listOfSortOrders.add(bundle
                .getString("SharedDimDesigner.General.dimsortdsorder.txt"));
        // Read before the columns are built, so isCellEditable sees the type as it was at
        // construction.
        this.type = this.dimensionModel.getType();
        createDefaultTypeList();
        // The second argument is the placement code that setValueAt acts on: 2 stores a blank or
        // "." depending on column type, 3 sets the ignore flag, 4 opens the combo for typing, and
        // any other code clears the level's own value.
        this.inheritIgnore = new EnterStringValue(bundle.formatString(
                "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt", bundle
                        .getString("SharedDimDesigner.MissingMemberValues.Ignore.txt")),
                0);
        this.inheritNotSpecified = new EnterStringValue(bundle
                .getString("SharedDimDesigner.MissingMemberValues.NotSpecified.txt"), 1);
        this.blankSpace = new EnterStringValue(bundle
                .getString("SharedDimDesigner.MissingMemberValues.Blank.txt"), 2);
        this.ignore = new EnterStringValue(bundle
                .getString("SharedDimDesigner.MissingMemberValues.Ignore.txt"), 3);
        this.enterString = new EnterStringValue(bundle
                .getString("SharedDimDesigner.MissingMemberValues.Enter.txt"), 4);
        // Uses the same placement 2 as blankSpace, so both entries take the same path in
        // setValueAt.
        this.singlePeriod = new EnterStringValue(bundle
                .getString("SharedDimDesigner.MissingMemberValues.Period.txt"), 2);
        // Both inherit entries use placement 6, which setValueAt treats as clearing the level's
        // value.
        this.inheritBlankSpace = new EnterStringValue(bundle.formatString(
                "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt", bundle
                        .getString("SharedDimDesigner.MissingMemberValues.Blank.txt")),
                6);
        this.inheritSinglePeriod = new EnterStringValue(bundle.formatString(
                "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt", bundle
                        .getString("SharedDimDesigner.MissingMemberValues.Period.txt")),
                6);
        // Sized for eight visible columns plus the hidden one. Only slots 0 to 7 get a column
        // object here.
        m_aColumns = new WsAbstractTableColumn[getColumnCount()
                + getHiddenColumnCount()];
        m_aColumns[LEVEL_NAME] = new WsStringTableColumn(LEVEL_NAME,
                bundle.getString("SharedDimDesigner.Column.LevelName.header.title"),
                100, 32);
        m_aColumns[INPUT_COLUMN] = new WsStringTableColumn(INPUT_COLUMN,
                bundle.getString("SharedDimDesigner.Column.LevelColumn.header.title"),
                100, 32);
        // Also refused in isCellEditable, so the input column cannot be edited either way.
        m_aColumns[INPUT_COLUMN].setEditable(false);
        m_aColumns[FORMAT] = createFormatsTableColumn();
        m_aColumns[CAPTION] = new WsStringTableColumn(
                CAPTION,
                bundle.getString("SharedDimDesigner.Column.Caption.txt"), 100, 200);
        m_aColumns[TYPE] = createLevelTypeTableColumn();
        m_aColumns[SORT_ORDER] = createSortOrderTableColumn();
        m_aColumns[EMPTY] = createEmptyTableColumn();
        m_aColumns[NOTES] = new WsStringTableColumn(NOTES,
                bundle.getString("SharedDimDesigner.Column.Notes.txt"), 100, 300);
        this.stringCompare = SASCollatorFactory.createComparatorIgnoreCase();
      }

    /*
     * Used for passing the parent dialog to the data model for passing change data
     * back to the parent.
     */
    public void setParentDialog(WAWizardDialog parent)
      {
        this.parent = parent;
      }

    /**
     * Index 0 of the time list is the "None" label. setValueAt writes code 8192 for it, and
     * moveDataToModel maps both 1 and 8192 back to it.
     */
    private void createDefaultTypeList()
      {
        this.dimensionTimeList = new String[10];
        this.dimensionTimeList[0] = bundle.getString("SharedDimDesigner.Format.None.txt");
        this.dimensionTimeList[1] = bundle
                .getString("SharedDimDesigner.General.dimleveltypeyear.txt");
        this.dimensionTimeList[2] = bundle
                .getString("SharedDimDesigner.General.dimleveltypehalfyear.txt");
        this.dimensionTimeList[3] = bundle
                .getString("SharedDimDesigner.General.dimleveltypequarters.txt");
        this.dimensionTimeList[4] = bundle
                .getString("SharedDimDesigner.General.dimleveltypemonths.txt");
        this.dimensionTimeList[5] = bundle
                .getString("SharedDimDesigner.General.dimleveltypeweeks.txt");
        this.dimensionTimeList[6] = bundle
                .getString("SharedDimDesigner.General.dimleveltypedays.txt");
        this.dimensionTimeList[7] = bundle
                .getString("SharedDimDesigner.General.dimleveltypehours.txt");
        this.dimensionTimeList[8] = bundle
                .getString("SharedDimDesigner.General.dimleveltypeminutes.txt");
        this.dimensionTimeList[9] = bundle
                .getString("SharedDimDesigner.General.dimleveltypeseconds.txt");
        this.dimensionStandardList = new String[1];
        this.dimensionStandardList[0] = bundle
                .getString("SharedDimDesigner.General.dimleveltyperegular.txt");
      }

    /**
     * Called from createColumnDefinitions. A subclass can override it to supply a different
     * missing-member column.
     */
    protected WsAbstractTableColumn createEmptyTableColumn()
      {
        return new ObjectTableColumn();
      }

    /**
     * Called from createColumnDefinitions to build the format column.
     */
    protected WsAbstractTableColumn createFormatsTableColumn()
      {
        return new FormatTableColumn();
      }

    /**
     * Called from createColumnDefinitions to build the level-type column.
     */
    protected WsAbstractTableColumn createLevelTypeTableColumn()
      {
        return new LevelTypeTableColumn();
      }

    /**
     * Called from createColumnDefinitions to build the sort-order column.
     */
    protected WsAbstractTableColumn createSortOrderTableColumn()
      {
        return new SortOrderTableColumn();
      }

    /**
     * Empties the rows and levelsByName, then reloads the level list from the model. No rows are
     * rebuilt here, so moveDataToModel must run next. Clearing levelsByName is what lets it add
     * every level again.
     */
    public void clearTable()
      {
        // The count is taken before clearing, since the delete event needs the old row range.
        int nRows = m_lData.size();
        m_lData.clear();
        fireTableRowsDeleted(0, nRows - 1);
        this.levelsByName.clear();
        populateStore();
      }

    public int getHiddenColumnCount()
      {
        return TOTAL_HIDDEN_COLS;
      }

    /**
     * Must run before moveDataToModel. If the model throws, the error goes to ExceptionHandler and
     * levels keeps its previous value, which is null on the first call.
     */
    public void populateStore()
      {
        try
          {
            this.dimensionSet = this.dimensionModel.getDimensionSet();
            this.levels = this.dimensionModel.getLevels();
          }
        catch (OLAPException oError)
          {
            ExceptionHandler.handleException(oError);
          }
      }

    /**
     * Inserts a copy of the given row directly below rowSelected, backed by a new level from
     * createOLAPSuppliedTimeLevel on the same input column and source name. The new level's own
     * name becomes both the row label and its levelsByName key. Its caption, type, missing values,
     * notes and sort order are copied from the source level, not from the row.
     */
    public void duplicateRow(List dataList, int rowSelected) throws OLAPException
      {
        ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
        // Finds the source level by the row's displayed name, so the row must have been added
        // through this model.
        OLAPLevel level = (OLAPLevel) this.levelsByName.get(dataList.get(LEVEL_NAME));
        OLAPColumn column = level.getColumn();
        OLAPLevel newLevel = dimensionModel.createOLAPSuppliedTimeLevel(column, level
                .getName());
        alRow.add(LEVEL_NAME, newLevel.getName());
        alRow.add(INPUT_COLUMN, dataList.get(INPUT_COLUMN));
        alRow.add(FORMAT, dataList.get(FORMAT));
        alRow.add(CAPTION, dataList.get(CAPTION));
        alRow.add(TYPE, dataList.get(TYPE));
        alRow.add(SORT_ORDER, dataList.get(SORT_ORDER));
        alRow.add(EMPTY, dataList.get(EMPTY));
        alRow.add(NOTES, dataList.get(NOTES));
        alRow.add(LEVEL, newLevel);
        this.levelsByName.put(newLevel.getName(), newLevel);
        // The format is copied only when it is neither the "None" label, compared ignoring case,
        // nor blank; otherwise setFormat is not called on the new level.
        String format = (String) dataList.get(FORMAT);
        if (format != null
                && this.stringCompare.compare(format, bundle
                        .getString("SharedDimDesigner.Format.None.txt")) != 0
                && !ModelUtilities.isBlank(format))
            newLevel.setFormat(format);
        newLevel.setDesc(level.getDesc());
        newLevel.setType(level.getType());
        newLevel.setEmpty(level.getEmpty());
        newLevel.setIgnoreEmpty(level.getIgnoreEmpty());
        newLevel.setNotes(level.getNotes());
        newLevel.setSortOrder(level.getSortOrder());
        // Example: duplicating row 2 puts the copy at row 3 and shifts the later rows down by one.
        int rowInserted = rowSelected + 1;
        m_lData.add(rowInserted, alRow);
        fireTableRowsInserted(rowInserted, rowInserted);
      }

    // gets the map which contains olaplevel object as value,levelname as key.
    public Map getLevelsByName()
      {
        return this.levelsByName;
      }

    public int getStartSelected()
      {
        return this.startSelected;
      }

    public int getStopSelected()
      {
        return this.stopSelected;
      }

    /**
     * Returns the live list, so entries a caller adds to it are used by the next moveDataToModel.
     */
    public List getOrderLevels()
      {
        if (listOfOrderedLevels == null)
          this.listOfOrderedLevels = new ArrayList();
        return this.listOfOrderedLevels;
      }

    /**
     * The list is stored as passed, not copied.
     */
    public void setOrderLevels(List inOrderOfLevels)
      {
        this.listOfOrderedLevels = inOrderOfLevels;
        this.backedUp = true;
      }

    /**
     * Adds a row for every level not yet keyed in levelsByName, so calling it again only appends
     * new levels and never duplicates rows. Levels come from the order set by setOrderLevels when
     * that list is non-empty, otherwise from the model's own level list.
     */
    public void moveDataToModel()
      {
        // Called for its side effect: it makes sure listOfOrderedLevels is non-null before the
        // isEmpty test below.
        getOrderLevels();
        // Counts the model's levels even when the ordered list supplies the rows. It sets the last
        // row in the insert event and the stop selection.
        int nLevels = levels.size();
        backedUp = false;
        // Rows are appended after the existing ones, so this is the index of the first new row.
        int sizeOfCurrentModel = m_lData.size();
        int numberOfLevelsAdded = 0;
        this.dimensionType = dimensionModel.getType();
        List levelsList = null;
        if (listOfOrderedLevels.isEmpty())
          {
            levelsList = levels;
          }
        else
          {
            levelsList = listOfOrderedLevels;
          }
        try
          {
            for (int i = 0; i < levelsList.size(); i++)
              {
                OLAPLevel level = (OLAPLevel) levelsList.get(i);
                // Levels already keyed by name are skipped, which keeps repeated calls from
                // duplicating rows.
                if (!this.levelsByName.containsKey(level.getName()))
                  {
                    ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
                    ++numberOfLevelsAdded;
                    alRow.add(LEVEL_NAME, level.getName());
                    this.levelsByName.put(level.getName(), level);
                    // The input-column cell shows the name of the level's underlying column.
                    String inputColumnName = level.getColumn().getSASColumnName();
                    alRow.add(INPUT_COLUMN, inputColumnName);
                    String format = level.getFormat();
                    // A null or blank format is shown as the "None" label. setValueAt turns that
                    // label back into a single space.
                    if (format == null || ModelUtilities.isBlank(format))
                      {
                        alRow.add(FORMAT, bundle.getString("SharedDimDesigner.Format.None.txt"));
                      }
                    else
                      {
                        alRow.add(FORMAT, format);
                      }
                    alRow.add(CAPTION, level.getDesc());
                    // Maps the stored type code to an index into the type list. A STANDARD
                    // dimension is forced to code 1, which gives index 0. Otherwise 16, 32, 64 and
                    // so on up to 4096 map to indexes 1 to 9 in turn, 1 and 8192 both give 0, and
                    // any other code leaves 0. Example: 128 gives index 4.
                    int textnumber = 0;
                    int number = level.getType();
                    if (dimensionType.equals("STANDARD"))
                      {
                        number = 1;
                      }
                    switch (number)
                      {
                        case 1:
                          textnumber = 0;
                          break;
                        case 16:
                          textnumber = 1;
                          break;
                        case 32:
                          textnumber = 2;
                          break;
                        case 64:
                          textnumber = 3;
                          break;
                        case 128:
                          textnumber = 4;
                          break;
                        case 256:
                          textnumber = 5;
                          break;
                        case 512:
                          textnumber = 6;
                          break;
                        case 1024:
                          textnumber = 7;
                          break;
                        case 2048:
                          textnumber = 8;
                          break;
                        case 4096:
                          textnumber = 9;
                          break;
                        case 8192:
                          textnumber = 0;
                          break;
                      }
                    // endsWith accepts any type ending in "TIME", whereas LevelTypeTableColumn and
                    // setValueAt compare for exactly "TIME".
                    if (dimensionType.endsWith("TIME"))
                      {
                        alRow.add(TYPE, dimensionTimeList[textnumber]);
                      }
                    else
                      {
                        alRow.add(TYPE, dimensionStandardList[textnumber]);
                      }
                    // Both stored sort orders become display indexes 0 to 4. When the level's
                    // index equals the dimension's, the label is wrapped in the Inherit format,
                    // matching the entry createSortOrder puts at that index. Example: both at 1
                    // gives the inherited descending label.
                    int dimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel
                            .getSortOrder());
                    int levelSortOrder = dimensionSet.getDisplaySort(level.getSortOrder());
                    if (dimensionSortOrder == levelSortOrder)
                      {
                        alRow
                                .add(SORT_ORDER, bundle.formatString(
                                        "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt",
                                        this.listOfSortOrders.get(levelSortOrder)));
                      }
                    else
                      {
                        alRow.add(SORT_ORDER, this.listOfSortOrders.get(levelSortOrder));
                      }
                    String empty = level.getEmpty();
                    String emptyIgnore = level.getIgnoreEmpty();
                    String cubeEmpty = null;
                    String dimensionEmpty = null;
                    // The column type decides whether the dimension's character or numeric default
                    // applies.
                    String typeOfColumn = level.getColumn().getSASColumnType();
                    if (typeOfColumn.equals(CHARACTER))
                      {
                        // A blank character default maps to the shared inheritBlankSpace entry;
                        // any other text becomes a new inherit entry with placement 8. The field
                        // keeps this value for createEmpty.
                        dimensionEmpty = dimensionModel.getEmptyChar();
                        if (dimensionEmpty != null)
                          {
                            if (ModelUtilities.isBlank(dimensionEmpty))
                              {
                                this.dimensionEmptyCharValue = this.inheritBlankSpace;
                              }
                            else
                              {
                                this.dimensionEmptyCharValue = new EnterStringValue(
                                        bundle
                                                .formatString(
                                                        "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt",
                                                        dimensionEmpty), 8);
                              }
                          }
                        cubeEmpty = null;
                        if (cubeEmpty != null)
                          {
                            if (ModelUtilities.isBlank(cubeEmpty))
                              {
                                this.cubeEmptyCharValue = this.inheritBlankSpace;
                              }
                            else
                              {
                                this.cubeEmptyCharValue = new EnterStringValue(bundle
                                        .formatString(
                                                "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt",
                                                cubeEmpty), 8);
                              }
                          }
                      }
                    else
                      {
                        // A numeric default of "." maps to the shared inheritSinglePeriod entry;
                        // any other value becomes a new placement-8 inherit entry.
                        dimensionEmpty = dimensionModel.getEmptyNum();
                        if (dimensionEmpty != null)
                          {
                            if (dimensionEmpty.equals("."))
                              {
                                this.dimensionEmptyNumValue = this.inheritSinglePeriod;
                              }
                            else
                              {
                                this.dimensionEmptyNumValue = new EnterStringValue(bundle
                                        .formatString(
                                                "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt",
                                                dimensionEmpty), 8);
                              }
                          }
                        cubeEmpty = null;
                        if (cubeEmpty != null)

                          {
                            if (cubeEmpty.equals("."))
                              {
                                this.cubeEmptyNumValue = this.inheritSinglePeriod;
                              }
                            else
                              {
                                this.cubeEmptyNumValue = new EnterStringValue(bundle
                                        .formatString(
                                                "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt",
                                                cubeEmpty), 8);
                              }
                          }
                      }
                    // Chooses the missing-member cell in this order: the level's own value (blank
                    // gives blankSpace, "." gives singlePeriod, other text is kept as raw text),
                    // the level's ignore flag "1", the dimension's ignore flag when it has no
                    // default for this type, the dimension's default, and otherwise
                    // inheritNotSpecified.
                    String dimensionIgnore = dimensionModel.getIgnoreEmpty();
                    if (empty != null)
                      {
                        if (ModelUtilities.isBlank(empty))
                          {
                            alRow.add(EMPTY, blankSpace);
                          }
                        else if (empty.equals("."))
                          {
                            alRow.add(EMPTY, singlePeriod);
                          }
                        else
                          {
                            // Raw text is remembered per level so that createEmpty can offer it
                            // and setValueAt can tell whether a typed value changed it.
                            this.initialEmpty.put(level, empty);
                            alRow.add(EMPTY, empty);
                          }
                      }
                    else if (emptyIgnore != null && emptyIgnore.equals("1"))
                      {
                        alRow.add(EMPTY, this.ignore);
                      }
                    else if (dimensionEmpty == null && dimensionIgnore != null
                            && dimensionIgnore.equals("1"))
                      {
                        alRow.add(EMPTY, this.inheritIgnore);
                      }
                    else if (dimensionEmpty != null)
                      {
                        EnterStringValue dimensionEmptyValue = null;
                        if (typeOfColumn.equals(CHARACTER))
                          {
                            dimensionEmptyValue = dimensionEmptyCharValue;
                          }
                        else
                          {
                            dimensionEmptyValue = dimensionEmptyNumValue;
                          }
                        alRow.add(EMPTY, dimensionEmptyValue);
                      }
                    else if (cubeEmpty != null)
                      {
                        EnterStringValue cubeEmptyValue = null;
                        if (typeOfColumn.equals(CHARACTER))
                          {
                            cubeEmptyValue = cubeEmptyCharValue;
                          }
                        else
                          {
                            cubeEmptyValue = cubeEmptyNumValue;
                          }
                        alRow.add(EMPTY, cubeEmptyValue);
                      }
                    else
                      {
                        alRow.add(EMPTY, this.inheritNotSpecified);
                      }
                    String notes = level.getNotes();
                    // Null notes are still added, so the hidden LEVEL object stays at index 8.
                    alRow.add(NOTES, notes);
                    // The hidden LEVEL slot, read later by the editors' populate methods.
                    alRow.add(LEVEL, level);
                    m_lData.add(alRow);
                  }
              }
            // The insert event fires only when at least one row was added.
            if (numberOfLevelsAdded > 0)
              {
                fireTableRowsInserted(sizeOfCurrentModel, nLevels - 1);
              }
            // Records the first appended row and the model's level count for callers that select
            // the new range.
            setStartSelected(sizeOfCurrentModel);
            setStopSelected(nLevels);
          }
        catch (OLAPException oError)
          {
            ExceptionHandler.handleException(oError);
          }
      }

    public int getColumnCount()
      {
        return TOTAL_COLS;
      }

    /**
     * Every cell is editable except the input column, and except the format column when the type
     * read at column setup is "HOLAP".
     */
    public boolean isCellEditable(int row, int Column)
      {
        if (Column == FORMAT)
          {
            if (this.type.equals("HOLAP"))
                return false;
          }
        else if (Column == INPUT_COLUMN)
            return false;
        return true;
      }

    public void setStartSelected(int inStart)
      {
        this.startSelected = inStart;
      }

    public void setStopSelected(int inStop)
      {
        this.stopSelected = inStop;
      }

    /**
     * Resolves the row's level through levelsByName, applies the edit to that level according to
     * the column, and then stores inValue in the row through the superclass. Rows whose name is
     * not mapped are left untouched. For the four combo columns it first fetches the editor's
     * combo box, so a branch can read the selected index or change whether the box is editable.
     */
    public void setValueAt(Object inValue, int row, int column)
      {
        List listOfData = (List) m_lData.get(row);
        String levelName = (String) listOfData.get(LEVEL_NAME);
        OLAPLevel level = (OLAPLevel) this.levelsByName.get(levelName);
        if (level == null)
          {
            return;
          }
        // cmb is set only for the format, missing-member, sort and type columns; the TYPE,
        // SORT_ORDER and EMPTY branches rely on it.
        WsDefaultCellEditor edt1 = null;
        WAComboBox cmb = null;
        if (column == FORMAT)
          {
            edt1 = (WsDefaultCellEditor) m_aColumns[FORMAT].getCellEditor();
          }
        else if (column == EMPTY)
          {
            edt1 = (WsDefaultCellEditor) m_aColumns[EMPTY].getCellEditor();
          }
        else if (column == SORT_ORDER)
          {
            edt1 = (WsDefaultCellEditor) m_aColumns[SORT_ORDER].getCellEditor();
          }
        else if (column == TYPE)
          {
            edt1 = (WsDefaultCellEditor) m_aColumns[TYPE].getCellEditor();
          }
        if (edt1 != null)
          {
            cmb = (WAComboBox) edt1.getComponent();
          }
        if (inValue instanceof EnterStringValue)
          {
            EnterStringValue value = (EnterStringValue) inValue;
            int placementValue = value.getPlacement();
            // placement 4 is the "enter a value" entry: let the user type into the combo box
            if (placementValue == 4)
              {
                // The cell shows a single space and the level is not changed. The text typed next
                // arrives as a plain String and goes through the EMPTY branch with type -1.
                super.setValueAt(" ", row, column);
                cmb.setEditable(true);
                return;
              }
          }
        switch (column)
          {
            case LEVEL_NAME:
              {
                String newLevelName = (String) inValue;
                String oldLevelName = level.getName();
                try
                  {
                    // The comparison ignores case, so a case-only rename skips the uniqueness
                    // check. The map is still re-keyed to the new spelling.
                    level.setName(newLevelName);
                    if (!newLevelName.equalsIgnoreCase(oldLevelName))
                      {
                        dimensionSet.verifyLevelNameUnique(level);
                      }
                  }
                catch (OLAPException oError)
                  {
                    // When the new name is rejected, the level gets its old name back, and the map
                    // and cell stay unchanged.
                    ExceptionHandler.handleException(oError);
                    level.setName(oldLevelName);
                    return;
                  }
                this.levelsByName.remove(oldLevelName);
                this.levelsByName.put(newLevelName, level);
                // Tells the wizard that level names changed. parent must have been set through
                // setParentDialog before a rename.
                parent.addWizardData("LEVELSCHANGED", "1");
                break;
              }

            case FORMAT:
              String formatValue = (String) inValue;
              // The "None" label, matched ignoring case, is stored as a single space; any other
              // text is stored as the format.
              if (this.stringCompare.compare(formatValue, bundle
                      .getString("SharedDimDesigner.Format.None.txt")) == 0)
                {
                  level.setFormat(" ");
                }
              else
                {
                  level.setFormat(formatValue);
                }
              break;
            case CAPTION:
              level.setDesc((String) inValue);
              break;
            case TYPE:
              int location;
              // Only an exact "TIME" dimension changes the level's type. The code is taken from
              // the combo's selected index rather than from inValue, and it reverses
              // moveDataToModel's mapping, except that index 0 writes 8192. Example: index 3
              // stores 64.
              if (dimensionType.equals("TIME"))
                {
                  location = cmb.getSelectedIndex();
                  switch (location)
                    {
                      case 0:
                        level.setType(8192);
                        break;
                      case 1:
                        level.setType(16);
                        break;
                      case 2:
                        level.setType(32);
                        break;
                      case 3:
                        level.setType(64);
                        break;
                      case 4:
                        level.setType(128);
                        break;
                      case 5:
                        level.setType(256);
                        break;
                      case 6:
                        level.setType(512);
                        break;
                      case 7:
                        level.setType(1024);
                        break;
                      case 8:
                        level.setType(2048);
                        break;
                      case 9:
                        level.setType(4096);
                        break;
                    }
                }
              break;
            case SORT_ORDER:
              // The selected display index is turned back into a stored sort value with
              // getProcSort.
              int sortLocation = cmb.getSelectedIndex();
              level.setSortOrder(dimensionSet.getProcSort(sortLocation));
              break;
            case EMPTY:
              String empty = null;
              // A type of -1 marks plain typed text, as opposed to a preset entry.
              int type = -1;
              // Undoes the editable state that a placement-4 choice turned on.
              cmb.setEditable(false);
              cmb.setForeground(SystemColor.controlText);
              if (inValue instanceof EnterStringValue)
                {
                  EnterStringValue enterValue = (EnterStringValue) inValue;
                  empty = enterValue.getValue();
                  type = enterValue.getPlacement();
                }
              else
                {
                  // Typed text is recorded when the level had no initial value or the text differs
                  // from it, so createEmpty can offer it first next time.
                  empty = (String) inValue;
                  String initialValue = (String) this.initialEmpty.get(level);
                  if (initialValue == null)
                    {
                      this.userEnteredValue.put(level, empty);
                    }
                  else if (!initialValue.equals(empty))
                    {
                      this.userEnteredValue.put(level, empty);
                    }
                }
              try
                {
                  String columnType = level.getColumn().getSASColumnType();
                  // Placement 2 stores a blank for character columns and "." for numeric ones.
                  // Typed text is stored as given, and then the matching preset entry is
                  // reselected when the text is blank or ".". The ignore flag is cleared here;
                  // placement 3 sets it again below.
                  level.setIgnoreEmpty(null);
                  // Example: typed "." on a numeric column is stored as "." and the singlePeriod
                  // entry is then reselected in the combo.
                  if ((type == -1) || (type == 2))
                    {
                      if (type == 2 && columnType.equals(CHARACTER))
                        {
                          level.setEmpty(" ");
                        }
                      else
                        {
                          if (type == 2 && columnType.equals(NUMERIC))
                              level.setEmpty(".");
                          else
                              level.setEmpty(empty);
                        }
                      if (type == -1 && columnType.equals(CHARACTER)
                              && ModelUtilities.isBlank(empty))
                        {
                          cmb.setSelectedItem(this.blankSpace);
                          break;
                        }
                      if (type == -1 && columnType.equals(NUMERIC) && empty.equals("."))
                        {
                          cmb.setSelectedItem(this.singlePeriod);
                          break;
                        }
                      break;
                    }
                  // Placement 3 sets the ignore flag. Every other placement clears the level value
                  // so it falls back to inheritance.
                  if (type == 3)
                    {
                      level.setIgnoreEmpty("1");
                      level.setEmpty(null);
                    }
                  else
                    {
                      level.setEmpty(null);
                    }
                }
              catch (OLAPException oError)
                {
                  ExceptionHandler.handleException(oError);
                }
              // An OLAPException is passed to ExceptionHandler, but the cell still receives
              // inValue below.
              break;
            case NOTES:
              level.setNotes((String) inValue);
              break;
          }
        // Reached by every branch that breaks, including EMPTY's early breaks; only the early
        // returns skip it. For preset entries the cell holds the EnterStringValue itself, which
        // displays through toString.
        super.setValueAt(inValue, row, column);
      }


    /**
     * A combo entry that pairs a label with a placement code. setValueAt looks only at the code.
     * The same instances are reused across rows and equals is not overridden, so setSelectedItem
     * finds an entry by identity.
     */
    private class EnterStringValue
      {
        String text;
        int placement;

        private EnterStringValue(String value, int inPlacement)
          {
            this.text = value;
            this.placement = inPlacement;
          }

        private String getValue()
          {
            return this.text;
          }

        private int getPlacement()
          {
            return this.placement;
          }

        /**
         * A null label is replaced with a single space on the first call, and that space is kept
         * from then on.
         */
        public String toString()
          {
            if (text == null)
                this.text = " ";
            return this.text;
          }
      }

    /**
     * Missing-member column. Its non-editable combo is refilled for each row when the editor
     * opens; setValueAt makes it editable only after the placement-4 entry is picked.
     */
    protected class ObjectTableColumn extends WsAbstractPopulateOnDemandTableColumn
      {

        public ObjectTableColumn()
          {
            super(EMPTY,
                    bundle.getString("SharedDimDesigner.Column.MissingMember.header.title"),
                    150);
          }

        /**
         * A single click starts editing. The combo begins read-only.
         */
        public javax.swing.table.TableCellEditor createCellEditor()
          {
            WAComboBox comboBox = new WAComboBox();
            comboBox.setEditable(false);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new PopulateOnDemandEditor(this, comboBox);
            editor.setClicksToStart(1);
            return editor;
          }

        /**
         * The view row is converted to a model row, and the level is taken from that row's hidden
         * LEVEL entry.
         */
        public void populate(javax.swing.JTable tbl, int row, int col)
          {
            try
              {
                // Converts the view row first, so sorting or filtering the table does not pick the
                // wrong level.
                row = ((WsTable) tbl).convertRowIndexToModel(row);
                OLAPLevel level = (OLAPLevel) ((List) m_lData.get(row)).get(LEVEL);
                String sType = level.getColumn().getSASColumnType();
                if (sType.equalsIgnoreCase(NUMERIC))
                  {
                    newList = createEmpty(level, sType);
                  }
                else
                  {
                    newList = createEmpty(level, sType);
                  }
                setPossibleValues(newList);
              }
            catch (OLAPException oError)
              {
                ExceptionHandler.handleException(oError);
              }
          }

        /**
         * Replaces the combo's items with the list entries, in order. It does nothing while no
         * editor has been created yet.
         */
        public void setPossibleValues(java.util.List saValues)
          {
            if (m_edtCell != null)
              {
                PopulateOnDemandEditor editor = (PopulateOnDemandEditor) m_edtCell;
                JComboBox comboBox = (JComboBox) editor.getComponent();
                comboBox.removeAllItems();
                for (int valueIndex = 0; valueIndex < saValues.size(); valueIndex++)
                  {
                    comboBox.addItem(saValues.get(valueIndex));
                  }
              }
          }

        /**
         * Builds the missing-member choices from the dimension's defaults and any non-null ignore
         * flag. Character with no default: inheritIgnore when the flag is present, otherwise
         * ignore, then inheritNotSpecified (only without the flag), blankSpace and enterString.
         * With a default: ignore, then inheritBlankSpace, or the inherited default plus
         * blankSpace, then enterString. Numeric follows the same shape using "." and singlePeriod.
         */
        private List createEmpty(OLAPLevel level, String inputType)
          {
            try
              {
                // Clearing the shared list is possible because the previous choices were already
                // copied into a combo box.
                newList.clear();
                String dimensionEmpty = dimensionModel.getEmptyChar();
                String dimensionEmptyNum = dimensionModel.getEmptyNum();
                String dimensionIgnore = dimensionModel.getIgnoreEmpty();
                if (inputType.equals(CHARACTER))
                  {
                    if (dimensionEmpty == null)
                      {
                        if (dimensionIgnore != null)
                          {
                            newList.add(inheritIgnore);
                          }
                        else
                          {
                            newList.add(ignore);
                          }
                        String cubeEmpty = null;
                        if (cubeEmpty == null)
                          {
                            if (dimensionIgnore == null)
                              {
                                newList.add(inheritNotSpecified);
                              }
                            newList.add(blankSpace);
                            newList.add(enterString);
                          }
                        else
                          {
                            if (ModelUtilities.isBlank(cubeEmpty))
                              {
                                if (dimensionIgnore == null)
                                  {
                                    newList.add(inheritBlankSpace);
                                  }
                                else
                                  {
                                    newList.add(blankSpace);
                                  }
                                newList.add(enterString);
                              }
                            else
                              {
                                if (dimensionIgnore == null)
                                  {
                                    newList.add(cubeEmptyCharValue);
                                  }
                                newList.add(blankSpace);
                                newList.add(enterString);
                              }
                          }
                      }
                    else
                      {
                        newList.add(ignore);
                        if (ModelUtilities.isBlank(dimensionEmpty))
                          {
                            newList.add(inheritBlankSpace);
                            newList.add(enterString);
                          }
                        else
                          {
                            // The inherited entry built by moveDataToModel from this same
                            // dimension default.
                            newList.add(dimensionEmptyCharValue);
                            newList.add(blankSpace);
                            newList.add(enterString);
                          }
                      }
                  }
                else
                  {
                    if (dimensionEmptyNum == null)
                      {
                        if (dimensionIgnore != null)
                          {
                            newList.add(inheritIgnore);
                          }
                        else
                          {
                            newList.add(ignore);
                          }
                        String cubeEmpty = null;
                        if (cubeEmpty == null)
                          {
                            if (dimensionIgnore == null)
                              {
                                newList.add(inheritNotSpecified);
                              }
                            newList.add(singlePeriod);
                            newList.add(enterString);
                          }
                        else
                          {
                            if (cubeEmpty.trim().equals("."))
                              {
                                if (dimensionIgnore == null)
                                  {
                                    newList.add(inheritSinglePeriod);
                                  }
                                else
                                  {
                                    newList.add(singlePeriod);
                                  }
                                newList.add(enterString);
                              }
                            else
                              {
                                newList.add(cubeEmptyNumValue);
                                newList.add(singlePeriod);
                                newList.add(enterString);
                              }
                          }
                      }
                    else
                      {
                        newList.add(ignore);
                        if (dimensionEmptyNum.trim().equals("."))
                          {
                            newList.add(inheritSinglePeriod);
                            newList.add(enterString);
                          }
                        else
                          {
                            newList.add(dimensionEmptyNumValue);
                            newList.add(singlePeriod);
                            newList.add(enterString);
                          }
                      }
                  }
                // User-typed text goes in at index 0. Example: a character level with no defaults
                // and typed "n/a" gives n/a, Ignore, Not specified, Blank, Enter.
                if (userEnteredValue.containsKey(level))
                  {
                    newList.add(0, userEnteredValue.get(level));
                  }
                // A custom value the level started with is offered last.
                if (initialEmpty.containsKey(level))
                  {
                    newList.add(initialEmpty.get(level));
                  }
              }
            catch (OLAPException oError)
              {
                // On an error, the list is returned as far as it was filled.
                ExceptionHandler.handleException(oError);
              }
            return newList;
          }
      }

    /**
     * Format column. Its combo is editable so a user can type a format that is not in the list;
     * "None" is passed as the column's default value.
     */
    protected class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn
      {

        public FormatTableColumn()
          {
            super(FORMAT,
                    bundle.getString("SharedDimDesigner.Column.Format.txt"), 100, bundle
                            .getString("SharedDimDesigner.Format.None.txt"));
            setEditorEditable(true);
          }

        public void setPossibleValues(java.util.List saValues)
          {
            if (m_edtCell != null)
              {
                PopulateOnDemandEditor editor = (PopulateOnDemandEditor) m_edtCell;
                JComboBox comboBox = (JComboBox) editor.getComponent();
                comboBox.removeAllItems();
                for (int valueIndex = 0; valueIndex < saValues.size(); valueIndex++)
                  {
                    comboBox.addItem(saValues.get(valueIndex));
                  }
              }
          }

        public javax.swing.table.TableCellEditor createCellEditor()
          {
            WAComboBox comboBox = new WAComboBox();
            comboBox.setEditable(true);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new PopulateOnDemandEditor(this, comboBox);
            editor.setClicksToStart(1);
            return editor;
          }

        public void populate(javax.swing.JTable tbl, int row, int col)
          {
            try
              {
                row = ((WsTable) tbl).convertRowIndexToModel(row);
                OLAPLevel level = (OLAPLevel) ((List) m_lData.get(row)).get(LEVEL);
                String sType = level.getColumn().getSASColumnType();
                List populateNewList = null;
                // The column type code picks the standard numeric or character format list from
                // ModelUtilities.
                if (sType.equalsIgnoreCase(NUMERIC))
                  {
                    populateNewList = createFormats(level, sType,
                            ModelUtilities.numericFormats);
                  }
                else
                  {
                    populateNewList = createFormats(level, sType,
                            ModelUtilities.characterFormat);
                  }
                setPossibleValues(populateNewList);
              }
            catch (OLAPException oError)
              {
                ExceptionHandler.handleException(oError);
              }
          }

        /**
         * Returns previously seen custom formats for this type, newest first, then a separator and
         * "None" when there are any, then the standard formats. Example: standard [A, B], seen
         * [X], level format Y gives [Y, X, separator, None, A, B]; with nothing seen, [None, A,
         * B].
         */
        private List createFormats(OLAPLevel level, String inputType, String[] typeOfFormats)
          {
            newList.clear();
            int size = typeOfFormats.length;
            for (int i = 0; i < size; i++)
              {
                newList.add(typeOfFormats[i]);
              }
            String format = level.getFormat();
            int t = 0;
            List formatsList = (List) previousFormats.get(inputType);
            if (formatsList == null)
              {
                formatsList = new ArrayList();
                previousFormats.put(inputType, formatsList);
              }
            // Because & binds tighter than &&, the null test guards all the other terms. Formats
            // starting with "(", blank formats and formats already listed are not recorded.
            if (format != null
                    && !newList.contains(format)
                    & !formatsList.contains(format)
                    & !format.startsWith("(")
                    & !ModelUtilities.isBlank(format))

              {
                formatsList.add(format);
              }
            int size1 = formatsList.size();
            // Walks the seen formats from newest to oldest while t counts insert positions from 0,
            // which puts the newest format first.
            for (int i = size1 - 1; i > -1; i--, t++)
              {
                newList.add(t, formatsList.get(i));
              }
            if (size1 > 0)
              {
                newList.add(size1, WAComboBox.SEPARATOR);
                newList.add(size1 + 1, bundle
                        .getString("SharedDimDesigner.Format.None.txt"));
              }
            else
              {
                newList.add(size1, bundle
                        .getString("SharedDimDesigner.Format.None.txt"));
              }
            return newList;
          }
      }

    /**
     * Level-type column. Its read-only combo offers the ten time labels or the single standard
     * label.
     */
    protected class LevelTypeTableColumn extends WsAbstractPopulateOnDemandTableColumn
      {

        public LevelTypeTableColumn()
          {
            super(TYPE,
                    bundle.getString("SharedDimDesigner.Column.Type.txt"), 100, bundle
                            .getString("SharedDimDesigner.General.dimleveltyperegular.txt"));
            setEditorEditable(false);
          }

        public TableCellEditor createCellEditor()
          {
            WAComboBox comboBox = new WAComboBox();
            comboBox.setEditable(false);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new PopulateOnDemandEditor(this, comboBox);
            editor.setClicksToStart(1);
            return editor;
          }

        public void populate(JTable tbl, int row, int col)
          {
            // Also refreshes dimensionType, which setValueAt's TYPE branch reads after the edit.
            dimensionType = dimensionModel.getType();
            if (dimensionType.equals("TIME"))
              {
                setPossibleValues(dimensionTimeList);
              }
            else
              {
                setPossibleValues(dimensionStandardList);
              }
          }
      }

    /**
     * Sort-order column. Its read-only combo shows the five sort labels, with the dimension's own
     * choice marked as inherited.
     */
    protected class SortOrderTableColumn extends WsAbstractPopulateOnDemandTableColumn
      {

        public SortOrderTableColumn()
          {
            super(SORT_ORDER,
                    bundle.getString("SharedDimDesigner.Column.Sort.txt"), 200, bundle
                            .getString("SharedDimDesigner.General.dimleveltyperegular.txt"));
            setEditorEditable(false);
          }

        public TableCellEditor createCellEditor()
          {
            WAComboBox comboBox = new WAComboBox();
            comboBox.setEditable(false);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new PopulateOnDemandEditor(this, comboBox);
            editor.setClicksToStart(1);
            return editor;
          }

        public void populate(JTable tbl, int row, int col)
          {
            row = ((WsTable) tbl).convertRowIndexToModel(row);
            // The level is taken from the model's level list at the converted model row index.
            OLAPLevel level = (OLAPLevel) levels.get(row);
            int dimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel
                    .getSortOrder());
            int levelSortOrder = dimensionSet.getDisplaySort(level.getSortOrder());
            String[] possibleValues = createSortOrder(dimensionSortOrder, levelSortOrder);
            setPossibleValues(possibleValues);
          }

        /**
         * Returns five labels in display-index order, with the label at dimensionSortOrder wrapped
         * in the Inherit format. dimensionSortOrder must be within 0 to 4. Example: 0 gives the
         * inherited ascending label first, then the other four labels unchanged.
         */
        private String[] createSortOrder(int dimensionSortOrder, int levelSortOrder)
          {
            String[] sortList = new String[5];
            sortList[dimensionSortOrder] = bundle.formatString(
                    "SharedDimDesigner.MissingMemberValues.Inherit.fmt.txt", listOfSortOrders
                            .get(dimensionSortOrder));
            for (int i = 0; i < 5; i++)
              {
                if (i != dimensionSortOrder)
                  {
                    sortList[i] = (String) listOfSortOrders.get(i);
                  }
              }
            return sortList;
          }
      }
  }
