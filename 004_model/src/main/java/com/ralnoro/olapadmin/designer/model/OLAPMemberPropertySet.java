package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the OLAP member properties of one owner, either a cube or a shared dimension, and tracks
 * their mapping to the columns of a table. Exactly one of owningCube and owningSharedDimension is
 * set, fixed by the constructor used.
 */
public class OLAPMemberPropertySet {
    
    /**
     *  The WAdminResource instance that manages resource
     *  bundles for this class.
     */
    static WAdminResource bundle = new WAdminResource(OLAPMemberPropertySet.class);
    
    /**
     * A list of member properties that belong to this cube.
     */
    private OLAPList olapProperties;
    
    /**
     * The cube that owns this OLAP member property.
     */
    private OLAPCube owningCube;
    
    /**
     * The shared dimension that owns this OLAP member property. 
     */
    private OLAPSharedDimension owningSharedDimension;
    
    //Need to have the dimension set object in order to be able to determine what the 
    // associated levels are
    private DimensionSet dimensionSet;
    
    /**
     * Properties queued for metadata deletion; updateMetadata deletes the metadata of each entry
     * that has a metadata object.
     */
    private List olapMemberPropertyDeleteList;

    /**
     * The maximum number of OLAP member properties allowed per cube.
     */
    final  static int maximumOlapPropertiesPerCube = 256;
    
    /**
     * Property to Column map built by mapTable and mapMemberProperty. It is null outside a mapping
     * session, and setMapToStructure and clearMapTable set it back to null.
     */
    private Map mappedProperties;
    /**
     * Built lazily by getUnmappedOLAPMemberProperties only while mappedProperties is non-null.
     * Methods that touch it after mapping has started assume it exists.
     */
    private OLAPList unmappedProperties;
    /**
     * True only for the shared-dimension constructor. It chooses which owner supplies the table
     * set, dimension set and option set to new properties.
     */
    private boolean isShared;
       
    /**
     * The cube must not be null, because its dimension set is read at once.
     */
    OLAPMemberPropertySet(OLAPCube inputOwningCube){
        this.owningCube = inputOwningCube;
        this.dimensionSet = owningCube.getDimensionSet();
    }

