/*
 * Backs a Swing table that lists and edits the levels of one OLAP dimension, one row per level,
 * with eight visible columns and a hidden ninth cell holding the OLAPLevel itself. The constructor
 * builds the column objects. populateStore loads the dimension's levels, and it has to run before
 * moveDataToModel reads them. moveDataToModel then appends a row for each level whose name is not
 * yet in levelsByName, working out display text for format, type, sort order and missing-member
 * value from the level, its dimension and the owning cube. setValueAt writes each edit back to the
 * level before storing the cell text. The four inner column classes fill their combo-box editors
 * when a cell is clicked, reading the level from the row's hidden cell, and share state with the
 * outer model: levelsByName, the EnterStringValue choices and the maps of remembered empty values
 * and formats.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAComboBox;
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
 * Rows are ArrayLists kept in the inherited m_lData and column objects sit in the inherited
 * m_aColumns; both are indexed by the column constants below.
 */
public class DimDetailLevelTable extends WsAbstractTableModel
{
        
	private static final long serialVersionUID = 1L;

    /* create SAS Resource Manager */
    protected static WAdminResource bundle  =  new WAdminResource(DimDetailLevelTable.class);
    
    public Object[][] values;
    
    /**
     * Set to this by the constructor.
     */
    public DimDetailLevelTable tableModel;
    
    /**
     * Refreshed by populateStore; used to check level-name uniqueness and to convert between
     * stored sort codes and display positions 0 to 4.
     */
    private DimensionSet dimensionSet;
    
    /**
     * The dimension whose levels are shown; it supplies the levels, dimension type, sort order,
     * empty and ignore settings, and the owning cube.
     */
    private OLAPDimension dimensionModel;

    // find a level by its name.  
    private Map levelsByName;
    /**
     * Level to the empty value read from the model when that value is neither blank nor ".";
     * createEmpty appends it to the choices and setValueAt compares typed values against it.
     */
    private Map initialEmpty;
    
    // Display names for the level types.
    protected String[] dimensionTimeList;
    /**
     * Holds a single entry, so every level of a dimension whose type does not end in TIME shows
     * index 0.
     */
    protected String[] dimensionStandardList;
    
    // list of constants for sort orders
    protected String[] sortList;
    
    /**
     * Read again from dimensionModel in moveDataToModel and in LevelTypeTableColumn.populate;
     * setValueAt uses it to decide whether a TYPE edit reaches the level.
     */
    protected String dimensionType;
    
    /**
     * Loaded by populateStore; moveDataToModel and SortOrderTableColumn.populate read it by index.
     */
    protected OLAPList levels;
            
    /**
     * Set by setOrderLevels and cleared on each moveDataToModel; the stored order is pushed to the
     * model only while it is set.
     */
    private boolean backedUp;
    
    /**
     * Owning cube's type, or " " when there is no cube, so isCellEditable never compares against
     * null.
     */
    private String type;
    
    // the start of highlighted rows
    private int startSelected;
    
    // the end of highlighted rows
    private int stopSelected;
    
    /**
     * Choices for the EMPTY (missing member) column. The int is a placement code: 0 inherited
     * ignore, 1 not specified, 2 blank or period, 3 ignore, 4 enter a value, 6 inherited blank or
     * period, 8 inherited entered value. setValueAt acts on 2, 3 and 4; any other code clears the
     * level's own empty value.
     */
    private EnterStringValue enterString;
    private EnterStringValue inheritIgnore;
    private EnterStringValue inheritNotSpecified;
    private EnterStringValue blankSpace;
    private EnterStringValue singlePeriod;
    private EnterStringValue ignore;
    private EnterStringValue inheritBlankSpace;
    private EnterStringValue inheritSinglePeriod;
    /**
     * These four are rebuilt in moveDataToModel only when the dimension or cube value is non-null;
     * otherwise they keep what an earlier row or call left, and createEmpty reuses them as they
     * stand.
     */
    private EnterStringValue dimensionEmptyCharValue;
    private EnterStringValue dimensionEmptyNumValue;
    private EnterStringValue cubeEmptyCharValue;
    private EnterStringValue cubeEmptyNumValue;

    
    /**
     * Column type code ("C" or "N") to the list of non-standard formats seen on levels of that
     * type; it lives as long as the model, so createFormats keeps offering them on later clicks.
     */
    private Map previousFormats;
    
    /**
     * Scratch list shared by createEmpty and createFormats. Each clears and refills it, so a list
     * handed to a combo box is the same object the next populate call overwrites.
     */
    private List newList;
    
    /**
     * Level to the last string typed in its EMPTY cell that differs from initialEmpty; createEmpty
     * puts it at the top of the choices.
     */
    private Map userEnteredValue;

    /**
     * Five sort-order display strings. A string's index is the display position that
     * getDisplaySort returns and getProcSort accepts.
     */
    private List listOfSortOrders;
    
    /**
     * Created lazily by getOrderLevels and replaced by setOrderLevels; when non-empty,
     * moveDataToModel takes rows from it instead of from levels.
     */
    private List listOfOrderedLevels;
    
    /**
     * Compared with the type code of a level's input column.
     */
    private static final String CHARACTER = "C";
    private static final String NUMERIC = "N";
    
    //class constants representing columns for this table.
    public static final int LEVEL_NAME = 0;
    public static final int INPUT_COLUMN = 1;
    public static final int FORMAT = 2;
    public static final int CAPTION = 3;
    public static final int TYPE = 4;
    public static final int SORT_ORDER = 5;
    public static final int EMPTY = 6;
    public static final int NOTES = 7;
    /**
     * Hidden cell holding the OLAPLevel; its index equals TOTAL_COLS, so it sits just past the
     * visible columns.
     */
    public static final int LEVEL = 8;
    
    // number of GUI columns and of hidden columns
    // that store non-GUI objects
    private static final int TOTAL_COLS =  8;
    /**
     * With TOTAL_COLS this gives 8 + 1 = 9, the size used for m_aColumns and for each row list.
     */
    private static final int TOTAL_HIDDEN_COLS = 1;

