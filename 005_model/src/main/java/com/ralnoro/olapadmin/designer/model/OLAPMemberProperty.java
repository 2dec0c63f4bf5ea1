package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.util.Strings;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal representation of an OLAP member property (PROPERTY statement).
 * 
 * <p>
 * Generated code:
 * </p>
 * 
 * <pre>
 *    PROPERTY property&#95;name
 *       LEVEL          = level&#95;name
 *       COLUMN         = physical&#95;column&#95;name
 *       CAPTION        = 'caption'
 *       DESCRIPTION    = 'description'
 *       MLSID          = mlsid
 *       ESRI_MAP_FIELD = 'map&#95;field'
 *       HIERARCHY      = ( hierarchy&#95;name ... );
 * </pre>
 */
public class OLAPMemberProperty extends AbstractOLAPModel {
    static WAdminResource bundle = new WAdminResource(OLAPMemberProperty.class);
    private OLAPLevel associatedLevel;
    private boolean changedAssociatedLevel;

    private boolean changedColumn;

    boolean changedSASFormat;

    /** The physical column the property is mapped to. **/
    private OLAPColumn column;

    // Hierarchies the property belongs to.
    private OLAPList hierarchies;

    private String sasFormat;

    // Hierarchies as originally loaded from the metadata; used to detect
    // added and removed hierarchies.
    private List backUpHierarchies;

    private boolean changedMetadata;

    // Optimization: On long processing actions, skip steps that have already
    // been
    // validated.
    private boolean checkVerifyUnique;
    private boolean checkVerifyName;
    private boolean checkVerifyHierarchies;
    private boolean checkVerifyLevel;
    private boolean checkVerifyColumn;

    private static final String PROPERTY = "   PROPERTY ";
    private static final String LEVEL = "      LEVEL          = ";
    private static final String HIERARCHY = "      HIERARCHY      = (";
    private static final String HIERARCHYS_INDENT = "         ";
    private static final String HIERARCHYS_END = "         ) /* HIERARCHIES */";
    private static final String COLUMN = "      COLUMN         = ";

    private static final String MP_MLSID = "      MLSID          = ";
    private static final String CAPTION = "      CAPTION        = '";
    private static final String DESCRIPTION = "      DESCRIPTION    = '";

    private static final String ESRI_MAP_FIELD = "      ESRI_MAP_FIELD = '";

    private static final String SAS_MEMBER_DATE = "SAS_MEMBER_DATE";

    /**
     * Constructor
     * 
     */
    OLAPMemberProperty() {
        super();
        // New metadata, needs to be updated
        changedMetadata = true;
    }

    /**
     * Constructor for an OLAPMemberProperty from an OLAPProperty.
     * 
     * @param inputMetadataObject
     *            The OLAPProperty metadata object.
     */
    OLAPMemberProperty(OLAPProperty inputMetadataObject) {
        this.metadataObject = inputMetadataObject;
    }

    /**
     * Determines if the column has changed.
     * 
     * @return True if the column has changed; otherwise, false.
     */
    boolean changedColumn() {
        // Once the flag is true it stays true until an update or clear resets it. An OLAPException
        // from getColumn is swallowed and counts as unchanged; a null column would instead throw a
        // NullPointerException.
        if (!this.changedColumn) {
            try {
                this.changedColumn = this.getColumn().isChanged();
            } catch (OLAPException error) {

            }
        }
        return this.changedColumn;
    }

    /**
     * Clears the object by removing all of the changes made to the object and
     * reverting back to what was originally created.
     * 
     * @throws OLAPException
     */
    public void clear() throws OLAPException {
        super.clear();

        // Undoing changes does not make the metadata "changed"

        // Free all temp objects so they are reloaded as needed
        this.associatedLevel = null;
        // setColumn and setSASFormat record changes and set the change flags, which are reset
        // right after; the blank format makes the next getSASFormat reload from metadata.
        this.setColumn(null);
        this.setSASFormat("");

        // Reset handlers to consider changes remaining in the object.
        this.changedAssociatedLevel = false;
        this.changedColumn = false;
        this.changedSASFormat = false;
    }

    /**
     * Removes this property from its property set.
     * 
     * @throws OLAPException
     */
    public void delete() throws OLAPException {
        this.propertySet.getOLAPProperties().remove(this);
    }

    /**
     * Generate code for this property.
     * 
     * @return The PROPERTY statement for this property.
     * @throws OLAPException
     */
    StringBuffer generateCode() throws OLAPException {

        StringBuffer olapPropertyStatement = new StringBuffer();

        // Get associated level for the property.
        this.getAssociatedLevel();

        olapPropertyStatement.append(ModelUtilities.newline).append(PROPERTY).append(
                ModelUtilities.getSasName(this.getName()));

        olapPropertyStatement.append(ModelUtilities.newline)
                .append(LEVEL)
                .append(ModelUtilities.getSasName(this.associatedLevel.getName()));

        // Loaded before the column so that load errors for hierarchies are raised first.
        OLAPList allHierarchies = this.getHierarchies();

        this.getColumn();
        olapPropertyStatement.append(ModelUtilities.newline).append(COLUMN).append(
                ModelUtilities.getSasName(this.column.getSASColumnName()));

        String desc = ModelUtilities.internalQuote(ModelUtilities.trim(this.getDesc()));

        String tempNotes = ModelUtilities.internalQuote(ModelUtilities.trim(this.getNotes()));
        
        // CAPTION comes from desc and DESCRIPTION from notes; each clause is left out when the
        // value is blank.
        if (!(ModelUtilities.isBlank(this.getDesc()))) {
            olapPropertyStatement.append(ModelUtilities.newline).append(CAPTION).append(desc)
                    .append("'");
        }

        if (!(ModelUtilities.isBlank(this.getNotes()))) {
            olapPropertyStatement.append(ModelUtilities.newline).append(DESCRIPTION).append(
                    tempNotes).append("'");
        }
        
        Integer number = this.getMLSID();
        // MLSID is written only when set, and a newline follows it, so the next clause starts
        // after a blank line.
        if(number!=null){
            olapPropertyStatement.append(ModelUtilities.newline).append(MP_MLSID).append(
                    number.toString()).append(ModelUtilities.newline);            
        }

        // The ESRI map field is emitted only for SAS_SPATIAL_ID (case ignored), using the name of
        // the level's map-field property.
        if(this.getName().equalsIgnoreCase("SAS_SPATIAL_ID")){
            try{
                Property propObj = associatedLevel.getMapFieldId();
                if(propObj != null){
                    String columnName = propObj.getName();
                    olapPropertyStatement.append(ModelUtilities.newline).append(ESRI_MAP_FIELD).append(
                            columnName).append("'");   
                }
            } catch (RemoteException re){
                throw new OLAPException(bundle
                        .getString("MdException.GenericError.txt"),re,OLAPException.SEVERE);
            }
        }

        // Logic to build the output statement for hierarchy property.
        olapPropertyStatement.append(ModelUtilities.newline).append(HIERARCHY);

        olapPropertyStatement.append(
                ModelUtilities.listFormatter(allHierarchies, HIERARCHYS_INDENT, " ")).append(
                HIERARCHYS_END);

        olapPropertyStatement.append(";");

        return olapPropertyStatement;
    }

    /**
     * Returns the property's associated level, loading it lazily from the
     * metadata.
     * 
     * @return The level the property is attached to.
     * @throws OLAPException
     */
    public OLAPLevel getAssociatedLevel() throws OLAPException{
        verifyDeleted();
        try {
            // Non-short-circuit &: the null check on metadataObject still guards the cast, because
            // both operands are plain field reads.
            if (this.associatedLevel == null & this.metadataObject != null) {
                OLAPProperty jomaObject = (OLAPProperty) this.metadataObject;
                Level jomaLevel = jomaObject.getAssociatedLevel();

                // The level is mapped through the dimension set's metadata-to-model table; an
                // unmapped level leaves associatedLevel null and it is looked up again on the next
                // call.
                this.associatedLevel = (OLAPLevel)this.dimensionSet.metaLevelLevel.get(jomaLevel);
            }

        } catch (MdException mdError) {
            OLAPException pp = new OLAPException(bundle
                    .getString("MdException.GenericError.txt"),mdError,OLAPException.SEVERE);
            
            throw pp;

        } catch (RemoteException re) {
            // Remote errors are handed to the workspace handler instead of being thrown, so the
            // caller may get a null level.
            Workspace.handleRemoteException(re);
        }

        return this.associatedLevel;
    }
    
    /*
     * Returns a list of this property's feature maps
     *
     */
    private List getFeatureMaps(OLAPProperty propertyObject) throws MdException, RemoteException{
        List featureMaps = new ArrayList();
        AssociationList targetFeatureMaps = propertyObject.getTargetFeatureMaps();
        AssociationList targetTransformations = propertyObject.getTargetTransformations();
        
        // Both lists are walked from the end, so the last target feature map comes first; callers
        // that take the first ONETOONE map or element 0 depend on this order.
        for(int i=targetFeatureMaps.size()-1; i>=0; i--){
            featureMaps.add(targetFeatureMaps.get(i));
        }
        
        for(int i=targetTransformations.size()-1; i>=0; i--){
            featureMaps.add(targetTransformations.get(i));
        }
        
        return featureMaps;
    }

    /**
     * Return the physical column associated with this property, loading it
     * lazily from the metadata.
     * 
     * @return The column the property is mapped to.
     * @throws OLAPException
     */
    public OLAPColumn getColumn() throws OLAPException {
        verifyDeleted();
        if (this.column == null & this.metadataObject != null) {
            try {
                OLAPProperty jomaObject = (OLAPProperty) this.metadataObject;
                List targetFeatureMaps = 
                    getFeatureMaps(jomaObject);

                boolean foundFM = false;
                FeatureMap featureMap = null;

                // The first ONETOONE map ends the search; if none matches, featureMap still holds
                // the last map checked, but foundFM stays false and that map is ignored.
                for (int kk = 0; kk < targetFeatureMaps.size() && !foundFM; kk++) {

                    featureMap = (FeatureMap) targetFeatureMaps.get(kk);

                    if (featureMap.getTransformRole().equalsIgnoreCase("ONETOONE")) {
                        foundFM = true;
                    }
                }
                if (foundFM) {

                    AssociationList sources = featureMap.getFeatureSources();

                    // A column can be linked as a feature source or as a transformation source;
                    // feature sources are checked first and only the first source is used.
                    if (sources.isEmpty()) {
                        sources = featureMap.getTransformationSources();
                    }

                    if (!sources.isEmpty()) {
                        Column jomaColumn = (Column) sources.elementAt(0);
                        PhysicalTable table = (PhysicalTable) jomaColumn.getTable();
                        DimensionTable dimTable;
                        // Non-shared property sets look up the column through dimension tables,
                        // shared ones through shared dimension tables; if no source is found,
                        // column stays null and later calls retry the lookup.
                        if (!this.propertySet.isShared()) {
                            dimTable = this.tableSet.getDimensionTable(table);
                            this.column = dimTable.getColumn(jomaColumn);
                            
                        } else {
                            SharedDimensionTable dimTable2 = this.tableSet.getSharedDimensionTable(table);
                            this.column = dimTable2.getColumn(jomaColumn);
                        }
                    }
                }

            } catch (MdException error) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
                        OLAPException.SEVERE);
            } catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                        OLAPException.SEVERE);
            }
        }

        return this.column;
    }

    /**
     * Returns the hierarchies of which this property is a part, loading them
     * lazily from the metadata.
     * 
     * @return A list of associated hierarchies.
     * @throws OLAPException
     */
    public OLAPList getHierarchies() throws OLAPException {
        verifyDeleted();
        try {
            // The list is built once; backUpHierarchies is filled in the same pass so later
            // comparisons see what the metadata held at load time. A new property starts with both
            // lists empty.
            if (this.hierarchies == null) {

                this.hierarchies = new OLAPList(OLAPHierarchy.class);
                this.hierarchies.setParentObject(this);

                this.backUpHierarchies = new ArrayList();

                if (this.metadataObject != null) {
                    OLAPProperty jomaObject = (OLAPProperty) this.metadataObject;
                    boolean found = false;
                    OLAPList allHierarchies = this.dimensionSet.getHierarchies();
                    AssociationList tempHierarchies = jomaObject.getHierarchies(false);

                    int size = tempHierarchies.size();
                    int tsize;

                    for (int i = 0; i < size; i++) {
                        found = false;
                        Hierarchy jomaHierarchy = (Hierarchy) tempHierarchies.elementAt(i);
                        tsize = allHierarchies.size();

                        // Each metadata hierarchy is matched to the first model hierarchy backed
                        // by the same metadata object; metadata hierarchies with no model
                        // counterpart are dropped silently.
                        for (int t = 0; t < tsize & !found; t++) {
                            OLAPHierarchy olapHierarchy = (OLAPHierarchy) allHierarchies.get(t);

                            Hierarchy dimensionHierarchy = (Hierarchy) olapHierarchy.metadataObject;

                            if (dimensionHierarchy != null && dimensionHierarchy.equals(jomaHierarchy)) {

                                this.hierarchies.add(olapHierarchy);

                                // Remember the loaded hierarchy to detect
                                // later changes.
                                this.backUpHierarchies.add(olapHierarchy);
                                found = true;
                            }
                        }
                    }
                }
            }
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
                    OLAPException.SEVERE);

        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                    OLAPException.SEVERE);
        }

        return this.hierarchies;
    }

    /**
     * Returns the OLAPMemberPropertySet.
     * 
     * @return The property set containing this member property.
     */
    public OLAPMemberPropertySet getOLAPMemberPropertySet() {
        return this.propertySet;
    }

    /**
     * Returns the SAS format of the property value.
     */
    public String getSASFormat() {
        verifyDeleted();
        // Load the format from the metadata if none is set
        try {
            // A blank format is reloaded from metadata on every call, so setting "" cannot stick
            // while a metadata object exists.
            if (ModelUtilities.isBlank(this.sasFormat) & this.metadataObject != null) {
                OLAPProperty tempMetadataObject = (OLAPProperty) this.metadataObject;
                this.sasFormat = tempMetadataObject.getSASFormat();

            }

        } catch (RemoteException e) {
            // Format wasn't there and we don't care.
        }
        return this.sasFormat;
    }

    /**
     * Determine if the metadata for the property has changed.
     * 
     * @return True if the property has been changed, otherwise false.
     */
    public boolean isMetadataUpdated() {

        // Local change flags are checked first; the superclass check runs only if none of them is
        // set.
        if (this.changedAssociatedLevel || this.changedColumn() || this.changedSASFormat) {
            this.changedMetadata = true;
        }

        if (!this.changedMetadata) {
            this.changedMetadata = super.isMetadataUpdated();
        }

        return this.changedMetadata;
    }

    /**
     * Determine if the hierarchies of the property has changed.
     * 
     * @return True if the hierarchies have been changed, otherwise false.
     */
    public boolean isHierarchiesUpdated() {

        // Before getHierarchies has been called the list is null, and that counts as unchanged.
        if (this.hierarchies != null && !this.hierarchies.equals(this.backUpHierarchies)) {
            return true;
        }
        return false;
    }

    /**
     * Override so changes can be cached and the name is verified again.
     */
    public void setName(String inputName) {
        super.setName(inputName);
        this.checkVerifyName = false;
        setUpChanges("setName", String.class, inputName);
    }

    /**
     * Override so changes can be cached.
     */
    public void setDesc(String inputDesc) {
        super.setDesc(inputDesc);
        this.setUpChanges("setDesc", String.class, inputDesc);
    }

    /**
     * Override so changes can be cached.
     */
    public void setNotes(String inputNotes) {
        super.setNotes(inputNotes);
        this.setUpChanges("setNotes", String.class, inputNotes);
    }

    /**
     * Sets the level the property will be attached to.
     * 
     * @param inputAssociatedLevel A level acting as a reference for scoping the
     *            property.
     */
    public void setAssociatedLevel(OLAPLevel inputAssociatedLevel) throws OLAPException {

        verifyDeleted();

        this.changedAssociatedLevel = true;
        this.associatedLevel = inputAssociatedLevel;

        // If not already added, add the property to the level's properties.
        OLAPList listOfProperties = this.associatedLevel.getOLAPProperties();

        if (!listOfProperties.contains(this)) {
            listOfProperties.add(this);
        }

        this.checkVerifyLevel = false;

        this.setUpChanges("setAssociatedLevel", OLAPLevel.class, inputAssociatedLevel);
    }

    /**
     * Sets the physical column the property is mapped to.
     * 
     * @param inputColumn The column the property is mapped to.
     */
    public void setColumn(OLAPColumn inputColumn) {

        verifyDeleted();

        this.changedColumn = true;
        this.column = inputColumn;
        this.checkVerifyColumn = false;
        this.setUpChanges("setColumn", OLAPColumn.class, inputColumn);
    }

    /**
     * Sets the SAS format used for the property's value.
     * 
     * @param inputSasFormat The SAS format of the property.
     */
    public void setSASFormat(String inputSasFormat) {

        verifyDeleted();

        this.sasFormat = inputSasFormat;
        this.changedSASFormat = true;

        this.setUpChanges("setSASFormat", String.class, inputSasFormat);
    }

    /**
     * Updates the feature map that links the property to its column.
     */
    private void updateColumnMetadata() throws OLAPException {

        try {
            this.getColumn();
            if (!this.checkVerifyColumn) {
                verifyColumn();
            }

            OLAPProperty olapProperty = (OLAPProperty) this.metadataObject;
            PhysicalTable table = this.column.getTable();
            DimensionTable dimTable = tableSet.getDimensionTable(table);
            ClassifierMap classifierMap = dimTable.getClassifierMap();

            List targetFeatureMaps = getFeatureMaps(olapProperty);

            FeatureMap featureMap = null;
            if (!targetFeatureMaps.isEmpty()) {
                // The first collected map is reused whatever its role; getFeatureMaps lists target
                // feature maps first, walked in reverse order, then transformations.
                featureMap = (FeatureMap) targetFeatureMaps.get(0);

            } else {

                featureMap = (FeatureMap) MetadataTemplate.createMetadata(this.owningCube
                        .getObjectStore(), "FeatureMap", this.owningCube.getRepositoryShortFQID());
                featureMap.setName("OLAPPROPERTY_map");
                featureMap.setTransformRole("ONETOONE");
                featureMap.getFeatureTargets().addElement(olapProperty);
                featureMap.setAssociatedClassifierMap(classifierMap);

            }

            AssociationList featureSources = featureMap.getFeatureSources();
            AssociationList transformationSources = featureMap.getTransformationSources();

            // Both source lists are cleared so the map ends up with a single source column.
            featureSources.clear();
            transformationSources.clear();

            // Remove feature map from other places it may exist.
            AssociationList featureMaps = olapProperty.getTargetFeatureMaps();
            AssociationList transformations = olapProperty.getTargetTransformations();
            // The map is detached from both target lists before being re-added to exactly one of
            // them, so it never appears in both lists or twice in one.
            featureMaps.remove(featureMap);
            transformations.remove(featureMap);

            if (this.tableSet == null) {
                tableSet = this.owningCube.getTableSet();
            }

            // Outside star-schema loading, or for a dimension table that is itself the load table,
            // the column is a direct feature source; otherwise the map is recorded as a
            // transformation with the column as a transformation source.
            if (!tableSet.isLoadStarSchema() || 
                (tableSet.isLoadStarSchema()  && dimTable.isLoadTable())){
                featureMaps.add(featureMap);
                featureSources.addElement(this.column.metadataObject);

            } else {
                transformations.add(featureMap);
                transformationSources.addElement(this.column.metadataObject);
            }

        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
                    OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                    OLAPException.SEVERE);
        }
        this.changedColumn = false;
    }

    /**
     * Updates the feature map that links the property to its column in a
     * shared dimension.
     */
    private void updateColumnSharedDimensionMetadata() throws OLAPException {

        try {
            this.getColumn();
            if (!this.checkVerifyColumn) {
                verifyColumn();
            }

            OLAPProperty olapProperty = (OLAPProperty) this.metadataObject;
            PhysicalTable table = this.column.getTable();
            SharedDimensionTable dimTable = tableSet.getSharedDimensionTable(table);
            ClassifierMap classifierMap = dimTable.getClassifierMap();

            List targetFeatureMaps = getFeatureMaps(olapProperty);

            FeatureMap featureMap = null;
            if (!targetFeatureMaps.isEmpty()) {
                featureMap = (FeatureMap) targetFeatureMaps.get(0);

            } else {

                featureMap = (FeatureMap) MetadataTemplate.createMetadata(
                        this.owningSharedDimension.getObjectStore(), "FeatureMap",
                        this.owningSharedDimension.getRepositoryShortFQID());
                featureMap.setName("OLAPPROPERTY_map");
                featureMap.setTransformRole("ONETOONE");
                featureMap.getFeatureTargets().addElement(olapProperty);
                featureMap.setAssociatedClassifierMap(classifierMap);

            }

            AssociationList featureSources = featureMap.getFeatureSources();
            AssociationList transformationSources = featureMap.getTransformationSources();

            featureSources.clear();
            transformationSources.clear();

            // Remove feature map from other places it may exist.
            AssociationList featureMaps = olapProperty.getTargetFeatureMaps();
            AssociationList transformations = olapProperty.getTargetTransformations();
            featureMaps.remove(featureMap);
            transformations.remove(featureMap);

            if (this.tableSet == null) {
                tableSet = this.owningSharedDimension.getTableSet();
            }

            // In a shared dimension the column is always linked as a transformation source, never
            // as a direct feature source.
            transformations.add(featureMap);
            transformationSources.addElement(this.column.metadataObject);
            
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
                    OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                    OLAPException.SEVERE);
        }
        this.changedColumn = false;
    }

    private void updateHierarchiesMetadata() throws OLAPException {

        try {
            if (!this.checkVerifyHierarchies) {
                verifyHierarchies();
            }

            OLAPProperty olapProperty = (OLAPProperty) this.metadataObject;
            AssociationList listOfHierarchies = olapProperty.getHierarchies(false);

            // Get all current hierarchies.
            this.getHierarchies();

            int size = this.hierarchies.size();

            // Add all new hierarchies
            for (int i = 0; i < size; i++) {
                OLAPHierarchy olapHierarchy = (OLAPHierarchy) this.hierarchies.get(i);

                OLAPList listOfMemberProperties = olapHierarchy.getOLAPProperties();

                // If new to this hiearchy, add
                if (!listOfMemberProperties.contains(this)) {
                    Hierarchy jomaHierarchy = (Hierarchy) olapHierarchy.metadataObject;
                    AssociationList jomaListOfMemberProperties = jomaHierarchy
                            .getOLAPProperties(false);

                    // Keep the other end of the link in sync manually.
                    jomaListOfMemberProperties.add(olapProperty);

                }

                // if not previously in the metadata object, add.
                if (!backUpHierarchies.contains(olapHierarchy)) {
                    listOfHierarchies.add(olapHierarchy.metadataObject);
                }

            }

            int size1 = this.backUpHierarchies.size();

            // Remove any hierarchies the property is not longer part of
            for (int i = 0; i < size1; i++) {
                OLAPHierarchy olapHierarchy = (OLAPHierarchy) this.backUpHierarchies.get(i);

                // Hierarchies dropped since loading are unlinked on both ends.
                if (!this.hierarchies.contains(olapHierarchy)) {
                    listOfHierarchies.remove(olapHierarchy.metadataObject);

                    Hierarchy jomaHierarchy = (Hierarchy) olapHierarchy.metadataObject;
                    AssociationList jomaListOfMemberProperties = jomaHierarchy
                            .getOLAPProperties(false);
                    jomaListOfMemberProperties.remove(olapProperty);
                }

            }

            // The metadata now matches the current list.
            this.backUpHierarchies = new ArrayList(this.hierarchies);
        } catch (MdException mdError) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
                    OLAPException.SEVERE);

        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                    OLAPException.SEVERE);
        }

    }

    /**
     * Updates the metadata for the property.
     * 
     * @throws OLAPException
     */
    public void updateMetadata() throws OLAPException {
        // Non-short-circuit &: both sides are evaluated, but both are plain field reads, so the
        // result matches &&. When neither a cube nor a shared dimension owns the property,
        // metadataObject stays null and the cast below yields null.
        if (this.metadataObject == null & this.owningCube != null) {
            this.metadataObject = (OLAPProperty) MetadataTemplate.createMetadata(this.owningCube
                    .getObjectStore(), "OLAPProperty", this.owningCube.getRepositoryShortFQID());
        } else if (this.metadataObject == null & this.owningSharedDimension != null) {
            this.metadataObject = (OLAPProperty)MetadataTemplate.createMetadata(
                    this.owningSharedDimension.getObjectStore(), "OLAPProperty", 
                    this.owningSharedDimension.getRepositoryShortFQID());
        }
        OLAPProperty olapProperty = (OLAPProperty) this.metadataObject;
        OLAPLevel level = this.getAssociatedLevel();
        if (level == null) {
            verifyAssociatedLevel();
        }
        // getAssociatedLevel is called twice; the second call returns the level cached by the
        // first, so both refer to the same level.
        Level jomaLevel = (Level) this.getAssociatedLevel().metadataObject;
        
        OLAPDimension dim = level.getDimension();
        /**
        Make sure that we remove the member property 
        by putting in delete list if it is SAS_MEMBER_DATE
        and the date was marked as not a time dim.
        
        However we will not put in the delete list in all
        other cases. The OLAPLevel might just get changed
        back to a standard level.
         */
        if(dim.wasTime && (!dim.isTime()) 
           && (this.getName().equalsIgnoreCase(SAS_MEMBER_DATE))){
            propertySet.getOLAPMemberPropertyDeleteList().add(this);
            return;
        }
        
        if (!this.checkVerifyName) {
            verifyName();

        }
        // Check that no property with the same name shares level and hierarchy
        if (!this.checkVerifyUnique) {
            verifyUniqueOLAPMemberProperty();
        }

        super.updateMetadata();

        if (this.changedAssociatedLevel & !this.checkVerifyLevel) {
            verifyAssociatedLevel();
        }

        try {
            // The level link is written on every update, not only when changedAssociatedLevel is
            // set.
            olapProperty.setAssociatedLevel(jomaLevel);

            if (this.owningCube != null) {
                updateColumnMetadata();
            } else if (this.owningSharedDimension != null) {
                updateColumnSharedDimensionMetadata();
            }

            // Hierarchy links are rewritten only when the current list differs from the list
            // loaded from metadata, so an unchanged list costs no metadata calls.
            if (!this.backUpHierarchies.equals(this.hierarchies)) {
                this.updateHierarchiesMetadata();
            }

            if (this.changedSASFormat) {
                olapProperty.setSASFormat(Strings.removeWhitespace(this.getSASFormat()));
            }

        } catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
                    OLAPException.SEVERE);
        }

        // Options are updated after the property's own metadata so they can refer to the
        // property's metadata object.
        this.updateOptionsMetadata();

        // Change flags are reset only after every step succeeded; an exception above leaves them
        // set so the next update retries.
        this.changedSASFormat = false;
        this.changedColumn = false;
        this.changedAssociatedLevel = false;
        changedMetadata = false;
    }

    private void updateOptionsMetadata() throws OLAPException {
        if (this.owningCube != null) {
            this.optionSet = owningCube.getOptionsSet();
        } else if (this.owningSharedDimension != null) {
            this.optionSet = this.owningSharedDimension.getOptionSet();
        }

        if (this.optionSet != null) {
            List options = this.optionSet.getOptions(this);
            int size = options.size();
            for (int i = 0; i < size; i++) {
                Option option = (Option) options.get(i);
                option.updateMetadata();
            }
        }
    }

    /**
     * Verifies that the property is mapped to a column.
     * 
     * @throws OLAPException
     *             All possible errors are throw using this exception type.
     */
    public void verifyColumn() throws OLAPException {

        OLAPColumn tempColumn = this.getColumn();

        if (tempColumn == null) {

            if (this.associatedLevel != null) {
                throw new OLAPException(bundle
                        .formatString(
                                "OLAPMemberProperty.NoPropertyForLevel.fmt.txt", this.associatedLevel.getName())
                        ,OLAPException.ERROR);
            } else {
                throw new OLAPException(bundle
                        .getString("OLAPMemberProperty.NoProperty.txt"),OLAPException.ERROR);
            }
        }

        this.checkVerifyColumn = true;

    }
    
    /**
     * Verifies that the member property has an associated level associated with
     * it.
     * 
     * @throws OLAPException
     */
    public void verifyAssociatedLevel() throws OLAPException{
        OLAPLevel level = this.getAssociatedLevel();
        
        if(level == null){
            throw new OLAPException(bundle
                    .formatString(
                            "OLAPMemberProperty.NoLevelsForMemberProperty.fmt.txt",
                            this.name),OLAPException.ERROR);
        }
        
        this.checkVerifyLevel = true;
    }
    /**
     * Verifies that at least one hierarchy is attached to the member property.
     * 
     * @throws OLAPException
     */
    public void verifyHierarchies() throws OLAPException {

        this.getHierarchies();
        if (this.hierarchies.isEmpty()) {
            throw new OLAPException(bundle
                    .formatString("OLAPMemberProperty.NoHierarchyForLevel.fmt.txt", this.name),OLAPException.ERROR);
        }
        this.checkVerifyHierarchies = true;
    }
    
    /**
     * Performs object level validation and modification. A property whose
     * feature map has no source column is removed from the metadata.
     * @return Messages about removed properties.
     * @throws OLAPException
     */
    StringBuffer verifyMetadata() throws OLAPException {
        
        StringBuffer propertyMessage = new StringBuffer();
        
        // Check if this property is a star schema property
        // get the star schema property list        
        OLAPMemberPropertySet propertySet = null;
        if(this.owningCube != null){
            propertySet = this.owningCube.getOLAPMemberPropertySet();           
        } else if (this.owningSharedDimension != null){
            propertySet = this.owningSharedDimension.getOLAPMemberPropertySet();
        }
        OLAPList starSchemaProperties = 
            propertySet.getStarSchemaProperties();
            
        PhysicalTable loadTable = null;
        MdObjectStore objectStore = null;
        
        if(this.owningCube != null){
            this.tableSet = this.owningCube.getTableSet();
            LoadTable inputTable = tableSet.getLoadTable();
            if(inputTable != null){
                loadTable = inputTable.getTable();
            }
            objectStore = this.owningCube.getObjectStore();
        } else if (this.owningSharedDimension != null){
            this.tableSet = this.owningSharedDimension.getTableSet();
            SharedDimensionTable inputTable = 
                this.owningSharedDimension.getSharedDimensionTable();
            if(inputTable != null){
                loadTable = inputTable.getTable();
            }
            objectStore = 
                this.owningSharedDimension.getObjectStore();
        }
        
        boolean isStarDim = starSchemaProperties
                .contains(this);
        // Properties that are neither star-schema properties nor backed by a load table are never
        // checked or removed here.
        if(this.metadataObject != null && 
                (isStarDim | (!isStarDim && loadTable != null))){
            OLAPProperty jomaProperty = 
                (OLAPProperty)this.metadataObject;
            
            try {
                List propertyList = 
                    getFeatureMaps(jomaProperty);

                boolean foundFM = false;
                FeatureMap featureMap = null;

                for (int kk = 0; kk < propertyList.size() && !foundFM; kk++) {

                    featureMap = (FeatureMap) propertyList.get(kk);

                    if (featureMap.getTransformRole().equalsIgnoreCase("ONETOONE")) {
                        foundFM = true;
                    }
                }

                AssociationList sources = null;

                if (foundFM) {

                    sources = featureMap.getFeatureSources();

                    if (sources.isEmpty()) {
                        sources = featureMap.getTransformationSources();
                    }

                    // A property whose ONETOONE map has no source column is deleted from the
                    // store, together with its target feature maps and properties, and dropped
                    // from the set; the message names the table taken from the classifier map, or
                    // an empty name when none is found.
                    if (sources == null | 
                            (sources != null && sources.isEmpty())) {
                        
                        ClassifierMap classifierMap = featureMap
                                .getAssociatedClassifierMap();
                        String tableName = "";
                        if (classifierMap != null) {
                            // Get all of the table data source objects
                            AssociationList classifierSources = classifierMap
                                    .getClassifierSources(false);

                            // Get the table from where to pull the members
                            if (classifierSources.isEmpty()) {
                                classifierSources = classifierMap
                                        .getTransformationSources(false);
                            }

                            if (!classifierSources.isEmpty()) {
                                PhysicalTable table = (PhysicalTable) classifierSources
                                        .get(0);
                                tableName = table.getName();
                            }
                        }

                        objectStore
                                .removeObjectFromStore(
                                        jomaProperty,
                                        "<Templates><TargetFeatureMaps/><Properties/></Templates>");
                        propertyMessage
                                .append(bundle
                                        .formatString("OLAPMemberProperty.OLAPPropertyRemoved.fmt.txt",
                                                this.getName(), tableName));
                        propertySet.getOLAPProperties().getTheList().remove(this);
                    }
                }
            } catch (MdException mdError) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
                        OLAPException.SEVERE);
            } catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                        OLAPException.SEVERE);
            }
            
        }

        return propertyMessage;
    }

    /**
     * Verifies the name of the member property, including that it is a valid
     * SAS name.
     * 
     * @throws OLAPException
     *             All possible errors are throw using this exception type.
     */
    public void verifyName() throws OLAPException {
        super.verifyName();
        super.verifySASName();
        this.checkVerifyName = true;
    }
    
    /**
     * Check that member properties on a hierarchy are on different levels or if
     * they are involved with the same hierarchy the share no levels among
     * hierarchies.
     */
    public void verifyUniqueOLAPMemberProperty() throws OLAPException {
        List allProperties = this.propertySet.getOLAPProperties();
        // The return value is ignored.
        this.getName();
        List selectedHierarchies = this.getHierarchies();

        OLAPMemberProperty OLAPProperty;
        OLAPLevel checkOLAPPropertyLevel;
        OLAPLevel thisOLAPPropertyLevel;
        OLAPHierarchy nextHierarchy;
        List currentHierarchyList;

        for (int i = 0; i < allProperties.size(); i++) {
            OLAPProperty = (OLAPMemberProperty) allProperties.get(i);

            // A property with the same name matches a duplicate only when it is a different
            // object; the uses of & here evaluate both sides, so getName() is always called on the
            // other property.
            if (this.name.equalsIgnoreCase(OLAPProperty.getName()) & !OLAPProperty.equals(this)) {

                thisOLAPPropertyLevel = this.getAssociatedLevel();
                checkOLAPPropertyLevel = OLAPProperty.getAssociatedLevel();

                // If there is a property on a different level, good
                if (thisOLAPPropertyLevel != null && thisOLAPPropertyLevel.equals(checkOLAPPropertyLevel)) {

                    currentHierarchyList = OLAPProperty.getHierarchies();

                    // Check this property against every hierarchy of the
                    // property we are checking
                    for (int t = 0; t < selectedHierarchies.size(); t++) {
                        nextHierarchy = (OLAPHierarchy) selectedHierarchies.get(t);

                        // A property with the same name can exist as long as
                        // its
                        // level is different
                        if (currentHierarchyList.contains(nextHierarchy)) {
                            throw new OLAPException(bundle
                                    .formatString("OLAPMemberProperty."
                                                +
                                                "DuplicateMemberProperty.fmt.txt", thisOLAPPropertyLevel
                                            .getName(), nextHierarchy.getName()),OLAPException.ERROR);
                        }
                    }
                }
            }
        }

        // if we get here we did not find a matching one, or there was one and
        // it was another level, this is ok
        this.checkVerifyUnique = true;
    }

}
