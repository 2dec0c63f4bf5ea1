package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * AggregationsTableModel extends WsAbstractTableModel with: 
 *   1. Logic to set up the standard columns and all the intersection columns
 *      for added hierarchy lastLevel levels.
 *   2. Logic to extract OLAPAggregation info and make it available to
 *      WsAbstractTableModel and the Table in AggregationsTab
 * 
 * Table Organization: (Not necessarily a complete list of columns)
 *    Column Name     Information/Use
 *    -----------     ------------------------------------------------------------ 
 *    New             This column stores a New icon or Drop icon if an aggregation 
 *                    is selected to be dropped.
 *    Options         This column stores the properties icon if the aggregation 
 *                    has performance options.
 *    Last Analysis   Indicates which, if any, tuning tool was used last.
 *    Count           Count of queries supported by the aggregation. 
 *    Time            The Time taken to run ARM analysis.
 *    Avg Time        Avg. TIme taken to run ARM analysis.
 *    Name            This oolumn contains the aggregation name. The default name will be 
 *                    'Aggregation #'. Name is editable by the user. 
 *    <hierarchy_1>  (n = OLAPHierarchies in the Aggregation)
 *                       |--- This column stores a level.
 *    <hierarchy_n>__/
 */

public class AggregationsTableModel extends WsAbstractTableModel
{
    private static final long serialVersionUID = 1L;
    
    // Resource bundle
    
    private static WAdminResource bundle = new WAdminResource(AggregationsTableModel.class);
    
    // Some contants used by this model class.
    private static final int TOTAL_STATIC_COLS = 7;
    
    protected static final int NEW                      = 0;           // First column
    protected static final int OPTIONS                  = 1;           // 2nd column
    protected static final int ANALYSIS                 = 2;           // 3rd column
    protected static final int COUNT                    = 3;           // 4th column
    protected static final int TIME                     = 4;           // 5th column
    protected static final int AVGTIME                  = 5;           // 6th column
    protected static final int NAME                     = 6;           // 7th column

    protected static final int ARM_TUNING               = 1;
    protected static final int CARDINALITY_TUNING       = 2;
    protected static final int MANUAL_TUNING            = 3;
    protected static final int NO_TUNINGMETHOD_SPECIFIED= 0;

    private static final int COLUMN_WIDTH          = 85;       // pixels
    private static final int COLUMN_NUMERIC_WIDTH  = 45;       // pixels
    private static final int COLUMN_ICON_WIDTH     = 45;       // pixels
    private static final int COLUMN_TIME_WIDTH     = 90;       // pixels
    private static final int LONG_WIDTH            = 100;
    
    // Table model fields
    
    private List aggregationList;                              // All aggregations shown in the table.
    /**
     * Holds only the aggregations added through addAggregationsToTable; row indexes used by
     * setValueAt and the update methods are positions in this list.
     */
    private List aggregationsInTable;
    private List hierarchies;                                  // Hierarchies in a cube.
    /**
     * Filled with a copy of the constructor's hierarchy list, so it keeps that first order even
     * after setHierarchies replaces the hierarchies field.
     */
    private List hierarchyRemember;
    private OLAPHierarchy hierarchy;                           // The current OLAPHierarchy in a loop
    private Map hierarchyPositionMap;                          // Map with key=Hierarchy name and value=column number
    private Map newAggregationsTuningMethod;                   // Map with key=OLAPAggregation and value=last tuning method used
    private static ImageIcon defaultStatusValue;               // Used when no New or Drop flag appears in the New column.
    private static ImageIcon defaultOptionsValue;              // Used when no icon appears in the Options column.
    private static ImageIcon newIcon;                          // The New icon used in the first column of the table.
    private static ImageIcon propertiesIcon;                   // The Icon displayed in the Options column.
    private static ImageIcon dropIcon;                         // The Drop icon
    private boolean showLevelNumber;
    private int tuningMethodUsed;
   
    
    /**
     * Shared by every instance, and replaced each time setupFirstColumns runs; the New column
     * comparator reads whichever map is current.
     */
    static Map values;
    int totalNumberOfColumns;