    /**
     * The shared dimension must not be null, because its dimension set is read at once.
     */
    OLAPMemberPropertySet(OLAPSharedDimension inputOwningDimension) {
        this.owningSharedDimension = inputOwningDimension;
        this.dimensionSet = owningSharedDimension.getDimensionSet();
        isShared = true;
    }
    
    
    /**
     * Drops the mapping state without writing anything to the properties, unlike
     * setMapToStructure.
     */
    void clearMapTable(){
        if (mappedProperties != null) {
            mappedProperties.clear();
            mappedProperties = null;
        } 
        if (unmappedProperties != null) {
            unmappedProperties.getTheList().clear();
            unmappedProperties = null;
        }
    }
    
    
    /**
     * Creates a new OLAP member property, adds it to the property list,
     * and returns it.
     * 
     * @return An OLAP member property.
     * @throws OLAPException 
     */    
    public OLAPMemberProperty createOLAPMemberProperty() throws OLAPException{
        // The limit check runs before anything is created, so a full set leaves no half-built
        // property behind.
        OLAPMemberProperty memberProperty = null;
        
        //Make sure the maximum number of allowable OLAP attributes per cube is not exceeded
        verifyMaximumOlapPropertiesPerCube();
                
        memberProperty = new OLAPMemberProperty();
        memberProperty.setOLAPMemberPropertySet(this);
        if (!isShared) {
            memberProperty.setOwningCube(owningCube);
            memberProperty.setTableSet(owningCube.getTableSet());
            memberProperty.setDimensionSet(owningCube.getDimensionSet());            
            // Pass the options set to the OLAPMemberProperty.
            memberProperty.setOptionSet(owningCube.getOptionsSet());
        } else {
            memberProperty.setOwningSharedDimension(owningSharedDimension);
            memberProperty.setTableSet(owningSharedDimension.getTableSet());            
            memberProperty.setDimensionSet(owningSharedDimension.getDimensionSet());            
            // Pass the options set to the OLAPMemberProperty.
            memberProperty.setOptionSet(owningSharedDimension.getOptionSet());
        }  
        
        // Add this property to the list and return it 
        getOLAPProperties().getTheList().add(memberProperty);
        // The property is already in the list, so the next limit check counts it.
        return memberProperty;
    }
  
    
    /**
     * Creates and returns a new OLAPMemberProperty, using the parameters from the parameterized old property.
     * @param inputMemberProperty The property from which to copy parameters.
     * @return A new OLAP member property.
     * @throws OLAPException IF data is invalid or it doesn't exist 
     */    
    OLAPMemberProperty createOLAPMemberProperty(OLAPProperty inputMemberProperty) throws OLAPException{
        // Copies an existing metadata property. It is not added to the list and not counted
        // against the limit, because the caller decides where it goes.
        OLAPMemberProperty memberProperty = new OLAPMemberProperty(inputMemberProperty);
        memberProperty.setOLAPMemberPropertySet(this);
        if (!isShared) {
            memberProperty.setOwningCube(owningCube);
            memberProperty.setTableSet(owningCube.getTableSet());
            memberProperty.setDimensionSet(owningCube.getDimensionSet());            
            // Pass the options set to the OLAPMemberProperty.
            memberProperty.setOptionSet(owningCube.getOptionsSet());
        } else {
            memberProperty.setOwningSharedDimension(owningSharedDimension);
            memberProperty.setTableSet(owningSharedDimension.getTableSet());            
            memberProperty.setDimensionSet(owningSharedDimension.getDimensionSet());            
            // Pass the options set to the OLAPMemberProperty.
            memberProperty.setOptionSet(owningSharedDimension.getOptionSet());
        } 
        return memberProperty;
    }
          
    /**
     * Returns an array of OLAP member properties that are currently associated with this cube. 
     * @return An OLAPList of OLAP member properties.
     * @throws OLAPException IF data is invalid or it doesn't exist 
     */
    public OLAPList getOLAPProperties() throws OLAPException{
        // Loaded once from the metadata levels of the dimension set. Later calls only re-sort the
        // cached list.
        if (olapProperties == null) {
            
            olapProperties = new OLAPList(OLAPMemberProperty.class);
            Map levels = null;
            levels = dimensionSet.getLevels();
            
            Iterator i = levels.values().iterator();
            
            while (i.hasNext()) {
                List listOfLevels = (List) i.next();
                int size = listOfLevels.size();
              
                for (int t = 0; t < size; t++) {
                    OLAPLevel level = (OLAPLevel) listOfLevels.get(t);
                    try {
                        if (level.metadataObject != null) {
                            Level jomaObject = (Level) level.metadataObject;
                            AssociationList properties = jomaObject.getOLAPProperties(false);
                            int jSize = properties.size();
                            for (int j = 0; j < jSize; j++) {
                                OLAPProperty metadataObject = (OLAPProperty) properties.elementAt(j);
                                // Each level's properties are added in level order, so a property
                                // shared by two levels appears once per level.
                                olapProperties.getTheList().add(createOLAPMemberProperty(metadataObject));
                            }
                        }
                    } catch (MdException mdError) {
                        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
                    } catch (RemoteException re) {
                        // The handler's effect is not shown here. If it returns, loading goes on
                        // with the next level.
                        Workspace.handleRemoteException(re);
                    }
                } // end for
            } // end while
        }
        // Sorts on every call, including cached ones, so index-based loops elsewhere see a stable
        // order.
        olapProperties.sort();
        return olapProperties;
    }
    
