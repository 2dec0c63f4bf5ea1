package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The abstract object to hold common code between all objects
 */
public abstract class AbstractOLAPModel implements Comparable {
  private static WAdminResource bundle = new WAdminResource(AbstractOLAPModel.class);
  boolean changedDescription;
  boolean changedName;
  private boolean changedNotes;
  boolean changedMLSID;
  boolean deleted;
  boolean deleteMLSId;
  String description;
  Root metadataObject;
  String name;
  String notes;
  static final String OLAP_DESCRIPTION = "OLAP Description";
  protected OLAPCube owningCube;
  protected OLAPSharedDimension owningSharedDimension;
  protected Option MLSId;
  static final String PLAIN_TEXT = "Plain Text";

  String fqid;
  private String shortFQID;
  private TextStore notesTextStore;
  private boolean undo = true;
  OptionSet optionSet;
  TableSet tableSet;
  OLAPMemberPropertySet propertySet;
  DimensionSet dimensionSet;
  AggregationSet aggregationSet;
  MeasureSet measureSet;
  DefinedMemberSet definedMemberSet;
  List allChanges;
  Map currentChanges;
  private boolean dontAllowCurrentChanges;
  private Map firstMap;
  private List listChanges;

  /**
   * Removes the intermediate Methods to Setup
   */
  public void apply(){
    // The pending current changes replace the first map and become the baseline that a later
    // revert returns to.
    verifyDeleted();
    if (allChanges == null) {
      allChanges = new ArrayList();
      firstMap = new HashMap();
      allChanges.add(firstMap);
    }
    if (currentChanges != null && !currentChanges.isEmpty()) {
      allChanges.remove(0);
      firstMap = currentChanges;
      allChanges.add(firstMap);
    }
    int size = allChanges.size();
    for (int i=1; i<size; i++) {
      allChanges.remove(i);
    }
    currentChanges = new HashMap();
    listChanges = null;
  }

  /**
   * Allows the model owner to get the current semantics used for recording changes
   * @return The boolean setting as to whether to maintain an undo setup
   */
  public boolean isUndo() {
    return undo;
  }

  /**
   * Allows the model owner to turn off the automatic undo record setup.  Warning:
   * setting this member to false is potentially dangerous.  Call this method only
   * if you know how to revert the object yourself with its setUp methods.
   * @param inUndo The boolean state dictating whether or not we keep an internal representation of the Undo information
   */
  public void setUndo(boolean inUndo) {
    undo = inUndo;
  }

  /**
   * Clears the name, description, and notes fields
   */
  public void clear() throws OLAPException {
    // Clearing also drops the change flags, so the getters read the metadata values again.
    verifyDeleted();
    name = null;
    description = null;
    notes = null;
    changedDescription = false;
    changedName = false;
    changedNotes = false;
  }

  /**
   * The custom compare for determining alphabetical order
   * @param obj Object to sort
   * @return The int designating where this should fall in the comparison
   */
  public int compareTo(Object obj) {
    // Ordering uses toString, which is the display name, so objects sort alphabetically by name.
    return toString().compareTo(obj.toString());
  }

  /**
    * Returns description of this node.
    * If the description is null, empty string ("") will be returned.
    *
    * @return The description of this node.
    */
   public String getDesc() {
     verifyDeleted();
     // Edited values take priority; otherwise the value is fetched fresh from metadata on every
     // call. A remote failure yields "".
     if (!changedDescription & metadataObject != null) {
       try {
         description = metadataObject.getDesc();
       } catch (RemoteException e) {
         description = "";
       }
     }
     if (description == null) {
       description = "";
     }
     return description;
   }

   /**
    * Returns short name (simple name) of this node.
    * If the name is null, empty string ("") will be returned.
    *
    * @return The short name of this node.
    */
   public String getName() {
     // Unlike the other getters, this skips the deleted check, so toString and verifyDeleted can
     // still use the name.
     if (!changedName & metadataObject != null) {
       try {
         name = metadataObject.getName();

       } catch (RemoteException e) {
         name = "";
       }
     }
     if (name == null) {
       name = "";
     }
     return name;
   }

