package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model of one cube dimension. Values are read lazily from the metadata object and cached in
 * fields. Edits are recorded through setUpChanges and written back by updateDimensionMetadata.
 * Each delete* flag marks an option the user removed, so the lazy getter does not reload it and
 * updateOptionsMetadata deletes the stored property.
 */
public class OLAPDimension extends AbstractOLAPModel {

  static WAdminResource bundle = new WAdminResource(OLAPDimension.class);

  /**
   * The levels in the dimension.
   */
  OLAPList levels;
  /**
   * The dataset options of the dimension table.
   */
  protected Option tableOptions;
  /**
   * The table for the dimension.
   */
  DimensionTable inputTable;
  protected DimensionTable previousInputTable;
  /**
   * The member properties caption table Prefix
   */
  protected Option captionPref;
  /**
   * The fact key column of the dimension.
   */
  protected OLAPColumn factKey;
  protected LoadTable factTable;
  /**
   * The hierarchies in the dimension.
   */
  OLAPList hierarchies;
  /**
   * The default hierarchy of the dimension.
   */
  protected OLAPHierarchy defaultHierarchy;
  /**
   * The dimension key column of the dimension. This is also the unique key column on the
   * dimension table.
   */
  protected OLAPColumn dimensionKey;
  /**
   * The dimension type
   */
  protected String type;
  /**
   * The dimension's sort order
   */
  protected String sortOrder;
  protected UniqueKey dimensionUniqueKey;
  /**
   * The EMPTY_CHAR option
   */
  protected Option emptyChar;
  /**
   * The EMPTY_NUM option
   */
  protected Option emptyNum;
  /**
   * The IGNORE_EMPTY option
   */
  protected Option ignoreEmpty;
  /**
   * The MLS member prefix option
   */
  protected Option MLSOption;
  protected MLSCaptionTable mlsCaptionTable;
  protected boolean shared;
  protected TableCollection mapService;
  protected ServerComponent mapServer;
  protected Boolean isStarDimension;
  protected boolean deleteIgnoreEmpty;
  protected boolean deleteEmptyChar;
  protected boolean deleteEmptyNum;
  protected boolean deleteMLS;
  protected boolean deleteCaptionTable;
  protected boolean deleteCaptionPref;
  protected boolean deleteTableOptions;
  protected boolean convertKeyObjects;
  protected Transformation foundKeyObjectTransformation;
  protected StringBuffer dimensionVerifyMessage;
  protected boolean changedMetadata;
  protected boolean checkVerifyName;
  protected boolean checkDimensionKey;
  protected boolean checkDimensionTable;
  protected boolean checkDimensionFactKey;
  protected boolean checkDimensionType;
  /**
   * ClassifierMap information for Geography dimension maps
   */
  protected ClassifierMap mapInfoClassifierMap;
  /**
   * The dimension update option.
   */
  protected String updateOption;
  /**
   * Name of the table used to add records to the dimension.
   */
  protected String addDataTableName;
  protected String addDataTableOptions;
  /**
   * The table to use to add data to a star schema dimension. This table must have the
   * same structure as original dimension table.
   */
  protected PhysicalTable addDataTable;
  /**
   * Non updateable option
   */
  protected Option updateableDimension;
  protected boolean deleteUpdateableDimension;
  protected boolean onlyShared;
  /**
   * True if the dimension was a time dimension when it was loaded.
   */
  protected boolean wasTime;
  static final String DIMENSION = "   DIMENSION ";
  static final String UPDATE_DIMENSION = "      UPDATE_DIMENSION = ";
  public static final String MEMBERS = "MEMBERS";
  public static final String MEMBERSANDPROPERTIES = "MEMBERS_AND_PROPERTIES";
  public static final String OFF = "OFF";
  static final String MAP_SERVICE = "      MAP_SERVICE      = '";
  static final String CAPTION = "      CAPTION          = '";
  static final String DESC = "      DESC             = '";
  static final String TYPE = "      TYPE             = ";
  static final String SORT_ORDER = "      SORT_ORDER       = ";
  static final String HIERARCHIES = "      HIERARCHIES      = (";
  static final String HIERARCHIES_INDENT = "         ";
  static final String HIERARCHIES_END = "         ) /* HIERARCHIES */";
  static final String DIMTABLELIBREF = "      DIMTABLELIBREF   = ";
  static final String DIMTABLEMEMPREF = "      DIMTABLEMEMPREF  = ";
  static final String DIMTABLECAPPREF = "      DIMTABLECAPPREF  = ";
  static final String MLSID = "      MLSID            = ";
  static final String MEMPREFOPTS = "      MEMPREFOPTS      = ";
  static final String DIMKEY = "      DIMKEY           = ";
  static final String FACTKEY = "      FACTKEY          = ";
  static final String DIMTBL = "      DIMTBL           = ";
  static final String EMPTY_CHAR = "      EMPTY_CHAR       = ";
  static final String EMPTY_NUM = "      EMPTY_NUM        = ";
  static final String IGNORE_EMPTY = "      IGNORE_EMPTY";
  static final String DIMKEYDIMENSION = "DimKeyDimension";
  static final String FACTKEYDIMENSION = "FactKeyDimension";
  static final String DIMKEYCA = "DimKey";
  static final String FACTKEYCA = "FactKey";
  /**
   * Constant for the generic time dimension type.
   */
  public static final String TIME = "TIME";
  /**
   * Constant for the generic standard dimension type.
   */
  public static final String STANDARD = "STANDARD";
  /**
   * Constant for the generic geography dimension type.
   */
  public static final String GEO = "GEO";
  /**
   * Constant for the generic measures dimension type.
   */
  public static final String MEASURES = "MEASURES";

  /**
   * Wraps an existing metadata dimension. A missing stored type becomes STANDARD, so type is never
   * null after construction. wasTime keeps the loaded type for later comparison, even if setType
   * changes it.
   */
  OLAPDimension(Dimension inputMetadataObject) {
    this.metadataObject = inputMetadataObject;
    // Called for its side effect of caching the stored type in this.type before it is tested.
    getType();
    if (this.type == null) { // no type stored in the metadata
      setType(STANDARD);
    } else {
      setType(this.type);
    }
    if (this.type.equalsIgnoreCase(TIME)) {
      wasTime = true;
    }
    shared = false;
    onlyShared = false;
  }

  /**
   * New dimension with no metadata object. changedMetadata starts true so the first update always
   * writes the object. Sort order defaults to ASCENDING.
   */
  OLAPDimension() {
    changedMetadata = true;
    setType(STANDARD);
    setSortOrder("ASCENDING");
    shared = false;
    onlyShared = false;
  }

  /**
   * Create and return an existing OLAPLevel in this dimension.
   * 
   * @param inputMetadataObject
   *        A pushed JOMA level object to be used to create an OLAPLevel.
   * @return The OLAPLevel created from the level object.
   * @throws OLAPException
   */
  OLAPLevel createOLAPLevel(Level inputMetadataObject) throws OLAPException {
    // Options are read from the option set before apply(), so optionSet has to be assigned first.
    // Replaying them through setUpChanges records the stored values as the level's current state.
    OLAPLevel olapLevel = new OLAPLevel(inputMetadataObject);
    olapLevel.setDimension(this);
    olapLevel.setDimensionSet(getDimensionSet());
    olapLevel.setOwningCube(getOwningCube());
    olapLevel.setOptionSet(this.owningCube.getOptionsSet());
    String levelIgnoreEmpty = olapLevel.getIgnoreEmpty();
    if (levelIgnoreEmpty != null) {
      olapLevel.setUpChanges("setIgnoreEmpty", String.class, levelIgnoreEmpty);
    }
    String levelEmptyChar = olapLevel.getEmpty();
    if (levelEmptyChar != null) {
      olapLevel.setUpChanges("setEmpty", String.class, levelEmptyChar);
    }
    olapLevel.apply();
    return olapLevel;
  }

  /**
   * Create and return a new OLAPLevel in this dimension.
   * 
   * @param column
   *        The column to be used to create the level.
   * @return A new OLAPLevel created from the given column.
   * @throws OLAPException
   */
  public OLAPLevel createOLAPLevel(OLAPColumn column) throws OLAPException {
    // Runs before any state changes, so a cube already at its level limit throws without leaving a
    // partly added level. resetLevels flags the aggregations for rebuilding, because adding a
    // level changes what they can refer to.
    dimensionSet.verifyMaximumLevelsPerCube();
    aggregationSet = owningCube.getAggregationSet();
    aggregationSet.setResetLevels(true);
    OLAPLevel olapLevel = new OLAPLevel(column);
    olapLevel.setDimensionSet(getDimensionSet());
    olapLevel.setOwningCube(getOwningCube());
    olapLevel.setDimension(this);
    olapLevel.setOptionSet(this.owningCube.getOptionsSet());
    // Suffixes like _1 are stripped before the comparison, so the new name can pick up a numeric
    // suffix to stay unique across every level in the dimension set.
    String levelName = getUniqueLevelName(olapLevel.getColumn().getSASColumnName());
    // The field is set directly, and changedName marks the name as needing to be written to
    // metadata.
    olapLevel.name = levelName;
    olapLevel.changedName = true;
    getLevels().add(olapLevel);
    return olapLevel;
  }

  /**
   * Creates and returns a new time level.
   * 
   * @param column
   *        The column containing time levels.
   * @param suppliedLevelName
   *        A suppliedLevelName for this time dimension and level.
   * @return The OLAPLevel created.
   * @throws OLAPException
   */
  public OLAPLevel createOLAPSuppliedTimeLevel(OLAPColumn column, String suppliedLevelName)
      throws OLAPException {
    dimensionSet.verifyMaximumLevelsPerCube();
    aggregationSet = owningCube.getAggregationSet();
    aggregationSet.setResetLevels(true);
    OLAPLevel olapLevel = new OLAPLevel(column);
    olapLevel.setDimensionSet(getDimensionSet());
    olapLevel.setOwningCube(getOwningCube());
    olapLevel.setDimension(this);
    olapLevel.setOptionSet(this.owningCube.getOptionsSet());
    // Same as createOLAPLevel(OLAPColumn), except the caller supplies the base name instead of it
    // coming from the column name.
    String levelName = getUniqueLevelName(suppliedLevelName);
    olapLevel.name = levelName;
    olapLevel.changedName = true;
    getLevels().add(olapLevel);
    return olapLevel;
  }

  /**
   * Create and return a new hierarchy by pushing an existing JOMA hierarchy.
   * 
   * @param inputMetadataObject
   *        The hierarchy object to use to create an OLAPHierarchy.
   * @return An OLAPHierarchy created from the hierarchy object.
   */
  OLAPHierarchy createOLAPHierarchy(Hierarchy inputMetadataObject) {
    OLAPHierarchy olapHierarchy = new OLAPHierarchy(inputMetadataObject);
    olapHierarchy.setDimensionSet(getDimensionSet());
    olapHierarchy.setDimension(this);
    olapHierarchy.setOwningCube(getOwningCube());
    olapHierarchy.setOptionSet(this.owningCube.getOptionsSet());
    return olapHierarchy;
  }

  /**
   * Create and return a new OLAPHierarchy in this dimension.
   * 
   * @return An OLAPHierarchy.
   * @throws OLAPException
   */
  public OLAPHierarchy createOLAPHierarchy() throws OLAPException {
    // The hierarchy is added to the dimension set's list before a unique name is computed.
    // getUniqueHierarchyName then counts this new hierarchy too.
    OLAPHierarchy olapHierarchy = new OLAPHierarchy();
    olapHierarchy.setDimensionSet(getDimensionSet());
    olapHierarchy.setOwningCube(getOwningCube());
    olapHierarchy.setDimension(this);
    olapHierarchy.setOptionSet(this.owningCube.getOptionsSet());
    dimensionSet.verifyMaximumHierarchiesPerCube();
    dimensionSet.getHierarchies().getTheList().add(olapHierarchy);
    int numberOfHierarchies = getHierarchies().size();
    // size() is never negative, so only the unique-name assignment below takes effect.
    if (numberOfHierarchies < 0) {
      olapHierarchy.setName(getName());
    }
    olapHierarchy.setName(getUniqueHierarchyName(getName()));
    getHierarchies().add(olapHierarchy);
    return olapHierarchy;
  }

  /**
   * Returns the DimensionSet to which this dimension belongs.
   */
  public DimensionSet getDimensionSet() {
    return dimensionSet;
  }

  /**
   * Gets the Non Updateable option on the dimension.
   * 
   * @return The updateable Option value.
   */
  public String getUpdateable() throws OLAPException {
    String returnValue = null;
    // The non-short-circuit & evaluates all three operands, and all of them are null-safe. The
    // option is loaded once, only for stored dimensions, and only if the user has not removed it.
    if (this.updateableDimension == null & this.metadataObject != null
        & !(this.deleteUpdateableDimension)) {
      this.updateableDimension = this.optionSet.getOption(this, "NONUPDATEABLE",
          "OLAPOption");
    }
    if (this.updateableDimension != null) {
      returnValue = this.updateableDimension.getDefaultValue();
    }
    return returnValue;
  }

  /**
   * Returns the dimension update option.
   * 
   * @return Either MEMBERS, MEMBERSANDPROPERTIES, or OFF.
   */
  public String getUpdateOption() {
    return this.updateOption;
  }