    List getOLAPProperties(OLAPLevel inputLevel) throws OLAPException{
        if (olapProperties == null) {
            getOLAPProperties();
        }
        List levelProperties = new OLAPList(OLAPMemberProperty.class);
        OLAPMemberProperty memberProperty = null;
        String name;
        String levelName = inputLevel.getName();
        int jSize = olapProperties.size();
        
        for (int j = 0; j < jSize ; j++) {
            memberProperty = (OLAPMemberProperty) olapProperties.get(j);
            // Level names are compared without case. A property whose associated level is null
            // never matches.
            OLAPLevel level = memberProperty.getAssociatedLevel();
            name = level == null ? null : level.getName();
            if (levelName.equalsIgnoreCase(name)){
                levelProperties.add(memberProperty);
            }
        }
        return levelProperties;
    }

    List getOLAPPropertiesByTable(AbstractInputTable inputTable) throws OLAPException {
        if (olapProperties == null) {
            getOLAPProperties();
        }
        List tableProperties = new ArrayList();
        OLAPMemberProperty memberProperty = null;
        OLAPColumn column;
        OLAPList allColumns = inputTable.getColumns();
        int jSize = olapProperties.size();
        
        for (int j = 0; j < jSize; j++) {
            memberProperty = (OLAPMemberProperty) olapProperties.get(j);
            column = memberProperty.getColumn();
            // A property is matched to the table by whether its column is in the table's column
            // list, not by name.
            if (allColumns.contains(column)) {
                tableProperties.add(memberProperty);
            }
        }
        return tableProperties;
    }
    
    /**
     * Generates a code block of the OLAP member properties in statement form for this cube.
     * 
     * @return A code block of OLAP member properties in statement form for this dimension. 
     * @throws OLAPException  
     */
    public StringBuffer generateCode() throws OLAPException {
        
        StringBuffer allOlapPropertyStatement = new StringBuffer();
        StringBuffer nextPropertyStatement;
        OLAPMemberProperty nextProperty;
        String newline = System.getProperty("line.separator");
        
        getOLAPProperties();
        int size = olapProperties.size();
        for (int j = 0; j < size ; j++) {             
            nextProperty = (OLAPMemberProperty) olapProperties.get(j); 
            boolean okToGenerate = true;
            // For a cube owner, properties of shared dimensions are skipped, since the shared
            // dimension generates its own. A property with no level is still generated.
            if ((this.owningCube != null)) {
			    OLAPLevel level = nextProperty.getAssociatedLevel();
                if (level != null) {
		            OLAPDimension dim = level.getDimension();                
                    okToGenerate = dim != null && !dim.isShared();
                }
            }
			if (okToGenerate) {           
                nextPropertyStatement = nextProperty.generateCode();            
                // The newline is appended to the buffer the property returned before that buffer
                // is added.
                allOlapPropertyStatement.append(nextPropertyStatement.append(newline));  
			}
        }
        
        return allOlapPropertyStatement;
    }
    
    int getMapTableSize() {
        int size = 0;
        if (mappedProperties != null) {
            size = mappedProperties.size();
        } 
        return size;
    }
    
    /**
     * Gets a OLAPMemberProperty, finding it by name.
     * 
     * @param name the name of the property to find
     * @return the property with name "name", or null if
     *         no such property found
     */
    public OLAPMemberProperty getOLAPMemberProperty(String name) throws OLAPException {
        OLAPMemberProperty property = null;
        
        getOLAPProperties();
        // Scans from the end and stops at the first match, so with duplicate names the last one in
        // sorted order wins. Names are compared without case.
        int size = olapProperties.size() - 1;
         
        for (int i = size; i >= 0 && property == null; i-- ) {            
            property = (OLAPMemberProperty) olapProperties.get(i);
            if (!property.getName().equalsIgnoreCase(name)) {
                property = null;
            }       
        } // end for
        
        return property;
    }
    
