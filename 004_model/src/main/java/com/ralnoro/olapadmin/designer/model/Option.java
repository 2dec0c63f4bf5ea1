package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class holding the name and default value of a property.
 */

class Option extends AbstractOLAPModel {
    static WAdminResource bundle = new WAdminResource(
            Option.class);

    private String defaultValue;
    private String propertyName;
    private String propertyRole;
    private Integer owningType;
    private AbstractOLAPModel owningObject;
    private boolean isPropertyOption;
    private boolean isPropertySetOption;
    
    /**
     * A constructor taking in the owning option set and the object that
     * owns the option.
     *
     * @param inputOptionSet
     *          the option set this option belongs to.
     * @param inputOwningObject
     *          the object that owns the option.
      */    
    Option(OptionSet inputOptionSet, AbstractOLAPModel inputOwningObject) {

        this.optionSet = inputOptionSet;
        // An option belongs to either a cube or a shared dimension; the dimension is looked up
        // only when no cube owns the set.
        this.owningCube = this.optionSet.getOwningCube();
        if (this.owningCube == null) {
            this.owningSharedDimension = this.optionSet.getOwningSharedDimension();
        }
        this.owningObject = inputOwningObject;
        
        // The constructor adds itself to the owner's option list in the set, and it starts as a
        // plain property option.
        this.optionSet.getOptions(this.owningObject).add(this);
        isPropertyOption = true;
    }

    /**
     * Get the default value for this property.
     * 
     * @return The default value of this property.
     */
    public String getDefaultValue() {
        return defaultValue;
    }


    /**
     * Get the property name.
     * 
     * @return The name of this property.
     */
    public String getPropertyName() {
        return this.propertyName;
    }


    /**
     * Get the property role.
     * 
     * @return The role of this property.
     */
    public String getPropertyRole() {
        return this.propertyRole;
    }


    /**
     * Sets the default value.
     * 
     * @param inputDefaultValue
     *            The value to use for the default value for this property.
     */
    public void setDefaultValue(String inputDefaultValue) {
        defaultValue = inputDefaultValue;
    }


    /**
     * Sets this property's name. This only sets this attribute of the user
     * object and does not affect the metadata directly.
     * 
     * @param inputPropertyName
     *            The value to use for the name attribute of this property.
     */
    public void setPropertyName(String inputPropertyName) {
        this.propertyName = inputPropertyName;
    }


    /**
     * Sets this property's role. This only sets this attribute of the user
     * object and does not affect the metadata directly.
     * 
     * @param inputPropertyRole
     *            The value to use for the role attribute of this property.
     */
    public void setPropertyRole(String inputPropertyRole) {
        this.propertyRole = inputPropertyRole;
    }
    
    /**
     * Sets this property's type. This only sets this attribute of the user
     * object and does not affect the metadata directly.
     * 
     * @param inputPropertyType
     *            The value to use for the SQL type attribute of this property.
     * @see java.sql.Types
     */
    public void setOwningType(Integer inputPropertyType) {
        this.owningType = inputPropertyType;
    }
    
    /**
     * Sets this option's role to being a built-in property.
     * 
     * @param inputPropertyOption
     *            True to set this option as a property role.
     **/
    void setPropertyOption(boolean inputPropertyOption) {
        isPropertyOption = inputPropertyOption;
    }

