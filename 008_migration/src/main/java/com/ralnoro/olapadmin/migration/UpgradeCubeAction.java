/*
 * Rewrites one cube's metadata objects in place into the usage version 4.0.0 layout, and can later
 * reapply captured security to the cube's calculated measures. The package-private constructor,
 * reached through getUpgradeCubeAction, reads the cube and its levels and measures to the depth
 * the templates name. It also records the cube's first target classifier map as the load map, with
 * that map's transform role and first source table; these three fields decide which feature maps
 * count as load mappings in later passes. upgrade() runs the cube, load map, aggregation,
 * dimension and measure passes in a fixed order on the same objects, and persists them only when
 * the static autoCommit flag is on. While calculated members become CalculatedMeasure objects,
 * copySecurity stores each source note's authorizations and access control templates under the
 * measure name. A later commitCalcMeasureTransactions call replays them on a cube's calculated
 * measures that have matching names.
 */
package com.ralnoro.olapadmin.migration;

import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfAnyHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.ISecurityAdmin;
import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.CalculatedMeasure;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.Feature;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.GlobalFormula;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.util.Names;
import com.ralnoro.services.util.XMLUtil;
import com.ralnoro.text.Message;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.StringHolder;

/**
 * Each instance is bound to the cube given to its constructor. commitCalcMeasureTransactions only
 * has work to do after upgrade has converted calculated members and filled
 * calcMeasureTransactions.
 */
public class UpgradeCubeAction {
    
    /**
     * The cube given to the constructor. It also supplies the repository short FQID for every
     * created object, and the trees a job falls back to when it has none.
     */
    Root jomaCube;
    
    /**
     * Refers to the same object as jomaCube once upgrade starts. It is null before upgrade and is
     * reset to null when upgrade fails with RemoteException or MdException; updateMetadata commits
     * only while it is set.
     */
    Cube upgradedCube;
    
    private static final String AGGREGATION_TYPE_ROLAP = "ROLAP";
    
    private static final String CALCULATED_MEASURE;
    
    private static final String CALCULATED_MEASURE_PUBLIC_TYPE;
    
    private static final String CALCULATED_MEMBER;
    
    private static final String CLASSIFIERMAP_AGGREGATE_ROLE;
    
    private static final String CLASSIFIERMAP_ESRIFILE_ROLE;
    
    private static final String CONNECTION;
    
    /**
     * Association names read for the cube in the constructor. READ_CUBE_TEMPLATE names the nested
     * associations pulled in for each related type.
     */
    private static final List CUBE_ASSOCIATIONS;
        
    private static final String CUBE_DIRECTORY_ROLE;
    
    private static final String CUBE_OPTION_CUBE_FOLDER;
    
    private static final String CUBE_OPTION_LOADTABLE_OPTION;
    
    private static final String CUBE_OPTION_REACHTHRUTABLE_OPTION;
    
    private static final String CUBE_OPTION_TABLE_OPTIONS;
    
    private static final String CUBE_OPTION_VERSION_NAME;
    
    private static final String CUBE_OPTION_WORKPATH;
    
    /**
     * Major, minor and micro parts of version 4.0.0, assigned in the static block. Each pass
     * builds a UsageVersion from them and stores its encoded value on the cube, dimensions,
     * hierarchies, levels and measures.
     */
    private static final int CUBE_VERSION_MAJOR_NUMBER;
    
    private static final int CUBE_VERSION_MICRO_NUMBER;
    
    private static final int CUBE_VERSION_MINOR_NUMBER;
    
    /**
     * Passed to deleteMetadata. Because it is not empty, deletions go through
     * removeObjectFromStore with this template instead of a plain delete.
     */
    private static final String DELETE_PROPERTY_TEMPLATE;
    
    private static final String DIMENSION_DEFAULT_EMPTY_CHAR;
    
    private static final String DIMENSION_DEFAULT_EMPTY_NUM;
    
    private static final String DIMENSION_DEFAULT_IGNORE_EMPTY;
    
    private static final String DIMENSION_EMPTY_CHAR;
    
    private static final String DIMENSION_EMPTY_NUM;
    
    private static final String DIMENSION_IGNORE_EMPTY;
    
    private static final String DIM_KEY_DIMENSION;
    
    private static final String DIMENSION_KEY_NAME;
    
    private static final String EMPTY_STRING;
    
    private static final String FACT_KEY_DIMENSION;
    
    private static final String FACT_TABLE_KEY_NAME;
    
    private static final String FEATUREMAP_ESRIFILE_ROLE;
    
    private static final String FEATUREMAP_NAME;
    
    private static final String FEATUREMAP_ONETOONE_ROLE;
    
    private static final String FEATUREMAP_TRNSFORM_ROLE;
    
    private static final String HIERARCHY_ALL_MEMBER_CAPTION;
    
    private static final String LOAD_MAP_NAME;
    
    private static final String LOAD_TYPE_NWAY;
    
    private static final String MDEXCEPTION_MESSAGE;    
    
    private static final String MEASURE_DIMENSION_TYPE;
    
    private static final String MEASURE_NUNIQUE;
    
    private static final String NAMED_SET;
    
    private static final String OLAP_ALL_MEMBER_CAPTION;
    
    private static final String OLAP_DESCRIPTION;
    
    private static final String OLAP_OPTION;
    
    /**
     * SQL type codes written with setSQLType on created properties. The boolean code is used only
     * for the ragged IGNORE_EMPTY option; every other created property gets the string code.
     */
    private static final int OWNING_TYPE_BOOLEAN;
    
    private static final int OWNING_TYPE_STRING;
    
    private static final String PERFORMANCE_OPTION_DATAPATH;
    
    private static final String PERFORMANCE_OPTION_INDEXPATH;
    
    private static final String PLAIN_TEXT;
    
    private static final String READ_CUBE_TEMPLATE;
    
    /**
     * The field is static, so a value set through setAutoCommit or setTesting on any instance
     * applies to every instance. It starts false, so upgrade writes nothing back until it is
     * turned on.
     */
    private static boolean autoCommit = false;
    
    private static final String TRANSFORMATION_NAME;
    
    private static final String READ_LEVEL_TEMPLATE;
    
    private static final String READ_MEASURE_TEMPLATE;
    
    /**
     * First target classifier map of the cube, or null when the cube has none. upgradeLoadMap is
     * skipped when it is null, and feature maps are compared to it by reference to tell load
     * mappings from other mappings.
     */
    private ClassifierMap loadMap;
    
    /**
     * First classifier source of the load map, or null. upgradeDimensionsKeys matches foreign key
     * tables against it by reference to find the fact key column.
     */
    private PhysicalTable loadTable;
    
    /**
     * Transform role of the load map. upgradeMeasuresTransformRole compares it with NWAY to choose
     * the role of each measure feature map.
     */
    private String loadType;
    
    private MdObjectStore objectStore;
    
    /**
     * Created lazily by copySecurity. It maps a calculated measure name to a Map holding the
     * optional AUTHORIZATIONS and ACTS arrays read from that measure's source note.
     */
    private HashMap calcMeasureTransactions;
    
    /**
     * Factory wrapper around the constructor; it throws whatever the constructor's metadata reads
     * throw.
     */
    public static UpgradeCubeAction getUpgradeCubeAction(Cube inputCube)
            throws java.rmi.RemoteException, com.ralnoro.metadata.remote.MdException{
        return new UpgradeCubeAction(inputCube);
    }

