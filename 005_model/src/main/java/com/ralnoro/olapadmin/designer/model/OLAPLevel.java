/*
 * Models one level of an OLAP dimension for a designer, reading its column, format, sort order,
 * type, cardinality, hierarchies and options from a remote Level metadata object on first use and
 * caching them in fields. Most public setters record each edit through setUpChanges so edits can
 * be tracked, and generateCode turns the cached values into the text of an indented LEVEL
 * statement for the owning dimension. updateLevelMetadata writes the cached state back, creating
 * the Level and the feature map that ties it to its column when needed, then pushes options and,
 * for geography dimensions, map-layer links. verifyMetadata and verifySharedLevelMetadata remove a
 * level whose source column no longer lives in its dimension's table and return messages
 * describing what was removed. The dimension must be set through setDimension before most getters
 * run, since they read the dimension field directly.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the inherited fields metadataObject, currentChanges, optionSet, propertySet, owningCube,
 * owningSharedDimension, dimensionSet, aggregationSet and tableSet; the choice between cube and
 * shared-dimension objects throughout follows dimension.isShared().
 */
public class OLAPLevel extends AbstractOLAPModel
{
	/**
	 * Supplies the localized error texts and formatted removal messages, looked up by key.
	 */
	static WAdminResource bundle = new WAdminResource(OLAPLevel.class) ;
	
	/**
	 * Cached level column; null until getColumn resolves it from metadata or a constructor or
	 * setColumn supplies it.
	 */
	private OLAPColumn column ;
	/**
	 * Zero means not yet loaded, so getCardinality asks the Level again on every call while the
	 * stored value stays zero.
	 */
	private int cardinality;
	private OLAPDimension dimension ;
	private String sortOrder ;
	private String format ;
	/**
	 * Zero means not yet loaded; nine specific values are turned into time-unit names by
	 * generateCode, and updateLevelMetadata fills in a default when it is below 1.
	 */
	private int type ;
	/**
	 * Cached option objects for the level; null means absent or not yet loaded.
	 */
	private Option ignoreEmpty;
	private Option empty;
	/**
	 * Set when the user clears the matching option, so the getters stop reloading it from the
	 * option set and updateOptionsMetadata deletes the stored property.
	 */
	private boolean deleteEmpty;
	private boolean deleteIgnoreEmpty;
    /**
     * Read-only list of this level's hierarchies, built once by getHierarchies from the
     * dimension's hierarchy objects.
     */
    private OLAPList hierarchies;
    private OLAPList olapProperties;
    private OLAPColumn mapLayer;
    private Property mapFieldId;
    private OLAPColumn mapOLAPPropertyField;
	/**
	 * Hierarchies for which calculated members are included; created empty on first use and never
	 * loaded from metadata here.
	 */
	private OLAPList includeCalculatedMembers;
    
	/**
	 * Padded prefixes that produce the indented lines of the generated statement; the ones ending
	 * in an opening quote are closed by generateCode after the value is appended.
	 */
	private static final String LEVEL = "      LEVEL " ;
	private static final String ESRI_MAP_LAYER = "         ESRI_MAP_LAYER =  '" ;
	private static final String COLUMN = "         COLUMN         =  " ;
	private static final String FORMAT = "         FORMAT         =  " ;
	private static final String TYPE = "         TYPE           =  " ;
	private static final String CAPTION = "         CAPTION        =  '" ;
	private static final String LEVEL_MLSID = "         MLSID          =  " ;
	private static final String DESC = "         DESC           =  '" ;
	private static final String SORT_ORDER = "         SORT_ORDER     =  " ;
	private static final String EMPTY = "         EMPTY          = '" ;
	private static final String IGNORE_EMPTY = "         IGNORE_EMPTY" ;
	/**
	 * Time-unit keywords written after TYPE when the level type is one of the mapped values.
	 */
	static final String YEAR = "YEAR" ;
	static final String HALF_YEARS = "HALF_YEARS" ;
	static final String QUARTERS = "QUARTERS" ;
	static final String MONTHS = "MONTHS" ;
	static final String WEEKS = "WEEKS" ;
	static final String DAYS = "DAYS" ;
	static final String HOURS = "HOURS" ;
	static final String MINUTES = "MINUTES" ;
	static final String SECONDS = "SECONDS" ;
	
    /**
     * Wraps an existing Level, so the lazy getters can read from it; currentChanges starts empty
     * for change tracking.
     */
    OLAPLevel(Level inputMetadataObject)
    {
        metadataObject = inputMetadataObject ;	
        currentChanges = new HashMap<>() ;
    }

    /**
     * Builds a new level around a column with no metadata object, so every lazy getter skips its
     * metadata read and returns only what was set on this object.
     */
    OLAPLevel(OLAPColumn inputColumn)
    {
        column = inputColumn ;
    }

    /**
     * Reuses the spatial-id member property of this level or creates one, ties it to this level
     * and the chosen property field column, copies this level's hierarchies into it, and, when a
     * map field id is known, stores an option carrying that field's name, description and property
     * name under the map-field role.
     */
    public void createMapOLAPMemberProperty() throws OLAPException
    {
	    OLAPMemberProperty olapprop = getMapOLAPProperty();
	    
	    // The cube's property set takes precedence; when there is neither a cube nor a shared
	    // dimension, propertySet keeps whatever value it already had.
	    if (getOwningCube() != null) {
	        propertySet = getOwningCube().getOLAPMemberPropertySet();
	    } else if (getOwningSharedDimension() != null) {
	        propertySet = getOwningSharedDimension().getOLAPMemberPropertySet();
	    }
	    if (olapprop == null) {
	        olapprop = propertySet.createOLAPMemberProperty();
	    }
	    // Called for its side effect of filling the hierarchies cache, because the loop below
	    // reads the field directly.
	    getHierarchies();
		olapprop.setAssociatedLevel(this);
	    olapprop.setColumn(getMapOLAPPropertyField());

	    OLAPList listOfHierarchies = olapprop.getHierarchies();
	    // Clearing first means repeated calls replace the property's hierarchies instead of
	    // appending duplicates.
	    listOfHierarchies.clear();
		int size = hierarchies.size();
	    for (int i = 0; i < size; i++) {
	        listOfHierarchies.add(hierarchies.get(i));
	    }
	    
	    olapprop.setName("SAS_SPATIAL_ID");
	    
	    try {
	    	Property fieldId = getMapFieldId();
	    	if (fieldId != null) {
				String fieldName = fieldId.getName();
			    olapprop.setDesc(fieldName);
	    
			    // Looked up by field name and role so that a second call updates the same option
			    // instead of adding another one.
			    Option olapPropId = optionSet.getOption(olapprop, fieldName, "ESRI Map Field");
			    if (olapPropId == null) {
			        olapPropId = new Option(optionSet, olapprop);
			    }
				olapPropId.setName(fieldName);
				olapPropId.setDesc(fieldId.getDesc());
				olapPropId.setPropertyName(fieldId.getPropertyName());
				olapPropId.setPropertyRole("ESRI Map Field");
				olapPropId.setOwningType(OptionSet.OWNING_TYPE_STRING);
	    	}
		} catch (RemoteException re) {
		    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;
		}
    }

    /**
     * Removes this level from its dimension's level list; the dimension field must already be set,
     * since getDimension only returns it.
     */
    public void delete() throws OLAPException
    {
        getDimension() ;
        OLAPList listOfLevels = null ;

        listOfLevels  = dimension.getLevels() ;
        listOfLevels.remove(this) ;
    }
    