    /**
     * Case-insensitive comparator from the collator factory; used to recognise the "None" format
     * text whatever its case.
     */
    private SASStringComparator stringCompare;
    

    /**
     * The dimension set is read first because createColumnDefinitions asks it for the owning cube;
     * no rows are loaded here.
     */
    public DimDetailLevelTable(OLAPDimension inDimensionModel)
    {
        
        dimensionModel = inDimensionModel;
        dimensionSet = dimensionModel.getDimensionSet();
        tableModel = this;
        createColumnDefinitions();
    }
    
    public void moveDataToStore() throws MdException, RemoteException
    {
    }
    
    
    /**
     * Creates the maps and the choice objects before any column, then fills m_aColumns by column
     * constant. The LEVEL slot gets no column object, since that cell is never displayed.
     */
    public void createColumnDefinitions()
    {
        
        newList = new ArrayList();
        levelsByName = new HashMap();
        initialEmpty = new HashMap();
        previousFormats = new HashMap();
        userEnteredValue = new HashMap();
        listOfSortOrders = new ArrayList();
        // The order of these five adds fixes the display position of each sort order, which
        // createSortOrder and setValueAt rely on.
        listOfSortOrders.add(bundle.getString("DimDesigner.General.dimsortascending.txt"));
        listOfSortOrders.add(bundle.getString("DimDesigner.General.dimsortdescending.txt"));
        listOfSortOrders.add(bundle.getString("DimDesigner.General.dimsortascformatted.txt"));
        listOfSortOrders.add(bundle.getString("DimDesigner.General.dimsortdescformatted.txt"));
        listOfSortOrders.add(bundle.getString("DimDesigner.General.dimsortdsorder.txt"));
        OLAPCube cube = dimensionSet.getOwningCube();
        // A dimension set without an owning cube falls back to a type of " ", which never matches
        // "HOLAP".
        if (cube != null)
        {
        	type = cube.getType();
        }
        else {
        	type = " ";
        }
        // fill the level type display names from the resource bundle
        createDefaultTypeList();
                
        // create the missing member choices
        inheritIgnore = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
					bundle.getString("DimDesigner.MissingMemberValues.Ignore.txt")), 0);
        inheritNotSpecified = new EnterStringValue(bundle.getString("DimDesigner.MissingMemberValues.NotSpecified.txt"), 1);
        blankSpace = new EnterStringValue(bundle.getString("DimDesigner.MissingMemberValues.Blank.txt"), 2);
        ignore = new EnterStringValue(bundle.getString("DimDesigner.MissingMemberValues.Ignore.txt"), 3);
        enterString = new EnterStringValue(bundle.getString("DimDesigner.MissingMemberValues.Enter.txt"), 4);
        // singlePeriod shares placement 2 with blankSpace; setValueAt tells them apart by the
        // column type, storing a space for character columns and a period for numeric ones.
        singlePeriod = new EnterStringValue(bundle.getString("DimDesigner.MissingMemberValues.Period.txt"), 2);
        inheritBlankSpace = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
				bundle.getString("DimDesigner.MissingMemberValues.Blank.txt")), 6);
        inheritSinglePeriod = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
				bundle.getString("DimDesigner.MissingMemberValues.Period.txt")), 6);

        // 8 visible + 1 hidden = 9 slots.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        
        m_aColumns[LEVEL_NAME] = new WsStringTableColumn(LEVEL_NAME, bundle.getString("DimDesigner.Column.LevelName.header.title"), 100, 32);
        m_aColumns[INPUT_COLUMN] = new WsStringTableColumn(INPUT_COLUMN, bundle.getString("DimDesigner.Column.LevelColumn.header.title"), 100, 32);
        // isCellEditable also refuses this column, so the input column can never be edited.
        m_aColumns[INPUT_COLUMN].setEditable(false);
        m_aColumns[FORMAT] = createFormatsTableColumn();
        m_aColumns[CAPTION] = new WsStringTableColumn(CAPTION, bundle.getString("DimDesigner.Column.Caption.txt"), 100, 200);
        m_aColumns[TYPE] = createLevelTypeTableColumn();
		m_aColumns[SORT_ORDER] = createSortOrderTableColumn();
        m_aColumns[EMPTY] = createEmptyTableColumn();
		m_aColumns[NOTES] = new WsStringTableColumn(NOTES, bundle.getString("DimDesigner.Column.Notes.txt"), 100, 300);
		
		stringCompare = SASCollatorFactory.createComparatorIgnoreCase();

      
	}
    
    /**
     * Index i of the time list pairs with the level type codes used in moveDataToModel and
     * setValueAt: 0 is None (code 8192), and 1 to 9 are codes 16 to 4096 in doubling steps. For
     * example, index 4, months, is 128.
     */
    private void createDefaultTypeList()
    {
      dimensionTimeList = new String[10];
      dimensionTimeList[0] = bundle.getString("DimDesigner.Format.None.txt");
      dimensionTimeList[1] = bundle.getString("DimDesigner.General.dimleveltypeyear.txt");
      dimensionTimeList[2] = bundle.getString("DimDesigner.General.dimleveltypehalfyear.txt");
      dimensionTimeList[3] = bundle.getString("DimDesigner.General.dimleveltypequarters.txt");
      dimensionTimeList[4] = bundle.getString("DimDesigner.General.dimleveltypemonths.txt");
      dimensionTimeList[5] = bundle.getString("DimDesigner.General.dimleveltypeweeks.txt");
      dimensionTimeList[6] = bundle.getString("DimDesigner.General.dimleveltypedays.txt");
      dimensionTimeList[7] = bundle.getString("DimDesigner.General.dimleveltypehours.txt");
      dimensionTimeList[8] = bundle.getString("DimDesigner.General.dimleveltypeminutes.txt");
      dimensionTimeList[9] = bundle.getString("DimDesigner.General.dimleveltypeseconds.txt");
      
      dimensionStandardList = new String[1];
      dimensionStandardList[0] = bundle.getString("DimDesigner.General.dimleveltyperegular.txt");
      
    }

	/** This creates a table column for the Empty Column.
	@return an WsAbstractTableColumn
	 */

    protected WsAbstractTableColumn createEmptyTableColumn()
    {
    	// Protected factory, so a subclass may override it and supply its own EMPTY column.
    	return new ObjectTableColumn();
    }

	/** This creates a table column for the Formats Column.
	@return an WsAbstractTableColumn
	 */

	protected WsAbstractTableColumn createFormatsTableColumn()
	{
		return new FormatTableColumn();
	}

	/** This creates a table column for the Level Types Column.
	@return an WsAbstractTableColumn
	 */

	protected WsAbstractTableColumn createLevelTypeTableColumn()
	{
		return new LevelTypeTableColumn();
	}

	/** This creates a table column for the Sort Order Column.
	@return an WsAbstractTableColumn
	 */

	protected WsAbstractTableColumn createSortOrderTableColumn()
	{
		return new SortOrderTableColumn();
	}

    
    /**
     * Removes every row and every name from levelsByName, then reloads levels. It builds no rows
     * itself; with the name map empty, the next moveDataToModel adds a row for every level again.
     */
    public void clearTable()
    {
        int nRows = m_lData.size();
        m_lData.clear();
        fireTableRowsDeleted( 0, nRows-1 );
        
        levelsByName.clear();
        populateStore();
    }
    
    @Override
    public int getHiddenColumnCount()
    {
        return TOTAL_HIDDEN_COLS;
    }
    
    /**
     * On an OLAPException the error is reported and dimensionSet and levels keep their previous
     * values.
     */
    public void populateStore()
    {
        try
        {
            dimensionSet = dimensionModel.getDimensionSet();
            levels = dimensionModel.getLevels();
        }
        catch( OLAPException oError ) 
        {
            ExceptionHandler.handleException(oError);
        }        
    }
    
    /**
     * Copies the row dataList and inserts the copy just below rowSelected. The new level comes
     * from createOLAPSuppliedTimeLevel on the source level's column and name, and the name the
     * model gives it becomes the new row's name. The source row's name has to be a key in
     * levelsByName, and OLAPException from the model reaches the caller. The add(index, value)
     * calls must run in column-constant order, because each index has to equal the list's current
     * size.
     */
    public void duplicateRow( List dataList, int rowSelected ) throws OLAPException
    {
            
        //Create a row for the duplicated data
        ArrayList alRow = new ArrayList( getColumnCount() + getHiddenColumnCount() );
                    
        // Find the level being duplicated.
        OLAPLevel level = (OLAPLevel)levelsByName.get( dataList.get( LEVEL_NAME ) );
        // The input column is shared with the source level, so the copy reads the same data.
        OLAPColumn column = level.getColumn();

        // Create the new level in the model
        OLAPLevel newLevel = dimensionModel.createOLAPSuppliedTimeLevel( column, level.getName() );
        
        // Add the level name to the new row
        alRow.add( LEVEL_NAME, newLevel.getName() );
            
        // Add the input column to the new row
        alRow.add( INPUT_COLUMN, dataList.get( INPUT_COLUMN ) );
            
        // Add the format to the new row
        alRow.add( FORMAT, dataList.get( FORMAT ) );
            
        // Add the caption to the new row
        alRow.add( CAPTION, dataList.get( CAPTION ) );
            
        // Add the level type to the new row
        alRow.add( TYPE, dataList.get( TYPE ) );
            
        // Add the sort order to the new row
        alRow.add( SORT_ORDER, dataList.get( SORT_ORDER ) );
            
        // Add the empty to the new row
        alRow.add( EMPTY, dataList.get( EMPTY ) );
            
        // Add the notes to the new row
        alRow.add( NOTES, dataList.get( NOTES ) );

        // Add the new level to the hidden column on the new row
        alRow.add( LEVEL, newLevel );

        // save the new level into a hashmap for retrieval later
        levelsByName.put( newLevel.getName(), newLevel );

        // Set the format unless it is the "none" entry or blank
        String format = (String)dataList.get( FORMAT );
        // The "None" display text, blank and null are skipped, so the new level keeps whatever
        // format createOLAPSuppliedTimeLevel gave it.
        if( format != null && 
            stringCompare.compare(format, bundle.getString("DimDesigner.Format.None.txt")) != 0 &&
            !ModelUtilities.isBlank(format) )
        {
            newLevel.setFormat( format );
        }
        

        // Copy the remaining attributes from the original level
        newLevel.setDesc( level.getDesc() );
        // These attributes come from the source level, while the row cells come from the source
        // row, so the two agree only while that row reflects its level.
        newLevel.setType( level.getType() );
        newLevel.setEmpty( level.getEmpty() );
        newLevel.setIgnoreEmpty( level.getIgnoreEmpty() );
        newLevel.setNotes( level.getNotes() );
        newLevel.setSortOrder( level.getSortOrder() );
            
        // For example, duplicating row 2 inserts the copy at row 3 and moves later rows down by
        // one.
        int rowInserted = rowSelected + 1;
        // Add the new row to the table
        m_lData.add( rowInserted, alRow );
        fireTableRowsInserted( rowInserted, rowInserted );
                            

    }
    
    public Map getLevelsByName()
    {
        // Returns the map held by this model, so changes made by the caller affect the lookups in
        // setValueAt and duplicateRow.
        return(levelsByName);
    }
    
    public int getStartSelected()
    {
        return(startSelected);
    }
    
    public int getStopSelected()
    {
        return(stopSelected);
    }
    
    public List getOrderLevels()
    {
		// Creating the list here lets moveDataToModel call isEmpty on it without a null check.
		if (listOfOrderedLevels == null)
		{
			listOfOrderedLevels = new ArrayList();
		}
		return listOfOrderedLevels;
    }
    
    /**
     * Keeps the list reference as given; the order reaches the model only on the next
     * moveDataToModel.
     */
    public void setOrderLevels(List inOrderOfLevels)
    {

			   listOfOrderedLevels = inOrderOfLevels;
               backedUp = true;

    }
    
    /**
     * First applies a pending level order to the model, then appends a row for each level not yet
     * in levelsByName; rows already shown are never refreshed here. Afterwards it fires an insert
     * event and records the changed range in startSelected and stopSelected. Because the table's
     * column count, levels and the dimension's empty and ignore settings are all read here,
     * populateStore must have run first.
     */
    public void moveDataToModel()
    {

			// Called for its side effect of creating listOfOrderedLevels when it is null.
			getOrderLevels();
			int nLevels = levels.size();
            if (!listOfOrderedLevels.isEmpty())
            {
                if (!listOfOrderedLevels.equals(levels))
                {
					// The order goes through only when setOrderLevels ran since the last call and
					// the list differs from the current levels.
					if (backedUp)
					{
                    	levels.reOrderLevels(listOfOrderedLevels);
					}
                }
			}

        // Cleared whether or not a reorder happened, so an order set once is applied once.
        backedUp = false;
            
                 
        // Index where the first new row will land.
        int sizeOfCurrentModel = m_lData.size();
        int numberOfLevelsAdded = 0;
        
        List levelsList = null;

        dimensionType = dimensionModel.getType();
      

                 
        // An empty ordered list means the model's own level order is used.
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
            // add a row for every level that is not in the table yet
            for( int i = 0; i < levelsList.size(); i++ )    
            {
                OLAPLevel level = (OLAPLevel)levelsList.get( i );
                // Name-based check: a level whose name is already a key, even a different level
                // object, gets no row.
                if( !levelsByName.containsKey( level.getName() ) )
                {
                    ArrayList alRow = new ArrayList( getColumnCount() + getHiddenColumnCount() );

                    numberOfLevelsAdded++;
                        
        // Add the level name to the row
                    alRow.add(LEVEL_NAME, level.getName() );

        levelsByName.put( level.getName(), level );
                
                    // Text of the INPUT_COLUMN cell: the name of the level's input column.
                    String inputColumnName = level.getColumn().getSASColumnName();
        // Add the input column to the row
                    alRow.add(INPUT_COLUMN, inputColumnName );

        // set format values
                    String format = level.getFormat();
                    // A null or blank format is shown as the "None" text.
                    if( format != null && !( ModelUtilities.isBlank( format ) ) )  
        {
                        alRow.add(FORMAT, format );
                    }
                    else    
        {
                        // default format value
                        alRow.add(FORMAT, bundle.getString("DimDesigner.Format.None.txt"));
                    }
                
                    // add level description
                    alRow.add(CAPTION, level.getDesc());
                
                    // add level type
                 
					int textnumber = 0;
                	// A STANDARD dimension forces code 1, which maps to index 0 whatever the
                	// level's stored type.
                	int number = level.getType();
					if (dimensionType.equals("STANDARD"))
					{
						number = 1;
					}
                    // Maps a level type code to a display index. For example, 128 gives 4 (months)
                    // and 4096 gives 9 (seconds); 8192 and any unlisted code leave textnumber at
                    // 0.
                    switch (number)	
                    {
						case 1:		textnumber = 0;
											break;
						case 16: 		textnumber = 1;
											break;
						case 32:		textnumber = 2;
											break;
						case 64:		textnumber = 3;
											break;
						case 128:			textnumber = 4;
											break;
						case 256:		textnumber = 5;
											break;
						case 512:		textnumber = 6;
											break;
						case 1024:		textnumber = 7;
											break;
						case 2048:		textnumber = 8;
											break;
						case 4096:	textnumber = 9;
											break;	
						case 8192: textnumber = 0;
								break;
						default:
								break;
					}
					
					// Any dimension type ending in TIME uses the ten time names; any other type
					// uses the single-entry standard list.
					if (dimensionType.endsWith("TIME"))
					{
						alRow.add(TYPE, dimensionTimeList[textnumber]);
					}
					else
					{
						alRow.add(TYPE, dimensionStandardList[textnumber]);
					}
			
    		// add in sort order
					int dimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());
					int levelSortOrder = dimensionSet.getDisplaySort(level.getSortOrder());
					if (dimensionSortOrder == levelSortOrder)
					{
						alRow.add(SORT_ORDER, bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
								listOfSortOrders.get(levelSortOrder)));
					}
					else
					{
						alRow.add(SORT_ORDER, listOfSortOrders.get(levelSortOrder));
					}
                
					// The level's own empty value takes priority over its ignore flag, which is
					// checked below only when the empty value is null.
					String empty = level.getEmpty();
					String emptyIgnore = level.getIgnoreEmpty();
					String cubeEmpty = null;
					String dimensionEmpty = null;
					
		
					// Builds the inherited labels for this column's type: a blank character value
					// or a "." numeric value maps to the shared inherit choice (placement 6), and
					// any other value gets a new placement-8 label showing that value in the
					// "Inherit" format.
					String typeOfColumn = level.getColumn().getSASColumnType();
					if (typeOfColumn.equals(CHARACTER) )
					{
						dimensionEmpty = dimensionModel.getEmptyChar();
						if (dimensionEmpty != null)
						{
							if (ModelUtilities.isBlank(dimensionEmpty))
							{
								dimensionEmptyCharValue = inheritBlankSpace;
							}
							else
							{
								dimensionEmptyCharValue = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
										 dimensionEmpty), 8);
							}
						}
                
						cubeEmpty = dimensionModel.
							getOwningCube().getEmptyChar(); 
						if (cubeEmpty != null)
						{
							if (ModelUtilities.isBlank(cubeEmpty))
							{
								cubeEmptyCharValue = inheritBlankSpace;
							}
							else
							{
								cubeEmptyCharValue = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
										cubeEmpty), 8);
							}
						}
					}
					else
					{
						dimensionEmpty = dimensionModel.getEmptyNum();
						if (dimensionEmpty != null)
						{
							if (dimensionEmpty.equals("."))
							{
								dimensionEmptyNumValue = inheritSinglePeriod;
							}
							else
							{
								dimensionEmptyNumValue = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
										dimensionEmpty), 8);

							}
						}
                
						cubeEmpty = dimensionModel.
							getOwningCube().getEmptyNum(); 

						if (cubeEmpty != null)
						{
						
							if (cubeEmpty.equals(".")   )
							{
								cubeEmptyNumValue = inheritSinglePeriod;
							}
							else
							{ 
								cubeEmptyNumValue = new EnterStringValue(bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
										cubeEmpty), 8);
							} 
						}
					}
				  
					String dimensionIgnore = dimensionModel.getIgnoreEmpty();

					// Picks the EMPTY cell in this order: the level's own value; the level's
					// ignore flag "1"; the dimension's ignore flag "1" when the dimension has no
					// empty value for this type; the dimension's inherited label; the cube's
					// inherited label; otherwise "not specified". For example, a numeric level
					// with no settings, under a dimension whose empty value is ".", shows
					// inheritSinglePeriod.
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
							// A custom value is shown as a plain String, not as an
							// EnterStringValue, and is remembered so createEmpty can offer it
							// again.
							initialEmpty.put(level, empty);
							alRow.add(EMPTY, empty);
						}
					}
					else
					{

						if (emptyIgnore != null && emptyIgnore.equals("1"))
						{
							alRow.add(EMPTY, ignore);
						}
						else if(dimensionEmpty == null && (dimensionIgnore != null && dimensionIgnore.equals("1")))
						{
							alRow.add(EMPTY, inheritIgnore);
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
						else if(cubeEmpty != null)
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
						else //set it to "not specified"
						{
							alRow.add(EMPTY, inheritNotSpecified);
						}
                    
					}
                    
                    
        // add the notes; keep the column even when there are none
                    String notes = level.getNotes();
                    // null is added rather than skipped so that the LEVEL cell still lands at
                    // index 8.
                    if (notes != null)
                    {
                        alRow.add(NOTES, notes );
                    }
                    else
                    {
                        alRow.add(NOTES, null );
                    }

        // add the actual level to the end of the row used to access the level directly
                    alRow.add(LEVEL, level);
               
        // add row to the end of the current model.
                    m_lData.add( alRow );
                    
                }
                
            }

            //tell the table where the new data begins.
            if( numberOfLevelsAdded > 0 )
            {
                // For example, starting from an empty table with three levels, rows 0 to 2 are
                // reported.
                fireTableRowsInserted(sizeOfCurrentModel, nLevels - 1);
            }
                
            // remember the range of rows that changed
            setStartSelected(sizeOfCurrentModel);
            // For example, an empty table with three levels records start 0 and stop 3.
            setStopSelected(nLevels);
        }
        catch( OLAPException oError )  
        {
            ExceptionHandler.handleException(oError);
        }        
        
    }
    
    public int getColumnCount()
    {
        return( TOTAL_COLS );
    }
    
    
    /**
     * LEVEL_NAME, CAPTION, TYPE, SORT_ORDER, EMPTY and NOTES are always editable; FORMAT is locked
     * only when the owning cube's type is exactly "HOLAP".
     */
    @Override
    public boolean isCellEditable( int row, int Column )
    {   
		// HOLAP doesn't allow the formats to be changed
		if (Column == FORMAT) 
		{
			if (type.equals("HOLAP"))
			{
				return false;
			}
		}
		else if (Column == INPUT_COLUMN)
		{
			return false;
		}
		return true;
        
                
    }
    
    public void setStartSelected(int inStart)
    {
        startSelected = inStart;
        
    }
    
    public void setStopSelected(int inStop)
    {
        stopSelected = inStop;
        
    }
    
    /**
     * Finds the level through the row's current LEVEL_NAME text; if that name is not in
     * levelsByName, the call changes nothing. For the four combo columns it fetches the editor's
     * combo box, because some cases read its selected index or change its state. Each case writes
     * the edit to the level first; the base setValueAt then stores the display value, except where
     * a case returns early.
     */
    @Override
    public void setValueAt(Object inValue, int row, int column)
    {
        List listOfData = (List)m_lData.get( row );
        String levelName = (String)listOfData.get( LEVEL_NAME );
        OLAPLevel level = (OLAPLevel)levelsByName.get( levelName );

        if ( level == null )
        {
            return;
        }
        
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
        
        // Choosing "Enter" (placement 4) puts " " in the cell and makes the combo editable so a
        // value can be typed; the level is not changed until that typed String arrives on a later
        // call.
        if (inValue instanceof EnterStringValue)
        {
            EnterStringValue value = (EnterStringValue) inValue;
            int placementValue = value.getPlacement();
            if (placementValue == 4) // enter option
            {
                
	            super.setValueAt(" ", row, column);
                cmb.setEditable(true);
                return;
                
            }
        }
        
        switch( column )
        {
            case LEVEL_NAME:
                String newLevelName = (String)inValue;
                String oldLevelName = level.getName();
                try
                {
                    // The uniqueness check is skipped when only letter case differs. On a uniqueness
                    // failure the old name is restored and the cell keeps its old text, because
                    // the base setValueAt is never reached.
                    level.setName( newLevelName );
                    if( !newLevelName.equalsIgnoreCase(oldLevelName) )  
                    {
                        // check to ensure name is unique
                        dimensionSet.verifyLevelNameUnique( level );
                    }
                }
                catch (OLAPException oError)
                {
                    ExceptionHandler.handleException(oError);
                    // return to original name
                    level.setName( oldLevelName );
                    
                    //does not call base class setValueAt because invalid
                    return;
                }
                
                // Re-keyed only after a successful rename, so later lookups by the new cell text
                // find the level.
                levelsByName.remove( oldLevelName );
                levelsByName.put( newLevelName, level );
                

                break;
                
            case FORMAT:
                String formatValue = (String)inValue;
                // Picking "None", in any case, stores a single space as the format rather than
                // null.
                if( stringCompare.compare(formatValue, bundle.getString("DimDesigner.Format.None.txt")) == 0 )
                {
                    level.setFormat( " " );
                }

                else
                {
                    level.setFormat( formatValue );
                }
                
                
                break;
                
            case CAPTION:
                level.setDesc( (String)inValue );
                break;

            case TYPE:
                // The type is written only when the dimension type is exactly "TIME". Index 0
                // stores 8192 and indices 1 to 9 store 16 to 4096, doubling each step; for
                // example, index 3 stores 64. For any other dimension type only the cell text
                // changes.
                if (dimensionType.equals("TIME"))
                {
                    int location = cmb.getSelectedIndex();
                    switch (location)
                    {
                        case 0: level.setType(8192);
							break;
						case 1: level.setType(16);
							break;
						case 2:level.setType(32); 
							break;
						case 3: level.setType(64);
							break;
						case 4: level.setType(128);
							break;
						case 5: level.setType(256);
							break;
						case 6: level.setType(512);
							break;
						case 7: level.setType(1024);
							break;
						case 8: level.setType(2048);
							break;
						case 9: level.setType(4096);
							break;
						default:
							break;
                    }
                }
				break;
                
            case SORT_ORDER:
                // The selected index is a display position 0 to 4; getProcSort turns it back into
                // the stored sort code.
                int sortLocation = cmb.getSelectedIndex();
                level.setSortOrder(dimensionSet.getProcSort(sortLocation));
                break;
						
            case EMPTY: 
                // Returns the combo to non-editable with normal text colour, which undoes the
                // editable state set by the "Enter" choice. A chosen EnterStringValue supplies its
                // placement; a typed String leaves type at -1 and is remembered in
                // userEnteredValue unless it equals the level's initial value.
                String empty = null;
                int type = -1;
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
                    empty = (String)inValue;
                    String initialValue = (String) initialEmpty.get(level);
                    if (initialValue == null)
                    {
                        userEnteredValue.put(level, empty);
                    }
                    else if (!initialValue.equals(empty))
                    {
                        userEnteredValue.put(level, empty);
                    }
                }
                
                try
{
                    String columnType = level.getColumn().getSASColumnType();
                    // Clearing the ignore flag first means every choice except Ignore switches it
                    // off.
                    level.setIgnoreEmpty(null);
                    // Placement 2 stores a space for a character column or a period for a numeric
                    // one; a typed value is stored as given. For example, typing "." on a numeric
                    // column stores "." and then reselects the period choice in the combo.
                    if (type == -1 || type == 2) // typed value, "Blank" or "Period"
                    {
                        if (type == 2 && columnType.equals("C"))//"Blank"
                        {
                            level.setEmpty(" ");
                        }
                        else if (type == 2 && columnType.equals("N")) //"Period"
                        {
                            level.setEmpty(".");
                        }
                        else
                        {
                            level.setEmpty(empty);
                        }
                        
                        // show a typed blank or period as the matching choice
                        if (type == -1)
                        {
                            if(columnType.equals("C") && ModelUtilities.isBlank(empty))
                            {
                                cmb.setSelectedItem(blankSpace);
                            }
                            else if (columnType.equals("N") && empty.equals("."))
                            {
                                cmb.setSelectedItem(singlePeriod);
                            }
                        }
                    }
                    else if (type == 3) //ignore
                    {           
                        // Ignore stores the flag "1" and removes any empty value of the level.
                        level.setIgnoreEmpty("1");  
                        level.setEmpty(null);
                    }
                    else //just null it out
                    {
                        // Placements 0, 1, 6 and 8 all clear the level's own value, so the
                        // dimension or cube setting applies again.
                        level.setEmpty(null);
                    }
                }
                catch (OLAPException oError)
                {
                ExceptionHandler.handleException(oError);
				}
                break;
                
            case NOTES:
                level.setNotes( (String)inValue );
                break;

            default:
                break;
        }
        
        // need to call table update method.
        super.setValueAt(inValue, row, column);
        
    }
    
	 /** The value in the cell.  Both String and Int version of the value.
	*/

    private class EnterStringValue  
    {
        /**
         * Display text, shown in the combo box through toString.
         */
        String text;
        /**
         * Code that setValueAt reads to decide how the choice is stored on the level.
         */
        int placement;
        
        private EnterStringValue(String value, int inPlacement)
        {
            text = value;
            placement = inPlacement;
        }
        
        private String getValue()
        {
            return(text);
        }
        
        private int getPlacement()
        {
            return(placement);
        }
        
        @Override
        public String toString()
        {
            // A null text is replaced by " " in the object itself, so later calls and getValue
            // also return " ".
            if (text == null)
            {
                text = " ";
            }
            return text;
        }
	}	//end class EnterStringValue
        	
	    
	/** This overrides the createCellEditor from WsAbstractTableColumn for Empty Column
	*/
    protected class ObjectTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
       
        public ObjectTableColumn()   
        {
            // Column index EMPTY with a width of 150.
            super(EMPTY, bundle.getString("DimDesigner.Column.MissingMember.header.title"), 150);
        }

        /**
         * Non-editable combo opened by a single click; the PopulateOnDemandEditor wraps it, and
         * this column's populate method fills it.
         */
        public TableCellEditor createCellEditor() 
        {  
            WAComboBox comboBox = new WAComboBox(); 
            comboBox.setEditable(false);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new WsAbstractPopulateOnDemandTableColumn.PopulateOnDemandEditor(this, comboBox); 
            editor.setClicksToStart(1);
            return editor;
        }
        
		 /** Populates the Empty Column when clicked.
		    @param JTable tbl, int row, int col
		 */

        @Override
        public void populate( JTable tbl, int row, int col)
        {
            try
            {
                row = ((WsTable)tbl).convertRowIndexToModel(row);
                // The sorted view row is first converted to a model row, and the level is read
                // from that row's hidden LEVEL column.
                OLAPLevel level = (OLAPLevel)((List)m_lData.get( row )).get( LEVEL );
                // Both branches make the same call; createEmpty chooses the choices from the type
                // passed in.
                String sType = level.getColumn().getSASColumnType();
                if( sType.equalsIgnoreCase(NUMERIC))
                {
                   newList = createEmpty(level, sType);
                }
                else
                {
                   newList = createEmpty(level, sType);
                }
                
                // The list passed is the shared newList.
                setPossibleValues(newList);
            }    
            catch( OLAPException oError )
            {
                ExceptionHandler.handleException(oError);
            }
        }

		 /** Set the possible values for the Empty Column. 
		    @param List containing the values to be displayed for this column
		 */

	    public void setPossibleValues( List saValues) 
        {
            // Does nothing until the column's editor exists (m_edtCell non-null); otherwise it
            // replaces every item in the combo box.
            if(m_edtCell != null)
            {
                PopulateOnDemandEditor editor = (PopulateOnDemandEditor) m_edtCell;
                JComboBox comboBox = (JComboBox) editor.getComponent();
                comboBox.removeAllItems();
                for(int valueIndex = 0; valueIndex <  saValues.size() ; valueIndex++ )
                {
                    comboBox.addItem(saValues.get( valueIndex  ));
                }
            }
        }
        
        /**
         * Builds the EMPTY choices for one level from the dimension's and cube's settings for its
         * column type. Then a value the user typed goes first and the level's initial custom value
         * goes last. For example, a character level under a dimension with no empty value and no
         * ignore flag, in a cube whose empty value is "X", gets ignore, cubeEmptyCharValue,
         * blankSpace and enterString.
         */
        private List createEmpty( OLAPLevel level, String inputType )
        {
   
            try
            {
	            newList.clear();
                String dimensionEmpty;
	            String dimensionEmptyNum;
	            String dimensionIgnore;
                
                dimensionEmpty = dimensionModel.getEmptyChar();
	            dimensionEmptyNum = dimensionModel.getEmptyNum();
	            dimensionIgnore = dimensionModel.getIgnoreEmpty();
			
                if (inputType.equals(CHARACTER))
                {
                    // The dimension has no character empty value, so the choices depend on its
                    // ignore setting and on the cube.
                    if (dimensionEmpty == null)
                    {
                        // Any non-null dimension ignore value offers the inherited form of Ignore.
                        if (dimensionIgnore != null)
                        {
                            newList.add(inheritIgnore);
                        }
                        else
                        {
                            newList.add(ignore);
                        }
                        
                        String cubeEmpty;
                        cubeEmpty = dimensionModel.
                                    getOwningCube().getEmptyChar(); 
                        if (cubeEmpty == null)
                        {
                            // "Not specified" is offered only while the dimension carries no
                            // ignore value.
                            if(dimensionIgnore == null)
                            {
                                newList.add(inheritNotSpecified);
			                }
			                newList.add(blankSpace);
			                newList.add(enterString);
                        }
                        else if (ModelUtilities.isBlank(cubeEmpty))
                        {
			                if(dimensionIgnore == null)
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
                            // cubeEmptyCharValue holds the label built by the last moveDataToModel
                            // that saw a non-null cube value.
                            if(dimensionIgnore == null)
                            {
                              newList.add(cubeEmptyCharValue);
                            }
                            newList.add(blankSpace);
                            newList.add(enterString);
			            }
                            
                    }
                    else
                    {
                        // The dimension has its own character empty value, so Ignore is offered
                        // plainly and the dimension's value appears as the inherited choice.
                        newList.add(ignore);
                        if (ModelUtilities.isBlank(dimensionEmpty))
                        {
                            newList.add(inheritBlankSpace);
                            newList.add(enterString);
                        }
                        else
                        {
                            newList.add(dimensionEmptyCharValue);
                            newList.add(blankSpace);
                            newList.add(enterString);
                        }
                    }
                    
                }
                else
                {
                    // Same scheme as the character branch, with "." taking the place of blank.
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
                        
                        String cubeEmpty;
                        cubeEmpty = dimensionModel.
                                    getOwningCube().getEmptyNum(); 
                        if (cubeEmpty == null)
			            {
                            if(dimensionIgnore == null)
                            {
                                newList.add(inheritNotSpecified);
                            }
                            newList.add(singlePeriod);
                            newList.add(enterString);
                        }
			            else if (cubeEmpty.trim().equals("."))
			            {
                            if(dimensionIgnore == null)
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
                
                // Plain Strings, not EnterStringValue; a user-typed value is placed first and the
                // initial value is appended last, so both can appear.
                if (userEnteredValue.containsKey(level))
                {
				   newList.add(0,userEnteredValue.get(level));
                }
                

                
                if (initialEmpty.containsKey(level))
                {
                    newList.add(initialEmpty.get(level));

                }
                
            }
            catch( OLAPException oError )
            {
                ExceptionHandler.handleException(oError);
            }
                
	        return newList;
			
        } 
	
    }//ObjectTableColumn
        
	
	/** This overrides the Format from WsAbstractTableColumn for Format Column
	*/
    protected class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
       
        public FormatTableColumn()   
        {
            // Column index FORMAT, width 100, with the "None" text as default.
            super(FORMAT, bundle.getString("DimDesigner.Column.Format.txt"), 100,
				 bundle.getString("DimDesigner.Format.None.txt"));
            
            setEditorEditable(true);
        }
         
		 /** Set the possible values for the Format Column. 
		    @param List containing the values to be displayed for this column
		 */

	    public void setPossibleValues( List saValues) 
        {
			if(m_edtCell != null)
			{
				PopulateOnDemandEditor editor = (PopulateOnDemandEditor) m_edtCell;
				JComboBox comboBox = (JComboBox) editor.getComponent();
				comboBox.removeAllItems();
				for(int valueIndex = 0; valueIndex <  saValues.size() ; valueIndex++ )
				{
					comboBox.addItem(saValues.get( valueIndex  ));
				}
			}
        }
        
        public TableCellEditor createCellEditor() 
        {  
            WAComboBox comboBox = new WAComboBox();
            // Editable, so a format name not in the list can be typed.
            comboBox.setEditable(true);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new WsAbstractPopulateOnDemandTableColumn.PopulateOnDemandEditor(this, comboBox); 
            editor.setClicksToStart(1);
            return editor;
        }
        
		 /** Populates the Format Column when clicked.
		    @param JTable tbl, int row, int col
		 */

        @Override
        public void populate( JTable tbl, int row, int col)
        {
            try
            {
                // The view row is converted because the table can be sorted; the level is then
                // read from the model row's hidden cell.
                row = ((WsTable)tbl).convertRowIndexToModel(row);
                OLAPLevel level = (OLAPLevel)((List)m_lData.get( row )).get( LEVEL );
                String sType = level.getColumn().getSASColumnType();
                List populateNewList = null;
                // Numeric columns get the numeric format list; any other type gets the character
                // list.
                if( sType.equalsIgnoreCase(NUMERIC))
                {
                    populateNewList = createFormats( level, sType, ModelUtilities.numericFormats);
                }
                else
                {
                    populateNewList = createFormats(level, sType, ModelUtilities.characterFormat);
                }
                
                setPossibleValues(populateNewList);
            }    
            catch( OLAPException oError )
            {
                ExceptionHandler.handleException(oError);
            }
        }
		 /** creates the formats  
	    @param OLAPLevel, String containing the type , String[] the format to be taken for the list
	   */
		

		private List createFormats( OLAPLevel level, String inputType, String[] typeOfFormats )
        {
            newList.clear();
			int size =typeOfFormats.length;
            for (int i = 0; i< size; i++ )
            {
                newList.add(typeOfFormats[i]);
            }
            
            String format = level.getFormat();
            // Remembered formats are kept per column type, so numeric and character levels never
            // share them.
            List formatsList = (List)previousFormats.get(inputType);
            if( formatsList == null )
            {
                formatsList = new ArrayList();
                previousFormats.put( inputType, formatsList );
            }
            if (format != null)
            {
	            // The level's current format is remembered only when it is not a standard entry,
	            // not already remembered, not starting with "(" and not blank.
	            if ( !newList.contains(format) &
            		!formatsList.contains(format) & !format.startsWith("(")
              		& !ModelUtilities.isBlank(format) )
	            {
                	formatsList.add(format);
            	}
            }
			
            int size1 = formatsList.size();
            for (int i = size1-1, t=0; i > -1; i--, t++)
            {
                newList.add(t, formatsList.get(i));
            }
            if( size1 > 0 )
            {
                newList.add( size1, WAComboBox.SEPARATOR );
                newList.add(size1+1,  bundle.getString("DimDesigner.Format.None.txt"));
            }
            else    
            {
                newList.add( size1,  bundle.getString("DimDesigner.Format.None.txt"));
            }
            
            return newList;
			
        } 
	
    }//End class FormatTableColumn
	
	/** This overrides LevelTypeTableColumn from WsAbstractTableColumn for the LevelTypeTableColumn
	*/
    protected class LevelTypeTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
       
        public LevelTypeTableColumn()   
        {
            // Column index TYPE, width 100, with the regular level type text as default.
            super(TYPE, bundle.getString("DimDesigner.Column.Type.txt"), 100,
				bundle.getString("DimDesigner.General.dimleveltyperegular.txt"));
			setEditorEditable(false);
        }
        
        public TableCellEditor createCellEditor() 
        {  
            WAComboBox comboBox = new WAComboBox();
            comboBox.setEditable(false);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new WsAbstractPopulateOnDemandTableColumn.PopulateOnDemandEditor(this, comboBox); 
            editor.setClicksToStart(1);
            return editor;
        }
        
		 /** Populates the LevelType Column when clicked.
		    @param JTable tbl, int row, int col
		 */

        @Override
        public void populate( JTable tbl, int row, int col)
        {
            
            // Read again on each click; only a type of exactly "TIME" gets the ten time names, and
            // any other type gets the single regular entry.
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
    
	/** This overrides SortOrderTableColumn from WsAbstractTableColumn for SortOrderTableColumn
	*/
    protected class SortOrderTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
       
        public SortOrderTableColumn()   
        {
            // Column index SORT_ORDER, width 200.
            super(SORT_ORDER, bundle.getString("DimDesigner.Column.Sort.txt"), 200,
				bundle.getString("DimDesigner.General.dimleveltyperegular.txt") );
			setEditorEditable(false);
        }
        
        public TableCellEditor createCellEditor() 
        {  
            WAComboBox comboBox = new WAComboBox();
            comboBox.setEditable(false);
            comboBox.setBorder(new LineBorder(Color.black));
            WsDefaultCellEditor editor = new WsAbstractPopulateOnDemandTableColumn.PopulateOnDemandEditor(this, comboBox); 
            editor.setClicksToStart(1);
            return editor;
        }
        
		 /** Populates the SortOrder Column when clicked.
		    @param JTable tbl, int row, int col
		 */

        @Override
        public void populate( JTable tbl, int row, int col)
        {
           
            row = ((WsTable)tbl).convertRowIndexToModel(row);
            // The level is taken from levels at the model row index, so row i is assumed to show
            // element i of levels.
            OLAPLevel level = (OLAPLevel)levels.get( row );

			int dimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());
			int levelSortOrder = dimensionSet.getDisplaySort(level.getSortOrder());
			String[] possibleValues = createSortOrder(dimensionSortOrder, levelSortOrder);
			setPossibleValues(possibleValues);
           
        }
        
        /**
         * Returns five entries indexed by display position, with the dimension's position shown in
         * the "Inherit" format; the local array hides the field of the same name. For example,
         * dimensionSortOrder 2 gives the inherited ascending-formatted text at index 2 and plain
         * texts elsewhere, so the combo index matches what setValueAt passes to getProcSort.
         * dimensionSortOrder must be in 0 to 4.
         */
        private String[] createSortOrder( int dimensionSortOrder, int levelSortOrder)
        {
		
            String[] sortList = new String[5];
            sortList[dimensionSortOrder] = bundle.formatString("DimDesigner.MissingMemberValues.Inherit.fmt.txt",
			listOfSortOrders.get(dimensionSortOrder));
                
            for (int i = 0; i < 5; i++)
            {
               if(i != dimensionSortOrder)	
               { 
                   sortList[i] = (String)listOfSortOrders.get(i);
               }
            }
            
            return sortList;
            
        }
        
    }


      
}
