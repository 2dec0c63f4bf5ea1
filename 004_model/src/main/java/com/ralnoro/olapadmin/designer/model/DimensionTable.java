package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Represents a dimension table in the OLAP schema. A dimension table is a
 * <code>PhysicalTable</code> or <code>TableView</code> that has been defined as a dimension table in
 * the OLAP schema.
 */
public class DimensionTable extends AbstractInputTable {

    private LoadTable loadTable;
    
    /**
     * Constructs an instance of the <code>DimensionTable</code> class. This constructor will
     * initialize the dimension table with an PhysicalTable or TableView that will be used as
     * the source for the input table.
     *
     * @param inputTableSet
     */
    DimensionTable(TableSet inputTableSet, PhysicalTable inputTable) throws OLAPException {
        this.tableSet = inputTableSet;
        if (inputTable != null)
            this.setSources(inputTable);
    }
    
    /**
     * A dimension table that is also the load table shares the load table's classifier map,
     * creating it if it does not exist yet. Any other dimension table gets its own map with the
     * STARDIM name and role.
     */
    ClassifierMap createClassifierMap() throws OLAPException{
        if (!this.isLoadTable()) {
            super.createClassifierMap();
            try {
                classifierMap.setName("STARDIM"); //$NON-NLS-1$
                classifierMap.setTransformRole("STARDIM"); //$NON-NLS-1$
            } catch (RemoteException e) {
              throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE); //$NON-NLS-1$
            }
        } else {
            loadTable = tableSet.getLoadTable();            
            classifierMap = loadTable.getClassifierMap();
            if (classifierMap == null)
                classifierMap = loadTable.createClassifierMap();
        }
        return classifierMap;
    }
    
    public boolean isSimilar(PhysicalTable inputTable) throws OLAPException{
        if(Workspace.isDebug())
            Workspace.getDefaultLogger().debug("You must specify an OLAPDImension to check if a table is similar to this dimension table.  Use DimensionTable.isSimilar(OLAPDimension, PhysicalTable) and pass in a valid OLAPDimension object.");   //$NON-NLS-1$
        // Always throws; use the overload that takes an OLAPDimension.
        throw new UnsupportedOperationException("DimentionsTable isSimilar (table) method is unsupported.");  //$NON-NLS-1$
    }
    
    /**
     * This method overrides AbstractInputTable.getCassifierMap(). It differs in
     * first checking for null for the map list, and setting up the list if necessary.
     */
    ClassifierMap getClassifierMap() throws OLAPException {
        if (this.classifierMap == null){
            // Lazy setup
            if (this.maps == null)
                this.setMaps();
            super.getClassifierMap();
        }
        
        return this.classifierMap;
    }
    
    /**
     * Checks whether the input table matches the characteristics of this dimension.
     *
     * @param dimension OLAPDimension receiving the input table
     * @param inputTable Table to check for similarity
     * @returns boolean true if input table is similar (could contain the columns)
     */
    public boolean isSimilar(OLAPDimension dimension, PhysicalTable inputTable) throws OLAPException{
        // A null dimension is rejected with an exception, whereas a null table just gives false.
        if (dimension == null) {
            if(Workspace.isDebug())
                Workspace.getDefaultLogger().debug("The OLAPDimension parameter cannot be null, and must be an OLAPDimension that has not been deleted.");  //$NON-NLS-1$
            throw new IllegalArgumentException("Illegal argument passed to the isSimilar method."); //$NON-NLS-1$
        }
        
        // Check if the input table exists, if not give up;
        boolean similar = (inputTable != null);

        if (similar){
            // Check if the tables are equal, if not the same check on similarity
            similar = this.equals(inputTable);  
            if (!similar){
                similar = true;
                OLAPList levels = dimension.getLevels();
                // Check if the levels are actually defined, if not do a superset check
                if (levels.isEmpty())
                    // Perform a superset check for columns
                    similar = super.isSimilar(inputTable); 
                else{  
                    similar = true;
                    // Map keys are compared in upper case, so column names here are upper-cased
                    // before lookup.
                    Map inputColumnMap = this.getColumnMap(inputTable);
                    
                    // Check each level and its associated columns, stopping
                    // as soon as a column is missing from the input table.
                    for (int i=levels.size()-1; i>=0 && similar; i--){
                        // Retrive next level
                        OLAPLevel olapLevel = (OLAPLevel)(levels.get(i));
                        // Retrive the level column
                        OLAPColumn olapColumn = olapLevel.getColumn();
                        // The lookup keys in the map are upper case, so the name must be
                        // upper-cased to match.
                        String olapColumnName = olapColumn.getSASColumnName().toUpperCase();
                        Column column = (Column)(inputColumnMap.get(olapColumnName)); 
                        // Verify that a column exists in the input table,
                        // if one doesn't at this point the input table could
                        // not be similar to the dimension table.
                        similar = (column != null);
                        
                        // If the level column was found, check that the columns
                        // of the level's properties exist in the input table too.
                        if (similar){
                            OLAPList olapProperties = olapLevel.getOLAPProperties();
                            // Check for similar property, start from back of list 
                            Column inputPropertyColumn = null; 
                            // A single missing property column makes the table not similar and
                            // ends both loops.
                            for (int j = olapProperties.size()-1; j>=0 && similar; j--){
                                OLAPMemberProperty property = (OLAPMemberProperty)(olapProperties.get(j));
                                OLAPColumn propertyColumn = property.getColumn();
                                String propertyColumnName = propertyColumn.getSASColumnName().toUpperCase();
                                inputPropertyColumn = (Column)(inputColumnMap.get(propertyColumnName)) ;
                                similar = (inputPropertyColumn != null);                   
                            }
                        }
                    }   
                    
                    // If similar is still true after checking on the levels, 
                    // then check on the key column if one is defined.
                    if (similar) {
                        OLAPColumn dimensionKey = dimension.getDimensionKey();
                        // A dimension without a key column is judged on its level and property
                        // columns only.
                        if (dimensionKey != null){
                            String keyColumnName = dimensionKey.getSASColumnName().toUpperCase();
                            Column inputKeyColumn = (Column)(inputColumnMap.get(keyColumnName));                   
                            similar = (inputKeyColumn != null);             
                        }
                    }                    
                }                  
            }
        }
        return similar;
    }
    
    /**
     * The load table reads its classifier maps from the cube, and any other table reads
     * transformations. loadTable must already be set, which setSources does.
     */
    private void setMaps() throws OLAPException{
        try {
            Cube jomaCube = (Cube)tableSet.getOwningCube().metadataObject;
            // If the load table is not null and this table is the load table, then
            // we will be initializing load table maps.  Otherwise, initialize transformation
            // maps.
            if (loadTable != null && loadTable.equals(this))
                maps = jomaCube.getTargetClassifierMaps(false);
            else
                maps = jomaCube.getTargetTransformations(false);
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE); //$NON-NLS-1$
        } catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE); //$NON-NLS-1$
        }
    }
    
    /**
     * Also adds this table to the table set, so calling this twice adds it twice.
     */
    void setSources(PhysicalTable inputTable) throws OLAPException {        
        try {
            this.table = inputTable;
            loadTable = tableSet.getLoadTable();           
            tableSet.getTables().add(this);
            // Updating dimension table
            if (loadTable != null && loadTable.equals(this)) {
                sources = inputTable.getSourceClassifierMaps(false);
                this.setLoadTable(true);
                // Make sure the columns are up to date to the ones in the load table 
                // mapping.
                this.columns = loadTable.getColumns();
            } else {
                this.setLoadTable(false);
                // Reset the MetadataUtil options for this table when dealing
                // with transformations.
                super.setMetadataUtilOptions(8204);
                super.setTableAssociations(MetadataTemplate.getDimensionTableAssociations());                
                setTemplate("<Templates><Column><UniqueKeyAssociations/></Column><UniqueKey><KeyedColumns/><ForeignKeys/></UniqueKey><ForeignKey><KeyedColumns/></ForeignKey></Templates>");
                sources = inputTable.getSourceTransformations(false);                
            }
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE); //$NON-NLS-1$
        } catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE); //$NON-NLS-1$
        }
    }
    
    void updateMetadata() throws OLAPException{
        // Only refreshes the cached map list from the cube; it writes no metadata of its own.
        this.setMaps();       
    }
}