    /**
     * Constructor
     *
     */
    public AggregationsTableModel(List hierarchies)
    {                
        this.hierarchies = hierarchies;
        
        hierarchyRemember = new ArrayList();
        
        tuningMethodUsed = NO_TUNINGMETHOD_SPECIFIED;
        
        //needed when user moves Hier to the side and adds and removes agg
        hierarchyRemember.addAll(hierarchies);
        
         // Compose the table model's list data
        initialize();
        
        // Setup first-seven static columns. Note that all static columns must be setup 
        // before the addition of hierarchy columns. This is because (among other 
        // things) a key operation of this class is to determine the column indexes 
        // for each of the hierarchy columns.
        setupFirstColumns();    
        
        // Setup Hierarchy Columns.
        setupHierarchyColumns();
    }

    /**
     * Compose the list data.
     */
    private void initialize()
    {
        // Create the list to store all the OLAPAggregations added to the table.
        aggregationList = new ArrayList();
        
        // Create the list to store all the OLAPAggregations whose properties we will display.
        // When you add an aggregation, it is added to aggregationsInTable and aggregationList.
        
        //only populated with selected aggrs from analysis
        aggregationsInTable = new ArrayList();
        
        //holds agg and its tuning method
        newAggregationsTuningMethod = new HashMap();
        
        // Create ImageIcons for the New, Options and Drop values.
        if (newIcon == null)
        {
            newIcon = bundle.getImageIcon("AggregationsTable.New.icon");
            newIcon.setDescription(bundle.getString("Aggregations.TableModel.newImage.tip"));         
            propertiesIcon = bundle.getImageIcon("AggregationsTable.Properties.icon");
            propertiesIcon.setDescription(bundle.getString("Aggregations.TableModel.optionImage.tip"));
            dropIcon = bundle.getImageIcon("AggregationsTable.Remove.icon");
            dropIcon.setDescription(bundle.getString("Aggregations.TableModel.dropImage.tip"));
        }

        showLevelNumber = true;
    }

    /**
     * Create the static first columns.
     */
    private void setupFirstColumns()
    {
        // Instantiate the super class's column array.
        totalNumberOfColumns = getColumnCount();
        m_aColumns = new WsAbstractTableColumn[ totalNumberOfColumns ];
        
        // Instantiate and set attributes for the New Icon column
        WsIconTableColumn newColumn; 
        newColumn = new WsIconTableColumn(NEW, bundle.getString( "AggregationsTableModel.New.header.title" ), COLUMN_ICON_WIDTH );
        m_aColumns[NEW] = newColumn;

        // The default status value depends on what is actually created within the ImageIcon component, just start
        // with some Icon and use this later on to determine whether the New or Drop 
        // should be displayed within the table.
        if (defaultStatusValue == null)
            defaultStatusValue = (ImageIcon) newColumn.createDefaultValue();

        // setup comparator for the New column. This is used by the 
        // table model to sort the values within the column.
        values = new HashMap();
        values.put(newIcon,new Integer(0)); 
        values.put(dropIcon, new Integer(1));
        values.put(defaultStatusValue, new Integer(2));
            
        Comparator newColumnComparator = new Comparator() {
            public int compare(Object one, Object two){
                ImageIcon image1 = (ImageIcon)one;
                ImageIcon image2 = (ImageIcon)two;

                //Utilize the map above to store our order. 
                return ((Integer)values.get(image1)).compareTo((Integer)values.get(image2));
            }
        };
        
        newColumn.setComparator(newColumnComparator);
        
        // Instantiate and set attributes for the Options Icon column
        WsIconTableColumn optionsColumn; 
        optionsColumn = new WsIconTableColumn(OPTIONS, bundle.getString( "AggregationsTableModel.Options.header.title" ),  COLUMN_ICON_WIDTH);
        JLabel renderer = ((JLabel)optionsColumn.getCellRenderer());
        renderer.setIcon(propertiesIcon);
        optionsColumn.setEditable( false );
        defaultOptionsValue = (ImageIcon)optionsColumn.createDefaultValue();
        m_aColumns[OPTIONS] = optionsColumn;

        // Instantiate the upcoming Integer column
        WsIntegerTableColumn integerColumn;
        integerColumn = new WsIntegerTableColumn(COUNT, bundle.getString( "AggregationsTableModel.Count.header.title" ), COLUMN_NUMERIC_WIDTH );
        integerColumn.setMissingValue(new Integer(-1));

        // Column s are never editable.
        // Indexes do not change.
        
        m_aColumns[ANALYSIS] = new WsStringTableColumn(ANALYSIS, bundle.getString( "AggregationsTableModel.Analysis.header.title" ), LONG_WIDTH );
        m_aColumns[ANALYSIS].setEditable( false );               // It isn't editable.
        
        m_aColumns[COUNT] = integerColumn;
        m_aColumns[COUNT].setEditable( false );

        m_aColumns[TIME] = new WsStringTableColumn(TIME, bundle.getString( "AggregationsTableModel.Time.header.title" ), COLUMN_TIME_WIDTH );
        m_aColumns[TIME].setEditable( false );               // It isn't editable.

        m_aColumns[AVGTIME] = new WsStringTableColumn(AVGTIME, bundle.getString( "AggregationsTableModel.AvgTime.header.title" ), COLUMN_TIME_WIDTH );
        m_aColumns[AVGTIME].setEditable( false );               // It isn't editable.

        m_aColumns[NAME] = new WsStringTableColumn(NAME, bundle.getString( "AggregationsTableModel.Name.header.title" ), COLUMN_WIDTH, 60 );
        m_aColumns[NAME].setEditable( true );
    }

