/*
 * Manages the options of one owner, which is a cube, a shared dimension or a dimension, and keeps
 * a per-model-object cache of Option lists. getOption looks an option up first in that cache, then
 * in the metadata object's properties and property sets, and on newer metadata servers in its
 * custom associations, whose directories become one path string. getOwningType hands out
 * PropertyType objects keyed by integer type code. It fills that map lazily through
 * getOwningTypes, which scans the cube's existing properties, and it creates a type in metadata
 * when none is found. Static tables map option names and type names to those codes.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionSet {
    /**
     * Supplies the message text for the OLAPException that getOption throws on a metadata error.
     */
    static WAdminResource bundle = new WAdminResource( OptionSet.class );
	/**
	 * getOwningType reads these three owner fields in the order cube, shared dimension, dimension
	 * to choose an object store and a repository.
	 */
	private OLAPCube owningCube;
	private OLAPDimension owningDimension;
	private OLAPSharedDimension owningSharedDim;
	static final String CUBE_OPTION_VERSION = "OLAPVersion";
	static final String CUBE_OPTION_VERSION_NAME = "Version";
	static final String CUBE_OPTION_CUBE_FOLDER = "CUBEFOLDER";
	static final String CUBE_OPTION_GENFOLDER = "GENFOLDER";
	static final String CUBE_OPTION_NONWAY = "NO_NWAY";
	static final String CUBE_OPTION_WORKPATH = "WORKPATH";
	static final String RAGGED_OPTION_EMPTYCHAR = "EMPTY_CHAR";
	static final String RAGGED_OPTION_EMPTYNUM = "EMPTY_NUM";
	static final String RAGGED_OPTION_EMPTY = "EMPTY";
	static final String RAGGED_OPTION_IGNOREEMPTY = "IGNORE_EMPTY";
	public static final String PERFORMANCE_OPTION_COMPRESS = "COMPRESS";
	public static final String PERFORMANCE_OPTION_CONCURRENT = "CONCURRENT";
	public static final String PERFORMANCE_OPTION_DATAPATH = "DATAPATH";
	public static final String PERFORMANCE_OPTION_INDEX = "INDEX";
	public static final String PERFORMANCE_OPTION_INDEXPATH = "INDEXPATH";
	public static final String PERFORMANCE_OPTION_INDEXSORTSIZE = "INDEXSORTSIZE";
	public static final String PERFORMANCE_OPTION_PARTSIZE = "PARTSIZE";
	
	public static final String PERFORMANCE_OPTION_MAXTHREADS = "MAXTHREADS";
	public static final String PERFORMANCE_OPTION_ASYNCINDEXLIMIT = "ASYNCINDEXLIMIT";
	public static final String PERFORMANCE_OPTION_SEGSIZE = "SEGSIZE";
	public static final String NUMBER_OF_RACKS = "NRACKS";
	
	
	
	static final String OLAP_OPTION = "OLAPOption";
	static final String OLAP_LINGUISTIC = "OLAP Linguistic";
	static final String OLAP_TABLE_OPTION_NAME = "_options";
	static final String CAPTION_MLS_PREFIX = "_cappref";
	static final String Caption_MLS_TABLE = "_CaptionTable";
	static final String OLAP_SHARED_DIM_TABLE_OPTION_NAME = "DimensionTable_options";
	static final String AGGREGATIONTABLE_OPTION = "AggregationTable_options";
	static final String OLAP_ALL_MEMBER_CAPTION = "OLAPAllMemberCaption";
	static final String OLAP_TABLE_OPTION = "OLAP Table Options";
	static final String ALL_MEMBER_CAPTION = "AllMemberCaption";
	static final String DEFAULT_MEMBER_NAME = "Default Member";
	
	static final String LINGUISTIC_OPTION = "Linguistic";
	static final String COLLATION_OPTION = "Collation";
	static final String LOCALE_OPTION = "Locale";
	static final String MLSID_OPTION = "MLSID";
	static final String ALL_MEMBER_MLSID_OPTION = "All Member MLSID";

	// owning types from the metadatarepository
	static Integer OWNING_TYPE_BOOLEAN = Integer.valueOf( "-7" );
	/**
	 * These codes are Integer objects compared with equals and used as map keys, and they match
	 * the values passed to setSQLType in getOwningType: -7, 4 and 12.
	 */
	static Integer OWNING_TYPE_INTEGER = Integer.valueOf( "4" );
	static Integer OWNING_TYPE_STRING = Integer.valueOf( "12" );

	static String OWNING_TYPE_BOOLEAN_NAME = "Boolean";
    static String OWNING_TYPE_INTEGER_NAME = "Integer";
    static String OWNING_TYPE_STRING_NAME = "String";
    static final String OWNING_TYPE_STRING_ARRAY_NAME = "StringArray";
    
    public final static String OPTION_IS_ON = "1";
    public final static String OPTION_IS_OFF = "0";
	
	
	static final String CUBE_COMPACT = "COMPACT_NWAY";
	static final String CUBE_MISSING_KEYS = "IGNORE_MISSING_DIMKEYS";
	static final String DIMENSION_MLS_NAME = "_mempref";
	static final String MLS_ROLE = "OLAP UDT";
	static final String DRILLTHRU_MLS_PREFIX = "DTMEMPREF";
	static final String ESRI_MAP_FIELD = "ESRI Map Field";
	static final String NO_DIMENSION_UPDATE = "NONUPDATEABLE";
	static final String INCLUDE_CALCULATED_MEMBERS = "INCLUDE_CALCULATED_MEMBERS";
	static final String SECURITY_SUBSET = "SECURITY_SUBSET";
	
	static final String REORGANIZE_REQUIRED = "REORGANIZE_REQUIRED";
	static final String NOINCLUDE_CALCULATED_MEMBERS = "NOINCLUDE_CALCULATED_MEMBERS";
	static final String CALC_MEMBER_SOLVE_ORDER = "SOLVE_ORDER";
	static final String OLAP_CALCULATION_PROPERTY_ROLE = "OLAPCalculationProperty";


    /**
     * Maps each owning model object to its List of Option. It stays null until getOptions first
     * runs, and getOption accepts a null map.
     */
    private Map options;

    /**
     * Maps an option name to one of the three type codes. HashMap lookups are case-sensitive,
     * unlike the equalsIgnoreCase matching in getOption.
     */
    private static final Map optionTypes;
    /**
     * Maps a type name such as "Integer" to its code, so that getOwningTypes can key a discovered
     * PropertyType by code.
     */
    private static final Map optionTypeNames;
    /**
     * Maps a type code to its PropertyType. getOwningTypes builds it on first use, and
     * getOwningType adds the types it creates.
     */
    private Map owningTypes;
    private List performanceOptionTypes;

	static {
		optionTypes = new HashMap();
		optionTypes.put( CUBE_OPTION_VERSION, OWNING_TYPE_INTEGER );
		optionTypes.put( CUBE_OPTION_NONWAY, OWNING_TYPE_STRING );
		optionTypes.put( CUBE_OPTION_WORKPATH, OWNING_TYPE_STRING );
		optionTypes.put( RAGGED_OPTION_EMPTYCHAR, OWNING_TYPE_STRING );
		optionTypes.put( RAGGED_OPTION_EMPTYNUM, OWNING_TYPE_STRING );
		optionTypes.put( RAGGED_OPTION_IGNOREEMPTY, OWNING_TYPE_BOOLEAN );
		optionTypes.put( PERFORMANCE_OPTION_COMPRESS, OWNING_TYPE_BOOLEAN );
		optionTypes.put( PERFORMANCE_OPTION_CONCURRENT, OWNING_TYPE_INTEGER );
		optionTypes.put( PERFORMANCE_OPTION_DATAPATH, OWNING_TYPE_STRING );
		optionTypes.put( PERFORMANCE_OPTION_INDEX, OWNING_TYPE_BOOLEAN );
		optionTypes.put( PERFORMANCE_OPTION_INDEXPATH, OWNING_TYPE_STRING );
		optionTypes.put( PERFORMANCE_OPTION_INDEXSORTSIZE, OWNING_TYPE_INTEGER );
		optionTypes.put( PERFORMANCE_OPTION_PARTSIZE, OWNING_TYPE_INTEGER );
		optionTypes.put( PERFORMANCE_OPTION_MAXTHREADS, OWNING_TYPE_INTEGER );
		optionTypes.put( PERFORMANCE_OPTION_ASYNCINDEXLIMIT, OWNING_TYPE_INTEGER );
		optionTypes.put( PERFORMANCE_OPTION_SEGSIZE, OWNING_TYPE_INTEGER);
		optionTypes.put( NUMBER_OF_RACKS, OWNING_TYPE_INTEGER );
		optionTypes.put( OLAP_TABLE_OPTION, OWNING_TYPE_STRING );
		optionTypes.put( ALL_MEMBER_CAPTION, OWNING_TYPE_STRING );
		optionTypes.put( DEFAULT_MEMBER_NAME, OWNING_TYPE_STRING );
		optionTypes.put( CUBE_COMPACT, OWNING_TYPE_BOOLEAN );
		optionTypes.put( CUBE_MISSING_KEYS, OWNING_TYPE_STRING );
		optionTypes.put( DIMENSION_MLS_NAME, OWNING_TYPE_STRING );
		optionTypes.put( ESRI_MAP_FIELD, OWNING_TYPE_STRING );
		optionTypes.put( NO_DIMENSION_UPDATE, OWNING_TYPE_BOOLEAN );
		optionTypes.put( INCLUDE_CALCULATED_MEMBERS, OWNING_TYPE_BOOLEAN );
		optionTypes.put( SECURITY_SUBSET, OWNING_TYPE_STRING );
		optionTypes.put( REORGANIZE_REQUIRED, OWNING_TYPE_BOOLEAN );
		optionTypes.put( DRILLTHRU_MLS_PREFIX, OWNING_TYPE_STRING );
		
		
		optionTypes.put( CALC_MEMBER_SOLVE_ORDER, OWNING_TYPE_INTEGER );
		
		// Only the three base names are entered. Any other name, StringArray included, yields a
		// null key when getOwningTypes records that type.
		optionTypeNames = new HashMap();
		optionTypeNames.put( OWNING_TYPE_BOOLEAN_NAME, OWNING_TYPE_BOOLEAN );
        optionTypeNames.put( OWNING_TYPE_INTEGER_NAME, OWNING_TYPE_INTEGER );
        optionTypeNames.put( OWNING_TYPE_STRING_NAME, OWNING_TYPE_STRING );
	}