    /**
     * Gets a OLAPMemberProperty, finding it by OLAPProperty.
     * 
     * @param inputProperty The property to find in the cube.
     * @return the property identical to inputProperty, or null if
     *         no such property found
     */
    OLAPMemberProperty getOLAPMemberProperty(OLAPProperty inputProperty) throws OLAPException {
        OLAPMemberProperty property = null;
        
        getOLAPProperties();
        int size = olapProperties.size() - 1;
        
        // Compares by reference: only the property that holds this exact metadata object matches.
        for (int i = size; i >= 0 && property == null; i-- ) {            
            property = (OLAPMemberProperty) olapProperties.get(i);            
            if (property.metadataObject != inputProperty) {
                property = null;
            }       
        } // end for
        
        return property;
    }
    
    public Column getMappedMemberProperty(OLAPMemberProperty inputMemberProperty){
        Column mappedColumn = null;
        if (mappedProperties != null && inputMemberProperty != null) {
            mappedColumn = (Column) mappedProperties.get(inputMemberProperty);
        }
        return mappedColumn;
    }

    
    StringBuffer getMappedRatio(){
        StringBuffer message = new StringBuffer();
        if (mappedProperties != null) {
            message.append("\n");
            int mappedSize = mappedProperties.size();
            // Assumes unmappedProperties was built alongside mappedProperties. Example: 3 mapped
            // and 2 unmapped gives the ratio 3 of 5.
            int totalSize = mappedSize + unmappedProperties.size();
            if (totalSize > 0) message.append(bundle.formatString("OLAPMemberProperty.MappedMemberPropertyRatio.fmt.txt", String.valueOf(mappedSize), String.valueOf(totalSize)));
        }
        return message;        
    }
    
    public List getOLAPMemberPropertyDeleteList() {
        if (olapMemberPropertyDeleteList == null) {
            olapMemberPropertyDeleteList = new ArrayList();
        }
        return olapMemberPropertyDeleteList;
    }
    
    public OLAPCube getOwningCube(){
        return owningCube;
    }

    public OLAPSharedDimension getOwningSharedDimension(){
        return owningSharedDimension;
    }

    public OLAPList getStarSchemaProperties() throws OLAPException{
        getOLAPProperties();
        TableSet tableSet = null;
        if (owningCube != null) {
            tableSet = owningCube.getTableSet();
        } else if (owningSharedDimension != null) {
            tableSet = owningSharedDimension.getTableSet();            
        }
        // Needs a non-null table set, so one owner must be set.
        boolean starSchemacube = tableSet.isLoadStarSchema();
        OLAPList starSchemaProperties = new OLAPList(OLAPMemberProperty.class);
        
        if (starSchemacube) {
            int size = olapProperties.size();
            for (int i = 0; i < size; i++ ){            
                OLAPMemberProperty memberProperty = (OLAPMemberProperty) olapProperties.get(i);
                OLAPLevel level = memberProperty.getAssociatedLevel();
                // Only a cube owner collects star-schema properties. For a shared dimension the
                // list is always empty.
                if (owningCube != null) {
                    // in cube?  get dim/level from lev, hier
                    OLAPDimension dimension = null;
                    if (level != null) {
                        dimension = level.getDimension();
                    } else {
                        // A property with no level takes its dimension from its first hierarchy,
                        // if it has one.
                        OLAPList hiers = memberProperty.getHierarchies();
                        if (!hiers.isEmpty()) {
                            dimension = ((OLAPHierarchy) hiers.get(0)).getDimension();
                        }
                    }
                    if (dimension != null && dimension.isStarDimension()){
                        starSchemaProperties.add(memberProperty);
                    }
                }
            }        
        }
        return starSchemaProperties;
    }
    