    /**
     * Fill in all the intersection columns.
     */
    private void setupHierarchyColumns()
    {      
        hierarchyPositionMap = new HashMap();

        int hierarchyCount = getHierarchyCount();
        for (int p = 0; p < hierarchyCount; p++)
        {
            hierarchy = (OLAPHierarchy) hierarchies.get(p);
            String hierName = hierarchy.getName();
            // Hierarchy columns start right after the seven static columns. For example, with no
            // hidden columns the third hierarchy (p = 2) lands in column 9.
            int position = p + TOTAL_STATIC_COLS + getHiddenColumnCount();
            // The array is sized in setupFirstColumns, and again in setHierarchies, from the
            // current hierarchy count.
            m_aColumns[position] = new WsStringTableColumn(position, hierName, COLUMN_WIDTH);
            m_aColumns[position].setEditable(false);

            // Save the column index
            Integer pos = new Integer(position);
            // Keyed by hierarchy name, so two hierarchies with the same name share one entry and
            // the later column index wins.
            hierarchyPositionMap.put(hierName, pos);
        }
    }

    /**
     * Get the column count.
     */
    public int getColumnCount()
    {
        // Hidden columns are not counted here, but setupHierarchyColumns adds
        // getHiddenColumnCount() to each hierarchy column index.
        return TOTAL_STATIC_COLS + getHierarchyCount();
    } 

    /**
     * Get number of hierarchies in the cube.
     */
    public int getHierarchyCount()
    {
        return hierarchies.size();
    }
    
    /**
     * Set the hierarchies
     * 
     * @param oHiers List of hierarchies
     */
    public void setHierarchies(List oHiers)
    {
        // Only the hierarchy columns are rebuilt; the column array is resized to the new column
        // count and the static columns are kept.
        hierarchies = oHiers;
        totalNumberOfColumns = getColumnCount();
        WsAbstractTableColumn[] columns = new WsAbstractTableColumn[totalNumberOfColumns];
        System.arraycopy(m_aColumns, 0, columns, 0, Math.min(m_aColumns.length, totalNumberOfColumns));
        m_aColumns = columns;
        
        // Setup hierarchy columns.
        setupHierarchyColumns();
    }

    /**
     * Hide the level drill path numbers.
     */
    public void hideDrillpathNumber()
    {
        showLevelNumber = false;
    }
    
    /**
     * Show the level drill path numbers.
     */
    public void showDrillpathNumber()
    {
        showLevelNumber = true;
    }
    
    /*
     * Add mouseover tooltips to the New and Options columns of the table. 
     * The tooltips come from the ImageIcon's Description field.
     */
    public String getToolTipAt(int iRow, int iCol) {
        // The non-short-circuit & still checks the row bound before the row is read, because the
        // read happens inside the if.
        if ((iRow < m_lData.size()) & ((iCol == NEW) | (iCol == OPTIONS))) {       
            ArrayList row = (ArrayList) m_lData.get(iRow);
            Object columnValue = row.get(iCol);
            // Compared by identity with the shared default icons; any other icon in these columns
            // supplies its description as the tip.
            if (((iCol == NEW) & (columnValue != defaultStatusValue)) | 
                ((iCol == OPTIONS) & (columnValue != defaultOptionsValue))) {
                ImageIcon icon = (ImageIcon) row.get(iCol);
                return icon.getDescription();
            }
        }
        return null;
    }