/**
 * Each constructor sets exactly one owner and leaves the other two null. Code further down tests
 * owningCube first and then falls back to owningSharedDim or owningDimension.
 */
OptionSet( OLAPCube inputOwningCube ) {
	super();
	owningCube = inputOwningCube;
}

OptionSet( OLAPSharedDimension inputSharedDimension ) {
	super();
	owningSharedDim = inputSharedDimension;
}

OptionSet( OLAPDimension inputOwningDimension ) {
	super();
	owningDimension = inputOwningDimension;
}
/**
 * Looks up an option by name and role, first among the cached options of the
 * owning object, then among its metadata properties and custom associations.
 */
Option getOption(
		AbstractOLAPModel owningObject,
		String optionName,
		String optionRole ) throws OLAPException {
			
	int i, size;
	Option option = null;;
	AssociationList properties = null;
	List objectOptions = null;

	// first check to see if the option exists in the List of options
	if ( options != null ) objectOptions = (List)options.get( owningObject );
	// objectOptions is null both when no cache exists and when this object has no list yet, and
	// either case goes straight to the metadata search.
	if ( objectOptions != null ) {
		size = objectOptions.size();
		// The loop stops at the first cached match because option becomes non-null. The &
		// evaluates both operands, which is harmless here because neither has side effects.
		for ( i = 0; i < size & option == null; i++ ) {
			Option tempOption = (Option)objectOptions.get( i );
			// Both sides of & are always evaluated, so every cached option needs a non-null name
			// and role. Cached options are matched on getName, while metadata properties below are
			// matched on getPropertyName.
			if ( tempOption.getName().equalsIgnoreCase( optionName ) & tempOption.getPropertyRole().equalsIgnoreCase( optionRole ) ) {
				option = tempOption;
			}
		}
	}

	// check for the option on the metadata
	try {
		// Metadata is searched only when the cache had no match and the model has a metadata
		// object.
		if ( owningObject.metadataObject != null & option == null ) {
			properties = owningObject.metadataObject.getProperties( false );
			boolean found = false;
			size = properties.size();
			for ( i = 0; i < size & found == false; i++ ) {
				Property property = (Property)properties.elementAt( i );
				if ( property.getPropertyName().equalsIgnoreCase( optionName ) & property.getPropertyRole().equalsIgnoreCase( optionRole ) ) {
					// An Option built here is returned but never put into the options cache, so a
					// later call with the same name builds a new one.
					option = new Option( this, owningObject );
					option.metadataObject = property;
					option.setName( property.getName() );
					option.setDesc( property.getDesc() );
					option.setPropertyName( property.getPropertyName() );
					option.setPropertyRole( property.getPropertyRole() );
					option.setDefaultValue( property.getDefaultValue() );
					
					// The owning PropertyType's code takes precedence over the property's own
					// code. For example, a property reporting 12 whose owning type reports -7 ends
					// up with -7.
					int owningType = property.getSQLType();
					PropertyType propertyType = property.getOwningType();
					if ( propertyType != null ) {
						owningType = propertyType.getSQLType();
					}
					// Turns the int into an Integer that equals the matching constant, for example
					// 4 to an Integer of 4, so owningTypes lookups and equals checks work.
					option.setOwningType( Integer.valueOf( String.valueOf( owningType ) ) );
					option.setPropertyOption( true );
					found = true;
				}
			}
			// Do the same check for PropertySets
			properties = owningObject.metadataObject.getPropertySets();
			int sizeSets = properties.size();
			for ( int t = 0; t < sizeSets; t++ ) {
				PropertySet propertySet = (PropertySet)properties.elementAt( t );
				AssociationList listOfProperties = propertySet.getSetProperties();
				found = false;
				int listSize = listOfProperties.size();
				for ( i = 0; i < listSize & found == false; i++ ) {
					Property property = (Property)listOfProperties.elementAt( i );
					if ( property.getPropertyName().equalsIgnoreCase( optionName ) & property.getPropertyRole().equalsIgnoreCase( optionRole ) ) {
						option = new Option( this, owningObject );
						option.metadataObject = property;
						option.setName( property.getName() );
						option.setDesc( property.getDesc() );
						option.setPropertyName( property.getPropertyName() );
						option.setPropertyRole( property.getPropertyRole() );
						option.setDefaultValue( property.getDefaultValue() );
						int owningType = property.getSQLType();
						PropertyType propertyType = property.getOwningType();
						if ( propertyType != null ) {
							owningType = propertyType.getSQLType();
						}
						option.setOwningType( Integer.valueOf( String.valueOf( owningType ) ) );
						option.setPropertyOption( true );
						found = true;
					}
				}
			}
		}
		
		// If not a 'real' option, maybe it is a CustomAssociation Option.
		int metadataVersion = Workspace.getMetadataServerVersionNumber();
		// Custom associations are consulted only on metadata server version 9200 or later, and
		// only when nothing has been found so far.
		if ( metadataVersion >=9200 & option == null) {
			if ( owningObject.metadataObject != null ) {
				properties = owningObject.metadataObject.getCustomAssociations( false );
				boolean found = false;
				// The scan runs from the last association down to the first. The match with the
				// highest index is taken, and found ends the loop.
				for ( i = properties.size() -1; i >= 0 & found == false; i-- ) {
					CustomAssociation custom = (CustomAssociation)properties.get( i );
					String customName = custom.getName();
					
					// Take the 1st ones.
					if ( customName.equalsIgnoreCase( optionName ) ) {
						option = new Option( this, owningObject );
						option.metadataObject = custom;
						option.setName( custom.getName() );
						option.setPropertyName( custom.getName() );
						option.setDesc( custom.getDesc() );
						option.setPropertyRole( OLAP_OPTION );
						// A false flag marks an option that comes from a custom association rather
						// than a metadata property.
						option.setPropertyOption( false );

						AssociationList objects = custom.getAssociatedObjects( false );
						// The default value is set only when the association has associated
						// objects. With none, the option keeps whatever default Option starts
						// with.
						if ( objects.isEmpty() == false) {						
							String directoryName = "";
							directoryName = concatenatePath(objects);
							option.setDefaultValue( directoryName );
						}
					}					
				}				
			}
		}		
	} catch ( MdException mdError ) {
		// Any metadata error is rethrown as a severe OLAPException, and the original exception is
		// kept as its cause.
		throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE );
	} catch ( RemoteException re ) {
		// If handleRemoteException returns, the method continues to the return statement with
		// whatever option was built before the failure, which may be null.
		Workspace.handleRemoteException( re );
	}
	return option;
}

 /**
  * This method will crawl through the Associated Objects collection of directory names and 
  * concatenate all the file system directory names together.
  * @return java.lang.String
  * @param objects com.ralnoro.metadata.remote.AssociationList
  */
