/*
 * Models one physical table in a cube's aggregation set, acting either as the cube's load table or
 * as an aggregate table, depending on whether the aggregation set's load table equals this object.
 * setSources registers the table in its table set, picks source classifier maps or source
 * transformations, and flags the load-table role. setMaps and createClassifierMap follow the same
 * split for target maps. The remaining methods check the table against the cube's dimensions,
 * hierarchies and stored measures: which levels it can carry, whether its columns can ever serve
 * as an aggregate, and whether another physical table could stand in for a given aggregation. The
 * column-validity result is cached until the dimension set reports a change or
 * setValidAggregateColumns resets it.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents an aggregation table or load table.
 * AggregationTable extends TableClassifierMap and distinguishes between
 * aggregation tables and the load table, which exist in the physical table list.
 */
public class AggregationTable extends TableClassifierMap {

    /**
     * TRANSFORM_ROLE is the name and transform role used for the classifier
     * map of an aggregation table that is not the load table.
     */
    static final String TRANSFORM_ROLE = "AGGREGATE";

    /**
     * 'tables' caches the aggregation tables of the owning cube's aggregation set.
     */
    private OLAPList tables;
    /**
     * 'validAggregateColumns' caches whether the table has a valid set of
     * aggregate columns.
     */
    private Boolean validAggregateColumns;
    /**
     * 'possibleLevels' is an OLAPList of all possible levels that can be added
     * to the aggregation table.
     */
    private OLAPList possibleLevels;

    /**
     * Package-private; a null table skips setSources, so name, sources and columns stay unset and
     * the table is not added to the table set.
     */
    AggregationTable(TableSet inputTableSet, PhysicalTable inputTable)
            throws OLAPException {
        // The following is necessary because the table needs to be set before
        // setLoadTable(boolean).
        
        table = inputTable;

        // The following is necessary because the tableSet needs to be set
        // before a new ClassifierMap is created.
        tableSet = inputTableSet;

        if (inputTable != null) {
            setSources(inputTable);
        }

    }