    /**
     *  Populate the table model data in list based on aggregationItem list.
     */ 
    public void moveDataToModel() 
    {
        
String avgtime = null;
        
        // Clear previous data.
        int nRows = m_lData.size();
        // Rows are cleared and the deletion is fired before rebuilding, so listeners never see
        // stale rows mixed with new ones.
        if (nRows > 0)
        {
            m_lData.clear();
            fireTableRowsDeleted(0, nRows - 1);
        }

        
        // Populate the table's list data
        nRows = aggregationList.size();
        int columnCount = getColumnCount();
        for (int i = 0; i < nRows; i++)
        {
            ArrayList alRow = new ArrayList(columnCount);           
            OLAPAggregation aggregation = (OLAPAggregation) aggregationList.get(i);

            // Add in the first seven static column values.
            // 1. Add in the Icon column value.
            boolean aggrIsDropped = aggregation.isDropped();
            boolean aggrIsNew = aggregation.isNewObject();
            boolean aggrHasOptions = false; 
            try 
            {
                aggrHasOptions = aggregation.hasPerformanceOptions();
            } 
            catch (OLAPException e1) 
            {
                ExceptionHandler.handleException( e1 );
            }
            
            // New takes precedence over dropped. A new aggregation that is also flagged dropped
            // still shows the New icon.
            if (aggrIsNew)
                alRow.add(NEW, newIcon);
            else if (aggrIsDropped)
                alRow.add(NEW, dropIcon);
            else 
                alRow.add(NEW, defaultStatusValue);
            
            // 2. Add in the Options column value.
            if (aggrHasOptions)                                           
                alRow.add(OPTIONS, propertiesIcon);
            else
                alRow.add(OPTIONS, defaultOptionsValue);            
            
            // 3. Add in the Last Analysis column value.
            alRow.add(ANALYSIS, newAggregationsTuningMethod.get(aggregation));
            
            String time = "";
            avgtime = "";
            Integer count = aggregation.getCount();
            if (count == null)
            {
                // -1 matches the missing value set on the Count column, and a null count leaves
                // Time and Avg Time empty.
                count = new Integer(-1);
            } else 
            {
                Double timeValue = aggregation.getTime();
                
                if (timeValue != null)
                {
                    time = Utilities.formatTime(aggregation.getTime(), true);
                   
                    if (time != null)
                    {
                        // Avg Time is total time divided by the query count, for example 12.0 / 4
                        // = 3.0. A zero count gives an infinite or NaN value.
                        double avgTimeValue = timeValue.doubleValue()/count.doubleValue();
                        avgtime = Utilities.formatTime(avgTimeValue, true);
                    }
                }
            }
  
            
            // 4. Add Count column value.
            alRow.add(COUNT, count);
            
            // 5. Add Time column value.
            alRow.add(TIME, time);
           
             // 6. Add Avg Time column value.
            alRow.add(AVGTIME, avgtime);
            
            // 7. Add in the Aggregation Name column value.
            alRow.add(NAME, aggregation.getName());

            // The next loop sets up the columns for each hierarchy in the aggregation and determines which column 
            // level number (which is always the highest number) to list in the column.
            try
            {
                // Get the hierarchies from the OLAPAggregation
                OLAPList hierarchiesInAggregation = aggregation.getHierarchies();

                // The first part of this loop is to populate any hierarchies which are not part of this aggregation
                // with empty strings to ensure accuracy of the data being inserted into the model array. The use of
                // the global hierarchyPositionMap will only update the columns represented by the hierarchies within
                // the aggregation. Not clearing the remaining columns causes the algorithm to add level information
                // to the columns which are not represented by the hierarchies within the aggregation, hence the need 
                // to clear the data in advance.
                for (int p=0; p<columnCount; p++)
                {
                    // The row already holds the seven static values, so these calls append
                    // columnCount blanks after them. The row ends up longer than getColumnCount();
                    // only the hierarchy cells that follow are overwritten.
                    alRow.add(TOTAL_STATIC_COLS + p, "");
                }

                // Loop across the hierarchies within the aggregation and find the "column index" into which each one should go.
                for (int p=0; p<hierarchiesInAggregation.size(); p++)
                {
                    // Get the hierarchy for the current position within the list.
                    hierarchy = (OLAPHierarchy) hierarchiesInAggregation.get(p);
                    
                    // Get the list of levels represented by the current hierarchy as the list may contain 
                    // multiple levels for the same hierarchy.
                    List levelsInAggregation = aggregation.getLevelsByHierarchy(hierarchy);
                    
                    // Get the column index for the current hierarchy
                    Integer columnPosition = (Integer) hierarchyPositionMap.get(hierarchy.getName());
                    
                    // Get the lowest level in this hierarchy.
                    OLAPLevel lastLevel = (OLAPLevel)levelsInAggregation.get(levelsInAggregation.size() - 1);

                    // Takes the last entry of the hierarchy's level list as the level to display,
                    // and fails if that list is empty.
                    String stringToDisplay;
                    if (showLevelNumber) {
                        // Append the number of levels for the current hierarchy to the name of the 
                        // lowest level of the current hierarchy.
                        stringToDisplay = levelsInAggregation.size() + ". " + lastLevel.toString();
                    }
                    else {
                        stringToDisplay = lastLevel.toString();
                    }
                    
                    // Insert the level at the proper position within the array.
                    alRow.set(columnPosition.intValue(), stringToDisplay);
                }
            }
            catch (OLAPException e)
            {
                ExceptionHandler.handleException( e );
            }
            // A row is still added when reading the hierarchies fails. Its hierarchy cells stay
            // blank or partly filled.
            m_lData.add(alRow);
        } 
        
        fireTableModelPopulated();
        // Kept equal to the row count, and clearStatisticsColumnsInTable loops over it.
        m_nRowInstances = nRows;
    }