    /**
     * Deletes the stored map feature map and spatial-id property when metadata exists, then clears
     * the three cached map fields through their setters so the clearing is recorded as changes.
     */
    public void deleteMapInformation() throws OLAPException
    {
		if ( metadataObject != null ) {
			FeatureMap featureMap = getMapFeatureMap();
			MdObjectStore objectStore = null;
			// Non-shared levels use the cube's store; for a shared level without an owning shared
			// dimension the store stays null.
			if (dimension.isShared() == false) {
			    objectStore = owningCube.getObjectStore();
			} else if (owningSharedDimension != null) {
			    objectStore = owningSharedDimension.getObjectStore();
			}
			if (featureMap != null) {
				MetadataTemplate.deleteMetadata(objectStore, featureMap, "", bundle.getString("MdException.GenericError.txt")) ;
			}
			
			OLAPMemberProperty olapProperty = getMapOLAPProperty();
			if (olapProperty != null) {
				olapProperty.delete();
			}
		}
		setMapFieldId(null);
		setMapLayer(null);
		setMapOLAPPropertyField(null);
    }

    /**
     * Builds one LEVEL statement; for example name Year, column YEAR_COL, type 16 and sort order
     * ASCENDING, with no caption, notes or options, gives the LEVEL line followed by COLUMN, TYPE
     * = YEAR and SORT_ORDER lines, each on a new line, ending in a semicolon.
     */
    StringBuffer generateCode() throws OLAPException
    {
    //method called in the dimension class
    
        StringBuffer levelStatement = new StringBuffer() ;
        levelStatement.append(ModelUtilities.newline).append(ModelUtilities.newline).append(LEVEL).append(ModelUtilities.getSasName(getName())) ; 
        String levelName = getName();
        String levelColumnName = getColumn().getSASColumnName() ;
        String format = getFormat();
        // This local holds the map-layer column and hides the level column field inside this
        // method.
        OLAPColumn column = getMapLayer();
        String mapName = null;
        if (column != null) {
            mapName = column.getSASColumnName() ;
        }
        String typeValue = null;
        // Caption comes from the description and DESC from the notes; both are trimmed and have
        // inner quotes handled by the utility before being wrapped in single quotes.
        String caption = ModelUtilities.internalQuote(ModelUtilities.trim(getDesc())) ;
        String desc = ModelUtilities.internalQuote(ModelUtilities.trim(getNotes())) ;
        String sortOrder = getSortOrder() ;
        String emptyValue  = ModelUtilities.internalQuote(getEmpty()) ;
        String emptyIgnore = getIgnoreEmpty();
        int levelType = getType() ;

        // Only the nine listed values produce a TYPE line; any other value, such as 1 or 8192
        // written by updateLevelMetadata, leaves typeValue null and omits TYPE.
        switch (levelType)
        {
        	case 16:
          	   typeValue = YEAR ;
          	   break ;
          	   
			case 32:
               typeValue = HALF_YEARS ;
               break ; 
               
            case 64:
                typeValue = QUARTERS ;
                break ;    
                 
            case 128:
               typeValue = MONTHS ;
               break ;
               
			case 256:
	           typeValue = WEEKS ;
	           break ; 
	        
            case 512:
                typeValue = DAYS ;
                break ;    
             
            case 1024:
                typeValue = HOURS ;
                break ; 

            case 2048:
               typeValue = MINUTES ;
               break ;

			case 4096:
	           typeValue = SECONDS ;
	           break ;  
           default:
                break ;
        }

        // COLUMN is written only when the column name differs from the level name ignoring case,
        // so level Region on column REGION gets no COLUMN line.
        if(levelName.equalsIgnoreCase(levelColumnName) == false)
        { 
            levelStatement.append(ModelUtilities.newline).append(COLUMN).append(ModelUtilities.getSasName(levelColumnName)) ;
        }
        if (!ModelUtilities.isBlank(format))
        {
            levelStatement.append(ModelUtilities.newline).append(FORMAT).append(format) ;	
        }        	
        
        if(typeValue != null)
        {
            levelStatement.append(ModelUtilities.newline).append(TYPE).append(typeValue) ;
        }	        

        if(!ModelUtilities.isBlank(caption))
        {
            levelStatement.append(ModelUtilities.newline).append(CAPTION).append(caption).append("'") ;
        }
        if (!ModelUtilities.isBlank(desc))
        {
            levelStatement.append(ModelUtilities.newline).append(DESC).append(desc).append("'") ;
        }
        // always specify SORT_ORDER
        levelStatement.append(ModelUtilities.newline).append(SORT_ORDER).append(sortOrder);
        
        if (mapName != null) {
            levelStatement.append(ModelUtilities.newline).append(ESRI_MAP_LAYER).append(mapName).append("'") ;
        }
        
        // A null value means no EMPTY option and writes nothing; an empty string still writes
        // EMPTY followed by a quoted single space.
        if ((emptyValue != null) && (emptyValue.length() > 0))
        {
            levelStatement.append(ModelUtilities.newline).append(EMPTY).append(emptyValue).append("'") ;	
        }
        else if (emptyValue != null)
        {
            levelStatement.append(ModelUtilities.newline).append(EMPTY).append(" '") ;    
        }
        
        if (!ModelUtilities.isBlank(emptyIgnore))
        {
	        // Only the exact value 1 writes the IGNORE_EMPTY flag, which has no value after it.
	        if(emptyIgnore.equals("1"))
	        {
	            levelStatement.append(ModelUtilities.newline).append(IGNORE_EMPTY) ;	
	        }        	
	    }

		// The MLSID line is written only when the inherited getMLSID returns a number.
		Integer number  = getMLSID() ;
		if(number != null)
		{
		    levelStatement.append(ModelUtilities.newline).append(LEVEL_MLSID).append(number.toString()) ;
		}
     	levelStatement.append(";") ;

        return levelStatement ;

    }
    