    /**
     * Returns the member properties that are not mapped to a column.
     * Star schema properties are left out unless the owner is an
     * only-shared dimension.
     * @return A List of unmapped members
     * @throws OLAPException 
     */
    public OLAPList getUnmappedOLAPMemberProperties() throws OLAPException{
        // Built only once per mapping session, after mapTable has filled mappedProperties.
        // Otherwise the cached value, possibly null, is returned.
        if (olapProperties != null && mappedProperties != null && unmappedProperties == null) {
            unmappedProperties = new OLAPList(OLAPMemberProperty.class);
            OLAPList starSchemaProperties = getStarSchemaProperties();
            for (int i = olapProperties.size() - 1; i >= 0; i--) {
                OLAPMemberProperty property = (OLAPMemberProperty) olapProperties.get(i);
                // Star-schema properties are excluded unless the owner is an only-shared
                // dimension, which matches the filter in mapTable.
                if ((!starSchemaProperties.contains(property) || (owningSharedDimension != null && owningSharedDimension.isOnlyShared())) && !mappedProperties.containsKey(property)) {
                    unmappedProperties.add(property);
                }
            }
            unmappedProperties.sort();
            // Made read-only for callers. Internal removals go through getTheList() instead.
            unmappedProperties.setModifiable(false);
        }
        return unmappedProperties;
    }
    
    public boolean isShared() {
        return isShared;
    }
    
    public void mapMemberProperty(OLAPMemberProperty inputMemberProperty, Column inputColumn){
        if (mappedProperties == null) {
            mappedProperties = new HashMap();
        }
        try {
            Column mappedColumn = (Column) mappedProperties.get(inputMemberProperty);
            // Remapping to a different column flags the owning table as changed. Mapping the same
            // column again, or mapping for the first time, does not.
            if (mappedColumn != null && mappedColumn != inputColumn) {
                // An only-shared dimension is mapped through its own table. Everything else goes
                // through the cube's load table, which needs owningCube.
                if (owningSharedDimension != null && owningSharedDimension.isOnlyShared()) {
                    SharedDimensionTable dimTable = owningSharedDimension.getSharedDimensionTable();
                    dimTable.setIsMapChanged(true);
                } else {
                    TableSet tableSet = owningCube.getTableSet();
                    LoadTable loadTable = tableSet.getLoadTable();
                    loadTable.setIsMapChanged(true);
                }
            }
        } catch (OLAPException ex) {
            // the map-changed flag is not set if the table cannot be obtained
        }
        // Runs even when the table flag could not be set.
        mappedProperties.put(inputMemberProperty, inputColumn);
        // Expects unmappedProperties to exist, meaning mapTable has run first.
        unmappedProperties.getTheList().remove(inputMemberProperty);        
    }

    void mapTable(Map mappedTable) throws OLAPException {
        getOLAPProperties();
        OLAPList starSchemaProperties = getStarSchemaProperties();
        String columnName;
        if (mappedProperties == null) {
            mappedProperties = new HashMap();
        }
        for (int i = olapProperties.size() - 1; i >= 0; i--) {
            OLAPMemberProperty memberProperty = (OLAPMemberProperty) olapProperties.get(i);
            if (!starSchemaProperties.contains(memberProperty) ||
				(owningSharedDimension != null && owningSharedDimension.isOnlyShared())) {
				OLAPColumn column = memberProperty.getColumn();
				if (column != null) {
					// Lookup keys are SAS column names in upper case, so mappedTable must be keyed
					// the same way. Properties with no column, or whose column is missing from the
					// table, stay unmapped.
					columnName = column.getSASColumnName().toUpperCase();
					Column newColumn = (Column) mappedTable.get(columnName);
					if (newColumn != null) {
						mappedProperties.put(memberProperty, newColumn);
					}  
				}
            }
        }
        // Builds the unmapped list from the map just filled. It only does so if no list is left
        // over from an earlier session.
        getUnmappedOLAPMemberProperties();
    }
    