    /*
     * This overrides a method from WSAbstractTableModel.
     * Only the Name column is editable, except in the first row and
     * in rows of aggregations marked for drop.
     */
    public boolean isCellEditable(int row, int column) 
    {
        if (column == NAME)
        {
            ArrayList dataRow = (ArrayList)m_lData.get(row);
            Object columnValue = dataRow.get(0);
            // Row 0 is never editable, whatever aggregation it shows.
            if (row == 0)
                return false;
            // Don't allow editing of Aggregations marked for drop.
            else if (columnValue.equals(dropIcon))
                return false;
            else 
                return true;
            
        } else
            return false;
    }

    /*
     * This overrides a parent class signature in WsAbstractTableModel. It is used to set the
     * aggregation name. The parent's setValueAt method is called to 
     * save the table's setting current.
     */
    public void setValueAt(Object value, int iRow, int iCol)
    {
        // Assumes rows line up with aggregationsInTable. A row index past the end of that list
        // throws before the cell is updated.
        OLAPAggregation aggregation = (OLAPAggregation) aggregationsInTable.get(iRow);

        if (iCol == NAME) {
            // The new name is written to the aggregation first, then stored in the model row.
            aggregation.setName((String) value);
        }

        super.setValueAt(value, iRow, iCol);
    }
    
   /*
    * The method adds the checked aggregations in the analysis table
    * to the table viewer where it validates the aggregation and the 
    * last analysis columns
    * @param aggregations - List of aggregations
    * @param tuningMethod - int value showing type of tuning method user
    * selected in previous panel
    */
    public void addAggregationsToTable (List aggregations, int tuningMethod)
    {       
        String lastAnalysis = "";
        OLAPAggregation aggregationToCheck;

        for (int p=0; p<aggregations.size(); p++)
        {
            aggregationToCheck = (OLAPAggregation) aggregations.get(p);

            // 1. Add the new Aggregation to the Table instance list aggregationList
            // 2. Add the new Aggregation to the new Table instance list aggregationsInTable

            aggregationsInTable.add(aggregationToCheck);
            aggregationList.add(aggregationToCheck);


            // Every aggregation in one call gets the same tuning method; an unknown method value
            // leaves Last Analysis empty.
            tuningMethodUsed = tuningMethod;
  
            switch(tuningMethodUsed)
            {
              case ARM_TUNING: 
              {
                  lastAnalysis = bundle.getString("Aggregations.TableColumn.LastAnalysis.ARMLog.txt");
                  break;
              }
              case CARDINALITY_TUNING: 
              {
                  lastAnalysis = bundle.getString("Aggregations.TableColumn.LastAnalysis.Cardinality.txt");
                  break;
              }
              case MANUAL_TUNING:
              {
                  lastAnalysis = bundle.getString("Aggregations.TableColumn.LastAnalysis.Manual.txt");
                  break;
              }
              default:
              {
                  lastAnalysis = "";
                  break;
              }
            }

            // Setup map with new aggr and tuning method
            newAggregationsTuningMethod.put(aggregationToCheck, lastAnalysis);
        }

         // Populate the table model with the aggregations
        moveDataToModel();
    }
    
    
/*
 * Check to see if an Aggregation Item (this is analysis) has already been added
 * to the table viewer. This method is used for AggregationItems.
 */
    public boolean isAggregationItemInTable(AggregationItem aggrToVerify) throws OLAPException 
    {
        // Get the list of levels for the new aggregationItem
        List aggrToVerify_levels = aggrToVerify.getAggrLevels();
  
        // Check the list of aggregationsInTable to see if AggregationItem exists
        boolean dupFlag = checkAggregationListForDuplicate( aggregationsInTable, aggrToVerify_levels );

        return dupFlag;
    }
    