    /**
     * Sets this option's role to being a special set property.
     * 
     * @param inputPropertyOption
     *            True to set this option as a property set role.
     **/
    void setPropertySetOption(boolean inputPropertyOption) {
        isPropertySetOption = inputPropertyOption;
    }
    
/**
* Updates the JOMA metadata objects related to this object using the current 
* values set. 
*/
     private void updateMetadataProperty() throws OLAPException {

        Property property;
        
        try {
            // A Property is created in the owner's repository only when none exists; with neither
            // owner set, metadataObject stays null and the cast below fails.
            if (metadataObject == null && this.owningCube != null) {
                this.metadataObject = (Property)MetadataTemplate.createMetadata(
                        this.owningCube.getObjectStore(),
                        "Property",
                        this.owningCube.getRepositoryShortFQID());
            } else if (metadataObject == null && this.owningSharedDimension != null) {
                this.metadataObject = (Property)MetadataTemplate.createMetadata(
                    this.owningSharedDimension.getObjectStore(),
                    "Property",
                    this.owningSharedDimension.getRepositoryShortFQID());
            }

            property = (Property) metadataObject;
            super.updateMetadata();
            
            property.setPropertyName(getPropertyName());
            property.setPropertyRole(getPropertyRole());
            property.setDefaultValue(getDefaultValue());

            PropertyType propertyType = property.getOwningType();
            int metadataVersion = Workspace.getMetadataServerVersionNumber();
            // On metadata servers at version 9200 or later only the SQL type is set and any old
            // PropertyType is deleted; older servers also need a shared PropertyType from the
            // option set.
            if (metadataVersion >= 9200) {
                property.setSQLType(this.owningType);
                if (propertyType != null) {
                    propertyType.delete();
                }
            } else {
                PropertyType newPropertyType = this.optionSet.getOwningType(
                    this.owningType);
                
                property.setSQLType(this.owningType);
                property.setOwningType(newPropertyType);
            }
            
            if (!isPropertySetOption) {
                AssociationList properties = this.owningObject.metadataObject.getProperties();
                // indexOf keeps repeated updates from adding the same property twice.
                if (properties.indexOf(property) < 0) {
                    properties.add(property);
                }
            } else {
                AssociationList listOfPropertySets = null;
                if (this.owningCube != null) {
                    Cube jomaCube = (Cube)this.owningCube.metadataObject;
                    listOfPropertySets = jomaCube.getPropertySets();
                } else if (this.owningSharedDimension != null) {
                    SharedDimension dimension = (SharedDimension)this.
                        owningSharedDimension.metadataObject;
                    listOfPropertySets = dimension.getPropertySets();
                }

                PropertySet linguisticPropertySet = null;
                // The last set named exactly "Linguistic" wins; if none exists, one is created and
                // attached so set options always have a home.
                int iSize = listOfPropertySets.size();
                for (int i = 0; i < iSize; i++) {
                    PropertySet propertySet =
                        (PropertySet)listOfPropertySets.elementAt(i);
                    String name = propertySet.getName();
                    if (name.equals("Linguistic")) {
                        linguisticPropertySet = propertySet;
                    }
                }

                if (linguisticPropertySet == null) {
                    if (this.owningCube != null) {
                        linguisticPropertySet = (PropertySet)
                            MetadataTemplate.createMetadata(
                            this.owningCube.getObjectStore(),
                            "PropertySet",
                            this.owningCube.getRepositoryShortFQID());
                    } else if (this.owningSharedDimension != null) {
                        linguisticPropertySet = (PropertySet)MetadataTemplate.
                            createMetadata(
                            this.owningSharedDimension.getObjectStore(),
                            "PropertySet",
                            this.owningSharedDimension.getRepositoryShortFQID());
                    }

                    linguisticPropertySet.setName("Linguistic");
                    linguisticPropertySet.setSetRole("OLAP Linguistic");
                    linguisticPropertySet.setPropertySetName("Linguistic");
                    listOfPropertySets.addElement(linguisticPropertySet);
                }

                AssociationList setProperties = linguisticPropertySet.
                    getSetProperties();
                if (setProperties.indexOf(property) < 0) {
                    setProperties.add(property);
                }
            }
        } catch (MdException error) {
            throw new OLAPException(
                bundle.getString("MdException.GenericError.txt"), error,
                OLAPException.SEVERE);
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    private List getConcatenatedPaths(Map olapPaths, String inputPath) 
        throws MdException, RemoteException, OLAPException {
        List paths = new ArrayList();
        
        if (!ModelUtilities.isBlank(inputPath)) {            
            String fixedString = ModelUtilities.trim(inputPath);
            // Strips one pair of parentheses around the list, e.g. ("a" "b") becomes "a" "b".
            if (fixedString.startsWith("(")) {
                fixedString = fixedString.substring(1);
                if (fixedString.endsWith(")")) {
                    fixedString = fixedString.substring(0, fixedString.length() - 1);
                }
            }
            
            String delimiter = String.valueOf('"');
            
            if (fixedString.startsWith("'")) {
                delimiter = "'";
            }
           
            // Splitting on the quote character found first leaves blank pieces between quoted
            // names; these are skipped, e.g. "a" "b" gives a and b.
            String[] inputPaths = fixedString.split(delimiter);
            
            for (int i = 0; i < inputPaths.length; i++) {
                String nextDirectory = inputPaths[i];
                
                //look up the directory for each quoted path
                if (!ModelUtilities.isBlank(nextDirectory)) {
                    Directory directory = (Directory)olapPaths.get(nextDirectory);
                    // A name that is not already linked is looked up on the cube; if that fails,
                    // null is still added to the list.
                    if (directory == null && this.owningCube != null) {
                        directory = this.owningCube.getDirectory(nextDirectory);
                    }
                    paths.add(directory);
                }
            }
        }

        return paths;
    }


/**
* Updates the JOMA metadata objects related to this object using the current 
* values set. 
*/
    private void updateMetadataCustom() throws OLAPException {
        try {
            if (this.metadataObject == null) {
                this.metadataObject = (CustomAssociation)MetadataTemplate.createMetadata(
                        this.owningCube.getObjectStore(),
                        "CustomAssociation",
                        this.owningCube.getRepositoryShortFQID());
            }

            //delete any property named like this option
            AssociationList properties = this.metadataObject.
                getProperties(false);
            boolean found = false;
            // found is never set, so every property whose name matches this option's name,
            // ignoring case, is deleted.
            for (int i = properties.size() - 1; (i >= 0) && !found; i--) {
                Property property = (Property)properties.get(i);
                String tempPropertyName = property.getPropertyName();

                if (tempPropertyName.equalsIgnoreCase(getName())) {
                    property.delete();
                }
            }
            
            CustomAssociation custom = null;
            
            // An option that was stored as a Property before is turned into a CustomAssociation;
            // the new object is made before the old one is deleted.
            if (this.metadataObject instanceof CustomAssociation) {
                custom = (CustomAssociation)this.metadataObject;
            } else {
                //delete the Property & create the CustomAssociation
                custom = (CustomAssociation)MetadataTemplate.createMetadata(
                        this.owningCube.getObjectStore(),
                        "CustomAssociation",
                        this.owningCube.getRepositoryShortFQID());
                                           
                this.metadataObject.delete();
                this.metadataObject = custom;
            }
            
            super.updateMetadata();
            
            custom.setName(getPropertyName());
            custom.setPartnerName(getPropertyName());
            custom.setisOwned(1);
            AssociationList customs = this.owningObject.metadataObject.
                getCustomAssociations(false);
            if (customs.indexOf(custom) < 0) {
                customs.add(custom);
            }
            
            AssociationList directories = custom.getAssociatedObjects(false);
            Map olapPaths = new HashMap();
            for (int i = directories.size() - 1; i >= 0; i--) {
                Directory directory = (Directory)directories.get(i);
                // Only directories with the OLAPPath role are kept as candidates, indexed by name
                // for reuse.
                if (directory.getDirectoryRole().equalsIgnoreCase("OLAPPath")) {
                    olapPaths.put(directory.getDirectoryName(), directory);
                } else {
                    //get rid of non OLAP paths
                    directories.remove(directory);
                }
            }
            
            List paths = getConcatenatedPaths(olapPaths, getDefaultValue());
            
            // Linked directories missing from the parsed default value are deleted from metadata;
            // the links are then rebuilt in parsed order.
            for (int i = directories.size() - 1; i >= 0 ; i--) {
                Directory directory = (Directory)directories.get(i);
                if (!paths.contains(directory)) {
                    MetadataTemplate.deleteMetadata(
                        this.owningCube.getObjectStore(),
                        directory, "", 
                        bundle.getString("MdException.GenericError.txt"));
                }
            }
            
            directories.clear();
            
            // Adding from the end back reverses the parsed order in the association.
            for (int i = paths.size() - 1; i >= 0; i--) {
                directories.add(paths.get(i));
            }
        } catch (MdException error) {
            throw new OLAPException(
                bundle.getString("MdException.GenericError.txt"), error,
                OLAPException.SEVERE);
        } catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
                OLAPException.SEVERE);
        }
    }


/**
* Updates the JOMA metadata objects related to this object using the current 
* values set. 
*/
    public void updateMetadata() throws OLAPException {
        
        // isPropertyOption is true by default, so the custom-association path runs only after
        // setPropertyOption(false); that path needs an owning cube.
        if (isPropertyOption) {
            updateMetadataProperty();
        } else {
            updateMetadataCustom();
        }
    }

    
}