    /**
     * Reads the cube before any upgrade step, so later passes can walk its associations. Only the
     * first target classifier map and that map's first classifier source are used; when either
     * list is empty, the matching fields stay null.
     */
    UpgradeCubeAction(Cube inputCube) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        this.jomaCube = inputCube;
        this.objectStore = (MdObjectStore) this.jomaCube.getObjectStore();
        this.objectStore.getFactory().getOMIUtil().
        getMetadataAllDepths(this.jomaCube,null,CUBE_ASSOCIATIONS,READ_CUBE_TEMPLATE,524300);
        AssociationList maps = inputCube.getTargetClassifierMaps();
        if(!maps.isEmpty()) {
            this.loadMap = (ClassifierMap)maps.get(0);    
            this.loadType = this.loadMap.getTransformRole();
            AssociationList sources = this.loadMap.getClassifierSources();
            if(!sources.isEmpty()) {
                this.loadTable = (PhysicalTable)sources.get(0);    
            }            
        }
        getLevelMeasureMetadata();
    }
    
    /**
     * The cube template does not name the target feature maps or transformations of levels and
     * measures. This method fetches them per level (together with its OLAP properties) and per
     * measure, because the feature map passes need each map's associated classifier map and
     * sources.
     */
    private void getLevelMeasureMetadata() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        Cube c = (Cube) this.jomaCube;
        ArrayList levelAssociations = new ArrayList();
        levelAssociations.add("TargetFeatureMaps");
        levelAssociations.add("TargetTransformations");
        levelAssociations.add("OLAPProperties");
        ArrayList measureAssociations = new ArrayList();
        measureAssociations.add("TargetFeatureMaps");
        measureAssociations.add("TargetTransformations");
        AssociationList dimensions = c.getDimensions();
        for(int j = (dimensions.size() - 1); j >= 0; j--){
            Dimension dimension = (Dimension)dimensions.get(j);
            AssociationList  levels = dimension.getLevels();
            for(int k = (levels.size() - 1); k >= 0;k--){
                Level level = (Level)levels.get(k);
                this.objectStore.getFactory().getOMIUtil().
                getMetadataAllDepths(level,null,levelAssociations,READ_LEVEL_TEMPLATE,524300);
            }
            AssociationList measures = dimension.getMeasures();
            for(int k = (measures.size() - 1); k >= 0; k--){
                Measure measure = (Measure)measures.get(k);
                this.objectStore.getFactory().getOMIUtil().
                getMetadataAllDepths(measure,null,measureAssociations,READ_MEASURE_TEMPLATE,524300);
            }
        }
        
    }
    
    /**
     * Runs last in upgradeCube. The other cube steps build names from getName, not from the cube
     * name cleared here.
     */
    private void upgradeCubeName() throws java.rmi.RemoteException{
        // Clears any cube name set by the user.
        this.upgradedCube.setCubeName(EMPTY_STRING);
    }
    
   
    /**
     * Copies a description longer than 200 characters into a TextStore note; the cube's own
     * description is left as it is. For a cube named Sales the note is Sales_Description, with
     * role OLAP Description and text type Plain Text.
     */
    private void upgradeCubeDescription() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        if((this.upgradedCube.getDesc().length() > 200)){
            AssociationList descriptions = this.upgradedCube.getNotes();
            boolean found = false;
            // Scans the notes from the end and stops at the first whose name matches, ignoring
            // case. An existing note therefore prevents a second copy when the step runs again.
            for(int i = (descriptions.size() - 1); (i >= 0) & (!found);i--){
                TextStore textStore = (TextStore)descriptions.get(i);
                found = (textStore.getName().equalsIgnoreCase(this.upgradedCube.getName() + "_Description"));
            }
            if(!found){
                TextStore textStore = (TextStore)createMetadata(objectStore,"TextStore",getRepositoryShortFQID());
                textStore.setName(this.upgradedCube.getName() + "_Description");
                textStore.setDesc(textStore.getName());
                textStore.setStoredText(this.upgradedCube.getDesc());
                textStore.setTextRole(OLAP_DESCRIPTION);
                textStore.setTextType(PLAIN_TEXT);
                descriptions.add(textStore);
            }
        }
    }
    
    /**
     * Stores the encoded 4.0.0 usage version on the cube when the current value differs, then
     * deletes a Version property from the cube's properties.
     */
    private void upgradeCubeVersion() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        double jomaVersion = this.upgradedCube.getUsageVersion();
        UsageVersion usageVersion = new UsageVersion(CUBE_VERSION_MAJOR_NUMBER,CUBE_VERSION_MINOR_NUMBER,CUBE_VERSION_MICRO_NUMBER);
        if(jomaVersion != usageVersion.encode()){
            this.upgradedCube.setUsageVersion(usageVersion.encode());
        }
        AssociationList properties = this.upgradedCube.getProperties();
        Property version = null;
        // The loop ends as soon as version holds a match, so at most one Version property is
        // deleted: the one nearest the end. Entries that do not match are reset to null so the
        // scan continues.
        for(int i = (properties.size() - 1); (i >= 0) & (version == null);i--){
            version = (Property)properties.get(i);
            if(version.getPropertyName().equalsIgnoreCase(CUBE_OPTION_VERSION_NAME)){
                deleteMetadata(objectStore,version,DELETE_PROPERTY_TEMPLATE,this.MDEXCEPTION_MESSAGE);
            }
            else{
                version = null;
            }
        }
    }
    
    /**
     * Moves the SQL type from the property's owning PropertyType onto the property itself, then
     * deletes that type. A property with no owning type is left unchanged.
     */
    private void upgradeProperty(Property property) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        com.ralnoro.metadata.remote.PropertyType propertyType = property.getOwningType();
        if(propertyType != null){
            property.setSQLType(propertyType.getSQLType());
            propertyType.delete();
        }
    }
    
    /**
     * Adds a CUBEFOLDER property with role OLAPOption, the string SQL type and the cube's name as
     * its default value; for a cube named Sales the value is Sales.
     */
    private void upgradeCubePropertiesCubeFolder(AssociationList properties) 
    throws java.rmi.RemoteException, com.ralnoro.metadata.remote.MdException{
        Property cubeFolder = (Property)createMetadata(objectStore,"Property",getRepositoryShortFQID());
        cubeFolder.setName(this.CUBE_OPTION_CUBE_FOLDER);
        cubeFolder.setPropertyName(this.CUBE_OPTION_CUBE_FOLDER);
        cubeFolder.setPropertyRole(this.OLAP_OPTION);
        cubeFolder.setDefaultValue(this.upgradedCube.getName());
        cubeFolder.setSQLType(this.OWNING_TYPE_STRING);
        properties.add(cubeFolder);
    }
    
    /**
     * Renames a property in the OLAP Table Options role to LoadTable_options unless it already
     * carries the load table or reach-through table name; all comparisons here are case-sensitive.
     * A property in that role named Options gets both its name and property name set to
     * LoadTable_options.
     */
    private void upgradePropertyTableOptions(Property property) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        String role = property.getPropertyRole();
        String name = property.getName();
        if(role.equals(this.CUBE_OPTION_TABLE_OPTIONS) &&
                !name.equals(this.CUBE_OPTION_LOADTABLE_OPTION) &&
                !name.equals(this.CUBE_OPTION_REACHTHRUTABLE_OPTION)){
            property.setName(this.CUBE_OPTION_LOADTABLE_OPTION);
            property.setPropertyName(this.CUBE_OPTION_LOADTABLE_OPTION);
        }
    }
    
    /**
     * Runs after upgradeCubeVersion and upgradeCubePaths, which delete the Version and path
     * properties. Each property still listed gets its owning type folded in and its table options
     * renamed. CUBEFOLDER is added only when no property name equals it exactly.
     */
    private void upgradeCubeProperties() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList properties = this.upgradedCube.getProperties();
        boolean hasCubeFolder = false;
        for(int i = (properties.size() - 1); i >= 0;i--){
            Property property = (Property)properties.get(i);
            String propertyname = property.getPropertyName();
            if(this.CUBE_OPTION_CUBE_FOLDER.equals(propertyname)){
                hasCubeFolder = true;
            }
            // Call upgradeProperty(Property) to upgrade an individual property:
            upgradeProperty(property);
            upgradePropertyTableOptions(property);
        }
        if(!hasCubeFolder){
            upgradeCubePropertiesCubeFolder(properties);
        }
    }
    
    private void upgradeCubePaths() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        upgradePaths(this.upgradedCube);
    }
    
    /**
     * Turns each WORKPATH, DATAPATH or INDEXPATH property of root (names compared without case)
     * into a CustomAssociation of the same name, then deletes the property. The association's
     * objects are Directory objects parsed from the property's default value: a value such as
     * ("C:\work" 'D:\work2') yields two directories, and a bare path yields one.
     */
    private void upgradePaths(Root root) throws RemoteException, MdException{
        AssociationList properties = root.getProperties();
        for(int i = (properties.size() - 1); i >= 0;i--){
            Property property = (Property)properties.get(i);
            String propertyName = property.getPropertyName();
            if((propertyName.equalsIgnoreCase(this.CUBE_OPTION_WORKPATH)) ||
                    (propertyName.equalsIgnoreCase(this.PERFORMANCE_OPTION_DATAPATH)) ||
                    (propertyName.equalsIgnoreCase(this.PERFORMANCE_OPTION_INDEXPATH))){
                String path = property.getDefaultValue();
                // Each parsed path becomes a new Directory in the OLAPPath role.
                List paths = this.getConcatenatedPaths(path);
                CustomAssociation custom = (CustomAssociation)createMetadata(objectStore,"CustomAssociation",getRepositoryShortFQID());
                custom.setName(property.getPropertyName());
                custom.setPartnerName(property.getPropertyName());
                custom.setisOwned(0);
                AssociationList customs = root.getCustomAssociations();
                if(customs.indexOf(custom) < 0){
                    customs.add(custom);
                }
                // Clearing first leaves the association holding exactly the directories parsed
                // from this property.
                AssociationList directories = custom.getAssociatedObjects();
                directories.clear();
                int size = paths.size();
                for(int j = 0;j < size;j++){
                    Directory directory = (Directory)paths.get(j);
                    directories.add(directory);
                }
                // Deleted only after its default value has been copied into directories, because
                // that value is read from this property.
                property.delete();
            }
        }
    }
    
    /**
     * Sets the first associated file's file name to the cube name and its metadata name to the
     * cube name plus _File, for example Sales and Sales_File. A cube with no associated file is
     * left alone.
     */
    private void upgradeCubeFilename() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList files = this.upgradedCube.getAssociatedFiles();
        StringBuffer cubeName = new StringBuffer();
        cubeName.append(this.upgradedCube.getName());
        if(!files.isEmpty()){
            File file = (File)files.get(0);
            // Must be set before the append below, because append changes the same buffer; set
            // afterwards, the file name would carry the _File suffix too.
            file.setFileName(cubeName.toString());
            file.setName(cubeName.append("_File").toString());
        }
    }
    
    /**
     * Gives the first directory of the cube's first file the OLAPPath role. When that directory's
     * name is not OLAPPath, getDirectory creates a new Directory with the same name, and that new
     * one is updated instead. Nothing happens when the file or the directory is missing.
     */
    private void upgradeCubeDirectory() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList files = this.upgradedCube.getAssociatedFiles();
        File file = null;
        Directory directory = null;
        if(!files.isEmpty()){
            file = (File)files.get(0);
        }
        if(file != null){
            AssociationList directories = file.getDirectories();
            if(!directories.isEmpty()){
                directory = (Directory)directories.get(0);
            }
        }
        if(directory != null){
            StringBuffer path = new StringBuffer(directory.getDirectoryName());
            if(!directory.getDirectoryName().equals(this.CUBE_DIRECTORY_ROLE)){
                directory = getDirectory(path.toString());
            }
            directory.setDirectoryName(path.toString());
            directory.setDirectoryRole(this.CUBE_DIRECTORY_ROLE);
        }
    }
    
    /**
     * Order matters where steps share the property list: the version and path steps delete
     * properties before upgradeCubeProperties walks them, and the name is cleared last.
     */
    private void upgradeCube() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        this.upgradeCubeDescription();
        this.upgradeCubeVersion();
        this.upgradeCubePaths();
        this.upgradeCubeProperties();
        this.upgradeCubeFilename();
        this.upgradeCubeDirectory();
        this.upgradeCubeName();
    }
        
    /**
     * Adds an OLAPCubeConnection property to the load map, holding the cube name and schema name
     * joined by a slash, for example Sales/SalesSchema. With no associated OLAP schema, no
     * property is added. It is reached only when loadMap is not null.
     */
    private void upgradeLoadMapOLAPCubeConnection() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{		
        OLAPSchema schema = this.upgradedCube.getAssociatedOLAPSchema();
        if(schema == null){
            return;
        }
        StringBuffer defaultValue = new StringBuffer();
        defaultValue.append(this.upgradedCube.getName()).append("/").append(schema.getName());
        AssociationList properties = this.loadMap.getProperties();
        Property olapCubeConnection = (Property)createMetadata(objectStore,"Property",getRepositoryShortFQID());
        olapCubeConnection.setName(this.CONNECTION);
        olapCubeConnection.setPropertyName(this.CONNECTION);
        olapCubeConnection.setPropertyRole(this.CONNECTION);
        olapCubeConnection.setDefaultValue(defaultValue.toString());
        olapCubeConnection.setSQLType(this.OWNING_TYPE_STRING);
        properties.add(olapCubeConnection);
    }

    /**
     * Renames the load map's first step, and that step's first activity, to the cube name, and
     * deletes the step's first property. Each part is skipped when its list is empty.
     */
    private void upgradeLoadMapTransformations() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList transformations = this.loadMap.getSteps();
        String cubeName = this.upgradedCube.getName();
        if(!transformations.isEmpty()){
            TransformationStep step = (TransformationStep)transformations.get(0);
            step.setName(cubeName);
            AssociationList stepProperties = step.getProperties();
            if(!stepProperties.isEmpty()){
                Property transformationProperty = (Property)stepProperties.get(0);
                deleteMetadata(objectStore,transformationProperty,DELETE_PROPERTY_TEMPLATE,this.MDEXCEPTION_MESSAGE);
            }
            transformations = step.getActivities();
            if(!transformations.isEmpty()){
                TransformationActivity activity = (TransformationActivity)transformations.get(0);
                activity.setName(cubeName);
            }
        }
    }
    
    /**
     * Finds the job under the load map's first step and first activity and marks it as
     * Job.CubeBuild with usage version 1.0.0. Its name is mapped to a repository object name and
     * made unique in its folder, the job is tied to a single tree, and its first property is
     * deleted.
     */
    private void upgradeLoadMapJob() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList transformations = this.loadMap.getSteps();
        if(!transformations.isEmpty()){
            TransformationStep step = (TransformationStep)transformations.get(0);
            transformations = step.getActivities();
            if(!transformations.isEmpty()){
                TransformationActivity activity = (TransformationActivity)transformations.get(0);
                transformations = activity.getJobs();
                if(!transformations.isEmpty()){
                    Job job = (Job)transformations.get(0);
                    job.setPublicType("Job.CubeBuild");
                    UsageVersion usageVersion = new UsageVersion(1,0,0);
                    job.setUsageVersion(usageVersion.encode());
                    AssociationList trees = job.getTrees();
                    Tree tree = null;
                    // A job with no tree borrows the cube's first tree. isTreeAssociated then
                    // records that the job is not yet in that folder, so the uniqueness check
                    // allows zero existing jobs with the name instead of one.
                    boolean isTreeAssociated = true;
                    if(trees.isEmpty()){
                        AssociationList cubeTrees = this.jomaCube.getTrees();
                        if(!cubeTrees.isEmpty()){
                            tree = (Tree)cubeTrees.get(0);
                        }
                        isTreeAssociated = false;
                    }
                    else{
                        tree = (Tree)trees.get(0);
                    }
                    String newName = Names.mapNameToOMRObjectName(job.getName());
                    job.setName(newName);
                    String baseName = job.getName();
                    if(tree !=null){
                        String name = baseName;
                        int count = 0;
                        // Appends (1), (2) and so on until the folder check passes, for example
                        // CubeJob and then CubeJob(1). For a 58-character job name, count 1 gives
                        // 61 characters, so the base is cut to 58 + 60 - 61 = 57 characters and
                        // the name becomes 60 characters.
                        while(!isJobNameUniqueInFolder(name, tree, isTreeAssociated?1:0)) {
                            ++count;
                            name = job.getName() + "(" + Integer.toString(count) + ")";
                            if(name.length() > 60){
                                baseName = baseName.substring(0, baseName.length() + 60 - name.length());
                                name = baseName + "(" + Integer.toString(count) + ")";
                            }
                        }
                        job.setName(name);
                        // The job's tree list is replaced by the single chosen tree; for a
                        // borrowed cube tree, this is how the job gets its folder.
                        trees.clear();
                        trees.add(tree);
                    }
                    AssociationList jobProperties = job.getProperties();
                    if(!jobProperties.isEmpty()){
                        Property property = (Property)jobProperties.get(0);
                        deleteMetadata(objectStore,property,DELETE_PROPERTY_TEMPLATE,this.MDEXCEPTION_MESSAGE);
                    }
                }
            }
        }
    }
    
    /**
     * Applies upgradeProperty to every property of root, from the last to the first.
     */
    private void upgradeProperties(Root root) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList properties = root.getProperties();
        for(int i = (properties.size() -1); i >= 0;i--){
            Property property = (Property)properties.get(i);
            upgradeProperty(property);
        }
    }

    /**
     * Skipped entirely when the cube has no target classifier map. The three steps touch only the
     * load map's properties, steps, activities and job.
     */
    private void upgradeLoadMap() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        if(this.loadMap == null){
            return;
        }
        this.upgradeLoadMapOLAPCubeConnection();
        this.upgradeLoadMapTransformations();
        this.upgradeLoadMapJob();        
    }
    
    /**
     * Returns the name of the feature's feature map whose classifier map is named Load Map (case
     * ignored), taking the match nearest the end of the list. Returns null when no map matches.
     */
    private String getLoadFeatureMapName(Feature feature) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        String loadFeatureMapName = null;
        AssociationList featureMaps = feature.getTargetFeatureMaps();
        for(int i = (featureMaps.size() - 1); (i >= 0) & (loadFeatureMapName == null);i--){
            FeatureMap featureMap = (FeatureMap)featureMaps.get(i);
            ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
            if((classifierMap != null) && (classifierMap.getName().equalsIgnoreCase(this.LOAD_MAP_NAME))){
                loadFeatureMapName = featureMap.getName();
            }
        }
        return loadFeatureMapName;
    }
    
    /**
     * For one ROLAP aggregation, moves each level's feature maps, other than its load feature map,
     * from TargetFeatureMaps to TargetTransformations with the ONETOONE role. Each moved map's
     * first source column goes from FeatureSources to TransformationSources.
     */
    private void upgradeAggregationsLevelsRolap(Aggregation aggregation) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList levels = aggregation.getLevels();
        for(int j = (levels.size() - 1); j >= 0;j--){
            Level level = (Level)levels.get(j);
            AssociationList featureMaps = level.getTargetFeatureMaps();
            String loadFeatureMapName = getLoadFeatureMapName(level);
            for(int k = (featureMaps.size() - 1); k >= 0; k--){
                FeatureMap featureMap = (FeatureMap)featureMaps.get(k);
                String featureMapName = featureMap.getName();
                // When a level has no load feature map, the name is null and
                // equalsIgnoreCase(null) is false, so every one of its maps is moved.
                if(!featureMapName.equalsIgnoreCase(loadFeatureMapName)){
                    StringBuffer name = new StringBuffer(aggregation.getName());
                    // A map whose name contains the aggregation name is renamed to the aggregation
                    // name, an underscore, the level name and _FeatureMap; aggregation Agg1 and
                    // level Year give Agg1_Year_FeatureMap.
                    if(featureMapName.indexOf(name.toString()) >= 0){
                        name.append("_").append(level.getName()).append(this.FEATUREMAP_NAME);
                        featureMap.setName(name.toString());
                    }
                    featureMap.setTransformRole(this.FEATUREMAP_ONETOONE_ROLE);
                    AssociationList associations = null;
                    // Walking k downward keeps the indices still to be visited valid after the
                    // current map leaves the list.
                    featureMaps.remove(featureMap);
                    associations = level.getTargetTransformations();
                    if(!associations.contains(featureMap)){
                        associations.add(featureMap);
                    }
                    // There should be only one element in this list.
                    AssociationList sources = featureMap.getFeatureSources();
                    Column column = null;
                    if(!sources.isEmpty()){
                        column = (Column)sources.get(0);
                    }
                    if(column != null){
                        sources.remove(column);
                        associations = featureMap.getTransformationSources();
                        if(!associations.contains(column)){
                            associations.add(column);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Renames one feature map of the feature to the feature name plus _FeatureMap, for example
     * Year_FeatureMap for a level named Year. If no candidate is found, nothing changes.
     */
    private void upgradeFeature(Feature feature) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        FeatureMap changeFeatureMap = null;
        AssociationList featureMaps = feature.getTargetFeatureMaps();
        AssociationList transformations = feature.getTargetTransformations();
        // An OLAP property takes its first target feature map, or else its first target
        // transformation, with no role check.
        if(feature instanceof OLAPProperty){
            if(!featureMaps.isEmpty()){
                changeFeatureMap = (FeatureMap)featureMaps.get(0);
            }
            else if(!transformations.isEmpty()){
                changeFeatureMap = (FeatureMap)transformations.get(0);
            }
        }
        else{
            // Other features take the last target feature map whose classifier map is absent or
            // not in the AGGREGATE role. Only if there is none do they take the last FeatureMap
            // among the target transformations that passes the same test; transformations that are
            // not FeatureMaps are skipped.
            for(int j = (featureMaps.size() - 1); (j >= 0) & (changeFeatureMap == null);j--){
                changeFeatureMap = (FeatureMap)featureMaps.get(j);
                ClassifierMap classifierMap = changeFeatureMap.getAssociatedClassifierMap();
                if((classifierMap != null) && (classifierMap.getTransformRole().equalsIgnoreCase(this.CLASSIFIERMAP_AGGREGATE_ROLE))){
                    changeFeatureMap = null;
                }
            }
            for(int j = (transformations.size() - 1); (j >= 0) & (changeFeatureMap == null);j--){
                Object object = transformations.get(j);
                if(object instanceof FeatureMap){
                    changeFeatureMap = (FeatureMap)object;
                    ClassifierMap classifierMap = changeFeatureMap.getAssociatedClassifierMap();
                    if((classifierMap != null) && (classifierMap.getTransformRole().equalsIgnoreCase(this.CLASSIFIERMAP_AGGREGATE_ROLE))){
                        changeFeatureMap = null;
                    }
                }
            }
        }
        if(changeFeatureMap != null){
            StringBuffer featureMapName = new StringBuffer(feature.getName());
            featureMapName.append(this.FEATUREMAP_NAME);
            
            changeFeatureMap.setName(featureMapName.toString());
        }
    }
    
    /**
     * Runs after upgradeDimensionsFeatureMaps in upgradeDimensionsLevels. By then the level's
     * target feature maps hold only load map mappings, so the rename prefers one of those.
     */
    private void upgradeDimensionsLoadTableFeatureMaps(Level level) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        upgradeFeature(level);
    }
    
    /**
     * Only aggregations of type ROLAP (case ignored) get their level feature maps moved.
     */
    private void upgradeAggregationsLevels() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList aggregations = this.upgradedCube.getAggregations();
        for(int i = (aggregations.size() - 1); i >= 0;i--){
            Aggregation aggregation = (Aggregation)aggregations.get(i);
            if(aggregation.getType().equalsIgnoreCase(this.AGGREGATION_TYPE_ROLAP)){
                upgradeAggregationsLevelsRolap(aggregation);
            }
        }
    }
    
    private void upgradeAggregationsPaths() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList aggregations = this.upgradedCube.getAggregations();
        for(int i = (aggregations.size() - 1); i >= 0;i--){
            Aggregation aggregation = (Aggregation)aggregations.get(i);
            upgradePaths(aggregation);
        }
    }
    
    private void upgradeAggregationsProperties() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList aggregations = this.upgradedCube.getAggregations();
        for(int i = (aggregations.size() - 1); i >= 0;i--){
            Aggregation aggregation = (Aggregation)aggregations.get(i);
            upgradeProperties(aggregation);
        }
    }
    
    private void upgradeAggregations() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        this.upgradeAggregationsLevels();
        this.upgradeAggregationsPaths();
        this.upgradeAggregationsProperties();
    }
    
    private void upgradeOLAPSchema(){
    }

    /**
     * Moves each feature map of the feature that is not owned by the load map (compared by
     * reference) from TargetFeatureMaps to TargetTransformations. The map's first source column
     * moves from FeatureSources to TransformationSources. Maps in the ESRI Map Layer role keep
     * their role; all other moved maps become ONETOONE.
     */
    private void upgradeDimensionsFeatureMaps(Feature feature) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList featureMaps = feature.getTargetFeatureMaps();
        for (int j = (featureMaps.size() - 1); j >= 0; j--) {
            FeatureMap featureMap = (FeatureMap)featureMaps.get(j);
            ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
            if (classifierMap != this.loadMap) {
                Column column = null;
                // There should be only one element in this list.
                AssociationList sources = featureMap.getFeatureSources();
                if (!sources.isEmpty()) {
                    column = (Column)sources.get(0);
                }
                if(!featureMap.getTransformRole().equals(this.FEATUREMAP_ESRIFILE_ROLE)){
                    featureMap.setTransformRole(this.FEATUREMAP_ONETOONE_ROLE);
                }
                // The map and column are removed from the old lists before being added to the new
                // ones. The contains checks stop a second run from adding duplicates.
                featureMaps.remove(featureMap);
                if (column != null) {
                    sources.remove(column);
                }
                AssociationList targetTransformations = feature.getTargetTransformations();
                if (!targetTransformations.contains(featureMap)) {
                    targetTransformations.add(featureMap);
                }
                sources = featureMap.getTransformationSources();
                if(((column != null) && (!sources.contains(column)))){
                    sources.add(column);
                }
            }
        }
    }
    
    private void upgradeDimensionsLevelsProperties(Level level) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
            this.upgradeProperties(level);
    }
    
    /**
     * Sets each level's public type and 4.0.0 version. It then moves the level's non-load feature
     * maps before the rename, so upgradeFeature chooses from what remains, and finally upgrades
     * the level's properties.
     */
    private void upgradeDimensionsLevels(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList levels = dimension.getLevels();
        for(int i = (levels.size() - 1); i >= 0;i--){
            Level level = (Level)levels.get(i);
            level.setPublicType("Level");
            UsageVersion usageVersion = new UsageVersion(CUBE_VERSION_MAJOR_NUMBER,CUBE_VERSION_MINOR_NUMBER,CUBE_VERSION_MICRO_NUMBER);
            level.setUsageVersion(usageVersion.encode());
            this.upgradeDimensionsFeatureMaps(level);
            this.upgradeDimensionsLoadTableFeatureMaps(level);
            this.upgradeDimensionsLevelsProperties(level);
        }
    }    
    
    private void upgradeDimensionsOLAPPropertiesProperties(OLAPProperty property) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        this.upgradeProperties(property);
    }
    
    /**
     * Applies the same move, property upgrade and rename to each OLAP property of each hierarchy.
     * For these, upgradeFeature takes the first target feature map or, failing that, the first
     * target transformation.
     */
    private void upgradeDimensionsOLAPProperties(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList hierarchies = dimension.getHierarchies();
        for(int i = (hierarchies.size() - 1);i >= 0;i--){
            Hierarchy hierarchy = (Hierarchy)hierarchies.get(i);
            AssociationList properties = hierarchy.getOLAPProperties();
            for(int j = (properties.size() - 1); j >= 0;j--){
                OLAPProperty property = (OLAPProperty)properties.get(j);
                this.upgradeDimensionsFeatureMaps((Feature)property);
                this.upgradeDimensionsOLAPPropertiesProperties(property);
                this.upgradeFeature(property);
            }
        }
    }
    
    /**
     * Finds the last target classifier map in the ESRI Map File role (case ignored) and moves it
     * to TargetTransformations. Its first classifier source, a TableCollection, moves to
     * TransformationSources.
     */
    private void upgradeDimensionsESRIClassifierMap(Dimension dimension)throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList maps = dimension.getTargetClassifierMaps();
        ClassifierMap esriMap = null;
        for(int i = (maps.size() - 1); (i >= 0) & (esriMap == null);i--){
            esriMap = (ClassifierMap)maps.get(i);
            if(!esriMap.getTransformRole().equalsIgnoreCase(this.CLASSIFIERMAP_ESRIFILE_ROLE)){
                esriMap = null;    
            }
        }
        if(esriMap != null){
            maps.remove(esriMap);
            AssociationList targetTransformations = dimension.getTargetTransformations();                            
            if(!targetTransformations.contains(esriMap)){
                targetTransformations.add(esriMap);
            }
            // There should be only one element in this list.
            AssociationList classifierSources = esriMap.getClassifierSources();
            if(!classifierSources.isEmpty()){
                TableCollection collection = (TableCollection)classifierSources.get(0);
                classifierSources.remove(collection);
                AssociationList transformationSources = esriMap.getTransformationSources();
                if(!transformationSources.contains(collection)){
                    transformationSources.add(collection);
                }
            }
        }
    }
    
    private void upgradeDimensionsESRI(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        this.upgradeDimensionsESRIClassifierMap(dimension);
    }
    
    
    /**
     * Promotes one ragged option to the dimension when the property's exact name equals
     * optionType. The trimmed default value is compared with defaultOption, ignoring case, and
     * only a differing value creates a dimension property. The method returns true on any name
     * match, even when the value equals the default, so the caller stops looking for that option.
     * For example, IGNORE_EMPTY with value " 1 " gives a boolean property holding 1, since 1
     * differs from 0.
     */
    private boolean upgradeDimensionsRaggedOption(Property property,AssociationList dimensionProperties, String defaultOption, String optionType) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        boolean found = false;
        if(property.getName().equals(optionType)){
            String optionValue = property.getDefaultValue().trim();
            found = true;
            if(!optionValue.equalsIgnoreCase(defaultOption)){
                Property dimensionProperty = (Property)createMetadata(objectStore,"Property",getRepositoryShortFQID());
                dimensionProperty.setName(optionType);
                dimensionProperty.setDesc(optionType);
                dimensionProperty.setPropertyName(optionType);
                dimensionProperty.setPropertyRole(this.OLAP_OPTION);
                dimensionProperty.setDefaultValue(optionValue);
                if(optionType.equals(DIMENSION_IGNORE_EMPTY)){
                    dimensionProperty.setSQLType(this.OWNING_TYPE_BOOLEAN);
                }
                else{
                    dimensionProperty.setSQLType(this.OWNING_TYPE_STRING);
                }
                dimensionProperties.add(dimensionProperty);
            }
        }
        return found;
    }
    
    /**
     * Collects the EMPTY_CHAR, EMPTY_NUM and IGNORE_EMPTY properties of all hierarchies (names
     * compared without case). The first property of each kind is promoted to the dimension, and
     * every collected property is then deleted.
     */
    private void upgradeDimensionsRagged(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList hierarchies = dimension.getHierarchies();
        AssociationList dimensionProperties = dimension.getProperties();
        boolean foundEmptyChar = false;
        boolean foundEmptyNum = false;
        boolean foundIgnoreEmpty = false;
        List deleteProperties = new ArrayList();
        int hierarchiesSize = hierarchies.size();
        for(int i = 0;i < hierarchiesSize;i++){
            Hierarchy hierarchy = (Hierarchy)hierarchies.get(i);
            AssociationList properties = hierarchy.getProperties();
            int propertiesSize = properties.size();
            for(int k = 0; k < propertiesSize;k++){
                Property property = (Property)properties.get(k);
                String name = property.getName();
                // Each matching property is offered to each option not yet found, but only the
                // option whose exact name equals the property's name can match.
                if(name.equalsIgnoreCase(DIMENSION_EMPTY_CHAR) || name.equalsIgnoreCase(DIMENSION_EMPTY_NUM) || name.equalsIgnoreCase(DIMENSION_IGNORE_EMPTY)) {
                    if(!foundEmptyChar){
                        foundEmptyChar = this.upgradeDimensionsRaggedOption(property,dimensionProperties,DIMENSION_DEFAULT_EMPTY_CHAR,DIMENSION_EMPTY_CHAR);
                    }
                    if(!foundEmptyNum){
                        foundEmptyNum = this.upgradeDimensionsRaggedOption(property,dimensionProperties,DIMENSION_DEFAULT_EMPTY_NUM,DIMENSION_EMPTY_NUM);
                    }
                    if(!foundIgnoreEmpty){
                        foundIgnoreEmpty = this.upgradeDimensionsRaggedOption(property,dimensionProperties,DIMENSION_DEFAULT_IGNORE_EMPTY,DIMENSION_IGNORE_EMPTY);
                    }
                    // Deletion is deferred so the forward loops over each hierarchy's properties
                    // see unchanged lists.
                    deleteProperties.add(property);
                }
            }
        }
        // Delete property after all options have been found:
        for(int i = (deleteProperties.size() -1); i >= 0;i--){
            Property property = (Property)deleteProperties.get(i);
            deleteMetadata(objectStore,property, DELETE_PROPERTY_TEMPLATE,MDEXCEPTION_MESSAGE);
        }
    }

    /**
     * Adds an AllMemberCaption property with role OLAPAllMemberCaption to each hierarchy lacking
     * one (names compared without case). Its default text is the OLAPHierarchy.AllMember.fmt.txt
     * message formatted with the hierarchy name.
     */
    private void upgradeDimensionsHierarchiesAllMember(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList hierarchies = dimension.getHierarchies();
        boolean allMemberCaption;
        for(int i = (hierarchies.size() - 1); i >= 0;i--){
            Hierarchy hierarchy = (Hierarchy)hierarchies.get(i);
            AssociationList properties = hierarchy.getProperties();
            Property property;
            allMemberCaption = false;
            for(int j = (properties.size() -1);(j >= 0) & (!allMemberCaption);j--){
                property = (Property)properties.get(j);
                allMemberCaption = property.getPropertyName().equalsIgnoreCase(HIERARCHY_ALL_MEMBER_CAPTION);
            }
            if(!allMemberCaption){
                Property property_1 = (Property) createMetadata(this.objectStore, "Property", getRepositoryShortFQID());
                property_1.setName(HIERARCHY_ALL_MEMBER_CAPTION);
                property_1.setDesc(HIERARCHY_ALL_MEMBER_CAPTION);
                property_1.setPropertyName(HIERARCHY_ALL_MEMBER_CAPTION);								
                property_1.setPropertyRole(OLAP_ALL_MEMBER_CAPTION);
                property_1.setSQLType(OWNING_TYPE_STRING);
                property_1.setDefaultValue(Message.format(RB.getResources(),"OLAPHierarchy.AllMember.fmt.txt",hierarchy.getName()));
                properties.add(property_1);
            }
        }
    }
    
    private void upgradeDimensionsHierarchiesProperties(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList hierarchies = dimension.getHierarchies();
        for(int i = (hierarchies.size() - 1); i >= 0;i--){
            Hierarchy hierarchy = (Hierarchy)hierarchies.get(i);
            this.upgradeProperties(hierarchy);
        }
    }
    
    /**
     * Sets each hierarchy's public type and 4.0.0 version. Missing all-member captions are added
     * before the property pass, so the new caption properties also go through upgradeProperty.
     */
    private void upgradeDimensionsHierarchies(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList hierarchies = dimension.getHierarchies();
        for(int i = (hierarchies.size() - 1); i >= 0;i--){
            Hierarchy hierarchy = (Hierarchy)hierarchies.get(i);
            hierarchy.setPublicType("Hierarchy");
            UsageVersion usageVersion = new UsageVersion(CUBE_VERSION_MAJOR_NUMBER,CUBE_VERSION_MINOR_NUMBER,CUBE_VERSION_MICRO_NUMBER);
            hierarchy.setUsageVersion(usageVersion.encode());
        }
        
        this.upgradeDimensionsHierarchiesAllMember(dimension);
        this.upgradeDimensionsHierarchiesProperties(dimension);
    }
   
    /**
     * Replaces the dimension's first target transformation, whose first source is a UniqueKey,
     * with two custom associations. For a dimension named Time, Time_DimKey (partner
     * DimKeyDimension) holds the key's table and first keyed column. Time_FactKey (partner
     * FactKeyDimension) holds the first keyed column of the foreign key whose table is the load
     * table. The transformation is then deleted and the target transformation list cleared.
     */
    private void upgradeDimensionsKeys(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList targetTransformations = dimension.getTargetTransformations();
        if(!targetTransformations.isEmpty()){
            Transformation transformation = (Transformation)targetTransformations.get(0);
            AssociationList customAssociations = dimension.getCustomAssociations();
            CustomAssociation dimKeyCustom = (CustomAssociation)createMetadata(objectStore,"CustomAssociation",getRepositoryShortFQID());
            StringBuffer dimKeyName = new StringBuffer(dimension.getName());
            dimKeyCustom.setName(dimKeyName.append("_").append(this.DIMENSION_KEY_NAME).toString());
            dimKeyCustom.setisOwned(0);
            dimKeyCustom.setPartnerName(this.DIM_KEY_DIMENSION);
            customAssociations.add(dimKeyCustom);
            AssociationList dimKeyObjects = dimKeyCustom.getAssociatedObjects();
            CustomAssociation factKeyCustom = (CustomAssociation)createMetadata(this.objectStore,"CustomAssociation",getRepositoryShortFQID());
            StringBuffer factKeyName = new StringBuffer(dimension.getName());
            factKeyCustom.setName(factKeyName.append("_").append(this.FACT_TABLE_KEY_NAME).toString());
            factKeyCustom.setisOwned(0);
            factKeyCustom.setPartnerName(this.FACT_KEY_DIMENSION);
            customAssociations.add(factKeyCustom);
            AssociationList factKeyObjects = factKeyCustom.getAssociatedObjects();            
            AssociationList transformationSources = transformation.getTransformationSources();
            // With no transformation sources, both custom associations stay empty.
            if(!transformationSources.isEmpty()){
                UniqueKey uniqueKey = (UniqueKey)transformationSources.get(0);
                com.ralnoro.metadata.remote.PhysicalTable dimensionTable = 
                    (com.ralnoro.metadata.remote.PhysicalTable)uniqueKey.getTable();
                if(dimensionTable != null){
                    dimKeyObjects.add(dimensionTable);
                }
                AssociationList dimKeys = uniqueKey.getKeyedColumns();
                if(!dimKeys.isEmpty()){
                    dimKeyObjects.add(dimKeys.get(0));
                }
                AssociationList foreignKeys = uniqueKey.getForeignKeys();
                ForeignKey foreignKey = null;
                // Scans the foreign keys from the end until one whose table is loadTable, compared
                // by reference, is found.
                for(int i = (foreignKeys.size() - 1);(i >= 0) & (foreignKey == null);i--){
                    foreignKey = (ForeignKey)foreignKeys.get(i);
                    com.ralnoro.metadata.remote.PhysicalTable tempFactTable = 
                        (com.ralnoro.metadata.remote.PhysicalTable)foreignKey.getTable();
                    if(this.loadTable == tempFactTable){
                        AssociationList factKeys = foreignKey.getKeyedColumns();
                        if(!factKeys.isEmpty()){
                            factKeyObjects.add(factKeys.get(0));
                        }
                    }
                    else{
                        foreignKey = null;
                    }
                }
            }
            // upgradeDimensions runs this step before upgradeDimensionsESRI. In the other order,
            // this clear would drop the ESRI map added to the same list, and get(0) above could
            // pick that map.
            targetTransformations.clear();
            transformation.delete();
        }
    }
    
    private void upgradeDimensionsProperties(Dimension dimension) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
            this.upgradeProperties(dimension);
    }
        
    /**
     * Every dimension gets the public type Dimension and version 4.0.0. The other steps are
     * skipped for the dimension whose name equals measureDimensionName.
     */
    private void upgradeDimensions() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList dimensions = this.upgradedCube.getDimensions();
        for(int i = (dimensions.size() - 1); i >= 0; i--){
            Dimension dimension = (Dimension)dimensions.get(i);
            dimension.setPublicType("Dimension");
            UsageVersion usageVersion = new UsageVersion(CUBE_VERSION_MAJOR_NUMBER,CUBE_VERSION_MINOR_NUMBER,CUBE_VERSION_MICRO_NUMBER);
            dimension.setUsageVersion(usageVersion.encode());      
            String measureDimensionName = RB.getStringResource("OLAPMeasure.MeasureDimensionName.txt");
            if(!dimension.getName().equals(measureDimensionName)){
                this.upgradeDimensionsKeys(dimension);                         	
                this.upgradeDimensionsHierarchies(dimension);
                this.upgradeDimensionsLevels(dimension);
                this.upgradeDimensionsRagged(dimension);
                this.upgradeDimensionsOLAPProperties(dimension);
                this.upgradeDimensionsESRI(dimension);
                this.upgradeDimensionsProperties(dimension);
            }
        }
    }

    /**
     * Sets the role of a non-NUNIQUE measure's feature map to ONETOONE for an NWAY load and to
     * TRNSFORM otherwise. It reads loadType, which the constructor set from the load map.
     */
    private void upgradeMeasuresTransformRole(Measure measure,FeatureMap featureMap) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        if(!measure.getStatistic().equalsIgnoreCase(MEASURE_NUNIQUE)){
            if(loadType.equalsIgnoreCase(LOAD_TYPE_NWAY)){
                featureMap.setTransformRole(this.FEATUREMAP_ONETOONE_ROLE);
            }
            else{
                featureMap.setTransformRole(this.FEATUREMAP_TRNSFORM_ROLE);
            }
        }
    }
    
    /**
     * Handles a non-NUNIQUE measure whose feature map belongs to a classifier map not named Load
     * Map. The map moves to TargetTransformations with the ONETOONE role, replacing the role just
     * set by upgradeMeasuresTransformRole, and its first source column moves to
     * TransformationSources. Maps with no classifier map are left alone.
     */
    private void upgradeMeasuresAggregationTable(Measure measure,FeatureMap featureMap) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        if(!measure.getStatistic().equalsIgnoreCase(this.MEASURE_NUNIQUE)){
            AssociationList maps = measure.getTargetFeatureMaps();	// This is a measure
            ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
            if((classifierMap != null) && (!classifierMap.getName().equalsIgnoreCase(this.LOAD_MAP_NAME))){
                featureMap.setTransformRole(this.FEATUREMAP_ONETOONE_ROLE);
                maps.remove(featureMap);
                AssociationList transformations = measure.getTargetTransformations();
                if(!transformations.contains(featureMap)){
                    transformations.add(featureMap);
                }
                AssociationList featureSources = featureMap.getFeatureSources();			// There should be only one.
                Column column = null;
                if(!featureSources.isEmpty()){
                    column = (Column)featureSources.get(0);
                }
                if(column != null){
                    featureSources.remove(column);
                    AssociationList transformationSources = featureMap.getTransformationSources();			// Should be no entries.
                    if(!transformationSources.contains(column)){
                        transformationSources.add(column);
                    }
                }
            }
        }            
    }

    private void upgradeMeasuresDerivedMeasures(Measure measure,FeatureMap featureMap) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
    }

    /**
     * Returns the dimension nearest the end of the list whose type is MEASURES (case ignored), or
     * null.
     */
    private Dimension getMeasuresDimension() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        Dimension measureDimension = null;
        AssociationList dimensions = this.upgradedCube.getDimensions();
        for(int i = (dimensions.size() - 1); (i >= 0) &(measureDimension == null); i--){
            Dimension dimension = (Dimension)dimensions.get(i);
            if(dimension.getDimensionType().equalsIgnoreCase(this.MEASURE_DIMENSION_TYPE)){
                measureDimension = dimension;
            }
        }
        return measureDimension;
    }    
    
    /**
     * Falls back to the type string MEASURES when the cube has no measures dimension, so
     * calculated member names can still be compared against something.
     */
    private String getMeasuresDimensionName() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        Dimension measuresDimension = this.getMeasuresDimension();
        String measuresDimensionName = "";
        if(measuresDimension != null){
            measuresDimensionName = measuresDimension.getName();
        }
        else{
            measuresDimensionName = MEASURE_DIMENSION_TYPE;
        }
        return measuresDimensionName;
    }
    
    /**
     * Extracts the dimension part of a bracketed unique name: the text before the first dot,
     * without its outer brackets. [Measures].[Profit] gives [Measures] and then Measures. A blank
     * name, or one without a dot, gives the empty string.
     */
    private String getDimensionNameFromTextStore(String uniqueName){
        String dimensionName = EMPTY_STRING;
        if (!this.isBlank(uniqueName)){
            int pos = uniqueName.indexOf('.');
            if (pos > -1) {
                dimensionName = uniqueName.substring(0, pos);
            }
            int firstBracket = dimensionName.indexOf('[');
            if (firstBracket > -1) {
                int nextBracket = dimensionName.lastIndexOf(']');
                dimensionName = dimensionName.substring(firstBracket + 1, nextBracket);
            }            
        }
        return dimensionName;
    }
    
    /**
     * Turns each cube note in the Calculated Member or Named Set role into a formula object and
     * deletes the note. A calculated member whose unique name (the note's description) lies in the
     * measures dimension becomes a CalculatedMeasure, added to that dimension and to the cube.
     * Every other member, and every named set, becomes a GlobalFormula on the cube whose role is
     * the note's role. Name, expression and unique name are copied from the note.
     */
    private void upgradeMeasuresCalculated() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        String measuresDimensionName = null;
        AssociationList notes = upgradedCube.getNotes();
        for(int i = (notes.size() - 1); i >= 0; i--){
            TextStore store = (TextStore)notes.get(i);
            String role = store.getTextRole();
            String uniqueName = store.getDesc();
            String expression = store.getStoredText();
            if(role.equals(CALCULATED_MEMBER) || role.equals(NAMED_SET)) {
                // The measures dimension name is looked up at most once, and only when some note
                // needs it.
                if (measuresDimensionName == null) {
                    measuresDimensionName = getMeasuresDimensionName();
                }
                String type = store.getTextRole();
                if(type.equals(CALCULATED_MEMBER)){
                    String dimensionName = getDimensionNameFromTextStore(uniqueName);
                    // With a measures dimension named Measures, [Measures].[Profit] becomes a
                    // measure while [Time].[YTD] stays a global formula.
                    if(dimensionName.equalsIgnoreCase(measuresDimensionName)){
                        type = this.CALCULATED_MEASURE;
                    }
                }
                Root metadataObject = null;
                if(type.equals(this.CALCULATED_MEASURE)){
                    metadataObject = (Root)createMetadata(objectStore,"CalculatedMeasure",getRepositoryShortFQID());
                }
                else{
                    metadataObject = (Root)createMetadata(objectStore,"GlobalFormula",getRepositoryShortFQID());
                }
                metadataObject.setName(store.getName());
                if(metadataObject instanceof GlobalFormula){
                    GlobalFormula globalFormula = (GlobalFormula)metadataObject;
                    globalFormula.setGlobalFormulaRole(type);
                    globalFormula.setExpression(expression);
                    globalFormula.setUniqueName(uniqueName);
                    AssociationList formulas = this.upgradedCube.getFormulas();
                    formulas.add(globalFormula);
                }
                else if(metadataObject instanceof CalculatedMeasure){
                    CalculatedMeasure measure = (CalculatedMeasure)metadataObject;
                    measure.setPublicType(CALCULATED_MEASURE_PUBLIC_TYPE);
                    UsageVersion usageVersion = new UsageVersion(CUBE_VERSION_MAJOR_NUMBER,CUBE_VERSION_MINOR_NUMBER,CUBE_VERSION_MICRO_NUMBER);
                    measure.setUsageVersion(usageVersion.encode());
                    measure.setExpression(expression);
                    measure.setUniqueName(uniqueName);
                    Dimension measureDimension = this.getMeasuresDimension();
                    AssociationList jomaDimensionMeasures = measureDimension.getMeasures();
                    jomaDimensionMeasures.add(measure);
                    // Make sure to add measures to the cube.
                    AssociationList measures = this.upgradedCube.getMeasures();
                    measures.add(measure);
                    // Reads the note's security while the note still exists; the note is deleted
                    // right after.
                    copySecurity(measure,store);
                }
                store.delete(); 
            }
        }
    }
    
    /**
     * Opens a security admin connection and reads the authorizations and access control templates
     * on the note. They are stored under the measure name for commitCalcMeasureTransactions. Empty
     * arrays are not stored, a later measure with the same name replaces the earlier entry, and
     * failures are logged rather than thrown.
     */
    private void copySecurity(Measure measure, TextStore textStore){
        try{
            ISecurityAdmin securityAdmin = null;
            try{
                if(calcMeasureTransactions == null){
                    calcMeasureTransactions = new HashMap();
                }
                MdFactory mdFactory = this.objectStore.getFactory();
                MdOMRConnection metadataWorkspace = (MdOMRConnection)mdFactory.getConnection();
                IOMI iomInterface = metadataWorkspace.getCMRHandle();
                securityAdmin = metadataWorkspace.MakeISecurityAdminConnection(iomInterface);
                VariableArray2dOfAnyHolder oldAuthorizations = new VariableArray2dOfAnyHolder();
                // The object is addressed as OMSOBJ: followed by its metadata type, a slash and
                // its FQID.
                String oldObjURIString = "OMSOBJ:" + textStore.getCMetadataType() + "/" + textStore.getFQID();
                StringHolder tcHolder = new StringHolder();
                securityAdmin.BeginTransactionContext(oldObjURIString, 0, tcHolder);
                String oldTC = tcHolder.value;
                String[][] identity = new String[0][];
                securityAdmin.GetAuthorizationsOnObj(oldTC, oldObjURIString,
                        0, identity, "_ALL_", oldAuthorizations);
                Any[][] authorizations = (Any[][]) oldAuthorizations.value;
                Map transactions = new HashMap();
                if (authorizations.length > 0){
                    transactions.put("AUTHORIZATIONS",authorizations);
                }
                VariableArray2dOfStringHolder oldACTs = new VariableArray2dOfStringHolder();
                securityAdmin.GetACTsOnObj(oldTC, oldObjURIString, 0, oldACTs);
                String[][] acts = (String[][]) oldACTs.value;
                if(acts.length > 0){
                    transactions.put("ACTS",acts);
                }
                // Stored even when both arrays were empty, in which case the inner map has no
                // keys.
                calcMeasureTransactions.put(measure.getName(),transactions);
            }
            catch(Exception exc){
                LoggerInterface logger = this.getLogger();
                if(logger != null){
                    logger.error(exc.getLocalizedMessage(), exc);
                }                        
            }
            finally{
                // The connection is closed in finally whenever it was opened, including after a
                // failure.
                if(securityAdmin != null){
                    MdFactory mdFactory = this.objectStore.getFactory();
                    MdOMRConnection metadataWorkspace = (MdOMRConnection)mdFactory.getConnection();
                    metadataWorkspace.closeISecurityAdminConnection(securityAdmin);
                }
            }
        }
        catch(RemoteException exc){
            LoggerInterface logger = this.getLogger();
            if(logger != null){
                logger.error(exc.getLocalizedMessage(), exc);
            }            
        }
        catch(MdException exc){
            LoggerInterface logger = this.getLogger();
            if(logger != null){
                logger.error(exc.getLocalizedMessage(), exc);
            }            
        }
    }
    
    /**
     * Method: commitCalcMeasureTransactions(Cube cube)
     *    
     * This method applies all the stored security to the passed cube's calculated measures.
     * The cube passed in should be a persistent metadata object.
     * 
     * @param cube Cube This is the cube to which this method will attempt to apply calculated measure security.
     */
    public void commitCalcMeasureTransactions(Cube cube){
        // Does nothing when no security was captured. Otherwise each CalculatedMeasure of the
        // given cube gets its own transaction context, where its grants, denies and templates are
        // set before the context ends. Failures are logged, not thrown.
        try{
            ISecurityAdmin securityAdmin = null;
            try{
                if(calcMeasureTransactions != null && !calcMeasureTransactions.isEmpty()){
                    MdFactory mdFactory = cube.getObjectStore().getFactory();
                    MdOMRConnection metadataWorkspace = (MdOMRConnection)mdFactory.getConnection();
                    IOMI iomInterface = metadataWorkspace.getCMRHandle();
                    securityAdmin = metadataWorkspace.MakeISecurityAdminConnection(iomInterface);                    
                    AssociationList measures = cube.getMeasures();
                    for(int i = 0; i < measures.size(); i++){
                        com.ralnoro.metadata.remote.Measure measure =
                            (com.ralnoro.metadata.remote.Measure) measures.get(i);
                        // Only support Calculated Measures
                        if (measure instanceof com.ralnoro.metadata.remote.CalculatedMeasure){
                            // Start security transaction for object
                            String newObjURIString = "OMSOBJ:" + measure.getCMetadataType() + "/" + measure.getFQID();
                            StringHolder newTCHolder = new StringHolder();
                            securityAdmin.BeginTransactionContext(newObjURIString, 0, newTCHolder);
                            String newTC = newTCHolder.value;
                            // Restore Authorizations to the object
                            Map transactions = (Map)this.calcMeasureTransactions.get(measure.getName());
                            if(transactions != null){
                                Any[][] authorizations = (Any[][]) transactions.get("AUTHORIZATIONS");
                                if(authorizations != null){
                                    // Each captured row holds identity type, identity name, a flag
                                    // word, permission name and condition in columns 0 to 4. A
                                    // flag word with the bit of value 2 set is replayed as a grant
                                    // G; otherwise the bit of value 1 makes it a deny D, and rows
                                    // with neither bit are skipped. Flags 3 give a grant, and
                                    // flags 1 give a deny.
                                    for (int j = 0; j < authorizations.length; j++) {
                                        String permName = authorizations[j][3].extract_string();
                                        String condition = authorizations[j][4].extract_string();
                                        if ((authorizations[j][2].extract_long() & 2) != 0) //grant
                                        {
                                            setAuthorization(securityAdmin, newTC, newObjURIString,
                                                        authorizations[j][0].extract_string(),
                                                        authorizations[j][1].extract_string(),
                                                        permName, "G", condition);
                                        } else if ((authorizations[j][2].extract_long() & 1) != 0) //deny
                                        {
                                            setAuthorization(securityAdmin, newTC, newObjURIString,
                                                        authorizations[j][0].extract_string(),
                                                        authorizations[j][1].extract_string(),
                                                        permName, "D", condition);
                                        }
                                    }
                                }
                                // The first column of each template row is an id, applied as
                                // OMSOBJ:AccessControlTemplate/ followed by that id.
                                String[][] acts = (String[][]) transactions.get("ACTS");
                                if(acts != null){
                                    for (int j = 0; j < acts.length; j++){
                                        String ACTspec = "OMSOBJ:AccessControlTemplate/" + acts[j][0];
                                        securityAdmin.ApplyACTToObj(newTC, newObjURIString, 0, ACTspec);
                                    }                                
                                }
                            }
                            // End security transaction
                            securityAdmin.EndTransactionContext(newTC, newObjURIString, 1);
                        }
                    }
                }
            }
            catch(Exception e){
                LoggerInterface logger = this.getLogger();
                if(logger != null){
                    logger.error(e.getLocalizedMessage(), e);
                }
            }
            finally{
                try{
                    if(securityAdmin != null){
                        MdFactory mdFactory = cube.getObjectStore().getFactory();
                        MdOMRConnection metadataWorkspace = (MdOMRConnection)mdFactory.getConnection();
                        metadataWorkspace.closeISecurityAdminConnection(securityAdmin);
                    }
                }
                catch(Exception exc){
                    LoggerInterface logger = this.getLogger();
                    if(logger != null){
                        logger.error(exc.getLocalizedMessage(), exc);
                    }                        
                }
            }
        }
        catch(Exception exc){
            LoggerInterface logger = this.getLogger();
            if(logger != null){
                logger.error(exc.getLocalizedMessage(), exc);
            }            
        }
    }
    
    /**
     * Sets a single authorization row on the object within the given transaction context. The row
     * order is identity type, identity name, G or D, permission and condition. A failure is
     * logged, and the caller goes on to its next row.
     */
    private void setAuthorization (ISecurityAdmin isecAdmin, String tctx, String uri, String identityType, String identityName, String permName, String type, String condition)
    {
        try{
            String[][] authorizations = {{identityType, identityName, type, permName, condition}};
            isecAdmin.SetAuthorizationsOnObj(tctx, uri, 0, authorizations);
        }
        
        catch(Exception e){
            LoggerInterface logger = this.getLogger();
            if(logger != null){
                logger.error(e.getLocalizedMessage(), e);
            }
        }
    }
        
    private void upgradeMeasuresProperties(Measure measure) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        this.upgradeProperties(measure);
    }
    
    /**
     * Names a feature map owned by a classifier map other than the load map after that map's first
     * transformation source table and the measure. Table AGG_SALES and measure Total give
     * AGG_SALES_Total_FeatureMap.
     */
    private void upgradeMeasuresFeatureMapName(Measure measure,FeatureMap featureMap) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
        if((classifierMap != null) && (classifierMap != loadMap)){
            AssociationList tables = classifierMap.getTransformationSources();
            if(!tables.isEmpty()){
                PhysicalTable table = (PhysicalTable)tables.get(0);
                StringBuffer name = new StringBuffer(table.getName());
                name.append("_").append(measure.getName());
                name.append(this.FEATUREMAP_NAME);
                featureMap.setName(name.toString());                
            }
            
        }
    }
    
    /**
     * Renames the first target transformation of a NUNIQUE measure from its sources: a Level
     * supplies the level name, and any other source supplies the hierarchy name. Level Year and
     * hierarchy Calendar give Year_NUNIQUE_Calendar_transformation. If either name is blank, the
     * old name is kept.
     */
    private void upgradeMeasuresNunique(Measure measure) throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList  transformations = measure.getTargetTransformations();
        if(!transformations.isEmpty()){
            String levelName = "";
            String hierarchyName = "";
            Transformation transformation = (Transformation)transformations.get(0);
            AssociationList sources = transformation.getTransformationSources();
            // Sources are read from the end, so when several sources of one kind exist, the one at
            // the lowest index wins.
            for(int i = (sources.size() - 1); i >= 0;i--){
                CMetadata metadataObject = (CMetadata)sources.get(i);
                if(metadataObject instanceof Level){
                    levelName = metadataObject.getName();
                }
                else{
                    hierarchyName = metadataObject.getName();
                }
            }
            if((!this.isBlank(levelName)) && (!this.isBlank(hierarchyName))){
                StringBuffer name = new StringBuffer();
                name.append(levelName).append("_").append(MEASURE_NUNIQUE).append("_").append(hierarchyName);
                name.append(this.TRANSFORMATION_NAME);
                transformation.setName(name.toString());
            }
        }
    }    

    /**
     * Sets each measure's public type and 4.0.0 version, then runs the feature map steps for
     * ordinary measures and the transformation rename for NUNIQUE ones. Calculated members are
     * converted only after this loop, so the CalculatedMeasure objects they create set their own
     * type and version.
     */
    private void upgradeMeasures() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        AssociationList measures = this.upgradedCube.getMeasures();
        for(int i = (measures.size() - 1); i >= 0; i--){
            CMetadata object = (CMetadata)measures.get(i);
            if(object instanceof Measure){
                Measure measure = (Measure)object;
                if(measure instanceof com.ralnoro.metadata.remote.CalculatedMeasure){
                    measure.setPublicType("CalculatedMeasure");
                }
                else if(measure instanceof com.ralnoro.metadata.remote.Measure){
                    measure.setPublicType("Measure");
                }
                UsageVersion usageVersion = new UsageVersion(CUBE_VERSION_MAJOR_NUMBER,CUBE_VERSION_MINOR_NUMBER,CUBE_VERSION_MICRO_NUMBER);
                measure.setUsageVersion(usageVersion.encode());            
                if(!measure.getStatistic().equalsIgnoreCase(MEASURE_NUNIQUE)){
                    AssociationList featureMaps = measure.getTargetFeatureMaps();
                    // upgradeMeasuresAggregationTable may remove the current map from this list;
                    // walking j downward keeps the maps still to be visited at their positions.
                    for (int j = (featureMaps.size() - 1); j >= 0; j--) {
                        FeatureMap featureMap = (FeatureMap)featureMaps.get(j);
                        this.upgradeMeasuresFeatureMapName(measure,featureMap);
                        this.upgradeMeasuresTransformRole(measure,featureMap);
                        this.upgradeMeasuresAggregationTable(measure,featureMap);
                        this.upgradeMeasuresDerivedMeasures(measure,featureMap);
                        this.upgradeMeasuresProperties(measure);
                    }
                    // Runs after the loop, so the rename chooses first among the maps still left
                    // in TargetFeatureMaps.
                    this.upgradeFeature(measure);
                }            
                else{
                    this.upgradeMeasuresNunique(measure);
                }
            }
        }
        this.upgradeMeasuresCalculated();
    }    
    
    /*
     * Method: upgrade()
     *    
     * This method upgrades the cube passed into the constructor.
     * The cube passed in should be a persistent metadata object.
     */
    public void upgrade() throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        // The passes run in this order on the cube given to the constructor. The dimension key
        // step reads loadTable and the measure passes read loadType, both fixed by the
        // constructor.
        this.upgradedCube = (com.ralnoro.metadata.remote.Cube)this.jomaCube;
        try{
            this.upgradeCube();
            this.upgradeLoadMap();
            this.upgradeAggregations();
            this.upgradeDimensions();
            this.upgradeMeasures();
            this.upgradeOLAPSchema();
            this.updateMetadata();
        }
        catch(RemoteException e){
            // On a remote or metadata failure, the reference is cleared and the exception
            // rethrown. Changes already made to the objects are not undone, and updateMetadata is
            // not reached.
            this.upgradedCube = null;
            throw e;
        }
        catch(MdException e){
            this.upgradedCube = null;
            throw e;
        }
    }
    
    /**
     * Testing mode turns auto commit off, so upgrade changes objects without calling
     * updateMetadataAll. Like setAutoCommit, it sets the static flag for all instances.
     */
    void setTesting(boolean inputTesting){
        autoCommit = !inputTesting;
    }

    /**
     * Call this method so that you can pass UpgradeCubeAction to a method that requires a null reference
     * on the updateMetadataAll protocol and then return the cube. If you set autoCommit(true), then
     * the upgraded cube's updateMetadataAll protocol is called. If it is set to false, the updateMetadataAll
     * protocol is not called.
     * 
     * To run test cases on UpgradeCubeAction, call setTesting() instead of setAutoCommit().
     * 
     * @param val Boolean to set the state of automated committal of the upgraded cube data during processing.
     */
    public void setAutoCommit(boolean val){
        autoCommit = val;
    }
    
    /**
     * Calls updateMetadataAll on the upgraded cube only when autoCommit is on and upgrade has set
     * the cube.
     */
    private void updateMetadata()throws java.rmi.RemoteException, 
    com.ralnoro.metadata.remote.MdException{
        if(autoCommit && (this.upgradedCube != null)){		
            this.upgradedCube.updateMetadataAll();
        }
    }
    
    static{
        CALCULATED_MEASURE_PUBLIC_TYPE = "CalculatedMeasure";
        CLASSIFIERMAP_AGGREGATE_ROLE = "AGGREGATE";
        CLASSIFIERMAP_ESRIFILE_ROLE = "ESRI Map File";
        CONNECTION = "OLAPCubeConnection";
        CUBE_ASSOCIATIONS = new ArrayList();
        CUBE_ASSOCIATIONS.add("Aggregations");
        CUBE_ASSOCIATIONS.add("CustomAssociations");
        CUBE_ASSOCIATIONS.add("AssociatedFile");
        CUBE_ASSOCIATIONS.add("AssociatedOLAPSchema");
        CUBE_ASSOCIATIONS.add("Dimensions");
        CUBE_ASSOCIATIONS.add("Hierarchies");
        CUBE_ASSOCIATIONS.add("Measures");
        CUBE_ASSOCIATIONS.add("Properties");
        CUBE_ASSOCIATIONS.add("ReachThruTables");
        CUBE_ASSOCIATIONS.add("TargetClassifierMaps");
        CUBE_ASSOCIATIONS.add("Notes");
        CUBE_ASSOCIATIONS.add("TargetTransformations");
        CUBE_ASSOCIATIONS.add("Trees");
        CUBE_ASSOCIATIONS.add("NextGeneration");
        CUBE_ASSOCIATIONS.add("PreviousGeneration");
        CUBE_ASSOCIATIONS.add("Formulas");
        CUBE_VERSION_MAJOR_NUMBER = 4;
        CUBE_VERSION_MINOR_NUMBER = 0;
        CUBE_VERSION_MICRO_NUMBER = 0;
        CUBE_OPTION_VERSION_NAME = "Version";
        CUBE_OPTION_CUBE_FOLDER = "CUBEFOLDER";
        CUBE_DIRECTORY_ROLE = "OLAPPath";   
        OLAP_OPTION = "OLAPOption";
        OWNING_TYPE_BOOLEAN = -7;
        OWNING_TYPE_STRING = 12;
        CUBE_OPTION_WORKPATH = "WORKPATH";
        PERFORMANCE_OPTION_DATAPATH = "DATAPATH";
        PERFORMANCE_OPTION_INDEXPATH = "INDEXPATH";
        DIMENSION_EMPTY_CHAR = "EMPTY_CHAR";
        DIMENSION_EMPTY_NUM = "EMPTY_NUM";
        DIMENSION_IGNORE_EMPTY = "IGNORE_EMPTY";
        DIMENSION_DEFAULT_EMPTY_CHAR = RB.getStringResource("OLAPDimension.None.txt");
        DIMENSION_DEFAULT_EMPTY_NUM = RB.getStringResource("OLAPDimension.None.txt");
        // The IGNORE_EMPTY default is the text 0; upgradeDimensionsRaggedOption compares trimmed
        // values against it, ignoring case.
        DIMENSION_DEFAULT_IGNORE_EMPTY = "0";
        OLAP_ALL_MEMBER_CAPTION = "OLAPAllMemberCaption";		
        HIERARCHY_ALL_MEMBER_CAPTION = "AllMemberCaption";
        CALCULATED_MEMBER = "Calculated Member";
        CALCULATED_MEASURE = "Calculated Measure";
        NAMED_SET = "Named Set";
        MEASURE_DIMENSION_TYPE = "MEASURES";
        DIMENSION_KEY_NAME = "DimKey";
        FACT_TABLE_KEY_NAME = "FactKey";
        CUBE_OPTION_LOADTABLE_OPTION = "LoadTable_options";
        CUBE_OPTION_REACHTHRUTABLE_OPTION = "ReachthruTable_options";
        CUBE_OPTION_TABLE_OPTIONS = "OLAP Table Options";
        DIM_KEY_DIMENSION = "DimKeyDimension";
        FACT_KEY_DIMENSION = "FactKeyDimension";
        LOAD_MAP_NAME = "Load Map";
        LOAD_TYPE_NWAY = "NWAY";
        FEATUREMAP_ESRIFILE_ROLE = "ESRI Map Layer";
        FEATUREMAP_NAME = "_FeatureMap";
        FEATUREMAP_ONETOONE_ROLE = "ONETOONE";
        FEATUREMAP_TRNSFORM_ROLE = "TRNSFORM";
        MDEXCEPTION_MESSAGE = RB.getStringResource("MdException.GenericError.txt");
        EMPTY_STRING = "";
        DELETE_PROPERTY_TEMPLATE = "<Templates><StoredConfiguration/></Templates>";
        PLAIN_TEXT = "Plain Text";
        MEASURE_NUNIQUE = "NUNIQUE";
        TRANSFORMATION_NAME = "_transformation";
        OLAP_DESCRIPTION = "OLAP Description";
        // Lists, for each related metadata type, the associations fetched with the cube. This lets
        // the passes follow chains such as ClassifierMap Steps to TransformationStep Activities to
        // TransformationActivity Jobs to Job Trees in upgradeLoadMapJob.
        READ_CUBE_TEMPLATE = "<Templates>" +
        "<Aggregation><Levels/><Properties/></Aggregation>" +
        "<File><Directories/></File>" +
        "<Dimension><Hierarchies/><Levels/><Measures/><TargetClassifierMaps/><TargetTransformations/><Properties/><Notes/></Dimension>" +
        "<Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy>" +
        "<Measure><Notes/><Properties/></Measure>" +
        "<OLAPProperty><Properties/><Notes/></OLAPProperty>" +
        "<Property><DefaultValue/><StoredConfiguration/><OwningType/></Property>" +
        "<ClassifierMap><Properties/><ClassifierSources/><TransformationSources/><SourceCode/><Steps/></ClassifierMap>" +
        "<Level><Notes/><Properties/><OLAPProperties/></Level>" +
        "<Transformation><TransformationSources/></Transformation>" + 
        "<TableCollection><CollectionLocations/></TableCollection>" +
        "<TransformationStep><Activities/><Properties/></TransformationStep>" +
        "<TransformationActivity><Jobs/><Properties/></TransformationActivity>" +
        "<Job><Properties/><Trees/></Job>" +
        "</Templates>";
        // The level and measure templates bring in each FeatureMap's AssociatedClassifierMap and
        // both of its source lists, which the feature map moves read.
        READ_LEVEL_TEMPLATE="<Templates>" +
        "<FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap>" +
        "<OLAPProperty><TargetFeatureMaps/><TargetTransformations/></OLAPProperty>" +
        "</Templates>";
        READ_MEASURE_TEMPLATE="<Templates>" +
        "<FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap>" +
        "</Templates>";
    }    
    
    /**
     * True for null, and for a string whose Strings.trimmedLength is zero.
     */
    private static boolean isBlank(String value) {
        return value == null || Strings.trimmedLength(value) == 0;
    }

    /**
     * Trims the input, then cuts it to start at the first character of
     * Strings.removeWhitespace(input). Blank or null input is returned unchanged.
     */
    private static String trim(String input){
        if(!isBlank(input)){
            input = input.trim();
            String tempInput = Strings.removeWhitespace(input);
            int index = input.indexOf(tempInput.charAt(0));
            input = input.substring(index,input.length());
        }
        return input;
    }

    /**
     * Splits a path option value into Directory objects. A value starting with a quote is first
     * wrapped in parentheses. A parenthesized value yields one directory per quoted segment, and
     * any other value is taken whole as one directory.
     */
    private List getConcatenatedPaths(String inputPath) throws com.ralnoro.metadata.remote.MdException,
    java.rmi.RemoteException {
        List paths = new ArrayList();
        char directoryDelimiter;
        inputPath = trim(inputPath);
        if(inputPath.startsWith("\"") || inputPath.startsWith("'")){
            inputPath = "(" + inputPath + ")";
        }
        if(inputPath.startsWith("(") && inputPath.endsWith(")")){
            StringBuffer path = new StringBuffer();
            directoryDelimiter = '\"';
            boolean aDirectory = false;
            char character;
            char tempChar;
            int pathLength = inputPath.length();
            for(int i = 1; i < pathLength; ++i){
                character = inputPath.charAt(i);
                // Outside a segment, each quote character seen, double or single, becomes the
                // delimiter for the next segment, so both kinds can appear in one value, as in
                // ("C:\a" 'D:\b').
                if(!aDirectory && ((character == '\"') || (character == '\''))){
                    directoryDelimiter = character;
                }
                if(aDirectory){
                    if(character != directoryDelimiter){
                        // Inside a segment, a backslash followed by the delimiter or by another
                        // backslash yields that character alone. Before any other character the
                        // backslash is kept, so C:\data stays C:\data.
                        if(character == '\\'){
                            tempChar = inputPath.charAt(i + 1);
                            if((tempChar == directoryDelimiter) || (tempChar == '\\')){
                                path.append(tempChar);
                                ++i;
                            }
                            else{
                                path.append(character);
                            }
                        }
                        else{
                            path.append(character);
                        }
                    }
                    else if((character == directoryDelimiter) && (path.length() > 0)){
                        // A closing delimiter ends a non-empty segment and turns it into a
                        // directory.
                        Directory directory = getDirectory(path.toString());
                        paths.add(directory);
                        path.setLength(0);
                        aDirectory = false;
                    }
                }
                else{
                    // Characters between segments, such as spaces or the closing parenthesis, are
                    // dropped. A segment opens only when the delimiter is seen with an empty
                    // buffer.
                    aDirectory = (character == directoryDelimiter) && (path.length() == 0);
                }
            }
            // An unterminated last segment still becomes a directory after its final character is
            // dropped; ("C:\a) gives C:\a, dropping the closing parenthesis.
            if(path.length() > 0){
                Directory directory = getDirectory(path.substring(0,path.length()-1).toString());
                paths.add(directory);
            }
        }
        else{
            // A value such as /data/work becomes one directory named /data/work.
            Directory directory = getDirectory(inputPath);
            paths.add(directory);
        }
        return paths;
    }
    
    /**
     * Creates an object of the given type through the store's factory, using the short FQID. A
     * RemoteException is swallowed and null is returned.
     */
    private static CMetadata createMetadata(MdObjectStore objectStore, String metadataType, String shortFQID){
        CMetadata metadataObject = null;
        try{
            metadataObject = objectStore.getFactory().
            createComplexMetadataObject(objectStore,"",metadataType,shortFQID);
        } catch(RemoteException e){
        }
        return metadataObject;
    }
    
    /**
     * An empty template deletes the object directly; any other template removes it from the store
     * using that template. The result is always the empty string.
     */
    private String deleteMetadata(MdObjectStore objectStore,CMetadata metadataObject,String deleteTemplate,String error) throws RemoteException, MdException{
        String returnCode = EMPTY_STRING;
        if (deleteTemplate.equals(EMPTY_STRING)) {
            metadataObject.delete();
        } else {
            objectStore.removeObjectFromStore(metadataObject, deleteTemplate);
        }
        return returnCode;
    }
    
    /**
     * First eight characters of the cube's id, passed to every createMetadata call. An id shorter
     * than eight characters throws StringIndexOutOfBoundsException.
     */
    private String getRepositoryShortFQID() throws java.rmi.RemoteException{
        return this.jomaCube.getId().substring(0,8);
    }
    
    /**
     * Creates a new Directory in the OLAPPath role, with isRelative 0 and both its name and
     * directory name set to the path. It is attached to nothing until a caller adds it.
     */
    private com.ralnoro.metadata.remote.Directory getDirectory(String directoryName) throws MdException, java.rmi.RemoteException{
        com.ralnoro.metadata.remote.Directory directory = 
        (com.ralnoro.metadata.remote.Directory)createMetadata(objectStore,"Directory",getRepositoryShortFQID());
        directory.setDirectoryName(directoryName);
        directory.setDirectoryRole(this.CUBE_DIRECTORY_ROLE);
        directory.setIsRelative(0);
        directory.setName(directoryName);
        return directory;
    }

    /**
     * Looks up the logging service through the discovery service and returns its logger for this
     * package. It never returns null: it throws IllegalStateException when no logger is obtained,
     * including after the service lookup fails.
     */
    private LoggerInterface getLogger() {
        LoggerInterface logger = null;
        String context = "com.ralnoro.olapadmin.migration";
        try{
            LoggingServiceInterface logService = null;
            try {
                logService = (LoggingServiceInterface) DiscoveryService.defaultInstance().findService(new ServiceTemplate(
                        new Class[]{com.ralnoro.services.logging.LoggingServiceInterface.class}, null));
            } catch (ServiceException serviceException) {
                logService = null;
            }
            
            if (logService != null) {
                logger = logService.getLogger(context);
            }
            
        } catch (java.rmi.RemoteException e){
            e.printStackTrace();
        }
        if (logger == null) {
            throw new IllegalStateException("Unable to obtain logging information.");
        }
        return logger;
    }
    
    /*
     * For a specified job name and associated tree, returns whether the cube build job is unique in the given folder.
     *
     * @param name the name of the input job.
     * @param tree the tree object that is associated with the job's parent folder.
     * @param max the largest number of jobs with this name that may already be in the folder.
     *
     * @return true if the job is unique in the given folder; false otherwise.
     */
    private boolean isJobNameUniqueInFolder(String name, Tree tree, int max) {
        // Asks the repository how many Job objects with this name are linked to the tree, then
        // compares that count with max. A failure is logged and leaves the count at 0, so the name
        // then counts as unique.
        int numberOfItems = 0;
        ISecurity security = null;
        
        try {
            try {
                
                // The query selects jobs in the tree's repository by name, XML-normalized for use
                // in the attribute value, and by the tree's FQID.
                String template = "<GetMetadataObjects><Reposid>";
                String reposid = objectStore.getFactory().getOMIUtil().getReposIdFromMetadataObject(tree);
                template += reposid;
                template += "</Reposid><Type>Job</Type><Objects/><NS>SAS</NS>";
                int flags = 8320;
                template += "<Flags>" + Integer.toString(flags) + "</Flags><Options>";
                String normName = XMLUtil.normalize(name);
                template += "<XMLSelect search=" + '\"' + "Job[@Name='" + normName + "'][Trees/*[@Id='";
                template += tree.getFQID() + "']]" + '\"' + "/>";
                template += "<Templates></Templates></Options></GetMetadataObjects>";
                VariableArray2dOfStringHolder returnAuths = new VariableArray2dOfStringHolder();
                MdFactory mdFactory = this.objectStore.getFactory();
                MdOMRConnection metadataWorkspace = (MdOMRConnection)mdFactory.getConnection();
                IOMI iomInterface = metadataWorkspace.getCMRHandle();
                security = metadataWorkspace.MakeISecurityConnection(iomInterface);                    
                security.GetAuthorizations("getCountNoSecurity", "", template, "", returnAuths);
                
                // The count comes back as text in row 0, column 1 of the returned array.
                numberOfItems = Integer.valueOf(returnAuths.value[0][1]);
                metadataWorkspace.closeISecurityConnection(security);
            }
            catch(Exception exc){
                LoggerInterface logger = this.getLogger();
                if(logger != null){
                    logger.error(exc.getLocalizedMessage(), exc);
                }
            }
            finally{
                if(security != null){
                    MdFactory mdFactory = this.objectStore.getFactory();
                    MdOMRConnection metadataWorkspace = (MdOMRConnection)mdFactory.getConnection();
                    metadataWorkspace.closeISecurityConnection(security);
                }
            }
        }
        catch(RemoteException exc){
            LoggerInterface logger = this.getLogger();
            if(logger != null){
                logger.error(exc.getLocalizedMessage(), exc);
            }
        }
        catch(MdException exc){
            LoggerInterface logger = this.getLogger();
            if(logger != null){
                logger.error(exc.getLocalizedMessage(), exc);
            }            
        }
        
        // Unique means at most max matches. With max 1, the job's own entry in an already
        // associated tree is allowed; with max 0, any match fails.
        return (numberOfItems > max) ? false : true;
    }
    
}