    /*
     * Check to see if an Aggregation has already been added
     * to the table viewer. This method is used for OLAPAggregations.
     */
    public boolean isAggregationItemInTable(OLAPAggregation aggrToVerify) throws OLAPException 
    {
        // Get the list of levels for the new aggregationItem
        OLAPList aggrToVerify_levels = aggrToVerify.getLevels();
  
        // Check the list of aggregationsInTable to see if AggregationItem exists
        boolean dupFlag = checkAggregationListForDuplicate( aggregationsInTable, aggrToVerify_levels );

        return dupFlag;
    }
   
    /**
     * Given a list of currently existing aggregations and the levels from
     * a new list, determine if the list contains any aggregations with the
     * same identical set of levels.
     * @param listToCheck The list of existing aggregations (i.e. aggregationsInTable)
     * @param aggrToVerify_levels The list of levels from the new aggregation
     */
    private boolean checkAggregationListForDuplicate( List listToCheck, List aggrToVerify_levels) throws OLAPException
    {
       boolean dupFlag = false;
 
       // An empty table never has a duplicate.
       if (listToCheck.isEmpty())
           return false;
       
       for (int k=0; k< listToCheck.size(); ++k)
       {
            //cast to aggregation to get levels
            OLAPAggregation listToCheck_aggr = (OLAPAggregation) listToCheck.get(k);

            OLAPList listToCheckAggr_levels = listToCheck_aggr.getLevels();
            boolean match_level = true;

            // Two aggregations match only when the level counts are equal and every existing level
            // appears in the candidate list, so the order of levels does not matter.
            if (aggrToVerify_levels.size() != listToCheckAggr_levels.size())
                match_level = false;
            else
            {
                // Now we need to match each level of the CheckAggr with all levels of CheckingAggr,
                // if one level does not appear in the checking list, there is no match 
                // from the checking list

                for (int m=0; m< listToCheckAggr_levels.size(); ++m)
                {
                    OLAPLevel level = (OLAPLevel) listToCheckAggr_levels.get(m);

                    if (!aggrToVerify_levels.contains(level))
                    {
                        // This level is not in the list being verified.
                        match_level = false;
                    }
                }
            }
            if (match_level)
            {
                // A duplicate was found.
                dupFlag = true;
                break;
            }
        }
       
       return dupFlag;  
    }
    
    /**
     * Check if the new aggregation has the same name as any existing aggregation.
     * @param name The name of the aggregation to check
     * @param row An existing row to exclude from the comparison
     */
    public boolean isAggregationNameUnique(String name, int row)
    {
        boolean unique = true;
        
        OLAPAggregation aggregation;

        for (int i = 0; i< aggregationsInTable.size(); ++i)
        {
            aggregation = (OLAPAggregation) aggregationsInTable.get(i);    
            // Case is ignored, so "Agg1" and "agg1" count as the same name. Pass a row outside the
            // list, such as -1, to compare against every row.
            if (row!=i && aggregation.getName().equalsIgnoreCase(name))
            {   
                unique = false;
                break;
            }
        }          
        return unique;
    }