    /**
     * Reads the cardinality from the Level when the cached value is zero and metadata exists,
     * wrapping a remote failure in a severe OLAPException.
     */
    public int getCardinality() throws OLAPException
    {
        try {
	    	if ((cardinality == 0) & (metadataObject != null))
	        {
	            Level levelObject = (Level)metadataObject ;
	            cardinality = levelObject.getCardinality() ;
	        }
		} catch (RemoteException e) {
		    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE) ;	    	
	    }
        return cardinality ;
    }

  	// method to get a combined list of the target FeatureMaps and Transformations for level
    private List getFeatureMaps(Level levelObject) throws MdException, RemoteException
    {
        List featureMaps = new ArrayList() ;
        AssociationList targetFeatureMaps = levelObject.getTargetFeatureMaps() ;
        AssociationList targetTransformations = levelObject.getTargetTransformations() ;
        // elements are added starting from the end of each list
        for ( int i = targetFeatureMaps.size()-1 ; i >= 0 ; i-- )
        {
            featureMaps.add(targetFeatureMaps.get(i)) ;
        } 
        for ( int i = targetTransformations.size()-1 ; i >= 0 ; i-- )
        {
            featureMaps.add(targetTransformations.get(i)) ;
        } 
        return featureMaps ;
    }	
   
    /**
     * Resolves the column by taking the first source column of the level's one-to-one feature map
     * and then looking up the column of the same name in the dimension's table or shared table;
     * the result is cached, and a null result is retried on the next call.
     */
    public OLAPColumn getColumn() throws OLAPException
    {
      
        if ((column == null) & (metadataObject != null))
        {
            Column jomaColumn = null ;
            
            try
            {
                // first get the feature map for column
                Level levelObject = (Level)metadataObject ;	
                List targetFeatureMaps = getFeatureMaps(levelObject) ;
                boolean foundFM = false ;
                FeatureMap featureMap = null ;
                // The loop stops at the first map whose transform role is ONETOONE ignoring case.
                for (int kk = 0; ((kk < targetFeatureMaps.size()) & (foundFM == false)); kk++)
                {
               	    featureMap = (FeatureMap)targetFeatureMaps.get(kk) ;
               	    if (featureMap.getTransformRole().equalsIgnoreCase("ONETOONE"))
               	    {
               		    foundFM = true ;	
               	    }
                } // end of for loop to get the column's feature map
                // featureMap is null here only when the level has no target feature maps or
                // transformations at all.
                if (featureMap == null)
                {
	                return column ;	
                }
                AssociationList featureSources = featureMap.getFeatureSources() ;
                // When the map has no feature sources, its transformation sources hold the column
                // instead.
                if (featureSources.isEmpty())
                {
                    // column source is transformation
                    featureSources = featureMap.getTransformationSources() ;	
                }
                if (!featureSources.isEmpty())
                {
                    jomaColumn = (Column)featureSources.elementAt(0);
                }

                // next, find column with same name in table associated with the level's dimension
                // need to get the base dimension object, using getDimension
                getDimension() ;

                // retrieves the dimension table from the dimension
                if ( dimension.isShared() == false )
                {
                    // The name lookup runs only when both a source column and a physical table
                    // exist; otherwise column stays null.
                    DimensionTable dimTable = dimension.getTable() ;
                    if ( dimTable != null)
                    {
                        PhysicalTable physicalTable = dimTable.getTable() ;
        		        if (( jomaColumn != null ) & ( physicalTable != null))
        		        {
                            // search for the level's column in the dimension table
        		  	        column = dimTable.getColumn(jomaColumn.getName()) ; 
        		        }
        	         }
                }
                else
                {
                    SharedDimensionTable sharedTable = ((OLAPSharedDimension)dimension).getSharedDimensionTable() ;
                    if ( sharedTable != null)
                    {
                        PhysicalTable physicalTable = sharedTable.getTable() ;
        	            if (( jomaColumn != null ) & ( physicalTable != null))
        	            {
                            // search for the level's column in the shared dimension table
        	  	            column = sharedTable.getColumn(jomaColumn.getName()) ; 
        	            }
                    }
                }

            }
            catch (MdException mdError)
            {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;	
            }
            catch (RemoteException re)
            {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;
            }
        } //end of if loop

        return column ;
      
    }

    public OLAPDimension getDimension()
    {
        return dimension ;
    }
    
    public DimensionSet getDimensionSet()
    {
        return dimensionSet ;
    }
    
    
    /**
     * Loads the EMPTY option from the option set once, unless the user cleared it, and returns its
     * default value, or null when there is no option.
     */
    public String getEmpty() throws OLAPException
    {
        String returnValue = null ;
        if ((empty == null) & (metadataObject != null) & (deleteEmpty == false))
        {
        	empty = optionSet.getOption(this, "EMPTY", "OLAPOption") ;
        }
        if (empty != null)
        {
        	returnValue = empty.getDefaultValue() ;
        }
        return returnValue ;
    }
    
    /**
     * Loads the format from the Level once when unset; on a remote failure the exception is
     * swallowed and the cached value, possibly null, is returned.
     */
    public String getFormat()
    {
        try {
	    	if ((format == null) & (metadataObject != null))
	        {
	            Level levelObject = (Level)metadataObject ;
	            format = levelObject.getSASFormat() ;
	    	}
	    } catch (RemoteException e) {
	    }
        
        return format ;
    }
    
	/**
	 * Finds the map-layer property matching the spatial-id property: for each option of that
	 * property whose role starts with the map prefix, it scans the layer column's properties and
	 * keeps a property with the same property name, the last match found overall winning; the
	 * result stays null without a layer or spatial property.
	 */
	public Property getMapFieldId() throws OLAPException
	{
	    if (mapFieldId == null) {
			getMapLayer();
	        if ((mapLayer != null) && (mapLayer.metadataObject != null)) {
	            try {
	                Column jomaMapLayer = mapLayer.metadataObject;
	                
	                OLAPMemberProperty olapMemberProperty = getMapOLAPProperty();
	                if ((olapMemberProperty != null) && (olapMemberProperty.metadataObject!= null)) {
		                OLAPProperty olapProperty = (OLAPProperty)olapMemberProperty.metadataObject;
		                AssociationList layerProperties = jomaMapLayer.getProperties();
		                Property fieldId = null;
					    Property prop;
					    Property layerProperty;
		                AssociationList opProps = olapProperty.getProperties();
		                for (int k = 0; k < opProps.size() && fieldId == null; k++) {
				            prop = (Property) opProps.elementAt(k);
				            if (prop.getPropertyRole().startsWith("ESRI")) {
				                for (int ii = 0; ii < layerProperties.size(); ii++) {
				                    layerProperty = (Property) layerProperties.elementAt(ii);
				                    if (layerProperty.getPropertyName().equals(prop.getPropertyName()))
				    					mapFieldId = layerProperty;
				                }
				            }
			            }
	                }
	            } catch (MdException mdError) {
	                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;
	            } catch (RemoteException re) {
	                // A remote failure is handed to the workspace handler, leaving mapFieldId
	                // unchanged.
	                Workspace.handleRemoteException(re) ;
	            }
	        }
	    }
	    return mapFieldId;
	}

	/**
	 * Builds, once, the read-only list of the dimension's hierarchy objects whose metadata equals
	 * one of this Level's hierarchies; both lists are walked from the end, so Level hierarchies
	 * H1, H2 yield H2, H1.
	 */
	public OLAPList getHierarchies()  throws OLAPException
	{
		if(hierarchies == null)
		{
		    hierarchies = new OLAPList(OLAPHierarchy.class) ;
		    hierarchies.setParentObject(this) ;
		    // Because the list is marked unmodifiable, entries below are added through getTheList.
		    hierarchies.setModifiable(false);
		    	
		    if ( metadataObject != null )
		    {
		        getDimension() ;
		        OLAPList dimensionHierarchies = null ;
			    
			    dimensionHierarchies = dimension.getHierarchies() ;

		        Level levelObject = (Level)metadataObject ;
		        AssociationList jomaHierarchies = null;
		        
		        try
		        {
		            jomaHierarchies = levelObject.getHierarchies(false) ;
		        }
		        catch (MdException mdError)
		        {
	                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;	
		        }
		        catch (RemoteException re)
		        {
	                // A remote failure is handed to the workspace handler.
	                Workspace.handleRemoteException(re) ;
		        }
	            for(int j = jomaHierarchies.size() - 1 ; j >= 0; j--)
	            {
	                Hierarchy jomaHierarchy = (Hierarchy)jomaHierarchies.elementAt(j) ;
	                // get corresponding OLAPHierarchy
	                for (int i = dimensionHierarchies.size() - 1 ; i >= 0; i--)
	                {
	                    OLAPHierarchy hierarchy = (OLAPHierarchy)dimensionHierarchies.get(i) ;
	                    if ((hierarchy.metadataObject != null ) && (((Object)hierarchy.metadataObject).equals(jomaHierarchy)))
	                    {
	                        hierarchies.getTheList().add(hierarchy) ;	
	                    }
	                }
	            }
		    }
		}
        
		return hierarchies ;
	}

    /**
     * Same pattern as getEmpty for the IGNORE_EMPTY option, guarded by deleteIgnoreEmpty.
     */
    public String getIgnoreEmpty() throws OLAPException
    {
        String returnValue = null ;
        if ((ignoreEmpty == null) & (metadataObject != null) & (deleteIgnoreEmpty == false))
        {
        	ignoreEmpty = optionSet.getOption(this, "IGNORE_EMPTY", "OLAPOption") ;
        }
        if (ignoreEmpty != null)
        {
        	returnValue = ignoreEmpty.getDefaultValue() ;
        }
        return returnValue ;
    }
	
    public OLAPList getIncludeCalculatedMembers() 
    {
        if (includeCalculatedMembers == null) {
        	includeCalculatedMembers = new OLAPList(OLAPHierarchy.class);
        	includeCalculatedMembers.setParentObject(this);
        }
        return includeCalculatedMembers;
    }
	
	/**
	 * Returns the first map in getFeatureMaps order whose transform role starts with the map
	 * prefix, or null when none does or there is no metadata; the loop resets featureMap to null
	 * on each non-matching entry so it can end null.
	 */
	private FeatureMap getMapFeatureMap()  throws OLAPException
	{
		FeatureMap featureMap = null;
		if ( metadataObject != null ) 
		{
		    try 
		    {
		        Level jomaObject = (Level)metadataObject;
		        List featureMaps = getFeatureMaps(jomaObject);
		        for (int i = 0; (i < featureMaps.size()) && (featureMap == null); i++ )
		        {
		        	featureMap = (FeatureMap)featureMaps.get(i);
		        	if (!featureMap.getTransformRole().startsWith("ESRI")) {
		        		featureMap = null;
		        	}
		        }
		    }
		    catch (MdException mdError)
		    {
		        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;
		    }
		    catch (RemoteException re) 
		    {
		        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;
		    }
		}
		
		return featureMap;
	}
	
	/**
	 * Resolves the map-layer column once: takes the first source column of the map feature map,
	 * asks the dimension set for the map-service columns of that column's table, and keeps the one
	 * whose generated column name matches the source column name ignoring case.
	 */
	public OLAPColumn getMapLayer() throws OLAPException
	{
	    if ((mapLayer == null) & (metadataObject != null) ) {
		    try {
		    	FeatureMap featureMap = getMapFeatureMap();
		    	if (featureMap != null) {
				    AssociationList sources = featureMap.getFeatureSources();
				    if ( sources.isEmpty() ) { // source may be a transformation source
				        sources = featureMap.getTransformationSources();  
				    }
				     
		            if ( sources.isEmpty() == false ) { 
		                // match the layer column against the map service columns
	    
		    	    	Column assignedLayer = (Column)sources.elementAt(0);
		    	    	TableCollection physicalTable = (TableCollection)assignedLayer.getTable();
		    	    	List listOfColumns = dimensionSet.getMapServiceColumns(physicalTable);
		                String nameColumn = assignedLayer.getColumnName();
		                // When the source column has no column name, its object name is matched
		                // instead.
		                if (ModelUtilities.isBlank(nameColumn)) {
		                    nameColumn = assignedLayer.getName();
		                }
		                int size = listOfColumns.size();
		                for (int i = 0; (i < size) & (mapLayer==null); i++) {
		                    OLAPColumn nextColumn = (OLAPColumn)listOfColumns.get(i)	;
		                	if (nameColumn.equalsIgnoreCase(nextColumn.getSASColumnName())) {
		                		mapLayer = nextColumn;
		                	}
		                }
		            }
		        }
		    } catch (MdException mdError) {
		        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;
		    } catch (RemoteException re) {
		        Workspace.handleRemoteException(re) ;
		    }
		}
	
	    return mapLayer;   
	}
	
	/**
	 * Scans this level's member properties in order and returns the first named SAS_SPATIAL_ID
	 * ignoring case, or null; it loads the property list first.
	 */
	public OLAPMemberProperty getMapOLAPProperty()  throws OLAPException
	{
		OLAPMemberProperty olapProperty = null;
		
		getOLAPProperties();
		
	    for (int i = 0; (i < olapProperties.size()) && (olapProperty == null); ++i )
	    {
	    	olapProperty = (OLAPMemberProperty)olapProperties.get(i);
	    	if (!olapProperty.getName().equalsIgnoreCase("SAS_SPATIAL_ID")) {
	    		olapProperty = null;
	    	}
	    }
		
		return olapProperty;
	}
	
	/**
	 * Caches the column of the spatial-id member property; stays null and is retried while no such
	 * property exists.
	 */
	public OLAPColumn getMapOLAPPropertyField() throws OLAPException
	{
	    if (mapOLAPPropertyField == null) 
	    {
	    	OLAPMemberProperty memberProperty = getMapOLAPProperty();
	    	
	        if (memberProperty != null) {
	        	mapOLAPPropertyField = memberProperty.getColumn();
	        }
	    }
	    return mapOLAPPropertyField;
	}

	/**
	 * Loads this level's member properties once from the cube's property set, or the shared
	 * dimension's when shared, also storing that set in propertySet for later use by the verify
	 * methods.
	 */
	public OLAPList getOLAPProperties() throws OLAPException {
	    if (olapProperties == null) {

	        try {
		    
                if ( dimension.isShared() == false ) {
		            propertySet = owningCube.getOLAPMemberPropertySet();
		        } else {
		            propertySet = ((OLAPSharedDimension)dimension).getOLAPMemberPropertySet();
		        }
		        olapProperties = (OLAPList)propertySet.getOLAPProperties(this);
	        } catch(OLAPException oError) {
	            throw oError;
	        }
	    }
	    return olapProperties;
	}

	/**
	 * True when the hierarchy is in the calculated-members list, which is created empty if it did
	 * not exist yet.
	 */
	public boolean isCalculatedMembersIncluded(OLAPHierarchy hierarchy) {
        boolean includeCalc = false;
        getIncludeCalculatedMembers();
        if (includeCalculatedMembers.contains(hierarchy)) {
            includeCalc = true;
        }
        return includeCalc;
    }
	
    /**
     * Reads the option on every call without caching; only a default value of exactly 1 counts as
     * needing reorganization.
     */
    public boolean needsReorganizing() throws OLAPException
    {
	    boolean needsReorg = false;
	    Option needsReorgOption = optionSet.getOption(this, "REORGANIZE_REQUIRED", "OLAPOption");
	    if (needsReorgOption != null) {
	    	String returnValue = needsReorgOption.getDefaultValue();
	    	needsReorg = !ModelUtilities.isBlank(returnValue) && returnValue.equals("1");
	    }
	    return needsReorg;
    }
    
    /**
     * A non-null value other than 0 creates, if needed, a boolean IGNORE_EMPTY option and stores
     * the value; null or 0 removes the option from the level's option list and sets
     * deleteIgnoreEmpty so updateOptionsMetadata deletes the stored property. The raw value is
     * recorded as a change in every case.
     */
    public void setIgnoreEmpty(String optionValue)
    {
		if ((optionValue != null) && !optionValue.equals("0")) {
		    deleteIgnoreEmpty = false;
			if (ignoreEmpty == null) {
				ignoreEmpty = new Option(optionSet, this);
				ignoreEmpty.setName("IGNORE_EMPTY");
				ignoreEmpty.setDesc("IGNORE_EMPTY");
				ignoreEmpty.setPropertyName("IGNORE_EMPTY");
				ignoreEmpty.setPropertyRole("OLAPOption");
				ignoreEmpty.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
			}
			ignoreEmpty.setDefaultValue(optionValue);
		} else if (ignoreEmpty != null) {
			List objectOptions = optionSet.getOptions(this);
			if (objectOptions.indexOf(ignoreEmpty) >= 0) {
				objectOptions.remove(ignoreEmpty);    			    			
			}
			ignoreEmpty = null;
		    deleteIgnoreEmpty = true;
		}
		setUpChanges("setIgnoreEmpty", String.class, optionValue) ;
    }
    
    /**
     * Unlike setIgnoreEmpty, any non-null value, the empty string included, keeps a string EMPTY
     * option; only null removes it and marks the stored property for deletion.
     */
    public void setEmpty(String optionValue)
    {
		if (optionValue != null) {
		    deleteEmpty = false;
			if (empty == null) {
				empty = new Option(optionSet, this);
				empty.setName("EMPTY");
				empty.setDesc("EMPTY");
				empty.setPropertyName("EMPTY");
				empty.setPropertyRole("OLAPOption");
				empty.setOwningType(OptionSet.OWNING_TYPE_STRING);
			}
			empty.setDefaultValue(optionValue);
		} else if (empty != null) {
			List objectOptions = optionSet.getOptions(this);
			if (objectOptions.indexOf(empty) >= 0) {
				objectOptions.remove(empty);    			    			
			}
			empty = null;
		    deleteEmpty = true;
		}
		setUpChanges("setEmpty", String.class, optionValue) ;
    }
    
    
    /**
     * Sets the column without recording a change.
     */
    void setColumn(OLAPColumn inputColumn)
    {
        column = inputColumn ;	
    }
    public void setMapFieldId(Property property)
    {
    	mapFieldId = property ;
		setUpChanges("setMapFieldId", Property.class, property) ;
    }    
    public void setMapLayer(OLAPColumn column)
    {
    	mapLayer = column ;
		setUpChanges("setMapLayer", OLAPColumn.class, column) ;
    }    
    public void setMapOLAPPropertyField(OLAPColumn column)
    {
    	mapOLAPPropertyField = column ;
		setUpChanges("setMapOLAPProperty", OLAPColumn.class, column) ;
    }    
	
    /**
     * Keeps the dimension set's level-name list in step: when the name changes other than in case,
     * the old name is removed and the new one added, so renaming Month to month leaves the list
     * untouched. The change is recorded only while isUndo() is true.
     */
    @Override
    public void setName(String inputName)
    {
		String oldName = getName() ;
        if ( (inputName != null) && ( !inputName.equalsIgnoreCase(oldName) ) ) {
            List listOfDimensionNames = dimensionSet.getLevelNames() ;
            listOfDimensionNames.remove(oldName) ;
            listOfDimensionNames.add(inputName) ;
        }
        super.setName(inputName) ;
        if (isUndo()) {
			  setUpChanges("setName", String.class, inputName) ;
        }
    }
    
	/**
	 * Notes become the DESC text in generateCode.
	 */
	@Override
	public void setNotes(String inputNotes)
	{
		super.setNotes(inputNotes) ;
        setUpChanges("setNotes", String.class, inputNotes) ;
    }    

    /**
     * Loads the sort order from the Level when the cached value is blank; a remote failure is
     * swallowed and the cached value returned.
     */
    public String getSortOrder()
	{
        try {
	        if ((ModelUtilities.isBlank(sortOrder)) & (metadataObject != null))
	        {
	            Level levelObject = (Level)metadataObject ;
	            sortOrder = levelObject.getSortOrder() ;
	        }
	    } catch (RemoteException e) {
	    }
        
        return sortOrder ;
    }

    
    
    /**
     * Loads the level type from the Level while the cached value is zero; a remote failure is
     * swallowed and zero returned.
     */
    public int getType()
    {
        try {
	    	if ((type == 0) & (metadataObject != null))
	        {
	            Level levelObject = (Level)metadataObject ;
	            type = levelObject.getLevelType() ;	
	        }
	    } catch (RemoteException e) {
	    }
        
        return type ;
    }

    /**
     * Brackets the dimension and level names, giving [Time].[Year] for level Year in dimension
     * Time; the dimension must be set.
     */
    public String getUniqueName()
    {
        return "[" + dimension.getName() + "].[" + getName() + "]" ;

    }

	/**
	 * The description becomes the CAPTION text in generateCode.
	 */
	@Override
	public void setDesc(String inputDesc)
	{
		super.setDesc(inputDesc) ;
	    setUpChanges("setDesc", String.class, inputDesc) ;
    }    
	    
    /**
     * Must be called before getters that read the dimension, such as getColumn, getHierarchies and
     * getOLAPProperties.
     */
    void setDimension(OLAPDimension inputDimension)
    {
        dimension = inputDimension ;	
    }

    public void setFormat(String inputFormat)
    {
        format = inputFormat ;
        setUpChanges("setFormat", String.class, inputFormat) ;
    }

    public void setSortOrder(String inputSortOrder)
    {
        sortOrder  = inputSortOrder ;
        setUpChanges("setSortOrder", String.class, inputSortOrder) ;
    }

    /**
     * Boxes the type because the change record takes an object value.
     */
    public void setType(int inputType)
    {
        type  = inputType ;
        Integer convertType = new Integer(type) ;
        setUpChanges("setType", Integer.class, convertType) ;
    }

    /**
     * Writes this level to metadata: creates the Level in the cube's or shared dimension's store
     * if missing, sets its public type, usage version, unique name, sort order, type and format,
     * links it to its column through a feature map, makes it a member of the dimension, then
     * updates options and, for geography dimensions, the map layer.
     */
    void updateLevelMetadata() throws OLAPException
    {
        if ( metadataObject == null )
        {
            if ( dimension.isShared() == false )
            {
                metadataObject = (Level)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "Level", owningCube.getRepositoryShortFQID()) ;
            }
            else
            {
                metadataObject = (Level)MetadataTemplate.createMetadata(((OLAPSharedDimension)dimension).getObjectStore(), "Level", ((OLAPSharedDimension)dimension).getRepositoryShortFQID()) ;
            }
        }
        updateMetadata() ;
        Level levelObject = (Level)metadataObject ;
                
        try
        {
            levelObject.setPublicType("Level") ;

            // Define the Usage Version property.
            int majorVersion = Integer.parseInt("4") ;
            int minorVersion = Integer.parseInt("0") ;
            int maintVersion = Integer.parseInt("0") ;
            UsageVersion usageVersion = new UsageVersion(majorVersion, minorVersion, maintVersion) ;
            levelObject.setUsageVersion(usageVersion.encode()) ;

            // And define the unique name.

            if ( dimension.isShared() == false )
            {
          	    levelObject.setUniqueName("[" + dimension.getName() + "].[" + getName() + "]") ;
            }
            else
            {
          	    // a shared dimension level uses the "All" level in its unique name
          	    levelObject.setUniqueName("[" + dimension.getName() + "].[" + "All" + "]") ;
            }

            // getSortOrder loads any stored value first; only a still blank value is replaced by
            // ASCENDING before it is written.
            if ( (getSortOrder() == null) || ModelUtilities.isBlank(sortOrder) )
            {
          	    sortOrder = "ASCENDING" ;
            }
            levelObject.setSortOrder(sortOrder) ;

            int levelType = getType() ;
            // A type below 1 defaults to 1 when the dimension type is STANDARD and to 8192
            // otherwise; the field is updated so later calls see the default.
            if(levelType < 1)
            {
                if(dimension.getType().equals("STANDARD"))
                {
                    type = 1 ;
                }
                else
                {
                    type = 8192 ;
            	}
            }

            levelObject.setLevelType(type) ;

            // Whitespace is removed from the stored format, while the cached field keeps its
            // original text.
            if(getFormat() != null)
            {
                levelObject.setSASFormat(Strings.removeWhitespace(format)) ;	
            }
        }
        catch (RemoteException re)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;	
        }

        FeatureMap featureMap = null;
        
        try // Associate the Level with Column
        {
            DimensionTable dimTable = null ;
            ClassifierMap classifierMap = null ;

            // The classifier map of the dimension table or shared table is reused, or created when
            // missing; dimTable is set only on the non-shared branch.
            if ( dimension.isShared() == false )
            {
		        DimensionTable inputTable = dimension.getTable() ;
		        classifierMap = inputTable.getClassifierMap() ;
		        if ( classifierMap == null )
		        {
		            classifierMap = inputTable.createClassifierMap() ;
		        }
		        dimTable = inputTable ;
            }
            else
            {
		        SharedDimensionTable inputTable = ((OLAPSharedDimension)dimension).getSharedDimensionTable() ;
		        classifierMap = inputTable.getClassifierMap() ;
		        if ( classifierMap == null )
		        {
		            classifierMap = inputTable.createClassifierMap() ;
		        }
            }

            // determine whether the level is already mapped to its column
            boolean found = false ;
            
            // get the FeatureMap
            List targetFeatureMaps = getFeatureMaps(levelObject) ;
            int size = targetFeatureMaps.size() ;
            // there could be other feature maps and transformations
            for (int i = 0; ((i < size) & (found == false)); i++)
            {
                Column levelSource = null ;
                featureMap = (FeatureMap)targetFeatureMaps.get(i) ;
                AssociationList columnList = featureMap.getFeatureSources() ;
                if (columnList.isEmpty())
                {
                    // column source is transformation
                    columnList = featureMap.getTransformationSources() ;	
                }
                if (columnList.isEmpty() == false)
                {
                    levelSource = (Column)columnList.get(0) ;
                }
                if ((levelSource != null) && levelSource.equals(column.metadataObject))
                {
                    found = true ;
                }
            }
            // With no matching map, a new one-to-one map named after the level is created with the
            // column as its sole feature source.
            if (found == false)
            {
                if ( dimension.isShared() == false )
                {
                    featureMap = (FeatureMap)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "FeatureMap", owningCube.getRepositoryShortFQID()) ;
                }
                else
                {
                    featureMap = (FeatureMap)MetadataTemplate.createMetadata(((OLAPSharedDimension)dimension).getObjectStore(), "FeatureMap", ((OLAPSharedDimension)dimension).getRepositoryShortFQID()) ;
                }
                featureMap.setName(levelObject.getName() + "_FeatureMap") ;
    
                // next, set its transform role
                featureMap.setTransformRole("ONETOONE") ;

                // set the source to the column's metadata object
                featureMap.getFeatureSources().addElement(column.metadataObject) ;
    
                // next define the associated classifier map
                featureMap.setAssociatedClassifierMap(classifierMap) ;
            }
            
            // set the target of the level
            AssociationList dimensionLevels = null ;
            if (dimension.isShared() == false)
            {
               	Dimension jomaDimension = (Dimension)dimension.metadataObject ;
        	   	dimensionLevels = jomaDimension.getLevels() ;
            }
            else
            {
               	SharedDimension jomaDimension = (SharedDimension)dimension.metadataObject ;
        	   	dimensionLevels = jomaDimension.getLevels() ;
            }
            
			// make sure the level is part of the dimension
	        if (dimensionLevels.indexOf(levelObject) < 0)
	        {
	        	dimensionLevels.add(levelObject) ;
	    	}
               
	        // find out if the FeatureMap is already a Target, if not, set it as target
            AssociationList featureMaps = levelObject.getTargetFeatureMaps() ;
            AssociationList transformations = levelObject.getTargetTransformations() ;
            // remove the FM from both collections
            featureMaps.remove(featureMap) ;
            transformations.remove(featureMap) ;
            
            if ( tableSet == null )
            {
                if ( dimension.isShared() == false )
                {
                    tableSet = owningCube.getTableSet() ;
                }
                else
                {
                    tableSet = ((OLAPSharedDimension)dimension).getTableSet() ;
                }
            }

            // Since the first test requires a star-schema load, this holds for a star schema when
            // the dimension is shared or its table is not the load table; isShared is tested
            // first, so dimTable is not read for shared dimensions.
            if ( (tableSet.isLoadStarSchema()) &&
				 ( (dimension.isShared()) ||
				   (tableSet.isLoadStarSchema() == false) ||
				   (dimTable.isLoadTable() == false) )
				)
      		{
				//	in a star schema, unless the dimension table is the load table,
				//	the map becomes a transformation rather than a feature map
      			transformations.add(featureMap) ;
	            // The map's first feature source is moved to be its sole transformation source, so
	            // a map sourced from column C ends with no feature sources and C as its
	            // transformation source.
	            AssociationList featureSources = featureMap.getFeatureSources() ;
    	        if ( featureSources.isEmpty() == false )
        	    {
            	    Object object = featureSources.get(0) ;
                	featureSources.clear() ;
	                AssociationList transformationSources = featureMap.getTransformationSources() ;
    	            transformationSources.clear() ;
        	        transformationSources.add(object) ;
            	}
			}
            else
			{
	   			featureMaps.add(featureMap) ;
			}
        }
        catch (MdException MdError)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), MdError, OLAPException.SEVERE) ;	
        }
        catch (RemoteException re)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;	
        }

        // Options and map links are written only after the level and its column map exist.
        updateOptionsMetadata();

        if (dimension != null && dimension.isGeography()) {
        	updateMapInfo();
        }

    } // end of method

    /**
     * Runs only when a map layer is known: reuses the level's map feature map or creates one and
     * adds it to the target transformations, names and describes it after the layer column, sets
     * its role, makes the layer column its sole transformation source, and links it to the
     * dimension's map classifier map.
     */
    private void updateMapInfo() throws OLAPException
    {
        if (getMapLayer() != null) {
            Level jomaLevel = (Level)metadataObject;
            FeatureMap featureMap = getMapFeatureMap();
            try {
            	AssociationList targetTransformations = jomaLevel.getTargetTransformations();
            	AssociationList targetFeatureMaps = jomaLevel.getTargetFeatureMaps();
                if (featureMap == null) {
                	if (dimension.isShared() == false) {
                	    featureMap = (FeatureMap)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "FeatureMap", owningCube.getRepositoryShortFQID()) ;
                	} else if (owningSharedDimension != null) {	                    
                	    featureMap = (FeatureMap)MetadataTemplate.createMetadata(owningSharedDimension.getObjectStore(), "FeatureMap", owningSharedDimension.getRepositoryShortFQID()) ;
                	}
                	AssociationList targetMaps = jomaLevel.getTargetTransformations();
                	targetMaps.add(featureMap);
                }
				featureMap.setName(mapLayer.getSASColumnName());
                featureMap.setDesc(mapLayer.getDescription()); 
                featureMap.setTransformRole("ESRI Map Layer");
			    // Both flags are set to 0 on every update of the map.
			    featureMap.setIsActive(0);
			    featureMap.setIsUserDefined (0);
            	AssociationList featureSources = featureMap.getFeatureSources();
            	AssociationList transformationSources = featureMap.getTransformationSources();
            	
            	featureSources.clear();
            	transformationSources.clear();
            	transformationSources.add(mapLayer.metadataObject);
            	
            	AssociationList featureTargets = featureMap.getFeatureTargets();
            	// The first feature target is copied to the transformation targets if absent, then
            	// all feature targets are cleared, leaving targets only on the transformation
            	// side.
            	if (!featureTargets.isEmpty()) {
	            	AssociationList transformationTargets = featureMap.getTransformationTargets();
	            	Object object = featureTargets.get(0);
	            	if (transformationTargets.indexOf(object) < 0) {
		            	transformationTargets.add(featureTargets.get(0));
	            	}
	            	featureTargets.clear();
            	}
            	
            	featureMap.setAssociatedClassifierMap(dimension.getMapClassifierMap());
            	
            	// keep the map only among the level's target transformations
            	targetFeatureMaps.remove(featureMap);
            	if (targetTransformations.indexOf(featureMap) < 0) {
			        targetTransformations.add(featureMap);
            	}
			} catch (MdException oError) {	
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), oError, OLAPException.SEVERE) ;
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;
			}
        }
    }
    
    /**
     * Writes each of this level's options to metadata, then deletes the stored IGNORE_EMPTY or
     * EMPTY property when the user cleared that option and the stored property has the OLAPOption
     * role; nothing happens without an option set.
     */
    private void updateOptionsMetadata() throws OLAPException {
        if (optionSet != null) {
        	try {
				//update option info
				List options = optionSet.getOptions(this);
				Map metadataOptions = new HashMap();
				
				AssociationList properties = metadataObject.getProperties(false);
				
				Option option;
				int size = options.size();
				for (int i = 0; i < size; i++) {
					option = (Option)options.get(i);
					option.updateMetadata();
				}
				
				int size1 = properties.size();
				// Indexes the Level's properties by property name; if two share a name, the later
				// one in the list wins.
				for (int i = 0; i < size1; i++) {
					Property property = (Property)properties.elementAt(i);
					metadataOptions.put(property.getPropertyName(), property);
				}
				
				MdObjectStore objectStore = null;
			    if (dimension.isShared() == false) {
			        objectStore = owningCube.getObjectStore();
			    } else if (owningSharedDimension != null) {
			        objectStore = owningSharedDimension.getObjectStore();
			    }
				if (deleteIgnoreEmpty & (ignoreEmpty == null)) {
					Property property = (Property)metadataOptions.get("IGNORE_EMPTY");
	                if ( property != null ) {
	                	if (property.getPropertyRole().equals("OLAPOption")) {
			                MetadataTemplate.deleteMetadata(objectStore, property, "<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
	                	}	
	                }
				}
				if (deleteEmpty & (empty == null)) {
					Property property = (Property)metadataOptions.get("EMPTY");
	                if ( property != null ) {
	                	if (property.getPropertyRole().equals("OLAPOption")) {
			                MetadataTemplate.deleteMetadata(objectStore, property, "<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
	                	}	
	                }
				}
		    } catch (MdException mdError) {
			    // Metadata errors are reported with the options error text; remote failures go to
			    // the workspace handler.
			    throw new OLAPException(bundle.getString("DimDesigner.Error.Options"), mdError, 
						OLAPException.SEVERE);
		    } catch (RemoteException re) {
		        Workspace.handleRemoteException(re) ;
		    }
		}
    }
    
    /**
     * Checks the stored map link: when the map feature map has no source, the spatial-id property
     * is missing, the map has no classifier map, or no field id can be resolved, all map
     * information is deleted and a message naming the level is returned; otherwise the buffer
     * comes back empty.
     */
    StringBuffer verifyMapInfo() throws OLAPException {
        StringBuffer mapInfo = new StringBuffer();
		if ( metadataObject != null ) {
			FeatureMap featureMap = getMapFeatureMap();
			if (featureMap != null) {
			    try {
					OLAPMemberProperty olapProperty = getMapOLAPProperty();
					AssociationList sources = featureMap.getFeatureSources();
					if (sources.isEmpty()) {
						sources = featureMap.getTransformationSources();
					}
					
					ClassifierMap owningMap = featureMap.getAssociatedClassifierMap();
					if (sources.isEmpty() || (olapProperty == null) || (owningMap == null)) {
						deleteMapInformation();
						mapInfo.append(bundle.formatString("OLAPLevel.DeleteLevelMapInfo.fmt.txt", getName()));
					} else {
						// Refreshes the cached layer, returning the existing value when already
						// set.
						mapLayer = getMapLayer();
                        Property id = getMapFieldId();
                        if (id == null) {
                            deleteMapInformation();
                            mapInfo.append(bundle.formatString("OLAPLevel.DeleteLevelMapInfo.fmt.txt", getName()));
                        }
			    	}
				} catch (MdException mdError) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
				} catch (RemoteException re) {
				    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
				}
			}
		}
		return mapInfo;
    }
    
    /**
     * Same reversed ordering as getFeatureMaps, applied to a map's feature sources followed by its
     * transformation sources.
     */
    private List getSources(FeatureMap featureMap) throws MdException, RemoteException {
		List sources = new ArrayList();
	    AssociationList featureSources = featureMap.getFeatureSources();
	    AssociationList transformationSources = featureMap.getTransformationSources();
       	// elements are added starting from the end of each list
	    for (int i = featureSources.size() - 1; i >= 0; i--) {
		    sources.add(featureSources.get(i));
	    }
	    for (int i = transformationSources.size() - 1; i >= 0; i--) {
		    sources.add(transformationSources.get(i));
	    }
	    return sources;
	}   	

    /**
     * Keeps the level only when one of its one-to-one maps takes its first source column from the
     * dimension table's physical table; one-to-one maps with no sources are deleted along the way.
     * Otherwise it removes the level from the store, property set, hierarchies, dimension set and
     * dimension, and returns the removal messages.
     */
    StringBuffer verifyMetadata() throws OLAPException
    {
    // perform metadata verification for this level
    // returns the messages describing what was removed
    
        StringBuffer levelMessage = new StringBuffer();

	    if ( tableSet == null )
	    {
	        tableSet = owningCube.getTableSet() ;
	    }
        LoadTable loadTable = tableSet.getLoadTable() ;
        // Verification runs only when metadata exists and the dimension is a star dimension or the
        // load table still has a physical table.
        boolean isStarDim = dimension.isStarDimension();
        // verify only when metadata exists and either the dimension is a
        // star dimension or the load table still exists
        
        if ( (metadataObject != null )  // Metadata exists
        	 && ( (isStarDim ) 
           	     || ( !isStarDim && (loadTable.getTable() != null ) )
           	    )
           	)
       	{
            Level jomaLevel = (Level)metadataObject ;	
            
            try
            {
                // first get the feature map for column
                List featureMaps = getFeatureMaps(jomaLevel);

                boolean loadTableFound = false ;	
                FeatureMap featureMap = null ;
                aggregationSet = owningCube.getAggregationSet();

	            // Walking the combined list from the end restores the original order with
	            // transformations first: feature maps A, B and transformation C give B, A, C,
	            // visited as C, A, B.
	            for (int t = featureMaps.size() - 1; ((t >= 0) & (loadTableFound == false)); t--)	
                {
                    featureMap = (FeatureMap)featureMaps.get(t);
                	if (featureMap.getTransformRole().equalsIgnoreCase("ONETOONE"))
                	{
                    	List sources = getSources(featureMap);
                    	if(sources.isEmpty())
                    	{
                    	    featureMap.delete();
                    	}
                    	else
                    	{
		            		Column jomaColumn = (Column)sources.get(0) ;	
				            PhysicalTable jomaTable = (PhysicalTable)jomaColumn.getTable() ;

            			    // get the dimension table's physical table
				            DimensionTable inputTable = dimension.getTable();
    	            		
			                if(jomaTable.equals(inputTable.table))
			                {
				                loadTableFound = true ;	
			                }
        	            }
                	}
		        }
	
	            if (loadTableFound == false)
	            {
                    // Removing a level sets resetAggregations on the dimension set.
                    dimensionSet.resetAggregations = true;
                	
                	// The member properties are fetched before the Level is removed from the
                	// store, so the model objects can still be dropped from the property set
                	// afterwards.
                	OLAPList properties = getOLAPProperties();
                   	// delete the level together with its properties
                   	owningCube.getObjectStore().removeObjectFromStore(jomaLevel, "<Templates><Notes/><OLAPProperties><TargetFeatureMaps/></OLAPProperties><TargetFeatureMaps/></Templates>");

                	OLAPMemberProperty property;
                	for (int pn = 0; pn < properties.size(); pn++) {
		                property = (OLAPMemberProperty)properties.get(pn);
		                propertySet.getOLAPProperties().getTheList().remove(property);
                	}
                	
		            DimensionTable dimTable = null;
		            if(dimension != null)
		            {
		                dimTable = dimension.getTable();
		            }
                    levelMessage.append(bundle.formatString("OLAPLevel.LevelRemoved.fmt.txt",jomaLevel.getName(), dimTable.getTable().getName(), dimension.getName()));

	            	OLAPHierarchy hierarchy;
	            	OLAPList levelsInHierarchy;
	            	OLAPList allHierarchies = dimension.getHierarchies();
	            	
	            	// Walking backward keeps indices of unvisited hierarchies valid when an
	            	// emptied hierarchy is removed.
	            	for (int i = allHierarchies.size()-1; i >= 0; i--) {
	            		hierarchy = (OLAPHierarchy)allHierarchies.get(i);
	            		levelsInHierarchy = hierarchy.getLevels();
	            		//remove the level from the hierarchy
	            		
	            		levelsInHierarchy.getTheList().remove(this);
	            		if (levelsInHierarchy.size() == 0) {
	            			//if hierarchy has no more levels delete it.
                            allHierarchies.setAllowUndoSetup(false);
		            		allHierarchies.remove(hierarchy);
                            allHierarchies.setAllowUndoSetup(true);
                            levelMessage.append(bundle.formatString("OLAPHierarchy.HierarchyRemoved.fmt.txt", hierarchy.getName(), dimension.getName()));
		            		dimensionSet.getHierarchies().getTheList().remove(hierarchy);
	            		}
	            	}
	            	
	    		    // remove from metaLevelLevel collection
                    dimensionSet.metaLevelLevel.remove(jomaLevel);
                    String levelName = getName();
                    // The dimension set keeps lists of levels keyed by level name; this level is
                    // removed from its list when one exists.
                    List listByColumn = (List)dimensionSet.levels.get(levelName);
                    if  (listByColumn != null) {
                        listByColumn.remove(this);
                    }
                    
                	// delete level from dimension
	            	dimension.getLevels().getTheList().remove(this);
	            	dimensionSet.getLevelNames().remove(getName());
	            	
	            	// A dimension left with no levels is removed from the cube's dimensions and
	            	// reported.
	            	if(dimension.getLevels().isEmpty())
	            	{
	            		//remove this dimension from the dimension set
                        dimensionSet.getCubeDimensions().remove(dimension);
                        levelMessage.append(bundle.formatString("OLAPDimension.DimensionRemoved.fmt.txt", dimension.getName()));
	            	}
                }
	            else if (dimension.isGeography())
	            {
                    // A level that is kept in a geography dimension still has its map link
                    // checked, and a message is added if the map information was deleted.
                    StringBuffer mapInfo = verifyMapInfo();
                    if (!ModelUtilities.isBlank(mapInfo.toString())) {
                        levelMessage.append(bundle.formatString("OLAPLevel.DeleteLevelMapInfo.fmt.txt", getName()));
                    }
            	}
	        }   // end of try
            catch (MdException mdError)
            {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;	
            }
            catch (RemoteException re)
            {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;	
                }
	    }// end of if metaData exists
	    return (levelMessage);
    } // end of method
    
    /**
     * Same check as verifyMetadata for a shared dimension level, comparing against the shared
     * dimension's physical table; it sets no aggregation reset and removes no dimension.
     */
    StringBuffer verifySharedLevelMetadata() throws OLAPException
    {
    // perform metadata verification for this shared dimension level
    // returns the messages describing what was removed
    
        StringBuffer levelMessage = new StringBuffer();
        
	    OLAPSharedDimension sharedDimension = (OLAPSharedDimension)dimension;
        PhysicalTable inputTable = sharedDimension.getSharedDimensionTable().getTable();
        
        // Verification is skipped when the shared table has no physical table or the level has no
        // metadata.
        if ( (metadataObject != null ) && (inputTable != null) )
       	{
            Level jomaLevel = (Level)metadataObject ;	
            try
            {
                // first get the feature map for column
                List featureMaps = getFeatureMaps(jomaLevel);
                
                boolean tableFound = false ;	
                FeatureMap featureMap = null ;
	        	for(int t = featureMaps.size() - 1; ((t >= 0) & (tableFound == false)); t--)	
                {
               	    featureMap = (FeatureMap)featureMaps.get(t) ;
               	    if (featureMap.getTransformRole().equalsIgnoreCase("ONETOONE"))
               	    {
                    	List sources = getSources(featureMap);
                    	if(sources.isEmpty())
                    	{
                    	    featureMap.delete();	
                    	}
                    	else
                    	{
		            		Column jomaColumn = (Column)sources.get(0) ;	
				            PhysicalTable jomaTable = (PhysicalTable)jomaColumn.getTable() ;

					        // The table must equal the shared table itself, not a dimension table
					        // wrapper as in verifyMetadata.
					        if(jomaTable.equals(inputTable))
			                {
	    		                tableFound = true ;
			                }
            	        }
               	    }
		        }
				
	            if (tableFound == false)
	            {
	            	OLAPList properties = getOLAPProperties();
                   	sharedDimension.getObjectStore().removeObjectFromStore(jomaLevel, "<Templates><Notes/><OLAPProperties><TargetFeatureMaps/></OLAPProperties><TargetFeatureMaps/></Templates>");

                	OLAPMemberProperty property;
                	for (int pn = 0; pn < properties.size(); pn++) {
		                property = (OLAPMemberProperty)properties.get(pn);
		                propertySet.getOLAPProperties().getTheList().remove(property);
                	}
		            levelMessage.append(bundle.formatString("OLAPLevel.LevelRemoved.fmt.txt",jomaLevel.getName(), inputTable.getName(), sharedDimension.getName()));

	            	OLAPHierarchy hierarchy;
	            	OLAPList levelsInHierarchy;
	            	OLAPList allHierarchies = sharedDimension.getHierarchies();
	            	
	            	for (int i = allHierarchies.size()-1; i >= 0; i--) {
	            		hierarchy = (OLAPHierarchy)allHierarchies.get(i);
	            		levelsInHierarchy = hierarchy.getLevels();
	            		//remove the level from the hierarchy
	            		
	            		levelsInHierarchy.getTheList().remove(this);
	            		if (levelsInHierarchy.size() == 0) {
	            			//if hierarchy has no more levels delete it.
                           allHierarchies.setAllowUndoSetup(false);
		            		allHierarchies.remove(hierarchy);
                           allHierarchies.setAllowUndoSetup(true);
                           levelMessage.append(bundle.formatString("OLAPHierarchy.HierarchyRemoved.fmt.txt", hierarchy.getName(), sharedDimension.getName()) );
		            		dimensionSet.getHierarchies().getTheList().remove(hierarchy);
	            		}
	            	}
	            	
	    		    // remove from metaLevelLevel collection
                    dimensionSet.metaLevelLevel.remove(jomaLevel);
                    String levelName = getName();
                    List listByColumn = (List)dimensionSet.levels.get(levelName);
                    if  (listByColumn != null) {
                        listByColumn.remove(this);
                    }
                    
                	// delete level from dimension
	            	sharedDimension.getLevels().getTheList().remove(this);
	            	// Only the level name is removed from the dimension set; the shared dimension
	            	// stays even when it has no levels left.
	            	dimensionSet.getLevelNames().remove(getName());
                }
	            else  if (sharedDimension.isGeography()) 
	            {
                    StringBuffer mapInfo = verifyMapInfo();
                    if (!ModelUtilities.isBlank(mapInfo.toString())) {
                        levelMessage.append(bundle.formatString("OLAPLevel.DeleteLevelMapInfo.fmt.txt", getName()));
                    }
            	}
	        }   // end of try
            catch (MdException mdError)
            {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE) ;	
            }
            catch (RemoteException re)
            {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE) ;	
                }
        }// end of if metaData exists

	    return(levelMessage);
    } // end of method
}