   public Integer getMLSID() throws OLAPException {
     Integer returnOption = null;
     // The option is looked up only once, and not after setMLSID(null) has marked it for deletion.
     if (MLSId == null && metadataObject != null && !deleteMLSId) {
       MLSId = optionSet.getOption(this, "MLSID", "OLAP UDT");
     }
     if (MLSId != null) {
       MLSId.setPropertyOption(true);
       returnOption = new Integer(MLSId.getDefaultValue());
     }
     return returnOption;
   }


   /**
    * Returns the notes of this node.  Notes are the stored text of the first
    * OLAP Description note of this node.  If the notes is null, empty string ("")
    * will be returned.
    *
    * @return The notes of this node.
    */
  public String getNotes() throws OLAPException {
    verifyDeleted();
    if (!changedNotes & metadataObject != null) {
      try {
        AssociationList notesList = null;
        TextStore text = null;
        String role = null;
        boolean found = false;
        if (notesList == null) {
           notesList = metadataObject.getNotes(false);
         }
         int size = notesList.size();
         // Only the first note with the OLAP description role is used. If none is found, the
         // previously cached store, if any, is kept.
         for (int i = 0; i < size & !found; i++) {
           text = (TextStore)notesList.elementAt(i);
           role = text.getTextRole();
           if (role.equals(OLAP_DESCRIPTION)) {
             found = true;
             notesTextStore = text;
           }
         }
         if (notesTextStore != null) {
           notes = notesTextStore.getStoredText();

         }
      } catch (MdException MdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
                                MdError, OLAPException.SEVERE);
      }catch (RemoteException re) {
        // A remote failure is handed to the workspace and not rethrown, so the notes fall back to
        // the cached value or "".
        Workspace.handleRemoteException(re);
      }
    }
    if (notes == null) {
      notes = "";
    }
    return notes;
  }

  /**
   * Returns the owningCube of this object
   * @return The Cube used at instantiation
   */
  public OLAPCube getOwningCube() {
    verifyDeleted();
     return owningCube;
   }

   /**
    * Returns the owning shared dimension of this object
    * @return The Shared Dimension used at instantiation
    */
   public OLAPSharedDimension getOwningSharedDimension() {
    return owningSharedDimension;
   }

   /**
    * Determine whether this is a new object.
    *
    * @return True if the object is new.  False if it already existed.
    */
   public boolean isNewObject() {
    verifyDeleted();
    boolean newObject = true;
     if (metadataObject != null) {
       try {
         // A remote failure reports the object as existing, while an object with no metadata
         // counts as new.
         newObject = metadataObject.isNewObject();
       } catch (RemoteException e) {
         newObject = false;
       }
     }
    return newObject;
   }
   /**
    * Indicates whether the metadata for this object has been deleted.
    * @return True if the object has been marked for deletion.
    */
   public boolean isDeleted() {
   return deleted;
   }
   /**
    * Indicates whether the metadata definition for this object has been updated.
    * This method is intended for internal use only.
    * @return True if the name, description, notes, or MLS ID are updated.
    */
   public boolean isMetadataUpdated() {
    verifyDeleted();
     return (changedName || changedDescription
         || changedNotes || changedMLSID);
   }
   /**
    * Sets the description for this node.
    *
    * @param inputDescription   Description for this node.
    */
  public void setDesc(String inputDescription) {
    verifyDeleted();
    changedDescription = true;
    description = inputDescription;
  }

  /**
   * Sets the deleted state of the object
   * @param inputDeleted True to mark the object as deleted.  Default is false
   */
  void setDeleted(boolean inputDeleted) {
    deleted = inputDeleted;
  }

  /**
   * Calls each setter recorded in the first map in reverse key order with its baseline value, then
   * drops all change history. Recording is turned back on afterwards.
   */
  public void revert() throws OLAPException {
    verifyDeleted();
    if (allChanges == null) {
      return;
    }
    // Blocks recording of changes while the setters below are invoked through reflection.
    dontAllowCurrentChanges = true;
    if (firstMap != null && firstMap.size() > 0) {
      Object[] keys = firstMap.keySet().toArray();
      for (int i=keys.length-1; i>=0; i--) {
        Method method = (Method)keys[i];
        Object[] parameters = {firstMap.get(method)};
        try {
          method.invoke(this, parameters);
        } catch(IllegalAccessException error) {
          dontAllowCurrentChanges = false;
          throw new OLAPException(error.getLocalizedMessage(), OLAPException.ERROR);
        } catch (InvocationTargetException error) {
          dontAllowCurrentChanges = false;
          throw new OLAPException(error.getLocalizedMessage(), OLAPException.ERROR);
        }
      }
    }
    allChanges = null;
    currentChanges = null;
    dontAllowCurrentChanges = false;
  }


  /**
    * Sets the Short name (simple name) for this node.
    *
    * @param inputName   Short name (simple name) for this node.
    */
  public void setName(String inputName) {
    // Setting null clears the change flag, so the next getName reads the metadata name again.
    verifyDeleted();
    if (inputName == null) {
      changedName = false;
    }
    else {
      changedName = true;
    }
    name = inputName;
  }

  /**
    * Sets the notes for this node.
    * @param inputNotes   Notes for this node.
   */
  public void setNotes(String inputNotes) {
    verifyDeleted();
    changedNotes = true;
    notes = inputNotes;
  }

  /**
   * Utility method to set the owningCube on the object.  Intended for internal
   * use only.
   * @param inputCube The Cube that owns this object.
   */
  void setOwningCube(OLAPCube inputCube) {
    owningCube = inputCube;
  }

  /**
   * Utility method to set the owningSharedDimension on the object.  Intended for internal
   * use only.
   * @param inputDim The Shared Dimension that owns this object.
   */
  void setOwningSharedDimension(OLAPSharedDimension inputDim) {
    owningSharedDimension = inputDim;
  }
  /**
   * Internal method to tell a sub object to set its TableSet
   * @param inputTableSet The input table set
   */
  void setTableSet(TableSet inputTableSet) {
    tableSet = inputTableSet;
  }
  /**
   * Internal method to set the option set for future option uses
   * @param inputOptionSet The input option/property set
   *
   */
  void setOptionSet(OptionSet inputOptionSet){
    optionSet = inputOptionSet;
  }
  /**
   * Internal method to set the Member Property Set for use toward leaf members
   * @param inputOLAPMemberPropertySet The input sets
   */
  void setOLAPMemberPropertySet(OLAPMemberPropertySet inputOLAPMemberPropertySet) {
    propertySet = inputOLAPMemberPropertySet;
  }
  /**
   * Internal method to set the hierarchy set on the sub dimension
   * @param inputDimensionSet The input DimensionSet
   */
  void setDimensionSet(DimensionSet inputDimensionSet) {
    dimensionSet = inputDimensionSet;
  }

  /**
   * Sets the MLS ID for the Object
   * @param inputMlsId The MLS ID to associate with the metadataObject.
   */
  public void setMLSID(Integer inputMlsId) throws OLAPException {
    // The existing option is always looked up again. A null ID removes it from this object's
    // options and marks it for deletion, which happens in updateMetadata.
    MLSId = optionSet.getOption(this, "MLSID", "OLAP UDT");
    changedMLSID = true;
    if (inputMlsId != null) {
      // The ID must be at least 1. For example, 0 throws and 5 is stored as the default value "5".
      verifyMLSId(inputMlsId);
      deleteMLSId = false;
      if (MLSId == null) {
        MLSId = new Option(optionSet, this);
        MLSId.setName("MLSID");
        MLSId.setDesc("MLSID");
        MLSId.setPropertyRole("OLAP UDT");
        MLSId.setPropertyName("MLSID");
        MLSId.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
        MLSId.setPropertyOption(true);
      }
      MLSId.setDefaultValue(inputMlsId.toString());
    }
    else {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(MLSId) >= 0) {
        objectOptions.remove(MLSId);
      }
      MLSId = null;
      deleteMLSId = true;
    }
  }

  /**
   * Returns the main UI object name for display
   * @return The name of the object for displaying in UI elements
   */
  public String toString() {
    return getName();
  }

  /**
   * Verifies that the name field has been populated with a legal name
   * @throws OLAPException If no name has been inputted
   */
  public void verifyName() throws OLAPException {
    verifyDeleted();
    name = getName();
    // Names that are blank, as well as null, are rejected.
    if (name == null || ModelUtilities.isBlank(name)) {
      throw new OLAPException(bundle.getString("Model.NameRequired.txt"), null, OLAPException.ERROR);
    }
  }

  /**
   * Tests the name to see if this is within the range of what IOM allows
   * <=  32 characters
   * @throws OLAPException If no name not within the boundaries of an IOM name
   */
  public void verifySASName() throws OLAPException {
    verifyDeleted();
    name = getName();
    // SAS names may be at most 32 characters; getName never returns null, so length is safe to
    // call.
    if (name.length() > 32) {
      throw new OLAPException(bundle.getString("Model.SASName.txt"), null, OLAPException.ERROR);
    }
  }

  /**
   * Takes the values that are set in the object and applies them to the existing
   * metadata object
   * @throws OLAPException If the metadata could not be updated
   */
  public void updateMetadata() throws OLAPException {
    verifyDeleted();
    try {
      if (changedDescription) {
        metadataObject.setDesc(description);
        changedDescription = false;
      }
      if (changedName) {
        metadataObject.setName(name);
        changedName = false;
      }
      if (changedNotes) {
        updateNotesMetadata();
        this.changedNotes = false;
      }
      // The stored MLSID property is deleted only after setMLSID(null). The search stops at the
      // first property with that name.
      if (deleteMLSId && MLSId == null && metadataObject != null) {
        AssociationList properties = metadataObject.getProperties();
        boolean found = false;
        int size = properties.size();
        for ( int i=0; i<size && !found; i++ ) {
          Property property = (Property)properties.elementAt(i);
          if (property != null && property.getPropertyName().equals("MLSID")) {
            MetadataTemplate.deleteMetadata(owningCube != null ? owningCube.getObjectStore() : owningSharedDimension.getObjectStore(), property, "<Templates><StoredConfiguration/></Templates>", bundle.getString("MdException.GenericError.txt"));
            found = true;
          }
        }
      }

    } catch (MdException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
    } catch (RemoteException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
    }
  }

  /**
   * Blank notes delete the existing text store. Non-blank notes with no store create one in the
   * owner's repository and attach it to the object. Any remaining store then receives the text.
   */
  private void updateNotesMetadata() throws OLAPException {
    AssociationList notesList = null;

    try {
      // getNotes returns the edited value here because changedNotes is still true, so the store is
      // not read again.
      String tempNotes = getNotes();
      if (ModelUtilities.isBlank(tempNotes) && notesTextStore != null) {
        if (owningCube != null) {
          MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), notesTextStore, "",bundle.getString("MdException.GenericError.txt"));

        }
        if (owningSharedDimension != null) {
          MetadataTemplate.deleteMetadata(owningSharedDimension.getObjectStore(), notesTextStore, "",bundle.getString("MdException.GenericError.txt"));
        }
        notesTextStore = null;
      }
      else if (!ModelUtilities.isBlank(tempNotes) && notesTextStore == null) {
        if (owningCube != null) {
          notesTextStore = (TextStore)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "TextStore", owningCube.getRepositoryShortFQID());
        }
        if (owningSharedDimension != null) {
          notesTextStore = (TextStore)MetadataTemplate.createMetadata(owningSharedDimension.getObjectStore(), "TextStore", owningSharedDimension.getRepositoryShortFQID());
        }
        notesTextStore.setName(OLAP_DESCRIPTION);
        notesTextStore.setTextRole(OLAP_DESCRIPTION);
        notesTextStore.setTextType(PLAIN_TEXT);
        notesList = metadataObject.getNotes(false);
        notesList.addElement(notesTextStore);
      }
      if (notesTextStore != null) {
        notesTextStore.setStoredText(tempNotes);
      }


    } catch (MdException mdError) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
    }
    catch (RemoteException re) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
    }

  }

  /**
   * Allows the undo of the currentSetUp changes, and restores saved changes
   * from the model list for the undo
   */
  public void undo() {
    // Undoes list changes first, then restores each current setter to the latest value found in
    // earlier change maps, searching newest first. Reflection failures are ignored.
    verifyDeleted();
    dontAllowCurrentChanges = true;
    undoListChanges();
    if (currentChanges != null && !currentChanges.isEmpty()) {
      Object[] keys = currentChanges.keySet().toArray();
      for (int i=keys.length-1; i>=0; i--) {
        Method method = (Method)keys[i];
        Object valueOfField = null;
        int j = allChanges.size()-1;
        // The search stops at the first non-null value, so a null stored in a later map falls
        // through to older maps.
        for (; j>=0 & valueOfField == null; j--) {
          Map previousChanges = (Map)allChanges.get(j);
          valueOfField = previousChanges.get(method);
        }
        Object[] parameters = {valueOfField};
        try {
          method.invoke(this, parameters);
        } catch (IllegalAccessException error) {
        } catch (InvocationTargetException error) {
        }
      }
    }
    // The newest saved map becomes the current changes again. When only the first map is left, all
    // history is dropped.
    if (allChanges != null && allChanges.size() > 1) {
      currentChanges = (Map)allChanges.get(allChanges.size()-1);
      allChanges.remove(currentChanges);
    }
    else {
      allChanges = null;
      currentChanges = null;
    }

    dontAllowCurrentChanges = false;
  }

  /**
   *  Allows the undo of changes to the Model List Objects
   */
  public void undoListChanges() {
    verifyDeleted();
    if (listChanges != null && !listChanges.isEmpty()) {
      Object[] parameter = null;
      for (int i=listChanges.size()-1; i>=0; i--) {
        ListChangeModel listChangeObject = (ListChangeModel)listChanges.get(i);
        OLAPList listObject = (OLAPList)listChangeObject.getListObject();
        // Turns off undo recording on the list so the replayed add or remove is not recorded as a
        // new change.
        listObject.allowUndoSetup = false;
        Method methodField = listChangeObject.getMethod();
        Object objectField = listChangeObject.getObject();
        int location = listChangeObject.getLocation();
        // A location of -1 or less means the method takes only the object; otherwise it also takes
        // the index, matching the signature chosen in setUpListChanges.
        if (location > -1) {
          parameter = new Object[2];
          parameter[0] = new Integer(location);
          parameter[1] = objectField;
        }
        else {
          parameter = new Object[1];
          parameter[0] = objectField;
        }
        try {
          methodField.invoke(listObject, parameter);
        } catch(IllegalAccessException error) {
        } catch (InvocationTargetException error) {
        }
        listObject.allowUndoSetup = true;
      }
      listChanges = null;
    }
  }

  /**
   * Used to distinguish the object within the Metadata Respository
   * @return The FQID that we can retrieve
   */
  public String getFQID() {
    verifyDeleted();
    // The FQID is cached after the first non-blank fetch; a remote failure leaves "" and a retry
    // happens on the next call.
    if (metadataObject != null && ModelUtilities.isBlank(fqid)) {
      try {
      fqid = metadataObject.getFQID();
      } catch (RemoteException e) {
        fqid = "";
      }
    }
    return fqid;
  }

  /**
   * The FQID of the repository.
   * @return Fully qualified Id of the repository that owns this object.
   */
  public String getRepositoryFQID() throws OLAPException {
    verifyDeleted();
    String repositoryFQID = "";
    if (owningCube != null) {
      Tree folder = owningCube.getFolder();
      // With change management on, the repository is taken from the cube's metadata object rather
      // than its folder. A remote failure yields "".
      if (Workspace.getWorkspace().isChangeManagementOn()) {
        try {
        repositoryFQID = Workspace.getMdFactory().getOMIUtil().getReposIdFromMetadataObject(owningCube.metadataObject);
        } catch (RemoteException e) {
          repositoryFQID = "";
        }
      }
      else {
        repositoryFQID = ModelUtilities.getRepositoryFQID(folder);
      }
    }
    return repositoryFQID;
  }

  public String getRepositoryName() throws OLAPException {
    String repositoryName = "";
    try {
      String repositoryFQID = getRepositoryFQID();
      // An object with no owning cube has a blank repository FQID, so "" is returned without a
      // lookup.
      if (!ModelUtilities.isBlank(repositoryFQID) ) {
        repositoryName = Workspace.getMdFactory().getRepositoryUtil().getRepositoryName(repositoryFQID);
      }
    } catch (RemoteException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
    } catch (MdException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
    }
    return repositoryName;
  }

  /**
   * Returns the shortfqid for the repository that owns this object.
   * @return short fully qualified id for the repository that owns this object.
   */
  public String getRepositoryShortFQID() throws OLAPException {
    verifyDeleted();
    String repositoryShortFQID = "";
    if (owningCube != null) {
      try {
        Tree folder = owningCube.getFolder();
        if (folder != null) {
          if (Workspace.getWorkspace().isChangeManagementOn()) {
            repositoryShortFQID = Workspace.getWorkspace().getProjectRepositoryId();
          }
          else {
            // Without change management, the short ID is characters 9 to 16 of the folder's
            // repository FQID; with it, the workspace project repository ID is used.
            repositoryShortFQID = ModelUtilities.getRepositoryFQID(folder).substring(9,17);
          }
        }
      } catch (RemoteException e) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
      }
    }
    return repositoryShortFQID;
  }

  /**
   * ShortFQID is the repository specific id for an object in the repository.  Each may have a different
   * shortfqid for the object.
   * @return The shortfqid for the object in its repository
   */
  public String getShortFQID() {
    verifyDeleted();
    if (metadataObject != null & ModelUtilities.isBlank(shortFQID)) {
      if (ModelUtilities.isBlank(fqid)) {
        getFQID();
      }
      //The short id is the eight characters of the FQID starting at index 9
      shortFQID = fqid.substring(9,17);
    }
    return shortFQID;

  }

  /**
   * Sets up a Map to keep track of all methods that need to fire to be undone
   * @param inputMethodName The name of the method i.e. "setSomething"
   * @param inputParameter The type of object that is passed in
   * @param inputValue The value that needs to be maintained in order to undo the action
   */
  void setUpChanges(String inputMethodName, Class inputParameter, Object inputValue){
    // No changes are recorded while undo or revert is replaying setters; otherwise the replayed
    // calls would record themselves.
    if (!dontAllowCurrentChanges) {
      boolean nullAllowed = true;
      // Integer-typed setters get 0 rather than null as their original value in the first map.
      if (inputParameter.equals(Integer.class)) {
        nullAllowed = false;
      }
      if (currentChanges == null) {
        currentChanges = new HashMap();
      }
      // The first map is always at index 0 of allChanges and holds each setter's original value
      // for revert.
      if (allChanges == null) {
        allChanges = new ArrayList();
        if (firstMap == null) {
          firstMap = new HashMap();
        }
        allChanges.add(firstMap);
      }
      Method method= null;
      try {
        Class[] parameters = {inputParameter};
        // The setter is looked up first by exact name and parameter type. If that fails, any
        // declared method with the same name is used, searching from the end of the array.
        method = getClass().getMethod(inputMethodName, parameters);
      } catch(NoSuchMethodException error) {
      } catch (SecurityException error) {
      }
      try {
        if (method == null) {
          Method[] methods = getClass().getDeclaredMethods();
          for (int i=methods.length-1; i>=0 & method == null; i--) {
            Method tempMethod = methods[i];
            if (tempMethod.getName().equals(inputMethodName)) {
              method = tempMethod;
            }
          }
        }
      } catch (SecurityException error) {
      }
      if (method != null) {
        currentChanges.put(method,inputValue);
        // Only the first recorded change of a setter seeds the first map, so revert restores that
        // value, not a later one.
        if (!firstMap.containsKey(method)) {
          if (nullAllowed) {
            firstMap.put(method,null);
          }
          else {
            Integer convertType = new Integer(0);
            firstMap.put(method,convertType);
          }
        }
      }
    }
  }

  /**
   * Sets up a List to keep track of all methods that need to fire to be undone
   * @param inputMethodName The name of the method i.e. "setSomething"
   * @param inputValue The value that needs to be maintained in order to undo the action
   * @param inputList The OLAPList object that we are recording against
   * @param inputLocation Optional location for knowing a position when we undo.
   */
  void setUpListChanges(String inputMethodName, Object inputValue, OLAPList inputList, int inputLocation) {
    if (inputList.allowUndoSetup) {
      try {
        if (listChanges == null) {
          listChanges = new ArrayList();
        }
        Method method = null;
        Class[] parameters = null;
        // The method signature depends on the location: (int, Object) when it is known, (Object)
        // otherwise. A missing method means nothing is recorded.
        if (inputLocation > -1) {
          parameters = new Class[2];
          parameters[0] = Integer.TYPE;
          parameters[1] = Object.class;
        }
        else {
          parameters = new Class[1];
          parameters[0] = Object.class;
        }
        method = inputList.getClass().getMethod(inputMethodName, parameters);
        ListChangeModel changeModel = new ListChangeModel(method, inputValue, inputList, inputLocation);
        listChanges.add(changeModel);
      } catch (NoSuchMethodException error) {
      } catch (SecurityException error) {
      }
    }
  }


  /**
   * Holds one recorded list change: the list method to call on undo, its object argument and the
   * optional index (-1 when there is none).
   */
  class ListChangeModel {

    private Method method;
    private Object object;
    private OLAPList list;
    private int location;

    ListChangeModel(Method inputMethod, Object inputObject, OLAPList inputList, int inputLocation) {
      method = inputMethod;
      object = inputObject;
      list = inputList;
      location = inputLocation;
    }
    private Method getMethod() {
      return method;
    }
    private Object getObject() {
      return object;
    }
    private Object getListObject() {
      return list;
    }
    private int getLocation() {
      return location;
    }

  }

  /**
   * Every public accessor except getName and isDeleted calls this, so a deleted object throws
   * IllegalStateException until it is added back.
   */
  void verifyDeleted() {
    if (deleted) {
      if (!ModelUtilities.isBlank(name)) {
        throw new IllegalStateException(name + " is deleted.  Use its add() method to set back into the OLAP Cube.");
      }
      else if (ModelUtilities.isBlank(name)) {
        throw new IllegalStateException("The olap object is deleted.  Use its add() method to set back into the OLAP Cube.");
      }
    }

  }

  public void verifyMLSId(Integer inputMLSId) throws OLAPException {
    if (inputMLSId != null && inputMLSId.intValue() < 1 ) {
      throw new OLAPException(bundle.getString("Model.MLSID.Value.txt"), null, OLAPException.ERROR);
    }
  }

}