    /*
     * This method checks to see if an Aggregation Item has already been added
     * to the table viewer and returns the index of the aggregation in the list,
     * or -1 if none matches.
     */
    private int getIndexOfAggregationInTable(AggregationItem aggrToVerify) throws OLAPException 
    {
        // Index -1 stands for "no match".
        int indexInList = -1;

        // Get the list of levels for the new aggregationItem
        List aggrToVerify_levels = aggrToVerify.getAggrLevels();
         // Check the list of aggregationsInTable to see if AggregationItem exists
        if (!aggregationsInTable.isEmpty())
        {
            for (int k=0; k< aggregationsInTable.size(); ++k)
            {
                //cast to aggregation to get levels
                OLAPAggregation listToCheck_aggr = (OLAPAggregation) aggregationsInTable.get(k);

                OLAPList listToCheckAggr_levels = listToCheck_aggr.getLevels();

                boolean match_level = true;
                if (aggrToVerify_levels.size() != listToCheckAggr_levels.size())
                {
                    match_level = false;
                }
                else
                {
                    // Now we need to match each level of the CheckAggr with all levels of CheckingAggr,
                    // if one level does not appear in the checking list, there is no match 
                    // from the checking list

                    for (int m=0; m< listToCheckAggr_levels.size(); ++m)
                    {
                        OLAPLevel level = (OLAPLevel) listToCheckAggr_levels.get(m);

                        if (!aggrToVerify_levels.contains(level))
                        {
                            // This level is not in the list being verified.
                            match_level = false;
                        }
                    }
                }
                if (match_level)
                {
                    indexInList = k;  
                    // Stop at the first match.
                    break;
                }
            }
        }
        return indexInList;
    }
    
    /**
    * The method checks the options of each selected aggregation next to a
    * property icon
    */
    public void updateOptionsColumnInTable () throws OLAPException 
    {
        // Update select aggregations options column. Select aggrs from
        // Analysis (first wizard panel)
        for (int i=0; i< aggregationsInTable.size(); ++i)
        {
            OLAPAggregation aggregation = (OLAPAggregation) aggregationsInTable.get(i);

            if (aggregation.hasPerformanceOptions())
            {
                setValueAt(propertiesIcon, i, OPTIONS);
            }
            else
            {
                setValueAt(defaultOptionsValue, i, OPTIONS);
            }
        }
    }

    /*
     * The method updates the statistics columns of the table viewer
     * from a list of ARM results.
     */
    public void updateStatisticsColumnsInTable(List armResultsList) throws OLAPException 
    {
        // This assigns the field to itself and has no effect.
        aggregationsInTable = getAggregationsInTable();
    
        // Mark each existing aggregation as having no matching ARM result;
        // matching ones are updated below.
        for (int m=0; m< aggregationsInTable.size(); ++m)
        {
            OLAPAggregation aggregation = (OLAPAggregation) aggregationsInTable.get(m);
            if (!aggregation.isNewObject())
            {
                // Existing aggregations are first labeled as having no ARM match; matched rows are
                // overwritten in the loop below. New aggregations keep their current label.
                setValueAt(bundle.getString("Aggregations.TableColumn.LastAnalysis.ARMLog_NoMatch.txt"), m ,ANALYSIS);
            }
        }
        
         //Update the statistics of each matching aggregation
        for (int i=0; i< armResultsList.size(); ++i)
        {
            double timeValue;
            Integer countValue;
            
            AggregationItem aggregationItem = (AggregationItem) armResultsList.get(i);
            int aggregationInTableIndex = getIndexOfAggregationInTable( aggregationItem );
            // An index of -1 means no matching row.
            if (aggregationInTableIndex >= 0)
            {
                // Save the statistics information from the aggregationItem into the
                // OLAPAggregation found in the table model.
                
                timeValue = aggregationItem.getTime();
                setValueAt(Utilities.formatTime(aggregationItem.getTime(), true), aggregationInTableIndex, TIME);
                
                // new Integer never yields null, so the -1 fallback below does not run.
                countValue = new Integer( aggregationItem.getCount() );
                if (countValue == null)
                {
                    countValue = new Integer(-1);  
                }
                setValueAt(countValue, aggregationInTableIndex, COUNT);               
                
                // For example, a time of 10.0 with a count of 5 gives an average of 2.0 per query.
                // A count of 0 divides by zero.
                double avgTimeValue = timeValue/countValue.doubleValue();
                setValueAt(Utilities.formatTime(avgTimeValue, true), aggregationInTableIndex, AVGTIME);
                setValueAt(bundle.getString("Aggregations.TableColumn.LastAnalysis.ARMLog.txt"), aggregationInTableIndex ,ANALYSIS);                               
                // The statistics are stored on the aggregation as well, so moveDataToModel shows
                // the same values when the rows are rebuilt.
                OLAPAggregation aggregation = (OLAPAggregation) aggregationsInTable.get(aggregationInTableIndex);
                aggregation.setCount(countValue);
                aggregation.setTime(new Double(timeValue));
            }
        }
    }
    
