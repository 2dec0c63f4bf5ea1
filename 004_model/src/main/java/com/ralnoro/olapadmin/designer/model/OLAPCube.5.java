package com.ralnoro.olapadmin.designer.model;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents all of the dimensions, measures, and defined members
 * associated with an OLAP cube as well as all of the information needed to
 * communicate with the OLAP Cube Server.
 */
public class OLAPCube
    extends AbstractOLAPModel {
  static WAdminResource bundle = new WAdminResource(OLAPCube.class);

  private UsageVersion usageVersion;

  private String type;

  private String path;

  private Option workPath;

  private Option compact;

  private Option missingKeys;

  private Option emptyChar;

  private Option emptyNum;

  private Option dtMemPRef;

  private int errorLevel;

  private boolean errorLevelChecked;

  // The Multi Language Support caption table for this cube.
  private MLSCaptionTable mlsCaptionTable;

  // The OLAPSchema that this cube is associated with.
  private OLAPSchema schema;

  // The deleteXXXX flags mark options that have been removed from this cube.
  private boolean deleteCompact;

  private boolean deleteMissingKeys;

  private boolean deleteEmptyChar;

  private boolean deleteEmptyNum;

  private boolean deleteWorkPath;

  private String formatSearchOptions;

  private String esriServerName;

  private LanguageSet languageSet;

  private Option reachThruTableOptions;

  private Option updateableDimensions;

  private Option collation;

  private Option locale;

  private Map reachthruMap;

  private Option captionPref;

  private Tree folder;

  private boolean deleteReachThruTableOptions;

  private boolean deleteUpdateableDimensions;

  private boolean deleteDtMemPref;

  private boolean deleteCollation;

  private boolean deleteLocale;

  private boolean deleteCaptionPref;

  private boolean deleteMLSCaptionTable;

  private boolean languagedChanged;

  private boolean testing;

  private boolean resetSASCode;

  private boolean resetFormatSearchOptions;

  private boolean resetRaggedHierarchyOptions;

  private boolean resetDimensionTableTranslations;

  private boolean resetCompactNwayOption;
  
  private boolean addData;
  
  private boolean missingOLAPSchema;
  
  String getReachThruTableOptions()
      throws OLAPException
  {
    ReachThruTable reachthruTable = tableSet.getReachThruTable();
    String returnValue = "";
    if (reachthruTable != null) {
      PhysicalTable jomaTable = reachthruTable.getTable();

      if (optionSet == null) {
        getOptionsSet();
      }
      // A deleted option is not reloaded from metadata, so a removal made in this session stays in
      // effect until it is saved.
      if ((reachThruTableOptions == null) && (metadataObject != null) && (!deleteReachThruTableOptions)) {
        reachThruTableOptions = optionSet.getOption(this, "ReachthruTable_options", "OLAP Table Options");
      }
      if (reachThruTableOptions != null) {
        returnValue = reachThruTableOptions.getDefaultValue();
      }

      if (reachthruMap == null) {
        reachthruMap = new HashMap();
      }
      // An empty stored option falls back to the options last remembered for the same physical
      // table. A non-blank value is cached under that table for later calls.
      if (ModelUtilities.isBlank(returnValue)) {          
        String mapOptions = (String) reachthruMap.get(jomaTable);
        if(!ModelUtilities.isBlank(mapOptions)){
            returnValue = mapOptions;
        }        
      } else {
        reachthruMap.put(jomaTable, returnValue);
      }
    }
    return returnValue;
  }

  public String getWorkPath()
      throws OLAPException
  {
    verifyErrorLevelChecked();
    String returnValue = "";
    // The option is looked up only for a cube that has a metadata object and whose work path has
    // not been marked deleted.
    if ((workPath == null) && !(metadataObject == null || deleteWorkPath)) {
      workPath = getOptionsSet().getOption(this, "WORKPATH", "OLAPOption");
    }
    if (workPath != null) {
      int metadataVersion = Workspace.getMetadataServerVersionNumber();
      // With metadata server version 9200 or later, the work path is not kept as a property
      // option. Older servers keep it as one.
      if (metadataVersion >= 9200) {
        workPath.setPropertyOption(false);
      }
      else {
        workPath.setPropertyOption(true);
      }
      returnValue = workPath.getDefaultValue();
    }
    return returnValue;
  }

  public String getMinorNumber() {
    return "0";
  }

  public String getMicroNumber() {
    return "0";
  }

  public UsageVersion getVersionNumber() {
    return usageVersion;
  }

  boolean hasPerformanceOptions()
      throws OLAPException {
    return ((getPerformanceOptionCompress() != null) || (getPerformanceOptionDatapath() != null)
        || (getPerformanceOptionIndex() != null) || (getPerformanceOptionIndexpath() != null)
        || (getPerformanceOptionPartsize() != null) || (getPerformanceOptionSegsize() != null));
  }

  public boolean hasStructure()
      throws OLAPException {

    boolean structure = true;
    List dimensions = dimensionSet.getAllCubeDimensions();
    OLAPList measures = measureSet.getMeasures();

    structure = (dimensions.size() + measures.size()) > 0;
    return structure;
  }
  
  
  public boolean hasValidStructure()
  throws OLAPException {

    boolean structure = true;
    List dimensions = dimensionSet.getAllCubeDimensions();
    OLAPList measures = measureSet.getMeasures();

    // Gives the same result as hasStructure: true when at least one dimension or measure exists.
    structure = (dimensions.size()>0)||(measures.size()>0);
    return structure;
  }
  
  
  public boolean isAddData(){
	  return addData;
  }
  
  public boolean isLanguageChanged() {
    return languagedChanged;
  }
  
  public boolean isMissingOLAPSchema(){
	  return missingOLAPSchema;
  }

  public boolean isESRI()
      throws OLAPException
  {
    getDimensionSet();
    boolean esri = false;
    List listOfDimensions = dimensionSet.getAllCubeDimensions();
    // Uses a non-short-circuit & so the loop stops after the first geography dimension. The map
    // server name recorded is the one from that dimension.
    for (int i = 0, size = listOfDimensions.size(); (i < size) & !esri; i++) {
      OLAPDimension dimension = (OLAPDimension) listOfDimensions.get(i);
      if (dimension.isGeography()) {
        esri = true;

        // Remember the name of the map server.
        ServerComponent esriServerComponent = dimension.getMapServer();
        try {
          if (esriServerComponent != null) {
            esriServerName = esriServerComponent.getName();
          }
        }
        catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 12);
        }
      }
    }
    return esri;
  }

  public boolean isSpecialCharactersName() {
    boolean hasSpecialCharacters = false;

    // Characters that are not allowed in the name.
    char[] invalidChars = { '*', '/', '\'', '"', ':', ';', '?', '<', '>' };

    boolean found = false;
    // Checks the name against each forbidden character until the first match. A null name would
    // throw here.
    for (int i = 0; (i < invalidChars.length) & !found; i++) {
      char invalidChar = invalidChars[i];
      found = name.indexOf(invalidChar) > -1;
    }
    if (found) {
      hasSpecialCharacters = true;
    }

    return hasSpecialCharacters;
  }

  public boolean needsReorganizing()
      throws OLAPException {
    // Does any level of any cube dimension need reorganizing?
    getDimensionSet();
    OLAPList dims = dimensionSet.getCubeDimensions();
    boolean needsReorg = false;

    // Stops at the first level that reports it needs reorganizing.
    for (int dimNum = 0; (dimNum < dims.size()) & !needsReorg; dimNum++) {
      OLAPDimension dim = (OLAPDimension) dims.get(dimNum);
      OLAPList levels = dim.getLevels();
      for (int levNum = 0; (levNum < levels.size()) & !needsReorg; levNum++) {
        OLAPLevel level = (OLAPLevel) levels.get(levNum);
        needsReorg = level.needsReorganizing();
      }
    }
    return needsReorg;
  }

  public void reset()
      throws OLAPException {
    verifyErrorLevelChecked();
    List listOfDimensions = dimensionSet.getAllCubeDimensions();
    List listOfDimensionTables = dimensionSet.getTables();
    List listOfMeasures = getMeasureSet().getMeasures();
    getLanguageSet();
    // Returns early without touching any set when the cube has no dimensions, dimension tables,
    // measures, SAS code, format search options, ragged options, selected locales or compact
    // option.
    if (((listOfDimensions == null) || listOfDimensions.isEmpty())
        && ((listOfDimensionTables == null) || listOfDimensionTables.isEmpty())
        && ((listOfMeasures == null) || listOfMeasures.isEmpty()) && ModelUtilities.isBlank(getSASCode())
        && ModelUtilities.isBlank(getFormatSearchOptions()) && (getEmptyChar() == null) && (getEmptyNum() == null)
        && languageSet.getSelectedLocales().size() <= 0 && (getCompact() == null)) {
      // Nothing to reset when the cube is already clean.
      return;
    }

    // Missing-key handling is always cleared, regardless of the reset flags. The other options are
    // cleared only by their flags in resetOptions.
    setMissingDimensionKeys(null);

    if (dimensionSet != null) {
      dimensionSet.reset();
    }

    if (propertySet != null) {
      propertySet.reset();
    }

    if (measureSet != null) {
      measureSet.reset();
    }

    // The defined member set is loaded here, unlike the other sets, so it is reset even if it was
    // never read.
    getDefinedMemberSet();
    if (definedMemberSet != null) {
      definedMemberSet.reset();
    }

    if (aggregationSet != null) {
      aggregationSet.reset();
    }

    if (tableSet != null) {
      tableSet.reset();
    }

    resetOptions();

  }

  public void resetOptions()
      throws OLAPException {

    // Each option is cleared only when its reset flag is set. No flag is changed here.
    if (resetCompactNwayOption) {
      setCompact(null);
    }

    if (resetDimensionTableTranslations) {
      if (languageSet == null) {
        getLanguageSet();
      }
      languageSet.reset();
    }

    if (resetSASCode) {
      setSASCode("");
    }

    if (resetFormatSearchOptions) {
      setFormatSearchOptions("");
    }

    if (resetRaggedHierarchyOptions) {
      setEmptyChar(null);
      setEmptyNum(null);
    }
  }

  public void setAddData(boolean inputAddData) {
    addData =inputAddData;
  }
  
  public void setAssociatedOLAPSchema(OLAPSchema inputSchema) {
    verifyErrorLevelChecked();
    schema = inputSchema;
    // To get the schema original data
    getOriginalSchema();
  }

  public boolean physicallyExists() {
    boolean exists = false;
    // Counts the cube as existing only if its metadata cube name is non-blank. A remote failure
    // reports it as not existing.
    try {
      if (metadataObject != null) {
        Cube cube = (Cube) metadataObject;
        exists = !ModelUtilities.isBlank(cube.getCubeName());
      }
    }
    catch (RemoteException e) {
      // Ignored; the cube is then treated as not existing.
    }
    return exists;
  }

  /**
   * Clears the dimension IDs first and then the cube-level MLS IDs.
   */
  public void removeAllIds()
      throws OLAPException {
    List dims = getDimensionSet().getCubeDimensions();
    for (int dimNum = 0; dimNum < dims.size(); dimNum++) {
      OLAPDimension dim = (OLAPDimension) dims.get(dimNum);
      dim.removeDimensionIds();
    }
    removeOnlyCubeIds();
  }

  /**
   * Clears the MLS IDs of the cube, its measures and its calculated measures, leaving dimension
   * IDs in place.
   */
  public void removeOnlyCubeIds()
      throws OLAPException {
    setMLSID(null);
    List measures = getMeasureSet().getMeasures();
    for (int mNum = 0; mNum < measures.size(); mNum++) {
      OLAPMeasure measure = (OLAPMeasure) measures.get(mNum);
      measure.setMLSID(null);
    }
    DefinedMemberSet definedMembers = getDefinedMemberSet();
    List calcMeasures = definedMembers.getCalculatedMeasures();
    for (int calcNum = 0; calcNum < calcMeasures.size(); calcNum++) {
      OLAPDefinedMember calcMeasure = (OLAPDefinedMember) calcMeasures.get(calcNum);
      calcMeasure.setMLSID(null);
    }
  }

  public void setCaptionTableMemPref(String optionValue)
  {
    verifyErrorLevelChecked();
    if (optionValue != null) {
      if (optionSet == null) {
        getOptionsSet();
      }
      deleteCaptionPref = false;
      if (captionPref == null) {
        captionPref = new Option(optionSet, this);
        // The option name, description and property name are all derived from the current cube
        // name, so cube "Sales" gives "Sales_cappref".
        captionPref.setName(getName() + "_cappref");
        captionPref.setDesc(getName() + "_cappref");
        captionPref.setPropertyName(getName() + "_cappref");
        captionPref.setPropertyRole("OLAP UDT");
        captionPref.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      captionPref.setDefaultValue(optionValue);
    }
    else if (captionPref != null) {
      List objectOptions = optionSet.getOptions(this);
      objectOptions.remove(captionPref);
      captionPref = null;
      deleteCaptionPref = true;
    }
  }

  public void setCollation(String inputCollation)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    if (optionSet == null) {
      optionSet = getOptionsSet();
    }
    // The field is reloaded from the option set on every call, so an earlier in-memory value is
    // replaced before this value is applied or removed.
    collation = optionSet.getOption(this, "Collation", "OLAP Linguistic");

    if (inputCollation != null) {
      deleteCollation = false;
      if (collation == null) {
        collation = new Option(optionSet, this);
        collation.setName("Collation");
        collation.setDesc("Collation");
        collation.setPropertyRole("OLAP Linguistic");
        collation.setPropertyName("Collation");
        collation.setOwningType(OptionSet.OWNING_TYPE_STRING);
        collation.setPropertyOption(true);
        collation.setPropertySetOption(true);
      }
      collation.setDefaultValue(inputCollation);
    }
    else {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(collation) >= 0) {
        objectOptions.remove(collation);
      }
      collation = null;
      deleteCollation = true;
    }
  }

  @Override
  public void setDesc(String inputDescription) {
    verifyErrorLevelChecked();
    super.setDesc(inputDescription);
  }

  public void setDrillThruMemPref(String optionValue)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    // Loading the existing option first means an option already in metadata is updated instead of
    // being duplicated.
    getDrillThruMemPref();
    if (optionValue != null) {
      if (optionSet == null) {
        getOptionsSet();
      }
      deleteDtMemPref = false;
      if (dtMemPRef == null) {
        dtMemPRef = new Option(optionSet, this);
        dtMemPRef.setName("DTMEMPREF");
        dtMemPRef.setDesc("DTMEMPREF");
        dtMemPRef.setPropertyName("DTMEMPREF");
        dtMemPRef.setPropertyRole("OLAP UDT");
        dtMemPRef.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      dtMemPRef.setDefaultValue(optionValue);
    }
    else if (dtMemPRef != null) {
      List objectOptions = optionSet.getOptions(this);
      objectOptions.remove(dtMemPRef);
      dtMemPRef = null;
      deleteDtMemPref = true;
    }
  }

  public void setEmptyChar(String optionValue) {
    verifyErrorLevelChecked();
    if (optionValue != null) {
      if (optionSet == null) {
        getOptionsSet();
      }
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
    }
    else if (emptyChar != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(emptyChar) >= 0) {
        objectOptions.remove(emptyChar);
      }
      emptyChar = null;
      deleteEmptyChar = true;
    }
  }

  public void setEmptyNum(String optionValue) {
    verifyErrorLevelChecked();
    if (optionValue != null) {
      deleteEmptyNum = false;
      if (optionSet == null) {
        getOptionsSet();
      }
      if (emptyNum == null) {
        emptyNum = new Option(optionSet, this);
        emptyNum.setName("EMPTY_NUM");
        emptyNum.setDesc("EMPTY_NUM");
        emptyNum.setPropertyName("EMPTY_NUM");
        emptyNum.setPropertyRole("OLAPOption");
        emptyNum.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      emptyNum.setDefaultValue(optionValue);
    }
    else if (emptyNum != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(emptyNum) >= 0) {
        objectOptions.remove(emptyNum);
      }
      emptyNum = null;
      deleteEmptyNum = true;
    }
  }

  /**
   * Setting -1 also marks the error level as checked. Other values leave the flag unchanged.
   */
  public void setErrorLevel(int inputErrorLevel) {
    errorLevel = inputErrorLevel;
    if (errorLevel == -1) {
      errorLevelChecked = true;
    }
  }

  public void setFolder(Tree inputFolder)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    if (inputFolder == null) {
      throw new IllegalArgumentException("The folder cannot be null");
    }
    // A saved cube can only be moved to a folder in the same repository, compared by short FQID. A
    // new cube accepts any folder.
    if (!isNewObject()) {
      getFolder();
      if (folder != null) {
        String repositoryFQID = ModelUtilities.getRepositoryShortFQID(folder);
        String fqid = ModelUtilities.getRepositoryShortFQID(inputFolder);
        if (!fqid.equals(repositoryFQID)) {
          try {
            // The exception is thrown inside the try block only because reading the folder and
            // repository names can raise RemoteException. That case is turned into the generic
            // error.
            throw new OLAPException(bundle.formatString("OLAPCube.ChangeFolderRepository.fmt.txt", inputFolder.getName(),
                ModelUtilities.getRepositoryName(inputFolder)), 0);
          }
          catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, 12);
          }
        }
      }
      folder = inputFolder;
    }
    else {
      folder = inputFolder;
    }
  }

  public void setFormatSearchOptions(String inputOptions) {
    verifyErrorLevelChecked();
    formatSearchOptions = inputOptions;
  }

  public void setLanguageChanged(boolean changed) {
    languagedChanged = changed;
  }

  public void setLocale(String inputLocale)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    if (optionSet == null) {
      optionSet = getOptionsSet();
    }
    // The field is reloaded from the option set on every call, so an earlier in-memory value is
    // replaced before this value is applied.
    locale = optionSet.getOption(this, "Locale", "OLAP Linguistic");

    if (inputLocale != null) {
      deleteLocale = false;
      if (locale == null) {
        locale = new Option(optionSet, this);
        locale.setName("Locale");
        locale.setDesc("Locale");
        locale.setPropertyRole("OLAP Linguistic");
        locale.setPropertyName("Locale");
        locale.setOwningType(OptionSet.OWNING_TYPE_STRING);
        locale.setPropertyOption(true);
        locale.setPropertySetOption(true);
      }
      // The correct format should be "en_UK".
      // Unfortunately, we may have some old values that are like "EN_UK".
      // This section of the code corrects the locale before storing it to the metadata.
      String[] parts = inputLocale.split("_");
      String localeToStore = inputLocale;
      if (parts.length > 1) {
        localeToStore = parts[0].toLowerCase() + "_" + parts[1];
      }
      locale.setDefaultValue(localeToStore);
    }
    else {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(locale) >= 0) {
        objectOptions.remove(locale);
      }
      locale = null;
      deleteLocale = true;
    }
  }

  public void setMissingDimensionKeys(String optionValue) {
    verifyErrorLevelChecked();
    // The value "ERROR" is handled like null and removes the option. Only other non-null values
    // are stored as IGNORE_MISSING_DIMKEYS.
    if ((optionValue != null) && !optionValue.equals("ERROR")) {
      deleteMissingKeys = false;

      if (optionSet == null) {
        getOptionsSet();
      }

      if (missingKeys == null) {
        missingKeys = new Option(optionSet, this);
        missingKeys.setName("IGNORE_MISSING_DIMKEYS");
        missingKeys.setDesc("IGNORE_MISSING_DIMKEYS");
        missingKeys.setPropertyName("IGNORE_MISSING_DIMKEYS");
        missingKeys.setPropertyRole("OLAPOption");
        missingKeys.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      missingKeys.setDefaultValue(optionValue);
    }
    else if (missingKeys != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(missingKeys) >= 0) {
        objectOptions.remove(missingKeys);
      }
      missingKeys = null;
      deleteMissingKeys = true;
    }
  }

  public void setMLSCaptionTable(MLSCaptionTable table) {
    mlsCaptionTable = table;
    // A caption table sets the caption preference to its SAS table name. Passing null removes that
    // preference and marks the table deleted.
    if (table != null) {
      setCaptionTableMemPref(table.getSASTableName());
      deleteMLSCaptionTable = false;
    }
    else {
      setCaptionTableMemPref(null);
      deleteMLSCaptionTable = true;
    }
    setUpChanges("setMLSCaptionTable", MLSCaptionTable.class, table);
  }

  @Override
  public void setName(String inputName) {
    verifyErrorLevelChecked();
    // The description is overwritten with the new name on every rename.
    super.setDesc(inputName);
    super.setName(inputName);
  }

  public void setCompact(String optionValue)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    // Only "1" creates or updates COMPACT_NWAY. Any other value, including "0", removes the
    // option.
    if ((optionValue != null) && optionValue.equals("1")) {

      getCompact();
      if (optionSet == null) {
        getOptionsSet();
      }

      if (compact == null) {
        compact = new Option(optionSet, this);
        compact.setName("COMPACT_NWAY");
        compact.setDesc("COMPACT_NWAY");
        compact.setPropertyName("COMPACT_NWAY");
        compact.setPropertyRole("OLAPOption");
        compact.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
      }
      compact.setDefaultValue(optionValue);
    }
    else if (compact != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(compact) >= 0) {
        objectOptions.remove(compact);
      }
      compact = null;
      deleteCompact = true;
    }
  }

  void setTesting(boolean inputTesting) {
    testing = inputTesting;
  }

  public void setType(String inputType) {
    verifyErrorLevelChecked();
    type = inputType;
  }

  public void setUpdateableDimensions(String optionValue)
      throws OLAPException
  {
    // Only "1" stores the NONUPDATEABLE option. Any other value removes it. This setter does not
    // check the error level.
    if ((optionValue != null) && optionValue.equals("1")) {
      deleteUpdateableDimensions = false;
      // Loading the existing option first means an option already in metadata is updated instead
      // of being duplicated.
      getUpdateableDimensions();
      if (updateableDimensions == null) {
        updateableDimensions = new Option(optionSet, this);
        updateableDimensions.setName("NONUPDATEABLE");
        updateableDimensions.setDesc("NONUPDATEABLE");
        updateableDimensions.setPropertyName("NONUPDATEABLE");
        updateableDimensions.setPropertyRole("OLAPOption");
        updateableDimensions.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
      }
      updateableDimensions.setDefaultValue(optionValue);
    }
    else if (updateableDimensions != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(updateableDimensions) >= 0) {
        objectOptions.remove(updateableDimensions);
      }
      updateableDimensions = null;
      deleteUpdateableDimensions = true;
    }
    setUpChanges("setUpdateableDimensions", String.class, optionValue);
  }

  public void setPath(String inputPath)
  {
    verifyErrorLevelChecked();
    path = inputPath;
  }

}