    /**
     * Chooses the cube's target maps by role: the load table gets the cube's target classifier
     * maps, and any other table gets the cube's target transformations. getClassifierMap and
     * updateMetadata depend on this, so it needs the owning cube and its aggregation set to exist
     * already.
     */
    void setMaps()
            throws OLAPException {
        try {
            Cube jomaCube = (Cube) tableSet.getOwningCube().metadataObject;
            
            AggregationSet aggregationSet = tableSet.getOwningCube().getAggregationSet();
            LoadTable loadTable = aggregationSet.getLoadTable();
            
            if (loadTable != null && loadTable.equals(this)) {
                maps = jomaCube.getTargetClassifierMaps(false);
            } else {
                maps = jomaCube.getTargetTransformations(false);
            }
        } catch (MdException mdError) {
            throw new OLAPException(
                    bundle.getString("MdException.GenericError.txt"), mdError,
                    OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(
                    bundle.getString("MdException.GenericError.txt"), re,
                    OLAPException.SEVERE);
        }

    }

    
    /**
     * Sets the name, table, sources and columns from the given physical table
     * and registers this table in the table set.
     * @param inputTable
     * @throws OLAPException
     */
    void setSources(PhysicalTable inputTable)
            throws OLAPException {
        try {
            name = inputTable.getSASTableName();
            
            table = inputTable;
            // The table is added to the table set before the load-table check, so it stays
            // registered even when the IllegalStateException below is thrown.
            tableSet.getTables().add(this);
            
            AggregationSet aggregationSet = tableSet.getOwningCube().getAggregationSet();
            LoadTable loadTable = aggregationSet.getLoadTable();
            
            if (loadTable==null) {
                if (Workspace.isDebug()) {
                    Workspace.getDefaultLogger().debug("There is no load table.");
                }
                
                // Needs a load table to decide this table's role; without one, no sources or
                // columns are set.
                throw new IllegalStateException("An invalid use of the AggregationTable was encountered.");
            }
            
            if (loadTable != null && loadTable.equals(this)) {

                //returns all classifier maps which are not of a TRANSFORMATION class                
                sources = inputTable.getSourceClassifierMaps(false);

                setLoadTable(true);
                // The load table's column list is used directly, so this table holds the same list
                // object rather than its own columns.
                this.columns = loadTable.getColumns();
            } else {

                // Drops any columns held from an earlier table before getColumns() runs. This
                // keeps a table switched away from the load role from keeping the load table's
                // list.
                this.columns = null;
                getColumns();

                setLoadTable(false);
                sources = inputTable.getSourceTransformations(false);

            }

        } catch (MdException mdError) {
            throw new OLAPException(
                    bundle.getString("MdException.GenericError.txt"), mdError,
                    OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(
                    bundle.getString("MdException.GenericError.txt"), re,
                    OLAPException.SEVERE);
        }
    }

    @Override
    ClassifierMap createClassifierMap()
            throws OLAPException {
        // A non-load table gets a new map from the superclass, renamed and given the AGGREGATE
        // transform role. The load table reuses the LoadTable's own map and asks the LoadTable to
        // create one only if it has none.
        if (!isLoadTable()) {
            super.createClassifierMap();
            try {
                classifierMap.setName(AggregationTable.TRANSFORM_ROLE);
                classifierMap.setTransformRole(AggregationTable.TRANSFORM_ROLE);
            } catch (RemoteException re) {
                throw new OLAPException(
                        bundle.getString("MdException.GenericError.txt"), re,
                        OLAPException.SEVERE);
            }

        } else {
            LoadTable loadTable = tableSet.getLoadTable();
            classifierMap = loadTable.getClassifierMap();
            if (classifierMap == null) {
                classifierMap = loadTable.createClassifierMap();
            }

        }

        return classifierMap;
    }

    @Override
    ClassifierMap getClassifierMap ()
    throws OLAPException {
        // Fills maps on demand, so the superclass lookup below always runs with the role-specific
        // target maps.
        if (classifierMap==null) {
            if (maps==null) {
                setMaps();
            }
            super.getClassifierMap();
        }
        
        return classifierMap;
    }

    /**
     * Get the list of OLAPLevels in the whole cube that are based on columns
     * that exist in this table.
     * @return - An OLAPList of the possible OLAPLevels that could be put on
     * the aggregation table.
     */
    public OLAPList getPossibleLevels()
            throws OLAPException {

        // Built lazily and parented to this table. An empty list is treated as not yet computed,
        // so a table with no matching levels repeats the full scan on every call.
        if (possibleLevels == null) {
            possibleLevels = new OLAPList(OLAPLevel.class);
            possibleLevels.setParentObject(this);
        }

        if (possibleLevels.isEmpty()) {
            
            OLAPCube owningCube = tableSet.getOwningCube();
            DimensionSet dimensionSet = owningCube.getDimensionSet();
            // The map's values are lists of OLAPLevel, so the scan covers every level of every
            // dimension in the owning cube.
            Map levels = dimensionSet.getLevels();

            OLAPList listOfColumns = getColumns();
            OLAPLevel level;
            OLAPColumn column;
            String columnName;
            OLAPColumn tableColumn;

            Object[] tempLevels = levels.values().toArray();
            List listOfLevels;

            for (int i = 0, size = tempLevels.length; i < size; i++) {
                listOfLevels = (List) tempLevels[i];

                int sizeLevels = listOfLevels.size();
                for (int s = 0; s < sizeLevels; s++) {
                    
                    level = (OLAPLevel) listOfLevels.get(s);
                    column = level.getColumn();
                    // Levels without a backing column can never be placed on the table and are
                    // skipped.
                    if (column == null) {
                        continue;
                    }
                    columnName = column.getSASColumnName();
                    boolean found = false;

                    // Stops at the first table column whose SAS name equals the level's column
                    // name, ignoring case. For example, a level on "region" matches a table column
                    // "REGION" and is added once.
                    for (int t = 0, sizeColumns = listOfColumns.size(); t < sizeColumns & !found; t++) {
                        tableColumn = (OLAPColumn) listOfColumns.get(t);

                        if (tableColumn.getSASColumnName().equalsIgnoreCase(columnName)) {
                            possibleLevels.add(level);
                            found = true;
                        }
                    }

                }

            }

        }

        // Sorts on every call, including when the cached list is returned unchanged.
        possibleLevels.sort();
        return possibleLevels;
    }
    
    
    /**
     * Gets the tableSet this aggregation table belongs to.
     * @return tableSet
     */
    TableSet getTableSet() {
        return tableSet;
    }

    /**
     * Used for classic-SAS loading. For an aggregate table, each stored measure's aggregate column
     * in the load table must also exist, by SAS name, in this table. The check stops at the first
     * miss. The load table itself, or a load table with no physical table, passes.
     */
    private boolean hasValidRolapAggregateColumns (LoadTable loadTable)
    throws OLAPException {
        boolean allAggregateColumns = true;
        
        if (!isLoadTable() && loadTable.getTable()!=null) {
            OLAPColumn column;
            // Measures are asked for their aggregate column in the load table's AggregationTable
            // wrapper, not in this table.
            AggregationTable loadAggregationTable = tableSet.getAggregationTable(loadTable.getTable());
            OLAPCube olapCube = tableSet.getOwningCube();
            
            MeasureSet measureSet = olapCube.getMeasureSet();
            OLAPList measures = measureSet.getStoredMeasures();
            OLAPMeasure measure;
            
            for (int i=measures.size()-1 ; i>=0 & allAggregateColumns ; i--) {
                
                measure = (OLAPMeasure) measures.get(i);
                // A measure with no aggregate column in the load table puts no requirement on this
                // table.
                column = measure.getAggregateColumn(loadAggregationTable);
                
                if (column!=null) {
                    allAggregateColumns = getColumn(column.getSASColumnName())!=null;
                }
            }
        }
        
        return allAggregateColumns;
    }

    
    /**
     * Used for non-classic loading, where this table is compared with another table in the
     * aggregation set rather than with the load table. The minimum number of matching numeric
     * columns starts at the count of stored measures.
     */
    private boolean hasValidMolapAggregateColumns ()
    throws OLAPException {
        boolean allAggregateColumns = true;
        
        OLAPCube olapCube = tableSet.getOwningCube();
        AggregationSet aggregationSet = olapCube.getAggregationSet();
 
        MeasureSet measureSet = olapCube.getMeasureSet();
        OLAPList storedMeasures = measureSet.getStoredMeasures();
        int minimumNumberOfMatchingNumericColumns = storedMeasures.size();
        
        // The aggregation set's table list is fetched once and reused on later calls.
        if (tables==null) {
            tables = aggregationSet.getTables();
        }

        if (tables.isEmpty()) {
            if (minimumNumberOfMatchingNumericColumns>0) {
                // With no tables in the set, the check is only a count. For example, 3 stored
                // measures and 2 numeric columns in this table fail, because 3 > 2; with no stored
                // measures the check passes.
                allAggregateColumns = minimumNumberOfMatchingNumericColumns <= getAllNumericColumns().size();
            }
        } else if (!tables.isEmpty()) {
            AggregationTable tempTable = null;
            List mappedColumns = new ArrayList();
            
            // Walks backward to the first table other than this one. Once one is found, the loop
            // condition ends the walk, so only that single table is compared.
            for (int i=tables.size()-1 ; i>=0 & tempTable==null ; i--) {
                tempTable = (AggregationTable) tables.get(i);
                
                if (tempTable.equals(this)) {
                    tempTable = null;
                } else if (minimumNumberOfMatchingNumericColumns==0) {
                    minimumNumberOfMatchingNumericColumns = 
                        tempTable.getAllNumericColumns().size();
                } else if (!storedMeasures.isEmpty()) {
                    
                    // mappedTable is not reset between measures. After one measure finds a table
                    // other than this one that holds its aggregate column, later measures are
                    // looked up in that same table.
                    AggregationTable mappedTable = null;
                    for (int j=storedMeasures.size()-1 ; j>=0 ; j--) {
                        OLAPMeasure mappedMeasure = (OLAPMeasure) storedMeasures.get(j);
                        for (int k=tables.size()-1; k>=0 & mappedTable==null; k--) {
                            mappedTable = (AggregationTable) tables.get(k);
                            if (!mappedTable.equals(this)) {
                                OLAPColumn aggregateColumn = 
                                    mappedMeasure.getAggregateColumn(mappedTable);
                                if (aggregateColumn==null) {
                                    mappedTable = null;
                                }
                            } else {
                                mappedTable = null;
                            }
                        }
                        if (mappedTable!=null) {
                            OLAPColumn aggregateColumn = 
                                mappedMeasure.getAggregateColumn(mappedTable);
                            if (aggregateColumn!=null) {
                                mappedColumns.add(aggregateColumn);
                            }
                        }
                    }
                }
            }
            
            // Skipped when this is the only table in the set, which leaves the result true.
            if (tempTable!=null) {
                List numericColumns = getAllNumericColumns();
                OLAPColumn numericColumn, aggregateColumn;
                
                int variableNumericColumnsSize = numericColumns.size();
                int matchingNumericColumns = 0;
                
                for (int i=variableNumericColumnsSize-1; i>=0; i--){
                    numericColumn = (OLAPColumn) numericColumns.get(i);
                    // Counts this table's numeric columns whose SAS names also exist in the other
                    // table. For example, 3 shared names against 2 stored measures gives 3 >= 2,
                    // which passes.
                    aggregateColumn = tempTable.getColumn(numericColumn.getSASColumnName());

                    if (aggregateColumn!=null) {
                        matchingNumericColumns++;
                    }
                }

                allAggregateColumns = matchingNumericColumns>=minimumNumberOfMatchingNumericColumns;

                OLAPColumn tableColumn;
                OLAPColumn mappedColumn;
                // Every aggregate column collected from the measures must also exist by name in
                // this table. One missing column fails the check.
                for (int i=mappedColumns.size()-1 ; i>=0 & allAggregateColumns ; i--) {
                    mappedColumn = (OLAPColumn) mappedColumns.get(i);
                    tableColumn =  getColumn(mappedColumn.getSASColumnName());
                    allAggregateColumns = tableColumn !=null;
                }
            }
        }
        
        return allAggregateColumns;
    }

    
    /**
     * True as soon as one hierarchy's first level has a column that exists in this table. Empty
     * hierarchies and first levels without a column are passed over. With no hierarchies the
     * result is false.
     */
    private boolean hasAtLeastOneValidDrillOrder ()
    throws OLAPException {
        boolean allAggregateColumns = false;
        
        DimensionSet dimensionSet = tableSet.getOwningCube().getDimensionSet();
        OLAPList hierarchies = dimensionSet.getHierarchies();
        
        OLAPHierarchy hierarchy;
        OLAPList levels;
        for (int i=hierarchies.size()-1; i>=0 && !allAggregateColumns; i--) {
            hierarchy = (OLAPHierarchy) hierarchies.get(i);
            levels = hierarchy.getLevels();
            
            if (!levels.isEmpty()) {
                OLAPColumn column;
                OLAPLevel level = (OLAPLevel) levels.get(0);
                OLAPColumn levelColumn = level.getColumn();
                
                if (levelColumn==null) {
                    column = null;
                } else {
                    column = getColumn(levelColumn.getSASColumnName());
                }
                allAggregateColumns = column != null;
            }
        }

        return allAggregateColumns;
    }
    
    /**
     * Determines if the aggregation table has all the columns necessary to
     * ever be an aggregate table or a load table. 
     * @return true if the aggregation table has all the columns necessary to
     * ever be an aggregate table or a load table. 
     */
    public boolean hasValidAggregateColumns()
            throws OLAPException {
    
        DimensionSet dimensionSet = getTableSet().getOwningCube().getDimensionSet();
        // The Boolean cache is null until first computed and is recomputed whenever the dimension
        // set reports a change.
        if (dimensionSet.hasDimensionsChanged() || validAggregateColumns==null) {
            boolean allAggregateColumns = true;

            LoadTable loadTable = tableSet.getLoadTable();

            // For classic-SAS loading, the load table is always valid and no column checks run.
            if (tableSet.isLoadClassicSAS() && isLoadTable()) {
                validAggregateColumns = allAggregateColumns;
            } else {
                // Called for its side effect, so columns are loaded before the checks below look
                // them up by name.
                getColumns();
                
                // If there is no load table, both measure checks are skipped and only the
                // drill-order check can fail the table.
                if (loadTable!=null & tableSet.isLoadClassicSAS()) {
                    allAggregateColumns = hasValidRolapAggregateColumns(loadTable);
                } else if (loadTable!=null) {
                    allAggregateColumns = hasValidMolapAggregateColumns();
                }
                
                // The drill-order check runs only after the measure checks pass, so both must hold
                // for a valid table.
                if (allAggregateColumns) {
                    allAggregateColumns = hasAtLeastOneValidDrillOrder();
                }

                validAggregateColumns = allAggregateColumns;
            }
        }

        return validAggregateColumns;

    }


    /**
     * <b>Invalid method call:</b> To determine if an aggregation table is 
     * similar, you must specify an aggregation. Use AggregationTable.isSimilar(
     * OLAPAggregation, PhysicalTable) and pass in a valid OLAPAggregation object.
     */
    @Override
    public boolean isSimilar(PhysicalTable inputTable) throws OLAPException {
    	// Always throws after the optional debug message, so callers must use the two-argument
    	// overload.
    	if (Workspace.isDebug()) {
            Workspace.getDefaultLogger().debug(
                    "You must specify an OLAPAggregation to check if a table is "
                            + "similar to this aggregation table.  Use "
                            + "AggregationTable.isSimilar(OLAPAggregation, PhysicalTable) "
                            + "and pass in a valid OLAPAggregation object.");
        }

        throw new UnsupportedOperationException(
                "An unsupported use of the isSimlar method was encountered.");
    }

    /**
     * Checks if the given physical table has a column for every level of the
     * aggregation and for every aggregate column of the stored measures.
     * @param aggregation the aggregation whose levels are checked
     * @param inputTable the candidate physical table
     * @return true, if the physical table has all of the columns needed by the
     * aggregation levels and stored measures
     */
    public boolean isSimilar(OLAPAggregation aggregation, PhysicalTable inputTable)
            throws OLAPException {
        // A null aggregation is rejected, but a null candidate table just makes the result false.
        if (aggregation == null) {
        	if (Workspace.isDebug()) {
                Workspace
                        .getDefaultLogger()
                        .debug(
                                "The OLAPAggregation parameter cannot be null, and must be an "
                                        + "OLAPAggregation that has not beed deleted.");
            }

            throw new IllegalArgumentException(
                    "Illegal argument passed to the isSimilar method.");
        }
        
        boolean similar = inputTable!=null;
        if (similar) {
            
            similar = equals(inputTable);
            
            if (!similar) {
                similar = true;
            }

            OLAPList levels = aggregation.getLevels();
            OLAPLevel olapLevel;
            OLAPColumn olapColumn;
            String olapColumnName;
            Column column;
            
            // An aggregation without levels falls back to the superclass comparison, and the
            // measure checks below are skipped.
            if (levels.isEmpty()) {
                similar = super.isSimilar(inputTable);
            } else {
                similar = true;
                 
                // Candidate columns are looked up by upper-cased SAS name, so matching ignores
                // case.
                Map inputColumnMap = getColumnMap(inputTable);

                // Check each level to be certain it exists in the candidate table
                for (int i=levels.size()-1 ; i>=0 & similar ; i--) {
                    olapLevel = (OLAPLevel) levels.get(i);
                    olapColumn = olapLevel.getColumn();
                    olapColumnName = olapColumn.getSASColumnName().toUpperCase();

                    // Each level's column must exist in the candidate table. The check stops at
                    // the first missing one.
                    column = (Column) inputColumnMap.get(olapColumnName);
                    similar = column!=null;
                }
                
                //Make sure there is a column for each aggregation measure
                OLAPCube owningCube = tableSet.getOwningCube();
                MeasureSet measureSet = owningCube.getMeasureSet();
                OLAPList measures = measureSet.getStoredMeasures();
                OLAPMeasure measure;
                OLAPColumn aggregateColumn;

                for (int i=measures.size()-1 ; i>=0 & similar ; i--) {
                    measure = (OLAPMeasure) measures.get(i);
                    // The aggregate column is looked up for this table, not for the candidate.
                    // Measures without one here add no requirement.
                    aggregateColumn = measure.getAggregateColumn(this);
                    
                    if (aggregateColumn!=null) {
                        String aggregateColumnName = aggregateColumn.getSASColumnName().toUpperCase();
                        Column inputAggregateColumn = (Column) inputColumnMap.get(aggregateColumnName);
                        similar = inputAggregateColumn!=null;
                    }
                }
            }
        }

        return similar;
    }
    
    
    /**
     * getPossibleLevels rescans only when its list is empty, so clearing the list forces a fresh
     * scan against the current dimensions and columns.
     */
    void resetPossibleLevels()
    throws OLAPException {
        if (this.possibleLevels!=null) {
            this.possibleLevels.clear();
        }

        getPossibleLevels();
    }

    void setTable(PhysicalTable inputTable) {

    }
    
    /**
     * Passing null makes the next hasValidAggregateColumns call recompute instead of returning the
     * cached answer.
     */
    void setValidAggregateColumns(Boolean inputValidAggregateColumns) {
        validAggregateColumns = inputValidAggregateColumns;
    }
    
    /**
     * Refreshes the target maps by re-running the load-table/aggregate choice in setMaps.
     */
    void updateMetadata()
    throws OLAPException {
        setMaps();
    }
} // END AggregationTable CLASS