    /**
     * Reset the time and count statistics values in the table
     */
    public void clearStatisticsColumnsInTable() 
    {
        aggregationsInTable = getAggregationsInTable();
        
        // Only Time and Count are reset; Avg Time and Last Analysis keep their values.
        for (int i=0; i < m_nRowInstances; ++i)
        {
            setValueAt("", i, TIME);
            setValueAt(new Integer(-1), i, COUNT);
        }
    }
     
    /*
     * Returns list of aggregations in table viewer
     * @return - list of aggregations in table viewer
     */ 
    public List getAggregationsInTable()
    {
        return aggregationsInTable;
    }
    
    /**
     * Remove a newly added aggregation from the table, undoing it with
     * tuningDrop().
     * @param aggregation The aggregation to remove (from the AggregationsTableModel)
     * @param selectedRow The table row of the aggregation
     */
    public void removeAggregation(OLAPAggregation aggregation, int selectedRow)
    {    
        try
        {       
            // Only new aggregations are removed; existing ones are left alone.
            if (aggregation.isNewObject())
            {
                 // tuningDrop runs before the aggregation leaves the lists. If it throws, the
                 // lists and the table rows stay unchanged.
                 aggregation.tuningDrop();
                 
                 //Remove the aggregation from Mapping
                 if (newAggregationsTuningMethod.containsKey(aggregation))
                    newAggregationsTuningMethod.remove(aggregation);
                 //Remove the aggregation from the lists and the table rows
                 if (aggregationList.contains(aggregation))
                 {
                    aggregationList.remove(aggregation);
                    aggregationsInTable.remove(aggregation);
                    // selectedRow must be the row of this aggregation; it is not checked against
                    // the list position.
                    deleteRow(selectedRow);
                    m_nRowInstances = aggregationList.size();

                 } 
            } 
        } 
        catch (OLAPException e)
        {
            ExceptionHandler.handleException( e );
        }
    }
    
    /**
     * Mark an existing aggregation for drop and show the Drop icon
     * in its row of the table.
     * @param aggregation The aggregation to drop
     */
    public void dropExistingAggregation(OLAPAggregation aggregation)
    {
        try
        {  
            // The drop flag is set in tuningDrop, which is called here.
            aggregation.tuningDrop();
              
            // If the aggregation exists in the table, update its "new" icon
            if (aggregationList.contains(aggregation))
            {
                // Find the matching aggregation in the table and 
                // update the "new" column of the row data (set to Drop icon).
                int index = aggregationsInTable.indexOf(aggregation);
                // indexOf looks in aggregationsInTable, but the check above uses aggregationList.
                // An aggregation found in only the first list gets index -1.
                setValueAt(dropIcon, index, NEW);                      
            } 
        } 
        catch (OLAPException e)
        {
            ExceptionHandler.handleException( e );
        }
    }
    
    /**
     * Remove a planned drop on an existing aggregation so that it
     * will not be dropped, and reset its status icon in the table.
     * @param aggregation The aggregation to remove the drop flag
     */
    public void removeDropOnExistingAggregation (OLAPAggregation aggregation)
    {
        // Undo the drop flag.
        try
        {  
            aggregation.tuningAdd();
            int index = aggregationsInTable.indexOf(aggregation);
            // Resets the icon to the default even when the row was showing the New icon.
            setValueAt(defaultStatusValue, index, NEW);                                               
        }
        catch (OLAPException e)
        {
            ExceptionHandler.handleException( e );
        }
    } 
    
    /**
     * Determines if an aggregation in a given list has been marked for
     * being dropped. 
     * @param aggregationSet The aggregation set holding the dropped aggregations.
     * @param aggregation The aggregation to test
     */
    public boolean hasAggrsMarkedDropped(AggregationSet aggregationSet, OLAPAggregation aggregation)
    {      
        OLAPList dropList;
        boolean hasDropped = false;
        
        if (aggregationSet != null)
        {
            dropList = aggregationSet.getDroppedAggregations();
            // Uses the list's contains, so the match depends on how OLAPAggregation defines
            // equality.
            if (dropList.contains(aggregation))
                hasDropped = true;
        }
        
        return hasDropped;
    }
    
    /**
     * Move table model data to the data store - empty stub
     */
    public void moveDataToStore() throws MdException,RemoteException 
    {
    }

    /**
     * Build the table model data store - not implemented
     */
    public void populateStore() throws MdException,RemoteException
    {
    }
    
    
}
