package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.util.Strings;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DimensionSet {

	static WAdminResource bundle = new WAdminResource(DimensionSet.class);

	// "in-memory" representations
	private OLAPList dimensions;

	private OLAPList sharedDimensions;

	// support data structures
	private OLAPList dimensionTables;

	private boolean dimensionChanged;

	OLAPList hierarchies;

	private OLAPCube cube;

	Map levels;
	
	private List hierarchyDeleteList;

	private List levelDeleteList;

	private List dimensionDeleteList;

	private List sharedDimensionDeleteList;

	Map metaLevelLevel;

  	List levelNames;

	private List mapServers;

	private final String measures = "MEASURES";

	private final String SHAREDDIM = "SharedDimension";

	private final String DIMENSION = "Dimension";

	boolean resetAggregations;

	private final int maximumDimensionsHierarchiesPerCube = 128;

	private final int maximumLevelsPerCube = 256;
	
	private Map mapServiceColumns;

	private Map mapServices;
	
	public int allUpdateableDimensions;

	Map mappedLevels;

	Map mappedFactKeys;

	private OLAPList unmappedFactKeys;

	private OLAPList unmappedLevels;

	private Map existingCubeSharedDims;
	
	private HashMap mapOfSchemas;

	public final String FORMATYEAR = "YEAR4.";

	public final String FORMATQUARTER = "Q1.";

	public final String FORMATMONTH = "MONNAME9.";

	public final String FORMATWEEK = "WEEKV3"; 

	public final String FORMATDAY = "DAY.";

	public final String FORMATHOUR = "HOUR.";

	public final String FORMATMINUTE = "MINUTE.";

	public final String FORMATSECOND = "SECOND.";

	DimensionSet(final OLAPCube olapCube) {
		cube = olapCube;
		existingCubeSharedDims = new HashMap();
	}

  DimensionSet()  {
    existingCubeSharedDims = new HashMap();
  }

	/**
	 * Get the Dimension By The Given Name
	 * @param dimensionName name of the dimension to get
	 * @return OLAPDimension of dimension with the given name
	 * @throws OLAPException upon underlying metadata error
	 */
	public OLAPDimension getDimension(String dimensionName)
			throws OLAPException {
		OLAPDimension dimension = null;
		List all = getAllCubeDimensions();
		// Walks the list from the end and stops at the first match. Shared dimensions come after
		// regular ones in getAllCubeDimensions, so a shared dimension wins over a regular
		// dimension with the same name. The name match ignores case. The plain & still tests
		// dimension == null on every pass, so it ends the loop as soon as a match is kept.
		for (int i = all.size() - 1; i >= 0 & dimension == null; i--) {
			dimension = (OLAPDimension) all.get(i);
			if (!dimension.getName().equalsIgnoreCase(dimensionName)) {
				dimension = null;
			}
		}
		return dimension;
	}

	
	/**
	 * @return list containing the dimensions that have been deleted during
	 *         this iteration of the cube creation
	 * 
	 */
	List getDimensionDeleteList() {
		if (dimensionDeleteList == null) {
			dimensionDeleteList = new ArrayList();
		}
		return dimensionDeleteList;
	}

	/**
	 * @return list containing the shared dimensions that have been deleted
	 *         during this iteration of the cube creation
	 * 
	 */
	List getSharedDimensionDeleteList() {
		if (sharedDimensionDeleteList == null) {
			sharedDimensionDeleteList = new ArrayList();
		}
		return sharedDimensionDeleteList;
	}
	
	/**
	 * Remove HashMap(s) used to establish the mapping between the unmapped
	 * levels/fact keys and corresponding columns
	 * 
	 */
	void clearMapTable() {
		if (mappedLevels != null) {
			mappedLevels.clear();
			mappedLevels = null;
		}
		if (mappedFactKeys != null) {
			mappedFactKeys.clear();
			mappedFactKeys = null;
		}
		if (unmappedLevels != null) {
			unmappedLevels.getTheList().clear();
			unmappedLevels = null;
		}
	}

	/**
	 * A new dimension is created and added to the cube dimensions.
	 * 
	 * @return OLAPDimension The corresponding OLAPDimension object
	 * @throws OLAPException
	 */
	public OLAPDimension createOLAPDimension() throws OLAPException {
		// Adding a dimension invalidates the aggregation levels, so they are flagged for reset
		// before anything else.
		AggregationSet aggregationSet = cube.getAggregationSet();
		aggregationSet.setResetLevels(true);
		OLAPDimension olapDimension = new OLAPDimension();
		olapDimension.setDimensionSet(this);
		olapDimension.setOwningCube(cube);
		// Checked before the dimension is added to the list. If the limit is hit, the exception
		// leaves the list unchanged.
		verifyMaximumDimensionsPerCube();
		olapDimension.setOptionSet(cube.getOptionsSet());
		olapDimension.setTableSet(cube.getTableSet());
		olapDimension.setOptionSet(cube.getOptionsSet());
		getCubeDimensions().add(olapDimension);
		return olapDimension;
	}

	/**
	 * A new dimension is created from a metadata object. After this method, the
	 * dimension object is considered to be fully built (there is no need to ask
	 * it to apply).
	 * 
	 * @param metadataDimension
	 *            The dimension object
	 * @return OLAPDimension The corresponding OLAPDimension object
	 * @throws OLAPException
	 */
	public OLAPDimension createOLAPDimension(Dimension metadataDimension)
			throws OLAPException {
		OLAPDimension olapDimension = new OLAPDimension(metadataDimension);
		olapDimension.setDimensionSet(this);
		olapDimension.setOwningCube(cube);
		olapDimension.setTableSet(cube.getTableSet());
		olapDimension.setOptionSet(cube.getOptionsSet());
		String dimensionIgnoreEmpty = olapDimension.getIgnoreEmpty();
		if (dimensionIgnoreEmpty != null) {
			olapDimension.setUpChanges("setIgnoreEmpty", String.class,
					dimensionIgnoreEmpty);
		}
		String dimensionEmptyChar = olapDimension.getEmptyChar();
		if (dimensionEmptyChar != null) {
			olapDimension.setUpChanges("setEmptyChar", String.class,
					dimensionEmptyChar);
		}
		String dimensionEmptyNum = olapDimension.getEmptyNum();
		if (dimensionEmptyNum != null) {
			olapDimension.setUpChanges("setEmptyNum", String.class,
					dimensionEmptyNum);
		}
		String updateOption = olapDimension.getUpdateable();
		String cubeUpdateOption = cube.getUpdateableDimensions();
		if (updateOption != null && cubeUpdateOption != null) {
			// A cube-level value of "0" stops the dimension's own updateable setting from being
			// recorded as a change.
			if (!cubeUpdateOption.equals("0")) {
				olapDimension.setUpChanges("setUpdateable", String.class,
						updateOption);
			}
		}
		String tableOptions = olapDimension.getTableOptions();
		if (tableOptions != null) {
			olapDimension.setUpChanges("setTableOptions", String.class,
					tableOptions);
		}
		// The recorded changes are applied at once, so the new dimension is complete and the
		// caller does not need to apply it again.
		olapDimension.apply();
		return olapDimension;
	}

	/**
	 * @return list containing the hierarchies that have been deleted during
	 *         this iteration of the cube creation
	 * 
	 */
	List getHierarchyDeleteList() {
		if (hierarchyDeleteList == null) {
			hierarchyDeleteList = new ArrayList();
		}
		return hierarchyDeleteList;
	}

	/**
	 * @return list containing the levels that have been deleted during this
	 *         iteration of the cube creation
	 * 
	 */
	List getLevelDeleteList() {
		if (levelDeleteList == null) {
			levelDeleteList = new ArrayList();
		}
		return levelDeleteList;
	}

	void cleanseTables() throws OLAPException {
		if (dimensionTables == null) {
			getTables();
		}
		List javaTables = dimensionTables.getTheList();
		javaTables.clear();
		// Rebuilds the table list from the cube's dimensions, dropping tables that none of them
		// still use.
		OLAPList dimensions = getCubeDimensions();
		for (int i = dimensions.size() - 1; i >= 0; i--) {
			DimensionTable table = ((OLAPDimension) dimensions.get(i)).getTable();
			if (table != null && !javaTables.contains(table)) {
				javaTables.add(table);
			}
		}
	}

	/**
	 * Returns the list of dimension tables used for the cube, taken from the
	 * STARDIM classifier maps of the cube.
	 * 
	 * @return the list of available dimension tables used for the cube
	 */
	public OLAPList getTables() throws OLAPException {
		TableSet tableSet = cube.getTableSet();
		// Built once. Classifier maps are read from last to first, so the tables come out in
		// reverse map order. Only STARDIM maps that have a source are used.
		if (dimensionTables == null) {
			dimensionTables = new OLAPList(DimensionTable.class);
			try {
				List cubeClassifierMaps = tableSet.getClassifierMaps();
				for (int i = cubeClassifierMaps.size() - 1; i >= 0; i--) {
					ClassifierMap classifierMap = (ClassifierMap) cubeClassifierMaps
							.get(i);
					String transformRole = classifierMap.getTransformRole();
					PhysicalTable dimensionTable = null;
					if (transformRole.equalsIgnoreCase("STARDIM")) {
						AssociationList transformationSources = classifierMap
								.getTransformationSources();
						if (!transformationSources.isEmpty()) {
							dimensionTable = (PhysicalTable) transformationSources
									.elementAt(0);
							DimensionTable table = tableSet
									.getDimensionTable(dimensionTable);
							dimensionTables.add(table);
						}
					}
				}
			} catch (MdException error) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}
		return dimensionTables;
	}

	/**
	 * Get the string types for the time dimension type passed as parameter.
	 * 
	 * @param inputType
	 *            the time dimension type
	 * @return the corresponding string constant associated with the time
	 *         dimension type
	 */
	public String getTimeType(int inputType) {
		// Values are single bits. 1 and 8192 both give STANDARD, and any other value, including a
		// combination of bits, gives an empty string.
		String time = "";
		switch (inputType) {
		case 1:
			time = "STANDARD";
			break;
		case 16:
			time = "YEAR";
			break;
		case 32:
			time = "HALF_YEARS";
			break;
		case 64:
			time = "QUARTERS";
			break;
		case 128:
			time = "MONTHS";
			break;
		case 256:
			time = "WEEKS";
			break;
		case 512:
			time = "DAYS";
			break;
		case 1024:
			time = "HOURS";
			break;
		case 2048:
			time = "MINUTES";
			break;
		case 4096:
			time = "SECONDS";
			break;
		case 8192:
			time = "STANDARD";
			break;
		}
		return time;
	}

	/**
	 * Get the unmapped fact keys list from the fact table to each dimension.
	 * 
	 * @throws OLAPException
	 *             a processing error occurred
	 */
	OLAPList getUnmappedFactKeys() throws OLAPException {
		// Stays null until a mapping exists. Once built it is sorted, frozen and cached until
		// clearMapTable or setMapToStructure drops it. For a non-star-schema load it is always
		// empty.
		if (mappedFactKeys != null && unmappedFactKeys == null) {
			unmappedFactKeys = new OLAPList(OLAPDimension.class);
			boolean starSchema = cube.getTableSet().isLoadStarSchema();
			List allDimensions = getAllCubeDimensions();
			for (int i = allDimensions.size() - 1; i >= 0; i--) {
				OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
				if (starSchema) {
					OLAPColumn column = null;
					if (!dimension.isShared()) {
						column = dimension.getFactKey();
					} else {
						column = ((OLAPSharedDimension) dimension)
								.getSharedDimensionFactKey(cube);
					}
					// Only dimensions that have a fact key can be unmapped. A dimension without
					// one is never reported.
					if (column != null) {
						if (!mappedFactKeys.containsKey(dimension)) {
							unmappedFactKeys.add(dimension);
						}
					}
				}
			}
			unmappedFactKeys.sort();
			unmappedFactKeys.setModifiable(false);
		}
		return unmappedFactKeys;
	}

	/**
	 * Get the unmapped levels list from the fact table to each dimension.
	 * 
	 * @throws OLAPException
	 *             a processing error occurred
	 */
	OLAPList getUnmappedLevels() throws OLAPException {
		// For a non-star schema every level is a candidate. For a star schema only levels of
		// dimensions whose table is the load table are candidates.
		if (mappedLevels != null && unmappedLevels == null) {
			unmappedLevels = new OLAPList(OLAPLevel.class);
			boolean starSchema = cube.getTableSet().isLoadStarSchema();
			for (int i = dimensions.size() - 1; i >= 0; i--) {
				OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
				DimensionTable dimensionTable = null;
				if (starSchema) {
					dimensionTable = dimension.getTable();
				}
				if (!starSchema
						|| (starSchema && dimensionTable != null && dimensionTable
								.isLoadTable())) {
					OLAPList dimensionLevels = dimension.getLevels();
					for (int j = dimensionLevels.size() - 1; j >= 0; j--) {
						OLAPLevel level = (OLAPLevel) dimensionLevels.get(j);
						if (!mappedLevels.containsKey(level)) {
							unmappedLevels.add(level);
						}
					}
				}
			}

			unmappedLevels.sort();
			unmappedLevels.setModifiable(false);
		}
		return unmappedLevels;
	}

	/**
	 * @return true if the number of temporary dimensions and levels have
	 *         changed the aggregations so asking the aggregations to reset is
	 *         required
	 */
	public boolean hasDimensionsChanged() {
		return dimensionChanged;
	}

	/**
	 * Has a MLSCaptionTable been associated with any existing Dimensions?
	 */
	public boolean hasMLSCaptionTable() throws OLAPException {
		boolean foundMLSCaptionTable;
		foundMLSCaptionTable = false;

		getCubeDimensions();
		for (int i = dimensions.size() - 1; i >= 0 && !foundMLSCaptionTable; i--) {
			OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
			MLSCaptionTable table = dimension.getMLSCaptionTable();
			if (table != null)
				foundMLSCaptionTable = true;
		}

		return foundMLSCaptionTable;
	}

	/**
	 * Returns true if the mapping structure for the dimensions/fact keys and
	 * level maps a valid unique dimension ( if dimension is lst, then # of
	 * selected levels are > 1 or if #of fact keys exist > 0 ) and the distinct
	 * column for that dimension/level is not null
	 * 
	 * @return true if the mapping structure maps a unqiue dimension, false
	 *         otherwise.
	 * @throws OLAPException
	 */
	boolean hasOneValidMappedLevel() throws OLAPException {
		// Starts from all regular dimensions. For a star schema, dimensions without a mapped fact
		// key are dropped. Otherwise at least one level must have a mapped column. Any
		// OLAPException is treated as no valid mapping.
		boolean oneValidMappedLevel = true;

		List tempDimensions = new ArrayList();
		for (int i = dimensions.size() - 1; i >= 0; i--) {
			tempDimensions.add(dimensions.get(i));
		}
		TableSet tableSet = cube.getTableSet();
		if (mappedFactKeys != null && tableSet.isLoadStarSchema()) {
			oneValidMappedLevel = false;
			for (int i = dimensions.size() - 1; i >= 0; i--) {
				OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
				Column column = (Column) mappedFactKeys.get(dimension);
				if (column == null) {
					tempDimensions.remove(dimension);
				}
			}
		}
		oneValidMappedLevel = tempDimensions.size() > 0;

		try {
			if (mappedLevels != null && oneValidMappedLevel
					&& !tableSet.isLoadStarSchema()) {
				oneValidMappedLevel = false;
				for (int i = tempDimensions.size() - 1; i >= 0
						&& !oneValidMappedLevel; i--) {
					OLAPDimension dimension = (OLAPDimension) tempDimensions
							.get(i);
					OLAPList dimensionLevels = dimension.getLevels();
					for (int j = dimensionLevels.size() - 1; j >= 0
							&& !oneValidMappedLevel; j--) {
						OLAPLevel level = (OLAPLevel) dimensionLevels.get(j);
						Column column = (Column) mappedLevels.get(level);
						oneValidMappedLevel = column != null;
					}

				}
			}
		} catch (OLAPException error) {
			oneValidMappedLevel = false;
		}

		return oneValidMappedLevel;
	}

	/**
	 * Builds, for each level name, the list of levels that come just before it in every hierarchy
	 * that uses it. A level at the top of a hierarchy records itself. For example, hierarchies
	 * A(Year, Month) and B(Month, Day) give Year -> [Year], Month -> [Year, Month], Day ->
	 * [Month].
	 */
	Map getDrillOrder() throws OLAPException {
		Map drillOrder = new HashMap();
		OLAPLevel lagLevel = null;
		int iSize = getHierarchies().size();
		for (int i = 0; i < iSize; i++) {
			OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(i);
			OLAPList hierarchyLevels = hierarchy.getLevels();
			int jSize = hierarchyLevels.size();
			for (int j = 0; j < jSize; j++) {
				OLAPLevel level = (OLAPLevel) hierarchyLevels.get(j);
				String levelName = level.getName();
				if (!drillOrder.containsKey(levelName)) {
					List levelOrder = new ArrayList();
					// lagLevel still holds the last level of the previous hierarchy here, so
					// position 0 must use the level itself and never lagLevel.
					if (j == 0) {
						levelOrder.add(level);
					} else {
						levelOrder.add(lagLevel);
					}
					drillOrder.put(levelName, levelOrder);
				} else {
					List levelOrder = (List) drillOrder.get(levelName);
					if (j == 0) {
						levelOrder.add(level);
					} else {
						levelOrder.add(lagLevel);
					}
				}
				// Carried to the next iteration as the predecessor. It is reset only by the j == 0
				// branch above.
				lagLevel = level;
			}

		}
		return drillOrder;
	}

	/**
	 * @return the list of available dimensions within the cube
	 */
	public OLAPList getCubeDimensions() throws OLAPException {
		// Built once and cached; later calls return the same list until reset() empties it. Undo
		// recording is off while the list is loaded from metadata, so the initial load cannot be
		// undone.
		if (dimensions == null) {
			dimensions = new OLAPList(OLAPDimension.class);
			sharedDimensions = new OLAPList(OLAPSharedDimension.class);
			getExistingCubeDimensions();
			dimensions.allowUndoSetup = false;
			sharedDimensions.allowUndoSetup = false;
			AssociationList cubeDimensions = null;
			boolean isMeasure = false;
			if (cube != null && cube.metadataObject != null) {
				Cube jomaCube = (Cube) cube.metadataObject;
				try {
					cubeDimensions = jomaCube.getDimensions(false);
					int size = cubeDimensions.size();
					String type;
					for (int i = 0; i < size; i++) {
						Dimension dimension = (Dimension) cubeDimensions
								.elementAt(i);
						type = dimension.getCMetadataType();
						// The measures dimension is not modelled as an OLAPDimension and is
						// skipped.
						isMeasure = dimension.getDimensionType().equals("MEASURES");
						if (type.equalsIgnoreCase(DIMENSION) && !isMeasure) {
							dimensions.add(createOLAPDimension(dimension));
						} else if (type.equalsIgnoreCase(SHAREDDIM)) {
              OLAPSharedDimension olapDim = new OLAPSharedDimension((SharedDimension) dimension, cube);
              sharedDimensions.add(olapDim);
              // Remembering the wrapper per metadata object lets getAllSharedDimensions and
              // getLevels(OLAPSharedDimension) hand back this same instance instead of a second
              // copy.
              existingCubeSharedDims.put(dimension, olapDim); 
						}
					}
					// Both calls go through getAllCubeDimensions, which needs dimensions and
					// sharedDimensions to be non-null. That is already true here, so this does not
					// recurse back into the load.
					getHierarchies();
					getLevels();
				} catch (MdException mdError) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
				} catch (RemoteException re){
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
				}
			} 
			dimensions.allowUndoSetup = true;
			sharedDimensions.allowUndoSetup = true;
		}
		return dimensions;
	}

	/**
	 * Returns a fresh list on every call: regular dimensions first, then shared ones. Adding to it
	 * does not change the model.
	 */
	public List getAllCubeDimensions() throws OLAPException {
		List allDimensions = new ArrayList();
		getCubeDimensions();
		getSharedDimensions();
		allDimensions.addAll(dimensions);
		allDimensions.addAll(sharedDimensions);
		return allDimensions;
	}
	
	
	public StringBuffer generateCodeDefaultMembers() throws OLAPException {
		StringBuffer defaultMembers = new StringBuffer();
		getCubeDimensions();
		int size = dimensions.size();
		for (int i = 0; i < size; i ++) {
			OLAPDimension dim = (OLAPDimension) dimensions.get(i);
			//generate the default members for all the hierarchies
			List dimHiers = dim.getHierarchies();
			int sizeHiers = dimHiers.size();
			for (int t = 0; t < sizeHiers; t ++) {
				OLAPHierarchy hier = (OLAPHierarchy) dimHiers.get(t);
				String defaultMember = hier.getUserDefaultMember(); 
				if (defaultMember != null) {
					defaultMembers.append("   HIERARCHY ").append(hier.getName());
					defaultMembers.append(ModelUtilities.newline).append("    ");
					defaultMembers.append("     DEFAULT_MEMBER = ").append(Strings.quoteForSAS(defaultMember));
					defaultMembers.append(";"); 
					defaultMembers.append(ModelUtilities.newline);
				}
			}
		}
		
		return defaultMembers;
	}
		
	/**
	 * Cached per instance. Each schema maps to the wrappers of its shared dimensions. Dimensions
	 * already used by the cube reuse their existing wrapper, so state edited on that wrapper stays
	 * visible.
	 */
	public Map getAllSharedDimensions() throws OLAPException {
		if (mapOfSchemas == null) {
		  mapOfSchemas = new HashMap();
  		try {
  			List allSharedDims = null;
  			List allOLAPSchemas = ModelUtilities.getOLAPSchemas(cube.getObjectStore());
  			int size = allOLAPSchemas.size();
  			for (int i = 0; i < size; i ++) {
  				OLAPSchema schema = (OLAPSchema) allOLAPSchemas.get(i);
  				allSharedDims = new ArrayList();
  				mapOfSchemas.put(schema, allSharedDims);
  				AssociationList listOfDims = schema.getDimensions();
  				int sizeDims = listOfDims.size();
  				for (int t = 0; t < sizeDims; t ++) {
  					SharedDimension dim = (SharedDimension) listOfDims.get(t);
  					if (!this.existingCubeSharedDims.containsKey(dim)) {
  					  OLAPSharedDimension newDim = new OLAPSharedDimension(dim, cube);
  					  allSharedDims.add(newDim);
  					}
  					else {
  					  allSharedDims.add(this.existingCubeSharedDims.get(dim));
  					}
  				}
  			}
  		ModelUtilities.sort(allSharedDims);	
  		} catch (MdException mdError) {
  			throw new OLAPException(bundle
  					.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
  		} catch (RemoteException re){
  			throw new OLAPException(bundle
  					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
  		}
		}
		return mapOfSchemas;
		
	}
	
	Map getExistingCubeDimensions() {
    if (existingCubeSharedDims == null) {
      existingCubeSharedDims  = new HashMap();
    }
    return  existingCubeSharedDims;
	}

	/**
	 * @return the sharedDimensions of the available dimensions within the cube
	 */
	public OLAPList getSharedDimensions() throws OLAPException {
		try {
			// If getCubeDimensions has already run, the list holds only the cube's shared
			// dimensions. Otherwise it is filled with every SharedDimension in the object store.
			if (sharedDimensions == null && cube != null) {
				sharedDimensions = new OLAPList(OLAPSharedDimension.class);
				sharedDimensions.allowUndoSetup = false;
				if (cube.metadataObject != null) {
					Cube jomaCube = (Cube) cube.metadataObject;
					MdObjectStore objectStore = cube.getObjectStore();
					List listOfSharedDims = ModelUtilities
							.getCMetadataList(SHAREDDIM, objectStore);
					int sizeDims = listOfSharedDims.size();
					for (int t = 0; t < sizeDims; t++) {
						sharedDimensions.add(new OLAPSharedDimension(
								(SharedDimension) listOfSharedDims.get(t), cube));
					}
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
		// Undo is turned back on even when the list was built earlier, so callers always get a
		// list that records undo.
		if (sharedDimensions != null) {
			sharedDimensions.allowUndoSetup = true;
		}
		return sharedDimensions;
	}

	/**
	 * @return the list of available levels within the cube
	 */
	public Map getLevels() throws OLAPException {
		// Loads the levels of each dimension only when its level list is still empty, so levels
		// already edited in memory are kept. Each created level is indexed in metaLevelLevel by
		// its metadata object.
		if (levels == null) {
			if (metaLevelLevel == null)
				metaLevelLevel = new HashMap();
			levels = new HashMap();
			if (levelNames == null) {
				levelNames = new ArrayList();
			}
			List allDimensions = getAllCubeDimensions();
			int iSize = allDimensions.size();
			for (int i = 0; i < iSize; i++) {
				OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
				if (dimension.levels == null) {
					dimension.levels = new OLAPList(OLAPLevel.class);
					dimension.levels.setParentObject(dimension);
				}
				dimension.levels.allowUndoSetup = false;
				if (dimension.metadataObject != null
						&& dimension.levels.isEmpty()) {
						Dimension dimensionObject = (Dimension) dimension.metadataObject;
						AssociationList dimensionLevels = null;
						try {
							dimensionLevels = dimensionObject.getLevels();
							int size = dimensionLevels.size();
							for (int t = 0; t < size; t++) {
								Level jomaLevel = (Level) dimensionLevels
										.elementAt(t);
								OLAPLevel level = dimension
										.createOLAPLevel(jomaLevel);
								dimension.levels.add(level);
								this.metaLevelLevel.put(level.metadataObject,
										level);
							}
						} catch (MdException mdError) {
							throw new OLAPException(bundle
									.getString("MdException.GenericError.txt"),
									mdError, OLAPException.SEVERE);
						} catch (RemoteException re){
							// A remote failure is passed to the workspace handler instead of being
							// thrown, and the loop carries on with the next dimension.
							Workspace.handleRemoteException(re);
						}
				}
				dimension.levels.allowUndoSetup = true;
			}
		}
		return levels;
	}

	/**
	 * @return the list of available levels within the shared dimension param.
	 */
	public Map getLevels(OLAPSharedDimension dimension) throws OLAPException {
		// Builds the levels of one shared dimension once and registers the dimension as used by
		// this cube. The returned map is the shared levels map, not the dimension's own list.
		if (dimension.levels == null) {
			if (metaLevelLevel == null)
				metaLevelLevel = new HashMap();
			dimension.levels = new OLAPList(OLAPLevel.class);
			dimension.levels.setParentObject(dimension);
			if (levels == null)
				levels = new HashMap();
			if (levelNames == null) {
				levelNames = new ArrayList();
			}
			dimension.levels.allowUndoSetup = false;
			if (dimension.metadataObject != null) {
				SharedDimension dimensionObject = (SharedDimension) dimension.metadataObject;
				existingCubeSharedDims.put(dimensionObject, dimension);
				AssociationList dimensionLevels = null;
				try {
					dimensionLevels = dimensionObject.getLevels();
					int size = dimensionLevels.size();
					for (int t = 0; t < size; t++) {
						Level jomaLevel = (Level) dimensionLevels.elementAt(t);
						OLAPLevel level = dimension.createOLAPLevel(jomaLevel);
						dimension.levels.add(level);
						this.metaLevelLevel.put(level.metadataObject, level);
					}
				} catch (MdException mdError) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), mdError,
							OLAPException.SEVERE);
				} catch (RemoteException re){
					Workspace.handleRemoteException(re);
				}
			}
			dimension.levels.allowUndoSetup = true;
		}
		return levels;
	}

	public List getLevelNames() {
		return levelNames;
	}

	public List getLevelsByColumn(OLAPColumn olapColumn) throws OLAPException {
		getLevels();
		List levelsByColumn = (List) levels.get(olapColumn);
		return levelsByColumn;
	}

	/**
	 * @return the list of available hierarchies within the cube
	 */
	public OLAPList getHierarchies() throws OLAPException {
		// The combined list is not modifiable. Entries are therefore added through getTheList(),
		// which bypasses that guard, while each dimension's own list uses the normal add.
		if (hierarchies == null) {
			hierarchies = new OLAPList(OLAPHierarchy.class);
			hierarchies.setModifiable(false);
			hierarchies.allowUndoSetup = false;
			List allDimensions = getAllCubeDimensions();
			int iSize = allDimensions.size();
			for (int i = 0; i < iSize; i++) {
				OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
				if (dimension.hierarchies == null) {
					dimension.hierarchies = new OLAPList(OLAPHierarchy.class);
					dimension.hierarchies.setParentObject(dimension);
				}
				dimension.hierarchies.allowUndoSetup = false;
				if (dimension.metadataObject != null
						&& dimension.hierarchies.isEmpty()) {
						Dimension dimensionObject = (Dimension) dimension.metadataObject;
						AssociationList dimensionHierarchies = null;
						try {
							dimensionHierarchies = dimensionObject
									.getHierarchies();
						} catch (MdException mdError) {
							throw new OLAPException(bundle
									.getString("MdException.GenericError.txt"),
									mdError, OLAPException.SEVERE);
						} catch (RemoteException re){
							Workspace.handleRemoteException(re);
						}
						int size = dimensionHierarchies == null ? 0 : dimensionHierarchies.size();
						for (int t = 0; t < size; t++) {
							Hierarchy jomahierarchy = (Hierarchy) dimensionHierarchies
									.elementAt(t);
							OLAPHierarchy hierarchy = dimension
									.createOLAPHierarchy(jomahierarchy);
							// The same hierarchy object is kept in both the combined list and the
							// dimension's list, so removing it from one does not remove it from
							// the other.
							hierarchies.getTheList().add(hierarchy);
							dimension.hierarchies.add(hierarchy);
						}
					}
					dimension.hierarchies.allowUndoSetup = true;
			}
			hierarchies.allowUndoSetup = true;
		}
		return hierarchies;
	}

	/**
	 * @return the list of available hierarchies within the shared dimension
	 *         param.
	 */
	public OLAPList getHierarchies(OLAPSharedDimension dimension)
			throws OLAPException {
		// Runs only the first time for a given shared dimension. It returns the combined hierarchy
		// list, creating that list if the cube's hierarchies were never loaded.
		if (dimension.hierarchies == null) {
			dimension.hierarchies = new OLAPList(OLAPHierarchy.class);
			dimension.hierarchies.setParentObject(dimension);
			if (hierarchies == null) {
				hierarchies = new OLAPList(OLAPHierarchy.class);
				hierarchies.setModifiable(false);
			}
			hierarchies.allowUndoSetup = false;
			dimension.hierarchies.allowUndoSetup = false;
			if (dimension.metadataObject != null) {
					Dimension dimensionObject = (Dimension) dimension.metadataObject;
					AssociationList dimensionHierarchies = null;
					try {
						dimensionHierarchies = dimensionObject.getHierarchies();
					} catch (MdException mdError) {
						throw new OLAPException(bundle
								.getString("MdException.GenericError.txt"),
								mdError, OLAPException.SEVERE);
					} catch (RemoteException re){
						Workspace.handleRemoteException(re);
					}
					int size = dimensionHierarchies.size();
					for (int t = 0; t < size; t++) {
						Hierarchy jomahierarchy = (Hierarchy) dimensionHierarchies
								.elementAt(t);
						OLAPHierarchy hierarchy = dimension
								.createOLAPHierarchy(jomahierarchy);
						hierarchies.getTheList().add(hierarchy);
						dimension.hierarchies.add(hierarchy);
					}
				}
				dimension.hierarchies.allowUndoSetup = true;
			}
			hierarchies.allowUndoSetup = true;
			return hierarchies;
	}

	/**
	 * Get the hierarchy with the inputed Name
	 * 
	 * @param inputName
	 *            Name of the hierarchy
	 * @return OLAPHierarchy hierarchy with the inputed Name
	 * @throws OLAPException
	 */
	public OLAPHierarchy getHierarchy(final String inputName)
			throws OLAPException {
		OLAPHierarchy nameHierarchy = null;
		if (hierarchies == null)
			getHierarchies();
		int iSize = hierarchies.size();
		for (int i = 0; i < iSize & nameHierarchy == null; i++) {
			OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(i);
			if (hierarchy.getName().equalsIgnoreCase(inputName)) {
				nameHierarchy = hierarchy;
			}
		}
		return nameHierarchy;
	}

	/**
	 * Hierarchies must be built before levels so that getLevels(dimension) finds the hierarchy
	 * wrappers in place. getSharedDimensionDeleteList is called only to make sure that list
	 * exists.
	 */
	public void UseSharedDimension(OLAPSharedDimension dimension)
			throws OLAPException {
		getHierarchies(dimension);
		getLevels(dimension); // this also adds the shared dimension
		getSharedDimensionDeleteList();
		if (dimension.metadataObject != null) {
			// Only a shared dimension that was removed earlier and is being reused has its levels
			// and hierarchies added back to this set's indexes.
			if (dimension.isWasDeleted()) {
				OLAPList dimensionLevels = dimension.getLevels();
				int size = dimensionLevels.size();
				for (int t = 0; t < size; t++) {
					OLAPLevel level = (OLAPLevel) dimensionLevels.get(t);
					if (level.metadataObject != null) {
						this.metaLevelLevel.put(level.metadataObject, level);
					}
					this.getLevelNames().add(level.getName());
					OLAPColumn tempOlapColumn = level.getColumn();
					this.setDimensionChanged(true);
					// The levels map is keyed by column when a level has one, and by level name
					// otherwise. A column shared by several levels keeps all of them in one list.
					if (tempOlapColumn != null) {
						List listOfLevels = (List) this.levels
								.get(tempOlapColumn);
						if (listOfLevels != null)
							listOfLevels.add(level);
						else {
							listOfLevels = new ArrayList();
							listOfLevels.add(level);
							this.levels.put(tempOlapColumn, listOfLevels);
						}
					} else {
						List listOfLevels = (List) this.levels.get(level
								.getName());
						if (listOfLevels != null)
							listOfLevels.add(level);
						else {
							listOfLevels = new ArrayList();
							listOfLevels.add(level);
							this.levels.put(level.getName(), listOfLevels);
						}
					}
				}
				OLAPList hiers = dimension.getHierarchies();
				int size1 = hiers.size();
				for (int t = 0; t < size1; t++) {
					this.hierarchies.getTheList().add(hiers.get(t));
				}
			}
		}
	}

	/**
	 * get the Level by the name given, take the first one on column in turn
	 * 
	 * @param name
	 *            Name of the level
	 * @return OLAPLevel level with the inputed Name
	 * @throws OLAPException
	 */
	public OLAPLevel getLevel(String name) throws OLAPException {
		OLAPLevel returnLevel = null;
		getLevels();
		Iterator i = levels.values().iterator();
		// Search order follows HashMap iteration, so with duplicate names the level returned is
		// not predictable. The name match ignores case.
		while (i.hasNext() & returnLevel == null) {
			List listOfLevels = (List) i.next();
			int size = listOfLevels.size();
			for (int t = 0; t < size & returnLevel == null; t++) {
				OLAPLevel level = (OLAPLevel) listOfLevels.get(t);
				if (level.getName().equalsIgnoreCase(name)) {
					returnLevel = level;
				}
			}
		}
		return returnLevel;
	}

	
	OLAPLevel getLevel(Level inputLevel) throws OLAPException {
		OLAPLevel returnLevel = null;
		getLevels();
		Iterator i = levels.values().iterator();
		while (i.hasNext() & returnLevel == null) {
			List listOfLevels = (List) i.next();
			int size = listOfLevels.size();
			for (int t = 0; t < size & returnLevel == null; t++) {
				OLAPLevel level = (OLAPLevel) listOfLevels.get(t);
				// Compares by reference: only the exact metadata object that was loaded matches.
				if ((( Level)level.metadataObject) == inputLevel) {
					returnLevel = level;
				}
			}
		}
		return returnLevel;
	}
	/**
	 * Get the string sort types for the for the corresponding display sort.
	 * 
	 * @param displaySort_order the dimension display sort value 0 - ASCENDING 1 - DESCENDING
	 *        2 - ASCFORMATTED 3 - DESFORMATTED 4 - DSORDER
	 * @return the proc sort type
	 */
	public String getProcSort(int displaySort_order) {
		String procsort = null;
		// Any value outside 0 to 4 falls back to ASCENDING. getDisplaySort is the inverse mapping.
		if (displaySort_order == 0) {
			procsort = "ASCENDING";
		} else if (displaySort_order == 1) {
			procsort = "DESCENDING";
		} else if (displaySort_order == 2) {
			procsort = "ASCFORMATTED";
		} else if (displaySort_order == 3) {
			procsort = "DESFORMATTED";
		} else if (displaySort_order == 4) {
			procsort = "DSORDER";
		} else {
			procsort = "ASCENDING";
		}
		;
		return procsort;
	};

	/**
	 * Get the string display sort types for the for the corresponding sort
	 * order.
	 * 
	 * @param procSort_order the dimension sort order (ie. procsort value) 0 - ASCENDING 1 -
	 *        DESCENDING 2 - ASCFORMATTED 3 - DESFORMATTED 4 - DSORDER
	 * @return the display sort
	 */
	public int getDisplaySort(String procSort_order) {
		int displaySort = 0;
		// An unknown string gives 0 (ASCENDING), and null throws NullPointerException. The match
		// is case sensitive.
		if (procSort_order.equals("ASCENDING")) {
			displaySort = 0;
		} else if (procSort_order.equals("DESCENDING")) {
			displaySort = 1;
		} else if (procSort_order.equals("ASCFORMATTED")) {
			displaySort = 2;
		} else if (procSort_order.equals("DESFORMATTED")) {
			displaySort = 3;
		} else if (procSort_order.equals("DSORDER")) {
			displaySort = 4;
		}
		;
		return displaySort;
	};

	/**
	 * Get Map service columns from a map table associated with an in-memory
	 * connection
	 * 
	 * @param inputTable input table
	 * @return list list of columns associated with the map file
	 */
	public List getMapServiceColumns(TableCollection inputTable)
			throws OLAPException {
		List listOfColumns = null;
		if (inputTable != null) {
			setMapServiceColumns(inputTable);
			listOfColumns = (List) mapServiceColumns.get(inputTable);
		}
		return listOfColumns;
	}

	/**
	 * Get map Services that describe geographical areas
	 * 
	 * @return List of services that provide map information
	 */
	public List getMapServers() throws OLAPException {
		if (mapServers == null) {
			try {
				OLAPCube olapCube = getOwningCube();
				MdObjectStore store = olapCube.getObjectStore();
				// The same flags and query are used by both overloads. The result is cached in one
				// field, so whichever overload runs first fills it for both.
				int flags = 8588;
				mapServers = Workspace
						.getMdFactory()
						.getOMIUtil()
						.getMetadataObjectsSubset(
								store,
								olapCube.getRepositoryFQID(),
								"ServerComponent",
								flags,
								"<XMLSELECT search=\"@ClassIdentifier='04C6FD00-8B79-48ad-8477-7C87E2C5A0E1'\"/><Templates><ServerComponent><DataPackages/></ServerComponent><File><TableCollections/></File><TableCollection><Columns/></TableCollection><Column><Properties/></Column></Templates>");
			} catch (MdException oError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), OLAPException.ERROR);
			} catch (RemoteException re){
				// After a remote failure the cache stays null and null is returned, so the next
				// call tries again.
				Workspace.handleRemoteException(re);
			}
		}
		return mapServers;
	}

	/**
	 * Get map Services that describe geographical areas for the input shared
	 * dimension.
	 * 
	 * @return List of services that provide map information for the input shared
	 *         dimension
	 */
	public List getMapServers(OLAPSharedDimension dimension)
			throws OLAPException {
		if (mapServers == null) {
			try {
				MdObjectStore store = dimension.getObjectStore();
				int flags = 8588;
				mapServers = Workspace
						.getMdFactory()
						.getOMIUtil()
						.getMetadataObjectsSubset(
								store,
								dimension.getRepositoryFQID(),
								"ServerComponent",
								flags,
								"<XMLSELECT search=\"@ClassIdentifier='04C6FD00-8B79-48ad-8477-7C87E2C5A0E1'\"/><Templates><ServerComponent><DataPackages/></ServerComponent><File><TableCollections/></File><TableCollection><Columns/></TableCollection><Column><Properties/></Column></Templates>");
			} catch (MdException oError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), OLAPException.ERROR);
			} catch (RemoteException re){
				Workspace.handleRemoteException(re);
			}
		}
		return mapServers;
	}

	public List getMapServices(ServerComponent server) throws OLAPException {
		List listOfServices = null;
		try {
			if (mapServices == null)
				mapServices = new HashMap();
			if (mapServices.containsKey(server)) {
				listOfServices = (List) mapServices.get(server);
			} else {
				listOfServices = new ArrayList();
				// The empty list is cached before it is filled. A server whose lookup fails part
				// way keeps the partial list on later calls.
				mapServices.put(server, listOfServices);
				AssociationList files = server.getDataPackages();
				for (int i = 0; i < files.size(); i++) {
					File physicalFile = (File) files.elementAt(i);
					AssociationList collections = physicalFile
							.getTableCollections();
					for (int j = 0; j < collections.size(); j++) {
						listOfServices.add(collections.elementAt(j));
					}
				}
			}
		} catch (MdException e1) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), OLAPException.ERROR);
		} catch (RemoteException re){
			Workspace.handleRemoteException(re);
		}
		return listOfServices;
	}

	/**
	 * @return the cube that owns this OLAPDimensionSet object
	 */
	public OLAPCube getOwningCube() {
		return cube;
	}

	/**
	 * Set Dimension Changed status --the cube creation wizard will notify the
	 * cube if the dimensions and hierarchies have been changed on the creation
	 * wizard.
	 * 
	 * @param didIt
	 *            true if any dimensions or levels have changed false otherwise
	 */
	public void setDimensionChanged(final boolean didIt) {
		dimensionChanged = didIt;
	}

	/**
	 * Get Map service columns from a map table associated with an in-memory
	 * connection and cached
	 * 
	 * @param inputTable
	 *            input table
	 */
	void setMapServiceColumns(TableCollection inputTable)
			throws OLAPException {
		if (mapServiceColumns == null) {
			mapServiceColumns = new HashMap();
		}
		if (inputTable != null && !mapServiceColumns.containsKey(inputTable)) {
			try {
				List listOfColumns = new ArrayList();
				// The column list is cached before it is filled. Each table is read at most once
				// for the life of this set.
				mapServiceColumns.put(inputTable, listOfColumns);
				AssociationList columns = inputTable.getColumns();
				int size = columns.size();
				for (int i = 0; i < size; i++) {
					Column tableColumn = (Column) columns.get(i);
					OLAPColumn column = new OLAPColumn(tableColumn);
					listOfColumns.add(column);
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			} catch (RemoteException re){
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Generate the SAS code for all shared dimensions followed by all cube
	 * dimensions.
	 * 
	 */
	public StringBuffer generateCode() throws OLAPException {
		StringBuffer allSaveProcCode = new StringBuffer();
		// Shared dimensions are emitted before cube dimensions, with a newline between blocks but
		// none after the last block of each group.
		getSharedDimensions();
		int size = sharedDimensions.size();
		for (int i = 0; i < size; i++) {
			OLAPSharedDimension dimension = (OLAPSharedDimension) sharedDimensions
					.get(i);
			StringBuffer saveProcCode = dimension.generateCode();
			if (i < size - 1){
				saveProcCode.append(ModelUtilities.newline);
			}
			allSaveProcCode.append(saveProcCode);
		}
		getCubeDimensions();
		int size1 = dimensions.size();
		for (int i = 0; i < size1; i++) {
			OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
			StringBuffer saveProcCode = dimension.generateCode();
			if (i < size1 - 1){
				saveProcCode.append(ModelUtilities.newline);
			}
			allSaveProcCode.append(saveProcCode);
		}

		return allSaveProcCode;
	}

	/**
	 * Add a mapping between fact key and OLAPDimension in accordance to user's
	 * map action
	 */
	void mapFactKey(OLAPDimension inputDimension, Column inputColumn) {
		if (mappedFactKeys == null) {
			mappedFactKeys = new HashMap();
		}

		Column mappedColumn = (Column) mappedFactKeys.get(inputDimension);
		// A mark is set only when an existing mapping is swapped for a different column. Mapping a
		// dimension for the first time does not mark the load table as changed.
		if (mappedColumn != null && mappedColumn != inputColumn) {
			TableSet tableSet = cube.getTableSet();
			try {
				LoadTable loadTable = tableSet.getLoadTable();
				loadTable.setIsMapChanged(true);
			} catch (OLAPException e) {
			}
		}
		mappedFactKeys.put(inputDimension, inputColumn);
		// unmappedFactKeys must already be built by getUnmappedFactKeys or mapTable before this is
		// called. Otherwise this line dereferences null.
		unmappedFactKeys.getTheList().remove(inputDimension);
	}

	/**
	 * Add a mapping between levels and OLAPLevel in accordance to user's map
	 * action
	 */
	void mapLevel(OLAPLevel inputLevel, Column inputColumn) {
		if (mappedLevels == null) {
			mappedLevels = new HashMap();
		}

		Column mappedColumn = (Column) mappedLevels.get(inputLevel);
		// Unlike mapFactKey, a first-time mapping counts as a change here too, because a null
		// previous column differs from any real column.
		if (mappedColumn != inputColumn) {
			TableSet tableSet = cube.getTableSet();
			try {
				LoadTable loadTable = tableSet.getLoadTable();
				loadTable.setIsMapChanged(true);
			} catch (OLAPException e) {
			}
		}

		mappedLevels.put(inputLevel, inputColumn);
		// unmappedLevels must already be built by getUnmappedLevels or mapTable before a level is
		// mapped.
		unmappedLevels.getTheList().remove(inputLevel);
	}

	/**
	 * Map levels and fact keys to corresponding columns as specified by its
	 * names.
	 * 
	 * @throws OLAPException
	 */
	void mapTable(Map mappedTable) throws OLAPException {
		if (mappedLevels == null) {
			mappedLevels = new HashMap();
		}

		if (mappedFactKeys == null) {
			mappedFactKeys = new HashMap();
		}

		// mappedTable keys are upper-case SAS column names. A fact key falls back to the dimension
		// key name when absent, and a level without a column falls back to its level name.
		boolean starSchema = cube.getTableSet().isLoadStarSchema();
		List allDimensions = getAllCubeDimensions();
		for (int i = allDimensions.size() - 1; i >= 0; i--) {
			OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
			OLAPList dimensionLevels = dimension.getLevels();
			if (starSchema) {
				// Fact keys are matched only for dimensions whose table is not the load table.
				// Dimensions on the load table are matched through their levels below.
				if (!dimension.getTable().isLoadTable()) {
					Column newFactKey = null;
					OLAPColumn factKey = null;
					if (!dimension.isShared()) {
						factKey = dimension.getFactKey();
					} else {
						OLAPSharedDimension sharedDim = (OLAPSharedDimension) dimension;
						factKey = sharedDim.getSharedDimensionFactKey(cube);
					}
					if (factKey != null) {
						String columnName = factKey.getSASColumnName()
								.toUpperCase();
						newFactKey = (Column) mappedTable.get(columnName);
					} else {
						OLAPColumn dimensionKey = dimension.getDimensionKey();
						if (dimensionKey != null) {
							String columnName = dimensionKey.getSASColumnName()
									.toUpperCase();
							newFactKey = (Column) mappedTable.get(columnName);
						}
					}
					if (newFactKey != null) {
						mappedFactKeys.put(dimension, newFactKey);
					}
				}
			}

			for (int j = dimensionLevels.size() - 1; j >= 0; j--) {
				DimensionTable table = null;
				if (starSchema) {
					table = dimension.getTable();
				}
				if (!starSchema || (starSchema && table != null && table.isLoadTable())) {
					OLAPLevel level = (OLAPLevel) dimensionLevels.get(j);
					OLAPColumn oldColumn = level.getColumn();
					String requiredColumnName = "";
					if (oldColumn != null) {
						requiredColumnName = oldColumn.getSASColumnName()
								.toUpperCase();
					} else { // in case we do not have a column try the levelName 
						requiredColumnName = level.getName().toUpperCase();
					}
					Column newLevelColumn = (Column) mappedTable
							.get(requiredColumnName);
					if (newLevelColumn != null) {
						mappedLevels.put(level, newLevelColumn);
					}
				}
			}
		}

		// Rebuilds the unmapped lists only if they are not cached yet. Earlier results stay in
		// place until clearMapTable runs.
		if (starSchema) {
			getUnmappedFactKeys();
		}

		getUnmappedLevels();

	}

	/**
	 * Get the Column that represents the inputed OLAPDimension
	 * 
	 * @param inputDimension
	 *            The inputed OLAPDimension
	 * @return Column referenced by the inputed OLAPDimension
	 */
	public Column getMappedFactKey(OLAPDimension inputDimension) {
		Column mappedColumn = null;
		if (mappedFactKeys != null && inputDimension != null) {
			mappedColumn = (Column) mappedFactKeys.get(inputDimension);
		}
		return mappedColumn;
	}

	/**
	 * Get the Column that represents the inputed OLAPLevel
	 * 
	 * @param inputLevel
	 *            The inputed OLAPLevel
	 * @return Column referenced by the inputed OLAPLevel
	 */
	public Column getMappedLevel(OLAPLevel inputLevel) {
		Column mappedColumn = null;
		if (mappedLevels != null && inputLevel != null) {
			mappedColumn = (Column) mappedLevels.get(inputLevel);
		}
		return mappedColumn;
	}

	/**
	 * For display purposes, get the ratio of the number mapped to both level
	 * and dimension are mapped versus the number left unmapped.
	 * 
	 * @return StringBuffer the ratio of the total levels and dimension tables
	 *         mapped to the total number of total levels and dimensions tables
	 *         with no data mapped.
	 */
	StringBuffer getMappedRatio() {
		StringBuffer message = new StringBuffer();
		TableSet tableSet = cube.getTableSet();
		boolean starSchema = true;
		try {
			starSchema = tableSet.isLoadStarSchema();
		} catch (OLAPException error) {
			starSchema = false;
		}

		// The fact-key line comes first. Level ratios are shown only for a non-star schema. If
		// reading the schema kind fails, it is treated as non-star.
		StringBuffer factKeyMessage = getMappedRatioFactKey();
		if (factKeyMessage.length() > 0) {
			message.append("\n").append(factKeyMessage);
		}

		if (!starSchema) {
			StringBuffer levelMessage = getMappedRatioLevel();
			if (levelMessage.length() > 0) {
				levelMessage.append("\n");
			}
			message.append(levelMessage);
		} else {
			if (factKeyMessage.length() > 0) {
				message.append("\n");
			}
		}

		return message;
	}

	/**
	 * For display purposes, get the ratio of the number levels mapped.
	 * 
	 * @return StringBuffer the ratio of the total levels mapped to the total
	 *         number of total levels with no data mapped.
	 */
	private StringBuffer getMappedRatioLevel() {
		StringBuffer message = new StringBuffer();
		if (mappedLevels != null) {
			int mappedSize = mappedLevels.size();
			// Counts mapped against mapped plus unmapped. For example, 3 mapped and 2 unmapped
			// reads as 3 of 5.
			int totalSize = mappedSize + unmappedLevels.size();
			if (totalSize > 0) {
				message.append(bundle.formatString(
						"OLAPDimension.MappedLevelRatio.fmt.txt",
						String.valueOf(mappedSize), String.valueOf(totalSize)));
			}
		}
		return message;
	}

	/**
	 * For display purposes, get the ratio of the number dimension tables with
	 * level mapped.
	 * 
	 * @return StringBuffer the ratio of the total dimension tables with levels
	 *         mapped to the total number of total dimension tables with no data
	 *         mapped.
	 */
	private StringBuffer getMappedRatioFactKey() {
		StringBuffer message = new StringBuffer();
		if (mappedFactKeys != null) {
			int mappedSize = mappedFactKeys.size();
			int totalSize = mappedSize + (unmappedFactKeys == null ? 0 : unmappedFactKeys.size());
			if (totalSize > 0) {
				message.append(bundle.formatString(
						"OLAPDimension.MappedFactKeyRatio.fmt.txt", String
								.valueOf(mappedSize), String.valueOf(totalSize)));
			}
		}
		return message;
	}

	/**
	 * Number of levels mapped, unmapped, fact keys dimension tables mapped, and
	 * fact key for dimension tables that have the load data set to false;
	 * 
	 * @return int the number used to determine the size of the map table displayed
	 * by the register wizard
	 */
	int getMapTableSize() throws OLAPException {
		int size = 0;
		if (mappedLevels != null) {
			size = size + mappedLevels.size();
		}
		if (mappedFactKeys != null) {
			size = size + mappedFactKeys.size();
		}

		TableSet tableSet = cube.getTableSet();
		// In a star schema the levels of dimensions not on the load table also take rows in the
		// map table, on top of the mapped entries.
		if (tableSet.isLoadStarSchema()) {
			for (int i = dimensions.size() - 1; i >= 0; i--) {
				OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
				DimensionTable table = dimension.getTable();
				if (!table.isLoadTable()) {
					OLAPList dimensionLevels = dimension.getLevels();
					size = size + dimensionLevels.size();
				}
			}
		}

		return size;
	}

	public int getNumberOfLevels() throws OLAPException {
		getLevels();
		int sizeOfLevels = 0;
		Iterator i = levels.values().iterator();
		while (i.hasNext()) {
			List listOfLevels = (List) i.next();
			sizeOfLevels = sizeOfLevels + listOfLevels.size();
		}
		return sizeOfLevels;
	}

	/**
	 * Remove every dimension whose fact key is unmapped; shared dimensions are
	 * only removed from the cube
	 * 
	 * @throws OLAPException
	 */
	private void removeUnmappedFactKeyStructure() throws OLAPException {
		if (unmappedFactKeys != null && !unmappedFactKeys.isEmpty()) {
			List messageList = cube.getCubeMessage();
			AggregationSet aggregationSet = cube.getAggregationSet();
			aggregationSet.setResetLevels(true);

			OLAPDimension dimension;
			// Walks backwards because each pass removes the current entry from the same list.
			for (int i = unmappedFactKeys.size() - 1; i >= 0; i--) {
				dimension = (OLAPDimension) unmappedFactKeys.get(i);
				messageList.add(bundle.formatString(
						"OLAPDimension.DimensionTable.Removed.fmt.txt",
						dimension.getName()));
				if (!dimension.isShared()) {
					dimension.delete();
				} else {
					OLAPSharedDimension sharedDim = (OLAPSharedDimension) dimension;
					// A shared dimension is only detached from this cube and its fact key cleared.
					// The shared definition itself is kept.
					sharedDim.deleteFromCube();
					sharedDim.setFactKey(null);
				}

				unmappedFactKeys.getTheList().remove(dimension);

			}

			messageList.add(bundle
					.getString("DimensionSet.Reset.Aggregations.txt"));
			aggregationSet.resetLevels();
		}
	}

	/**
	 * Remove all unmapped levels and, if no longer levels exists in dimension,
	 * the dimension itself
	 * 
	 * @throws OLAPException
	 */
	private void removeUnmappedLevelStructure() throws OLAPException {
		if (unmappedLevels != null && !unmappedLevels.isEmpty()) {
			List messageList = cube.getCubeMessage();
			AggregationSet aggregationSet = cube.getAggregationSet();
			aggregationSet.setResetLevels(true);
			TableSet tableSet = cube.getTableSet();
			LoadTable loadTable = tableSet.getLoadTable();
			PhysicalTable mappedTable = loadTable.getMappedTable();

			OLAPLevel level;
			OLAPDimension dimension;
			OLAPList dimensionLevels;
			OLAPList hierarchyLevels;
			for (int i = unmappedLevels.size() - 1; i >= 0; i--) {
				level = (OLAPLevel) unmappedLevels.get(i);
				dimension = level.getDimension();
				try {
					messageList.add(bundle.formatString(
							"OLAPLevel.LevelRemoved.fmt.txt", level.getName(),
							mappedTable.getName(), dimension.getName()));
				} catch (RemoteException e) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
				}

				dimensionLevels = dimension.getLevels();
				dimensionLevels.remove(level);

				// A dimension left with no levels is dropped. Otherwise any hierarchy left empty
				// is removed and queued once for deletion from metadata.
				if (dimension.getLevels().isEmpty()) {
					messageList.add(bundle.formatString(
							"OLAPDimension.DimensionRemoved.fmt.txt", dimension
									.getName()));
					dimensions.remove(dimension);
				} else {
					OLAPList dimensionHierarchies = dimension.getHierarchies();
					for (int j = dimensionHierarchies.size() - 1; j >= 0; j--) {
						OLAPHierarchy hierarchy = (OLAPHierarchy) dimensionHierarchies
								.get(j);
						hierarchyLevels = hierarchy.getLevels();
						hierarchyLevels.getTheList().remove(level);
						if (hierarchyLevels.isEmpty()) {
							messageList
									.add(bundle.formatString(
											"OLAPHierarchy.HierarchyRemoved.fmt.txt",
											hierarchy.getName(), dimension
													.getName()));
							dimensionHierarchies.getTheList().remove(hierarchy);
							if (hierarchyDeleteList == null) {
								getHierarchyDeleteList();
							}
							if (hierarchyDeleteList.indexOf(hierarchy) < 0) {
								hierarchyDeleteList.add(hierarchy);
							}
						}
					}
				}
				unmappedLevels.getTheList().remove(level);
			}

			messageList.add(bundle
					.getString("DimensionSet.Reset.Aggregations.txt"));
			aggregationSet.resetLevels();
		}
	}

	/**
	 * Remove all unmapped levels and fact keys and, if no longer levels exists
	 * in dimension, the dimension itself
	 * 
	 * @throws OLAPException
	 */
	void removeUnmappedStructure() throws OLAPException {
		// Levels are removed before fact keys, so dimensions emptied by level removal are handled
		// before the fact-key pass.
		removeUnmappedLevelStructure();
		removeUnmappedFactKeyStructure();
	}

	/**
	 * Reset the dimension keys for each OLAPDimension that is in star schema
	 * format
	 * 
	 * @throws OLAPException
	 */
	void resetDimensionKeys(LoadTable loadTable, PhysicalTable inputTable)
			throws OLAPException {
		TableSet tableSet = cube.getTableSet();
		if (tableSet.isLoadStarSchema()) {
			for (int i = dimensions.size() - 1; i >= 0; i--) {
				OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
				dimension.resetKeyColumns(loadTable, inputTable);
			}
		}
	}

	/**
	 * Reset dimension structure to an unassociated table
	 */
	public void reset() throws OLAPException {
		// Regular dimensions are deleted. Persisted shared dimensions are only queued for
		// detaching from the cube. Caches are emptied but left non-null, so lazy getters do not
		// reload them from metadata.
		OLAPDimension dimension;
		if (dimensions != null) {
			for (int i = dimensions.size() - 1; i >= 0; i--) {
				dimension = (OLAPDimension) dimensions.get(i);
				dimension.delete();
			}
			dimensions.getTheList().clear();
		}
		OLAPSharedDimension sharedDim;
		if (sharedDimensions != null) {
			for (int i = sharedDimensions.size() - 1; i >= 0; i--) {
				sharedDim = (OLAPSharedDimension) sharedDimensions.get(i);
				if (sharedDim.metadataObject != null) {
					getSharedDimensionDeleteList().add(sharedDim);
				}
			}
			sharedDimensions.getTheList().clear();
		}
		if (dimensionTables != null) {
			dimensionTables.getTheList().clear();
		}
		if (hierarchies != null) {
			hierarchies.getTheList().clear();
		}
		if (levels != null) {
			levels.clear();
		}
		if (metaLevelLevel != null) {
			metaLevelLevel.clear();
		}
		if (levelNames != null) {
			levelNames.clear();
		}
	}

	/**
	 * Loads the shared dimension first so that every persisted level exists and can be deleted.
	 * Then all cube-wide level and hierarchy indexes are cleared.
	 */
	public void resetSharedDimension(OLAPSharedDimension sharedDim)
			throws OLAPException {
		getLevels(sharedDim);
		getHierarchies(sharedDim);

		if (sharedDim.levels != null) {
			for (int i = sharedDim.levels.size() - 1; i >= 0; i--) {
				OLAPLevel level = (OLAPLevel) sharedDim.levels.get(i);
				level.delete();
			}
			sharedDim.levels.getTheList().clear();
		}

		if (sharedDim.hierarchies != null) {
			sharedDim.hierarchies.getTheList().clear();
		}

		if (hierarchies != null) {
			hierarchies.getTheList().clear();
		}
		sharedDim.setDefault(null);

		if (levels != null) {
			levels.clear();
		}
		if (metaLevelLevel != null) {
			metaLevelLevel.clear();
		}
		if (levelNames != null) {
			levelNames.clear();
		}
	}

	/**
	 * Set the fact key and all mapped levels to structure dictated by the
	 * mapping structure.
	 * 
	 * @throws OLAPException
	 */
	void setMapToStructure() throws OLAPException {
		// Writes the mapped columns into the model, then drops all mapping state, so a later
		// mapping starts empty.
		TableSet tableSet = cube.getTableSet();
		LoadTable loadTable = tableSet.getLoadTable();
		for (int i = dimensions.size() - 1; i >= 0; i--) {
			OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
			DimensionTable table = dimension.getTable();
			if (table.isLoadTable()) {
				table.setSources(loadTable.getTable());
			}

			if (mappedFactKeys != null && !mappedFactKeys.isEmpty()) {
				Column jomaColumn = (Column) mappedFactKeys.get(dimension);
				if (jomaColumn != null) {
					OLAPColumn olapColumn = loadTable.getColumn(jomaColumn);
					dimension.setFactKey(olapColumn);
				}
			}

			if (mappedLevels != null) {
				OLAPList dimensionLevels = dimension.getLevels();
				for (int j = dimensionLevels.size() - 1; j >= 0; j--) {
					OLAPLevel level = (OLAPLevel) dimensionLevels.get(j);
					Column jomaColumn = (Column) mappedLevels.get(level);
					if (jomaColumn != null) {
						OLAPColumn olapColumn = loadTable.getColumn(jomaColumn);
						level.setColumn(olapColumn);

					}
				}
			}
		}

		OLAPSharedDimension sharedDimension;
		for (int t = sharedDimensions.size() - 1; t >= 0; t--) {
			sharedDimension = (OLAPSharedDimension) sharedDimensions.get(t);
			sharedDimension.getSharedDimensionTable();
			if (mappedFactKeys != null && !mappedFactKeys.isEmpty()) {
				Column jomaColumn = (Column) mappedFactKeys.get(sharedDimension);
				if (jomaColumn != null) {
					OLAPColumn olapColumn = loadTable.getColumn(jomaColumn);
					sharedDimension.setFactKey(olapColumn);
				}
			}
		}

		if (mappedLevels != null) {
			mappedLevels.clear();
			mappedLevels = null;
		}

		if (unmappedLevels != null) {
			unmappedLevels.getTheList().clear();
			unmappedLevels = null;
		}

		if (mappedFactKeys != null) {
			mappedFactKeys.clear();
			mappedFactKeys = null;
		}

		if (unmappedFactKeys != null) {
			unmappedFactKeys.getTheList().clear();
			unmappedFactKeys = null;
		}
	}

	/**
	 * Updates all the dimensions associated with the metadata model and
	 * removes all objects that no longer exist in the model.
	 *
	 * @throws OLAPException if a dimension could not be updated
	 */
	public void updateMetadata() throws OLAPException {

		try {
			List remainingClassifierMaps = new ArrayList();
			getCubeDimensions();

			int size = dimensions.size();
			OLAPDimension dimension;
			for (int i = 0; i < size; i++) {
				dimension = (OLAPDimension) dimensions.get(i);
				dimension.updateDimensionMetadata();
				DimensionTable table = dimension.getTable();
				if (table != null) {
					ClassifierMap classifierMap = table.getClassifierMap();
					if (classifierMap != null
							&& remainingClassifierMaps.indexOf(classifierMap) < 0) {
						remainingClassifierMaps.add(classifierMap);
					}
				}

				OLAPList dimensionLevels = dimension.getLevels();
				int sizeLevels = dimensionLevels.size();
				OLAPLevel level;
				for (int t = 0; t < sizeLevels; t++) {
					level = (OLAPLevel) dimensionLevels.get(t);
					level.updateLevelMetadata();
				}

				OLAPList olapHierarchies = dimension.getHierarchies();
				int sizeHier = olapHierarchies.size();
				OLAPHierarchy hier;
				for (int h = 0; h < sizeHier; h++) {
					hier = (OLAPHierarchy) olapHierarchies.get(h);
					if (hier.isMetadataUpdated() || hier.isLevelsUpdated()) {
						hier.updateHierarchyMetadata();
					}
				}
				// Metadata treats the first hierarchy as the default, so the default is moved to
				// position 0 when it is elsewhere.
				if (olapHierarchies.size() > 1) {
					// if there are multiple hierarchies move the default one to the front
					Hierarchy defaultHierarchy = (Hierarchy) dimension
							.getDefault().metadataObject;
					Dimension jomaDimension = (Dimension) dimension.metadataObject;
					AssociationList listOfHierarchies = jomaDimension
							.getHierarchies(false);
					int whereIsHierarchy = listOfHierarchies
							.indexOf(defaultHierarchy);
					if (whereIsHierarchy > 0) {
						listOfHierarchies.remove(whereIsHierarchy);
						listOfHierarchies.add(0, defaultHierarchy);
					}
				}
			}
			// delete all the unused dimensions
			OLAPDimension olapDimension;
			Dimension jomaDimension;
			// Removed objects are deleted from metadata only after every remaining dimension has
			// been updated.
			if (dimensionDeleteList != null) {
				size = dimensionDeleteList.size();
				for (int i = 0; i < size; i++) {
					olapDimension = (OLAPDimension) dimensionDeleteList.get(i);
					jomaDimension = (Dimension) olapDimension.metadataObject;
					MetadataTemplate.deleteMetadata(cube.getObjectStore(),
							jomaDimension, "", "");
				}
			}
			// delete all the unused levels
			OLAPLevel olapLevel;
			if (levelDeleteList != null) {
				size = levelDeleteList.size();
				for (int i = 0; i < size; i++) {
					olapLevel = (OLAPLevel) levelDeleteList.get(i);
					Level jomaLevel = (Level) olapLevel.metadataObject;
					MetadataTemplate.deleteMetadata(cube.getObjectStore(),
							jomaLevel, "", "");
				}
			}

			OLAPHierarchy olapHierarchy;
			Hierarchy jomaHierarchy;
			if (hierarchyDeleteList != null) {
				size = hierarchyDeleteList.size();
				for (int i = 0; i < size; i++) {
					olapHierarchy = (OLAPHierarchy) hierarchyDeleteList.get(i);
					jomaHierarchy = (Hierarchy) olapHierarchy.metadataObject;
					MetadataTemplate.deleteMetadata(cube.getObjectStore(),
							jomaHierarchy, "", "");
				}
			}

			// get classifier maps created but no longer used as a class
			// mappings
			TableSet tableSet = cube.getTableSet();
			List classifierMaps = tableSet.getClassifierMaps();
			for (int i = classifierMaps.size() - 1; i >= 0; i--) {
				ClassifierMap classifierMap = (ClassifierMap) classifierMaps
						.get(i);
				// A STARDIM classifier map that no remaining dimension table uses is deleted
				// together with its source code and feature maps, and its table leaves the cached
				// table list.
				if (remainingClassifierMaps.indexOf(classifierMap) < 0) {
					String transformRole = classifierMap.getTransformRole();
					PhysicalTable dimensionTable = null;
					if (transformRole.equalsIgnoreCase("STARDIM")) {
						AssociationList transformSources = classifierMap
								.getTransformationSources(false);
						if (!transformSources.isEmpty()) {
							dimensionTable = (PhysicalTable) transformSources
									.elementAt(0);
							DimensionTable table = tableSet
									.getDimensionTable(dimensionTable);
							getTables().remove(table);
						}
						MetadataTemplate.deleteMetadata(cube.getObjectStore(),
								classifierMap,
								"<Templates><SourceCode/><FeatureMaps/></Templates>",
								"");
					}
				}
			}
			// Shared dimensions are updated last, after all regular dimension metadata and
			// deletions.
			updateSharedDimensionCubeMetadata();
		} catch (MdException mdError) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	public void updateSharedDimensionCubeMetadata() throws OLAPException {
		getSharedDimensions();
		// update the shared dimension if there is
		// an assocation between the dimension and
		// the current cube
		if (!sharedDimensions.isEmpty()) { // update all the shared
			int size = sharedDimensions.size();
			for (int i = 0; i < size; i++) {
				OLAPSharedDimension dimension = (OLAPSharedDimension) sharedDimensions
						.get(i);
				dimension.updateCubeMetadata();
			}
		}
		if (sharedDimensionDeleteList != null) {
			int size = sharedDimensionDeleteList.size();
			for (int i = 0; i < size; i++) {
				OLAPSharedDimension olapDimension = (OLAPSharedDimension) sharedDimensionDeleteList
						.get(i);
				olapDimension.removeCubeMetadata();
			}
		}
	}

	/**
	 * Checks if dimensions defined within OLAP Schema.
	 * If dimensions not found an OLAPException is thrown.
	 */
	public void verifyDimensions() throws OLAPException {
		List allDims = getAllCubeDimensions();
		if (allDims.isEmpty())
			throw new OLAPException(bundle.getString("DimensionSet.NoDimError.txt"), OLAPException.ERROR);
	}

	/**
	 * Checks if dimension tables are defined as input tables.
	 * If dimension tables not found an OLAPException is thrown.
	 */
	public void verifyDimensionTableSelected() throws OLAPException {
		if (dimensionTables == null ||
			dimensionTables.isEmpty())
			throw new OLAPException(
				bundle.getString("DimensionSet.DimensionTables.NoTableError.txt"), OLAPException.ERROR);
	}

	/**
	 * Checks if the # levels does not exceed the maximum # levels per cube.
	 * If maximum # levels exceeds maximum # levels, an OLAPException is
	 * thrown that the the number of levels exceeds the maximum number per cube.
	 */
	public void verifyMaximumLevelsPerCube() throws OLAPException {
		getLevels();
		int sizeOfLevels = getNumberOfLevels();
		// Checks whether one more level would fit. With 256 levels already present, the check
		// fails.
		if (sizeOfLevels + 1 > maximumLevelsPerCube)
			throw new OLAPException(bundle.getString("OLAPLevel.TooManyLevelsPerCube.txt"), OLAPException.ERROR);
	}

	/**
	 * Checks if the # dimensions does not exceed the maximum # dimensions per cube.
	 * If maximum # dimensions exceeds maximum # dimensions, an OLAPException is
	 * thrown that the the number of dimensions exceeds the maximum number per cube.
	 */
	public void verifyMaximumDimensionsPerCube() throws OLAPException {
		List allDimensions = getAllCubeDimensions();
		// The same +1 rule with a limit of 128. Shared dimensions count toward it.
		if (allDimensions.size() + 1 > maximumDimensionsHierarchiesPerCube)
			throw new OLAPException(
				bundle.getString("OLAPDimension.TooManyDimensionsPerCube.txt"), OLAPException.ERROR);
	}

	/**
	 * Checks if the # hierarchies does not exceed the maximum # hierarchies per cube.
	 * If maximum # hierarchies exceeds maximum # hierarchies, an OLAPException is
	 * thrown that the the number of hierarchies exceeds the maximum number per cube.
	 */
	public void verifyMaximumHierarchiesPerCube() throws OLAPException {
		getHierarchies();
		// Hierarchies share the limit of 128 with dimensions, but each is counted separately.
		if (hierarchies.size() + 1 > maximumDimensionsHierarchiesPerCube)
			throw new OLAPException(bundle.getString("OLAPHierarchy.TooManyHierarchiesPerCube.txt"), OLAPException.ERROR);
	}

	/**
	 * Verifies the dimensions and levels of the model and collects the
	 * resulting messages.
	 * 
	 * @return the verification messages, empty if the model is valid
	 * @throws OLAPException signifies that the model can not be verified.
	 */
	public StringBuffer verifyMetadata() throws OLAPException {
		StringBuffer dimensionVerifyMessage = new StringBuffer();
		getCubeDimensions();
		OLAPDimension geoDimension = null;
		List allDimensions = getAllCubeDimensions();
		if (allDimensions.size() == 0) {
			dimensionVerifyMessage
					.append(bundle.getString("DimensionSet.NoDimensions.txt"));
		} else {
			for (int i = allDimensions.size() - 1; i >= 0; i--) {
				OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
				if (dimension.isGeography())
					geoDimension = dimension;
				StringBuffer dimensionMessage = null;
				if (dimension.isShared()) {
					dimensionMessage = ((OLAPSharedDimension) dimension)
							.verifyMetadata();
				} else {
					dimensionMessage = dimension.verifyMetadata();
				}
				if (!ModelUtilities.isBlank(dimensionMessage.toString())) {
					dimensionVerifyMessage.append(dimensionMessage);
				}
			}
			getLevels();
			if (getNumberOfLevels() == 0)
				dimensionVerifyMessage.append(bundle
						.getString("DimensionSet.NoLevels.txt"));
			// verify the levels of non-shared dimensions in sorted order
			List deletedLevels = new ArrayList();
			Object[] allColumnLevels = levels.values().toArray();
			List notSortedLevels = new ArrayList();
			int size = allColumnLevels.length;
			int tsize;
			List newList;
			for (int i = 0; i < size; i++) {
				newList = (List) allColumnLevels[i];
				tsize = newList.size();
				for (int t = 0; t < tsize; t++) {
					notSortedLevels.add(newList.get(t));
				}
			}
			Object[] allLevels = notSortedLevels.toArray();
			// OLAPLevel must be Comparable. The loop then verifies from the end of the sorted
			// order.
			Arrays.sort(allLevels);
			for (int i = allLevels.length - 1; i >= 0; i--) {
				OLAPLevel level = (OLAPLevel) allLevels[i];
				StringBuffer levelMessage = null;
				if (!level.getDimension().isShared()) {
					levelMessage  = level.verifyMetadata();
					if (!ModelUtilities.isBlank(levelMessage.toString())) {
						dimensionVerifyMessage.append(levelMessage);
						deletedLevels.add(level);
					}
				}
			}
			if (geoDimension != null) {
				String message = geoDimension.verifyMapLayersExist();
				if (!ModelUtilities.isBlank(message))
					dimensionVerifyMessage.append(message);
			}
			// Aggregations are reset when the flag is set, even if verification found no problem.
			if (resetAggregations) {
				dimensionVerifyMessage.append(bundle
						.getString("DimensionSet.Reset.Aggregations.txt"));
				AggregationSet aggregationSet = cube.getAggregationSet();
				aggregationSet.setResetLevels(true);
				aggregationSet.resetLevels();
			}
			if (this.hasDimensionsChanged()) {
				MeasureSet measureSet = getOwningCube().getMeasureSet();
				measureSet.synchNuniqueLevel();
				measureSet.synchNuniqueHierarchy();
			}
		}
		return dimensionVerifyMessage;
	}

	/**
	 * Checks if the newly created/renamed level
	 * already exists in the model.
	 *
	 * @param inLevel OLAPLevel level with new name to test
	 *
	 * @throws IllegalStateException when the level itself is passed as null
	 * @throws OLAPException when another level with the same name exists
	 */
	public void verifyLevelNameUnique(OLAPLevel inLevel) throws OLAPException {
		if (inLevel == null) {
			throw new IllegalStateException(
          "The level parameter cannot be null.");
		} else {
			List listOfDimensions = getAllCubeDimensions();
			List listOfAllLevels = new ArrayList();
			String checkLevelName = inLevel.getName();
			OLAPDimension dimension = null;
			int sizeDim = listOfDimensions.size();
			int size;
			for (int t = 0; t < sizeDim; t++) {
				dimension = (OLAPDimension) listOfDimensions.get(t);
				List listOfDimLevels = dimension.getLevels();
				size = listOfDimLevels.size();
				for (int i = 0; i < size; i++) {
					listOfAllLevels.add(listOfDimLevels.get(i));
				}
			}
			OLAPLevel level;
			size = listOfAllLevels.size();
			for (int i = 0; i < size; i++) {
				level = (OLAPLevel) listOfAllLevels.get(i);
				// The level being checked is skipped by equals, so renaming a level to its current
				// name passes. Names are compared without regard to case.
				if (!inLevel.equals(level)) {
					String nameOfLevel = level.getName();
					if (nameOfLevel.equalsIgnoreCase(checkLevelName)) {
						throw new OLAPException(bundle
								.formatString("OLAPLevel.DuplicateLevelName.txt",
										nameOfLevel), OLAPException.ERROR);
					}
				}
			}
		} 
	}	
	
}