    void removeUnmappedStructure() throws OLAPException{
        if (unmappedProperties != null) {
            OLAPMemberProperty memberProperty;
            if (owningSharedDimension != null && owningSharedDimension.isOnlyShared()) {
                List messages = owningSharedDimension.getUnMappedMessage();
                PhysicalTable mappedTable = owningSharedDimension.getSharedDimensionTable().getMappedTable();
                // Iterates backwards because each pass removes the current entry from the list.
                for (int i = unmappedProperties.size() - 1; i >= 0; i--) {
                    memberProperty = (OLAPMemberProperty) unmappedProperties.get(i);
                    try {
                        // The message is recorded before the delete, so the property name is still
                        // there to read.
                        messages.add(bundle.formatString("OLAPMemberProperty.OLAPPropertyRemoved..SharedDimension.fmt.txt", memberProperty.getName(), mappedTable.getName()));
                    } catch (RemoteException e) {
                        // The message key is empty, so the wrapped exception carries the detail.
                        throw new OLAPException(bundle.getString(""), e, OLAPException.SEVERE);
                        
                    }
                    memberProperty.delete();
                    unmappedProperties.getTheList().remove(memberProperty);
                }
            } else {
                TableSet tableSet = owningCube.getTableSet();
                LoadTable loadTable = tableSet.getLoadTable();
                PhysicalTable mappedTable = loadTable.getMappedTable();
                List messages = owningCube.getCubeMessage();
                for (int i = unmappedProperties.size() - 1; i >= 0; i--) {
                    memberProperty = (OLAPMemberProperty) unmappedProperties.get(i);
                    try {
                        messages.add(bundle.formatString("OLAPMemberProperty.OLAPPropertyRemoved.fmt.txt", memberProperty.getName(), mappedTable.getName()));
                    } catch (RemoteException e) {
                        throw new OLAPException(bundle.getString(""), e, OLAPException.SEVERE);
                    }
                    memberProperty.delete();
                    unmappedProperties.getTheList().remove(memberProperty);
                }
            }
        }
    }
    
    /**
     * Deletes every property, except that a cube owner keeps those of shared dimensions. It then
     * empties the cached list in either case, so the kept ones also disappear from this set.
     */
    public void reset() throws OLAPException{
        OLAPMemberProperty olapProperty;
        
        if (olapProperties == null) {
            getOLAPProperties();
        }
        int size = olapProperties.size();
        for (int i = 0; i < size; i++ ){            
            olapProperty = (OLAPMemberProperty) olapProperties.get(i);
            boolean okToDelete = true;
            if (this.owningCube != null) {
                OLAPLevel level = olapProperty.getAssociatedLevel();
                if (level != null) {
                    OLAPDimension dim = level.getDimension();
                    okToDelete = dim != null && !dim.isShared();
                }
                // just don't delete OLAP properties for shared dims
            }
            if (okToDelete) {
                olapProperty.delete();
            }
        }
        olapProperties.getTheList().clear();
    }

    /**
     * Writes each mapped column back to its property as a table column, then discards all mapping
     * state. olapProperties must already be loaded.
     */
    void setMapToStructure() throws OLAPException{
        OLAPColumn olapColumn;
        Column jomaColumn;
        OLAPMemberProperty property;
        for (int i = olapProperties.size() - 1; i >= 0; i--) {
            property = (OLAPMemberProperty) olapProperties.get(i);
            if (mappedProperties != null) {
                jomaColumn = (Column) mappedProperties.get(property);
                if (jomaColumn != null) {
                    
                    if (owningSharedDimension != null && owningSharedDimension.isOnlyShared()) {
                        SharedDimensionTable dimTable = owningSharedDimension.getSharedDimensionTable();
                        olapColumn = dimTable.getColumn(jomaColumn);
                        property.setColumn(olapColumn);
                    } else {
                        TableSet tableSet = owningCube.getTableSet();
                        LoadTable loadTable = tableSet.getLoadTable();
                        olapColumn = loadTable.getColumn(jomaColumn);
                        property.setColumn(olapColumn);
                    }
                }
            }
        }
        
        if (mappedProperties != null) {
            mappedProperties.clear();
            mappedProperties = null;
        }        
        if (unmappedProperties != null) {
            unmappedProperties.getTheList().clear();
            unmappedProperties = null;
        }
        
    }
    
