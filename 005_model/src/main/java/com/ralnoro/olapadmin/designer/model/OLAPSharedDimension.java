package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.CalculatedMember;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdSecurityUtil;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A shared dimension of the OLAP data model, backed by a SharedDimension metadata object.
 * <p>
 * The class reads and updates the shared dimension metadata and generates the
 * PROC OLAP code that creates, updates and deletes the shared dimension.
 */

public class OLAPSharedDimension extends OLAPDimension {
    static WAdminResource bundle = new WAdminResource(OLAPSharedDimension.class);

    public static final int NO_ERROR = -1;
    public static final int ERROR_MISSING_TABLE = 1;
    public static final int ERROR_MISSING_TABLE_LIBRARY = 2;
    public static final int WARNING_OLAPSHARED_DIMENSION = 3;
    public static final int SEVERE_METADATA_EXCEPTION = 4;

    public static final String USE_DIMENSION = "   USE_DIMENSION ";
    public static final String PATH = "      PATH             = '";
    public static final String SHARED = "      SHARED              ";
    public static final String SHARED_DIMENSION = "DIMENSION";
    private static final String RUN = "RUN;";
    private static final String DIMGENFOLDER = "DimensionGenfolder";
    private static final String FACTKEYDIMENSION = "FactKeyDimension";
    
    //Maximum number of dimensions and hierarchies per cube
    private final int maximumDimensionsHierarchiesPerCube = 128;

    //Maximum number of levels per cube
    private final int maximumLevelsPerCube = 256;

    //Transform role of the star dimension classifier map and role of the path directory
    final static String STARDIM = "STARDIM";
    final static String OLAP_PATH = "OLAPPath";
    
    private boolean addData;
    MdObjectStore objectStore;
    int errorLevel;
    boolean errorLevelChecked;
    StringBuffer sharedDimVerifyMessage;
    LanguageSet languageSet;
    OLAPSchema schema;
    Tree folder;
    String path;
    OLAPSchema originalSchema;
    String originalName;
    Tree originalFolder;
    SharedDimensionTable inputSharedTable;    //this can be either an existing table, or a new/dimension table
    private boolean resetDimensionTableTranslations;
    private boolean resetSASCode;
    private boolean resetRaggedHierarchyOptions;
    private Map displayHierarchies;

    //this is the mapping of levels to the columns they are mapped to
    private Map mappedLevels;
    
    private Column newDimensionKey;
    private OLAPColumn unMappedDimensionKey;
    private String sasCode;
    private List unMappedMessage;
    private OLAPList unMappedLevels;
    protected Option collation;
    protected Option locale;
    protected boolean deleteCollation;
    protected boolean deleteLocale;
    protected boolean deleteDimensionKey;
    private List dimMessage;
    private boolean wasDeleted;
    private boolean metadataCreated;

    /**
     *
     * Constructor - Creates a new OLAPSharedDimension object with the given object store,
     * but not attached to a SharedDimension metadata object.
     *
     * @param inStore - The object store where the metadata for the
     * new SharedDimension will be saved.
     *
     * @throws OLAPException - If the sets of the dimension cannot be set up.
     */
    public OLAPSharedDimension(MdObjectStore inStore) throws OLAPException {
        objectStore = inStore;
        setUpSets(null);
        errorLevel = OLAPSharedDimension.NO_ERROR;
        // A standalone dimension owns itself and is marked as shared only; one built from a cube
        // shares the cube's sets instead.
        owningSharedDimension = this;
        onlyShared = true;
        shared = true;
    }
    
    /**
     *
     * Constructor - Creates a new OLAPSharedDimension object with the given object store,
     * and the calling OLAPCube object, but is not attached to a SharedDimension metadata
     * object.
     *
     * @param inStore - The object store to hold the SharedDimension metadata object.
     *
     * @param cube - The calling OLAPCube object.
     *
     * @throws OLAPException - If the sets of the dimension cannot be set up.
     */
    public OLAPSharedDimension(MdObjectStore inStore, OLAPCube cube) throws OLAPException {
        objectStore = inStore;
        setUpSets(cube);
        errorLevel = OLAPSharedDimension.NO_ERROR;
        shared = true;
    }
    
    /**
     * Constructor - Creates a new OLAPSharedDimension object with the given SharedDimension
     * metadata object.
     *
     * @param metadataDimension - The metadata object that represents the new OLAPSharedDimension object.
     *
     * @throws OLAPException The metadata failed to load.
     */
    public OLAPSharedDimension(SharedDimension metadataDimension) throws OLAPException {
        try {
            metadataObject = metadataDimension;
            objectStore = (MdObjectStore) metadataObject.getObjectStore();
            setUpSets(null);
            owningSharedDimension = this;
            onlyShared = true;
            shared = true;
            errorLevel = NO_ERROR;
            readDimension();
        }
        catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }
    
    /**
     * Constructor - Creates a new OLAPSharedDimension object with the given SharedDimension
     * metadata object and owning OLAPCube object.
     *
     * @param metadataDimension - The metadata object that represents the new OLAPSharedDimension object.
     *
     * @param cube - The OLAPCube parent object.
     *
     * @throws OLAPException The metadata failed to load.
     */

    public OLAPSharedDimension(SharedDimension metadataDimension, OLAPCube cube) throws OLAPException {
        try {
            metadataObject = metadataDimension;
            objectStore = (MdObjectStore) metadataObject.getObjectStore();
            setUpSets(cube);
            errorLevel = NO_ERROR;
            shared = true;
            readDimension();
        }
        catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
        
    }
    
    /**
     * Creates an unsaved OLAPLevel using the passed Level metadata object.
     *
     * @param inputMetadataObject - The new Level metadata object.  For reference only.
     *
     * @return  The new OLAPLevel unsaved object.
     *
     * @throws OLAPException - If the level options cannot be applied.
     */
    @Override
    OLAPLevel createOLAPLevel(Level inputMetadataObject) throws OLAPException {
        
        OLAPLevel olapLevel = new OLAPLevel(inputMetadataObject);
        olapLevel.setDimensionSet(getDimensionSet());
        olapLevel.setDimension(this);
        olapLevel.setOptionSet(getOptionSet());
        olapLevel.setOwningSharedDimension(this);
        
        //set ignore empty
        String levelIgnoreEmpty = olapLevel.getIgnoreEmpty();
        if(levelIgnoreEmpty != null) {
            olapLevel.setUpChanges("setIgnoreEmpty", String.class, levelIgnoreEmpty);
        }
        
        //set empty char
        String levelEmptyChar = olapLevel.getEmpty();
        if(levelEmptyChar != null) {
            olapLevel.setUpChanges("setEmpty", String.class, levelEmptyChar);
        }
        
        olapLevel.apply();
        
        return olapLevel;
    }
    
    /**
     * This method begins the creation of an unsaved OLAPLevel class object.
     *
     * @param column - The column that the level is mapped to.
     *
     * @return  A new OLAPLevel object.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    public OLAPLevel createOLAPLevel(OLAPColumn column) throws OLAPException {
        
        OLAPLevel olapLevel = new OLAPLevel(column);
        aggregationSet = getAggregationSet();
        olapLevel.setDimensionSet(getDimensionSet());
        olapLevel.setDimension(this);
        olapLevel.setOwningSharedDimension(this);
        olapLevel.setOptionSet(getOptionSet());
        
        //create unique name
        String levelName = getUniqueLevelName(olapLevel.getColumn().getSASColumnName());
        olapLevel.name = levelName;
        olapLevel.changedName = true;
        getLevels().add(olapLevel);
        
        return olapLevel;
    }
    
    
    /**
     * This method begins the creation of an unsaved OLAPLevel class object.
     *
     * @param column - The column that the level is mapped to.
     * @param suppliedLevelName - The supplied member's level's name. 
     *
     * @return  A new OLAPLevel object.
     *
     * @throws OLAPException - If the maximum number of levels would be exceeded
     * or there is a metadata error.
     */
    @Override
    public OLAPLevel createOLAPSuppliedTimeLevel(OLAPColumn column, String suppliedLevelName) throws OLAPException {
        
        //alert user if trying to create a level past the limit
        verifyMaximumLevelsPerCube();

        OLAPLevel olapLevel = new OLAPLevel(column);
        olapLevel.setDimensionSet(getDimensionSet());
        aggregationSet = getAggregationSet();
        olapLevel.setDimension(this);
        olapLevel.setOptionSet(getOptionSet());
        
        //set the level name
        String levelName = getUniqueLevelName(suppliedLevelName);
        
        olapLevel.setOwningSharedDimension(this);
        olapLevel.name = levelName;
        olapLevel.changedName = true;
        getLevels().add(olapLevel);
        
        return olapLevel;
    }

    /**
     * Creates a new OLAPHierarchy using the passed Hierarchy metadata object.
     *
     * @param inputMetadataObject - The Hierarchy metadata object. For reference only.
     *
     * @return The new OLAPHierarchy.
     */
    @Override
    OLAPHierarchy createOLAPHierarchy(Hierarchy inputMetadataObject) {
        OLAPHierarchy olapHierarchy = new OLAPHierarchy(inputMetadataObject);
        olapHierarchy.setOwningSharedDimension(this);
        olapHierarchy.setDimension(this);
        olapHierarchy.setDimensionSet(getDimensionSet());
        olapHierarchy.setOptionSet(getOptionSet());
        return olapHierarchy;
    }

    /**
     * Returns true if an action can be performed on the shared dimension.
     * <br>
     * Cube1 has a shared dimension called Time.
     * Cube2 has a shared dimension called Time.
     * Cube3 has a shared dimension called Time (this is the same time dimension as in Cube1 and Cube2).
     * You can only do actions on Time when you can see all cubes.
     *
     *
     * @return Returns true if an action can be performed on the shared dimension.
     * 
     * @throws OLAPException - If there is a metadata error.
     */

    public boolean canActionBePerformed() throws OLAPException {
        //total number of cubes that the shared dimension contains
        int totalNumberOfCubes = ModelUtilities.isSharedDimensionContainCubes(this);
        //totalNumber of cubes that the user can see
        int numberOfCubesCanSee = getNumberOfCubesUserCanSee();

        //if the numbers match they can see the cube
        if(totalNumberOfCubes == numberOfCubesCanSee) {
            return true;
        }
        else {
            return false;
        }
    }

    void clearVerifyMessage() {
        errorLevelChecked = true;
        sharedDimVerifyMessage = null;
    }

    /**
     * Creates an unsaved OLAPHierarchy object.
     * <p>
     *   Use this method to create a new OLAPHierarchy, and then use the returned object to set properties.
     *
     * @return A new OLAPHierarchy object.
     *
     * @throws OLAPException - If a unique name for the new hierarchy cannot be
     * created.
     */
    @Override
    public OLAPHierarchy createOLAPHierarchy() throws OLAPException {
        OLAPHierarchy olapHierarchy = new OLAPHierarchy();
        olapHierarchy.setOwningSharedDimension(this);
        olapHierarchy.setDimension(this);
        olapHierarchy.setDimensionSet(getDimensionSet());
        olapHierarchy.setOptionSet(getOptionSet());
        // The hierarchy is added both to the dimension set's list and to this dimension's
        // hierarchy list below.
        dimensionSet.getHierarchies().getTheList().add(olapHierarchy);
        
        //create the unique name for the hierarchy
        int numberOfHierarchies = getHierarchies().size();
        // A size is never negative, so this branch never runs; the name always comes from
        // getUniqueHierarchyName.
        if(numberOfHierarchies < 0) {
            olapHierarchy.setName(getName());
        }
        
        String hierarchyName = getUniqueHierarchyName(getName());
        olapHierarchy.setName(hierarchyName);
        getHierarchies().add(olapHierarchy);

        return olapHierarchy;
    }
    