private String concatenatePath (AssociationList objects) {
  StringBuffer path = new StringBuffer();
  try{
    // A single directory name is appended as it is, with no quoting or escaping. Two or more names
    // are each quoted and then joined by spaces.
    if( objects.size() == 1 ){
      Directory directory = (Directory)objects.get(0);
      path.append(directory.getDirectoryName());
    }else{
        for(int i=0; i<objects.size(); i++ ){
        	Directory directory = (Directory)objects.get(i);
    	    String directoryName = directory.getDirectoryName();
	    // escape embedded quotes before the name is quoted
			if( directoryName.indexOf("\"") >=0){
				StringBuffer replaceString = new StringBuffer();
				for( int j = 0, ilen = directoryName.length(); j < ilen; j++ ) {
					char character = directoryName.charAt(j);
					if( character == '\"' ){
						replaceString.append('\\');
					}
					replaceString.append( character );
				}
				directoryName = replaceString.toString();
			}
	    
	    path.append("\"").append(directoryName).append("\"");
    	// The separator is added only between entries, so the result has no trailing space.
    	if( i < objects.size() -1 ) path.append(" ");
      }
    }
 	}catch(RemoteException e){
     }
  return path.toString();
}

/**
 * Creates the map and this object's list on first use. The caller receives the live cached list,
 * so options added to it are the ones getOption's cache search finds. The keys rely on the model
 * objects' equals and hashCode.
 */