    /**
     * Writes changed member properties to metadata and deletes the
     * metadata of the properties on the delete list.
     *
     * @throws OLAPException
     */
    public void updateMetadata() throws OLAPException{
        OLAPProperty jomaProperty = null;
        OLAPMemberProperty olapProperty;
        
        // Loads the property list if it is not loaded yet, so olapProperties is non-null below.
        int size = getOLAPProperties().size();
        for (int i = 0; i < size; i++ ) {            
            olapProperty = (OLAPMemberProperty) olapProperties.get(i);
            boolean okToUpdate = true;
            OLAPDimension dim = null;
            if (this.owningCube != null) {
                OLAPLevel level = olapProperty.getAssociatedLevel();
                if (level != null) {
                    dim = level.getDimension();
                    okToUpdate = dim != null && !dim.isShared();
                }
                // just don't update OLAP properties for shared dims
            }
            // A property is written if its metadata, format or hierarchies changed, or if its
            // dimension stopped being a time dimension.
            if (okToUpdate 
                && (olapProperty.isMetadataUpdated() || olapProperty.changedSASFormat 
                    || olapProperty.isHierarchiesUpdated()
                // also update properties of dimensions that are no longer time dimensions
			      || (dim != null && dim.wasTime && !dim.isTime())
                    )) {
                 olapProperty.updateMetadata();
            }
        }
        
        if (olapMemberPropertyDeleteList != null) {
            size = olapMemberPropertyDeleteList.size();
            for (int i = 0; i < size; i++ ) {              
                olapProperty = (OLAPMemberProperty) olapMemberPropertyDeleteList.get(i);
                jomaProperty = (OLAPProperty) olapProperty.metadataObject;
                
                if (jomaProperty != null) {
                    // The metadata is deleted through the owner's object store. The template also
                    // removes the property's feature maps and properties.
                    if (isShared) {
                    MetadataTemplate.deleteMetadata(
                            this.owningSharedDimension.getObjectStore(),
                            jomaProperty , 
                                "<Templates><TargetFeatureMaps/><Properties/></Templates>" ,
                            "");
                    } else {
                        MetadataTemplate.deleteMetadata(
                            this.owningCube.getObjectStore(),
                            jomaProperty , 
                            "<Templates><TargetFeatureMaps/><Properties/></Templates>" ,
                            "");
                    }
                }
            }
        }
    }
        
    /**
     * Checks that one more OLAP member property can be added without
     * exceeding the maximum allowed per cube.
     *
     * @throws OLAPException if the maximum would be exceeded
     */
    public void verifyMaximumOlapPropertiesPerCube() throws OLAPException{
        // Only allow a maximum of 256 OLAP Member Properties per cube.
        getOLAPProperties();
        // A check before adding: a set that already holds 256 properties is rejected, while 255
        // still allows one more. The shared-dimension owner uses the same limit.
        if (olapProperties.size()+1 > maximumOlapPropertiesPerCube){
            throw new OLAPException(bundle.getString("OLAPMemberProperty.TooManyMemberPropertiesPerCube.txt"), OLAPException.ERROR);
        }
    }

    /**
     * Returns a list of messages regarding the OLAP Member Properties of the object in its current state.
     * 
     * @return A list of messages regarding the OLAP Member Properties of the cube in its current state.
     */
    StringBuffer verifyMetadata() throws OLAPException{
        
        //Need to verify the OLAP Member Properties of the cube.
        StringBuffer olapPropertyMessage = new StringBuffer();
        StringBuffer propertyMessage;
        OLAPMemberProperty olapProperty;
        
        // need to verify the OLAP member properties!
        getOLAPProperties();
        // Backward iteration only sets the order of the messages, last property first.
        for (int i = olapProperties.size() - 1; i >= 0; i--) {
            olapProperty = (OLAPMemberProperty) olapProperties.get(i);
            
            // Get property messages and append the member properties messages to 
            // the rest of the object messages.
            propertyMessage = olapProperty.verifyMetadata();
            // Properties that report only whitespace add nothing.
            if (!ModelUtilities.isBlank(propertyMessage.toString())) { 
                olapPropertyMessage.append(propertyMessage);
            }
        }
        return olapPropertyMessage;
    }    
}