    /**
     * Returns the associated OLAPSchema for the SharedDimension.
     * 
     * @return The associated OLAPSchema for the SharedDimension.
     * @throws OLAPException - If there is a metadata error.
     */
    public OLAPSchema getAssociatedOLAPSchema() throws OLAPException {
        if (schema == null && metadataObject != null) {
            SharedDimension jomaDim = (SharedDimension) metadataObject;
            try {
                OLAPSchema tempSchema = jomaDim.getAssociatedOLAPSchema();
                if (tempSchema != null)  {
                    schema = ModelUtilities.getOLAPSchema(tempSchema.getName(), getObjectStore());
                }
            }
            catch (MdException oError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), oError, OLAPException.SEVERE);
            }
            catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
            }
        }
        return schema;
    }

    /**
     * Returns the dimension collation, or a null value.
     *
     * @return The collation setting for the dimension.
     *
     * @throws OLAPException - If the collation settings cannot be retrieved
     * because of a metadata error.
     */
    public String getCollation() throws OLAPException {
        String returnOption = null;
        if (optionSet == null) {
            getOptionSet();
        }
        //The collation will be set explicitly to null when not used
        // - a null collation means that the dimension has been changed back to not using a collation
        // - so we don't want to load from the original saved metadata in this case
        if (collation == null && metadataObject != null && !deleteCollation) {
            collation = optionSet.getOption(this, "Collation", "OLAP Linguistic");
        }
        if (collation != null) {
            collation.setPropertyOption(true);
            collation.setPropertySetOption(true);
            returnOption = collation.getDefaultValue();
        } 
        return returnOption;
    }
    
    /**
     * Returns the dimension key.
     *
     * @return The dimension key.
     *
     * @throws OLAPException - If there is a metadata error.
     * @throws IllegalStateException - If the dimension key is requested and there is no
     * dimension table.
      */
    @Override
    public OLAPColumn getDimensionKey() throws OLAPException {
        //trigger the dimension table to load so that the dimension key
        //can be read in
        getSharedDimensionTable();

        // The dimension key lives in the dimension table, so without a table this is treated as
        // misuse and not returned as null.
        if (inputSharedTable == null) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug("Cannot get the dimension key without a dimension table.");
            }
            throw new IllegalStateException("Illegal use of the getDimensionKey method was encountered.");
        }
        if (!inputSharedTable.metadataRetrieved) {
            inputSharedTable.getMetadata();
        }
        // A null key that was cleared on purpose (deleteDimensionKey) is not reloaded from the
        // saved metadata.
        if (dimensionKey == null && metadataObject != null && !deleteDimensionKey) {
            SharedDimension dimensionObject = (SharedDimension) metadataObject;
            try {
                CustomAssociation custom = null;
                AssociationList customs = dimensionObject.getCustomAssociations();
                if (!customs.isEmpty()) {
                    int size = customs.size(); 
                    // The non-short-circuit '&' is used here, so both sides are always evaluated;
                    // the loop still stops once a DimKeyDimension association is found.
                    for (int i = 0; i < size & custom == null; i ++) {
                        CMetadata object = (CMetadata) customs.elementAt(i);
                        if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
                            CustomAssociation nextCustom = (CustomAssociation) object;
                            if (nextCustom.getPartnerName().equals("DimKeyDimension")) {
                                custom = nextCustom;
                            }
                        }
                    }
                    if (custom != null) {
                        AssociationList associatedObjects = custom.getAssociatedObjects();
                        int aosize = associatedObjects.size();
                        for (int t = 0; t < aosize & dimensionKey == null; t++) {
                            CMetadata column = (CMetadata) associatedObjects.elementAt(t);
                            if (column.getCMetadataType().equalsIgnoreCase("Column")) {
                                dimensionKey = inputSharedTable.getColumn((Column) column);
                            }
                        }
                    }
                }
            } catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
        return dimensionKey;
    }

    /**
     * Returns the specified shared dimension fact key.
     *
     * @param cube - The OLAPCube that contains the desired shared dimension fact key.
     *
     * @return The shared dimension fact key.
     *
     * @throws OLAPException - If there is a metadata error getting a shared
     * dimension fact key.
     */
    public OLAPColumn getSharedDimensionFactKey(OLAPCube cube) throws OLAPException {
        if (factKey == null && metadataObject != null) {
            SharedDimension dimensionObject = (SharedDimension) metadataObject;
            try {
                AssociationList listOfCustomAss = dimensionObject.getReferencedObjects();
                int size = listOfCustomAss.size();
                for (int i = 0; i < size; i ++) {
                    CustomAssociation customAss = (CustomAssociation) listOfCustomAss.get(i);
                    String partnerName = customAss.getPartnerName();
                    if (partnerName.equalsIgnoreCase(FACTKEYDIMENSION)) {
                        CMetadata jomaCube = customAss.getOwningObject();
                        String nameOfCube = cube.getName();
                        String nameOfJomaCube = jomaCube.getName();
                        if (nameOfCube.equalsIgnoreCase(nameOfJomaCube)) {
                            AssociationList listOfAssObjects = customAss.getAssociatedObjects();
                            int sizeList = listOfAssObjects.size();
                            for (int t = 0; t < sizeList; t++) {
                                CMetadata object = (CMetadata) listOfAssObjects.get(t);
                                if (object instanceof Column) {
                                    // This uses the load table of the table set, which for a
                                    // dimension inside a cube is the cube's table set.
                                    factKey = tableSet.getLoadTable().getColumn((Column)object);
                                }
                            }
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
     * Returns the dimension set that the shared dimension belongs to.
     *
     * @return The dimension set that the shared dimension belongs to.
     */
    @Override
    public DimensionSet getDimensionSet() {
        if (dimensionSet == null) {
            dimensionSet = new DimensionSet();
        }
        return dimensionSet;
    }

    /**
     * Gets the Update Metadata Status.
     *
     * @return False if the last metadata update found duplicate types or names in an associated cube, otherwise true.
     */
    public boolean getUpdateMetadataStatus(){
        return metadataCreated;
    }

    public String getDimFolder() {
        String returnValue = "";
        try {
            AssociationList properties = metadataObject.getProperties();
            for(int i = 0; i < properties.size(); i++) {
                Property prop = (Property)properties.get(i);
                String propName = prop.getPropertyName();
                // The last DIMFOLDER property wins; any metadata error gives an empty string.
                if(propName.equalsIgnoreCase("DIMFOLDER")) {
                    returnValue = prop.getDefaultValue();
                }
            }
        }catch(RemoteException e) {
            returnValue = "";
        }
        catch(MdException e) {
            returnValue = "";
        }
        return returnValue;
    }


    /**
     * Returns the addData table.
     *
     * @return The addData table.
     */

     @Override
     public PhysicalTable getAddDataTable() throws OLAPException {
         if (addDataTable == null) {
             SharedDimensionTable dimTable = getSharedDimensionTable();
             if (dimTable != null) {
                 addDataTable = dimTable.getTable();
                 setAddDataTableName(ModelUtilities.generateTableName(addDataTable));
             }
         }
        return addDataTable;
     }

    /**
     * Returns the AggregationSet attribute.
     *
     * @return The AggregationSet.
     */
    public AggregationSet getAggregationSet() {
        return aggregationSet;
    }

    /**
     * Creates a new Directory metadata object with the given name.
     *
     * @param directoryName - The name of the directory.
     * @return The directory.
     *
     * @throws MdException - If there is a metadata error creating the directory.
     * @throws RemoteException - If there is a repository error creating the directory.
     * @throws OLAPException - If there is a generic error creating the directory.
     */
    Directory getDirectory(String directoryName) throws MdException, RemoteException, OLAPException {
        Directory directory = (Directory) MetadataTemplate.createMetadata(getObjectStore(), "Directory",
        getRepositoryShortFQID());
        directory.setDirectoryName(directoryName);
        directory.setIsRelative(0);
        directory.setName(directoryName);
        directory.setDirectoryRole(OLAP_PATH);
        return directory;
    }

    /**
     * Returns the member property set for the dimension.
     *
     * @return The member property set for the dimension.
     */
    public OLAPMemberPropertySet getOLAPMemberPropertySet() {
        if (propertySet == null) {
            propertySet = new OLAPMemberPropertySet(this);
        }

        return propertySet;
    }

    /**
     * Returns current error level for the OLAPSharedDimension.
     *
     * @return The current error level for the OLAPSharedDimension.
     *
     * @see OLAPSharedDimension#NO_ERROR
     * @see OLAPSharedDimension#ERROR_MISSING_TABLE
     * @see OLAPSharedDimension#ERROR_MISSING_TABLE_LIBRARY
     * @see OLAPSharedDimension#WARNING_OLAPSHARED_DIMENSION
     * @see OLAPSharedDimension#SEVERE_METADATA_EXCEPTION
     */
    public int getErrorLevel() {
        errorLevelChecked = true;
        return errorLevel;
    }

    /**
     * Returns the desired folder.
     *
     * @return The desired folder.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public Tree getFolder() throws OLAPException {
        if (folder == null) {
            AssociationList trees = null;
            if (!isNewObject()) {
                try {
                    SharedDimension dimension = (SharedDimension) metadataObject;
                    trees = dimension.getTrees();
                    if (!trees.isEmpty()) {
                        folder = (Tree) trees.get(0);
                    }
                } catch (MdException mdError) {
                    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
                } catch (RemoteException re) {
                    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
                }
            }
            // new shared dimension
            //
            // 1) use the default folder
            if (folder == null) {
                // An existing dimension without a tree, and a new dimension, both fall back to the
                // store's default folder first, and then to the schema's default folder.
                folder = ModelUtilities.getDefaultFolder(objectStore);
            }

            // 2) if it is still unavailable, then look at the schema for a default folder
            if (folder == null) {
                getAssociatedOLAPSchema();
                if (schema != null) {
                    folder = ModelUtilities.getDefaultFolder(schema, objectStore);
                }
            }

        }
        if (folder != null) {
            try {
                MdFactory factory = Workspace.getMdFactory();
                MdOMIUtil mdUtil = factory.getOMIUtil();
                // The folder is loaded in full before use; if that fails, null is returned and the
                // cached folder is dropped, so a later call looks it up again.
                mdUtil.getMetadataAllDepths(folder, null, null, "", 8);
            }
            catch (MdException e) {
                folder = null;
            }
            catch (RemoteException e) {
                folder = null;
            }
        }
        return folder;
    }

    /**
     * Returns the string buffer that contains any messages from the OLAPSharedDimension class verification method.
     *
     * @return The string buffer that contains any messages from the OLAPSharedDimension class verification method.
     */
    public StringBuffer getVerifyMessage() {
        if (sharedDimVerifyMessage == null) {
            sharedDimVerifyMessage = new StringBuffer();
        }

        errorLevelChecked = true;
        return sharedDimVerifyMessage;
    }

    /** 
     * Returns the OptionSet that contains the options for this shared dimension.
     *
     * @return The OptionSet that contains the options for this shared dimension.
     */
    public OptionSet getOptionSet() {
        if (optionSet == null) {
            optionSet = new OptionSet(this);
        }
        
        return optionSet;
    }

    /**
     * Returns the short fully qualified repository ID.
     *
     * @return The short fully qualified repository ID.
     *
     * @throws OLAPException - If there is a repository error.
     */
    @Override
    public String getRepositoryShortFQID() throws OLAPException {
        verifyDeleted();
        String repositoryShortFQID = "";
        try {
            Tree folder = getFolder();
            if (folder != null) {
                if (Workspace.getWorkspace().isChangeManagementOn()) {
                    repositoryShortFQID = Workspace.getWorkspace().getProjectRepositoryId();
                }
                else {
                    // Characters 9 to 16 of the folder's repository FQID are taken as the short
                    // ID; this assumes the FQID is at least 17 characters long.
                    repositoryShortFQID = ModelUtilities.getRepositoryFQID(folder).substring(9, 17);
                }
            }
            return repositoryShortFQID;
        }
        catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        }
    }

    /**
     * Returns the original folder.
     *
     * @return The original folder.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    Tree getOriginalFolder() throws OLAPException {
        if (originalFolder == null && metadataObject != null) {
            try {
                SharedDimension dimension = (SharedDimension) metadataObject;
                AssociationList trees = dimension.getTrees();
                if (!trees.isEmpty()) {
                    originalFolder = (Tree) trees.get(0);
                }
            } catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
            } catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
            }
        }
        return originalFolder;
    }

    /**
     * Returns the object store for the dimension.
     *
     * @return The object store for the dimension.
     */
    public MdObjectStore getObjectStore() {
        return objectStore;
    }

    /**
     * Returns the original OLAPSchema.
     *
     * @return The original OLAPSchema.
     */
    private OLAPSchema getOriginalSchema() {
        OLAPSchema tempSchema = originalSchema;
        if (tempSchema == null) {
             tempSchema = schema;
        }
        return tempSchema;
    }

    /**
     * Returns the path for the dimension.
     *
     * @return The path for the dimension.
     *
     * @throws OLAPException - If there is a remote or metadata error retrieving the path.
     */
    public String getPath() throws OLAPException {
        try {
            if (path == null && !isNewObject()) {
                SharedDimension jomaDim = (SharedDimension) metadataObject;
                Directory file = jomaDim.getAssociatedDirectory();
                if (file != null) {
                    path = file.getDirectoryName();
                }
            }
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
        return path;
    }

    /**
     * Returns the LanguageSet which contains the information about languages available for this dimension.
     *
     * @return The LanguageSet which contains the information about languages available for this dimension.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public LanguageSet getLanguageSet() throws OLAPException {
        if (languageSet == null) {
            languageSet = new LanguageSet(this);
        }
        return languageSet;
    }

    /**
     * Returns the dimension levels.
     *
     * @return The dimension levels.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    public OLAPList getLevels() throws OLAPException {
        if (this.levels == null) {
            // A standalone dimension loads only its own levels; one inside a cube loads the whole
            // set, which fills this.levels.
            if (onlyShared) {
                dimensionSet.getLevels(this);
            }
            else {
                dimensionSet.getLevels();
            }
        }
        return this.levels;
    }

    /**
     * Returns the dimension hierarchies.
     *
     * @return The dimension hierarchies.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    public OLAPList getHierarchies() throws OLAPException {
        if (this.hierarchies == null) {
            if (onlyShared) {
                dimensionSet.getHierarchies(this);
            }
            else {
                dimensionSet.getHierarchies();
            }
        }
        return this.hierarchies;
    }
    
    
    public String getLocale() throws OLAPException {
        String returnOption = null;
        if (this.optionSet == null) {
            getOptionSet();
        }
        if (locale == null && metadataObject != null && !deleteLocale) {
            locale = optionSet.getOption(this, "Locale", "OLAP Linguistic");
        }
        if (locale != null) {
            locale.setPropertyOption(true);
            locale.setPropertySetOption(true);
            returnOption = locale.getDefaultValue();
        } 
        return returnOption;

    }

    /**
     * Returns a Map containing all the hierarchies and level names for this dimension.
     * The key is the Hierarchy name, the value is a List containing all the Level names for the hierarchy.
     *
     * @return A Map containing all the hierarchies and levels for this dimension.
     * @throws OLAPException Thrown if unable to get the Hierarchies or Levels.
     */

    public Map getDisplayHierarchies() throws OLAPException {

        if (displayHierarchies == null) {
            displayHierarchies = new HashMap();
        }

        if (metadataObject != null) {
            SharedDimension dimensionObject = (SharedDimension) metadataObject;
            AssociationList dimensionHierarchies = null;
            Hierarchy jomaHierarchy;
            try {
                dimensionHierarchies = dimensionObject.getHierarchies();
                int size = dimensionHierarchies.size();
                for (int t = 0; t < size; t++) {
                    jomaHierarchy = (Hierarchy) dimensionHierarchies.elementAt(t);
                    List listOfLevels = new ArrayList();
                    displayHierarchies.put(jomaHierarchy.getName(), listOfLevels);
                    AssociationList listOfJomaLevels = jomaHierarchy.getLevels();
                    int levelSize = listOfJomaLevels.size();
                    for (int i = 0; i < levelSize; i++) {
                        Level jomaLevel = (Level) listOfJomaLevels.get(i);
                        listOfLevels.add(jomaLevel.getName());
                    }
                }
            } catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }

        return displayHierarchies;
    }
    
    /** 
     * Returns the table set containing all tables.
     *
     * @return The table set containing all tables.
     */
    public TableSet getTableSet() {
        if (tableSet == null) {
            tableSet = new TableSet(this);
        }
        return tableSet;
    }
    
    /**
     * Returns the shared dimension table.
     *
     * @return The shared dimension table.
     *
     * @throws OLAPException - If there is repository error.
     */
    public SharedDimensionTable getSharedDimensionTable() throws OLAPException {
        if (inputSharedTable == null && metadataObject != null) {
            SharedDimension jomaSharedDimension = (SharedDimension) metadataObject;
            try {
                PhysicalTable table = null;
                AssociationList classifierMapList = jomaSharedDimension.getTargetTransformations();
                if (!classifierMapList.isEmpty()) {
                    ClassifierMap classiferMap = (ClassifierMap) classifierMapList.get(0);
                    // Only a classifier map whose role contains STARDIM gives the source table;
                    // only the first target transformation is looked at.
                    if (classiferMap.getTransformRole().contains(STARDIM)) {
                        AssociationList sources = classiferMap.getTransformationSources();
                        if (!sources.isEmpty()) {
                            table = (PhysicalTable) sources.get(0);
                            inputSharedTable = tableSet.getSharedDimensionTable(table);
                        }
                    }
                    
                    // An existing dimension whose first transformation is not a star-dimension map
                    // still gets an empty table wrapper, so callers see a non-null table.
                    if (inputSharedTable == null &&  !isNewObject()) {
                        //this shared dimension has a metadata object but is using a physical table that is not a star dimension
                        inputSharedTable = new SharedDimensionTable(getTableSet(), null);
                    }
                }
            } catch (MdException error) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
            } catch (RemoteException re) {
                Workspace.handleRemoteException( re);
            }
        }
        return inputSharedTable;
    }

    /**
     * Returns the SAS code stored with the dimension.
     *
     * @return The stored SAS code, or an empty string.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public String getSASCode() throws OLAPException {
        if (sasCode == null && metadataObject != null) {
            TextStore storedSASCode = null;
            try {
                SharedDimension sharedDim = (SharedDimension) metadataObject;
                AssociationList dimNotes = sharedDim.getNotes();
                boolean found = false;
                // The search runs from the end, so the last note named OLAPSASCode is the one
                // used.
                for (int i = dimNotes.size() - 1; i >= 0 & !found; i--) {
                    TextStore note = (TextStore) dimNotes.elementAt(i);
                    if (note.getName().equals("OLAPSASCode")) {
                        storedSASCode = note;
                        found = true;
                    }
                }
                if (storedSASCode != null) {
                    sasCode = storedSASCode.getStoredText();
                }
            } catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
        // The result is never null: when no code is stored it is cached as the empty string.
        if (sasCode == null) {
            sasCode = "";
        }
        return sasCode;
    }


    /**
     * Gets the table options.
     * Table options are dataset options for the dimension table.
     *
     * @return The table options or an empty string.
     *
     * @throws OLAPException - If the table options cannot be retrieved because
     * of a metadata error.
     */
    @Override
    public String getTableOptions() throws OLAPException {
        //get the table options
        String returnValue = "";
        //The table options will be set explicitly to null when not used
        // - null table options means that the dimension has been changed back to not using table options
        // - so we don't want to load from the original saved metadata in this case
        if ( tableOptions == null & metadataObject != null & ! deleteTableOptions) {
            tableOptions = optionSet.getOption(this, "DimensionTable_options", "OLAP Table Options");

        }

        if(tableOptions != null) {
            returnValue = tableOptions.getDefaultValue();
        }

        return returnValue;
    }

    /**
     * Gets the metadata unique name.
     *
     * @return The unique name.
     */
    @Override
    public String getUniqueName() {
        String uniqueName = null;
        try {
            if (metadataObject != null) {
                SharedDimension jomaDimension = (SharedDimension) metadataObject;
                uniqueName = jomaDimension.getUniqueName();
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return uniqueName;
    }
 
    /**
     * Returns a new name that is unique for the dimension.
     * <p>
     * A unique name is created by using the current name as a base.  If current name is
     * not unique, a suffix is added to the current name and the name is checked again.
     *
     * @param currentName - The current name.
     *
     * @return The new hierarchy name that is unique.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    public String getUniqueHierarchyName(String currentName) throws OLAPException {

        OLAPList listOfHierarchies = getHierarchies();
        boolean found = false;
        int count = 0;
        int countIncremented;
        // Suffixes like "_2" are removed before the prefix count. For example, with "TIME_2" and
        // hierarchies TIME and TIME_1 the base is "TIME", the count starts at 2, and the result is
        // "TIME_2" if that name is free.
        String currentNameCompare = currentName.toUpperCase();

        // take off any _### from the ending
        Pattern id = Pattern.compile("_[0-9]+");
        Matcher matchId = id.matcher(currentNameCompare);
        currentNameCompare = matchId.replaceAll("");
        String nameCompare;

        int size = listOfHierarchies.size();
        for (int i = 0; i < size; i++) {
            OLAPHierarchy hierarchy = (OLAPHierarchy)listOfHierarchies.get(i);
            nameCompare = hierarchy.getName().toUpperCase();
            if (nameCompare.indexOf(currentNameCompare) == 0) {
                count++;
            }
        }
        
        countIncremented = count;
        
        int lengthOfCompare = currentNameCompare.length();
        // The base is cut to the length of the stripped upper-case name, so a suffix in the middle
        // of the name shifts the cut. For example, "A_1B" becomes "A_" (two characters), not "AB".
        String newName = currentName.substring(0, lengthOfCompare);
        String newNameConcat;
        String nextName;
        
        do {
            // construct the next incremented name to check    
            newNameConcat = newName + "_" + count;
            countIncremented = count;
            
            // check to see the next incremented name is unique in the list
            int size1 = listOfHierarchies.size();
            // The inner loop stops as soon as count moves, so every new candidate name is checked
            // again against the whole list on the next pass of the do-while.
            for (int i = 0; i < size1 && count == countIncremented; i++) {
                OLAPHierarchy hierarchy = (OLAPHierarchy) listOfHierarchies.get(i);
                nextName = hierarchy.getName();
                if (nextName.equalsIgnoreCase(newNameConcat)) {
                    //name already taken, try the next count
                    count++;
                }
            }   
            
            // if count did not change, then the concatenated name is unique
            if (count == countIncremented) {
                found = true;
            }

        } while (!found);  

        // The name is returned unchanged only when no hierarchy starts with the base; otherwise a
        // numeric suffix is always added, even if the exact name is free.
        if (count > 0) {
            return newName + "_" + count;
        }
        else {
            return currentName;
        }
    }
    
    /**
     * Returns the classifier map for the dimension.
     *
     * @return The classifier map for the dimension.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    ClassifierMap getMapClassifierMap() throws OLAPException {
        if (mapInfoClassifierMap == null & metadataObject != null) {
            try {
                SharedDimension jomaDimension = (SharedDimension) metadataObject;
 
                AssociationList classifierMaps = jomaDimension.getTargetClassifierMaps();
                
                // This falls back to target transformations when no target classifier maps are
                // associated.
                if (classifierMaps.isEmpty()) {
                    classifierMaps = jomaDimension.getTargetTransformations(false);
                }
                if (!classifierMaps.isEmpty()) {
                    // The loop keeps scanning backwards until it finds a classifier map with the
                    // "ESRI Map File" role; any other entry is cleared so the search goes on.
                    for (int i = classifierMaps.size() - 1; i >= 0 & mapInfoClassifierMap == null; i--) {
                        Object temp = classifierMaps.elementAt(i);
                        if (temp instanceof ClassifierMap) {
                            mapInfoClassifierMap = (ClassifierMap) temp;                                                        
                            String transformRole =  mapInfoClassifierMap.getTransformRole();
                            if ( ! ModelUtilities.trim(transformRole).equalsIgnoreCase("ESRI Map File") ) {
                                // only a classifier map with the map file transform role is used
                                mapInfoClassifierMap = null;
                            }
                        } else {
                            mapInfoClassifierMap = null;
                        }
                    }
                }
            }
            catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.ERROR);
            }
            catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
            }
        }
        return mapInfoClassifierMap;
    }

    /**
     * Returns the mapping information for the level that was requested for this dimension.
     * Accepts the current level as a parameter.
     *
     * @param inputLevel - The level to map.
     *
     * @return The mapped information for the level.
     */
    public Column getMappedLevel(OLAPLevel inputLevel) {
        Column mappedColumn = null;
        if (mappedLevels != null && inputLevel != null) {
            mappedColumn = (Column) mappedLevels.get(inputLevel);
        }
        return mappedColumn;
    }
    
    /**
     * Generates a SAS code create for the shared dimension.
     *
     * @return The generated SAS code create.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeCreate() throws OLAPException {
        StringBuffer codeCreate = new StringBuffer();
        if (metadataObject != null) {
            codeCreate.append(generateCodeShortForm(true, false, true));
        }
        return codeCreate;
    }

    /**
     * create SAS code to print out a proc that has a short form create of the new object  
     *   
     * @param inputGenerateLoadTableLibrefs - A boolean option that provides the ability to generate library name statements in the SAS code.
     * @param saveProcCode - A boolean option for include the connection string in the saved file
     * @param initializeCodeGen - A boolean option that sets the code generation initialization flags.
     *
     * @return A StringBuffer containing the short form SAS code.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    private StringBuffer generateCodeShortForm(boolean inputGenerateLoadTableLibrefs, boolean saveProcCode, boolean initializeCodeGen) throws OLAPException {
        int codegenFlags = 0;
        // Flag bits: 1 generates libref statements, 2 is the save-script mode (host and port are
        // included), 4 and 8 are set when initializing, and genLibnames reads 16 for no-prompt.
        codegenFlags= ModelUtilities.setCodegenFlag(codegenFlags, ModelUtilities.CODEGEN_LOADTABLE_LIBREFS, inputGenerateLoadTableLibrefs);
        codegenFlags= ModelUtilities.setCodegenFlag(codegenFlags, ModelUtilities.CODEGEN_SETUP_RC_CAPTURE, initializeCodeGen);
        codegenFlags= ModelUtilities.setCodegenFlag(codegenFlags, ModelUtilities.CODEGEN_RC_CAPTURE, initializeCodeGen);
        //set the save script mode to the given caller setting
        codegenFlags= ModelUtilities.setCodegenFlag(codegenFlags, ModelUtilities.CODEGEN_EXPORT_CODE, saveProcCode);
        return generateCodeShortForm(codegenFlags);
        
    }

    /**
     *
     * Create SAS code to print out a proc that has a short form create of the new object  
     *
     * @param codegenFlags - flags controlling the code generation, such as whether libref statements are
     *        generated, whether the connection string is included and whether message prompts are disabled.
     *
     * @return The generated SAS code.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeShortForm(int codegenFlags) throws OLAPException {
        StringBuffer shortForm = new StringBuffer();
        boolean saveProcCode = ModelUtilities.getCodegenFlag(codegenFlags, ModelUtilities.CODEGEN_EXPORT_CODE);
        
        genLibnames(codegenFlags, shortForm);

        shortForm.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        shortForm.append(generateCodeSasCode());
        shortForm.append(ModelUtilities.newline).append(ModelUtilities.newline);                
        shortForm.append("PROC OLAP").append(ModelUtilities.getReconnectionString()).append(";").append(ModelUtilities.newline);
        shortForm.append(generateCodeMetasrvStatement(getAssociatedOLAPSchema(), saveProcCode));
        shortForm.append(ModelUtilities.newline);
        shortForm.append(generateCodeProcOlapEquals(getFolder(), false)).append(ModelUtilities.newline);
        shortForm.append(";");
        shortForm.append(generateCodeRunStatement());
        return shortForm;
   }

    /**
     * This method outputs the PROC OLAP code block to reorganize all levels of a dimension.
     *
     * @return The reorganize all levels code.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeReorganizeAll() throws OLAPException {
        
        StringBuffer proc = new StringBuffer();

        proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        //Add PROC OLAP in all cases
        proc.append("PROC OLAP").append(ModelUtilities.getReconnectionString());
        proc.append(ModelUtilities.newline).append("   REORGANIZE_LEVELS ");
        proc.append(";").append(ModelUtilities.newline);

        proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));
        proc.append(generateCodeProcOlapEquals(getFolder(), false));
        proc.append(";").append(ModelUtilities.newline);
        proc.append(generateCodeRunStatement());
        return proc;
    }

     /**
     * This method creates the PROC OLAP code block to reorganize the given levels of a dimension.
     *
      * @param levels - The levels to reorganize.
     * @return The reorganize levels code.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeReorganizeLevels(List levels) throws RemoteException, OLAPException, MdException {
        
        StringBuffer proc = new StringBuffer();

        proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        //Add PROC OLAP in all cases
        proc.append("PROC OLAP").append(ModelUtilities.getReconnectionString());
        proc.append(";").append(ModelUtilities.newline);

        proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));
        proc.append(generateCodeProcOlapEquals(getFolder(), false));
        proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
        for (int i = 0; i < levels.size(); i++) {
            OLAPLevel level = (OLAPLevel)levels.get(i);
            String name = level.getName();
            proc.append("   REORGANIZE_LEVEL ").append(ModelUtilities.getSasName(name)).append(";");
            proc.append(ModelUtilities.newline);
        }
        proc.append(generateCodeRunStatement());
        return proc;
    }

    /**
     * Generates the SAS code to update the descriptions and captions for shared dimension objects.
     *
     * @return The SAS code that was generated.
     *
     * @param newCaptions - A HashMap containing the new captions entered in the metadata update screen.
     *
     * @param newDesc - A HashMap containing the new descriptions entered in the metadata update screen.
     *
     * @param memberChanges - A HashMap containing the member changes for the default member attribute of the hierarchies
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeUpdateDisplayNames(HashMap newCaptions, HashMap newDesc, HashMap memberChanges) throws OLAPException {
        StringBuffer proc = new StringBuffer();

        proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        proc.append("PROC OLAP");
        proc.append("   UPDATE_DISPLAY_NAMES");
        proc.append(";");
        // This writes a second semicolon after the one above, so the statement is closed twice.
        proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
        
        proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));
        
        //Shared dimension
        proc.append("   DIMENSION ").append(ModelUtilities.getSasName(getName()).append("   SHARED "));

        //Make sure caption and/or description exists for this dimension
        if (newCaptions.containsKey(this) || newDesc.containsKey(this)) {
            generateCaptionChanges(newCaptions, newDesc, proc, this);
        }

        proc.append(";").append(ModelUtilities.newline);

        //Hierarchies
        OLAPList hierarchies = getHierarchies();
        String member;
        String memberQuoted;

        for (int hierNum = 0; hierNum < hierarchies.size(); hierNum ++) {
            OLAPHierarchy hier = (OLAPHierarchy) hierarchies.get(hierNum);

            //Make sure caption, description or default member exists for this hierarchy
            if (!(newCaptions.containsKey(hier)) && !(newDesc.containsKey(hier)) && !(memberChanges.containsKey(hier))) {
                continue;
            }
            proc.append("   HIERARCHY ").append(ModelUtilities.getSasName(hier.getName()));

            if (memberChanges.containsKey(hier)) {
                proc.append("     DEFAULT_MEMBER = ");
                member = (String) memberChanges.get(hier);
                memberQuoted = Strings.quoteForSAS(member);
                proc.append(memberQuoted).append(ModelUtilities.newline);
            }
            generateCaptionChanges(newCaptions, newDesc, proc, hier);

            proc.append(";").append(ModelUtilities.newline);
        }

        //Levels
        OLAPList levels = getLevels();

        for (int levNum = 0; levNum < levels.size(); levNum ++) {
            OLAPLevel level = (OLAPLevel) levels.get(levNum);

            //Make sure caption and/or description exists for the level
            if (newCaptions.containsKey(level) || newDesc.containsKey(level)) {
                proc.append("   LEVEL ").append(ModelUtilities.getSasName(level.getName()));
                generateCaptionChanges(newCaptions, newDesc, proc, level);
                proc.append(";").append(ModelUtilities.newline);
            }
            //Properties
            OLAPList properties = level.getOLAPProperties();

            for (int propNum = 0; propNum < properties.size(); propNum++) {
                OLAPMemberProperty property = (OLAPMemberProperty) properties.get(propNum);

                //Make sure caption and/or description exists for this level property
                if (newCaptions.containsKey(property) || newDesc.containsKey(property)) {
                    proc.append("   PROPERTY ").append(ModelUtilities.getSasName(property.getName()));
                    proc.append("   LEVEL ").append("=").append(ModelUtilities.getSasName(level.getName()));

                    generateCaptionChanges(newCaptions, newDesc, proc, property);

                    proc.append(";").append(ModelUtilities.newline);
                }
            }
        }

        proc.append(generateCodeRunStatement());
        return proc;
    }

    /**
     * Appends the caption and description changes of an object to the generated code.
     *
     * @param newCaptions - A HashMap instance containing all the modified captions entered in the metadata update panel.
     *
     * @param newDesc - A HashMap instance containing all modified descriptions entered in the metadata update panel.
     *
     * @param proc - The StringBuffer containing the generated code for the shared dimension.
     *
     * @param olapobj - The object for which the changes will be made.
     */
    private void generateCaptionChanges(HashMap newCaptions, HashMap newDesc, StringBuffer proc, AbstractOLAPModel olapobj) {

        //Set the caption (if needed)
        if (newCaptions.containsKey(olapobj)) {
            String caption = (String) newCaptions.get(olapobj);
            proc.append("     CAPTION = '").append(ModelUtilities.internalQuote(caption)).append("'");
        }

        //Set the description (if needed)
        if (newDesc.containsKey(olapobj)) {
            String desc = (String) newDesc.get(olapobj);
            proc.append(ModelUtilities.newline);
            proc.append("     DESCRIPTION = '").append(ModelUtilities.internalQuote(desc)).append("'");
        }
    }


    /**
     * Generates the code for the shared dimension translations.
     *
     * @return The generated code for the shared dimension translations.
     */
    private StringBuffer generateCodeUserDefinedTranslations() throws OLAPException {
        StringBuffer userDefinedTranslations = new StringBuffer();

        if (languageSet == null) {
            getLanguageSet();
        }

        List locales = languageSet.getSelectedLocales();
        int size = locales.size();
        for (int i = 0; i < size; i++) {
            // The USER_DEFINED_TRANSLATIONS keyword is written once, ahead of the first locale;
            // with no locales selected the result is empty.
            if (i == 0) { 
               userDefinedTranslations.append(ModelUtilities.newline).append("   USER_DEFINED_TRANSLATIONS");
            }
            userDefinedTranslations.append(" ").append(locales.get(i));
        }

        if (userDefinedTranslations.length() > 0) {
            userDefinedTranslations.append(";").append(ModelUtilities.newline);
        }

        return userDefinedTranslations;
    }

     /**
     * Appends the libname statements to the SAS code.
     *
     * @param flags - The code generation flags.
     * @param code - A StringBuffer that receives the libnames.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    private void genLibnames(int flags, StringBuffer code) throws OLAPException {
        boolean        noPrompt     = ModelUtilities.getCodegenFlag(flags, ModelUtilities.CODEGEN_NOPROMPT);
        if (tableSet == null) {
            getTableSet();
        }
        if (noPrompt) {
            code.append(tableSet.generateSharedDimCode());
        } else {
            try {
                code.append(tableSet.getLibnameCode(flags));
            } catch (MdException error) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
            } catch (RemoteException re) {
                Workspace.handleRemoteException( re);
            }
        }
 
    }

     /**
     * This method generates the UPDATE_DISPLAY_NAMES code to set any changes to the 
     * default members of the hierarchies.
     *
     * @return The generated default member update code.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    private StringBuffer generateCodeDefaultMembers() throws OLAPException {
        StringBuffer defaultMembers = new StringBuffer();
        StringBuffer updateStatement = new StringBuffer();
        getHierarchies();
        int size = hierarchies.size();
        for(int i = 0; i < size; i++) {
            OLAPHierarchy hier = (OLAPHierarchy)hierarchies.get(i);
            String defaultMember = hier.getUserDefaultMember();
            if(defaultMember != null) {
                defaultMembers.append("   HIERARCHY ").append(hier.getName());
                defaultMembers.append(ModelUtilities.newline);
                defaultMembers.append("    ");
                defaultMembers.append("     DEFAULT_MEMBER = ").append(Strings.quoteForSAS(defaultMember));
                defaultMembers.append(";");
                defaultMembers.append(ModelUtilities.newline);
            }
        }
        //finally if default member found construct the struct and return
        if(defaultMembers.length() > 0) {
            updateStatement.append(ModelUtilities.newline).append(ModelUtilities.newline);
            updateStatement.append("PROC OLAP").append(ModelUtilities.newline);
            updateStatement.append("   UPDATE_DISPLAY_NAMES");
            updateStatement.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
            updateStatement.append(this.generateCodeMetasrvStatement(getAssociatedOLAPSchema(),false));
            updateStatement.append(ModelUtilities.newline).append(ModelUtilities.newline);
            updateStatement.append(this.generateCodeProcOlapEquals(getFolder(),false)).append(ModelUtilities.newline);
            updateStatement.append(";");
            updateStatement.append(ModelUtilities.newline).append(ModelUtilities.newline);
            updateStatement.append(defaultMembers);
            updateStatement.append(ModelUtilities.newline);
            updateStatement.append(generateCodeRunStatement());
        }
        return updateStatement; 
    }
    
    /**
     * Generates the code for the shared dimension.
     *
     * @return The generated code for the shared dimension.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeLongForm() throws OLAPException {
        StringBuffer dimensionStatement = new StringBuffer();
        dimensionStatement.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        dimensionStatement.append(generateCodeSasCode()).append(ModelUtilities.newline);
        
        try {
            SASLibrary sasLibrary = LibraryUtil.getLibrary(getSharedDimensionTable().getTable(), null);
            dimensionStatement.append(ModelUtilities.trim(LibraryUtil.getAccessPath(sasLibrary).toString().replaceAll("\n", ModelUtilities.newline)));
            dimensionStatement.append(ModelUtilities.newline).append(ModelUtilities.newline).append("PROC OLAP").append(ModelUtilities.getReconnectionString());

            PropertySet linguisticPropertySet = null;
            AssociationList listOfPropertySets = null;
            if (metadataObject != null) {
                listOfPropertySets = metadataObject.getPropertySets();
                int iSize = listOfPropertySets.size();
                for (int i = 0; i < iSize; i++) {
                    PropertySet propSet = (PropertySet) listOfPropertySets.elementAt(i);
                    String name = propSet.getName();
                    if (name.equals("Linguistic")) {
                        linguisticPropertySet = propSet;
                    }
                }
            }
            String collationValue = getCollation();
            String localeValue = getLocale();
           
            if (linguisticPropertySet != null || collationValue != null || localeValue != null) {
                dimensionStatement.append(ModelUtilities.newline);
                dimensionStatement.append("   SORTSEQ = LINGUISTIC").append(ModelUtilities.newline);
                if (collationValue != null || localeValue != null) {
                    dimensionStatement.append("                       (").append(ModelUtilities.newline);
                    if (collationValue != null) {
                        dimensionStatement.append("                         COLLATION = ").append(collationValue).append(ModelUtilities.newline);
                    }
                    if (localeValue != null) {
                        dimensionStatement.append("                         LOCALE = ").append(localeValue).append(ModelUtilities.newline);
                    }
                    dimensionStatement.append("                       )").append(ModelUtilities.newline);
                }
            }
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        } catch (MdException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }

        dimensionStatement.append(";").append(ModelUtilities.newline);
        dimensionStatement.append(generateCodeMetasrvStatement(getAssociatedOLAPSchema(), true));
        dimensionStatement.append(ModelUtilities.newline);
        dimensionStatement.append(generateCodeProcOlapEquals(getFolder(), false)).append(ModelUtilities.newline);

        dimensionStatement.append(PATH).append(getPath()).append("'").append(ModelUtilities.newline);
        
        OLAPList listOfDimensionLevels = getLevels();
        OLAPList listOfHierarchies = getHierarchies();

        //map information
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
                // do not generate map service if it is null
                dimensionStatement.append(ModelUtilities.newline).append("      MAP_SERVICE      = '").append(serviceName).append("'");
            }

        }

        //hierarchy code
        StringBuffer allHierarchies = new StringBuffer();

        int size = listOfHierarchies.size();
        for (int j = 0; j < size; j++) {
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

        // This assumes getDesc and getNotes never return null.
        if (caption.length() > 0) {
            dimensionStatement.append(ModelUtilities.newline).append("      CAPTION          = ").append("'").append(caption).append("'");
        }

        if (desc.length() > 0) {
            dimensionStatement.append(ModelUtilities.newline).append("      DESC             = ").append("'").append(desc).append("'");
        }

        String dimType = getType();
        if (!isUpdateable()) {
            dimensionStatement.append(ModelUtilities.newline).append("   ").append("   NONUPDATEABLE");
        }
        if (!dimType.equals("STANDARD")) {
            dimensionStatement.append(ModelUtilities.newline).append("      TYPE             = ").append(dimType);
        }

        String sortOrder = getSortOrder();
        if (!ModelUtilities.isBlank(sortOrder)) {
            dimensionStatement.append(ModelUtilities.newline).append("      SORT_ORDER       = ").append(getSortOrder());

        }

        //get the dimension table and write out code
        SharedDimensionTable dimTable = getSharedDimensionTable();
        // This assumes a dimension table was found; a null table or library fails here.
        SASLibrary libname = dimTable.getSASLibrary();
        StringBuffer dimensionTableName = new StringBuffer();
        try {
            dimensionTableName.append(libname.getLibref()).append(".").append(ModelUtilities.getSasName(dimTable.getSASTableName()));
        }
        catch(RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        } 

        // check to make sure the dimension has a dimension key
        getDimensionKey();
        // DIMTBL and DIMKEY are written only when a dimension key exists; with multiple languages
        // the table is split into a libref and a member prefix, and the options go in MEMPREFOPTS.
        if (dimensionKey != null) {
            getLanguageSet();
            // MLS datasets change the dimension key and dimension table syntax and
            // use the MemberPref dataset options.
            if(languageSet.isCubeMultipleLanguageSupported()) {

                try {
                    String datasetOptions = ModelUtilities.internalQuote(this.getTableOptions());
                    dimensionStatement.append(ModelUtilities.newline)
                        .append("      DIMTABLELIBREF   = ").append(libname.getLibref());
                    dimensionStatement.append(ModelUtilities.newline)
                        .append("      DIMTABLEMEMPREF  = ").append(ModelUtilities.getSasName(dimTable.getSASTableName()));
                    if (ModelUtilities.isBlank(datasetOptions) == false) {
                        dimensionStatement.append(ModelUtilities.newline)
                            .append("      MEMPREFOPTS      = ").append("'").append(datasetOptions).append("'");
                    }
                    dimensionStatement.append(ModelUtilities.newline)
                        .append("      DIMKEY           = ").append(ModelUtilities.getSasName(dimensionKey.getSASColumnName()));
                }
                catch(RemoteException e) {
                        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
                }
            } else {
                    
                // Non-MLS table options are added as a parenthesised dataset option list. For
                // example, "where=(x>1)" becomes "LIB.T(where=(x>1))".
                StringBuffer datasetOptions = new StringBuffer(this.getTableOptions());
                if (datasetOptions.length() > 0) {
                   datasetOptions.insert(0, "(").append(")"); 
                }
                dimensionTableName.append(datasetOptions);
    
                dimensionStatement.append(ModelUtilities.newline)
                   .append("      DIMTBL           = ").append(dimensionTableName);
                dimensionStatement.append(ModelUtilities.newline)
                   .append("      DIMKEY           = ").append(ModelUtilities.getSasName(dimensionKey.getSASColumnName()));
            }
        }
        
        String emptyCharValue = ModelUtilities.internalQuote(getEmptyChar());
        String emptyNumValue = ModelUtilities.internalQuote(getEmptyNum());
        String emptyIgnore = getIgnoreEmpty();
    
        //write empty char/num (if applicable)
        if ( ! ModelUtilities.isBlank(emptyCharValue)) {
            dimensionStatement.append(ModelUtilities.newline)
                .append("      EMPTY_CHAR       = ").append("'").append(emptyCharValue).append("'");
        } else if (emptyCharValue != null) {
            //This is for the case when the value has been set but then blanked out
            // - since one wants to explicitly write out a blank string if the value was something else
            dimensionStatement.append(ModelUtilities.newline)
                .append("      EMPTY_CHAR       = ").append("' '");
        }
        
        if ( ! ModelUtilities.isBlank(emptyNumValue)) {
            dimensionStatement.append(ModelUtilities.newline)
                .append("      EMPTY_NUM        = ").append("'").append(emptyNumValue).append("'");
        } else if (emptyNumValue != null) {
            //This is for the case when the value has been set but then blanked out
            // - since one wants to explicitly write out a blank string if the value was something else
            dimensionStatement.append(ModelUtilities.newline)
                .append("      EMPTY_NUM        = ").append("' '");
        }
        
        //write out the hierarchies
        dimensionStatement.append(ModelUtilities.newline)
            .append("      HIERARCHIES      = (");
        dimensionStatement.append(ModelUtilities.listFormatter(listOfHierarchies, "         ", " "));
        dimensionStatement.append("         ) /* HIERARCHIES */");
    
        //ignore empty
        if (emptyIgnore != null && emptyIgnore.equals("1")) {
            dimensionStatement.append(ModelUtilities.newline).append("      IGNORE_EMPTY");
        }
    
        dimensionStatement.append(";");
    
        // finally add all the hierarchies
        dimensionStatement.append(allHierarchies);
    
        int size1 = listOfDimensionLevels.size();
        // now add all the levels
        for (int j = 0; j < size1; j++) {
            OLAPLevel level = (OLAPLevel) listOfDimensionLevels.get(j);
            StringBuffer levelStatement = level.generateCode();
            dimensionStatement.append(levelStatement);
        }
        if (dimensionStatement.length() > 0) {
            dimensionStatement.append(ModelUtilities.newline);
        }
        // propertySet is read directly; the constructors set it up through setUpSets.
        dimensionStatement.append(propertySet.generateCode()).append(ModelUtilities.newline);
        dimensionStatement.append(generateCodeUserDefinedTranslations());
        dimensionStatement.append(ModelUtilities.newline).append(RUN);
        dimensionStatement.append(ModelUtilities.newline);
        dimensionStatement.append(generateCodeDefaultMembers());
        return dimensionStatement;
    }

    /**
     * Generates the USE_DIMENSION code for the owning cube.
     *
     * @return The generated code.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    public StringBuffer generateCode() throws OLAPException {
        StringBuffer dimensionStatement = new StringBuffer();
        dimensionStatement.append(ModelUtilities.newline);
        try {
            dimensionStatement.append(USE_DIMENSION).append(" ").append(ModelUtilities.getSasName(getName())).append(ModelUtilities.newline);

            // check against the current cube's schema, if it differs, then write out the
            // dimension's schema.
            String cubeSchema = owningCube.getAssociatedOLAPSchema().getName();
            String dimSchema = getAssociatedOLAPSchema().getName();
            // An OLAP_SCHEMA clause is written only when the dimension's schema differs from the
            // cube's.
            if (! cubeSchema.equals(dimSchema)) {
               dimensionStatement.append("      OLAP_SCHEMA = ").append("\"").append(dimSchema).append("\"").append(ModelUtilities.newline);
            }

            // The fact key for the owning cube is written using the column object's string form.
            dimensionStatement.append("      FACTKEY          = ").append(getSharedDimensionFactKey(owningCube)).append(";").append(ModelUtilities.newline);
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return dimensionStatement;
    }

    /**
     * Create SAS code that will delete the object (physical and metadata)
     *
     * @param saveProcCode - A boolean option for include the connection string in the saved file
     *
     * @return The generate code that will delete the object. 
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeDelete(boolean saveProcCode) throws OLAPException {
        StringBuffer delete = new StringBuffer();
        delete.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline).append(ModelUtilities.newline);
        delete.append("PROC OLAP").append("   DELETE").append(";").append(ModelUtilities.newline);
        delete.append(generateCodeMetasrvStatement(getOriginalSchema(), saveProcCode)).append(ModelUtilities.newline);
        // The original folder is used first so the delete targets where the dimension was saved.
        Tree folderToUse = getOriginalFolder();
        if (folderToUse == null) {
            folderToUse = getFolder();
        }
        delete.append(generateCodeProcOlapEquals(folderToUse, true));
        delete.append(";").append(ModelUtilities.newline);
        delete.append(ModelUtilities.newline);
        delete.append(generateCodeRunStatement());
        return delete;
    }

     /**
     * Create SAS code that will delete the object (physical)
     *
     * @param saveProcCode - A boolean option for include the connection string in the saved file
     *
     * @return The generate code that will delete the object. 
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public StringBuffer generateCodeDeletePhysical(boolean saveProcCode) throws OLAPException {
        StringBuffer deletePhysical = new StringBuffer();

        // This is the same as "metadataObject != null || saveProcCode".
        if (metadataObject != null || (metadataObject == null && saveProcCode)) {
            deletePhysical.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline).append(ModelUtilities.newline);
            deletePhysical.append("PROC OLAP").append("   DELETE_PHYSICAL").append(";").append(ModelUtilities.newline);
            deletePhysical.append(generateCodeMetasrvStatement(getOriginalSchema(), saveProcCode)).append(ModelUtilities.newline);
            Tree folderToUse = getOriginalFolder();
            if (folderToUse == null) {
                folderToUse = getFolder();
            }
            deletePhysical.append(generateCodeProcOlapEquals(folderToUse, true)).append(ModelUtilities.newline);
            deletePhysical.append(";").append(ModelUtilities.newline);
            deletePhysical.append(ModelUtilities.newline);
            deletePhysical.append(generateCodeRunStatement());
        }

        return deletePhysical;
    }

    StringBuffer generateCodeMetasrvStatement(OLAPSchema inputSchema, boolean saveProcCode) throws OLAPException {
        StringBuffer procOlapMetasrv = new StringBuffer();
        String schemaName = null;
        try {
            schemaName = inputSchema.getName();

            procOlapMetasrv.append(ModelUtilities.newline).append("   METASVR").append(ModelUtilities.newline);
            if (saveProcCode) {
                OMIServer metaServer = Workspace.getWorkspace().getMetadataServer();
                String host = metaServer.getHost();
                int port = metaServer.getPort();

                procOlapMetasrv.append("      HOST        = ").append("\"").append(host).append("\"").append(ModelUtilities.newline);
                procOlapMetasrv.append("      PORT        = ").append(port).append(ModelUtilities.newline);
            }
            procOlapMetasrv.append("      OLAP_SCHEMA = ").append("\"").append(schemaName).append("\"");

            procOlapMetasrv.append(";").append(ModelUtilities.newline);
            return procOlapMetasrv;
        }
        catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        }
        catch (ServiceException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        }
    }

    StringBuffer generateCodeProcOlapEquals(Tree inputFolder, boolean useOriginalName) throws OLAPException {
        StringBuffer proc = new StringBuffer();
        String pathFolder = null;
        String nameToUse = null;
       
        // Delete code uses the saved original name when there is one, so a renamed dimension is
        // deleted under its old name.
        if(useOriginalName && !ModelUtilities.isBlank(originalName)) {
            nameToUse = originalName;
        }
        else {
            nameToUse = getName();
        }

        try {
            MdFactory factory = Workspace.getMdFactory();
            MdOMIUtil mdUtil = factory.getOMIUtil();
            if (inputFolder != null) {
                pathFolder = mdUtil.getObjectPath((MdObjectStore) inputFolder.getObjectStore(), inputFolder, false);
            }
            // With no folder path the name is written unquoted; otherwise the full path and name
            // are written in double quotes.
            if (ModelUtilities.isBlank(pathFolder)) {
                proc.append(SHARED_DIMENSION).append(" ").append(nameToUse).append("  ");
            } else {
                proc.append(SHARED_DIMENSION).append(" ").append("\"").append(pathFolder).append("/").append(nameToUse).append("\"");
            }
            
            proc.append(ModelUtilities.newline).append(SHARED);
            if (Workspace.getWorkspace().isChangeManagementOn()) {
                CMetadata repository = Workspace.getWorkspace().getProjectRepository();
                if (repository != null) {
                    proc.append(ModelUtilities.newline).append("   PROJECT                = ").append("\"").append(repository.getName()).append("\"");
                }
            }
            return proc;
        } catch (MdException error) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(re.getLocalizedMessage(), OLAPException.SEVERE);
        }
    }

    StringBuffer generateCodeRunStatement() {
        StringBuffer procOlapRun = new StringBuffer();
        return procOlapRun.append(ModelUtilities.newline).append("   ").append(RUN);
    }

    StringBuffer generateCodeSasCode() throws OLAPException {
        StringBuffer code = new StringBuffer();
        String sasCode = getSASCode();
        code.append(sasCode);
        if (code.length() > 0) {
            code.append(ModelUtilities.newline).append(ModelUtilities.newline);
        }
        return code;
    }

    OLAPList getUnmappedLevels() throws OLAPException {
        if (mappedLevels != null && unMappedLevels == null) {
            // The unmapped list is built only once a mapping exists, and is sorted and frozen;
            // mapLevel and removeUnmappedSharedDimLevelStructure then edit it through
            // getTheList(), which gets around the frozen state.
            unMappedLevels = new OLAPList(OLAPLevel.class);
            OLAPList dimensionLevels = getLevels();
            for (int j = dimensionLevels.size() - 1; j >= 0; j--) {
                OLAPLevel level = (OLAPLevel) dimensionLevels.get(j);
                if (!mappedLevels.containsKey(level)) {
                    unMappedLevels.add(level);
                }
            }
            unMappedLevels.sort();
            unMappedLevels.setModifiable(false);
        }
        return unMappedLevels;
    }

    OLAPColumn getUnMappedDimensionKey() throws OLAPException {
        return unMappedDimensionKey;
    }

    StringBuffer getMappedRatio() {
        StringBuffer message = new StringBuffer();

        StringBuffer levelMessage = getMappedRatioLevel();
        if (levelMessage.length() > 0) {
            levelMessage.append("\n");
        }      

        message.append(levelMessage);
        return message;
     }

    private StringBuffer getMappedRatioLevel() {
        StringBuffer message = new StringBuffer();
        if (mappedLevels != null) {
            int mappedSize = mappedLevels.size();
            // This reads unMappedLevels directly, so mapTable or getUnmappedLevels has to run
            // first whenever mappedLevels is not null.
            int totalSize = mappedSize + unMappedLevels.size();
            if (totalSize > 0) {
                message.append(bundle.formatString("OLAPDimension.MappedLevelRatio.fmt.txt", String.valueOf(mappedSize), String.valueOf(totalSize)));
            }
        }
        return message;
    }

    /**
     * Returns the messages.
     * The messages list contains messages generated by OLAPSharedDimension methods that the user may wish to see.
     *
     * @return The messages.
     */
    public List getMessages() {
        if (dimMessage == null) {
            dimMessage = new ArrayList();
        }
                 
        return dimMessage;
    }           

    public List getUnMappedMessage() {
        if (unMappedMessage == null) {
            unMappedMessage = new ArrayList();
        }
        return unMappedMessage;
    }

    public boolean hasStructure() throws OLAPException {
        boolean structure = true;
        List levels = getLevels();
        structure = levels.size() > 0;
        return structure;
    }

    public boolean mapHasValidStructure() throws OLAPException {
        //determine which levels are still valid
        boolean oneValidMappedLevel = true;

        try {
            if (mappedLevels != null) {
                if (oneValidMappedLevel) {
                    oneValidMappedLevel = false;
                    getLevels();
                    for (int i = levels.size() - 1; i >= 0 && !oneValidMappedLevel; i--) {
                        OLAPLevel level = (OLAPLevel) levels.get(i);
                        Column column = (Column) mappedLevels.get(level);
                        // True as soon as any level has a mapped column; with no mapping at all it
                        // stays true.
                        oneValidMappedLevel = column != null;
                    }
                }
            }
        }
        catch (OLAPException error) {
            oneValidMappedLevel = false;
        }

        return oneValidMappedLevel;
    }

    public void clearMapping() {
        if (mappedLevels != null) {
            mappedLevels.clear();
        }
        if (unMappedLevels != null) {
            unMappedLevels.getTheList().clear();
        }
        unMappedLevels = null;
    }

    public void mapLevel(OLAPLevel inputLevel, Column inputColumn) {
        if (mappedLevels == null) {
           mappedLevels = new HashMap();
        }
        try {
            // Only a different column marks the dimension table's mapping as changed; mapping a
            // level to the same column again leaves the table flag alone.
            Column mappedColumn = (Column) mappedLevels.get(inputLevel);
            if (mappedColumn != inputColumn) {
                if (isOnlyShared()) {
                    SharedDimensionTable dimTable = getSharedDimensionTable();
                    dimTable.setIsMapChanged(true);
                }
            }
            mappedLevels.put(inputLevel, inputColumn);
            // This line assumes getUnmappedLevels (or mapTable) has already run, because
            // unMappedLevels is never created here.
            unMappedLevels.getTheList().remove(inputLevel);
        } 
        catch (OLAPException oError) {
        }
    }

    public boolean isWasDeleted() {
        return wasDeleted;
    }

    @Override
    public boolean isSimilar(PhysicalTable table) throws OLAPException {
        boolean similar = getSharedDimensionTable() != null;
        if (similar) {
            similar = inputSharedTable.isSimilar(this, table);
        }
        return similar;
    }

    @Override
    public boolean isStarDimension() {
        return true;
    }

    @Override
    public boolean isOnlyShared() {
        return onlyShared;
    }

    public boolean physicallyExists() {
        boolean exists = false;
        try {
            if (metadataObject != null) {
                SharedDimension dim = (SharedDimension) metadataObject;
                // The dimension counts as physically existing when its metadata has a non-blank
                // unique name; a remote error counts as not existing.
                exists = !ModelUtilities.isBlank(dim.getUniqueName());
            }
        }
        catch (RemoteException e) {
        }
        return exists;
    }

    void mapTable(Map mappedTable) throws OLAPException {
        if (mappedLevels == null) {
            mappedLevels = new HashMap();
        }
        getLevels();
        // Columns are matched by upper-cased name, so the keys of mappedTable must also be upper
        // case; a level with no column is matched on its own name instead.
        for (int j = levels.size() - 1; j >= 0; j--) {
            OLAPLevel level = (OLAPLevel) levels.get(j);
            OLAPColumn oldColumn = level.getColumn();
            String requiredColumnName = "";
            if (oldColumn != null) {
                requiredColumnName = oldColumn.getSASColumnName().toUpperCase();
            }
            else {
                requiredColumnName = (level.getName()).toUpperCase();
            }
            Column newLevelColumn = (Column) mappedTable.get(requiredColumnName);
            if (newLevelColumn != null) {
                mappedLevels.put(level, newLevelColumn);
            }            
        }

        // This builds the unmapped list from every level that the loop above could not match to a
        // column.
        getUnmappedLevels();
    }

    public boolean isPhysicalAndMetadataCubesExist() throws OLAPException {
        boolean associatedCubesExist  = false;
        try {
            if (metadataObject != null) {
                SharedDimension dim = (SharedDimension) metadataObject;
                AssociationList listOfCubes = dim.getCubes();
                if (!listOfCubes.isEmpty()) {
                    associatedCubesExist = true;
                }
            }
            return associatedCubesExist;
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }

    public List physicallyExistingCubes() throws OLAPException {
        List listOfExistingCubes = new ArrayList ();
        try {
            if (metadataObject != null) {
                SharedDimension dim = (SharedDimension) metadataObject;
                AssociationList listOfCubes = dim.getCubes();
                int size = listOfCubes.size();
                for (int i = 0; i < size; i++) {
                    Cube cube = (Cube) listOfCubes.get(i);
                    // Only cubes with a non-blank cube name are counted as physically existing.
                    String nameOfCube = cube.getCubeName();
                    if(!ModelUtilities.isBlank(nameOfCube)) {
                        listOfExistingCubes.add(nameOfCube);
                    }
                }
            }
            return listOfExistingCubes;
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }

    public int getNumberOfCubesUserCanSee() throws OLAPException {
        int numberOfCubes = 0;
        try {
            if (metadataObject != null) {
                SharedDimension dim = (SharedDimension) metadataObject;
                AssociationList listOfCubes = dim.getCubes();
                numberOfCubes = listOfCubes.size();
            }
            return numberOfCubes;
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }

    private void readDimension() throws OLAPException {
        try {
            // A standalone dimension also loads the cube's one-way aggregations; a dimension
            // opened from a cube does not.
            if (owningCube == null) {
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(metadataObject, null, MetadataTemplate.getSharedDimsAssociations(),"<Templates><Cube><Aggregations search=\"*[@Nway='1']\"/> </Cube><CustomAssociation><AssociatedObjects/><OwningObject/></CustomAssociation><Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy><OLAPProperty><Properties/><Notes/></OLAPProperty><Property><DefaultValue/><StoredConfiguration/><OwningType/></Property><ClassifierMap><ClassifierSources/><ClassifierTargets/><TransformationSources/><TransformationTargets/><SourceCode/><Steps/></ClassifierMap><Level><Notes/><Properties/><OLAPProperties/></Level><PropertySet><SetProperties/></PropertySet><Transformation><TransformationSources/></Transformation><TableCollection><CollectionLocations/></TableCollection></Templates>", 524300);
            }
            else {
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(metadataObject, null, MetadataTemplate.getSharedDimsAssociations(),"<Templates><CustomAssociation><AssociatedObjects/><OwningObject/></CustomAssociation><Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy><OLAPProperty><Properties/><Notes/></OLAPProperty><Property><DefaultValue/><StoredConfiguration/><OwningType/></Property><ClassifierMap><ClassifierSources/><ClassifierTargets/><TransformationSources/><TransformationTargets/><SourceCode/><Steps/></ClassifierMap><Level><Notes/><Properties/><OLAPProperties/></Level><PropertySet><SetProperties/></PropertySet><Transformation><TransformationSources/></Transformation><TableCollection><CollectionLocations/></TableCollection></Templates>", 524300);
            }

            // Set deep templates for levels
            ArrayList levelAssociations = new ArrayList();
            levelAssociations.add("TargetFeatureMaps");
            levelAssociations.add("TargetTransformations");
            levelAssociations.add("OLAPProperties");

            SharedDimension jomaDimension = (SharedDimension) metadataObject;
            AssociationList levels = jomaDimension.getLevels();

            // Each level is loaded in depth so feature maps and OLAP properties are available.
            for (int k = levels.size() - 1; k >= 0; k--) {
                Level level = (Level)levels.get(k);
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(level, null, levelAssociations, "<Templates><FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap><OLAPProperty><TargetFeatureMaps/><TargetTransformations/></OLAPProperty></Templates>", 524300);
            }

            // Verification runs only for a standalone shared dimension, not for one opened from a
            // cube.
            if (onlyShared) {
                verifyMetadata();
            }

            // The original schema, folder and name are captured after loading, so later changes
            // can be compared against them, and delete code uses the saved name.
            originalSchema =  getAssociatedOLAPSchema();
            originalFolder = getOriginalFolder();
            originalName = getName();
            setType(jomaDimension.getDimensionType());
            if (getType().equalsIgnoreCase("TIME")) {
                wasTime = true;
            }
            setSortOrder(jomaDimension.getSortOrder());
        } catch (MdException error) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }

        //save the ignore empty
        String dimensionIgnoreEmpty = this.getIgnoreEmpty();
        if (dimensionIgnoreEmpty != null ) {
            setUpChanges("setIgnoreEmpty", String.class, dimensionIgnoreEmpty);
        }
         
        //save the empty char
        String dimensionEmptyChar = this.getEmptyChar();
        if (dimensionEmptyChar != null ) {
            setUpChanges("setEmptyChar", String.class, dimensionEmptyChar);
        }
         
        //save the empty num
        String dimensionEmptyNum = this.getEmptyNum();
        if (dimensionEmptyNum != null ) {
            setUpChanges("setEmptyNum", String.class, dimensionEmptyNum);
        }
        //save updateable
        String updateOption = getUpdateable();
        if (updateOption != null) {
            setUpChanges("setUpdateable", String.class, updateOption);
        }
        //save table options
        String tableOptions = getTableOptions();
        if(tableOptions != null) {
            setUpChanges("setTableOptions", String.class, tableOptions);
        }

        // Applies the recorded option changes so they become the object's state.
        apply();
    }
 
    /**
    * Reset this shared dimension.
    *
    * @throws OLAPException Thrown if unable to reset the shared dimension.
    */
    public void reset() throws OLAPException {
        //determine if the shared dimension should be reset
        boolean removeSharedDimension = false;

        getLevels();
        getLanguageSet();
        
        //reset when it has levels, SAS code, empty values or translated dimension tables
        if (levels != null) {
            removeSharedDimension = true;
        } else if (!ModelUtilities.isBlank(getSASCode())) {
            removeSharedDimension = true;
        } else if (getEmptyChar() != null) {
            removeSharedDimension = true;
        } else if (getEmptyNum() != null) {
            removeSharedDimension = true;
        } else if (languageSet.getSelectedLocales().size() > 0) {
            removeSharedDimension = true;
        }

        if(removeSharedDimension) {
            if (dimensionSet != null) {
                dimensionSet.resetSharedDimension(this);
            }

            //reset property set
            if (propertySet != null) {
                propertySet.reset();
            }
            //reset options
            resetOptions();
        }
    }

    /**
     * Reset option for this shared dimension
     *
     * @throws OLAPException Thrown if unable to reset one of the options for the shared dimension.
     */
     public void resetOptions() throws OLAPException {
         // remove translated dim tables
         if (resetDimensionTableTranslations) {
             if (languageSet == null) {
                 getLanguageSet();
             }

             languageSet.reset();
         }

         // remove sasCode
         if (resetSASCode) {
             setSASCode("");
         }

         if (resetRaggedHierarchyOptions) {
             // this needs to remove the emptyChar and emptyNum
             this.setEmptyChar(null);
             this.setEmptyNum(null);
         }
     }
     


    /**
     * Remove the metadata association between shared dimension and cube.
     * Removes the fact key and generated folder custom associations of the shared dimension from the cube.
     * Removes the existing shared dimension from the dimensions list.
     * Removes the shared dimension hierarchies from the hierarchies list.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public void removeCubeMetadata() throws OLAPException {
        try {
            Cube jomaCube = (Cube) owningCube.metadataObject;
            SharedDimension sharedDim = (SharedDimension) metadataObject;
            AssociationList listOfDims = jomaCube.getDimensions();
            AssociationList listOfHierarchies = jomaCube.getHierarchies();
            AssociationList listOfCustomAss = jomaCube.getCustomAssociations();
            //remove the associations of the shared dimension being deleted
            boolean foundGen = false;
            boolean foundFact = false;
            boolean bothFound = false;

            // The scan runs backwards so removing an entry does not shift the ones still to be
            // visited; it stops once both the fact-key and the generated-folder associations are
            // removed.
            for (int i = listOfCustomAss.size() - 1; i > -1 && !bothFound; i--) {
                CMetadata nextItem = (CMetadata) listOfCustomAss.elementAt(i);
                if (nextItem.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
                    CustomAssociation custom = (CustomAssociation) nextItem;
                    if (custom.getPartnerName().equalsIgnoreCase(FACTKEYDIMENSION)) {
                        AssociationList listOfAssocObject = custom.getAssociatedObjects();
                        if (listOfAssocObject.contains(sharedDim)) {
                            listOfCustomAss.remove(custom);
                            foundFact = true;
                        }
                    }
                    else if (custom.getPartnerName().equalsIgnoreCase(DIMGENFOLDER)) {
                        AssociationList listOfAssocObject = custom.getAssociatedObjects();
                        if (listOfAssocObject.contains(sharedDim)) {
                            listOfCustomAss.remove(custom);
                            foundGen = true;
                            
                        }
                    }
                    if(foundGen && foundFact) {
                        bothFound = true;
                    }
                }

            }


            /* remove the dimension and its hierarchies from the cube */
            listOfDims.removeElement(sharedDim);
            AssociationList listOfDimHierarchies = sharedDim.getHierarchies();
            listOfHierarchies.removeAll(listOfDimHierarchies);

        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }

    /**
     * Removes levels in the shared dimension that have not been mapped to a column.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    void removeUnmappedSharedDimLevelStructure() throws OLAPException {
        if (unMappedLevels != null) {
            if (!unMappedLevels.isEmpty()) {
                List messageList = getMessages();
                OLAPLevel level;
                OLAPList dimensionLevels;
                OLAPList dimensionHierarchies;
                OLAPHierarchy hierarchy;
                OLAPList hierarchyLevels;
                getDimensionSet();
                List hierarchyDeleteList = dimensionSet.getHierarchyDeleteList();
                SharedDimensionTable sharedTable = getSharedDimensionTable();
                PhysicalTable mappedTable = sharedTable.getMappedTable();
                // The loop walks backwards because each level is also removed from unMappedLevels
                // inside it.
                for (int i = unMappedLevels.size() - 1; i >= 0; i--) {
                    level = (OLAPLevel) unMappedLevels.get(i);
                    OLAPDimension dimension = level.getDimension();
                    try {
                        messageList.add(bundle.formatString("OLAPLevel.LevelRemoved.fmt.txt", level.getName(), mappedTable.getName(), dimension.getName()));
                    }
                    catch (RemoteException e) {
                        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
                    }

                    dimensionLevels = dimension.getLevels();
                    dimensionLevels.remove(level);

                    // remove the level from the hierarchies
                    dimensionHierarchies = dimension.getHierarchies();
                    for (int j = dimensionHierarchies.size() - 1; j >= 0; j--) {
                        hierarchy = (OLAPHierarchy) dimensionHierarchies.get(j);
                        hierarchyLevels = hierarchy.getLevels();
                        hierarchyLevels.getTheList().remove(level);
                        // A hierarchy left with no levels is removed and queued for deletion once,
                        // and the user is told.
                        if (hierarchyLevels.isEmpty()) {
                            messageList.add(bundle.formatString("OLAPHierarchy.HierarchyRemoved.fmt.txt", hierarchy.getName(),dimension.getName()));
                            dimensionHierarchies.getTheList().remove(hierarchy);
                            if (hierarchyDeleteList.indexOf(hierarchy) < 0) {
                                hierarchyDeleteList.add(hierarchy);
                            }
                        }
                    }
                    unMappedLevels.getTheList().remove(level);
                }
                messageList.add(bundle.getString("DimensionSet.Reset.Aggregations.txt"));         
            }
        }
    }
    
    /**
     * Sets the add data flag of the shared dimension.
     *
     * @param inputAddData - The add data flag.
     */
    public void setAddData(boolean inputAddData) {
        addData = inputAddData;
    }

    /**
     * Sets the error level for a shared dimension.
     * Setting NO_ERROR also marks the error level as checked.
     *
     * @param inputErrorLevel - The error level for a shared dimension.
     *
     * @see OLAPSharedDimension#NO_ERROR
     * @see OLAPSharedDimension#ERROR_MISSING_TABLE
     * @see OLAPSharedDimension#ERROR_MISSING_TABLE_LIBRARY
     * @see OLAPSharedDimension#WARNING_OLAPSHARED_DIMENSION
     * @see OLAPSharedDimension#SEVERE_METADATA_EXCEPTION
     */
    void setErrorLevel(int inputErrorLevel) {
        errorLevel = inputErrorLevel;
        // Only NO_ERROR marks the level as checked; any other level waits until the caller reads
        // it.
        if(errorLevel == NO_ERROR) {
            errorLevelChecked = true;
        }
    }

    /**
     * Sets the fact key.
     *
     * @param inputFactKey - The fact key.
     */
    @Override
    public void setFactKey(OLAPColumn inputFactKey) {
        factKey = inputFactKey;
        changedMetadata = true;
        checkDimensionFactKey = false;
        setUpChanges("setFactKey", OLAPColumn.class, inputFactKey);
    }
    
    /**
     * Sets the metadata folder for this shared dimension.
     *
     * @param inputFolder - The metadata folder for this shared dimension.
     *
     * @throws IllegalArgumentException - If inputFolder is set to null.
     * @throws OLAPException - If a location is identified with a different repository
     * from the previously selected location.
     */
     public void setFolder(Tree inputFolder) throws OLAPException {
        if(inputFolder == null) {
            throw new IllegalArgumentException("The folder cannot be null");
        }

        if (isNewObject()) {
            this.folder = inputFolder;
        } else {
            // get the folder to initialize the existing folder
            getFolder();

            // make sure the new repository matches the old one
            if (this.folder != null) {
                String repositoryFQID = ModelUtilities.getRepositoryShortFQID(this.folder);
                String fqid = ModelUtilities.getRepositoryShortFQID(inputFolder);

                if (!fqid.equals(repositoryFQID)) {
                    try {
                        throw new OLAPException(bundle.formatString("OLAPSharedDimension.ChangeFolderRepository.fmt.txt",
                        inputFolder.getName(), ModelUtilities.getRepositoryName(inputFolder)), OLAPException.ERROR);
                    }
                    catch (RemoteException e) {
                        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
                    }
                }
            }

            // the metadata repository matches the old metadata repository 
            this.folder = inputFolder;
        }
    }

    public void setLocale(String inputLocale) throws OLAPException {
        
        if (optionSet == null) {
            optionSet = getOptionSet();
        }
        locale = optionSet.getOption(this, "Locale", "OLAP Linguistic");
        

        //if the inputLocale is not null then make sure the locale is set up correctly
        if (inputLocale != null) {

            deleteLocale = false;

            if (locale == null) {
                // the locale option does not exist yet, so create it
                locale = new Option(optionSet, this);
                locale.setName("Locale");
                locale.setDesc("Locale");
                locale.setPropertyRole("OLAP Linguistic");
                locale.setPropertyName("Locale");
                locale.setOwningType(OptionSet.OWNING_TYPE_STRING);
                locale.setPropertyOption(true);
                locale.setPropertySetOption(true);
            }
        
            // Only the language part before the first underscore is lower-cased, and any part
            // after a second underscore is dropped. For example, "EN_US" becomes "en_US".
            String[] parts = inputLocale.split("_");
            String localeToStore = inputLocale;
            if (parts.length > 1) {
                // lower-case the language part of the locale
                localeToStore = parts[0].toLowerCase() + "_" + parts[1];
            }
        
            //locale is not null so set the default using the locale that was provided
            locale.setDefaultValue(localeToStore);
        } else {

            //Since the inputLocale is null, the user selected NULL as their
            // explicit setting - so one just has to remove the current locale
            List objectOptions = optionSet.getOptions(this);
            //If the object options contains the locale, then remove it from the list
            if (objectOptions.indexOf(locale) >= 0) {
                objectOptions.remove(locale);
            }            
            //Explicitly set the locale to null
            locale = null;
            deleteLocale = true;
        } 
    } 

    /**
     * Sets the shared dimension table.
     * This should be retrieved using #getSharedDimensionTable.
     *
     * @param table - The shared dimension table.
     */
    public void setSharedDimensionTable(SharedDimensionTable table) {
        inputSharedTable = table;
        changedMetadata = true;
        checkDimensionTable = false;
        setUpChanges("setSharedDimensionTable", SharedDimensionTable.class, table);
    }

    /**
     * Sets the table options.
     * Table options are dataset options for the dimension table.
     *
     * @param optionValue - The table options or a null value.
     *
     * @throws OLAPException - If the table options cannot be retrieved because of a metadata error.
     */
    @Override
    public void setTableOptions(String optionValue) throws OLAPException {

        // The non-short-circuit '&' evaluates both sides; isBlank must therefore handle a null
        // value.
        if(optionValue != null & !ModelUtilities.isBlank(optionValue)) {
            deleteTableOptions = false;

            //update the table options option
            getTableOptions();
            if(this.tableOptions == null) {
                this.tableOptions = new Option(optionSet, this);
                tableOptions.setName("DimensionTable_options");
                tableOptions.setDesc("OLAP Table Options");
                tableOptions.setPropertyName("DimensionTable_options");
                tableOptions.setPropertyRole("OLAP Table Options");
                tableOptions.setOwningType(OptionSet.OWNING_TYPE_STRING);
            }
            tableOptions.setDefaultValue(optionValue);

        } else if(this.tableOptions != null) {

            List objectOptions = optionSet.getOptions(this);
            //If the object options contains the table options, then remove them from the list
            if (objectOptions.indexOf(tableOptions) >= 0) {
                objectOptions.remove(tableOptions);
            }
            tableOptions = null;
            deleteTableOptions = true;
        }
        changedMetadata = true;
        setUpChanges("setTableOptions", String.class, optionValue);

    }
    
    /**
     * Sets whether this object has been flagged for deletion.
     *
     * @param deleted - The boolean  that flags the object as deleted.
     */
    public void setWasDeleted(Boolean deleted) {
        wasDeleted = deleted;
    }
    
    /**
     * Sets the Sas Code parameter.
     *
     * @param inputCode - The input SAS code.
     */
    public void setSASCode(String inputCode) {
        sasCode = inputCode;
    }
    
    /**
     * Sets the value for the path parameter.
     *
     * @param inputPath - The input path.
     */
    public void setPath(String inputPath) {
        path = inputPath;
    }

    void setMapToStructure() throws OLAPException {
        getSharedDimensionTable();
        
        //map column to levels
        if (mappedLevels != null) {
            OLAPList dimensionLevels = getLevels();
            for (int j = dimensionLevels.size() - 1; j >= 0; j--) {
                OLAPLevel level = (OLAPLevel) dimensionLevels.get(j);
                Column jomaColumn = (Column) mappedLevels.get(level);
                if (jomaColumn != null) {
                    OLAPColumn olapColumn = inputSharedTable.getColumn(jomaColumn);
                    level.setColumn(olapColumn);
                }
            }
        }

        // The mapping is cleared after the columns are applied, so it is used only once.
        if (mappedLevels != null) {
            mappedLevels.clear();
            mappedLevels = null;
        }

        OLAPList unmappedLevels = getDimensionSet().getUnmappedLevels();
        if (unmappedLevels != null) {
            unmappedLevels.getTheList().clear();
            // Only the local variable is set to null; the dimension set keeps its emptied list.
            unmappedLevels = null;
        }

        //now go through the member property set
        this.getOLAPMemberPropertySet().setMapToStructure();
    }

    /**
     * Sets the associated OLAPSchema for this shared dimension with the desired OLAPSchema.
     * 
     * @param inputSchema - The desired OLAPSchema.
     */
    public void setAssociatedOLAPSchema(OLAPSchema inputSchema) {
        schema = inputSchema;
        getOriginalSchema();
    }
    
    /**
     * Sets the dimension collation.
     * Set the inputCollation to null to remove it as the collation.
     *
     * @param inputCollation - The desired collation setting.
     *
     * @throws OLAPException - If the collation setting cannot be retrieved
     * because of a metadata error.
     */
    public void setCollation(String inputCollation) throws OLAPException {
        
        if (optionSet == null) {
            optionSet = getOptionSet();
        }
        collation = optionSet.getOption(this, "Collation", "OLAP Linguistic");
        

        //if the inputCollation is not null then make sure the collation is set up correctly
        if (inputCollation != null) {

            deleteCollation = false;

            if (collation == null) {
                // the collation option does not exist yet, so create it
                collation = new Option(optionSet, this);
                collation.setName("Collation");
                collation.setDesc("Collation");
                collation.setPropertyRole("OLAP Linguistic");
                collation.setPropertyName("Collation");
                collation.setOwningType(OptionSet.OWNING_TYPE_STRING);
                collation.setPropertyOption(true);
                collation.setPropertySetOption(true);
            }


        
            //collation is not null so set the default using the collation that was provided
            collation.setDefaultValue(inputCollation);

        } else {

            //Since the inputCollation is null, the user selected NULL as their
            // explicit setting - so one just has to remove the current collation
            List objectOptions = optionSet.getOptions(this);
            //If the object options contains the collation, then remove it from the list
            if (objectOptions.indexOf(collation) >= 0) {
                objectOptions.remove(collation);
            }            
            //Explicitly set the collation to null
            collation = null;
        
            deleteCollation = true;

        } 
    }
    
    /**
     * Sets the dimension key.
     *
     * @param inputKey - The dimension key.
     */
    @Override
    public void setDimensionKey(OLAPColumn inputKey) {
        // A null key is recorded as an explicit deletion, so getDimensionKey will not reload the
        // saved key.
        if (inputKey == null ) {
            deleteDimensionKey = true;
        } else {
            deleteDimensionKey = false;
        }
        isStarDimension = Boolean.TRUE;
        dimensionKey = inputKey;
        changedMetadata = true;
        checkDimensionKey = false;
        setUpChanges("setDimensionKey", OLAPColumn.class, inputKey);
    }

    /**
     * Removes the shared dimension from the cube and marks it as deleted.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public void deleteFromCube() throws OLAPException {
        dimensionSet.getSharedDimensions().remove(this);
        setDeleted(true);
    }
    
    /**
     * Marks the object as being no longer needed.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    public void delete() throws OLAPException {

        // Only saved dimensions are queued for metadata deletion; the levels are marked as deleted
        // either way.
        if (metadataObject != null) {
            dimensionSet.getDimensionDeleteList().add(this);
        }
 
        //get all levels and delete them
        getLevels();
        OLAPLevel level;
        // Levels are deleted from the end backwards, in case deleting one removes it from this
        // list.
        for (int i = levels.size() - 1; i > -1; i--) {
            level = (OLAPLevel) levels.get(i);
            level.delete();
        }

        setDeleted(true);
    }
 
    private void setUpSets(OLAPCube cube) throws OLAPException {
        // A dimension inside a cube shares the cube's dimension, option, table, language, member
        // property and aggregation sets, so changes show up in the cube; a standalone one creates
        // its own and has no aggregation set.
        if (cube != null) {
           owningCube = cube;
           this.dimensionSet = cube.getDimensionSet();
           this.setOptionSet(cube.getOptionsSet());
           this.setTableSet(cube.getTableSet());
           this.languageSet = cube.getLanguageSet();
           this.setOLAPMemberPropertySet(cube.getOLAPMemberPropertySet());
           this.aggregationSet = cube.getAggregationSet();
        } 
        else {
            this.dimensionSet = getDimensionSet();
            this.setOptionSet(getOptionSet());
            this.setTableSet(getTableSet());
            this.languageSet = getLanguageSet();
            this.setOLAPMemberPropertySet(getOLAPMemberPropertySet());
        }
    }

    /**
     * Updates the metadata so that the shared dimension is referenced by the owning cube.
     * If the cube does not contain the shared dimension yet, the dimension, its hierarchies
     * and a fact key custom association are added to the cube.
     * Otherwise the generated folder custom association is removed and the fact key
     * custom association is refreshed.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    public void updateCubeMetadata() throws OLAPException {
        try {
            Cube jomaCube = (Cube) owningCube.metadataObject;
            AssociationList listOfDims = jomaCube.getDimensions();
            SharedDimension sharedDim = (SharedDimension) metadataObject;
            AssociationList listOfHierarchies = jomaCube.getHierarchies();


            // A cube that is new to the dimension gets the dimension, its hierarchies, a fact-key
            // custom association and a back link; a cube that already has it only gets its
            // associations refreshed.
            if (!listOfDims.contains(sharedDim)) {
                /* the dimension is not already in the collection */
                listOfDims.addElement(sharedDim);

                AssociationList listOfDimHierarchies = sharedDim.getHierarchies();
                /* add the hierarchy to the set of hierarchies of the cube */
                listOfHierarchies.addAll(listOfDimHierarchies);

                // get the list of custom associations the shared dimension references
                AssociationList listOfReferenceObj = sharedDim.getReferencedObjects();

                // get the fact key column for this cube
                OLAPColumn column = getSharedDimensionFactKey(owningCube);
                // This needs a fact key for this cube; a null key fails here with a
                // NullPointerException.
                Column jomaColumn = column.metadataObject;

                /* set the factKey custom association, factKey column, dimension association, and cube association */
                CustomAssociation factCustom = (CustomAssociation) MetadataTemplate.createMetadata(owningCube.getObjectStore(), "CustomAssociation", owningCube.getRepositoryShortFQID());
                factCustom.setName(getName() + "_" + "FactKey");
                factCustom.setisOwned(0);
                factCustom.setPartnerName(FACTKEYDIMENSION);
                
                listOfReferenceObj.add(factCustom);
                //add the fact column and the dimension to the custom association
                AssociationList listOfAssObjects = factCustom.getAssociatedObjects();
                listOfAssObjects.clear();
                listOfAssObjects.add(jomaColumn);
                listOfAssObjects.add(sharedDim);

                // add the new custom association to the cube
                jomaCube.getCustomAssociations().add(factCustom);

                //add the cube to the dimension
                AssociationList listOfCubes = sharedDim.getCubes();
                listOfCubes.add(jomaCube);
            } else {
                AssociationList listOfCustomAss = jomaCube.getCustomAssociations();
                boolean found = false;
                for (int i = listOfCustomAss.size() - 1; i > -1 && !found; i--) {
                    CMetadata nextItem = (CMetadata) listOfCustomAss.elementAt(i);
                    if (nextItem.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
                        CustomAssociation custom = (CustomAssociation) nextItem;
                        if (custom.getPartnerName().equalsIgnoreCase(DIMGENFOLDER)) {
                            AssociationList listOfAssocObject = custom.getAssociatedObjects();
                            if (listOfAssocObject.contains(sharedDim)) {
                                listOfCustomAss.remove(custom);
                                found = true;
                            }
                        }
                        else if (custom.getPartnerName().equalsIgnoreCase(FACTKEYDIMENSION)) {
                            AssociationList listofAssocObject = custom.getAssociatedObjects();
                            if (listofAssocObject.contains(sharedDim)) {
                                getSharedDimensionFactKey(owningCube);
                                // The associated objects are rebuilt as the dimension followed by
                                // the current fact key column.
                                listofAssocObject.clear();
                                listofAssocObject.add(sharedDim);
                                Column col = factKey.metadataObject;
                                listofAssocObject.add(col);
                            }
                        }
                    }
                }
            }
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }
    
    /**
     * Updates the metadata.  It will create new metadata objects if needed and places the
     * appropriate values into the metadata, including the key, path, folder, notes and options.
     * No physical storage is created; the code delivered from the #generateCodeCreate
     * method can be used to create the physical storage.
     * Any Levels that are marked for deletion are removed together with the Measures that depend on them,
     * and any Hierarchies that are marked for deletion are removed together with their CalculatedMembers.
     *
     * @throws OLAPException Thrown if unable to update/persist the objects metadata.
     */
    @Override
    public void updateMetadata() throws OLAPException {
        metadataCreated = true;

        if (!checkVerifyName) {
            verifyName();
        }
        if (!checkDimensionTable) {
            verifyStarSchemaTable();
        }
        if (!checkDimensionKey) {
           verifyStarSchemaKey();
        }

        verifyOLAPSchema();
        verifyPath();

        // make sure no two levels are the same name or column
        verifyLevelsList();

        verifyHierarchyList();
        verifyAllLevelsUsed();

        boolean newObject = true;
        
        // Shared Dimension
        if (metadataObject == null) {

            metadataObject = (SharedDimension) MetadataTemplate.createMetadata(objectStore, "SharedDimension", getRepositoryShortFQID());
        }
        else {
            newObject = false;
        }

        SharedDimension dimensionObject = (SharedDimension) metadataObject;
        try {

            // Find the desired OLAPSchema and write it out. If it is not the same as original then
            // replace the old schema
            getAssociatedOLAPSchema();
            getOriginalSchema();

            // These are compared by reference; a changed schema replaces the association and also
            // adds the dimension to the new schema's dimension list.
            if (schema != originalSchema) {
                AssociationList schemas = dimensionObject.getAssociatedOLAPSchemas();
                schemas.clear();
                schemas.add(schema);

                AssociationList listOfDimensions = schema.getDimensions();
                listOfDimensions.add(dimensionObject);
            }

            // A new dimension is also added to the schema's dimension list; if the schema changed
            // as well, it can be added twice.
            if (newObject) {
                AssociationList listOfDimensions = schema.getDimensions();
                listOfDimensions.add(dimensionObject);
            }

            // set the object to be usable as a shared dimension
            dimensionObject.setPublicType("SharedDimension");

            // set the usage version
            UsageVersion usageVersion = new UsageVersion(Integer.parseInt("1"),
            Integer.parseInt("0"),
            Integer.parseInt("0"));

            dimensionObject.setUsageVersion(usageVersion.encode());

            // The base class update runs before the table, path, folder and notes updates, which
            // expect metadataObject to exist by then.
            super.updateMetadata();

            // verifyStarSchemaTable runs above only when the table has not been checked, so this
            // relies on a table having been set or found.
            inputSharedTable.updateMetadata();

            getSortOrder();  //Just in case it was not called before.

            updatePathFile();

            if (ModelUtilities.isBlank(sortOrder)) {
                sortOrder = "ASCENDING";
            }
            dimensionObject.setSortOrder(sortOrder);

            if (getType() == null || ModelUtilities.isBlank(type)) {
                type = "STANDARD";
            }

            dimensionObject.setDimensionType(type);

            updateFolderMetadata();

            updateNotesMetadata();

            getHierarchies();
            getLevels();
            int size = levels.size();
            for (int i = 0; i < size; i++) {
                OLAPLevel level = (OLAPLevel) levels.get(i);
                level.updateLevelMetadata();
            }


            int size1 = hierarchies.size();
            for (int i = 0; i < size1; i++) {
                OLAPHierarchy hier = (OLAPHierarchy) hierarchies.get(i);
                hier.updateHierarchyMetadata();
            }

            // The model list is reordered here and the metadata list is reordered again below, so
            // the default hierarchy comes first in both.
            if (hierarchies.size() > 1) {
                // move the default hierarchy to the first position
                OLAPHierarchy defaultHierarchy = getDefault();
                int whereIsHierarchy = hierarchies.indexOf(defaultHierarchy);
                if (whereIsHierarchy > 0) {
                    //then move the spot to the front of the hierarchies
                    hierarchies.getTheList().remove(whereIsHierarchy);
                    hierarchies.getTheList().add(0, defaultHierarchy);
                }
            }

            updateKey();

            // updates the metadata options (as part of the property set)
            updateOptionsMetadata();

            //update languageset
            LanguageSet dimLanguageSet = getLanguageSet();
            dimLanguageSet.updateMetadata();
            
            // update the map information
            if (isGeography()) {
                updateMapInfo();
            }
            
            //update member properties
            OLAPMemberPropertySet propertySet = getOLAPMemberPropertySet();
            propertySet.updateMetadata();
            
            //make sure if there is a default hierarchy that it is the first hierarchy in the collection
            if (hierarchies.size() > 1) {
                Hierarchy defaultHierarchy;
                defaultHierarchy = (Hierarchy) getDefault().metadataObject;
                SharedDimension jomaDimension = (SharedDimension) metadataObject;
                AssociationList listOfHierarchies = jomaDimension.getHierarchies();
                int whereIsHierarchy = listOfHierarchies.indexOf(defaultHierarchy);
                if (whereIsHierarchy > 0) {
                    //then move the spot to the front of the hierarchies
                    listOfHierarchies.remove(whereIsHierarchy);
                    listOfHierarchies.add(0, defaultHierarchy);
                }
            }

 
            //delete levels that have been deleted and the measures depending on them
            List levelDeleteList = dimensionSet.getLevelDeleteList();
            if (levelDeleteList != null) {
                int size2 = levelDeleteList.size();
                for (int i = 0; i < size2; i++) {
                    OLAPLevel olapLevel = (OLAPLevel) levelDeleteList.get(i);
                    Level jomaLevel = (Level) olapLevel.metadataObject;

                    //first check for Measures that depend on the level
                    AssociationList sourceTrans = jomaLevel.getSourceTransformations();
                    // Measures built from a deleted level are deleted first, so no measure is left
                    // pointing at a level that no longer exists.
                    for (int src = sourceTrans.size() - 1; src >= 0; src --) {
                        Transformation t = (Transformation) sourceTrans.get(src);
                        AssociationList targets = t.getTransformationTargets();
                        for (int m = targets.size() - 1; m >= 0; m--) {
                            Object obj = targets.get(m);
                            if (obj instanceof Measure) {
                                Measure jomaMeasure = (Measure) obj;
                                Workspace.getMdFactory().deletePublicObject(jomaMeasure, "<Template TemplateName=\"Measure\"><Measure><AccessControls><AccessControlTemplate TemplateExpand=\"CONNECT\"/><AccessControlEntry/></AccessControls><Extensions/><Keywords/><Notes/><Properties/><PropertySets/><TargetFeatureMaps/><TargetTransformations/></Measure><AccessControlEntry><AssociatedCondition/><Permissions><Permission TemplateExpand=\"connect\" ConnectionAction=\"W\"/></Permissions><Identities><Identity TemplateExpand=\"connect\" ConnectionAction=\"W\" /></Identities></AccessControlEntry><Property><StoredConfiguration/><OwningType/></Property><PropertySet><SetProperties/></PropertySet><PropertyType><ArrayTypes/></PropertyType></Template>");
                            }
                        }
                    }

                    MetadataTemplate.deleteMetadata(getObjectStore(), jomaLevel, "", "");                        
                }
            }

            // delete removed hierarchies from the metadata
            List hierarchyDeleteList = dimensionSet.getHierarchyDeleteList();
            if (hierarchyDeleteList != null) {
                int size2 = hierarchyDeleteList.size();
                for (int i = 0; i < size2; i++) {
                    OLAPHierarchy olapHierarchy = (OLAPHierarchy) hierarchyDeleteList.get(i);
                    Hierarchy jomaHierarchy = (Hierarchy) olapHierarchy.metadataObject;

                    // first delete CalculatedMembers that depend on the hierarchy
                    AssociationList calcMbrs = jomaHierarchy.getCalculatedMembers();
                    // Calculated members are removed before their hierarchy is deleted.
                    for (int cm = calcMbrs.size() - 1; cm >= 0; cm--) {
                        CalculatedMember mbr = (CalculatedMember) calcMbrs.get(cm);
       
                        mbr.delete();
                    }
                    MetadataTemplate.deleteMetadata(getObjectStore(), jomaHierarchy, "", "");
                }
            }

            // now go through and make sure all associations are made on cubes, hierarchies and levels
            this.updateAssociatedCubes();

            // updateAssociatedCubes clears metadataCreated when it finds duplicate types or names;
            // in that case the dimension itself is not touched or saved.
            if (metadataCreated) {
                // Make sure the modified date is newer than the creation date
                dimensionObject.touch();
                dimensionObject.updateMetadataAll();
            }
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }
    
    /**
     * This method will add the shared dimension to the associated cubes of the shared dimension
     *
     * @throws OLAPException - If a metadata error occurs.
     *
     */
    public void updateAssociatedCubes() throws OLAPException {
        try {
            // A cube may hold only one TIME dimension and one GEO dimension; other cubes that
            // already have one are collected and reported.
            boolean dimIsTimeOrGeo = (this.isGeography() || this.isTime());
    
            SharedDimension jomaSharedDim = (SharedDimension) metadataObject;
            AssociationList cubes = jomaSharedDim.getCubes();
            boolean neededUpdate = false;
            OLAPHierarchy olapHier;                     
            OLAPLevel olapLevel;

            // These name lists are never cleared between cubes, so a later cube is also checked
            // against names gathered from earlier cubes.
            List hierNamesWithinCubes = new ArrayList();
            List levelNamesWithinCubes = new ArrayList();
            List addedLevels = new ArrayList();
            List addedHiers = new ArrayList();
            List containDuplicateTypes = new ArrayList();

            for (int cubeNum = 0; cubeNum < cubes.size(); cubeNum ++) {
                Cube cube = (Cube) cubes.get(cubeNum);
                
                
                // If the dimension being updated is a GEO or TIME dimension, then check whether the cube is 
                // already associated with a dimension of that type.
                if (dimIsTimeOrGeo) {
                    AssociationList dimensionsList = cube.getDimensions(); 
                    boolean found = false;                
                    int size = dimensionsList.size();
                    for (int i = 0; i < size && ! found; i++){   
                        Dimension dim = (Dimension) dimensionsList.get(i);

                        // Check to see if the dimension has same type as the dimension being updated.
                        if (jomaSharedDim != dim) {
                            String type = dim.getDimensionType();
                            if (isTime() && type.equals("TIME" )) {
                                found = true;
                            }
                            else if (!isTime() && type.equals("GEO")) {
                                found = true;
                            }
                            if (found) {
                                containDuplicateTypes.add(cube.getName());
                            }                 
                        }
                    }
                }
                neededUpdate = false;    
                
                //starts out with metadata then adds the modified items
                AssociationList cubeHierarchies = cube.getHierarchies();

                // hierNamesWithinCubes - retrieves Hierarchy names found within the cube
                // *** Names are converted to ALL CAPS to compare equality in a non case-sensitive manner ***
                int currentHiersSize = cubeHierarchies.size();
                for (int i = 0; i < currentHiersSize; i++){
                    hierNamesWithinCubes.add(((Hierarchy)cubeHierarchies.get(i)).getName().toUpperCase());
                }

                // addedHiers - retrieves Hierarchy names added by this update
                for (int hierNum = 0; hierNum < hierarchies.size(); hierNum++) {
                    olapHier = (OLAPHierarchy) hierarchies.get(hierNum);
                    Hierarchy hier = (Hierarchy)olapHier.metadataObject;
                    // add the hierarchy if the cube does not contain it
                    if (! cubeHierarchies.contains(hier)) {
                       cubeHierarchies.add(hier);
                       addedHiers.add(hier.getName().toUpperCase());
                       neededUpdate = true;
                    }
                }

                // levelNamesWithinCubes - retrieves Level names found within the cube (using N-way = 1 aggregation)
                // *** Names are converted to ALL CAPS to compare equality in a non case-sensitive manner ***
                AssociationList aggregations = cube.getAggregations();
                Aggregation aggr;
                for (int aggrNum = 0; aggrNum < aggregations.size(); aggrNum++) {
                    aggr = (Aggregation) aggregations.get(aggrNum);
                    // Only one-way aggregations (Nway == 1) list the cube's levels, so new levels
                    // are added only there.
                    if (aggr.getNway() == 1) {
                        AssociationList aggrlevels = aggr.getLevels();
                        int aggrLevelsSize = aggrlevels.size();       
                        for (int i = 0; i < aggrLevelsSize; i++) {
                            levelNamesWithinCubes.add(((Level) aggrlevels.get(i)).getName().toUpperCase());
                        }
                        //added levels are recorded in the one-way aggregation
                        for (int levNum = 0; levNum < levels.size(); levNum ++) {
                            olapLevel = (OLAPLevel) levels.get(levNum);
                            Level level = (Level) olapLevel.metadataObject;
                            // add the level if the aggregation does not contain it
                            if (! aggrlevels.contains(level)) {
                                aggrlevels.add(level);
                                addedLevels.add(level.getName().toUpperCase());
                                neededUpdate = true;
                            }
                        }
                    }
                }

                if (!containDuplicateTypes.isEmpty()) {
                    metadataCreated = false;
                    String indentBuffer = "   ";
                    String delimeter = ", ";
                    String message = null;
                    if (isTime()) {
                        MessageUtil.displayMessage(bundle.formatString("OLAPSharedDimension.DuplicateTIME.Cubes.fmt.txt", ModelUtilities.stringListFormatter(containDuplicateTypes, indentBuffer, delimeter)));

                    } else {
                        MessageUtil.displayMessage(bundle.formatString("OLAPSharedDimension.DuplicateGEO.Cubes.fmt.txt", ModelUtilities.stringListFormatter(containDuplicateTypes, indentBuffer, delimeter)));
                    }
                }
                
                // duplicatedNames - holds added Hierarchy and Level names that already exist in the cube (not case-sensitive)
                if (neededUpdate) {
                    List duplicatedNames = new ArrayList();

                    // check Hierarchy names for uniqueness to cube
                    int hierSize = addedHiers.size();
                    for (int i = 0; i < hierSize; i++) {
                        String name = ((String) addedHiers.get(i)).toUpperCase();
                        if (hierNamesWithinCubes.contains(name)) {
                            duplicatedNames.add(name);
                        }
                    }

                    // check Level names for uniqueness to cube
                    int levelSize = addedLevels.size();
                    for (int i = 0; i < levelSize; i++) {
                        String name = ((String) addedLevels.get(i)).toUpperCase();
                        if (levelNamesWithinCubes.contains(name)) {
                            duplicatedNames.add(name);
                        }
                    }

                    // notify the user of any non-unique names, else update
                    if (! duplicatedNames.isEmpty()) {
                        metadataCreated = false;
                        String indentBuffer = "   ";
                        String delimeter = ", ";
                        MessageUtil.displayMessage(bundle.formatString("OLAPSharedDimension.DuplicateNames.Cubes.fmt.txt", ModelUtilities.stringListFormatter(duplicatedNames, indentBuffer, delimeter)));
                    } else {
                        // Make sure the modified date is newer than the creation date
                        cube.touch();
                        cube.updateMetadataAll();
                    }
                }
            }
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }
    
    private void updateFolderMetadata() throws OLAPException {
        SharedDimension jomaSharedDim = (SharedDimension) metadataObject;
        try {
            AssociationList listOfFolders = jomaSharedDim.getTrees();
            listOfFolders.clear();
            getFolder();
            if (this.folder != null) {
                listOfFolders.add(folder);
            }
        }
        catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }
    
    /**
     * Updates/persists the shared dimension's OLAPSchema only metadata.
     *
     * @throws OLAPException - If the OLAPSchema metadata cannot be updated.
     */
    public void updateMetadataOlapSchemaOnly() throws OLAPException {
        if (metadataObject != null) {
            SharedDimension dim = (SharedDimension) metadataObject;
            try {
                AssociationList schemas = dim.getAssociatedOLAPSchemas();
                schemas.clear();
                schemas.add(getAssociatedOLAPSchema());
                // Make sure the modified date is newer than the creation date
                dim.touch();
                dim.updateMetadataAll();
            }
            catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
            } catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
            }
        }
    }
    
    void updateNotesMetadata() throws OLAPException {
        getSASCode();
        TextStore storedSASCode = null;
        SharedDimension dimension = (SharedDimension) metadataObject;
        try {
            AssociationList dimNotes = dimension.getNotes();
            for (int i = 0; i < dimNotes.size(); i++) {
                TextStore note = (TextStore) dimNotes.elementAt(i);
                if (note.getName().equals("OLAPSASCode")) {
                    storedSASCode = note;
                }
            }
            
            if (storedSASCode != null) {
                if (!ModelUtilities.isBlank(sasCode)) {
                    storedSASCode.setStoredText(sasCode);
                } else {
                    storedSASCode.delete();
                }
            }
            else if (!ModelUtilities.isBlank(sasCode)) {
                // A stored-code note is created only for non-blank code; blank code deletes an
                // existing note.
                storedSASCode = (TextStore) MetadataTemplate.createMetadata(objectStore, "TextStore", getRepositoryShortFQID());
                storedSASCode.setName("OLAPSASCode");
                storedSASCode.setTextRole("Olap SASCODE Description");
                storedSASCode.setTextType("Plain Text");
                storedSASCode.setStoredText(sasCode);
                dimNotes.addElement(storedSASCode);
            }
        }  catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }

   /**
    * Updates/persists the Shared dimensions metadata options.
    *
    * @throws OLAPException Thrown if unable to update/persist the dimension metadata option.
    */
    @Override
    void updateOptionsMetadata() throws OLAPException {
        if (optionSet != null) {
            try {
                List options = optionSet.getOptions(this);
                Map metadataOptions = new HashMap();
                Property property;


                //get properties
                AssociationList properties = metadataObject.getProperties();

                //update options using UI data stored in the option values
                int size = options.size();
                for(int i = 0; i < size; i++) {
                    Option option = (Option)options.get(i);
                    option.updateMetadata();
                }

                //UI is synchronized save data in metadata option map
                for(int i = properties.size() - 1; i >= 0; i--) {
                    property = (Property)properties.elementAt(i);
                    String propertyName = property.getName();
                    // GENFOLDER properties are always deleted; every other property is indexed by
                    // property name for the deletion checks below.
                    if(propertyName.equalsIgnoreCase("GENFOLDER")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    } else {
                        metadataOptions.put(property.getPropertyName(), property);
                    }
                }
                //IGNORE_EMPTY
                if(deleteIgnoreEmpty & ignoreEmpty == null) {
                    
                    property = (Property) metadataOptions.get("IGNORE_EMPTY");
                    if(property != null && property.getPropertyRole().equals("OLAPOption")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    }
                }
                //EMPTY_CHAR
                if(deleteEmptyChar & emptyChar == null) {
                    property = (Property) metadataOptions.get("EMPTY_CHAR");
                    if(property != null && property.getPropertyRole().equals("OLAPOption")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    }
                }
                //EMPTY_NUM
                if(deleteEmptyNum & emptyNum == null) {
                    property = (Property) metadataOptions.get("EMPTY_NUM");
                    if(property != null && property.getPropertyRole().equals("OLAPOption")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    }
                }
                //Table options
                if(deleteTableOptions & tableOptions == null) {
                    property = (Property) metadataOptions.get("DimensionTable_options");
                    if(property != null && property.getPropertyRole().equals("OLAP Table Options")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));

                    }
                }
                //MULTIPLE LANGUAGE SUPPORT
                if(deleteMLS & MLSOption == null) {
                    property = (Property) metadataOptions.get(getName() + "_" + "mempref");
                    if(property != null && property.getPropertyRole().equals("OLAP UDT")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    }
                }
                //UPDATEABLE DIMENSION OPTION
                if(deleteUpdateableDimension & updateableDimension == null) {
                    property = (Property) metadataOptions.get("NONUPDATEABLE");
                    if(property != null && property.getPropertyRole().equals("OLAPOption")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    }               
                }
                //CAPTION PREFERENCE
                if(deleteCaptionPref & captionPref == null) {
                    property = (Property) metadataOptions.get(getName() + "_" + "cappref");
                    if(property != null && property.getPropertyName().equals(getName() + "_" + "cappref")) {
                        MetadataTemplate.deleteMetadata(objectStore, property,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                    }
                }                        

                //CAPTION TABLE
                if(deleteCaptionTable & mlsCaptionTable == null) {
                    CMetadata custom = (CMetadata) metadataOptions.get("CaptionTableObject");
                    if(custom != null && custom.getName().equalsIgnoreCase(getName() + "_" + "CaptionTable")) {
                        MetadataTemplate.deleteMetadata(objectStore, custom,"", bundle.getString("MdException.GenericError.txt"));
                    }
                }
                //COLLATION AND LOCALE
                if(deleteCollation & collation == null || deleteLocale & locale == null) {
                    AssociationList listOfPropertySets  = metadataObject.getPropertySets();
                    PropertySet linguisticPropertySet = null;                    
                    int iSize = listOfPropertySets.size();
                    for (int i = 0; i < iSize; i++) {
                        PropertySet propertySet = (PropertySet) listOfPropertySets.elementAt(i);
                        String name = propertySet.getName();
                        if(name.equals("Linguistic")) {
                            linguisticPropertySet = propertySet;
                        }
                    }
                    if(linguisticPropertySet != null) {
                        //only get the collation and locale properties
                        Property collationProperty = null;
                        Property localeProperty = null;
                        AssociationList propSetProps = linguisticPropertySet.getSetProperties();
                        for (int propNum = 0; propNum < propSetProps.size(); propNum++) {
                            Property prop = (Property) propSetProps.get(propNum);
                            if("Collation".equalsIgnoreCase(prop.getName())) {
                                collationProperty = prop;
                            }
                            else if("Locale".equalsIgnoreCase(prop.getName())) {
                                localeProperty = prop;
                            }
                        }
                    
                        if (collation == null && collationProperty != null) {
                            MetadataTemplate.deleteMetadata(objectStore, collationProperty,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                        }
                        if (locale == null && localeProperty != null) {
                            MetadataTemplate.deleteMetadata(objectStore, localeProperty,"<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
                        }                        
                    }
                }
            } catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
            } catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
            }
        }
    }

    public void setResetDimensionTableTranslations(boolean inputResetDimensionTableTranslations) {
        resetDimensionTableTranslations = inputResetDimensionTableTranslations;
    }

    
    public void setResetRaggedHierarchyOptions(boolean inputResetRaggedHierarchyOptions) {
        resetRaggedHierarchyOptions = inputResetRaggedHierarchyOptions;
    }
    
    public void setResetSasCode(boolean inputResetSASCode) {
        resetSASCode = inputResetSASCode;
    }
    
    /**
     * Sets the path associated directory.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    void updatePathFile() throws OLAPException {
        try {
            // Get the path name, then create a directory if it does not exist, and write out the name
            getPath();
            boolean getNewDirectory = false;
            SharedDimension dim = (SharedDimension) metadataObject;
            AssociationList directories = dim.getAssociatedDirectorys();
            Directory directory = null;
            
            // The first associated directory is reused and overwritten; one is created only when
            // there is none.
            if (directories.size() > 0) {
                directory = (Directory) directories.elementAt(0);
                directory.setDirectoryName(path);
                directory.setIsRelative(0);
                directory.setName(path);
                directory.setDirectoryRole(OLAP_PATH);
            } else {
                directory = (Directory) MetadataTemplate.createMetadata(objectStore, "Directory", getRepositoryShortFQID());
                directory.setDirectoryName(path);
                directory.setIsRelative(0);
                directory.setName(path);
                directory.setDirectoryRole(OLAP_PATH);
                directories.addElement(directory);
            }
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
    }
 
    private void updateKey() throws OLAPException {
        try {
            if (dimensionKey != null) {
                SharedDimension dimensionObject = (SharedDimension) metadataObject;
                CustomAssociation dimCustom = null;
                AssociationList listOfCustomAssociations = dimensionObject.getCustomAssociations();
                int size = listOfCustomAssociations.size();
                for (int i = 0; i < size; i++)     {
                    CMetadata object = (CMetadata) listOfCustomAssociations.elementAt(i);
                    if (object.getCMetadataType().equalsIgnoreCase("CustomAssociation")) {
                        CustomAssociation nextCustom = (CustomAssociation) object;
                        if (nextCustom.getPartnerName().equals("DimKeyDimension")) {
                            dimCustom = nextCustom;
                        }
                    }
                }
                if (dimCustom == null) {
                    dimCustom =  (CustomAssociation) MetadataTemplate.createMetadata(objectStore, "CustomAssociation", getRepositoryShortFQID());               
                    // set the dimension key association name
                    dimCustom.setName(getName() + "_" + "DimKey");
                    dimCustom.setisOwned(0);
                    dimCustom.setPartnerName("DimKeyDimension");
                    listOfCustomAssociations.add(dimCustom);
                }


                AssociationList dimAssociatedObjects = dimCustom.getAssociatedObjects();

                // The loop runs backwards so removals keep indexes valid; old columns and tables
                // are dropped before the current key and table are added.
                for (int t = dimAssociatedObjects.size() - 1; t > -1; t--)  {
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

                getSharedDimensionTable();
                dimAssociatedObjects.add(dimensionKey.metadataObject);
                dimAssociatedObjects.add(inputSharedTable.getTable());
            }
            
            //update the MLS Option (if needed)
            getLanguageSet();
            MLSOption = getMLS();
            // The MLS option follows the language set: it is set to the table name when multiple
            // languages are on, and cleared when they are off.
            if(languageSet.isCubeMultipleLanguageSupported() && MLSOption == null) {
                setMLS(getSharedDimensionTable().getSASTableName());

            } else {
                if (! languageSet.isCubeMultipleLanguageSupported() && MLSOption != null) {
                    setMLS(null);
                }
            }
        } catch (MdException mdError)  {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } catch (RemoteException re)     {
            Workspace.handleRemoteException(re);
        }
    }

    private void verifyMetadataPath() throws OLAPException {
        try {
            SharedDimension jomaDim = (SharedDimension) metadataObject;
            if (jomaDim != null) {
                Directory file = jomaDim.getAssociatedDirectory();
                if (file != null) {
                    path = file.getDirectoryName();
                } 
    
                // check if the path is required and not specified 
                if (file == null ||  ModelUtilities.isBlank(path)) {
                    sharedDimVerifyMessage.append(bundle.getString("OLAPSharedDimension.PathMissing.txt"));            
                    errorLevel = WARNING_OLAPSHARED_DIMENSION;
                }
            }
        } catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        } catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        }
    }

    /**
     * Verifies the path information.
     *
     * @throws OLAPException - If no path is specified or there is a metadata error.
     */
    public void verifyPath() throws OLAPException {
        getPath();
        // A blank or null path stops the save.
        if (ModelUtilities.isBlank(path)) {
            throw new OLAPException(bundle.getString("OLAPSharedDimension.SpecifyPath.txt"), OLAPException.ERROR);
        }
    }
    
    /**
     * Verifies that a folder has been specified and if a new folder is associated with this object, it is write authorized.
     *
     * @throws OLAPException - If no folder exists or the folder is not write authorized.
     */
    public void verifyFolder() throws OLAPException {
        getFolder();
        if (folder == null) {
            throw new OLAPException(bundle.getString("OLAPCube.MissingFolder.txt"), OLAPException.ERROR);
        }
        else {
            try {
                // Write permission is checked only when the folder differs from the original
                // folder by reference.
                if (folder != originalFolder) {
                    MdFactory factory = objectStore.getFactory();
                    MdSecurityUtil securityUtil = factory.getSecurityUtil();
                    if (!securityUtil.isFolderWriteAuthorized(folder.getId())) {
                        throw new OLAPException(bundle.formatString("OLAPCube.NoWriteFolder.fmt.txt", folder.getName()), OLAPException.ERROR);
                    }
                }
            }
            catch (RemoteException e) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
            }
            catch (MdException e) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
            }

        }
    }
    /**
     * Verifies that the level name is unique to the other levels within the current shared dimension.
     *
     * @param inLevel - The level to check.
     *
     * @throws OLAPException - If the level name is a duplicate.
     */
    public void verifyLevelNameUnique(OLAPLevel inLevel) throws OLAPException {
        if (inLevel == null) {
            throw new IllegalStateException("The level parameter cannot be null.");
        }
        List listOfAllLevels = getLevels();
        String checkLevelName = inLevel.getName();
        int size = listOfAllLevels.size();
        for (int i = 0; i < size; i++) {
            OLAPLevel level = (OLAPLevel) listOfAllLevels.get(i);
            if (!inLevel.equals(level)) {
                String nameOfLevel = level.getName();
                if (nameOfLevel.equalsIgnoreCase(checkLevelName)) {
                    throw new OLAPException(bundle.formatString("OLAPLevel.DuplicateLevelName.txt", nameOfLevel), OLAPException.ERROR);
                }
            }
        }
    }
    
    /**
     * Verifies that there is a dimension table for the shared dimension.
     *
     * @throws OLAPException - If there is no dimension table.
     */
    @Override
    public void verifyStarSchemaTable() throws OLAPException {
        if (getSharedDimensionTable() == null) {
            throw new OLAPException(bundle.formatString("OLAPDimension.NoDimDefined.fmt.txt", name), OLAPException.ERROR);
        }
        checkDimensionTable = true;
    }

    /**
     * Verifies the metadata of the shared dimension. The checks are:
     * - The version number is compatible with the current version
     * - An associated OLAP schema is specified
     * - A path is specified
     * - A table exists
     * - A SAS Library exists for the table
     * - At least one level exists
     * - Each level is verified through its own verification method
     * If these checks pass:
     * - All members of the map information exist (if it is a GEO dimension)
     * - A column has been specified for the dimension key
     * - All UDT tables exist
     * - All member properties are verified
     * If the method encounters a metadata exception the method exits and notifies
     * the caller that the verification method encountered an exception.
     *
     * @return A string buffer that contains all metadata relevant checks that fail
     * - An empty string buffer is returned if all checks pass.
     */
    @Override
    public StringBuffer verifyMetadata() {
        getVerifyMessage();
        try {
            verifyVersionNumber();
            verifyMetadataOLAPSchema();
            verifyMetadataPath();
            // check for the table and associated library
            SharedDimensionTable dimensionTable = getSharedDimensionTable();
            if (dimensionTable == null || dimensionTable.getTable() == null) {
                setErrorLevel(ERROR_MISSING_TABLE);
                sharedDimVerifyMessage.append(bundle.getString("LoadTable.NoLoadTable.txt"));
            }
            if (dimensionTable != null && dimensionTable.getTable() != null) {
                SASLibrary library = dimensionTable.getSASLibrary();
                if (library == null) {
                    try {
                        setErrorLevel(ERROR_MISSING_TABLE_LIBRARY);
                        sharedDimVerifyMessage.append(bundle.formatString("LoadTable.MissingLibrary.fmt.txt", (dimensionTable.getTable()).getName()));
                    } catch (RemoteException e) {
                        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR);
                    }
                }
            }

            // Generate levels added verification message
            getLevels();
            if (getLevels().size() == 0) {
                sharedDimVerifyMessage.append(bundle.getString("DimensionSet.NoLevels.txt"));
            }

            
            // collect the levels that are invalid
            List deletedLevels = new ArrayList();
            Object olapLevels[] = levels.toArray();
            Arrays.sort(olapLevels);
            // Levels are checked in sorted order, walking backwards.
            for (int i = olapLevels.length - 1; i >= 0; i--) {
                OLAPLevel level = (OLAPLevel) olapLevels[i];
                StringBuffer levelMessage = level.verifySharedLevelMetadata();
                if (!ModelUtilities.isBlank(levelMessage.toString())) {
                    sharedDimVerifyMessage.append(levelMessage);
                    deletedLevels.add(level);
                }
            }

            // The key, map, translation table and member property checks run only when every basic
            // check passed.
            if (sharedDimVerifyMessage.length() == 0) {
                if (this.isGeography()) {
                    StringBuffer mapInfo = this.verifyMapInfo();
                    if (!ModelUtilities.isBlank(mapInfo.toString())) {
                        sharedDimVerifyMessage.append(mapInfo);
                    }
                }

                getDimensionKey();
                if (dimensionKey == null) {
                    sharedDimVerifyMessage.append(bundle.formatString("OLAPDimension.MissingKey.fmt.txt", getName()));
                }

                //check the translated dimension tables
                StringBuffer UDTTables = verifyUDTTables();
                if (!ModelUtilities.isBlank(UDTTables.toString())) {
                    sharedDimVerifyMessage.append(UDTTables);
                }

                //verify the member properties
                StringBuffer memberProperties = propertySet.verifyMetadata();
                if (!ModelUtilities.isBlank(memberProperties.toString())) {
                    sharedDimVerifyMessage.append(memberProperties);
                }
            }

            // Warnings written straight into errorLevel, or only into the message, are reported as
            // WARNING; an error level set earlier is kept.
            if (errorLevel == NO_ERROR) {
                if (sharedDimVerifyMessage.length() > 0) {
                    errorLevel = WARNING_OLAPSHARED_DIMENSION;
                }
            }
        }
        catch (OLAPException error) {
            // Any OLAPException is turned into a SEVERE error level plus a message instead of
            // being thrown.
            sharedDimVerifyMessage.append(error.getLocalizedMessage());
            setErrorLevel(SEVERE_METADATA_EXCEPTION);
        }

        return sharedDimVerifyMessage;
    }


    /**
     * Verifies the name for the shared dimension.
     * If the name is valid the method ends quietly.
     * A valid name is not blank, at most 32 characters long, a valid public type name
     * and unique in the folder and OLAP schema.
     *
     * @throws OLAPException - If the name is missing.
     * @throws OLAPException - If the name is too long.
     * @throws OLAPException - If the name is not a valid public type name.
     * @throws OLAPException - If the name is not unique.
     */
    @Override
    public void verifyName() throws OLAPException {
        getName();
        name = getName();
        if (name != null && !ModelUtilities.isBlank(name)) {
            // Names over 32 characters are rejected.
            if (name.length() > 32) {
                throw new OLAPException(bundle.getString("Model.SASName.txt"), null, OLAPException.ERROR);
            }
            ModelUtilities.verifyPublicTypeName(name);

            //the following is to verify that there are no conflicts with new names not yet applied
            // - this ensures that when saved the existing dimension will have a unique name
            //for existing schema (including updates to schema)
            OLAPSchema newSchema = getAssociatedOLAPSchema();
            //for existing folder (including updates to folder)
            Tree newFolder = getFolder();
            String newName = getName();
            // Uniqueness in the folder and schema is checked only when the name is new or changed;
            // case does not matter.
            if (originalName == null || ! originalName.equalsIgnoreCase(newName)) {
                if (!ModelUtilities.isSharedDimensionNameUniqueToFolder(newName, newFolder)) {
                    throw new OLAPException(bundle.getString("OLAPSharedDimension.NameUniqueToFolder.txt"), OLAPException.ERROR);
                }
                if (!ModelUtilities.isSharedDimensionNameUniqueToOLAPSchema(newName, newSchema)) {
                    throw new OLAPException(bundle.getString("OLAPSharedDimension.NameUniqueToSchema.txt"), OLAPException.ERROR);
                }
            }
            //test the dimension name for uniqueness against the cube names
            if (originalSchema != newSchema) {
                //for existing schema (when schema has changed but the dimension name has not)
                if (!ModelUtilities.isCubeNameUniqueToOLAPSchema(newName, newSchema)) {
                    throw new OLAPException(bundle.getString("OLAPSharedDimension.NameUniqueToSchema.txt"), OLAPException.ERROR);
                }
            }
            if (originalFolder != newFolder) {
                //for existing folder (when folder has changed but the dimension name has not)
                if (!ModelUtilities.isCubeNameUniqueToFolder(newName, newFolder)) {
                    throw new OLAPException(bundle.getString("OLAPSharedDimension.NameUniqueToFolder.txt"), OLAPException.ERROR);
                }
            }
        } else {
            throw new OLAPException(bundle.getString("Model.NameRequired.txt"), null, OLAPException.ERROR);
        }
        checkVerifyName = true;
    }
    
    private void verifyMetadataOLAPSchema() throws OLAPException {
        try {
            SharedDimension jomaDim = (SharedDimension) metadataObject;
            if (jomaDim != null) {
                AssociationList schemas = jomaDim.getAssociatedOLAPSchemas();
                if (schemas.isEmpty()) {
                    sharedDimVerifyMessage.append(bundle.getString("OLAPSharedDimension.NoSchemaSelected.txt"));
                    errorLevel = WARNING_OLAPSHARED_DIMENSION;
                }
            }
        } catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        } catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        }
    }

    /**
     * Verifies the chosen OLAPSchema for saving.
     *
     * @throws OLAPException - If there is no OLAPSchema or it is not write authorized.
     * @throws OLAPException - If there is a metadata error.
     */
    public void verifyOLAPSchema() throws OLAPException {
        if (schema == null) {
            throw new OLAPException(bundle.getString("OLAPSharedDimension.NoSchemaSelected.txt"), OLAPException.ERROR);
        } else {
            try {
                // Write permission is checked only when a different schema has been chosen.
                if (schema != originalSchema) {
                    // check to see if the schema is write authorized
                    MdFactory factory = objectStore.getFactory();
                    MdSecurityUtil securityUtil = factory.getSecurityUtil();
                    if (!securityUtil.isWriteAuthorized(schema.getCMetadataType(), schema.getId())) {
                        throw new OLAPException(bundle.formatString("OLAPcube.NoWriteSchema.fmt.txt", schema.getName()), OLAPException.ERROR);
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
     * Verifies any UDT tables exist for all selected languages for the cube (excluding the main table).
     *
     * @return A buffer with messages that resulted from the verification.
     *
     * @throws OLAPException - If there is a metadata error.
     */
    @Override
    StringBuffer verifyUDTTables() throws OLAPException {
        StringBuffer udtTables = new StringBuffer();
        LanguageSet language = getLanguageSet();

        try {

            if (language.isCubeMultipleLanguageSupported()) {

                PhysicalTable physicalTable = inputSharedTable.getTable();

                AssociationList tablePackage = physicalTable.getTablePackages();
                if (!tablePackage.isEmpty()) {
                    List listOfTables = null;
                    String libraryId = null;
                    CMetadata object = (CMetadata) tablePackage.get(0);
                    if (object instanceof SASLibrary) {
                        SASLibrary sasLibrary = (SASLibrary) object;
                        libraryId = sasLibrary.getId();
                        listOfTables = tableSet.getPhysicalTablesByLibraries(libraryId, 0,"");
                    }
                    else if (object instanceof DatabaseSchema) {
                        DatabaseSchema databaseSchema = (DatabaseSchema) object;
                        String databaseId = databaseSchema.getId();
                        SASLibrary sasLibrary = LibraryUtil.getLibrary(physicalTable, null);
                        libraryId = sasLibrary.getId();
                        listOfTables = tableSet.getPhysicalTablesByLibraries(libraryId, 1, databaseId);
                    }

                    //now compare the selected list of locales with the tables on the system
                    List languages = language.getSelectedLocales();
                    boolean found = false;
                    int size = languages.size();
                    // Index 0 is skipped, so the first selected locale is taken to be the main
                    // table; each other locale expects a table named after the main table with the
                    // locale appended.
                    for (int i = 1; i < size & !found; i++) {
                        found = false;
                        String nameOfTable = (inputSharedTable.getTable()).getName() + (String) languages.get(i);
                        int tableSize = listOfTables.size();
                        for (int t = 0; t < tableSize & !found; t++) {
                            Map mapOfTables = (HashMap) listOfTables.get(t);
                            String tableName = (String) mapOfTables.get("Name");
                            if (nameOfTable.equalsIgnoreCase(tableName)) {
                                found = true;
                            }
                        }
                        //the table for the language does not exist
                        if (!found) {
                            udtTables.append(bundle.formatString("OLAPDimension.DimensionPanel.NoUDTTable.fmt.txt", nameOfTable, name));
                        }
                    }
                }
            }
        }
        catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        } 
        return udtTables;
    }

    /**
     * Verify the total number of Levels for a cube does not exceed 256.
     *
     * @throws OLAPException - When the total number of levels for a cube exceeds 256.
     */

    public void verifyMaximumLevelsPerCube() throws OLAPException {

        int sizeOfLevels = getLevels().size();

        //add one for new level
        if (sizeOfLevels + 1 > maximumLevelsPerCube) {
            throw new OLAPException(bundle.getString("OLAPLevel.TooManyLevelsPerCube.txt"), OLAPException.ERROR);

        }

    }
    /**
     * Verify the total number of Hierarchies for a cube does not exceed 128.
     *
     * @throws OLAPException - When the total number of hierarchies for a cube exceeds 128.
     */
    
    public void verifyMaximumHierarchiesPerCube() throws OLAPException {
    
        getHierarchies();
        //add one for new hierarchy
        if (hierarchies.size() + 1 > maximumDimensionsHierarchiesPerCube) {
            throw new OLAPException(bundle.getString("OLAPHierarchy.TooManyHierarchiesPerCube.txt"), OLAPException.ERROR);
    
        }
    
    }

    /**
     * Removes any map information in the levels for the dimension.
     *
     * @throws OLAPException - If there is a metadata failure.
     */
    @Override
    public void deleteMapInformation() throws OLAPException {
        ClassifierMap classifierMap = getMapClassifierMap();
        if (classifierMap != null) {
            MetadataTemplate.deleteMetadata(objectStore, classifierMap, "", bundle.getString("MdException.GenericError.txt"));
        }
        mapInfoClassifierMap = null;

        getLevels();
        OLAPLevel level;
        for (int i = 0; i < levels.size(); i++) {
            level = (OLAPLevel) levels.get(i);
            level.deleteMapInformation();
        }

        setMapServer(null);
        setMapService(null);
    }

    /**
     * Verifies that the shared dimension version is compatible.
     *
     * @throws OLAPException - If there is incompatible version.
     */
    private void verifyVersionNumber() throws OLAPException {
        SharedDimension dimension = (SharedDimension)metadataObject;
        try {
            if (dimension != null) {
                UsageVersion usageVersion = UsageVersion.decode(dimension.getUsageVersion());
                // Only usage version 1.0.0 is accepted.
                if (!usageVersion.isCompatible(new UsageVersion(1, 0, 0), new UsageVersion(1, 0, 0))) {
                    throw new OLAPException(bundle.formatString("OLAPSharedDimension.WrongVersion.fmt.txt", String
                    .valueOf(usageVersion.getMajorVersion())), OLAPException.ERROR);
                }
            }
        } catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
        }
    }
}