List getOptions(AbstractOLAPModel owningObject) {
	if ( options == null ) options = new HashMap();
	List objectOptions = (List)options.get( owningObject );
	if ( objectOptions == null ) {
		objectOptions = new ArrayList();
		options.put( owningObject, objectOptions );
	}
	return objectOptions;
}

OLAPCube getOwningCube() {
	return owningCube;
}

OLAPSharedDimension getOwningSharedDimension() {
	return owningSharedDim;
}
/**
 * Returns the PropertyType for the given SQL type, creating it in metadata if it is not known yet.
 */
PropertyType getOwningType( Integer owningType ) throws OLAPException {
	
	PropertyType propertyType = null;
	try {
		
		// The map is built only on the first call. Later calls reuse it along with any types added
		// below.
		if ( owningTypes == null ) {
			getOwningTypes();
		}
		
		// The lookup uses the Integer code. A miss leads to creating a new PropertyType in
		// metadata.
		propertyType = (PropertyType)owningTypes.get( owningType );
		if ( propertyType == null ) {
			MdObjectStore objectStore = null;
			String shortFQID = "";
			// A shared dimension uses its own object store and repository. Without a cube or a shared
			// dimension the object store stays null and the dimension's repository is used.
			if ( owningCube != null ) {
				objectStore = owningCube.getObjectStore();
				shortFQID = owningCube.getRepositoryShortFQID();
			} else if ( owningSharedDim != null ) {
				objectStore = owningSharedDim.getObjectStore();
				shortFQID = owningSharedDim.getRepositoryShortFQID();
			} else {
				shortFQID = owningDimension.getRepositoryShortFQID();
			}
			// For a plain dimension owner, objectStore is still null at this point and only the
			// repository ID is passed.
			propertyType =
				(PropertyType)MetadataTemplate.createMetadata( objectStore, "PropertyType", shortFQID );

			if ( owningType.equals( OWNING_TYPE_BOOLEAN ) ) {
				propertyType.setName( OWNING_TYPE_BOOLEAN_NAME );
				propertyType.setSQLType( -7 );
			} else if ( owningType.equals( OWNING_TYPE_INTEGER ) ) {
				propertyType.setName( OWNING_TYPE_INTEGER_NAME );
				propertyType.setSQLType( 4 );
			} else if ( owningType.equals( OWNING_TYPE_STRING ) ) {
				propertyType.setName( OWNING_TYPE_STRING_NAME );
				propertyType.setSQLType( 12 );
				// A String type also gets a companion StringArray type with code 2003 whose
				// element type is the new String type. The array type itself is not put into
				// owningTypes.
				PropertyType propertyStringArray =
					(PropertyType)MetadataTemplate.createMetadata( objectStore, "PropertyType", shortFQID );
				propertyStringArray.setName( OWNING_TYPE_STRING_ARRAY_NAME );
				propertyStringArray.setSQLType( 2003 );
				propertyStringArray.setElementType( propertyType );
			}
			// A code other than the three gets a new PropertyType with no name or SQL type set
			// here, and it is cached the same way as the others.
			owningTypes.put( owningType, propertyType );
			
			
		}
	} catch ( RemoteException re ) {
	}
	
	
	
	// After a RemoteException this is null if nothing was found yet, or the PropertyType as far as
	// it had been built.
	return propertyType;
}
/**
 * Collects the property types already used by the cube's properties, keyed by SQL type.
 */