  /**
   * Gets the ESRI map file ClassifierMap of the dimension. Returns null if not found.
   * 
   * @return ClassifierMap
   * @throws OLAPException
   */
  ClassifierMap getMapClassifierMap() throws OLAPException {
    // The classifier maps are searched from the end, and the loop stops at the first ClassifierMap
    // whose transform role is "ESRI Map File". Metadata written by updateMapInfo stores the map
    // under target transformations, so that list is the fallback when the classifier-map list is
    // empty.
    if (this.mapInfoClassifierMap == null & this.metadataObject != null) {
      try {
        Dimension jomaDimension = (Dimension) this.metadataObject;
        AssociationList classifierMaps = jomaDimension.getTargetClassifierMaps();
        if (classifierMaps.isEmpty()) {
          classifierMaps = jomaDimension.getTargetTransformations(false);
        }
        if (!classifierMaps.isEmpty()) {
          // Find the ESRI map file classifier map.
          for (int i = classifierMaps.size() - 1; (i >= 0) && (this.mapInfoClassifierMap == null); i--) {
            Object temp = classifierMaps.elementAt(i);
            if (temp instanceof ClassifierMap) {
              this.mapInfoClassifierMap = (ClassifierMap) temp;
              String transformRole = this.mapInfoClassifierMap.getTransformRole();
              // A candidate that does not match is reset to null so the loop goes on to the next
              // element.
              if (!ModelUtilities.trim(transformRole).equalsIgnoreCase("ESRI Map File")) {
                this.mapInfoClassifierMap = null;
              }
            } else {
              this.mapInfoClassifierMap = null;
            }
          }
        }
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.ERROR);
      } catch (RemoteException re) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
      }
    }
    return this.mapInfoClassifierMap;
  }

  /**
   * The list is created empty and owned by this dimension. The dimension set's getLevels() call is
   * what fills it, so it must stay after the list is assigned.
   */
  public OLAPList getLevels() throws OLAPException {
    if (this.levels == null) {
      this.levels = new OLAPList(OLAPLevel.class);
      this.levels.setParentObject(this);
      dimensionSet.getLevels();
    }
    return this.levels;
  }

  /**
   * Gets the Multi Language Support (MLS) member prefix option, if one has been described.
   * 
   * @return The MLS option or null.
   */
  Option getMLS() throws OLAPException {
    // The MLS option is stored as a user-defined property named <dimension name>_mempref.
    String mlsName = this.getName() + "_mempref";
    // Only read the option for an existing metadata object.
    if (this.metadataObject != null) {
      MLSOption = this.optionSet.getOption(this, mlsName, "OLAP UDT");
    }
    return MLSOption;
  }

  /**
   * Gets the MLS Caption Table for the defined dimension. Returns null if none was found.
   * 
   * @return MLSCaptionTable
   */
  public MLSCaptionTable getMLSCaptionTable() throws OLAPException {
    // The caption table is found through the custom association whose partner name is
    // "CaptionTableObject". Its first PhysicalTable becomes the MLS caption table. Once the user
    // clears the table, deleteCaptionTable stops it from being reloaded.
    if (this.mlsCaptionTable == null & this.metadataObject != null & !deleteCaptionTable) {
      try {
        Dimension jomaDim = (Dimension) metadataObject;
        // Get the cust association
        CustomAssociation custom = null;
        AssociationList customs = jomaDim.getCustomAssociations();
        if (!customs.isEmpty()) {
          for (int i = 0, size = customs.size(); (i < size) & (custom == null); i++) {
            CMetadata object = (CMetadata) customs.elementAt(i);
            if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
              CustomAssociation nextCustom = (CustomAssociation) object;
              if (nextCustom.getPartnerName().equals("CaptionTableObject")) {
                custom = nextCustom;
              }
            }
          }
          // Get the associated objects
          if (custom != null) {
            AssociationList associatedObjects = custom.getAssociatedObjects();
            for (int t = 0, aosize = associatedObjects.size(); (t < aosize)
                & (mlsCaptionTable == null); t++) {
              CMetadata object = (CMetadata) associatedObjects.elementAt(t);
              if (object.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
                mlsCaptionTable = new MLSCaptionTable(owningCube.getTableSet(),
                    (PhysicalTable) object, this);
              }
            }
            if (mlsCaptionTable != null) {
              // Loads the caption prefix option now, so it is already cached when generateCode
              // runs.
              getCaptionTableMemPref();
            }
          }
        }
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
      } catch (RemoteException re) {
        // RemoteException is handed to the workspace handler, not rethrown, so the method may
        // return null after a connection error.
        Workspace.handleRemoteException(re);
      }
    }
    return mlsCaptionTable;
  }

  /**
   * Follows the same pattern as getLevels: an empty owned list is created here, and the dimension
   * set fills it.
   */
  public OLAPList getHierarchies() throws OLAPException {
    if (this.hierarchies == null) {
      this.hierarchies = new OLAPList(OLAPHierarchy.class);
      this.hierarchies.setParentObject(this);
      dimensionSet.getHierarchies();
    }
    return this.hierarchies;
  }

  /**
   * A RemoteException is swallowed, so the method can return null for a stored dimension. Callers
   * such as verifyUniqueTimeDimension call toUpperCase on the result.
   */
  public String getType() {
    try {
      if (this.type == null & this.metadataObject != null) {
        Dimension dimensionObject = (Dimension) this.metadataObject;
        this.type = dimensionObject.getDimensionType();
      }
    } catch (RemoteException e) {
    }
    return this.type;
  }

  /**
   * Returns the unique name of the dimension, which is its name enclosed in brackets.
   * 
   * @return A unique name.
   */
  public String getUniqueName() {
    return "[" + getName() + "]";
  }

  /**
   * Example: the existing names are REGION and REGION_1, and currentName is "Region". After the
   * numeric suffixes are stripped, both count as matches, so count is 2. Region_2 is not taken, so
   * the method returns "Region_2". If nothing matches, count stays 0 and currentName is returned
   * unchanged.
   */
  public String getUniqueLevelName(String currentName) {
    List listOfLevelNames = dimensionSet.getLevelNames();
    boolean found = false;
    int count = 0;
    String currentNameCompare = currentName.toUpperCase();
    Pattern id = Pattern.compile("_[0-9]+");
    Matcher matchId = id.matcher(currentNameCompare);
    currentNameCompare = matchId.replaceAll("");
    for (int i = 0, size = listOfLevelNames.size(); i < size; i++) {
      String name = (String) listOfLevelNames.get(i);
      String nextNameCompare = name.toUpperCase();
      Pattern nextId = Pattern.compile("_[0-9]+");
      Matcher nextMatchId = nextId.matcher(nextNameCompare);
      nextNameCompare = nextMatchId.replaceAll("");
      if (nextNameCompare.equals(currentNameCompare)) {
        count++;
      }
    }
    int lengthOfCompare = currentNameCompare.length();
    // newName is currentName cut to the length of the stripped form. This drops trailing
    // characters, which matches the removed suffix only when the suffix was at the end of the
    // name.
    String newName = currentName.substring(0, lengthOfCompare);
    int countIncremented = count;
    // Keeps increasing count until newName_count matches none of the existing names,
    // case-insensitively.
    do {
      String newNameConcat = newName + "_" + count;
      countIncremented = count;
      for (int i = 0, size = listOfLevelNames.size(); (i < size) && (count == countIncremented); i++) {
        String nextName = (String) listOfLevelNames.get(i);
        if (nextName.equalsIgnoreCase(newNameConcat)) {
          count++;
        }
      }
      if (count == countIncremented) {
        found = true;
      }
    } while (!found);
    if (count > 0) {
      return newName + "_" + count;
    }
    return currentName;
  }

  /**
   * Similar to getUniqueLevelName, but a hierarchy counts if its upper-cased name starts with the
   * stripped base. Names that merely share a prefix also raise the starting count.
   */
  public String getUniqueHierarchyName(String currentName) throws OLAPException {
    OLAPList listOfHierarchies = dimensionSet.getHierarchies();
    boolean found = false;
    int count = 0;
    String currentNameCompare = currentName.toUpperCase();
    Pattern id = Pattern.compile("_[0-9]+");
    Matcher matchId = id.matcher(currentNameCompare);
    currentNameCompare = matchId.replaceAll("");
    for (int i = 0, size = listOfHierarchies.size(); i < size; i++) {
      OLAPHierarchy hierarchy = (OLAPHierarchy) listOfHierarchies.get(i);
      String nameCompare = hierarchy.getName().toUpperCase();
      if (nameCompare.indexOf(currentNameCompare) == 0) {
        count++;
      }
    }
    int lengthOfCompare = currentNameCompare.length();
    String newName = currentName.substring(0, lengthOfCompare);
    int countIncremented = count;
    do {
      String newNameConcat = newName + "_" + count;
      countIncremented = count;
      for (int i = 0, size = listOfHierarchies.size(); (i < size) && (count == countIncremented); i++) {
        OLAPHierarchy hierarchy = (OLAPHierarchy) listOfHierarchies.get(i);
        String nextName = hierarchy.getName();
        if (nextName.equalsIgnoreCase(newNameConcat)) {
          count++;
        }
      }
      if (count == countIncremented) {
        found = true;
      }
    } while (!found);
    if (count > 0) {
      return newName + "_" + count;
    }
    return currentName;
  }

  /**
   * Gets the dimension's sort order.
   * 
   * @return The sort order.
   */
  public String getSortOrder() {
    // RemoteException is swallowed, so this can return null. updateDimensionMetadata replaces a
    // blank value with ASCENDING.
    try {
      if (this.sortOrder == null & this.metadataObject != null) {
        Dimension dimensionObject = (Dimension) this.metadataObject;
        this.sortOrder = dimensionObject.getSortOrder();
      }
    } catch (RemoteException e) {
    }
    return this.sortOrder;
  }

  /**
   * Generates the OLAP code for this dimension.
   * 
   * @return A StringBuffer containing the OLAP code and all OLAP code for all hierarchies
   *         and levels in this dimension.
   * @throws OLAPException
   */
  StringBuffer generateCode() throws OLAPException {
    // Builds the DIMENSION statement, then appends the code for each hierarchy and level. The
    // order of the clauses follows the append order below. The statement ends with ";" after the
    // HIERARCHIES list and before the hierarchy and level code.
    StringBuffer dimensionStatement = new StringBuffer();
    dimensionStatement.append(ModelUtilities.newline).append(DIMENSION).append(
        ModelUtilities.getSasName(getName()));
    OLAPList listOfDimensionLevels = getLevels();
    OLAPList listOfHierarchies = getHierarchies();
    // MAP_SERVICE is written only for geography dimensions that have a resolvable service name.
    if (isGeography()) {
      TableCollection collection = getMapService();
      String serviceName = null;
      try {
        if (collection != null) {
          serviceName = collection.getName();
        }
      } catch (RemoteException re) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
      }
      if (serviceName != null) {
        dimensionStatement.append(ModelUtilities.newline).append(MAP_SERVICE).append(serviceName)
            .append("'");
      }
    }
    // The hierarchy code is generated before the dimension clauses are finished, and appended only
    // after the closing ";".
    StringBuffer allHierarchies = new StringBuffer();
    for (int j = 0, size = listOfHierarchies.size(); j < size; j++) {
      OLAPHierarchy hierarchy = (OLAPHierarchy) listOfHierarchies.get(j);
      StringBuffer hierarchyStatement = hierarchy.generateCode();
      allHierarchies.append(hierarchyStatement);
    }
    String caption = getDesc();
    if (!ModelUtilities.isBlank(caption)) {
      caption = ModelUtilities.internalQuote(ModelUtilities.trim(caption));
    }
    String desc = getNotes();
    if (!ModelUtilities.isBlank(desc)) {
      desc = ModelUtilities.internalQuote(ModelUtilities.trim(desc));
    }
    // This assumes getDesc and getNotes return non-null. A null value passes through the isBlank
    // branch and fails here.
    if (caption.length() > 0) {
      dimensionStatement.append(ModelUtilities.newline).append(CAPTION).append(caption).append("'");
    }
    if (desc.length() > 0) {
      dimensionStatement.append(ModelUtilities.newline).append(DESC).append(desc).append("'");
    }
    String dimType = getType();
    String updateable = getUpdateable();
    String cubeUpdateable = getOwningCube().getUpdateableDimensions();
    // NONUPDATEABLE is written on the dimension only when the cube does not already mark
    // dimensions as non-updateable ("0" or unset at cube level).
    if (updateable != null && updateable.equals("1")
        && (cubeUpdateable == null || cubeUpdateable.equals("0"))) {
      dimensionStatement.append(ModelUtilities.newline).append("   ").append(
          "   NONUPDATEABLE");
    }
    // STANDARD is the default, so TYPE is omitted for it.
    if (!dimType.equals(STANDARD)) {
      dimensionStatement.append(ModelUtilities.newline).append(TYPE).append(dimType);
    }
    dimensionStatement.append(ModelUtilities.newline).append(SORT_ORDER).append(getSortOrder());
    // Key and table clauses apply only when the load uses a star schema. If either key is missing,
    // the table and key clauses are all skipped.
    if (this.tableSet.isLoadStarSchema()) {
      DimensionTable dimTable = getTable();
      SASLibrary libname = dimTable.getSASLibrary();
      StringBuffer dimensionTableName = new StringBuffer();
      try {
        dimensionTableName.append(libname.getLibref()).append(".").append(
            ModelUtilities.getSasName(dimTable.getSASTableName()));
      } catch (RemoteException e) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
      }
      getDimensionKey();
      getFactKey();
      if (this.dimensionKey != null & this.factKey != null) {
        LanguageSet MLS = owningCube.getLanguageSet();
        // With multiple languages the table is given as a libref plus member prefix, with options
        // in MEMPREFOPTS. Otherwise it is written as DIMTBL libref.table(options). Example: the
        // options "where=(x>0)" give DIMTBL = lib.tab(where=(x>0)).
        if (MLS.isCubeMultipleLanguageSupported()) {
          // This is a physical table and can have dataset options
          try {
            String datasetOptions = ModelUtilities.internalQuote(getTableOptions());
            dimensionStatement.append(ModelUtilities.newline).append(DIMTABLELIBREF).append(
                libname.getLibref());
            dimensionStatement.append(ModelUtilities.newline).append(DIMTABLEMEMPREF).append(
                ModelUtilities.getSasName(dimTable.getSASTableName()));
            if (!ModelUtilities.isBlank(datasetOptions)) {
              dimensionStatement.append(ModelUtilities.newline).append(MEMPREFOPTS).append("'")
                  .append(datasetOptions).append("'");
            }
            dimensionStatement.append(ModelUtilities.newline).append(DIMKEY).append(
                ModelUtilities.getSasName(this.dimensionKey.getSASColumnName()));
            dimensionStatement.append(ModelUtilities.newline).append(FACTKEY).append(
                ModelUtilities.getSasName(this.factKey.getSASColumnName()));
          } catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
          }
        } else {
          StringBuffer datasetOptions = new StringBuffer(getTableOptions());
          if (datasetOptions.length() > 0) {
            datasetOptions.insert(0, "(").append(")");
          }
          dimensionTableName.append(datasetOptions);
          dimensionStatement.append(ModelUtilities.newline).append(DIMTBL).append(
              dimensionTableName);
          dimensionStatement.append(ModelUtilities.newline).append(DIMKEY).append(
              ModelUtilities.getSasName(this.dimensionKey.getSASColumnName()));
          dimensionStatement.append(ModelUtilities.newline).append(FACTKEY).append(
              ModelUtilities.getSasName(this.factKey.getSASColumnName()));
        }
      }
    }
    String emptyCharValue = ModelUtilities.internalQuote(getEmptyChar());
    String emptyNumValue = ModelUtilities.internalQuote(getEmptyNum());
    String emptyIgnore = getIgnoreEmpty();
    // Generate the ragged options
    if (!ModelUtilities.isBlank(emptyCharValue)) {
      dimensionStatement.append(ModelUtilities.newline).append(EMPTY_CHAR).append("'").append(
          emptyCharValue).append("'");
    } else if (emptyCharValue != null) {
      dimensionStatement.append(ModelUtilities.newline).append(EMPTY_CHAR).append("' '");
    }
    if (!ModelUtilities.isBlank(emptyNumValue)) {
      dimensionStatement.append(ModelUtilities.newline).append(EMPTY_NUM).append("'").append(
          emptyNumValue).append("'");
    } else if (emptyNumValue != null) {
      dimensionStatement.append(ModelUtilities.newline).append(EMPTY_NUM).append("' '");
    }
    String captionTableMemPref = getCaptionTableMemPref();
    if (!ModelUtilities.isBlank(captionTableMemPref)) {
      dimensionStatement.append(ModelUtilities.newline);
      dimensionStatement.append(DIMTABLECAPPREF).append(
          ModelUtilities.getSasName(captionTableMemPref));
    }
    Integer mlsidValue = getMLSID();
    if (mlsidValue != null) {
      dimensionStatement.append(ModelUtilities.newline);
      // A newline is appended after MLSID before the HIERARCHIES clause starts.
      dimensionStatement.append(MLSID).append(mlsidValue.toString())
          .append(ModelUtilities.newline);
    }
    dimensionStatement.append(ModelUtilities.newline).append(HIERARCHIES);
    dimensionStatement.append(ModelUtilities.listFormatter(listOfHierarchies, HIERARCHIES_INDENT,
        " "));
    dimensionStatement.append(HIERARCHIES_END);
    if ((emptyIgnore != null) && emptyIgnore.equals("1")) {
      dimensionStatement.append(ModelUtilities.newline).append(IGNORE_EMPTY);
    }
    dimensionStatement.append(";");
    dimensionStatement.append(allHierarchies);
    for (int j = 0, size = listOfDimensionLevels.size(); j < size; j++) {
      OLAPLevel level = (OLAPLevel) listOfDimensionLevels.get(j);
      StringBuffer levelStatement = level.generateCode();
      dimensionStatement.append(levelStatement);
    }
    return dimensionStatement;
  }

  /**
   * Returns the dimension's table. If it has not been loaded yet, then retrieves the input
   * table.
   * 
   * @return The dimension table or null.
   * @throws OLAPException
   */
  public DimensionTable getTable() throws OLAPException {
    // The dimension table is derived from the first level's feature map whose classifier map has
    // the STARDIM role or is named "Load Map". The first source column of that feature map gives
    // the table. Both the target feature maps and the target transformations are scanned, each in
    // reverse order.
    Column jomaColumn = null;
    if (this.inputTable == null & this.metadataObject != null) {
      Dimension jomaDimension = (Dimension) metadataObject;
      try {
        AssociationList jomaLevels = jomaDimension.getLevels();
        if (jomaLevels != null && !jomaLevels.isEmpty()) {
          for (int i = 0, iSize = jomaLevels.size(); (i < iSize) & (jomaColumn == null); i++) {
            Level levelObject = (Level) jomaLevels.get(i);
            AssociationList targetFeatureMaps = levelObject.getTargetFeatureMaps();
            AssociationList targetTransformations = levelObject.getTargetTransformations();
            List featureMaps = new ArrayList();
            for (int j = targetFeatureMaps.size() - 1; j >= 0; j--) {
              featureMaps.add(targetFeatureMaps.get(j));
            }
            for (int j = targetTransformations.size() - 1; j >= 0; j--) {
              featureMaps.add(targetTransformations.get(j));
            }
            for (int j = 0, size = featureMaps.size(); (j < size) & (jomaColumn == null); j++) {
              FeatureMap featureMap = (FeatureMap) featureMaps.get(j);
              ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
              // The non-short-circuit | always calls both getters.
              if (classifierMap.getTransformRole().equalsIgnoreCase("STARDIM")
                  | classifierMap.getName().equalsIgnoreCase("Load Map")) {
                AssociationList sources = featureMap.getFeatureSources();
                if (sources.isEmpty()) {
                  sources = featureMap.getTransformationSources();
                }
                if (!sources.isEmpty()) {
                  jomaColumn = (Column) sources.elementAt(0);
                }
              }
              if (jomaColumn != null) {
                PhysicalTable jomaTable = (PhysicalTable) jomaColumn.getTable();
                inputTable = tableSet.getDimensionTable(jomaTable);
              }
            }
          }
        }
      } catch (MdException error) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      }
    }
    // Get default dimension table of load table for non-star schema
    if (this.inputTable == null && !(isStarDimension())) {
      LoadTable loadTable = tableSet.getLoadTable();
      if (loadTable.table != null) {
        this.inputTable = tableSet.getDimensionTable(loadTable.table);
      } else {
        // create fake dummy table as placeholder.
        this.inputTable = new DimensionTable(tableSet, null);
        this.inputTable.setLoadTable(true);
      }
    }
    return this.inputTable;
  }

  /**
   * After the load table changes, the fact key is remapped by column name. For stored cubes, the
   * dimension key is found again by matching a unique key on the new table whose foreign key's
   * first keyed column is the new fact key column. The cached unique key is cleared first so it
   * cannot refer to the old table.
   */
  void resetKeyColumns(LoadTable loadTable, PhysicalTable inputTable) throws OLAPException {
    dimensionUniqueKey = null;
    if (factKey != null) {
      try {
        Column jomaColumn = factKey.metadataObject;
        String name = jomaColumn.getColumnName();
        OLAPColumn newFactKey = loadTable.getColumn(name);
        Column jomaFactKey = newFactKey.metadataObject;
        setFactKey(newFactKey);
        // See if we can determine dimension key based on the new table
        // and the unique key / foreign key relationship.
        if (!owningCube.isNewObject()) {
          AssociationList uniqueKeys = inputTable.getUniqueKeys(false);
          if (!uniqueKeys.isEmpty()) {
            UniqueKey uniqueKey = null;
            // Look for the unique key that has the original foreign key
            // column as its partner.
            for (int i = uniqueKeys.size() - 1; (i >= 0) && (uniqueKey == null); i--) {
              uniqueKey = (UniqueKey) uniqueKeys.get(i);
              AssociationList foreignKeys = uniqueKey.getForeignKeys(false);
              if (!foreignKeys.isEmpty()) {
                ForeignKey foreignKey = (ForeignKey) foreignKeys.get(0);
                AssociationList keyedColumns = foreignKey.getKeyedColumns(false);
                if (!keyedColumns.isEmpty()) {
                  Column keyedColumn = (Column) keyedColumns.get(0);
                  // This compares object identity, not metadata equality.
                  boolean keyedColumnMatch = (keyedColumn == jomaFactKey);
                  if (keyedColumnMatch) {
                    AssociationList listOfColumns = uniqueKey.getKeyedColumns(false);
                    if (!listOfColumns.isEmpty()) {
                      DimensionTable inTable = tableSet.getDimensionTable(inputTable);
                      OLAPColumn column = inTable.getColumn((Column) listOfColumns
                          .elementAt(0));
                      dimensionKey = column;
                    }
                  }
                }
              }
            }
          }
        }
      } catch (RemoteException e) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
      } catch (MdException e) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
      }
    }
  }

  /**
   * Clears the MLS ids on the dimension, its hierarchies, levels, member properties and calculated
   * members, so new ids can be assigned.
   */
  public void removeDimensionIds() throws OLAPException {
    setMLSID(null);
    List hiers = getHierarchies();
    for (int hierNum = 0; hierNum < hiers.size(); hierNum++) {
      OLAPHierarchy hier = (OLAPHierarchy) hiers.get(hierNum);
      hier.setMLSID(null);
      hier.setAllMemberMLSID(null);
    }
    List levels = getLevels();
    for (int levNum = 0; levNum < levels.size(); levNum++) {
      OLAPLevel level = (OLAPLevel) levels.get(levNum);
      level.setMLSID(null);
      List mbrProps = level.getOLAPProperties();
      for (int propNum = 0; propNum < mbrProps.size(); propNum++) {
        OLAPMemberProperty prop = (OLAPMemberProperty) mbrProps.get(propNum);
        prop.setMLSID(null);
      }
    }
    DefinedMemberSet definedMembers = this.getOwningCube().getDefinedMemberSet();
    List dimsDefinedMbrs = definedMembers.getCalculatedMembersByDimension(this);
    for (int defNum = 0; defNum < dimsDefinedMbrs.size(); defNum++) {
      OLAPDefinedMember mbr = (OLAPDefinedMember) dimsDefinedMbrs.get(defNum);
      mbr.setMLSID(null);
    }
  }

  /**
   * Gets the column of the associated fact table key that is intended for this dimension.
   * Only returns a column if this is a star schema dimension.
   * 
   * @return the fact table column this dimension refers to or null.
   * @exception OLAPException
   *            When a MetadataException or RemoteException error occurs.
   */
  public OLAPColumn getFactKey() throws OLAPException {
    // getTable may set inputTable as a side effect, so it runs first.
    getTable();
    // Return if no fact table info can be found
    if ((inputTable == null) || (inputTable.getTable() == null)) {
      return factKey;
    }
    if (!inputTable.metadataRetrieved) {
      // Empty object table sets are not fully initialized with metadata.
      inputTable.getMetadata();
    }
    factTable = tableSet.getLoadTable();
    // If the dimension table is the same as the fact table, then fact
    // key does not apply
    if (!(inputTable.equals(factTable)) & (factKey == null) & (metadataObject != null)) {
      try {
        // Get the cust association
        CustomAssociation factCustom = null;
        Dimension dimensionObject = (Dimension) metadataObject;
        AssociationList customs = dimensionObject.getCustomAssociations(false);
        if (!customs.isEmpty()) {
          for (int i = 0, size = customs.size(); (i < size) & (factCustom == null); i++) {
            CMetadata object = (CMetadata) customs.elementAt(i);
            if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
              CustomAssociation nextCustom = (CustomAssociation) object;
              if (nextCustom.getPartnerName().equals(FACTKEYDIMENSION)) {
                factCustom = nextCustom;
              }
            }
          }
          // Get the associated objects
          if (factCustom != null) {
          AssociationList associatedObjects = factCustom.getAssociatedObjects(false);
          for (int t = 0, aosize = associatedObjects.size(); (t < aosize) & (factKey == null); t++) {
            CMetadata column = (CMetadata) associatedObjects.elementAt(t);
            if (column.getCMetadataType().equalsIgnoreCase("Column")) {
              factKey = factTable.getColumn((Column) column);
            }
          }
          }
        } else {
          // Get the foreign key from the fact table to be mapped to a column
          // If you have a dimension key, you can get the foreign key
          Column metaColumn = null;
          // The fallback needs dimensionUniqueKey, which getDimensionKey fills in as a side effect
          // when the keys come from a transformation.
          if (dimensionUniqueKey == null) {
            // get the dimensionKey to find the unique key.
            getDimensionKey();
          }
          LoadTable loadTable = this.tableSet.getLoadTable();
          if ((dimensionUniqueKey != null) && (loadTable.table != null)) {
            AssociationList foreignKeys = tableSet.getLoadTable().getForeignKeys();
            for (int j = 0, size = foreignKeys.size(); (j < size) & (metaColumn == null); j++) {
              ForeignKey foreignKey = (ForeignKey) foreignKeys.elementAt(j);
              if (foreignKey != null) {
                UniqueKey uniqueKey = foreignKey.getPartnerUniqueKey();
                if ((uniqueKey != null) && (uniqueKey.equals(dimensionUniqueKey))) {
                  // The first keyed column of the foreign key whose partner is this dimension's
                  // unique key becomes the fact key.
                  metaColumn = (Column) foreignKey.getKeyedColumns(false).elementAt(0);
                }
              }
            }
            if ((metaColumn == null)) {
              // Assigns the buffer returned by verifyStarSchemaKeys, which appends to
              // dimensionVerifyMessage. It fails unless that buffer has already been created, as
              // verifyMetadata does.
              dimensionVerifyMessage = verifyStarSchemaKeys();
            } else {
              // get the matching column from fact table
              tableSet.getLoadTable();
              factKey = factTable.getColumn(metaColumn);
            }
          }
        }
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      }
    }
    return factKey;
  }

  /**
   * Gets the table to use to add records to the dimension.
   * 
   * @return a PhysicalTable or null.
   * @exception OLAPException
   *            when a MetadataException or RemoteException occurs.
   */
  public PhysicalTable getAddDataTable() throws OLAPException {
    // By default this is the dimension's own table, and its generated name is recorded.
    if (addDataTable == null) {
      DimensionTable dimTable = getTable();
      if (dimTable != null) {
        addDataTable = dimTable.getTable();
        setAddDataTableName(ModelUtilities.generateTableName(addDataTable));
      }
    }
    return addDataTable;
  }

  /**
   * Gets the name of the physical table to use for adding data to the existing dimension.
   * May contain library name.
   * 
   * @return Library.Table name.
   */
  public String getAddDataTableName() {
    if (addDataTableName == null) {
      return "";
    }
    return addDataTableName;
  }

  /**
   * Gets the name of the physical table options and is used with the table to add data.
   * 
   * @return (options)
   */
  public String getAddDataTableOptions() {
    if (addDataTableOptions == null) {
      return "";
    }
    return addDataTableOptions;
  }

  /**
   * Gets the member properties caption table Prefix.
   * 
   * @return Prefix name.
   */
  public String getCaptionTableMemPref() throws OLAPException {
    String returnValue = null;
    // The return value is discarded. This relies on getOptionsSet assigning this.optionSet.
    if (optionSet == null) {
      owningCube.getOptionsSet();
    }
    if (this.captionPref == null & this.metadataObject != null & !(deleteCaptionPref)) {
      // The caption prefix is stored as the user-defined property <dimension name>_cappref.
      this.captionPref = optionSet.getOption(this, this.getName() + "_cappref",
          "OLAP UDT");
    }
    if (this.captionPref != null) {
      returnValue = this.captionPref.getDefaultValue();
    }
    return returnValue;
  }

  /**
   * Falls back to the first hierarchy and caches it. It stays null when there are no hierarchies.
   */
  public OLAPHierarchy getDefault() throws OLAPException {
    if (this.defaultHierarchy == null) {
      OLAPList allHierarchies = getHierarchies();
      if (allHierarchies != null && allHierarchies.size() > 0) {
        this.defaultHierarchy = (OLAPHierarchy) allHierarchies.get(0);
      }
    }
    return this.defaultHierarchy;
  }

  /**
   * Gets the column of the associated dimension table key that is intended for this
   * dimension. Only returns a column if this is a star schema dimension.
   * 
   * @return the dimension table column this dimension refers to or null.
   * @exception OLAPException
   *            When a MetadataException or RemoteException error occurs.
   */
  public OLAPColumn getDimensionKey() throws OLAPException {
    // Throws IllegalStateException rather than returning null when there is no dimension table.
    // For non-star dimensions getTable always supplies one.
    getTable();
    if (inputTable == null) {
      if (Workspace.isDebug()) {
        Workspace.getDefaultLogger().debug(
            "Cannot get the dimension key without a dimension table.");
      }
      throw new IllegalStateException("Illegal use of the "
          + "getDimensionKey method was encountered.");
    }
    if (!inputTable.metadataRetrieved) {
      // Empty object table sets are not fully initialized with metadata.
      inputTable.getMetadata();
    }
    factTable = tableSet.getLoadTable();
    // If the dimension table is the same as the fact table, then dimension
    // key does not apply
    if (!inputTable.equals(factTable)) {
      // Stored dimensions read the key from the DimKeyDimension custom association. Older metadata
      // keeps it in a transformation whose single source is a unique key with one column. In that
      // case convertKeyObjects makes updateStarDimension rewrite it as custom associations.
      if ((dimensionKey == null) && (metadataObject != null)) {
        Dimension dimensionObject = (Dimension) metadataObject;
        try {
          // Get the cust association
          CustomAssociation custom = null;
          AssociationList customs = dimensionObject.getCustomAssociations(false);
          if (!customs.isEmpty()) {
            for (int i = 0, size = customs.size(); (i < size) & (custom == null); i++) {
              CMetadata object = (CMetadata) customs.elementAt(i);
              if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
                CustomAssociation nextCustom = (CustomAssociation) object;
                if (nextCustom.getPartnerName().equals(DIMKEYDIMENSION)) {
                  custom = nextCustom;
                }
              }
            }
            // Get the associated objects
            if (custom != null) {
            AssociationList associatedObjects = custom.getAssociatedObjects(false);
            for (int t = 0, aosize = associatedObjects.size(); (t < aosize)
                & (dimensionKey == null); t++) {
              CMetadata column = (CMetadata) associatedObjects.elementAt(t);
              if (column.getCMetadataType().equalsIgnoreCase("Column")) {
                dimensionKey = inputTable.getColumn((Column) column);
              }
            }
            }
          } else {
            // Without custom associations, the key is found through a transformation
            // whose source is the dimension table's unique key.
            AssociationList transformations = dimensionObject.getTargetTransformations(false);
            // Column of the unique key
            Column key = null;
            // The loop stops at the first Transformation found scanning from the end, even if that
            // one does not yield a key.
            for (int i = transformations.size() - 1; (i >= 0)
                & (foundKeyObjectTransformation == null); i--) {
              CMetadata object = (CMetadata) transformations.elementAt(i);
              if (object.getCMetadataType().equalsIgnoreCase("Transformation")) {
                foundKeyObjectTransformation = (Transformation) object;
                AssociationList transformationSources = foundKeyObjectTransformation
                    .getTransformationSources(false);
                if (transformationSources.size() == 1) {
                  dimensionUniqueKey = (UniqueKey) transformationSources.elementAt(0);
                  AssociationList keyedColumns = dimensionUniqueKey.getKeyedColumns(false);
                  if (keyedColumns.size() == 1) {
                    key = (Column) keyedColumns.elementAt(0);
                    dimensionKey = inputTable.getColumn(key);
                    convertKeyObjects = true;
                  }
                }
              }
            }
          }
          if (dimensionKey == null) {
            dimensionVerifyMessage = verifyStarSchemaKeys();
          }
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
        }
      } else if ((dimensionKey == null)
          || (previousInputTable != null && !(previousInputTable.equals(inputTable)))) {
        calculateStarSchemaKeys();
      }
    }
    return dimensionKey;
  }

  /**
   * Gets the EMPTY_CHAR option on the dimension.
   * 
   * @return The option value.
   */
  public String getEmptyChar() throws OLAPException {
    String returnValue = null;
    // Follows the lazy-load pattern used for every option getter: the option is loaded once, only
    // from stored metadata, and skipped when the user has removed it.
    if (this.emptyChar == null & this.metadataObject != null & !(deleteEmptyChar)) {
      this.emptyChar = this.optionSet.getOption(this, "EMPTY_CHAR", "OLAPOption");
    }
    if (this.emptyChar != null) {
      returnValue = this.emptyChar.getDefaultValue();
    }
    return returnValue;
  }

  /**
   * Gets the EMPTY_NUM option on the dimension.
   * 
   * @return The option value.
   */
  public String getEmptyNum() throws OLAPException {
    String returnValue = null;
    if (this.emptyNum == null & this.metadataObject != null & !(deleteEmptyNum)) {
      this.emptyNum = this.optionSet.getOption(this, "EMPTY_NUM", "OLAPOption");
    }
    if (this.emptyNum != null) {
      returnValue = this.emptyNum.getDefaultValue();
    }
    return returnValue;
  }

  /**
   * Gets the IGNORE_EMPTY option on the dimension.
   * 
   * @return The option value.
   * @throws OLAPException
   */
  public String getIgnoreEmpty() throws OLAPException {
    String returnValue = null;
    if (this.ignoreEmpty == null & this.metadataObject != null & !(deleteIgnoreEmpty)) {
      this.ignoreEmpty = this.optionSet.getOption(this, "IGNORE_EMPTY", "OLAPOption");
    }
    if (this.ignoreEmpty != null) {
      returnValue = this.ignoreEmpty.getDefaultValue();
    }
    return returnValue;
  }

  /**
   * Gets the dataset options for the table.
   * 
   * @return Dataset option for the physical table SAS dimension table.
   */
  public String getTableOptions() throws OLAPException {
    // Returns "" rather than null when no options are set, so callers can wrap the value directly.
    String returnValue = "";
    if (this.tableOptions == null & this.metadataObject != null & !(deleteTableOptions)) {
      // The generic name is tried first, then the older <dimension name>_options property.
      this.tableOptions = this.optionSet.getOption(this, "DimensionTable_options",
          "OLAP Table Options");
      if (tableOptions == null) { // fall back to the option named after the dimension
        this.tableOptions = this.optionSet.getOption(this, this.getName()
            + "_options", "OLAP Table Options");
      }
    }
    if (tableOptions != null) {
      returnValue = this.tableOptions.getDefaultValue();
    }
    return returnValue;
  }

  /**
   * Calculates and retrieves the dimension fact keys for a star schema dimension table.
   * This occurs only when neccessary.
   * 
   * @throws OLAPException
   */
  private void calculateStarSchemaKeys() throws OLAPException {
    // First pass: the fact table's first foreign key that points at a unique key on the dimension
    // table gives both keys, from their first columns. Second pass, only if a key is still
    // missing: the first pair of columns with the same SAS name, ignoring case.
    if (factTable != null && !inputTable.equals(factTable)) {
      try {
        PhysicalTable physicalTable = factTable.getTable();
        PhysicalTable dimPhysicalTable = inputTable.getTable();
        AssociationList foreignKeys = physicalTable.getForeignKeys(false);
        boolean found = false;
        for (int i = 0, size = foreignKeys.size(); (i < size) & (!found); i++) {
          ForeignKey foreignKey = (ForeignKey) foreignKeys.get(i);
          UniqueKey uniqueKey = foreignKey.getPartnerUniqueKey();
          if (uniqueKey != null) {
            PhysicalTable uniqueTable = (PhysicalTable) uniqueKey.getTable();
            if (uniqueTable != null && uniqueTable.equals(dimPhysicalTable)) {
              found = true;
              dimensionKey = inputTable.getColumn((Column) uniqueKey
                  .getKeyedColumns(false).elementAt(0));
              factKey = factTable.getColumn((Column) foreignKey.getKeyedColumns(false)
                  .elementAt(0));
            }
          }
        }
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      }
      // If we still have not found the matching keys, then see if it is by chance that both
      // the fact
      // table and the dimension table have columns with the same name.
      if (dimensionKey == null || factKey == null) {
        OLAPList dimensionColumns = inputTable.getColumns();
        OLAPList factColumns = factTable.getColumns();
        boolean found = false;
        for (int i = 0, size = dimensionColumns.size(); (i < size) & (!found); i++) {
          OLAPColumn column = (OLAPColumn) dimensionColumns.get(i);
          String columnName = column.getSASColumnName();
          found = false;
          for (int t = 0, sizeFact = factColumns.size(); (t < sizeFact) & (!found); t++) {
            OLAPColumn factColumn = (OLAPColumn) factColumns.get(t);
            if (columnName.equalsIgnoreCase(factColumn.getSASColumnName())) {
              found = true;
              dimensionKey = column;
              factKey = factColumn;
            }
          }
        }
      }
    }
  }

  /**
   * Checks to see if the dimension is a standard dimension type.
   */
  public boolean isStandard() {
    // A null type counts as standard, matching the constructor default.
    return ((type == null) || (type.equals(STANDARD)));
  }

  /**
   * Checks to see if the dimension is a Time dimension type.
   */
  public boolean isTime() {
    return ((type != null) && (type.equals(TIME)));
  }

  /**
   * Checks to see if the dimension is a Measure dimension type.
   */
  public boolean isMeasure() {
    return ((type != null) && (type.equals(MEASURES)));
  }

  /**
   * Checks to see if the dimension is a Geography dimension type.
   */
  public boolean isGeography() {
    return ((type != null) && (type.equals(GEO)));
  }

  /**
   * Returns true unless the NONUPDATEABLE option has a value other than 0.
   * 
   * @return A boolean
   */
  public boolean isUpdateable() throws OLAPException {
    // Example: NONUPDATEABLE "1" returns false. "0" or an absent option returns true.
    String updateOption = getUpdateable();
    if (updateOption != null && !(updateOption.equals("0"))) {
      return false;
    }
    return true;
  }

  public boolean isOnlyShared() {
    return this.onlyShared;
  }

  /**
   * Returns true if this dimension is a shared dimension.
   * 
   * @return A boolean
   */
  public boolean isShared() {
    return this.shared;
  }

  /**
   * Checks to see if the physical table has a similar structure to the dimension's current
   * input table.
   * 
   * @return <code>true</code> - The tables are similar <br>
   *         <code>false</code> - The tables have differing column names or data types.
   */
  public boolean isSimilar(PhysicalTable table) throws OLAPException {
    boolean similar;
    similar = (getTable() != null);
    if (similar) {
      similar = inputTable.isSimilar(this, table);
    }
    return similar;
  }

  /**
   * Returns true if this dimension table is tagged to be a star schema dimension within the
   * original cube. These are tagged with a special CustomAssociation Metadata definition.
   * 
   * @return A boolean
   */
  public boolean isStarDimension() throws OLAPException {
    // The result is cached. setFactKey and setDimensionKey overwrite it directly, so a key set by
    // the user makes the dimension a star dimension without any metadata lookup.
    if (isStarDimension == null) {
      isStarDimension = Boolean.FALSE;
      if (tableSet.isLoadStarSchema() && metadataObject != null) {
        try {
          // See if this is a known star schema dimension.
          AssociationList customs = metadataObject.getCustomAssociations(false);
          boolean found = false;
          for (int i = 0, size = customs.size(); (i < size) & (!found); i++) {
            CMetadata object = (CMetadata) customs.elementAt(i);
            if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
              CustomAssociation nextCustom = (CustomAssociation) object;
              String partnerName = nextCustom.getPartnerName();
              found = (partnerName.equalsIgnoreCase(DIMKEYDIMENSION) || partnerName
                  .equalsIgnoreCase(FACTKEYDIMENSION));
            }
          }
          // RemoteException is handled without rethrow, so the cached value stays FALSE.
          isStarDimension = found;
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
        }
      }
    }
    return isStarDimension;
  }

  @Override
  public boolean isMetadataUpdated() {
    // Once true, the flag stays true. The superclass is asked only while it is false.
    if (!changedMetadata) {
      changedMetadata = super.isMetadataUpdated();
    }
    return changedMetadata;
  }

  /**
   * Sets the IGNORE_EMPTY option on the dimension.
   * 
   * @param optionValue
   *        The option value.
   */
  public void setIgnoreEmpty(String optionValue) throws OLAPException {
    // Only "1" sets the option. Any other value, including null, removes it and marks it for
    // deletion from metadata.
    if (optionValue != null && optionValue.equals("1")) {
      deleteIgnoreEmpty = false;
      // Loads any stored option first so it is updated in place rather than created twice.
      getIgnoreEmpty();
      if (this.ignoreEmpty == null) {
        this.ignoreEmpty = new Option(optionSet, this);
        this.ignoreEmpty.setName("IGNORE_EMPTY");
        this.ignoreEmpty.setDesc("IGNORE_EMPTY");
        this.ignoreEmpty.setPropertyName("IGNORE_EMPTY");
        this.ignoreEmpty.setPropertyRole("OLAPOption");
        this.ignoreEmpty.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
      }
      this.ignoreEmpty.setDefaultValue(optionValue);
    } else if (this.ignoreEmpty != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(this.ignoreEmpty) >= 0) {
        objectOptions.remove(this.ignoreEmpty);
      }
      this.ignoreEmpty = null;
      deleteIgnoreEmpty = true;
    }
    changedMetadata = true;
    setUpChanges("setIgnoreEmpty", String.class, optionValue);
  }

  /**
   * Sets the MLS option.
   * 
   * @param optionValue
   *        The option value, or null to remove the option.
   */
  void setMLS(String optionValue) {
    // A null value removes the option and sets deleteMLS, so updateOptionsMetadata drops the
    // stored <name>_mempref property.
    if (optionValue != null) {
      deleteMLS = false;
      if (MLSOption == null) {
        MLSOption = new Option(optionSet, this);
        String languageName = this.getName() + "_mempref";
        // Set initial MLSOption properties and default values
        MLSOption.setName(languageName);
        MLSOption.setPropertyName(languageName);
        MLSOption.setPropertyRole("OLAP UDT");
        MLSOption.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      MLSOption.setDefaultValue(optionValue);
    } else if (MLSOption != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(MLSOption) >= 0) {
        objectOptions.remove(MLSOption);
      }
      MLSOption = null;
      deleteMLS = true;
    }
    setUpChanges("setMLS", String.class, optionValue);
  }

  /**
   * Sets the MLS Caption Table.
   * 
   * @param table
   */
  public void setMLSCaptionTable(MLSCaptionTable table) {
    // Keeps the caption prefix option in step with the table. Clearing the table clears the prefix
    // and marks both for deletion.
    mlsCaptionTable = table;
    changedMetadata = true;
    if (table != null) {
      setCaptionTableMemPref(table.getSASTableName());
      deleteCaptionTable = false;
    } else {
      setCaptionTableMemPref(null);
      deleteCaptionTable = true;
    }
    setUpChanges("setMLSCaptionTable", MLSCaptionTable.class, table);
  }

  /**
   * Sets the EMPTY_CHAR option on the dimension.
   * 
   * @param optionValue
   *        The option value.
   */
  public void setEmptyChar(String optionValue) throws OLAPException {
    // Any non-null value, even blank, keeps the option. generateCode writes a blank value as a
    // quoted space.
    if (optionValue != null) {
      deleteEmptyChar = false;
      if (emptyChar == null) {
        emptyChar = new Option(optionSet, this);
        emptyChar.setName("EMPTY_CHAR");
        emptyChar.setDesc("EMPTY_CHAR");
        emptyChar.setPropertyName("EMPTY_CHAR");
        emptyChar.setPropertyRole("OLAPOption");
        emptyChar.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      emptyChar.setDefaultValue(optionValue);
    } else if (emptyChar != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(emptyChar) >= 0) {
        objectOptions.remove(emptyChar);
      }
      emptyChar = null;
      deleteEmptyChar = true;
    }
    changedMetadata = true;
    setUpChanges("setEmptyChar", String.class, optionValue);
  }

  /**
   * Sets the EMPTY_NUM option on the dimension.
   * 
   * @param optionValue
   *        The option value.
   */
  public void setEmptyNum(String optionValue) throws OLAPException {
    if (optionValue != null) {
      deleteEmptyNum = false;
      if (emptyNum == null) {
        emptyNum = new Option(optionSet, this);
        emptyNum.setName("EMPTY_NUM");
        emptyNum.setDesc("EMPTY_NUM");
        emptyNum.setPropertyName("EMPTY_NUM");
        emptyNum.setPropertyRole("OLAPOption");
        emptyNum.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      emptyNum.setDefaultValue(optionValue);
    } else if (emptyNum != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(emptyNum) >= 0) {
        objectOptions.remove(emptyNum);
      }
      emptyNum = null;
      deleteEmptyNum = true;
    }
    changedMetadata = true;
    setUpChanges("setEmptyNum", String.class, optionValue);
  }

  /**
   * Sets the name of the dimension.
   * 
   * @param name
   */
  @Override
  public void setName(String name) {
    super.setName(name);
    checkVerifyName = false;
    // The name change is recorded only when undo is active.
    if (isUndo()) {
      setUpChanges("setName", String.class, name);
    }
  }

  @Override
  public void setNotes(String notes) {
    super.setNotes(notes);
    setUpChanges("setNotes", String.class, notes);
  }

  /**
   * Sets the dimension's type.
   * 
   * @param inputType
   *        The dimension type.
   */
  public void setType(String inputType) {
    type = inputType;
    changedMetadata = true;
    // Only non-standard types need the uniqueness check, because a cube may hold only one time and
    // one geography dimension. STANDARD is marked as already checked.
    if (type.equals(STANDARD)) {
      checkDimensionType = true;
    } else {
      checkDimensionType = false;
    }
    setUpChanges("setType", String.class, inputType);
  }

  /**
   * Sets the dimension's sort order.
   * 
   * @param inputSortOrder
   *        The sort order.
   */
  public void setSortOrder(String inputSortOrder) {
    sortOrder = inputSortOrder;
    changedMetadata = true;
    setUpChanges("setSortOrder", String.class, inputSortOrder);
  }

  /**
   * Sets the dimension's table.
   * 
   * @param table
   */
  public void setTable(DimensionTable table) {
    // The old table is kept so getDimensionKey can tell that the table changed and recompute the
    // keys.
    previousInputTable = inputTable;
    inputTable = table;
    changedMetadata = true;
    checkDimensionTable = false;
    setUpChanges("setTable", DimensionTable.class, table);
  }

  /**
   * Sets the dimension's fact key column.
   * 
   * @param inputFactKey
   *        The fact key column.
   */
  public void setFactKey(OLAPColumn inputFactKey) {
    // Setting or clearing a key also decides whether this is a star dimension, overriding the
    // cached metadata answer.
    if (inputFactKey != null) {
      isStarDimension = Boolean.TRUE;
    } else {
      isStarDimension = Boolean.FALSE;
    }
    factKey = inputFactKey;
    changedMetadata = true;
    checkDimensionFactKey = false;
    setUpChanges("setFactKey", OLAPColumn.class, inputFactKey);
  }

  /**
   * Sets the dimension description.
   * 
   * @param inputDesc
   *        The description.
   */
  @Override
  public void setDesc(String inputDesc) {
    super.setDesc(inputDesc);
    setUpChanges("setDesc", String.class, inputDesc);
  }

  /**
   * Sets the dimension update option. Options are MEMBERS, MEMBERSANDPROPERTIES, and OFF.
   * 
   * @param typeOfUpdateOption
   *        One of the above constants.
   */
  public void setUpdateOption(String typeOfUpdateOption) {
    // This value is not recorded with setUpChanges, and it does not set changedMetadata.
    this.updateOption = typeOfUpdateOption;
  }

  /**
   * Sets the table to use. This table must have the same structure as the input table.
   * 
   * @param inputTable
   *        The table.
   */
  public void setAddDataTable(PhysicalTable inputTable) throws OLAPException {
    addDataTable = inputTable;
    setAddDataTableName(ModelUtilities.generateTableName(addDataTable));
  }

  /**
   * Stores the name without any undo record.
   */
  void setAddDataTableName(String inputTable) {
    addDataTableName = inputTable;
  }

  /**
   * Sets the name of the table's options to use when updating the dimension table. This is
   * the same as the input table options if they were specified.
   * 
   * @param inputOptions
   *        The Options (options) of the table
   */
  public void setAddDataTableOptions(String inputOptions) {
    addDataTableOptions = inputOptions;
  }

  /**
   * Sets or clears the member prefix of the caption table.
   * 
   * @param optionValue
   *        The prefix, or null to remove it.
   */
  public void setCaptionTableMemPref(String optionValue) {
    if (optionValue != null) {
      // The return value is discarded. This relies on getOptionsSet assigning this.optionSet.
      if (optionSet == null) {
        owningCube.getOptionsSet();
      }
      deleteCaptionPref = false;
      if (captionPref == null) {
        captionPref = new Option(optionSet, this);
        captionPref.setName(this.getName() + "_cappref");
        captionPref.setDesc(this.getName() + "_cappref");
        captionPref.setPropertyName(this.getName() + "_cappref");
        captionPref.setPropertyRole("OLAP UDT");
        captionPref.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      captionPref.setDefaultValue(optionValue);
    } else if (captionPref != null) {
      List objectOptions = optionSet.getOptions(this);
      objectOptions.remove(captionPref);
      captionPref = null;
      deleteCaptionPref = true;
    }
  }

  /**
   * Sets the dimension's default hierarchy.
   * 
   * @param inHierarchy
   */
  public void setDefault(OLAPHierarchy inHierarchy) {
    defaultHierarchy = inHierarchy;
    changedMetadata = true;
    setUpChanges("setDefault", OLAPHierarchy.class, inHierarchy);
  }

  /**
   * Sets the dimension's dimension key column.
   * 
   * @param inputKey
   *        The dimension key column.
   */
  public void setDimensionKey(OLAPColumn inputKey) {
    if (inputKey != null) {
      isStarDimension = Boolean.TRUE;
    } else {
      isStarDimension = Boolean.FALSE;
    }
    dimensionKey = inputKey;
    changedMetadata = true;
    checkDimensionKey = false;
    setUpChanges("setDimensionKey", OLAPColumn.class, inputKey);
  }

  /**
   * Sets the dataset options of the dimension table. The options are not checked for
   * validity.
   * 
   * @param optionValue
   *        The options, or a blank value to remove them.
   */
  public void setTableOptions(String optionValue) throws OLAPException {
    // A null or blank value removes the options.
    if ((optionValue != null) & (!ModelUtilities.isBlank(optionValue))) {
      deleteTableOptions = false;
      getTableOptions();
      if (this.tableOptions == null) {
        this.tableOptions = new Option(optionSet, this);
        this.tableOptions.setName("DimensionTable_options");
        this.tableOptions.setDesc("OLAP Table Options");
        this.tableOptions.setPropertyName("DimensionTable_options");
        this.tableOptions.setPropertyRole("OLAP Table Options");
        this.tableOptions.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      this.tableOptions.setDefaultValue(optionValue);
    } else if (this.tableOptions != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(this.tableOptions) >= 0) {
        objectOptions.remove(this.tableOptions);
      }
      this.tableOptions = null;
      deleteTableOptions = true;
    }
    changedMetadata = true;
    setUpChanges("setTableOptions", String.class, optionValue);
  }

  /**
   * Sets the NONUPDATEABLE dimension option on the dimension.
   * 
   * @param optionValue
   *        The option value.
   */
  public void setUpdateable(String optionValue) throws OLAPException {
    // "1" sets NONUPDATEABLE, and "0" removes it. A null value with an existing option throws
    // NullPointerException at optionValue.equals. The change is recorded as
    // "setDimensionUpdateable", not "setUpdateable".
    if (optionValue != null && optionValue.equals("1")) {
      deleteUpdateableDimension = false;
      getUpdateable();
      if (updateableDimension == null) {
        updateableDimension = new Option(optionSet, this);
        this.updateableDimension.setName("NONUPDATEABLE");
        this.updateableDimension.setDesc("NONUPDATEABLE");
        this.updateableDimension.setPropertyName("NONUPDATEABLE");
        this.updateableDimension.setPropertyRole("OLAPOption");
        this.updateableDimension.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
      }
      updateableDimension.setDefaultValue(optionValue);
    } else if (updateableDimension != null && optionValue.equals("0")) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(updateableDimension) >= 0) {
        objectOptions.remove(updateableDimension);
      }
      updateableDimension = null;
      deleteUpdateableDimension = true;
    }
    changedMetadata = true;
    setUpChanges("setDimensionUpdateable", String.class, optionValue);
  }

  /**
   * Verify the star schema keys and update the dimension status message.
   * 
   * @throws OLAPException
   *         Thrown if a Metadata error occurs.
   */
  private StringBuffer verifyStarSchemaKeys() throws OLAPException {
    // Requires factTable to be non-null and dimensionVerifyMessage to be created already. It
    // returns the same buffer it appended to.
    if (!(factTable.equals(this.inputTable))) {
      if (dimensionKey == null || factKey == null) {
        calculateStarSchemaKeys();
      }
      if (dimensionKey == null || factKey == null) {
        dimensionVerifyMessage.append(bundle.formatString("OLAPDimension.MissingKey.fmt.txt",
            getName()));
      }
    }
    return dimensionVerifyMessage;
  }

  public void delete() throws OLAPException {
    // Levels are deleted from the end, because level.delete may remove entries from this list.
    dimensionSet.getCubeDimensions().remove(this);
    getLevels();
    for (int i = this.levels.size() - 1; i > -1; i--) {
      OLAPLevel level = (OLAPLevel) this.levels.get(i);
      level.delete();
    }
    setDeleted(true);
  }

  /**
   * Apply the current settings for this dimension object into JOMA-land.
   * 
   * @throws OLAPException
   *         Thrown if a verification or metadata error occurs.
   */
  void updateDimensionMetadata() throws OLAPException {
    // Each verify step sets its check flag on success, so later updates skip checks that already
    // passed. A failed check throws before any metadata is written.
    boolean newObject = false;
    // Validate name
    if (!checkVerifyName) {
      verifyName();
    }
    // verify table content if dimension table is a star schema dimension
    if (isStarDimension()) {
      if (!checkDimensionTable) {
        verifyStarSchemaTable();
      }
      // Keys only apply when the dimension table is not the load table.
      if (!inputTable.table.equals(tableSet.getLoadTable().table)) {
        if (!checkDimensionKey) {
          verifyStarSchemaKey();
        }
        if (!checkDimensionFactKey) {
          verifyFactKey();
        }
      }
    }
    // Validate the levels in the dimension.
    verifyLevelsList();
    // Validate the hierarchies of the dimension
    verifyHierarchyList();
    // Ensure that all levels have been included in hierarchies.
    verifyAllLevelsUsed();
    // Only one time and one geography dimension are allowed
    if (!checkDimensionType) {
      if (isTime()) {
        verifyUniqueTimeDimension();
      } else {
        verifyUniqueGeoDimension();
      }
    }
    // Create the metadata object for a new dimension
    if (metadataObject == null) {
      newObject = true;
      metadataObject = (Dimension) MetadataTemplate.createMetadata(owningCube.getObjectStore(),
          "Dimension", owningCube.getRepositoryShortFQID());
    }
    Dimension dimensionObject = (Dimension) metadataObject;
    try {
      dimensionObject.setPublicType("Dimension");
      // Create a usage version object for the new dimension object
      UsageVersion usageVersion = new UsageVersion(Integer
          .parseInt("4"), Integer
          .parseInt("0"), Integer
          .parseInt("0"));
      dimensionObject.setUsageVersion(usageVersion.encode());
      dimensionObject.setUniqueName("[" + getName() + "]");
      updateMetadata();
      getSortOrder();
      if (ModelUtilities.isBlank(this.sortOrder)) {
        this.sortOrder = "ASCENDING";
      }
      dimensionObject.setSortOrder(this.sortOrder);
      if (getType() == null || ModelUtilities.isBlank(type)) {
        type = STANDARD;
      }
      dimensionObject.setDimensionType(type);
      // The default hierarchy is moved to the front, because getDefault and generation treat the
      // first hierarchy as the default.
      if (this.hierarchies.size() > 1) {
        // Reorder the hierarchies so that the default comes first.
        OLAPHierarchy defaultHierarchy = getDefault();
        int whereIsHierarchy = this.hierarchies.indexOf(defaultHierarchy);
        if (whereIsHierarchy > 0) {
          hierarchies.getTheList().remove(whereIsHierarchy);
          hierarchies.getTheList().add(0, defaultHierarchy);
        }
      }
      // Set keys for star schema dimensions
      if (isStarDimension()) {
        updateStarDimension();
      }
      // Set dimension options defined in Options Set
      updateOptionsMetadata();
      // Set Map info for Geography dims
      if (isGeography()) {
        updateMapInfo();
      }
      // Add this dimension to the cube if it is new
      Cube jomaCube = (Cube) owningCube.metadataObject;
      AssociationList dimensions = jomaCube.getDimensions();
      if (newObject) {
        dimensions.addElement(metadataObject);
      }
      // Reset the aggregation levels when a new dimension is added to a cube with aggregations.
      if (newObject && jomaCube.getAggregations().size() > 0) {
        aggregationSet = owningCube.getAggregationSet();
        aggregationSet.resetLevels();
      }
      // Update the MLS caption table.
      getMLSCaptionTable();
      if (mlsCaptionTable != null) {
        mlsCaptionTable.updateMetadata();
      }
    } catch (MdException mdError) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
    } catch (RemoteException re) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
    }
  }

  void updateOptionsMetadata() throws OLAPException {
    if (optionSet != null) {
      try {
        // Existing options are written first. Then the stored properties, and on metadata servers
        // at version 9200 or later also the custom associations, are indexed by name so that
        // removed options can be deleted.
        List options = optionSet.getOptions(this);
        Option option;
        Property property;
        Map metadataOptions = new HashMap();
        AssociationList properties = metadataObject.getProperties(false);
        // Make sure all options within Options Set are updated
        for (int i = 0, size = options.size(); i < size; i++) {
          option = (Option) options.get(i);
          option.updateMetadata();
        }
        for (int i = 0, size = properties.size(); i < size; i++) {
          property = (Property) properties.elementAt(i);
          metadataOptions.put(property.getPropertyName(), property);
        }
        int metadataVersion = Workspace.getMetadataServerVersionNumber();
        if (metadataVersion >= 9200) {
          AssociationList customs = metadataObject.getCustomAssociations(false);
          for (int i = 0, size = customs.size(); i < size; i++) {
            CustomAssociation custom = (CustomAssociation) customs.elementAt(i);
            metadataOptions.put(custom.getPartnerName(), custom);
          }
        }
        // Make sure options that were deleted are removed from JOMA.
        if (deleteIgnoreEmpty & ignoreEmpty == null) {
          property = (Property) (metadataOptions.get("IGNORE_EMPTY"));
          if (property != null && property.getPropertyRole().equals("OLAPOption")) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
        if (deleteEmptyChar & emptyChar == null) {
          property = (Property) (metadataOptions.get("EMPTY_CHAR"));
          if (property != null && property.getPropertyRole().equals("OLAPOption")) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
        if (deleteEmptyNum & emptyNum == null) {
          property = (Property) (metadataOptions.get("EMPTY_NUM"));
          if (property != null && property.getPropertyRole().equals("OLAPOption")) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
        if (deleteTableOptions & tableOptions == null) {
          // The per-dimension name is checked before the generic name, the reverse of the order
          // getTableOptions reads them.
          property = (Property) (metadataOptions.get(this.getName() + "_options"));
          if (property == null) { // otherwise the option is stored under the generic name
            property = (Property) (metadataOptions.get("DimensionTable_options"));
          }
          if (property != null && property.getPropertyRole().equals("OLAP Table Options")) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
        if (deleteMLS & MLSOption == null) {
          property = (Property) (metadataOptions.get(this.getName() + "_mempref"));
          if (property != null && property.getPropertyRole().equals("OLAP UDT")) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
        if (deleteUpdateableDimension & updateableDimension == null) {
          property = (Property) (metadataOptions.get("NONUPDATEABLE"));
          if (property != null && property.getPropertyRole().equals("OLAPOption")) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
        if (deleteCaptionTable & mlsCaptionTable == null) {
          // Remove caption table object
          CMetadata custom = (CMetadata) (metadataOptions.get("CaptionTableObject"));
          if (custom != null) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), custom, "",
                bundle.getString("MdException.GenericError.txt"));
          }
          // Remove captab prefix userdefined option
          property = (Property) (metadataOptions.get(this.getName() + "_cappref"));
          // If no prefix is stored under the current name, the first stored key containing
          // "_cappref" after its first character is used. The stored prefix may belong to an
          // earlier dimension name.
          if (property == null & custom != null) {
            // The caption prefix may be stored under another name; search for it.
            boolean found = false;
            for (Iterator i = metadataOptions.keySet().iterator(); (i.hasNext()) & !found;) {
              String name = (String) i.next();
              int index = name.indexOf("_cappref");
              if (index > 0) { // found caption prefix property
                found = true;
                property = (Property) metadataOptions.get(name);
              }
            }
          }
          if (property != null) {
            MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
                "<Templates><StoredConfiguration/></Templates>",
                bundle.getString("MdException.GenericError.txt"));
          }
        }
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
      } catch (RemoteException re) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
      }
    }
  }

  /**
   * Set the star dimension specific options on the dimension.
   * 
   * @throws OLAPException
   *         Thrown if a Metadata error occurs.
   */
  private void updateStarDimension() throws OLAPException {
    try {
      if (dimensionKey != null) {
        Dimension dimensionObject = (Dimension) metadataObject;
        // A key read from an old transformation is moved into custom associations, and the
        // transformation is deleted.
        if ((foundKeyObjectTransformation != null) & convertKeyObjects) {
          // The old key transformation is replaced by custom associations, so delete it.
          MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), foundKeyObjectTransformation,
              "", bundle.getString("MdException.GenericError.txt"));
        }
        // Create the ClassifierMap of the table if it does not exist.
        ClassifierMap classifierMap = inputTable.getClassifierMap();
        if (classifierMap == null) {
          classifierMap = inputTable.createClassifierMap();
        }
        CustomAssociation dimCustom = null;
        CustomAssociation factCustom = null;
        AssociationList listOfCustomAssociations = dimensionObject.getCustomAssociations(false);
        for (int i = 0, size = listOfCustomAssociations.size(); i < size; i++) {
          CMetadata object = (CMetadata) listOfCustomAssociations.elementAt(i);
          if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
            CustomAssociation nextCustom = (CustomAssociation) object;
            if (nextCustom.getPartnerName().equals(DIMKEYDIMENSION)) {
              dimCustom = nextCustom;
            } else if (nextCustom.getPartnerName().equals(FACTKEYDIMENSION)) {
              factCustom = nextCustom;
            }
          }
        }
        // Add the custom associations if they do not exist.
        if (dimCustom == null) {
          dimCustom = (CustomAssociation) MetadataTemplate.createMetadata(owningCube
              .getObjectStore(), "CustomAssociation", getRepositoryShortFQID());
          dimCustom.setName(getName() + "_" + DIMKEYCA);
          dimCustom.setisOwned(0);
          dimCustom.setPartnerName(DIMKEYDIMENSION);
          listOfCustomAssociations.add(dimCustom);
        }
        if (factCustom == null) {
          factCustom = (CustomAssociation) MetadataTemplate.createMetadata(owningCube
              .getObjectStore(), "CustomAssociation", getRepositoryShortFQID());
          factCustom.setName(getName() + "_" + FACTKEYCA);
          factCustom.setisOwned(0);
          factCustom.setPartnerName(FACTKEYDIMENSION);
          listOfCustomAssociations.add(factCustom);
        }
        // Set the associated objects
        AssociationList dimAssociatedObjects = dimCustom.getAssociatedObjects(false);
        // Scanned from the end so removals do not shift entries still to be visited. The stale key
        // column and table are removed before the current ones are added.
        for (int t = dimAssociatedObjects.size() - 1; t > -1; t--) {
          CMetadata nextItem = (CMetadata) dimAssociatedObjects.elementAt(t);
          if (nextItem.getCMetadataType().equalsIgnoreCase("Column")) {
            Column nextColumn = (Column) nextItem;
            dimAssociatedObjects.remove(nextColumn);
          }
          if (nextItem.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
            PhysicalTable nextTable = (PhysicalTable) nextItem;
            dimAssociatedObjects.remove(nextTable);
          }
        }
        this.getTable(); // ensure that you have the right dimension table.
        dimAssociatedObjects.add(dimensionKey.metadataObject);
        // Add the dimension table to the custom association.
        dimAssociatedObjects.add(inputTable.getTable());
        AssociationList factAssociatedObjects = factCustom.getAssociatedObjects(false);
        for (int t = factAssociatedObjects.size() - 1; t > -1; t--) {
          CMetadata nextItem = (CMetadata) factAssociatedObjects.elementAt(t);
          if (nextItem.getCMetadataType().equalsIgnoreCase("Column")) {
            Column nextColumn = (Column) nextItem;
            factAssociatedObjects.remove(nextColumn);
          }
        }
        // factKey must be non-null here. updateDimensionMetadata checks it with verifyFactKey,
        // except when the dimension table is the load table.
        factAssociatedObjects.add(factKey.metadataObject);
      }
      // Update the MLS option if required
      LanguageSet languageSet = owningCube.getLanguageSet();
      MLSOption = getMLS();
      // The MLS member prefix option follows the cube's language setting. It is created from the
      // dimension table name, or removed.
      if (languageSet.isCubeMultipleLanguageSupported() && MLSOption == null) {
        setMLS(getTable().getSASTableName());
      } else if (!languageSet.isCubeMultipleLanguageSupported() && MLSOption != null) {
        setMLS(null);
      }
    } catch (MdException mdError) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
    } catch (RemoteException re) {
      Workspace.handleRemoteException(re);
    }
  }

  /**
   * Set the ClassifierMap for this Geography dimension.
   * 
   * @throws OLAPException
   *         Thrown if a Metadata error occurs.
   */
  void updateMapInfo() throws OLAPException {
    // Try to get the map service and map if they are not already defined.
    // This will allow this object's settings to be updated.
    if (this.mapServer == null) {
      getMapServer();
    }
    if (this.mapService == null) {
      getMapService();
    }
    // If we have information, then update the JOMA metadata
    if ((this.mapServer != null) & (this.mapService != null)) {
      try {
        getMapClassifierMap(); // loads the existing classifier map
        Dimension jomaDimension = (Dimension) metadataObject;
        AssociationList targetClassifierMaps = jomaDimension.getTargetClassifierMaps();
        AssociationList targetTransformations = jomaDimension.getTargetTransformations();
        if (mapInfoClassifierMap == null) {
          // Create object to hold transform.
          if (!isShared()) {
            // A shared dimension creates its map in the shared dimension's repository, not the
            // cube's.
            mapInfoClassifierMap = (ClassifierMap) MetadataTemplate.createMetadata(owningCube
                .getObjectStore(), "ClassifierMap", owningCube.getRepositoryShortFQID());
          } else {
            mapInfoClassifierMap = (ClassifierMap) MetadataTemplate.createMetadata(owningSharedDimension
                .getObjectStore(), "ClassifierMap", owningSharedDimension
                .getRepositoryShortFQID());
          }
        }
        // Remove from classifiers and ensure that it is in the transformations.
        targetClassifierMaps.remove(mapInfoClassifierMap);
        if (targetTransformations.indexOf(mapInfoClassifierMap) < 0) {
          targetTransformations.add(mapInfoClassifierMap);
        }
        TableCollection newService = getMapService();
        mapInfoClassifierMap.setName(newService.getName());
        mapInfoClassifierMap.setTransformRole("ESRI Map File");
        mapInfoClassifierMap.setIsActive(0);
        mapInfoClassifierMap.setIsUserDefined(0);
        mapInfoClassifierMap.setDesc(newService.getDesc());
        AssociationList classifierSources = mapInfoClassifierMap.getClassifierSources();
        AssociationList transformationSources = mapInfoClassifierMap.getTransformationSources();
        classifierSources.clear();
        // The sources are cleared so the map always points at exactly the current service.
        transformationSources.clear();
        transformationSources.add(newService);
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.ERROR);
      } catch (RemoteException re) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
      }
    }
  }

  /**
   * This method returns a string buffer containing error information indicating any
   * inconsistencies found between the dimension model information and what is in the OLAP
   * Cube.
   * 
   * @return errorMessage
   * @throws OLAPException
   */
  StringBuffer verifyMetadata() throws OLAPException {
    // This buffer is created before any key lookup here, which makes verifyStarSchemaKeys safe to
    // call from the getters.
    dimensionVerifyMessage = new StringBuffer();
    DimensionTable dimensionTable = getTable();
    boolean deletedDimension = false;
    // Remove the dimension when it has no dimension table.
    if (dimensionTable == null) {
      dimensionVerifyMessage.append(bundle.formatString(
          "OLAPDimension.DimensionTable.Removed.fmt.txt", getName()));
      // A dimension whose table or library is gone is removed from the cube model and from the
      // object store. The other checks are then skipped.
      dimensionSet.getCubeDimensions().remove(this);
      deletedDimension = true;
      dimensionSet.resetAggregations = true;
      if (metadataObject != null) {
        Dimension jomaDimension = (Dimension) metadataObject;
        try {
          owningCube
              .getObjectStore()
              .removeObjectFromStore(
                  jomaDimension,
                  "<Templates><Notes/><Hierarchies><Hierarchy><Notes/><Properties/></Hierarchy></Hierarchies><Levels><Level><Notes/><TargetFeatureMaps/><Properties/><OLAPProperties/></Level></Levels><Properties><Property><StoredConfiguration/></Property></Properties><TargetClassifierMaps/><TargetTransformations/><CustomAssociations/></Templates>");
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
      }
    } else { // The dimension table exists, see if the library still exists
      PhysicalTable table = dimensionTable.getTable();
      if (table != null) {
        // Check the library if the table is a library table.
        SASLibrary sasLibrary = null;
        try {
          sasLibrary = LibraryUtil.getLibrary(table, null);
          if (sasLibrary == null) {
            dimensionVerifyMessage.append(bundle.formatString(
                "OLAPDimension.DimensionTableLibrary.Removed.fmt.txt", table.getName(),
                getName()));
            dimensionSet.getCubeDimensions().remove(this);
            dimensionSet.resetAggregations = true;
            deletedDimension = true;
            if (metadataObject != null) {
              Dimension jomaDimension = (Dimension) metadataObject;
              owningCube
                  .getObjectStore()
                  .removeObjectFromStore(
                      jomaDimension,
                      "<Templates><Notes/><Hierarchies><Hierarchy><Notes/><Properties/></Hierarchy></Hierarchies><Levels><Level><Notes/><TargetFeatureMaps/><Properties/><OLAPProperties/></Level></Levels><Properties><Property><StoredConfiguration/></Property></Properties><TargetClassifierMaps/><TargetTransformations/><CustomAssociations/></Templates>");
            }
          }
        } catch (MdException mdError) {
          throw new OLAPException(bundle.formatString("MdException.GenericError.txt", sasLibrary),
              OLAPException.ERROR);
        } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
        }
      }
    }
    if (!deletedDimension) {
      StringBuffer mapInfo;
      if (isGeography()) {
        mapInfo = verifyMapInfo();
        if (!ModelUtilities.isBlank(mapInfo.toString())) {
          dimensionVerifyMessage.append(mapInfo);
        }
      }
      OLAPCube olapCube = getDimensionSet().getOwningCube();
      OptionSet optionSet = olapCube.getOptionsSet();
      // Options stored under <cube name>_options are renamed to the generic DimensionTable_options
      // in memory.
      Option tableOptions = optionSet.getOption(this, olapCube.getName() + "_options",
          "OLAP Table Options");
      if (tableOptions != null) {
        tableOptions.setName("DimensionTable_options");
        tableOptions.setPropertyName("DimensionTable_options");
        tableOptions.setPropertyRole("OLAP Table Options");
      }
      // Check the ragged options and set the new values based on the model
      StringBuffer raggedProblems = verifyRaggedHierarchies();
      if (!ModelUtilities.isBlank(raggedProblems.toString())) {
        dimensionVerifyMessage.append(raggedProblems);
      }
      // Check the keys and the MLS UDT tables of star schema dimensions
      if (isStarDimension()) {
        getDimensionKey();
        getFactKey();
        StringBuffer UDTTables = verifyUDTTables();
        if (!ModelUtilities.isBlank(UDTTables.toString())) {
          dimensionVerifyMessage.append(UDTTables);
        }
      }
    }
    return dimensionVerifyMessage;
  }

  /**
   * This method returns a string buffer containing warning information indicating any ragged
   * options found on hierarchies for this dimension.
   * 
   * @return raggedMessage
   */
  StringBuffer verifyRaggedHierarchies() throws OLAPException {
    StringBuffer raggedVerifyMessage = new StringBuffer();
    // Only verify existing objects
    if (!(isNewObject())) {
      try {
        OLAPList verifyHierarchies = getHierarchies();
        OLAPHierarchy hierarchy = null;
        int sizeOfHierarchies = verifyHierarchies.size();
        boolean raggedFoundOnHierarchy = false;
        // Default will be that no option is ragged
        String defaultEmptyChar = bundle.getString("OLAPDimension.None.txt");
        String defaultEmptyNum = bundle.getString("OLAPDimension.None.txt");
        String defaultIgnoreEmpty = "0";
        // Go through all hierarchy properties to check for options.
        for (int i = 0; i < sizeOfHierarchies; i++) {
          hierarchy = (OLAPHierarchy) verifyHierarchies.get(i);
          StringBuffer hierarchyMessage = hierarchy.verifyMetadata();
          if (!ModelUtilities.isBlank(hierarchyMessage.toString())) {
            raggedVerifyMessage.append(hierarchyMessage);
          }
          Hierarchy jomaHierarchy = (Hierarchy) hierarchy.metadataObject;
          AssociationList properties = jomaHierarchy.getProperties(false);
          // Search the properties for the special hierarchy options.
          raggedFoundOnHierarchy = false;
          for (int k = 0, propertiesSize = properties.size(); k < propertiesSize; k++) {
            Property property = (Property) properties.elementAt(k);
            // Move options found on the hierarchy to the dimension.
            if (property.getName().equals("EMPTY_CHAR")) {
              String emptyChar2 = property.getDefaultValue().trim();
              raggedFoundOnHierarchy = true;
              // Ragged options found on a hierarchy are copied to the dimension. The comparison is
              // against the Option field, not its string value, so a String never equals it and
              // every option found is copied.
              if (!(emptyChar2.equals(emptyChar))) {
                // Make the default the hierarchy option value.
                defaultEmptyChar = property.getDefaultValue().trim();
                setEmptyChar(defaultEmptyChar);
              }
            }
            if (property.getName().equals("EMPTY_NUM")) {
              String emptyNum2 = property.getDefaultValue().trim();
              raggedFoundOnHierarchy = true;
              if (!(emptyNum2.equals(emptyNum))) {
                // Make the default the hierarchy option value.
                defaultEmptyNum = property.getDefaultValue().trim();
                setEmptyNum(defaultEmptyNum);
              }
            }
            if (property.getName().equals("IGNORE_EMPTY")) {
              String ignoreEmpty2 = property.getDefaultValue().trim();
              raggedFoundOnHierarchy = true;
              if (!(ignoreEmpty2.equals(ignoreEmpty))) {
                // Make the default the hierarchy option value.
                defaultIgnoreEmpty = property.getDefaultValue().trim();
                setIgnoreEmpty(defaultIgnoreEmpty);
              }
            }
          }
          // Report the ragged options found on this hierarchy.
          if (raggedFoundOnHierarchy) {
            raggedVerifyMessage.append(bundle.formatString(
                "OLAPDimension.RaggedOptionsFoundOnHierarchy.fmt.txt",
                hierarchy.getName(), defaultEmptyChar, defaultEmptyNum, defaultIgnoreEmpty));
            hierarchy.changedMetadata = true;
          }
        }
        // Report the resulting dimension options if any option was changed.
        if (!((defaultEmptyChar == bundle.getString("OLAPDimension.None.txt"))
            & (defaultEmptyNum == bundle.getString("OLAPDimension.None.txt")) & (defaultIgnoreEmpty == "0"))) {
          raggedVerifyMessage.append(bundle.formatString(
              "OLAPDimension.RaggedOptionsFoundOnHierarchyLast.fmt.txt", name,
                  defaultEmptyChar, defaultEmptyNum, defaultIgnoreEmpty));
        }
      } catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      } catch (OLAPException OLAPError) {
        throw OLAPError;
      }
    }
    return raggedVerifyMessage;
  }

  /**
   * This method returns a string buffer containing warning information indicating any
   * problems found with the MLS UDT tables. If any inconsistencies are found, then the
   * dimension will be removed from the model.
   * 
   * @return udtMessage, empty if all UDT tables exist.
   */
  StringBuffer verifyUDTTables() throws OLAPException {
    StringBuffer udtTables = new StringBuffer();
    LanguageSet language = getOwningCube().getLanguageSet();
    try {
      if (language.isCubeMultipleLanguageSupported()) {
        PhysicalTable physicalTable = inputTable.getTable();
        AssociationList tablePackage = physicalTable.getTablePackages();
        if (!tablePackage.isEmpty()) {
          List listOfTables = null;
          String libraryId = null;
          CMetadata object = (CMetadata) tablePackage.get(0);
          if (object instanceof SASLibrary) { // Check for an SAS library type
            SASLibrary sasLibrary = (SASLibrary) object;
            libraryId = sasLibrary.getId();
            listOfTables = tableSet.getPhysicalTablesByLibraries(libraryId, 0, "");
          } else if (object instanceof DatabaseSchema) { // DB case
            DatabaseSchema databaseSchema = (DatabaseSchema) object;
            String databaseId = databaseSchema.getId();
            SASLibrary sasLibrary = LibraryUtil.getLibrary(physicalTable, null);
            libraryId = sasLibrary.getId();
            listOfTables = tableSet.getPhysicalTablesByLibraries(libraryId, 1, databaseId);
          }
          // Start at 1 and compare dimension table name to language suffixes
          // to obtain the name of the UDT table.
          List languages = language.getSelectedLocales();
          boolean found = false;
          Map mapOfTables;
          // Index 0 is skipped, so the first selected locale uses the base table. Each further
          // locale needs a table named <dimension table name><locale>, for example SALES plus a
          // locale suffix.
          for (int i = 1, size = languages.size(); i < size; i++) {
            found = false;
            String nameOfTable = inputTable.getTable().getName() + (String) languages.get(i);
            for (int t = 0, tableSize = listOfTables.size(); (t < tableSize) & (!found); t++) {
              mapOfTables = (HashMap) listOfTables.get(t);
              String tableName = (String) mapOfTables.get("Name");
              if (nameOfTable.equalsIgnoreCase(tableName)) {
                found = true;
              }
            }
            if (!found) {
              udtTables.append(bundle.formatString(
                  "OLAPDimension.DimensionPanel.NoUDTTable.fmt.txt", nameOfTable,
                      this.name));
            }
          }
        }
      }
    } catch (RemoteException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
    } catch (MdException mdError) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
    }
    // If any language table is missing, the dimension is removed from the model and from the
    // object store.
    if (!ModelUtilities.isBlank(udtTables.toString())) { // tables are not complete,
      // remove dimension
      // until they are corrected!
      dimensionSet.getCubeDimensions().remove(this);
      dimensionSet.resetAggregations = true;
      dimensionSet.getTables().remove(inputTable);
      if (metadataObject != null) {
        Dimension jomaDimension = (Dimension) metadataObject;
        try {
          // Remove the dimension from the object store.
          owningCube
              .getObjectStore()
              .removeObjectFromStore(
                  jomaDimension,
                  "<Templates><Notes/><Hierarchies><Hierarchy><Notes/><Properties/></Hierarchy></Hierarchies><Levels><Level><Notes/><TargetFeatureMaps/><Properties/><OLAPProperties/></Level></Levels><Properties><Property><StoredConfiguration/></Property></Properties><TargetClassifierMaps/><TargetTransformations/><CustomAssociations/></Templates>");
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
      }
    }
    return udtTables;
  }

  /**
   * Validate that a dimension table has been specified.
   * 
   * @throws OLAPException
   *         Thrown if the table has not been set.
   */
  public void verifyStarSchemaTable() throws OLAPException {
    if (getTable() == null) {
      throw new OLAPException(bundle.formatString("OLAPDimension.NoDimDefined.fmt.txt",
          name), OLAPException.ERROR);
    } else {
      checkDimensionTable = true;
    }
  }

  /**
   * Validate that a dimension key column has been specified.
   * 
   * @throws OLAPException
   *         Thrown if the key has not been set.
   */
  public void verifyStarSchemaKey() throws OLAPException {
    if (getDimensionKey() == null) {
      throw new OLAPException(bundle.formatString("OLAPDimension.NoDimkeyDefined.fmt.txt",
          name), OLAPException.ERROR);
    } else {
      checkDimensionKey = true;
    }
  }

  /**
   * Ensure every level in this dimension is in a hierarchy.
   * 
   * @throws OLAPException
   *         Thrown if the every level is not in a hierarchy.
   */
  public void verifyAllLevelsUsed() throws OLAPException {
    // Uses the levels field directly, so getLevels must have run first. updateDimensionMetadata
    // ensures this through verifyLevelsList.
    for (int i = 0, size = levels.size(); i < size; i++) {
      boolean found = false;
      OLAPLevel level = (OLAPLevel) levels.get(i);
      String levelName = level.getName();
      OLAPList listOfHierarchies = getHierarchies();
      for (int t = 0, hierarchySize = listOfHierarchies.size(); t < hierarchySize; t++) {
        OLAPHierarchy nextHierarchy = (OLAPHierarchy) listOfHierarchies.get(t);
        OLAPList hierarchyLevels = nextHierarchy.getLevels();
        for (int k = 0, levelSize = hierarchyLevels.size(); (k < levelSize) & (!found); k++) {
          OLAPLevel hierarchyLevel = (OLAPLevel) hierarchyLevels.get(k);
          if (levelName.equalsIgnoreCase(hierarchyLevel.getName())) {
            found = true;
          }
        }
      }
      if (!found) {
        throw new OLAPException(bundle.formatString("OLAPLevel.LevelNotinHierarchy.fmt.txt",
            levelName.trim()), OLAPException.ERROR);
      }
    }
  }

  /**
   * Validate that a dimension fact key column has been specified.
   * 
   * @throws OLAPException
   *         Thrown if the fact key has not been set.
   */
  public void verifyFactKey() throws OLAPException {
    // Checks the cached field only, with no lookup.
    if (factKey == null) {
      throw new OLAPException(bundle.formatString("OLAPDimension.NoFactkeyDefined.fmt.txt",
          name), OLAPException.ERROR);
    } else {
      checkDimensionFactKey = true;
    }
  }

  /**
   * Ensure the dimension has at least one hierarchy.
   * 
   * @throws OLAPException
   *         Thrown if the dimension has no hierarchy.
   */
  public void verifyHierarchyList() throws OLAPException {
    OLAPList listOfHierarchies = getHierarchies();
    if (listOfHierarchies.size() < 1) {
      throw new OLAPException(bundle.formatString("OLAPDimension.NoHierarchyDefined.fmt.txt",
          name), OLAPException.ERROR);
    }
  }

  /**
   * Ensure the dimension has at least one level in it. The model dimension levels list is
   * not altered.
   * 
   * @throws OLAPException
   *         Thrown if the verification is not successful.
   */
  public void verifyLevelsList() throws OLAPException {
    OLAPList listOfLevels = getLevels();
    if (listOfLevels == null) {
      throw new OLAPException(bundle.formatString("OLAPDimension.NoLevelsDefined.fmt.txt",
          name), OLAPException.ERROR);
    }
    if (listOfLevels.size() < 1) {
      throw new OLAPException(bundle.formatString("OLAPDimension.NoLevelsDefined.fmt.txt",
          name), OLAPException.ERROR);
    }
  }

  /**
   * Checks the validity of the name of this object. The name must be valid as required by
   * SAS. Also, the name must be unique on all dimensions within the cube.
   * 
   * @throws OLAPException
   *         Thrown with an error message if the name is not valid.
   */
  @Override
  public void verifyName() throws OLAPException {
    try {
      super.verifyName();
      verifySASName();
    } catch (OLAPException oError) {
      throw oError;
    }
    // Now verify that the dimension name is unique with respect to all other dimensions in
    // the cube.
    String checkName = getName();
    List listOfDimensions = dimensionSet.getAllCubeDimensions();
    for (int i = 0, size = listOfDimensions.size(); i < size; i++) {
      OLAPDimension dimension = (OLAPDimension) listOfDimensions.get(i);
      // Names are compared without regard to case, and this dimension is excluded by identity.
      if ((dimension != this) && checkName.equalsIgnoreCase(dimension.getName())) {
        throw new OLAPException(bundle.getString("OLAPDimension.DuplicateDimensionName.txt"), OLAPException.ERROR);
      }
    }
    checkVerifyName = true;
  }

  /**
   * Checks for duplicate time dimensions. If one is found then throws an OLAPException
   * error.
   * 
   * @throws OLAPException
   *         Thrown if a duplicate time dimension is found.
   */
  public void verifyUniqueTimeDimension() throws OLAPException {
    String timeDimension = TIME;
    String dimensionType = getType().toUpperCase();
    if (dimensionType.equals(timeDimension)) {
      boolean found = false;
      List listOfDimensions = dimensionSet.getAllCubeDimensions();
      for (int i = 0, size = listOfDimensions.size(); (i < size) & (!found); i++) {
        OLAPDimension dimension = (OLAPDimension) listOfDimensions.get(i);
        // The other dimensions' types are compared with exact case, while this dimension's type is
        // upper-cased.
        if (dimension.getType().equals(timeDimension) && (this != dimension)) {
          found = true;
        }
      }
      // For time dimensions only, there can be only one.
      if (found) {
        throw new OLAPException(bundle.getString("OLAPDimension.DuplicateTimeDimension.txt"), OLAPException.ERROR);
      }
    }
    // Set even when this is not a time dimension, so the check is not repeated.
    this.checkDimensionType = true;
  }

  /**
   * Checks for duplicate Geography dimensions. If one is found then throws an OLAPException
   * error.
   * 
   * @throws OLAPException
   *         Thrown if a duplicate geography dimension is found.
   */
  public void verifyUniqueGeoDimension() throws OLAPException {
    String geoDimension = GEO;
    String dimensionType = getType().toUpperCase();
    if (dimensionType.equals(geoDimension)) {
      boolean found = false;
      List listOfDimensions = dimensionSet.getAllCubeDimensions();
      for (int i = 0, size = listOfDimensions.size(); (i < size) & (!found); i++) {
        OLAPDimension dimension = (OLAPDimension) listOfDimensions.get(i);
        if (dimension.getType().equals(geoDimension) && (this != dimension)) {
          found = true;
        }
      }
      // There can be only one geography dimension.
      if (found) {
        throw new OLAPException(bundle.getString("OLAPDimension.DuplicateGeoDimension.txt"), OLAPException.ERROR);
      }
    }
    this.checkDimensionType = true;
  }

  /**
   * Gets the services from the JOMA ClassifierMap object.
   * 
   * @return An TableCollection object.
   * @throws OLAPException
   */
  public TableCollection getMapService() throws OLAPException {
    if (this.mapService == null) {
      ClassifierMap classifierMap = getMapClassifierMap();
      if (classifierMap != null) {
        try {
          AssociationList sources = classifierMap.getClassifierSources();
          if (sources.isEmpty()) {
            sources = classifierMap.getTransformationSources(false);
          }
          if (!sources.isEmpty()) {
            // The first source is taken as the map service. Classifier sources are tried before
            // transformation sources.
            this.mapService = (TableCollection) sources.elementAt(0);
          }
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), OLAPException.ERROR);
        } catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
      }
    }
    return this.mapService;
  }

  /**
   * Gets the map server of the map service.
   * 
   * @return A ServerComponent object.
   * @throws OLAPException
   */
  public ServerComponent getMapServer() throws OLAPException {
    if (this.mapServer == null) {
      getMapService(); // quick way to ensure metadata is
      // loaded.
      if (this.mapService != null) {
        try {
          AssociationList locations = this.mapService.getCollectionLocations();
          if (!locations.isEmpty()) {
            File sourceFile = (File) locations.elementAt(0);
            AssociationList components = sourceFile.getDeployedComponents();
            if (!components.isEmpty()) {
              ServerComponent currentServer = (ServerComponent) components.elementAt(0);
              String nameOfServer = currentServer.getName();
              // Get all the servers and compare
              List listOfServers = dimensionSet.getMapServers();
              for (int i = 0, size = listOfServers.size(); i < size; i++) {
                ServerComponent nextServer = (ServerComponent) listOfServers.get(i);
                // Of the known map servers, the last one whose name matches the deployed component
                // wins.
                if (nextServer.getName().equals(nameOfServer)) {
                  this.mapServer = nextServer;
                }
              }
            }
          }
        } catch (MdException mdError) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.ERROR);
        } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
        }
      }
    }
    return this.mapServer;
  }

  /**
   * Delete the existing map related to the geography dimension. This method will remove the
   * ESRI map file ClassifierMap from the dimension and the map information of all levels
   * in the dimension.
   * 
   * @throws OLAPException
   *         Thrown if a metadata operation fails.
   */
  public void deleteMapInformation() throws OLAPException {
    // Deletes the stored map and the map information on every level, then clears the server and
    // service through the setters so the change is recorded.
    ClassifierMap classifierMap = getMapClassifierMap();
    if (classifierMap != null) {
      MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), classifierMap,
          "", bundle.getString("MdException.GenericError.txt"));
    }
    mapInfoClassifierMap = null;
    getLevels();
    for (int i = 0; i < levels.size(); i++) {
      OLAPLevel level = (OLAPLevel) levels.get(i);
      level.deleteMapInformation();
    }
    setMapServer(null);
    setMapService(null);
  }

  public void setMapService(TableCollection newService) throws OLAPException {
    mapService = newService;
    changedMetadata = true;
    dimensionSet.setMapServiceColumns(newService);
    setUpChanges("setMapService", TableCollection.class, newService);
  }

  public void setMapServer(ServerComponent newServer) throws OLAPException {
    mapServer = newServer;
    changedMetadata = true;
    setUpChanges("setMapServer", ServerComponent.class, newServer);
  }

  /**
   * This method returns a string buffer containing warning information indicating any
   * inconsistencies found between the dimension model information and what is in the OLAP
   * Cube. If the mapservice is not defined, then the map information is deleted and the
   * user is warned of the situation.
   * 
   * @return errorMessage
   * @throws OLAPException
   */
  StringBuffer verifyMapInfo() throws OLAPException {
    StringBuffer mapInfo = new StringBuffer();
    if (metadataObject != null) {
      mapService = getMapService();
      ClassifierMap classifierMap = getMapClassifierMap();
      // Remove the map information if the map service no longer exists.
      if ((classifierMap != null) & (mapService == null)) {
        deleteMapInformation();
        mapInfo.append(bundle.formatString("OLAPDimension.DeleteDimensionMapInfo.fmt.txt",
            getName()));
      }
    }
    return mapInfo;
  }

  /**
   * Indicate whether this geography dimension has map layer information or not.
   * 
   * @return An empty string or a warning message.
   * @throws OLAPException
   *         Thrown if a metadata error occurred.
   */
  public String verifyMapLayersExist() throws OLAPException {
    String message = "";
    mapService = getMapService();
    if (mapService != null) {
      getLevels();
      boolean found = false;
      for (int i = 0, size = this.levels.size(); (i < size) && !found; i++) {
        OLAPLevel level = (OLAPLevel) this.levels.get(i);
        OLAPColumn layer = level.getMapLayer();
        found = layer != null;
      }
      // A geography dimension with a service but no level map layer loses its map information. The
      // returned text is the warning.
      if (!found) {
        message = bundle.formatString("OLAPDimension.DeleteDimensionMapInfo.fmt.txt",
            getName());
        deleteMapInformation();
      }
    }
    return message;
  }
}