private void getOwningTypes() {
	int i, size;
	boolean stringTypeFound = false;
	boolean integerTypeFound = false;
	boolean booleanTypeFound = false;

	// The map is replaced on every call. In the code shown, this only happens while it is still
	// null.
	owningTypes = new HashMap();
	// Only a cube with a metadata object is scanned. For any other owner the map stays empty, so
	// getOwningType creates each type it is asked for.
	if ( owningCube != null && owningCube.metadataObject != null ) {
		Cube cube = (Cube)owningCube.metadataObject;
		try {
			List allProperties = new ArrayList();
			// Property lists are gathered in this order: the cube, then each dimension followed by
			// its levels and hierarchies, then the aggregations. The scan below walks them in that
			// order.
			allProperties.add( cube.getProperties( false ) );
			AssociationList dimensions = cube.getDimensions( false );
			size = dimensions.size();
			for ( i = 0; i < size; i++ ) {
				Dimension dimension = (Dimension)dimensions.elementAt( i );
				allProperties.add( dimension.getProperties( false ) );
				AssociationList levels = dimension.getLevels( false );
				int jSize = levels.size();
				for ( int j = 0; j < jSize; j++ ) {
					Level level = (Level)levels.elementAt( j );
					allProperties.add( level.getProperties( false ) );
				}
				AssociationList hierarchies = dimension.getHierarchies( false );
				int hierarchyCount = hierarchies.size();
				for ( int j = 0; j < hierarchyCount; j++ ) {
					Hierarchy hierarchy = (Hierarchy)hierarchies.elementAt( j );
					allProperties.add( hierarchy.getProperties( false ) );
				}
			}
			AssociationList aggregations = cube.getAggregations( false );
			int aggregationCount = aggregations.size();
			for ( i = 0; i < aggregationCount; i++ ) {
				Aggregation aggregation = (Aggregation)aggregations.elementAt( i );
				allProperties.add( aggregation.getProperties( false ) );
			}
			int allPropertiesCount = allProperties.size();
			// Both loops stop once all three codes are present, so the remaining lists are not
			// read.
			for ( i = 0; i < allPropertiesCount & !( stringTypeFound & integerTypeFound & booleanTypeFound ); i++ ) {
				// get the hashset of properties for the appropriate list of properties
				AssociationList properties = (AssociationList)allProperties.get( i );

				// search the options until I find one for each type or I run out
				int jSize = properties.size();
				for ( int j = 0; j < jSize & !( stringTypeFound & integerTypeFound & booleanTypeFound ); j++ ) {
					Property property = (Property)properties.elementAt( j );
					PropertyType owningType = property.getOwningType();

					String propertyType = owningType.getName();
					PropertyType knownType = (PropertyType)owningTypes.get( propertyType );
					// The type is stored under the code that optionTypeNames gives for its name,
					// which lets getOwningType find it by code.
					if ( knownType == null ) owningTypes.put( optionTypeNames.get( propertyType ), owningType );

					// see if I've got each type discovered
					Set keys = owningTypes.keySet();
					// Each flag stops being rechecked once it is true. The flags only read the
					// map's current keys.
					if ( !stringTypeFound ) stringTypeFound = keys.contains( OWNING_TYPE_STRING );
					if ( !integerTypeFound ) integerTypeFound = keys.contains( OWNING_TYPE_INTEGER );
					if ( !booleanTypeFound ) booleanTypeFound = keys.contains( OWNING_TYPE_BOOLEAN );
				}
			}
		} catch ( MdException error ) {
		} catch ( RemoteException re ) {
			Workspace.handleRemoteException( re );
		}
	}
}

/**
 * Builds the list of ten performance option names on the first call and returns the same mutable
 * list every time after that. NUMBER_OF_RACKS is not part of it.
 */
List getPerformanceTypes() {
	if ( this.performanceOptionTypes == null ) {
		this.performanceOptionTypes = new ArrayList();
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_INDEXSORTSIZE);
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_MAXTHREADS);
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_CONCURRENT );
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_PARTSIZE );
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_SEGSIZE );
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_INDEXPATH );
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_DATAPATH );
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_COMPRESS );
		this.performanceOptionTypes.add( OptionSet.PERFORMANCE_OPTION_INDEX );
		this.performanceOptionTypes.add(OptionSet.PERFORMANCE_OPTION_ASYNCINDEXLIMIT);
	}
	return performanceOptionTypes;
}
}
